/*
 * Appends an error entry to abLog.log, a JSON array file in the app's 3P-Accident folder, and also
 * writes the message to logcat. Each call reads the whole file and checks that it parses as a JSON
 * array. It then rewrites the file with the new object placed before the closing bracket. A file
 * that does not parse is deleted, and a new array is started.
 */
package app.geo;

import android.content.Context;
import android.util.Log;

import app.cyrolor.com.theApplication;

import text.MessageStrings;

import id.Assertions;

import dates.DateFormatter;

import text.ArrayFactory;

import logging.LoggerBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorLogger extends LoggerBase {
    public static ErrorLogger instance;
    public static final LogLock lock = new LogLock();
    public theApplication application;

    public ErrorLogger() {
        TAG = "3PAccident";
        theApplication current = theApplication.instance;
        this.application = app.cyrolor.com.ApplicationHolder.get();
    }

    public final void logError(String str) {
        theApplication theApplication = this.application;
        StringBuilder sb = new StringBuilder();
        Context context = theApplication;
        Assertions.checkNotNullParameter("context", context);
        StringBuilder sb2 = new StringBuilder();
        sb2.append(context.getFilesDir().toString());
        sb2.append("/3P-Accident");
        File file = new File(sb2.toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        sb.append(file.toString());
        sb.append("/abLog.log");
        File file2 = new File(sb.toString());
        String format = DateFormatter.format("yyyy-MM-dd HH:mm", "en", Calendar.getInstance().getTime());
        String path = file2.getPath();
        String str2 = null;
        String str3 = "";
        String str4 = str3;
        try {
            File file3 = new File(path);
            if (file3.isDirectory()) {
                str4 = null;
            } else {
                FileInputStream fileInputStream = new FileInputStream(file3);
                byte[] bArr = new byte[fileInputStream.available()];
                fileInputStream.read(bArr);
                fileInputStream.close();
                str4 = new String(bArr);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        int i = 1;
        try {
            // A missing file leaves the content empty, which also fails to parse; only whether
            // parsing succeeds matters, and the parsed array is discarded.
            new JSONArray(str4);
        } catch (JSONException e3) {
            i = 0;
        }
        // An invalid file is deleted and str2 stays null, so a one-entry array is written below.
        if (i == 0) {
            if (new File(path).exists()) {
                new File(path).delete();
            }
        } else {
            str2 = str4;
        }
        // A message containing "urlPath" is inserted raw as JSON and tagged with type
        // serviceError; any other message is quoted as a JSON string.
        if (str.contains("\"urlPath\"")) {
            str3 = ",\"type\":\"serviceError\"";
        } else {
            str = JSONObject.quote(str);
        }
        String str5 = "{\"priority\":\"Log.e\",\"message\":" + str + ",\"timeStamp\":\"" + format + '\"' + str3 + "}]";
        if (!(str2 == null || str2.length() == 0)) {
            StringBuilder sb3 = new StringBuilder();
            // Dropping the last character removes the old closing bracket: [{a}] becomes [{a}, and
            // adding ",{b}]" gives [{a},{b}]. The file must therefore end exactly in "]".
            String substring = str2.substring(0, str2.length() - 1);
            sb3.append(substring);
            str2 = ArrayFactory.append(sb3, ",", str5);
        } else {
            str2 = ArrayFactory.append(new StringBuilder(), "[", str5);
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file2);
            fileOutputStream.write(str2.getBytes());
            fileOutputStream.close();
        } catch (IOException e4) {
            e4.printStackTrace();
        }
        // Logcat gets the quoted form of an ordinary message, or the raw text of a service error.
        Log.e(TAG, str);
    }

    public static final class LogLock {
    }
}
