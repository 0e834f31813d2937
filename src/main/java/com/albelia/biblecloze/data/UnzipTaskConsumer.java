package com.albelia.biblecloze.data;

/**
 * Receives UnzipTask callbacks on the main thread.
 */
public interface UnzipTaskConsumer {
    void onUnzipProgressUpdate(Integer progress);
    void onUnzipTaskCompleted(DownloadTaskType downloadTaskType);
    void onUnzipCancelled();
    void onUnzipExceptionOccurred();
}
