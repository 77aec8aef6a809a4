/*
 * Shows an error screen whose button writes the device log to a file on external storage and hands
 * that file to a send intent for mailing. onCreate wires the button to sendLogFile, which calls
 * extractLogToFile. That method writes a header with the SDK level, device model and app version
 * code, then copies the logcat dump into Epof/Epof.log and returns the full path. It returns null
 * on an I/O failure, and in that case nothing is sent.
 */
package ch.post.it.epof.android.client.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ErrorActivity extends Activity {
    private static final Logger LOGGER = LoggerFactory.getLogger(ErrorActivity.class);

    Button sendLogButton;
    TextView mExceptionText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);

        mExceptionText = (TextView) findViewById(R.id.log_message);

        sendLogButton = (Button) findViewById(R.id.button_send_log);
        sendLogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLogFile();
            }
        });
    }

    private void sendLogFile() {
        String fullName = extractLogToFile();
        if (fullName == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"logs@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Epof log file");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fullName));
        intent.putExtra(Intent.EXTRA_TEXT, "Log file attached.");
        startActivity(intent);
    }

    /**
     * Returns the absolute path of the written log, or null when running logcat or writing the
     * file throws IOException. Missing package info is only logged, and the header then shows
     * "(null)" as the version.
     */
    private String extractLogToFile() {
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            EpofLog.e(LOGGER, "Failed get of package info", e);
        }
        // Prefixes the manufacturer unless the model already starts with it. For example,
        // manufacturer "X" with model "X1" stays "X1", while model "Y1" becomes "X Y1".
        String model = android.os.Build.MODEL;
        if (!model.startsWith(android.os.Build.MANUFACTURER)) {
            model = android.os.Build.MANUFACTURER + " " + model;
        }

        String dirName = Environment.getExternalStorageDirectory() + "/Epof/";
        String fullName = dirName + "Epof.log";
        File file = new File(fullName);
        // The result of mkdirs is not checked, so a directory that could not be made only surfaces
        // as an IOException from the FileWriter below.
        new File(dirName).mkdirs();

        InputStreamReader reader = null;
        FileWriter writer = null;
        try {
            // read the current log and write the result to the file
            String cmd = (Build.VERSION.SDK_INT > 15 ?
                    "logcat -d -v time" :
                    "logcat -d -v time MyApp:v dalvikvm:v System.err:v *:s");

            // With -d, logcat dumps the current buffer and exits, so the read loop below reaches
            // end of stream. Above SDK 15 the whole log is taken; on older levels only the named
            // tags are kept at verbose and every other tag is silenced.
            Process process = Runtime.getRuntime().exec(cmd);
            reader = new InputStreamReader(process.getInputStream());
            writer = new FileWriter(file);

            writer.write("Android version: " + Build.VERSION.SDK_INT + "\n");
            writer.write("Device: " + model + "\n");
            writer.write("App version: " + (info == null ? "(null)" : info.versionCode) + "\n");

            // Copies up to 10000 chars at a time until read returns -1 at the end of the process
            // output.
            char[] buffer = new char[10000];
            do {
                int n = reader.read(buffer, 0, buffer.length);
                if (n == -1) {
                    break;
                }
                writer.write(buffer, 0, n);
            } while (true);

            // Closing the writer flushes the buffered text. The path is returned only after both
            // closes succeed.
            reader.close();
            writer.close();
            return fullName;
        } catch (IOException e) {
            EpofLog.e(LOGGER, "Failed to extract the log file", e);
            // on a failed close the original failure is logged
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException closeException) {
                    EpofLog.e(LOGGER, "Closing the writer", e);
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException closeException) {
                    EpofLog.e(LOGGER, "Closing the reader", e);
                }
            }
        }
        return null;
    }
}
