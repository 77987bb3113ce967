/*
 * List adapter that shows each feedback entry as a title and content row and always appends one
 * extra last row with a text input and submit button. Text typed into that row is kept in
 * pendingInput, which outlives view recycling, and the submit click hands it to the
 * FeedbackListener. Each inflated view carries its own input watcher and click handler, rebound to
 * the current position in getView.
 */
package com.lanrezo.ppread.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrezo.ppread.R;
import com.lanrezo.ppread.entity.FeedbackEntity;

import java.util.List;

public class FeedbackAdapter extends BaseAdapter {
    private List<FeedbackEntity> feedbacks;
    private Context context;
    private LayoutInflater inflater;
    private FeedbackListener listener;
    /**
     * Shared by all rows; only the watcher on the last position writes it, and it is put back into
     * the input field whenever the last row is rebound.
     */
    private String pendingInput = "";

    public FeedbackAdapter(Context context, FeedbackListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public void setListener(FeedbackListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up on
     * the next redraw.
     */
    public void setFeedbacks(List<FeedbackEntity> feedbacks) {
        this.feedbacks = feedbacks;
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        // With no list the adapter still reports one row, the input row, so a question can be
        // typed before any feedback loads; e.g. three entries give a count of four.
        if (feedbacks == null) {
            return 1;
        }
        return feedbacks.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        // Only valid for positions below getCount() - 1, since the input row has no entry; getView
        // never calls it for that row.
        return feedbacks.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FeedbackViewHolder holder;
        if (view == null) {
            holder = new FeedbackViewHolder();
            view = inflater.inflate(R.layout.adapter_feedback_list, viewGroup, false);
            TextView tvTitle = view.findViewById(R.id.tx_feedback_title);
            TextView tvContent = view.findViewById(R.id.tx_feedback_content);
            EditText etQuestion = view.findViewById(R.id.et_question);
            Button btSubmit = view.findViewById(R.id.bt_submit_feedback);

            SubmitClickHandler btSubmitHandler = new SubmitClickHandler(SubmitClickHandler.TYPE_SUBMIT);
            btSubmit.setOnClickListener(btSubmitHandler);

            FeedbackInputWatcher inputWatcher = new FeedbackInputWatcher();
            etQuestion.addTextChangedListener(inputWatcher);

            holder.submitClick = btSubmitHandler;
            holder.watcher = inputWatcher;
            holder.titleView = tvTitle;
            holder.contentView = tvContent;
            holder.inputView = etQuestion;
            holder.submitButton = btSubmit;
            view.setTag(holder);
        } else {
            holder = (FeedbackViewHolder) view.getTag();
        }

        // The watcher position must be set before any setText below, because setText fires
        // onTextChanged: a recycled view that last showed the input row would otherwise keep that
        // position, and clearing its text for an entry row would wipe pendingInput.
        holder.watcher.setPosition(i);

        // 最后一行是自由填写问题的输入行
        if (i == getCount() - 1) {
            holder.titleView.setText("没找到我遇到的问题");
            // Restoring pendingInput fires the watcher too, which writes the same text back, so
            // the value is unchanged.
            holder.inputView.setText(pendingInput);
            holder.contentView.setVisibility(View.GONE);
            holder.inputView.setVisibility(View.VISIBLE);
            holder.submitButton.setVisibility(View.VISIBLE);
        } else {
            FeedbackEntity entity = (FeedbackEntity) getItem(i);
            // The position is only set on entry rows; the click handler submits pendingInput
            // regardless of position.
            holder.submitClick.setPosition(i);
            holder.titleView.setText(entity.getTitle());
            holder.contentView.setText(entity.getContent());
            holder.inputView.setText("");
            holder.contentView.setVisibility(View.VISIBLE);
            holder.inputView.setVisibility(View.GONE);
            holder.submitButton.setVisibility(View.GONE);
        }
        return view;
    }

    private static class FeedbackViewHolder {
        private TextView titleView;
        private TextView contentView;
        private EditText inputView;
        private Button submitButton;
        private FeedbackInputWatcher watcher;
        private SubmitClickHandler submitClick;
    }

    private final class SubmitClickHandler implements View.OnClickListener {
        private static final int TYPE_SUBMIT = 0;
        private int type;
        private int position;

        private SubmitClickHandler(int type) {
            this.type = type;
        }

        private void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            switch (type) {
                case TYPE_SUBMIT: {
                    if (listener != null) {
                        listener.onSubmit(pendingInput);
                    }
                    break;
                }
            }
        }
    }

    class FeedbackInputWatcher implements TextWatcher {
        private int position;

        private void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Compares against the count at the moment of each change, so only the row that is
            // currently last updates the shared text.
            if (position == getCount() - 1) {
                pendingInput = s.toString();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    public interface FeedbackListener {
        public void onSubmit(String input);
    }
}
