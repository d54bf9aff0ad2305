/*
 * Runs the main feedback screen: a list of existing feedback items with a header form for writing
 * new feedback and attaching up to four images. Startup opens the request queue, restores any
 * cached page into the list, binds the header views and requests page 0, which replaces cached
 * rows once it arrives. Picked images come back through onActivityResult, are prepared by a
 * background task, and are uploaded when MSG_START_UPLOAD_IMAGE is handled; upload callbacks
 * report through updateUploadState, and refreshes are batched through scheduleRefresh.
 * commitFeedback is refused while any image is still waiting or uploading, and a successful commit
 * clears the form and reloads the list from page 0.
 */
package com.welvalor.sdk.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvalor.sdk.AppConfig;
import com.welvalor.sdk.R;
import com.welvalor.sdk.adapter.FeedbackAdapter;
import com.welvalor.sdk.api.FeedbackApi;
import com.welvalor.sdk.app.FeedbackBaseActivity;
import com.welvalor.sdk.cache.CacheHelper;
import com.welvalor.sdk.image.loader.ImageLoader;
import com.welvalor.sdk.image.option.DisplayOptions;
import com.welvalor.sdk.model.FeedbackPage;
import com.welvalor.sdk.model.ImageItem;
import com.welvalor.sdk.util.NetworkUtil;
import com.welvalor.sdk.widget.DropDownListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 问题与反馈的主界面Activity
 *
 */
public class FeedbackMainActivity extends FeedbackBaseActivity {

	/**
	 * 消息：开始上传图片
	 */
	private static final int MSG_START_UPLOAD_IMAGE = 8194;


	/**
	 * 消息：刷新图片展示
	 */
	private static final int MSG_REFRESH_IMAGE = 8193;

	/**
	 * 图片上传失败的原因
	 */
	private String uploadFailedTip;

	/**
	 * 当前加载的页码
	 */
	int page;

	/**
	 * 标记是否从缓存中读取的数据
	 */
	private boolean fromCache;

	/**
	 * 反馈列表
	 */
	private List feedbackList;
	private FeedbackAdapter adapter;

	/**
	 * 弹出键盘后列表滚动位置系数
	 */
	private int scrollOffset;


	/**
	 * 上传图片文字
	 */
	private TextView uploadCountTextView;

	/**
	 * 展示4张图片的容器，数量始终是4个或4个以内
	 */
	private ArrayList imageViews;

	/**
	 * 用户已经选择的图片
	 */
	ArrayList selectedImages;

	/**
	 * 应用配置信息
	 */
	private AppConfig config;

	/**
	 * QQ反馈群号
	 */
	String qqNumber;

	/**
	 * 问题与反馈的descriptionText
	 */
	String secondaryTitle;

	/**
	 * 问题来源
	 */
	private String from;

	/**
	 * 备注信息
	 */
	private String memo;

	/**
	 * 下拉列表
	 */
	DropDownListView listView;

	/**
	 * 文本输入框
	 */
	EditText contentEdit;

	/**
	 * 联系方式输入框
	 */
	EditText contactEdit;

	/**
	 * 提示文本
	 */
	TextView tipsTextView;

	/**
	 * QQ联系方式
	 */
	private TextView qqNumberTextView;

	private View contactLayout;

	/**
	 * 提交按钮
	 */
	private View commitButton;

	/**
	 * 联系方式、提交按钮分隔线
	 */
	private View contactDivider;

	/**
	 * 菜单状态拐点
	 */
	private ImageView menuIndicator;

	/**
	 * Fills the tips format string with the current and maximum counts; bindViews calls it with 0
	 * and 200 before any text is typed.
	 */
	void setTipsText(int currentCount, int maxCount) {
		if (tipsTextView != null) {
			String format = getString(R.string.feedback_q_and_a_content_tips_html_text);
			String html = String.format(Locale.getDefault(), format, currentCount, maxCount);
			tipsTextView.setText(html);
		}
	}

	/**
	 * 添加一张图片
	 */
	private View.OnClickListener imageClickListener = new AddImageClickListener(this);

	/**
	 * 移除一张图片
	 *
	 * @param id
	 */
	void removeImage(long id) {
		// Nothing to remove from an empty selection, so the count label is left unchanged as well.
		if (selectedImages == null || selectedImages.size() <= 0) {
			return;
		}
		Iterator iterator = selectedImages.iterator();
		while (iterator.hasNext()) {
			ImageItem imageItem = (ImageItem) iterator.next();
			if (imageItem.getId() == id) {
				// Removing through the list while iterating is only safe here because the loop
				// breaks right after the removal.
				selectedImages.remove(imageItem);
				scheduleRefresh();
				break;
			}
		}
		updateImageCount();
	}

