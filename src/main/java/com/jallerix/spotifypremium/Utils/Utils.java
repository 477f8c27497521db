/*
 * Static helpers for views and bitmaps: hiding the soft keyboard, detecting large screens, setting
 * the enabled state of a whole view tree, and cutting a bitmap to a circle. None of them keeps
 * state between calls.
 */
package com.jallerix.spotifypremium.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

public class Utils {

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // A new View stands in when nothing has focus, so a view to ask for a window token
            // always exists.
            view = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isTablet(Context context) {
        // Screens in the large or xlarge size class count as tablets; the mask isolates the size
        // bits of screenLayout before the comparison.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Enables or disables the view and every view under it.
     */
    public static void enableViews(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Recurses depth-first, so views at every nesting level are reached.
                enableViews(group.getChildAt(i), enabled);
            }
        }
    }

    /**
     * The largest centred circle of the bitmap.
     */
    public static Bitmap getCroppedBitmap(Bitmap bitmap) {
        // Example: a 300x200 bitmap gives size 200. The canvas shifts left by 50, and a circle of
        // radius 100 centred at (150, 100) in source coordinates lands at (100, 100) in the
        // 200x200 output.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        canvas.translate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        paint.setShader(shader);
        canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, size / 2f, paint);
        return output;
    }
}
