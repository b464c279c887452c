/*
 * Keeps downloads in static lists that outlive any service instance. startDownload appends to the
 * shown list and to the waiting queue, then starts the service, whose onStartCommand broadcasts
 * and drains the queue. Each download runs on its own thread and posts back to the main thread
 * when it ends; there the running count drops and the next waiting file starts, so the limit check
 * and the queue removal both stay on the main thread. Worker threads write progress into the
 * shared DownloadFileData and announce it by broadcast.
 */
package com.zendavia.file.video.downloader.browser.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zendavia.file.video.downloader.browser.Frag.BrowseFragment;
import com.zendavia.file.video.downloader.browser.MOd.DownloadFileData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches the files handed to startDownload into the app's downloads folder, at most
 * BrowseFragment.DOWNLOAD_LIMIT at once while the others wait. Each file's status goes from
 * "queued" through its percentage to "done" or "failed". A broadcast "adapter_downloader_service"
 * with CODE 1 tells that a row changed and CODE 2 that the count changed.
 */
public class Downloader_service extends Service {

    /**
     * Set to the size of the shown list on each start command; finishing a download leaves it
     * unchanged.
     */
    public static int total_number_of_downloads = 0;
    public static ArrayList<DownloadFileData> downloadFileDataArrayList = new ArrayList<>();

    // Both are only touched on the main thread.
    private static ArrayList<DownloadFileData> waitingArrayList = new ArrayList<>();
    private static int running_downloads = 0;

    /**
     * Carries each thread's completion to the main thread, where waitingArrayList and
     * running_downloads are kept.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Touches waitingArrayList, so it is called on the main thread. Each call starts the service
     * again, and each start command drains as many waiting files as the limit allows.
     */
    public static void startDownload(Context context, DownloadFileData downloadFileData) {
        downloadFileData.setStatus("queued");
        downloadFileDataArrayList.add(downloadFileData);
        waitingArrayList.add(downloadFileData);
        context.startService(new Intent(context, Downloader_service.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The count (CODE 2) is broadcast before the row refresh (CODE 1).
        total_number_of_downloads = downloadFileDataArrayList.size();
        notifyProgressFragment(2);
        notifyProgressFragment(1);
        startWaitingDownloads();
        // Not recreated by the system after being killed; files left in the static queue wait for
        // the next start command.
        return START_NOT_STICKY;
    }

    private void startWaitingDownloads() {
        // Starts threads until the limit is reached or the queue is empty. With a limit of 1 and
        // two files, the second stays queued until the first thread posts back; a limit of 0 or
        // less starts nothing.
        while (running_downloads < BrowseFragment.DOWNLOAD_LIMIT && !waitingArrayList.isEmpty()) {
            running_downloads++;
            final DownloadFileData downloadFileData = waitingArrayList.remove(0);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download(downloadFileData);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Every finished thread frees one slot and tries the queue again,
                            // whether its download succeeded or failed.
                            running_downloads--;
                            startWaitingDownloads();
                        }
                    });
                }
            }).start();
        }
    }

    private void download(DownloadFileData downloadFileData) {
        // 0% is set before connecting, so listeners see the file as running.
        downloadFileData.setStatus("0%");
        notifyProgressFragment(1);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(downloadFileData.getUrlString()).openConnection();
            // Any status other than 200, such as 404, ends as failed through the catch below.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // -1 when the server sends no length; the status then stays at 0% until done.
            long length = connection.getContentLengthLong();
            // Written into the app's external downloads folder under the stored name.
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), downloadFileData.getFilename());
            try (InputStream inputStream = connection.getInputStream();
                 OutputStream outputStream = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                    done += read;
                    if (length > 0) {
                        // Whole percent: 4096 of 10000 bytes gives 40%. A broadcast goes out only
                        // when the text changes, so there are at most 101 per file.
                        String status = (done * 100 / length) + "%";
                        if (!status.equals(downloadFileData.getStatus())) {
                            downloadFileData.setStatus(status);
                            notifyProgressFragment(1);
                        }
                    }
                }
            }
            downloadFileData.setStatus("done");
        } catch (Exception e) {
            // Any exception, from connecting, reading or writing, ends the download as failed.
            downloadFileData.setStatus("failed");
        }
        // A final broadcast is sent for both outcomes.
        notifyProgressFragment(1);
    }

    private void notifyProgressFragment(int code) {
        Intent intent = new Intent("adapter_downloader_service");
        intent.putExtra("CODE", code);
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }
}
