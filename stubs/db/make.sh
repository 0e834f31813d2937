#!/usr/bin/env bash
# Makes the sample files that the download server stand-in serves: each SQL file in sql/ becomes
# <name>.sqlite, zipped alone as <name>.sqlite.zip (the app unzips it under that name).
# Needs sqlite3 and zip: apt-get install -y sqlite3 zip
set -e
cd "$(dirname "$0")"
tmp=$(mktemp -d)
for sql in sql/*.sql; do
  name=$(basename "$sql" .sql).sqlite
  sqlite3 "$tmp/$name" < "$sql"
  rm -f "$name.zip"
  zip -j -X -q "$name.zip" "$tmp/$name"
done
rm -rf "$tmp"
