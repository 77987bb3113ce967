/*
 * Builds and shows a styled dialog from the dialog_custom layout. The Builder collects a title, a
 * message, up to three buttons with listeners and a cancelable flag, and create copies them onto a
 * new dialog's views. Each create call makes a fresh dialog from the current fields, so one
 * Builder can produce several dialogs. A button's text decides whether it is shown, and its
 * listener receives the standard DialogInterface button constant.
 */
package com.lanrezo.baselibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanrezo.baselibrary.R;

/**
 * 自定义提示框（布局 dialog_custom）。
 * Every button dismisses the dialog first and then calls its listener, which may be null.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private String neutralText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener neutralListener;
        /**
         * Default true: unless changed, both the back key and a touch outside close the dialog.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        // 右侧按钮（确定）
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        // 左侧按钮（取消）
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        // 单个按钮
        public Builder setButton(String text, DialogInterface.OnClickListener listener) {
            this.neutralText = text;
            this.neutralListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // A window feature has to be requested before setContentView; Android rejects the
            // request afterwards.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_custom);
            Window window = dialog.getWindow();
            if (window != null) {
                // Makes the window itself transparent, so only the layout's own background is
                // drawn.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            TextView titleView = dialog.findViewById(R.id.dialog_title);
            TextView messageView = dialog.findViewById(R.id.dialog_message);
            // Both a null and an empty title hide the title view; the message is always set, and a
            // null message shows as empty text.
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
            messageView.setText(message);

            // The which constant passed along lets one shared listener tell positive, negative and
            // neutral clicks apart.
            bindButton(dialog, dialog.findViewById(R.id.dialog_positive), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, dialog.findViewById(R.id.dialog_negative), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            bindButton(dialog, dialog.findViewById(R.id.dialog_neutral), neutralText,
                    neutralListener, DialogInterface.BUTTON_NEUTRAL);

            // One flag drives both cancel paths, so back-key and outside-touch behaviour cannot
            // differ.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            return dialog;
        }

        /**
         * 创建并显示
         */
        public CustomDialog show() {
            // Calls create, so each show builds a new dialog; the returned instance is the one to
            // dismiss later.
            CustomDialog dialog = create();
            dialog.show();
            return dialog;
        }

        // A button without text stays hidden.
        private void bindButton(final CustomDialog dialog, Button button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // Only null hides the button; an empty string still shows an empty, clickable button.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setVisibility(View.VISIBLE);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, so a listener that opens
                    // another dialog does not have this one beneath it.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
