/*
 * Immutable description of one downloadable item: its version, file name, description, code,
 * destination path and task type. It implements DownloadItem and always reports that it is not a
 * section. Every field is final and is set only in the constructor.
 */
package com.albelia.biblecloze.model;

import com.albelia.biblecloze.data.DownloadTaskType;

public class DownloadEntryItem implements DownloadItem {

	final String filename;
	final String description;
	final String version;
	final String code;
	final String destinationPath;
	final DownloadTaskType downloadTaskType;

	public DownloadTaskType getDownloadTaskType() {
		return downloadTaskType;
	}

	public String getDestinationPath() {
		return destinationPath;
	}

	public String getVersion() {
		return version;
	}

	public String getFilename() {
		return filename;
	}

	public String getDescription() {
		return description;
	}

	public String getCode() {
		return code;
	}

	/**
	 * The parameters start with version and then filename, which is not the order the fields are
	 * declared in. All of them are Strings, so swapped arguments still compile.
	 */
	public DownloadEntryItem(String version, String filename, String description,
			String code, String destinationPath, DownloadTaskType downloadTaskType) {
		super();
		this.version = version;
		this.filename = filename;
		this.description = description;
		this.code = code;
		this.destinationPath = destinationPath;
		this.downloadTaskType = downloadTaskType;
	}

	@Override
	public boolean isSection() {
		return false;
	}
}
