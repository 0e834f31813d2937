/*
 * Common type for entries in a download list. isSection separates section rows from item rows such
 * as DownloadEntryItem, which returns false.
 */
package com.albelia.biblecloze.model;

public interface DownloadItem {


	public boolean isSection();
}
