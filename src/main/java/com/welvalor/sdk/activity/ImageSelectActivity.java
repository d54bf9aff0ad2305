/*
 * Shows a grid of device images for picking, either several up to a limit or a single one, and
 * returns the choice to the caller as a parcelable list under "select_result". readIntent reads
 * the mode, limit and already-picked images and builds the adapter before initViews binds it, so
 * the two must run in that order. Taps arrive through onImageClick, which toggles the selection
 * and then refreshes the commit label and the preview state. Images are loaded by a support loader
 * started with ImageLoaderCallbacks.
 */
package com.welvalor.sdk.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.welvalor.sdk.R;
import com.welvalor.sdk.adapter.ImageSelectAdapter;
import com.welvalor.sdk.adapter.ImageSelectListener;
import com.welvalor.sdk.app.FeedbackBaseActivity;
import com.welvalor.sdk.image.loader.ImageLoader;
import com.welvalor.sdk.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class ImageSelectActivity extends FeedbackBaseActivity
		implements ImageSelectListener{

	/**
	 * 图片列表适配器
	 */
	ImageSelectAdapter adapter;

	/**
	 * Holds the current choice; in single mode it is returned as soon as one image is tapped.
	 */
	ArrayList selectedImages =
			new ArrayList<ImageItem>();

	/**
	 * 是否需要相机模块
	 */
	private boolean showCamera = false;

	/**
	 * 多选或单选
	 */
	private int selectMode = 1;

	private int maxCount = 4;

	private TextView commitView;

	/**
	 * 预览
	 */
	private TextView previewView;

	private GridView gridView;


	/**
	 * Filled in place by refreshSelectedUris, so it stays the same list instance that was given to
	 * PreviewClickListener.
	 */
	private ArrayList selectedUris = new ArrayList<String>();

	private LoaderManager.LoaderCallbacks loaderCallbacks = new ImageLoaderCallbacks(this);

	private void initViews(Bundle savedInstanceState) {
		commitView = (TextView) findViewById(R.id.feedback_select_image_commit);
		previewView = (TextView) findViewById(R.id.feedback_preview_text);
		gridView = (GridView) findViewById(R.id.feedback_select_image_grid_view);

		gridView.setAdapter(adapter);

		findViewById(R.id.feedback_select_image_back).setOnClickListener(new SelectBackClickListener(this));

		// Mode 1 allows several images and shows the commit and preview buttons; other modes hide
		// both.
		if (selectMode == 1) {
			updateCommitButton();

			commitView.setVisibility(View.VISIBLE);
			commitView.setOnClickListener(new SelectCommitClickListener(this));

			previewView.setVisibility(View.VISIBLE);
			updatePreviewButton();

			if (selectedUris == null) {
				previewView.setEnabled(false);
				return;
			}
			previewView.setOnClickListener(new PreviewClickListener(this, this, selectedUris, 0));
		} else {
			commitView.setVisibility(View.GONE);
			previewView.setVisibility(View.GONE);
		}
	}

	private void toggleSelection(ImageItem item) {
		if (item == null) {
			return;
		}
		// Mode 1 toggles membership; mode 0 replaces the selection with the tapped image and
		// finishes at once with RESULT_OK.
		if (selectMode == 1) {
			if (selectedImages.contains(item)) {
				selectedImages.remove(item);
			} else {
				selectedImages.add(item);
			}
		} else if (selectMode == 0) {
			selectedImages.clear();
			selectedImages.add(item);
			Intent data = new Intent();
			data.putParcelableArrayListExtra("select_result", selectedImages);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private void readIntent() {
		Intent intent = getIntent();
		ArrayList originImages = null;
		if (intent != null) {
			showCamera = intent.getBooleanExtra("show_camera", false);
			// Defaults are multi-select, a limit of 4 and no camera when the extras are absent.
			selectMode = intent.getIntExtra("select_count_mode", 1);
			maxCount = intent.getIntExtra("max_select_count", 4);

			originImages = intent.getParcelableArrayListExtra("origin_list");
		}

		adapter = new ImageSelectAdapter(this, showCamera, 3);
		adapter.setOnImageSelectListener(this);

		adapter.setMaxCount(maxCount);
		adapter.setMultiSelect(selectMode == 1);

		// Pre-selected images are copied into the local list and also handed to the adapter so
		// they appear checked.
		if (originImages != null && originImages.size() > 0) {
			selectedImages.clear();
			selectedImages.addAll(originImages);

			adapter.setSelectedImages(originImages);
		}
	}

	@Override
	public void onSelectLimitReached() {
		showToast(String.format(Locale.getDefault(), getString(R.string.feedback_select_tips_text), maxCount));
	}

	@Override
	public void onImageClick(int position, ImageItem item) {
		// When the camera is shown, position 0 is the camera cell rather than an image.
		if (adapter.isShowCamera() && position == 0) {
			openCamera();
			return;
		}
		toggleSelection(item);

		updateCommitButton();
		updatePreviewButton();
	}

	/**
	 * 拍照功能暂未实现
	 */
	private void openCamera() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_image_select);

		setupActivity(this);
		setMaskingView(findViewById(R.id.feedback_masking_view));

		ImageLoader.getInstance().init(this);

		readIntent();
		initViews(savedInstanceState);

		initLoader2();
	}

	/**
	 * 获取已选择的图片对应的绝对路径列表
	 */
	private void refreshSelectedUris() {
		if (selectedImages == null) {
			return;
		}
		selectedUris.clear();

		Iterator<ImageItem> iterator = selectedImages.iterator();
		while (iterator.hasNext()) {
			ImageItem item = iterator.next();
			String path = item.getPath();
			if (!TextUtils.isEmpty(path)) {
				selectedUris.add(Uri.fromFile(new File(path)).toString());
			}
		}
	}

	/**
	 * Start the loader for loading images.
	 */
	private void initLoader2() {
		// Loader id 0 with the shared callbacks; initLoader reuses an existing loader with that id
		// instead of starting a new one.
		getSupportLoaderManager().initLoader(0, null, loaderCallbacks);
	}

	/**
	 * 更新选择的图片数量
	 */
	private void updateCommitButton() {
		if (selectMode == 0) {
			return;
		}
		String commitText = getString(R.string.feedback_select_image_commit_text);
		if (selectedImages == null) {
			commitView.setText(String.format(Locale.getDefault(), commitText, 0, maxCount));
			commitView.setEnabled(false);
			return;
		}
		int count = selectedImages.size();
		// Shows the selected count against the limit, for example 2 of 4, and disables commit when
		// nothing is selected.
		commitView.setText(String.format(Locale.getDefault(), commitText, count, maxCount));

		commitView.setEnabled(count != 0);
	}

	/**
	 * 更新预览控件状态
	 */
	private void updatePreviewButton() {
		// Preview is disabled for an empty selection; otherwise the URI list is rebuilt from the
		// selected paths.
		if (selectedImages == null || selectedImages.size() <= 0) {
			previewView.setEnabled(false);
			return;
		}
		previewView.setEnabled(true);

		refreshSelectedUris();
	}
}
