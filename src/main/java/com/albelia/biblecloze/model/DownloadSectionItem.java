package com.albelia.biblecloze.model;

/**
 * A section header row of the download list.
 */
public class DownloadSectionItem implements DownloadItem {

	private final String title;

	public DownloadSectionItem(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public boolean isSection() {
		return true;
	}
}
