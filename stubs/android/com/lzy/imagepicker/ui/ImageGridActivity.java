// Stand-in for the ImagePicker library (com.lzy.imagepicker), which no registry serves.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Lists the image files under the external Pictures and DCIM folders (newest first); the user ticks
 * up to ImagePicker's select limit and "完成" returns them as result code 1004 with
 * "extra_result_items" (ArrayList of ImageItem). With the boolean extra "TAKE" it opens the camera
 * instead and returns the photo the same way. Back returns RESULT_CANCELED.
 */
public class ImageGridActivity extends Activity {
	private static final int REQUEST_TAKE_PHOTO = 1001;
	private static final String STATE_PHOTO_URI = "photo_uri";
	private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};

	private final List<File> images = new ArrayList<>();
	private final ArrayList<Integer> selected = new ArrayList<>();
	private ImageAdapter adapter;
	private Button doneButton;
	private TextView emptyView;
	private Uri photoUri;
	private int thumbSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getBooleanExtra(ImagePicker.EXTRA_TAKE, false)) {
			if (savedInstanceState != null) {
				photoUri = savedInstanceState.getParcelable(STATE_PHOTO_URI);
			} else {
				takePhoto();
			}
			return;
		}
		thumbSize = dp(64);
		buildViews();
		loadImages();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(STATE_PHOTO_URI, photoUri);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private void buildViews() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setPadding(dp(8), dp(4), dp(8), dp(4));
		TextView title = new TextView(this);
		title.setText("图片");
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		doneButton = new Button(this);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnSelected();
			}
		});
		bar.addView(doneButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		emptyView = new TextView(this);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setText("正在查找图片…");
		root.addView(emptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// A single list of rows with a 64dp thumbnail, the file name and a tick box, where the
		// library shows a grid with folder switching and preview.
		ListView listView = new ListView(this);
		adapter = new ImageAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(position);
			}
		});
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		setContentView(root);
		updateDoneButton();
	}

	private void updateDoneButton() {
		doneButton.setText("完成(" + selected.size() + "/" + ImagePicker.getInstance().getSelectLimit() + ")");
		doneButton.setEnabled(!selected.isEmpty());
	}

	private void toggle(int position) {
		Integer index = position;
		if (selected.contains(index)) {
			selected.remove(index);
		} else if (selected.size() >= ImagePicker.getInstance().getSelectLimit()) {
			Toast.makeText(this, "最多选择" + ImagePicker.getInstance().getSelectLimit() + "张图片", Toast.LENGTH_SHORT).show();
			return;
		} else {
			selected.add(index);
		}
		adapter.notifyDataSetChanged();
		updateDoneButton();
	}

	private void returnSelected() {
		ArrayList<ImageItem> items = new ArrayList<>();
		for (Integer index : selected) {
			ImageItem item = new ImageItem();
			item.path = images.get(index).getAbsolutePath();
			items.add(item);
		}
		finishWithItems(items);
	}

	private void finishWithItems(ArrayList<ImageItem> items) {
		Intent data = new Intent();
		data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
		setResult(ImagePicker.RESULT_CODE_ITEMS, data);
		finish();
	}

	/** Scans the folders on a background thread and shows the result. */
	private void loadImages() {
		// Files are found by walking these two folders instead of querying MediaStore as the
		// library's picker does, so images stored elsewhere never appear; the walk stops below
		// depth 8 and skips names starting with a dot.
		final File[] roots = {
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)};
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<File> found = new ArrayList<>();
				for (File root : roots) {
					collectImages(root, found, 0);
				}
				Collections.sort(found, new Comparator<File>() {
					@Override
					public int compare(File f1, File f2) {
						long m1 = f1.lastModified();
						long m2 = f2.lastModified();
						return m1 == m2 ? 0 : (m1 > m2 ? -1 : 1);
					}
				});
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						images.clear();
						images.addAll(found);
						selected.clear();
						adapter.notifyDataSetChanged();
						updateDoneButton();
						emptyView.setText("没有找到图片");
						emptyView.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
					}
				});
			}
		}, "ImageGridActivity-scan").start();
	}

	private static void collectImages(File dir, List<File> out, int depth) {
		File[] children = dir == null || depth > 8 ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.getName().startsWith(".")) {
				continue;
			}
			if (child.isDirectory()) {
				collectImages(child, out, depth + 1);
			} else if (isImage(child.getName())) {
				out.add(child);
			}
		}
	}

	private static boolean isImage(String name) {
		String lower = name.toLowerCase(Locale.ROOT);
		for (String suffix : IMAGE_SUFFIXES) {
			if (lower.endsWith(suffix)) {
				return true;
			}
		}
		return false;
	}

	/** Opens the camera; the photo goes into a new MediaStore entry (or, failing that, comes back as a small bitmap). */
	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (RuntimeException e) {
			photoUri = null;
		}
		if (photoUri != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		if (intent.resolveActivity(getPackageManager()) == null) {
			Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
			discardPhotoEntry();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		startActivityForResult(intent, REQUEST_TAKE_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_TAKE_PHOTO) {
			return;
		}
		String path = resultCode == RESULT_OK ? photoPath(data) : null;
		if (path == null) {
			discardPhotoEntry();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		ImageItem item = new ImageItem();
		item.path = path;
		ArrayList<ImageItem> items = new ArrayList<>();
		items.add(item);
		finishWithItems(items);
	}

	/** The file the camera wrote, or the returned bitmap saved to a file; null if there is no photo. */
	private String photoPath(Intent data) {
		if (photoUri != null) {
			Cursor cursor = null;
			try {
				cursor = getContentResolver().query(photoUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					String path = cursor.getString(0);
					if (path != null && new File(path).length() > 0) {
						return path;
					}
				}
			} catch (RuntimeException e) {
				// falls through to the bitmap in the result
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		Object bitmap = data == null || data.getExtras() == null ? null : data.getExtras().get("data");
		if (!(bitmap instanceof Bitmap)) {
			return null;
		}
		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = getFilesDir();
		}
		dir.mkdirs();
		File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			((Bitmap) bitmap).compress(Bitmap.CompressFormat.JPEG, 95, out);
		} catch (IOException e) {
			return null;
		}
		return file.getAbsolutePath();
	}

	private void discardPhotoEntry() {
		if (photoUri != null) {
			try {
				getContentResolver().delete(photoUri, null, null);
			} catch (RuntimeException e) {
				// nothing to clean up
			}
			photoUri = null;
		}
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Row row = convertView == null ? new Row() : (Row) convertView.getTag();
			File file = images.get(position);
			row.name.setText(file.getName());
			row.check.setChecked(selected.contains(position));
			ImageViews.show(ImageGridActivity.this, file.getAbsolutePath(), row.thumb, thumbSize, thumbSize, false);
			return row.layout;
		}
	}

	private class Row {
		final LinearLayout layout = new LinearLayout(ImageGridActivity.this);
		final ImageView thumb = new ImageView(ImageGridActivity.this);
		final TextView name = new TextView(ImageGridActivity.this);
		final CheckBox check = new CheckBox(ImageGridActivity.this);

		Row() {
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setPadding(dp(8), dp(4), dp(8), dp(4));
			thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
			layout.addView(thumb, new LinearLayout.LayoutParams(thumbSize, thumbSize));
			name.setPadding(dp(8), 0, dp(8), 0);
			layout.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			check.setFocusable(false);
			check.setClickable(false);
			layout.addView(check, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layout.setTag(this);
		}
	}
}
