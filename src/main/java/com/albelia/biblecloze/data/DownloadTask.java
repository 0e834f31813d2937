/*
 * Downloads one URL on a background thread into the app's external db/<destinationPath>/ folder,
 * naming the file after the last segment of the URL path. doInBackground streams the body in 1 KB
 * chunks while publishing a percentage, then returns one of three result strings. onPostExecute
 * maps that string to a DownloadTaskConsumer callback, and the callbacks for completion and
 * general failure carry the task type. Cancelling stops the copy loop and routes the end to
 * onCancelled.
 */
package com.albelia.biblecloze.data;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.UnknownHostException;

public class DownloadTask extends AsyncTask<Void, Integer, String> {

    /**
     * Result codes passed from doInBackground to onPostExecute and compared with equals.
     */
    private final String DONE = "done";
    private final String UNKNOWN_HOST_EXCEPTION = "unknown_host_exception";
    private final String EXCEPTION_OCCURRED = "exception_occurred";

    final DownloadTaskType taskType;
    final Context context;
    final DownloadTaskConsumer consumer;

    private FileOutputStream fos;
    private InputStream is;
    /**
     * Kept in fields so the finally block can close them however the try ends.
     */
    private HttpURLConnection c;

    final private String downloadFile;
    private final String DOWNLOAD_LOCAL_DIR;


    public DownloadTask(Context context, DownloadTaskConsumer consumer, DownloadTaskType taskType, String downloadFile, String destinationPath) {

        this.context = context;
        this.consumer = consumer;

        // destinationPath sits between db/ and a trailing slash, so it names a subfolder.
        DOWNLOAD_LOCAL_DIR = context.getExternalFilesDir(null) + "/db/" + destinationPath + "/";
        this.taskType = taskType;
        this.downloadFile = downloadFile;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            URL url = new URL(downloadFile);
            c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.setDoInput(true);
            c.connect();

            // The last path segment becomes the local name; for example, a path of "/a/b.zip"
            // saves "b.zip". An existing file of that name is overwritten.
            String[] path = url.getPath().split("/");

            String fileName = path[path.length - 1];

            // getContentLength returns -1 when the server sends no length.
            int lengthOfFile = c.getContentLength();

            Log.v("", "PATH: " + DOWNLOAD_LOCAL_DIR);

            //External directory path to save file
            File file = new File(DOWNLOAD_LOCAL_DIR);
            file.mkdirs();

            File outputFile = new File(file, fileName);
            fos = new FileOutputStream(outputFile);

            is = c.getInputStream();

            byte[] buffer = new byte[1024];
            int len1 = 0;
            long total = 0;

            while ((len1 = is.read(buffer)) != -1 && !isCancelled()) {
                // total is a long so total * 100 cannot overflow for files above about 21 MB. For
                // example, 1024 bytes of a 2048-byte file publishes 50.
                total += len1;
                //publishing the progress.... (0 while the server reports no length)
                publishProgress(lengthOfFile > 0 ? (int) (total * 100 / lengthOfFile) : 0);
                fos.write(buffer, 0, len1);
            }
            fos.close();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return UNKNOWN_HOST_EXCEPTION;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return EXCEPTION_OCCURRED;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return EXCEPTION_OCCURRED;
        } catch (ProtocolException e) {
            e.printStackTrace();
            return EXCEPTION_OCCURRED;
        } catch (IOException e) {
            e.printStackTrace();
            return EXCEPTION_OCCURRED;
        } finally {

            // The streams and the connection are closed, also when the task was cancelled or failed.
            try {
                if (fos != null) {
                    fos.close();
                }

                if (is != null) {
                    is.close();
                }

            } catch (IOException e) {
                e.printStackTrace();

            }
            if (c != null) {
                c.disconnect();
            }
        }
        return DONE;
    }

    @Override
    protected void onCancelled(String result) {
        consumer.onDownloadCancelled(taskType);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Progress is dropped once the task is cancelled.
        if (consumer != null && !isCancelled()) {
            consumer.onDownloadProgressUpdate(progress[0], taskType);
        }
    }

    @Override
    protected void onPostExecute(String result) {

        if (result.equals(DONE) && !isCancelled()) {
            consumer.onDownloadCompleted(taskType);

        } else if (result.equals(UNKNOWN_HOST_EXCEPTION) && !isCancelled()) {
            consumer.onDownloadCompletedWithUnknownHostException();
        } else if (result.equals(EXCEPTION_OCCURRED)) {
            consumer.onDownloadExceptionOccurred(taskType);
        }
    }
}
