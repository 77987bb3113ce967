/*
 * Turns a customer-service response body into readable lines and shows them in a titleless dialog
 * with one dismiss button. describe picks what to show from the JSON envelope. format walks the
 * value recursively, appendLine joins the non-empty pieces with newlines, and labelOf maps each
 * object key to a label or to none. The Builder calls describe once in create and shows a string
 * resource instead when the result is empty.
 */
package com.lanrezo.ppread.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanrezo.ppread.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 客服信息对话框，显示 GET center/api/customer/read 返回的原始内容。
 * 返回为 {"code":200,"data":...} 时显示 data：字符串原样显示，对象逐项显示为"名称：值"（qq、phone、wechat、email、
 * time 等常见键换成中文名称，content、description 等说明性键只显示值），数组逐个显示；code 不为 200 时显示 message。
 * 不是 JSON 时原样显示。邮箱和网址可点击。
 */
public class CustomerDialog extends Dialog {

    public CustomerDialog(Context context) {
        super(context);
    }

    /**
     * The text the dialog shows for a response body; empty when there is nothing to show.
     */
    public static String describe(String data) {
        // A blank or whitespace-only body returns empty without any parsing.
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(data.trim())) {
            return "";
        }
        try {
            JSONObject json = new JSONObject(data);
            // A missing code counts as "200", and optString turns a numeric 200 into "200". For
            // example, code 500 with message "busy" returns "busy", while code 500 with no message
            // falls through and formats the data.
            String code = json.optString("code", "200");
            if (!"200".equals(code) && json.has("message")) {
                return json.optString("message");
            }
            // Without a data key the whole object is formatted, so code itself shows as a line
            // such as "code：200".
            return format(json.has("data") ? json.opt("data") : json).trim();
        } catch (JSONException e) {
            // A body that is a JSON array also ends up here, because JSONObject rejects it, and it
            // is shown as raw text.
            return data.trim();
        }
    }

    private static String format(Object value) {
        // JSONObject.NULL is the JSON null value; both it and null become empty, so the object
        // branch skips that key.
        if (value == null || value == JSONObject.NULL) {
            return "";
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < array.length(); i++) {
                appendLine(builder, format(array.opt(i)));
            }
            return builder.toString();
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            StringBuilder builder = new StringBuilder();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String text = format(object.opt(key));
                // An empty value drops the whole line, label included. For example,
                // {"qq":"","phone":"123"} shows only "电话：123".
                if (TextUtils.isEmpty(text)) {
                    continue;
                }
                String label = labelOf(key);
                appendLine(builder, label == null ? text : label + "：" + text);
            }
            return builder.toString();
        }
        // Numbers and booleans reach this point and are shown through String.valueOf.
        String text = String.valueOf(value).trim();
        // A string may itself hold JSON.
        if (text.startsWith("{") || text.startsWith("[")) {
            try {
                // For example, the string "{\"qq\":\"1\"}" is parsed again and shows as "QQ：1".
                return format(text.startsWith("{") ? new JSONObject(text) : new JSONArray(text));
            } catch (JSONException e) {
                return text;
            }
        }
        return text;
    }

    private static void appendLine(StringBuilder builder, String line) {
        if (TextUtils.isEmpty(line)) {
            return;
        }
        // The newline goes only between lines, so the result has no trailing newline.
        if (builder.length() > 0) {
            builder.append("\n");
        }
        builder.append(line);
    }

    /**
     * The label shown before a value; null means the value is shown alone.
     */
    private static String labelOf(String key) {
        // Matching ignores case, so "QQ" and "Email" map as well. An unknown key is shown under
        // its own name exactly as it appears.
        String lower = key.toLowerCase();
        switch (lower) {
            case "content":
            case "description":
            case "desc":
            case "text":
            case "message":
            case "info":
            case "customer":
            case "data":
                return null;
            case "qq":
                return "QQ";
            case "phone":
            case "tel":
            case "telephone":
            case "mobile":
                return "电话";
            case "wechat":
            case "weixin":
            case "wx":
                return "微信";
            case "email":
            case "mail":
                return "邮箱";
            case "time":
            case "worktime":
            case "servicetime":
                return "服务时间";
            case "name":
                return "客服";
            default:
                return key;
        }
    }

    public static class Builder {
        private Context context;
        private String data;
        private boolean cancelable = true;

        public Builder(Context context, String data) {
            this.context = context;
            this.data = data;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CustomerDialog create() {
            final CustomerDialog dialog = new CustomerDialog(context);
            // Must come before setContentView, which runs at the end of create.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_customer, null);
            TextView messageView = view.findViewById(R.id.tx_customer_dialog_message);
            String message = describe(data);
            // describe returns empty for a blank body, for null data values and for an object
            // whose values are all empty; each of these shows the fallback string.
            messageView.setText(TextUtils.isEmpty(message) ? context.getString(R.string.ppread_customer_empty) : message);
            Button okButton = view.findViewById(R.id.bt_customer_dialog_ok);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view);
            // When false, the back key cannot close the dialog and only the OK button dismisses
            // it.
            dialog.setCancelable(cancelable);
            return dialog;
        }

        public CustomerDialog show() {
            CustomerDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
