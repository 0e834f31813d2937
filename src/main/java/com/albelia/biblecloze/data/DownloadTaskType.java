/*
 * Type tags a DownloadTask hands back unchanged to its consumer's callbacks.
 */
package com.albelia.biblecloze.data;

public enum DownloadTaskType {
    INFOFILE, TRANSLATION, STRONG
}
