/*
 * Immutable pair of a version string and a file name. Both are public final fields and can also be
 * read through getters.
 */
package com.albelia.biblecloze.model;

public class StrongInfo {

	public String getFileName() {
		return fileName;
	}

	public final String version;
	public final String fileName;

	public StrongInfo(String version, String fileName) {
		super();
		this.version = version;
		this.fileName = fileName;
	}

	public String getVersion() {
		return version;
	}
}
