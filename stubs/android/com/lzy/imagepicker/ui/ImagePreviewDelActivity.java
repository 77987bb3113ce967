// Stand-in for the ImagePicker library (com.lzy.imagepicker), which no registry serves.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

/**
 * Shows the items from "extra_image_items" one at a time, starting at "selected_image_position";
 * "删除" removes the shown one. Back (or "返回") returns the remaining items as result code 1005 with
 * "extra_image_items"; removing the last one returns at once.
 */
public class ImagePreviewDelActivity extends Activity {
	private static final String STATE_ITEMS = "items";
	private static final String STATE_POSITION = "position";

	private ArrayList<ImageItem> items;
	private int position;
	private ImageView imageView;
	private TextView titleView;
	private Button prevButton;
	private Button nextButton;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle source = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
		if (source != null) {
			items = (ArrayList<ImageItem>) source.getSerializable(savedInstanceState != null ? STATE_ITEMS : ImagePicker.EXTRA_IMAGE_ITEMS);
			position = source.getInt(savedInstanceState != null ? STATE_POSITION : ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, 0);
		}
		if (items == null) {
			items = new ArrayList<>();
		}
		buildViews();
		if (items.isEmpty()) {
			finishWithItems();
			return;
		}
		show(position);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(STATE_ITEMS, items);
		outState.putInt(STATE_POSITION, position);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private Button addButton(LinearLayout parent, String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		parent.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return button;
	}

	private void buildViews() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setPadding(dp(8), dp(4), dp(8), dp(4));
		addButton(bar, "返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithItems();
			}
		});
		titleView = new TextView(this);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		addButton(bar, "删除", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDelete();
			}
		});
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		root.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		// Paging is by these two buttons on a plain, non-zoomable ImageView; the library's preview
		// swipes a ViewPager of zoomable images.
		LinearLayout nav = new LinearLayout(this);
		nav.setOrientation(LinearLayout.HORIZONTAL);
		nav.setGravity(Gravity.CENTER);
		prevButton = addButton(nav, "上一张", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(position - 1);
			}
		});
		nextButton = addButton(nav, "下一张", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(position + 1);
			}
		});
		root.addView(nav, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
	}

	private void show(int newPosition) {
		position = Math.max(0, Math.min(newPosition, items.size() - 1));
		titleView.setText((position + 1) + "/" + items.size());
		prevButton.setEnabled(position > 0);
		nextButton.setEnabled(position < items.size() - 1);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		ImageViews.show(this, items.get(position).path, imageView, metrics.widthPixels, metrics.heightPixels, true);
	}

	private void confirmDelete() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("要删除这张照片吗？")
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						items.remove(position);
						if (items.isEmpty()) {
							finishWithItems();
						} else {
							show(position);
						}
					}
				})
				.show();
	}

	private void finishWithItems() {
		Intent data = new Intent();
		data.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, items);
		setResult(ImagePicker.RESULT_CODE_BACK, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		finishWithItems();
	}
}
