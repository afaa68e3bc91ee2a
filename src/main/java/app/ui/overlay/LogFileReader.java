package app.ui.overlay;

import android.util.Log;

import com.garvevo.revoscan.view.LogView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Reads the whole file at logView.crashLogPath line by line into logView.crashLogLines. Logs an
 * error under the tag "LogView" when the file is missing or cannot be read.
 */
public final class LogFileReader implements Runnable
{
    public final LogView logView;

    public LogFileReader(LogView logView) {
        super();
        this.logView = logView;
    }

    @Override
    public final void run()
    {
        String fileName = logView.crashLogPath;
        ArrayList<String> logTail = new ArrayList<>();
        File file = new File(fileName);
        String error = "The crashLog File doesn't not exist: " + fileName;
        // A missing path or a directory keeps the not-found message and skips reading.
        if (file.exists() && !file.isDirectory()) {
            try (InputStream inputStream = new FileInputStream(file)) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    logTail.add(line);
                }
                inputStream.close();
                // error is cleared only after a full read and close. An IOException replaces it
                // with the exception's message.
                error = null;
            } catch (FileNotFoundException e) {
                // logged with the missing-file message
            } catch (IOException e) {
                error = e.getMessage();
            }
        }
        if (error != null) {
            Log.e("LogView", error);
        }
        // The lines read (none when the file is missing) are handed to the view.
        logView.crashLogLines = logTail;
    }
}
