/*
 * Logs to logcat and, in the background, appends the same lines to a file on external storage. A
 * static block reads the switch, minimum level and file name from /assets/ua.properties, keeping
 * the defaults when that fails. Each level method formats the message, writes it to logcat and
 * queues a timestamped line; one lazily started LogThread drains the queue into a BufferedWriter
 * and waits on lock while the queue is empty. initWriter opens that writer and turns file logging
 * off when the log folder is missing.
 */
package com.jalreto.zto.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LogUtil {
    private static final String TAG = "LogUtil";
    /**
     * Master switch: when false, no level logs anything, neither to logcat nor to the file.
     */
    private static boolean ADB = true;
    /**
     * Minimum level logged; with Log.WARN, v, d and i do nothing while w and e still log.
     */
    private static int LOG_DEGREE = Log.VERBOSE;
    /**
     * Cleared by initWriter when the log folder is missing, after which writeLogToFile queues
     * nothing more.
     */
    private static boolean IS_NEED_FILELOG = true;
    private static String LOGFILENAME = Environment.getExternalStorageDirectory().getPath() + "/iss/app_name/log/app_name.log";
    /**
     * When more lines than this are pending, initWriter drops all of them at once.
     */
    private final static int MAX_CACHE_SIZE = 128;


    static {
        try {
            Properties p = new Properties();
            // getResourceAsStream returns null when the file is absent, so load throws and the
            // catch leaves every default in place.
            p.load(LogUtil.class.getResourceAsStream("/assets/ua.properties"));
            Log.d(TAG, "load config: " + p.toString());
            ADB = Boolean.parseBoolean(p.getProperty("ua.log.ADB",
                    "true"));
            // A non-numeric level throws here after ADB has already been set, leaving LOG_DEGREE
            // and LOGFILENAME at their defaults.
            LOG_DEGREE = Integer.parseInt(p.getProperty("ua.log.LOG_DEGREE", String.valueOf(Log.VERBOSE)));
            String logName = p.getProperty("ua.log.LOGFILENAME");
            if (!TextUtils.isEmpty(logName)) {
                // A configured name is taken relative to the external storage root.
                LOGFILENAME = Environment.getExternalStorageDirectory().getPath() + "/" + logName;
            }
            Log.d(TAG, "ADB = " + ADB);
            Log.d(TAG, "LOG_DEGREE = " + LOG_DEGREE);
            Log.d(TAG, "LOGFILENAME = " + LOGFILENAME);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public static void v(String tag, String... msg) {
        // Each level method follows the same steps: check the switch and level, join the parts,
        // log to logcat, then queue the line for the file.
        if (ADB && LOG_DEGREE <= Log.VERBOSE) {
            String msgStr = combineLogMsg(msg);
            Log.v(tag, msgStr);
            writeLogToFile(Log.VERBOSE, tag, msgStr, null);
        }
    }

    public static void d(String tag, String... msg) {
        if (ADB && LOG_DEGREE <= Log.DEBUG) {
            String msgStr = combineLogMsg(msg);
            Log.d(tag, msgStr);
            writeLogToFile(Log.DEBUG, tag, msgStr, null);
        }
    }

    public static void i(String tag, String... msg) {
        if (ADB && LOG_DEGREE <= Log.INFO) {
            String msgStr = combineLogMsg(msg);
            Log.i(tag, msgStr);
            writeLogToFile(Log.INFO, tag, msgStr, null);
        }
    }

    public static void w(String tag, String... msg) {
        if (ADB && LOG_DEGREE <= Log.WARN) {
            String msgStr = combineLogMsg(msg);
            Log.w(tag, msgStr);
            writeLogToFile(Log.WARN, tag, msgStr, null);
        }
    }

    public static void e(String tag, String... msg) {
        if (ADB && LOG_DEGREE <= Log.ERROR) {
            String msgStr = combineLogMsg(msg);
            Log.e(tag, msgStr);
            writeLogToFile(Log.ERROR, tag, msgStr, null);
        }
    }

    /**
     * Like e above, but the throwable also goes to logcat and its stack trace is appended to the
     * file line.
     */
    public static void e(String tag, Throwable tr, String... msg) {
        if (ADB && LOG_DEGREE <= Log.ERROR) {
            String msgStr = combineLogMsg(msg);
            Log.e(tag, msgStr, tr);
            writeLogToFile(Log.ERROR, tag, msgStr, tr);
        }
    }

    /**
     * Joins the parts with no separator, so ("a", "b") becomes "ab"; a null array gives a null
     * message, and a null part is appended as "null".
     */
    private static String combineLogMsg(String... msg) {
        String msgStr;

        if (msg == null) {
            msgStr = null;
        } else {
            StringBuilder sb = new StringBuilder();
            for (String s : msg) {
                sb.append(s);
            }
            msgStr = sb.toString();
        }
        return msgStr;
    }


    private static void writeLogToFile(int degree, String tag, String msg, Throwable tr) {
        if (IS_NEED_FILELOG) {
            StringBuffer sb = new StringBuffer();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
            // The line holds the time to the millisecond, then <D> with the level letter, <T> with
            // the tag and <M> with the message, for example "..., <D>I, <T>BizUtils, <M>text".
            sb.append(df.format(Calendar.getInstance().getTime())).append(", <D>").append(degreeLabel.get(degree))
                    .append(", <T>").append(tag)
                    .append(", <M>").append(msg);

            if (tr != null) {
                sb.append(", <E>").append(Log.getStackTraceString(tr));
            }

            // Added outside the lock because the queue is concurrent; the lock is taken only to
            // notify, which requires holding its monitor.
            Logs.add(sb.toString());
            synchronized (lock) {
                // The waiting thread re-checks the size under the same lock, so a line added
                // before it waits is seen, and one added while it waits wakes it.
                if (Logs.size() > 0) {
                    lock.notify();
                }
            }

            // Checked under the class lock so that concurrent callers start only one LogThread.
            synchronized (LogUtil.class) {
                if (logThread == null) {
                    logThread = new LogThread();
                    logThread.start();
                }
            }
        }
    }

    private static final Object lock = new Object();
    /**
     * Filled by any logging thread and emptied only by LogThread.
     */
    private static Queue<String> Logs = new ConcurrentLinkedQueue<>();
    /**
     * Maps a Log level to the letter written after <D>.
     */
    private static SparseArray<String> degreeLabel = new SparseArray<>();
    /**
     * Shared writer, opened and replaced only by initWriter; it stays null while storage is not
     * mounted writable or the log folder is missing.
     */
    private static BufferedWriter bw;

    static {
        degreeLabel.put(Log.VERBOSE, "V");
        degreeLabel.put(Log.DEBUG, "D");
        degreeLabel.put(Log.INFO, "I");
        degreeLabel.put(Log.WARN, "W");
        degreeLabel.put(Log.ERROR, "E");
    }

    private static LogThread logThread = null;

    private static class LogThread extends Thread {
        boolean isRunning = false;

        /**
         * Opens the writer on the calling thread before the loop starts, so the first pass can
         * write at once.
         */
        public synchronized void start() {
            isRunning = true;

            initWriter();

            super.start();
        }

        public void run() {
            String log;

            while (isRunning) {
                // Without a writer the loop calls initWriter again on each pass instead of
                // writing.
                if (bw == null) {
                    initWriter();
                } else {
                    while ((log = Logs.poll()) != null) {
                        try {
                            bw.write(log);
                            bw.write("\r\n");
                            // Flushed after each line so written lines reach the file without
                            // waiting for the buffer to fill.
                            bw.flush();
                        } catch (IOException e) {
                            Log.e(TAG, e.getMessage(), e);
                            // On a write error the writer is reopened, and the failed line is not
                            // retried.
                            initWriter();
                        }
                    }
                }

                synchronized (lock) {
                    try {
                        // Waits only when the queue is empty; otherwise the loop goes round and
                        // drains again.
                        if (Logs.size() == 0)
                            lock.wait();
                    } catch (InterruptedException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
            }
        }

        /**
         * Only clears the flag, so the loop ends after its current wait returns.
         */
        public synchronized void halt() {
            isRunning = false;
        }
    }

    /**
     * Synchronized on the class because both the thread calling start and LogThread itself reach
     * this method.
     */
    private static synchronized void initWriter() {
        if (Logs.size() > MAX_CACHE_SIZE) {
            //too many cache ,clear it
            Logs.clear();
        }

        if (bw != null) {
            try {
                bw.close();
                bw = null;
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }

        try {
            boolean mExternalStorageWriteable;
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                mExternalStorageWriteable = true;
            } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                mExternalStorageWriteable = false;
            } else {
                mExternalStorageWriteable = false;
            }

            if (mExternalStorageWriteable) {
                // The folder is the path up to the last slash, so .../log/app_name.log gives
                // .../log; it is never created here.
                File dir = new File(LOGFILENAME.substring(0, LOGFILENAME.lastIndexOf("/")));
                if (!dir.exists()) {
                    IS_NEED_FILELOG = false;
                } else {
                    // Opened in append mode with UTF-8, so earlier lines in the file are kept.
                    bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(LOGFILENAME, true), "UTF-8"));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }
}
