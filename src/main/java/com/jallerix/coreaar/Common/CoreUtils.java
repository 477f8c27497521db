package com.jallerix.coreaar.Common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class CoreUtils {

    public static String capitalize(String text) {
        // Null and empty text come back unchanged. Only the first character changes case.
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * Decodes the image at the largest power-of-two reduction that still covers the requested size.
     */
    public static Bitmap decodeSampledBitmapFromResource(byte[] data, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        int inSampleSize = 1;
        // The factor doubles while the halved size still covers both requested edges. For example,
        // 4000x3000 asked at 500x500 gives 4 and decodes to 1000x750. Data that is not an image
        // leaves the bounds at -1, the factor at 1 and the result null.
        while (options.outHeight / (inSampleSize * 2) >= reqHeight && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * The address setting: a system property named after the URL's host (for example
     * "api.spotify.com") replaces the scheme and host; without it the URL stays as given.
     */
    public static String address(String url) {
        int start = url.indexOf("://") + 3;
        int end = url.indexOf('/', start);
        if (end < 0) {
            end = url.length();
        }
        String base = System.getProperty(url.substring(start, end));
        return base == null ? url : base + url.substring(end);
    }
}
