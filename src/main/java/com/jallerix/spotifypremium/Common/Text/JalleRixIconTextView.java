/*
 * Sets the icon font that CoreApplication.onCreate loads; only the attribute constructor exists,
 * which is the one layout inflation calls.
 */
package com.jallerix.spotifypremium.Common.Text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jallerix.CoreApplication;

/**
 * A TextView drawn in the app's icon font.
 */
public class JalleRixIconTextView extends TextView {

    public JalleRixIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(CoreApplication.jallerixFont);
    }
}
