/*
 * Custom view that fills a right triangle in the app's green color.
 */
package com.jallerix.spotifypremium.Common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.jallerix.spotifypremium.R;

public class TriangleShapeView extends View {
    public TriangleShapeView(Context context) {
        super(context);
    }

    public TriangleShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TriangleShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: width 200 gives x = 100 and points (100,0), (200,0), (200,100), so the right
        // angle sits at the top-right corner and the height is always half the width, whatever the
        // view's height.
        int x = getWidth() / 2;
        int y = 0;

        Path path = new Path();

        path.moveTo(x, y);
        path.lineTo(x + x, y);
        path.lineTo(x + x, y + x);
        path.lineTo(x, y);
        path.close();

        Paint paint = new Paint();
        paint.setColor(getContext().getResources().getColor(R.color.colorAppGreen));
        canvas.drawPath(path, paint);
    }
}
