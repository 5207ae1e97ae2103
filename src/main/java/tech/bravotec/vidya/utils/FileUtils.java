/*
 * Downloads a URL into a named file in the public Downloads folder on a background AsyncTask, then
 * reports the result with a toast on the main thread. DownloadFileTask only starts the download.
 * DownloadChatFileTask also shows a progress row, hides it when the download ends, and on success
 * opens the saved file through a FileProvider URI. Both hand the task the application context, so
 * the running task keeps no reference to the caller's context.
 */
package tech.bravotec.vidya.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import tech.bravotec.vidya.models.Message;

/**
 * Downloads of post attachments and chat files into the device's Downloads folder.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    public static class DownloadFileTask {
        public void attachmentDownloader(Context context, String url, String fileName) {
            // The toast appears before the request starts, so it shows even when the download
            // later fails.
            Toast.makeText(context, "Downloading " + fileName, Toast.LENGTH_SHORT).show();
            // No progress view is passed, so onPostExecute only shows the result toast.
            new DownloadTask(context.getApplicationContext(), url, fileName, null).execute();
        }
    }

    /**
     * Shows the progress row while the message's file downloads, then opens the file.
     */
    public static class DownloadChatFileTask {
        public void attachmentDownloader(Context context, Message message, String fileName,
                                         LinearLayout progressLayout, TextView progressFileName) {
            progressFileName.setText(fileName);
            progressLayout.setVisibility(View.VISIBLE);
            Context appContext = context.getApplicationContext();
            // The anonymous subclass extends onPostExecute. Calling super first hides the progress
            // row and shows the toast before any viewer opens.
            new DownloadTask(appContext, message.getLink(), fileName, progressLayout) {
                @Override
                protected void onPostExecute(File file) {
                    super.onPostExecute(file);
                    if (file != null) {
                        // The authority is the package name plus ".fileprovider"; it must match a
                        // provider declared for the app, or getUriForFile throws.
                        Uri uri = FileProvider.getUriForFile(appContext, appContext.getPackageName() + ".fileprovider", file);
                        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from the
                        // application context, and the read grant lets the viewer open the content
                        // URI. The MIME type is guessed from the file name and may be null.
                        appContext.startActivity(new Intent(Intent.ACTION_VIEW)
                                .setDataAndType(uri, URLConnection.guessContentTypeFromName(fileName))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
                    }
                }
            }.execute();
        }
    }

    private static class DownloadTask extends AsyncTask<Void, Void, File> {
        private final Context context;
        private final String url;
        private final String fileName;
        private final View progressView;

        DownloadTask(Context context, String url, String fileName, View progressView) {
            this.context = context;
            this.url = url;
            this.fileName = fileName;
            this.progressView = progressView;
        }

        @Override
        protected File doInBackground(Void... voids) {
            // FileOutputStream truncates an existing file, so a file with the same name is
            // overwritten.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
            Request request = new Request.Builder().url(url).build();
            // Try-with-resources closes both the response and the stream, whether the copy
            // succeeds or fails.
            try (Response response = new OkHttpClient().newCall(request).execute();
                 FileOutputStream out = new FileOutputStream(file)) {
                // A non-2xx status becomes an IOException, so it takes the same null-returning
                // path as a network error.
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                // bytes() loads the whole body into memory before anything is written.
                out.write(response.body().bytes());
                return file;
            } catch (IOException e) {
                Log.d(TAG, "download failed: " + url, e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            // progressView is null for plain downloads, so only chat downloads hide a row.
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
            Toast.makeText(context, file != null ? "Saved to " + file.getAbsolutePath()
                    : "Could not download " + fileName, Toast.LENGTH_LONG).show();
        }
    }
}
