/*
 * Callbacks a DownloadTask makes on the main thread for progress, completion, failure or
 * cancellation; most carry the task's type.
 */
package com.albelia.biblecloze.data;

public interface DownloadTaskConsumer {
    void onDownloadProgressUpdate(Integer progress, DownloadTaskType downloadTaskType);
    void onDownloadCompletedWithUnknownHostException();
    void onDownloadCompleted(DownloadTaskType downloadTaskType);
    void onDownloadExceptionOccurred(DownloadTaskType downloadTaskType);
    void onDownloadCancelled(DownloadTaskType downloadTaskType);
}
