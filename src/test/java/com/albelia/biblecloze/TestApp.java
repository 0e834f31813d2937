package com.albelia.biblecloze;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipInputStream;

import downloadserver.DownloadServer;

/**
 * Test helper: the download server stand-in, the sample files, starting MainActivity and waiting
 * for the app's background tasks.
 */
final class TestApp {

    static final File SAMPLES = new File("stubs/db");
    private static DownloadServer server;

    /** Starts the download server stand-in once and points the JVM's proxy at it. */
    static void startDownloadServer() throws IOException {
        if (server == null) {
            server = new DownloadServer(SAMPLES, 0);
            System.setProperty("http.proxyPort", String.valueOf(server.start()));
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
    }

    /** Unzips a sample file into db/ + dir, as the Download screen leaves it. */
    static void install(String zip, String dir) throws IOException {
        File target = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "db/" + dir);
        target.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(new File(SAMPLES, zip)));
             OutputStream out = new FileOutputStream(new File(target, zip.replace(".zip", "")))) {
            in.getNextEntry();
            copy(in, out);
        }
    }

    static void installEnglish() throws IOException {
        install("webb.sqlite.zip", "");
    }

    static MainActivity start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    static MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens a screen through the drawer, as a user does. */
    static void open(MainActivity activity, MenuEntry entry) {
        clickRow((ListView) activity.findViewById(R.id.list_slidermenu), entry.ordinal());
    }

    static void clickRow(AdapterView<?> list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for the app's AsyncTasks. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    /** Holds the app's AsyncTasks that start from now on, so that a screen can be left before they run. */
    static List<Runnable> holdTasks() {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /** Runs the held tasks to their end; later tasks run as usual. */
    static void release(List<Runnable> held) {
        ShadowPausedAsyncTask.overrideExecutor(null);
        for (Runnable task : held) {
            task.run();
        }
        idle();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    private TestApp() {
    }
}
