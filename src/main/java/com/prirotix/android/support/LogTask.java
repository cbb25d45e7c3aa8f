/*
 * Appends a timestamped message to log.txt in a MAG folder on external storage, off the main
 * thread. It reads the whole file first. If that read returns null or empty text, it starts the
 * contents with a block of device information. It then writes the contents back with the message
 * added.
 */
package com.prirotix.android.support;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.Date;

public class LogTask extends AsyncTask<Void, Void, Void> {
    private String message;
    private Context context;

    public LogTask(String message, Context context) {
        this.message = message;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        Date now = new Date();

        File extDir = Environment.getExternalStorageDirectory();
        File dir = new File(extDir.getAbsolutePath() + "/MAG");
        dir.mkdirs();
        File file = new File(dir, "log.txt");

        // read out current log contents
        String contents = FileUtils.readFile(file, context);

        // if empty, prepend with system information
        if (FlightUtils.isEmpty(contents)) {
            // The header lists SDK level, manufacturer, model and CPU ABI. Each line ends in "\n",
            // and the title, the last CPU line and END end in "\n\r".
            StringBuilder sb = new StringBuilder();
            sb.append("SYSTEM INFORMATION\n\r");
            sb.append("OS: " + Build.VERSION.SDK_INT + "\n");
            sb.append("Manufacturer: " + Build.MANUFACTURER + "\n");
            sb.append("Model: " + Build.MODEL + "\n");
            // CPU_ABI2 is only added when the SDK level is above ECLAIR_MR1 (7).
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
                sb.append("CPU 1: " + Build.CPU_ABI + "\n");
                sb.append("CPU 2: " + Build.CPU_ABI2 + "\n\r");
            } else {
                sb.append("CPU 1: " + Build.CPU_ABI + "\n\r");
            }
            sb.append("END\n\r");
            contents = sb.toString();
        }

        // append with timestamp+message
        contents = contents + "[" + now.toString() + "] " + message + "\n\r";
        // All the contents are written back in one go, replacing the file rather than appending to
        // it.
        FileUtils.writeFile(file, contents, context);
        return null;
    }
}
