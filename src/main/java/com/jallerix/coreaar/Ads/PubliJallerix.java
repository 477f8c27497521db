/*
 * Shows a dialog with no title bar and a WebView that loads the promotion page for this app's
 * package name, plus a close control that dismisses it. The URL goes through CoreUtils.address, so
 * a system property named after its host changes where the page is loaded from.
 */
package com.jallerix.coreaar.Ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.jallerix.coreaar.Common.CoreUtils;
import com.jallerix.spotifypremium.R;

/**
 * The maker's cross-promotion popup: its page for this app in a dialog with a close control.
 */
public class PubliJallerix {

    /**
     * Used only for its package name; the dialog itself is built on the activity passed to
     * openPopupInterstitial.
     */
    Context context;

    public PubliJallerix(Context context) {
        this.context = context;
    }

    public void openPopupInterstitial(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_publi);
        WebView webView = (WebView) dialog.findViewById(R.id.wv_publi);
        webView.loadUrl(CoreUtils.address("https://appmaker.example/?id=" + context.getPackageName()));
        dialog.findViewById(R.id.tv_publiClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