	/**
	 * Called with the result of an upload for the image with this id; an empty result marks status
	 * 3 with progress 0, otherwise the result is stored with status 2 and progress 100.
	 */
	void updateUploadState(long id, String result) {
		if (selectedImages == null || selectedImages.size() <= 0) {
			return;
		}
		Iterator iterator = selectedImages.iterator();
		while (iterator.hasNext()) {
			ImageItem imageItem = (ImageItem) iterator.next();
			if (imageItem.getId() == id) {
				int uploadState;
				if (TextUtils.isEmpty(result)) {
					imageItem.setProgress(0);
					uploadState = 3;
				} else {
					imageItem.setUploadResult(result);
					imageItem.setProgress(100);
					uploadState = 2;
				}
				imageItem.setUploadStatus(uploadState);
				// In both outcomes the prepared upload file is deleted and its path cleared, so a
				// later upload of this item falls back to the original path.
				NetworkUtil.deleteFile(imageItem.getUploadPath());
				imageItem.setUploadPath(null);
				scheduleRefresh();
				break;
			}
		}
	}

	/**
	 * 开启图片选择界面
	 */
	public void openImagePicker() {
		// Limits the picker to four images in multi-select mode without a camera, and passes the
		// current selection so it starts pre-checked.
		ImagePicker picker = ImagePicker.create();
		picker.setShowCamera(false);
		picker.setMaxCount(4);
		picker.setMultiMode();
		if (selectedImages != null && selectedImages.size() > 0) {
			picker.setOriginList(selectedImages);
		}
		// Request code 4098 must match the check in onActivityResult.
		picker.start(this, 4098);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker returns its choice under "select_result"; an empty or missing list leaves the
		// current selection untouched.
		if (resultCode == RESULT_OK && requestCode == 4098) {
			ArrayList images = data.getParcelableArrayListExtra("select_result");
			if (images == null || images.size() <= 0) {
				return;
			}
			if (selectedImages != null && selectedImages.size() > 0) {
				Iterator iterator = images.iterator();
				while (iterator.hasNext()) {
					ImageItem item = (ImageItem) iterator.next();
					// Matching relies on ImageItem equality; a re-picked image copies its previous
					// upload state, so an image already uploaded keeps its status.
					int index = selectedImages.indexOf(item);
					if (index >= 0) {
						ImageItem old = (ImageItem) selectedImages.get(index);
						item.copyFrom(old);
					}
				}
			}
			// The returned list replaces the old one, so images unchecked in the picker are
			// dropped before the views refresh and the background task starts.
			selectedImages = images;
			updateImageCount();
			refreshImageViews(false);
			startBackgroundTask();
		}
	}

	/**
	 * 更新图片总数
	 */
	private void updateImageCount() {
		if (uploadCountTextView == null) {
			return;
		}
		int fileCount = selectedImages == null ? 0 : selectedImages.size();
		String format = getString(R.string.feedback_pictures_count_text);
		// Shows the selected count against the fixed maximum of 4, for example 2 of 4.
		String text = String.format(Locale.getDefault(), format, fileCount, 4);
		uploadCountTextView.setText(text);
	}

	private void scheduleRefresh() {
		// Dropping the pending message before posting a new one 500 ms out means several updates
		// in quick succession produce a single refresh.
		removeMessages(MSG_REFRESH_IMAGE);
		sendEmptyMessageDelayed(MSG_REFRESH_IMAGE, 500L);
	}

