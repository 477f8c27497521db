package com.jallerix.spotifypremium.Utils;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;

import com.jallerix.spotifypremium.R;

/**
 * Base of the detail sheets: a bottom sheet whose theme rounds its top corners.
 */
public class RoundedBottomSheetDialog extends BottomSheetDialogFragment {

    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogTheme;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog takes getTheme(), so a subclass changes the style by overriding getTheme()
        // alone.
        return new BottomSheetDialog(getContext(), getTheme());
    }
}
