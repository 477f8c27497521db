/*
 * ImageQueue.perform's result callbacks, run on the main thread with the request's UUID.
 */
package com.jallerix.coreaar.ImageQueue;

import android.graphics.Bitmap;

public interface ImageHandler {

    void imageDownloadSuccess(String uuid, Bitmap bitmap);

    void imageDownloadError(String uuid);
}