	/**
	 * 更新单个图片控件状态
	 *
	 * @param imageView
	 * @param index
	 * @param size
	 */
	private void bindImageItem(View imageView, int index, int size, boolean skipReload) {
		// Slots are expected to be containers holding the image, progress and close views;
		// anything else is skipped.
		if (imageView == null || !(imageView instanceof ViewGroup)) {
			return;
		}
		final ImageView image = (ImageView) imageView.findViewById(R.id.feedback_show_image_image);
		ProgressBar progress = (ProgressBar) imageView.findViewById(R.id.feedback_show_image_progress);
		View close = imageView.findViewById(R.id.feedback_show_image_close);
		// With two images selected, slots 0 and 1 show the images, slot 2 becomes the add button
		// and slot 3 is hidden; with four selected there is no add slot.
		if (index < size) {
			/**
			 * 已选择图片，显示图片、状态、进度
			 */
			imageView.setVisibility(View.VISIBLE);
			imageView.setOnClickListener(null);

			ImageItem item = (ImageItem) selectedImages.get(index);
			close.setOnClickListener(new RemoveImageClickListener(this, item.getId()));
			// skipReload avoids reloading the bitmap when only the status overlay needs to change.
			if (!skipReload) {
				DisplayOptions options = new DisplayOptions();
				options.defaultImageRes = R.drawable.feedback_empty_default_image;
				options.errorImageRes = R.drawable.feedback_empty_default_image;
				Uri uri = Uri.fromFile(new File(item.getPath()));
				ImageLoader.getInstance().displayImage(image, uri.toString(), options);
			}

			// The close button is hidden while an image is waiting or uploading, so it cannot be
			// removed mid-upload.
			if (item.isWaitingUpload() || item.isUploading()) {
				/**
				 * 上传中、等待上传
				 */
				progress.setVisibility(View.VISIBLE);
				close.setVisibility(View.INVISIBLE);
				progress.setProgress(item.getProgress());
			} else if (item.isUploadSuccess()) {
				/**
				 * 已上传成功
				 */
				progress.setVisibility(View.INVISIBLE);
				close.setVisibility(View.VISIBLE);
			} else {
				/**
				 * 上传失败
				 */
				progress.setVisibility(View.INVISIBLE);
				close.setVisibility(View.VISIBLE);
				// Any other state is treated as failed, and the picture is replaced by the default
				// image.
				image.setImageResource(R.drawable.feedback_empty_default_image);
			}
		} else {
			if (index == size) {
				/**
				 * 添加图片功能
				 */
				imageView.setVisibility(View.VISIBLE);
				image.setImageDrawable(null);
				progress.setVisibility(View.INVISIBLE);
				close.setVisibility(View.INVISIBLE);

				imageView.setOnClickListener(imageClickListener);
			} else {
				/**
				 * 添加图片功能不可见
				 */
				imageView.setVisibility(View.INVISIBLE);
				imageView.setOnClickListener(null);
			}
			// Slots without an image must not keep a remove listener left over from an earlier
			// binding.
			close.setOnClickListener(null);
		}
	}

	private void refreshImageViews(boolean skipReload) {
		if (imageViews == null || imageViews.size() <= 0) {
			return;
		}
		int size = selectedImages == null ? 0 : selectedImages.size();
		for (int i = 0; i < imageViews.size(); i++) {
			View button = (View) imageViews.get(i);
			bindImageItem(button, i, size, skipReload);
		}
	}

	/**
	 * 在后台线程处理已选择的图片
	 */
	private void startBackgroundTask() {
		// Runs on a new plain thread, so the task must not touch views directly.
		new Thread(new SelectedImagesTask(this)).start();
	}

	/**
	 * 初始化列表头部控件
	 */
	private void bindViews(View root) {
		tipsTextView = (TextView) root.findViewById(R.id.feedback_content_left_tips_text_view);
		contentEdit = (EditText) root.findViewById(R.id.feedback_content_edit_text);

		uploadCountTextView = (TextView) root.findViewById(R.id.feedback_pictures_upload_count_text_view);

		contactEdit = (EditText) root.findViewById(R.id.feedback_contact_edit_text);
		contactLayout = root.findViewById(R.id.feedback_contact_us_layout);
		contactDivider = root.findViewById(R.id.feedback_contact_divider_view);
		qqNumberTextView = (TextView) root.findViewById(R.id.feedback_contact_qq_number_text_view);

		commitButton = root.findViewById(R.id.commit_button);

		// A configured hint wins; otherwise the default hint is built from the configured minimum
		// content length.
		if (!TextUtils.isEmpty(config.getContentHint())) {
			contentEdit.setHint(config.getContentHint());
		} else {
			String hint = getString(R.string.feedback_edit_hint_q_and_a_text, config.getMinContentLength());
			contentEdit.setHint(hint);
		}

		if (!TextUtils.isEmpty(config.getContactHint())) {
			contactEdit.setHint(config.getContactHint());
		}

		contactEdit.setOnFocusChangeListener(new ContactFocusChangeListener(this));

		updateContactView();

		/**
		 * 设置问答框提示
		 */
		setTipsText(0, 200);

		contentEdit.addTextChangedListener(new ContentTextWatcher(this));
		contentEdit.setOnFocusChangeListener(new ContentFocusChangeListener(this));

		commitButton.setOnClickListener(new CommitClickListener(this));

		// Order matters: index i of imageViews is bound to index i of selectedImages.
		imageViews.add(root.findViewById(R.id.feedback_show_image_item_1));
		imageViews.add(root.findViewById(R.id.feedback_show_image_item_2));
		imageViews.add(root.findViewById(R.id.feedback_show_image_item_3));
		imageViews.add(root.findViewById(R.id.feedback_show_image_item_4));

		/**
		 * 已选择图片
		 */
		updateImageCount();
		refreshImageViews(false);
	}

