/*
 * Shows a transparent progress window from layout_progressbar that the user cannot dismiss; all
 * setup happens in the constructor, so it is ready to show right away.
 */
package com.lanrezo.baselibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.lanrezo.baselibrary.R;

/**
 * 加载中对话框（布局 layout_progressbar）：转圈 + 提示文字。
 * The back key and outside touches do not close it; the owner dismisses it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_progressbar);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A dim amount of 0 leaves the screen behind unchanged instead of darkening it.
            window.setDimAmount(0f);
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
