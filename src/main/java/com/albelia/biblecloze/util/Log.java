package com.albelia.biblecloze.util;

/**
 * The app's debug log; hands on to android.util.Log.
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