	private void updateContactView() {
		// Without a QQ number the whole contact block and its divider are hidden.
		if (TextUtils.isEmpty(qqNumber)) {
			contactDivider.setVisibility(View.GONE);
			contactLayout.setVisibility(View.GONE);
		} else {
			contactLayout.setVisibility(View.VISIBLE);
			contactDivider.setVisibility(View.VISIBLE);
			contactLayout.findViewById(R.id.feedback_qq_contact_layout).setVisibility(View.VISIBLE);
			qqNumberTextView.setText(getString(R.string.feedback_contact_text, qqNumber));

			contactLayout.findViewById(R.id.feedback_qq_contact_layout).setOnClickListener(new QqContactClickListener(this));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_main);

		// The request queue is opened before loadList sends its first request and closed again in
		// onDestroy.
		setupActivity(this);
		setMaskingView(findViewById(R.id.feedback_masking_view));

		com.welvalor.sdk.volley.FeedbackRequestQueue.open(this);
		ImageLoader.getInstance().init(this);

		// initData must run first because bindViews reads config, adapter and imageViews, and
		// initViews must precede loadList, which uses listView.
		initData();
		initViews(savedInstanceState);
		loadList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		/**
		 * 检测用户是否被回复
		 */
		updateReplyIndicator();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		com.welvalor.sdk.volley.FeedbackRequestQueue.close();
	}

	/**
	 * 保存反馈列表
	 */
	void saveCacheKey(String key) {
		if (TextUtils.isEmpty(key)) {
			return;
		}
		CacheHelper.putString(this, "feedback_cache_key", key);
	}

	/**
	 * 读取缓存的反馈列表
	 */
	private FeedbackPage readCache() {
		String key = CacheHelper.getString(this, "feedback_cache_key");
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		return FeedbackPage.parse(key);
	}

