/*
 * Copies a URL's body to a local file. IntentService handles one intent at a time on its worker
 * thread, and send reports each new percentage through the caller's ResultReceiver.
 */
package com.meldarel.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.meldarel.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the extra "url" to the file "dest" on a worker thread and reports
 * receiver.send(8344, {"progress": 0..100}); 100 comes once the file is complete. Stopping the
 * service lets a running download finish in the background.
 */
public class DownloadService extends IntentService {

    public static final int UPDATE_PROGRESS = 8344;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        String dest = intent.getStringExtra("dest");
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // This is -1 when the server gives no length; then no partial progress is sent, only
            // the final 100.
            int length = connection.getContentLength();
            File file = new File(dest);
            // Creates any missing folders above dest; dest must have a parent path.
            file.getParentFile().mkdirs();
            InputStream input = connection.getInputStream();
            OutputStream output = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long total = 0;
            int last = -1;
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
                total += count;
                if (length > 0) {
                    // total is a long, so total * 100 cannot overflow. Example: 4096 of 16384
                    // bytes gives 25.
                    int progress = (int) (total * 100 / length);
                    // last stops the same percentage being sent twice. Values are capped below
                    // 100, so 100 is sent only after the file is closed.
                    if (progress != last && progress < 100) {
                        last = progress;
                        send(receiver, progress);
                    }
                }
            }
            output.close();
            input.close();
            connection.disconnect();
            send(receiver, 100);
        } catch (IOException e) {
            // A failed download sends no final 100, so the receiver only sees the progress reached
            // so far.
            ToastUtils.showToast("下载失败");
        }
    }

    /**
     * receiver is used without a check, so every intent must carry "receiver".
     */
    private void send(ResultReceiver receiver, int progress) {
        Bundle bundle = new Bundle();
        bundle.putInt("progress", progress);
        receiver.send(UPDATE_PROGRESS, bundle);
    }
}
