/*
 * Builds a titleless dialog from a fixed protocol layout whose single button always dismisses it
 * first and then notifies an optional listener. The Builder collects the button text, listener and
 * cancelable flag. create inflates the layout and wires them in, and show is create followed by
 * show.
 */
package com.lanrezo.ppread.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.lanrezo.ppread.R;

/**
 * 用户协议对话框：显示协议全文和一个确认按钮，按钮总会关闭对话框。
 */
public class ProtocolDialog extends Dialog {

    public ProtocolDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The listener may be null; the button closes the dialog either way.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ProtocolDialog create() {
            final ProtocolDialog dialog = new ProtocolDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_protocol, null);
            Button positiveButton = view.findViewById(R.id.bt_protocol_dialog_positive);
            // When no text was set, the button keeps the text from the layout.
            if (positiveText != null) {
                positiveButton.setText(positiveText);
            }
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the listener runs, so the listener gets an already closed
                    // dialog.
                    dialog.dismiss();
                    if (positiveListener != null) {
                        // Passes BUTTON_POSITIVE as the which argument, the same value an
                        // AlertDialog positive button would pass.
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
            dialog.setContentView(view);
            // When false, the back key and touches outside do not close the dialog, so the button
            // is the only way out.
            dialog.setCancelable(cancelable);
            return dialog;
        }

        public ProtocolDialog show() {
            ProtocolDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