	@Override
	protected void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
			case MSG_START_UPLOAD_IMAGE:
				// Both messages are ignored once the activity is no longer alive, since they may
				// arrive after it has been torn down.
				if (!isActivityAlive()) {
					return;
				}
				uploadPendingImages();
				refreshImageViews(false);
				break;
			case MSG_REFRESH_IMAGE:
				if (!isActivityAlive()) {
					return;
				}
				refreshImageViews(false);
				break;
		}
	}

	/**
	 * 从缓存恢复反馈列表
	 */
	private void restoreCache() {
		FeedbackPage page = readCache();
		// Only a successful, non-empty cached page replaces the list, and only then is the list
		// marked as coming from cache.
		if (page != null && page.isSuccess() && page.getList() != null && page.getList().size() > 0) {
			feedbackList.clear();
			feedbackList.addAll(page.getList());

			fromCache = true;
		}
	}

	protected void initData() {
		page = 0;
		feedbackList = new ArrayList<>();
		restoreCache();

		adapter = new FeedbackAdapter(this, feedbackList);
		// Marks this adapter as feeding the main list, as opposed to the user's own list.
		adapter.setMainList(true);

		selectedImages = new ArrayList();
		imageViews = new ArrayList<View>();

		config = AppConfig.getInstance();

		Intent intent = getIntent();
		if (intent != null) {
			from = intent.getStringExtra("extra_from");
			memo = intent.getStringExtra("extra_memo");
		}

		qqNumber = config.getQqNumber();
		secondaryTitle = config.getSecondaryTitle();
	}

	protected void initViews(Bundle savedInstanceState) {
		findViewById(R.id.feedback_top_title_main).setOnClickListener(new MainTitleClickListener(this));

		findViewById(R.id.feedback_top_title_mine).setOnClickListener(new MineTitleClickListener(this));

		listView = (DropDownListView) findViewById(R.id.feedback_content_drop_down_list_view);

		View listHeaderView = getLayoutInflater().inflate(R.layout.feedback_main_header_view, null);
		bindViews(listHeaderView);

		// Bottom loading is manual: MainListBottomListener triggers loads instead of reaching the
		// end of the list.
		listView.setDropDownStyle(false);
		listView.setOnBottomStyle(true);
		listView.setAutoLoadOnBottom(false);

		listView.addHeaderView(listHeaderView);
		listView.setAdapter(adapter);
		listView.setFooterDefaultText(getString(R.string.feedback_load_more_data));
		listView.setFooterNoMoreText(getString(R.string.feedback_no_more_data));

		listView.setOnBottomListener(new MainListBottomListener(this));

		listView.setOnScrollListener(new MainListScrollListener(this));

		menuIndicator = (ImageView) findViewById(R.id.menu_indicator);
	}

	/**
	 * 加载反馈列表
	 */
	protected void loadList() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			listView.onBottomComplete();
			showToast(getString(R.string.feedback_network_disabled));
			return;
		}
		// When page 0 already shows network rows, there is nothing new to fetch; cached rows do
		// not block the request.
		if (page == 0 && feedbackList != null && feedbackList.size() > 0 && !fromCache) {
			showToast(getString(R.string.feedback_no_more_data_text));
			listView.onBottomComplete();
			return;
		}
		// Requests 30 items per page; the response is delivered to onFeedbackLoaded through
		// FeedbackListCallback.
		FeedbackApi.loadFeedbackList(this, page, 30, 4097L, new FeedbackListCallback(this));
	}

	void onFeedbackLoaded(FeedbackPage response) {
		if (response == null || !response.isSuccess()) {
			return;
		}
		if (response.getList() == null || response.getList().size() <= 0) {
			showToast(getString(R.string.feedback_no_more_data_text));
			return;
		}
		// Page 0 replaces the list, dropping cached rows; later pages are appended.
		if (page == 0) {
			feedbackList.clear();
		}
		fromCache = false;
		feedbackList.addAll(response.getList());
		page = response.getPage();

		if (adapter != null) {
			adapter.setData(feedbackList);
		}
	}

	/**
	 * 反馈发布成功后重置输入
	 */
	private void resetState() {
		// Clearing the list and returning to page 0 lets the following loadList pass its early
		// checks and fetch afresh.
		if (selectedImages != null) {
			selectedImages.clear();
		}
		if (feedbackList != null) {
			feedbackList.clear();
			if (adapter != null) {
				adapter.setData(feedbackList);
			}
		}
		page = 0;
		contentEdit.setText("");
		contactEdit.setText("");

		updateImageCount();
		refreshImageViews(true);
	}

	/**
	 * 提交成功后重置界面并刷新列表
	 */
	final void onCommitSuccess() {
		if (isFinishing()) {
			return;
		}
		// The commit time is written to default shared preferences under "feedback_time".
		PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("feedback_time", System.currentTimeMillis()).apply();
		resetState();
		loadList();
		showToast(getString(R.string.feedback_commit_content_success_tips));
	}

	/**
	 * 展示具体的提交错误信息
	 *
	 * @param message
	 */
	final void onCommitFailed(String message) {
		if (TextUtils.isEmpty(message)) {
			message = getString(R.string.feedback_commit_content_failed_text);
		}
		showToast(message);
	}

	/**
	 * 滚动列表使联系方式输入框处于可见位置
	 */
	final void scrollToContactEdit() {
		if (listView != null && contactEdit != null) {
			int listHeight = listView.getMeasuredHeight();
			int editY = (int) contactEdit.getY();
			int editHeight = contactEdit.getMeasuredHeight();
			// Places the contact field 3/5 of the list height above the bottom: with a list of
			// 1000 and a field at y 800 and height 100, distance is 800+100+600-1000 = 500, added
			// to the first child's top.
			scrollOffset = listHeight * 3 / 5;
			int offset;
			// Before the list is measured its height is 0, so the fallback scrolls by half the
			// field's bottom edge instead.
			if (scrollOffset <= 0) {
				int distance = (editY + editHeight) / 2;
				offset = listView.getChildAt(0).getTop() + distance;
			} else {
				int distance = editY + editHeight + scrollOffset - listHeight;
				offset = listView.getChildAt(0).getTop() + distance;
			}
			// Negative offsets are clamped to 0.
			if (offset < 0) {
				offset = 0;
			}
			listView.scrollToOffset(offset);
		}
	}

	/**
	 * 点击自己的反馈
	 */
	final void openMineActivity() {
		Intent toMineIntent = new Intent(Intent.ACTION_VIEW);
		toMineIntent.setClass(this, FeedbackMineActivity.class);
		startActivity(toMineIntent);
	}

	/**
	 * 显示是否有回复
	 */
	private void updateReplyIndicator() {
		boolean showReplyIndicator = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("feedback_reply", false);
		menuIndicator.setVisibility(showReplyIndicator ? View.VISIBLE : View.GONE);
	}

	/**
	 * 隐藏回复拐点
	 */
	final void dismissReplyIndicator() {
		// Clears the stored reply flag as well as the indicator, so onResume does not show it
		// again.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("feedback_reply", false).apply();
		menuIndicator.setVisibility(View.GONE);
	}

	/**
	 * 将图片上传到服务器
	 */
	private void uploadPendingImages() {
		if (selectedImages == null || selectedImages.size() <= 0) {
			return;
		}
		Iterator iterator = selectedImages.iterator();
		while (iterator.hasNext()) {
			ImageItem item = (ImageItem) iterator.next();
			// Only waiting images are started; each is marked status 1 with progress 15 so the bar
			// shows movement before any progress callback.
			if (item.isWaitingUpload()) {
				item.setUploadStatus(1);
				item.setProgress(15);
				String source;
				// Uploads the prepared file when one exists, otherwise the original path, with a
				// failure tip that matches the source used.
				if (TextUtils.isEmpty(item.getUploadPath())) {
					source = item.getPath();
					uploadFailedTip = getString(R.string.feedback_upload_picture_failed_by_unavailable_source);
				} else {
					source = item.getUploadPath();
					uploadFailedTip = getString(R.string.feedback_upload_picture_failed);
				}
				FeedbackApi.uploadImage(this, source, item.getId(), new ImageUploadCallback(this, uploadFailedTip));
			}
		}
	}

	/**
	 * 判断是否有图片没有上传完成
	 */
	private boolean hasUploadingImages() {
		// Checked by commitFeedback so feedback is not sent while any image is waiting or
		// uploading.
		if (selectedImages == null || selectedImages.size() <= 0) {
			return false;
		}
		Iterator iterator = selectedImages.iterator();
		while (iterator.hasNext()) {
			ImageItem item = (ImageItem) iterator.next();
			if (item.isWaitingUpload() || item.isUploading()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 拼装图片ID
	 */
	private String buildImageIds() {
		if (selectedImages == null || selectedImages.size() <= 0) {
			return "";
		}
		String imageIds = "";
		Iterator iterator = selectedImages.iterator();
		while (iterator.hasNext()) {
			ImageItem item = (ImageItem) iterator.next();
			// Joins every selected image's id with commas, for example 12 and 34 give "12,34"; an
			// empty selection gives an empty string.
			imageIds = !TextUtils.isEmpty(imageIds) ? imageIds + "," + String.valueOf(item.getImageId()) : String.valueOf(item.getImageId());
		}
		return imageIds;
	}

	/**
	 * 提交反馈内容
	 */
	final void commitFeedback() {
		/**
		 * 上传中的图片请稍等
		 */
		if (hasUploadingImages()) {
			showToast(getString(R.string.feedback_uploading_images_tips_text));
			return;
		}
		String content = contentEdit.getText().toString();
		// The empty check runs before trimming, so text made only of spaces passes here and is
		// then caught by the length check.
		if (TextUtils.isEmpty(content)) {
			showToast(getString(R.string.feedback_commit_empty_content_tips_text));
			return;
		}
		content = content.trim();
		int minLength = config.getMinContentLength();
		// The configured minimum is capped at 200, for example 300 becomes 200.
		if (minLength > 200) {
			minLength = 200;
		}
		if (content.length() < minLength) {
			showToast(String.format(Locale.getDefault(), getString(R.string.feedback_commit_less_content_tips_text), minLength));
			return;
		}
		String contact = contactEdit.getText().toString();
		contact = contact.trim();
		String pictures = buildImageIds();
		long feedbackTemplateId = 4098L;
		FeedbackApi.commitFeedback(this, feedbackTemplateId, content, contact, memo, pictures, from, new CommitCallback(this));
	}
}
