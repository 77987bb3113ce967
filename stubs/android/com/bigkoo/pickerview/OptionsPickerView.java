// Stand-in for the Android-PickerView library (com.bigkoo.pickerview), which no registry serves.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-column options picker shown as a plain list dialog: tapping a row calls the listener with
 * that row's index (the second and third column indexes are always 0) and closes the dialog.
 */
public class OptionsPickerView<T> {
	private final Builder builder;
	private final List<T> items = new ArrayList<>();

	private OptionsPickerView(Builder builder) {
		this.builder = builder;
	}

	/** The rows to choose from; each row shows its item's toString(). */
	public void setPicker(List<T> items) {
		this.items.clear();
		if (items != null) {
			this.items.addAll(items);
		}
	}

	/** Shows the dialog. */
	public void show() {
		CharSequence[] labels = new CharSequence[items.size()];
		for (int i = 0; i < labels.length; i++) {
			// Rows always show String.valueOf; the library shows getPickerViewText() for items
			// that implement its IPickerViewData.
			labels[i] = String.valueOf(items.get(i));
		}
		TextView titleView = new TextView(builder.context);
		titleView.setText(builder.title);
		titleView.setGravity(Gravity.CENTER);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				builder.context.getResources().getDisplayMetrics());
		titleView.setPadding(padding, padding, padding, padding);
		if (builder.titleSize > 0) {
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.titleSize);
		}
		if (builder.titleColor != 0) {
			titleView.setTextColor(builder.titleColor);
		}
		AlertDialog dialog = new AlertDialog.Builder(builder.context)
				.setCustomTitle(titleView)
				.setItems(labels, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Fires on a row tap, which also closes the dialog; the library fires only
						// on its confirm button, after the wheels are turned.
						if (builder.listener != null) {
							View view = ((AlertDialog) dialog).getListView();
							builder.listener.onOptionsSelect(which, 0, 0, view);
						}
					}
				})
				.create();
		dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
		dialog.show();
		if (builder.selectOption >= 0 && builder.selectOption < labels.length) {
			dialog.getListView().setSelection(builder.selectOption);
		}
	}

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int options2, int options3, View view);
	}

	/**
	 * Builds the picker. The title takes the given size and colour; the rows and buttons of the plain
	 * list dialog keep the platform's look, so row size and button colours are only kept.
	 */
	public static class Builder {
		private final Context context;
		private final OnOptionsSelectListener listener;
		private String title;
		private int titleSize;
		private int titleColor;
		private int contentSize;
		private int submitColor;
		private int cancelColor;
		private int selectOption;
		private boolean outSideCancelable = true;

		public Builder(Context context, OnOptionsSelectListener listener) {
			this.context = context;
			this.listener = listener;
		}

		/** Title. */
		public Builder setTitleText(String title) {
			this.title = title;
			return this;
		}

		/** Title text size (sp). */
		public Builder setTitleSize(int size) {
			this.titleSize = size;
			return this;
		}

		/** Title colour. */
		public Builder setTitleColor(int color) {
			this.titleColor = color;
			return this;
		}

		/** Row text size (sp). */
		public Builder setContentTextSize(int size) {
			this.contentSize = size;
			return this;
		}

		/** Confirm-button colour. */
		public Builder setSubmitColor(int color) {
			this.submitColor = color;
			return this;
		}

		/** Cancel-button colour. */
		public Builder setCancelColor(int color) {
			this.cancelColor = color;
			return this;
		}

		/** Row shown first. */
		public Builder setSelectOptions(int option) {
			this.selectOption = option;
			return this;
		}

		/** Whether a tap outside the dialog closes it. */
		public Builder setOutSideCancelable(boolean cancelable) {
			this.outSideCancelable = cancelable;
			return this;
		}

		/** Builds the picker. */
		public <T> OptionsPickerView<T> build() {
			return new OptionsPickerView<>(this);
		}
	}
}
