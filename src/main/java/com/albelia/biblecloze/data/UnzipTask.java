/*
 * Unpacks a downloaded zip on a background thread, writing the bytes of every entry one after
 * another into a single file named after the zip without ".zip". Progress is published per entry
 * as a percentage of that entry's size. The "done" or "exception" result goes to an
 * UnzipTaskConsumer in onPostExecute. Cancellation is reported through onUnzipCancelled instead.
 */
package com.albelia.biblecloze.data;

import android.os.AsyncTask;

import com.albelia.biblecloze.model.DownloadEntryItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipTask extends AsyncTask<Void, Integer, String> {
    final private DownloadEntryItem downloadEntryItem;
    private final String dir;
    private final UnzipTaskConsumer consumer;

    public UnzipTask(UnzipTaskConsumer consumer, DownloadEntryItem downloadEntryItem, String dir) {
        this.downloadEntryItem = downloadEntryItem;
        this.dir = dir;
        this.consumer = consumer;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(Void... params) {
        FileOutputStream output = null;
        FileInputStream is = null;
        ZipInputStream zis = null;

        try {

            long totalcount;
            // progress counter of the current zip entry
            double tempcount = 0;
            byte data[];
            int count;

            // replace drops every ".zip" in the name, not only a final extension.
            String filenameWithoutZipExtension = downloadEntryItem.getFilename().replace(".zip", "");

            // dir and the destination path are joined with no separator added, so both must
            // already end in one.
            File outfile = new File(dir + downloadEntryItem.getDestinationPath() + filenameWithoutZipExtension);
            output = new FileOutputStream(outfile.getAbsolutePath());


            is = new FileInputStream(dir + downloadEntryItem.getDestinationPath() + downloadEntryItem.getFilename());

            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;

            // All entries go to the same output stream, so an archive with several entries yields
            // their concatenation.
            while ((ze = zis.getNextEntry()) != null && !isCancelled()) {

                // getSize returns -1 when the entry header gives no size. tempcount restarts at
                // zero for each entry.
                totalcount = ze.getSize();
                tempcount = 0;

                data = new byte[1024];

                while ((count = zis.read(data)) != -1 && !isCancelled()) {
                    tempcount += count;
                    // The percentage is relative to the current entry's size. For example, 1024 of
                    // 2048 bytes publishes 50. An entry of unknown size (-1) publishes none.
                    double percent = (tempcount / totalcount) * 100;
                    if (totalcount > 0) publishProgress((int) (percent));
                    output.write(data, 0, count);
                }
            }

            zis.close();
            output.flush();
            output.close();
            is.close();

        } catch (Exception e) {
            e.printStackTrace();
            return "exception";
        } finally {
            // Closing here covers early exits; closing an already closed stream has no effect.
            try {
                if (zis != null) zis.close();
                if (is != null) is.close();
                if (output != null) output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return "done";
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {

        if (!isCancelled())
            consumer.onUnzipProgressUpdate(progress[0]);
    }


    @Override
    protected void onCancelled(String result) {
        consumer.onUnzipCancelled();
    }

    @Override
    protected void onPostExecute(String result) {
        if (result.equals("done") && !isCancelled()) {
            // The type stored in the download entry tells the consumer which download finished
            // unpacking.
            consumer.onUnzipTaskCompleted(downloadEntryItem.getDownloadTaskType());
        } else if (result.equals("exception") && !isCancelled()) {
            consumer.onUnzipExceptionOccurred();
        }
    }
}
