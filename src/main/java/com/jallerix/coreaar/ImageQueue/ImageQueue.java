/*
 * Each perform call runs on one of four shared worker threads, reads the cached bytes or fetches
 * them, and posts one callback to the main looper: success with a bitmap, or error. An exception,
 * an unsuccessful HTTP status and an empty body all end in the error callback.
 */
package com.jallerix.coreaar.ImageQueue;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.jallerix.coreaar.Common.CoreUtils;
import com.jallerix.coreaar.LocalStorage.LocalStorage;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads request images from the LocalStorage file cache, or downloads and caches them, and hands
 * the decoded bitmap to the handler on the main thread.
 */
public class ImageQueue {

    public static ImageQueue shared = new ImageQueue();

    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * forceDownload: fetch the URL even when a cached file exists, and cache it anew.
     */
    public void perform(Context context, final ImageRequest request, final boolean forceDownload, final ImageHandler handler) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    File cached = new File(LocalStorage.shared.getPath(request.getDir(), request.getFileName()));
                    // File.length() is 0 for a missing file as well as for an empty one, so both
                    // cases fall through to a download.
                    if (!forceDownload && cached.length() > 0) {
                        bitmap = LocalStorage.shared.loadBitmapWithSize(request.getDir(), request.getFileName(), request.getSize());
                    } else {
                        Response response = client.newCall(new Request.Builder().url(request.getURL()).build()).execute();
                        if (response.isSuccessful()) {
                            byte[] data = response.body().bytes();
                            // The bytes are cached before the empty check, so an empty body is
                            // saved too; because it has zero length, the next call still
                            // downloads.
                            LocalStorage.shared.save(request.getDir(), request.getFileName(), data);
                            if (data.length > 0) {
                                // The requested size serves as both width and height. For a
                                // 1000x800 image and size 200, inSampleSize grows to 4, stopping
                                // when 800/8 = 100 falls below 200, which gives a 250x200 bitmap.
                                bitmap = CoreUtils.decodeSampledBitmapFromResource(data, request.getSize(), request.getSize());
                            }
                        }
                        response.close();
                    }
                } catch (Exception e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            handler.imageDownloadSuccess(request.getUUID(), result);
                        } else {
                            handler.imageDownloadError(request.getUUID());
                        }
                    }
                });
            }
        });
    }
}
