/*
 * Lists the current user's own feedback page by page, switching between the list and an empty view
 * depending on whether any rows are loaded. onCreate opens the request queue, builds the adapter
 * and list, then loads the first page; the result arrives through MineFeedbackListCallback, and
 * later pages are requested by MineListBottomListener. Loaded pages are always appended and never
 * cleared.
 */
package com.welvalor.sdk.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.welvalor.sdk.R;
import com.welvalor.sdk.adapter.FeedbackAdapter;
import com.welvalor.sdk.api.FeedbackApi;
import com.welvalor.sdk.app.FeedbackBaseActivity;
import com.welvalor.sdk.model.FeedbackPage;
import com.welvalor.sdk.util.NetworkUtil;
import com.welvalor.sdk.widget.DropDownListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户反馈信息界面
 *
 */
public class FeedbackMineActivity extends FeedbackBaseActivity {

	/**
	 * 反馈列表
	 */
	private List feedbackList;

	/**
	 * 用户反馈信息
	 */
	DropDownListView listView;
	private FeedbackAdapter adapter;


	/**
	 * 当前页码
	 */
	private int page;

	/**
	 * 没有反馈时提醒
	 */
	private View emptyView;

	private void initData() {
		page = 0;
		feedbackList = new ArrayList<>();

		adapter = new FeedbackAdapter(this, feedbackList);

		// False marks the adapter as showing the user's own list rather than the main one.
		adapter.setMainList(false);
	}

	private void initViews(Bundle savedInstanceState) {
		listView = (DropDownListView) findViewById(R.id.feedback_content_drop_down_list_view);

		findViewById(R.id.feedback_top_title_main).setOnClickListener(new MineBackClickListener(this));

		listView = (DropDownListView) findViewById(R.id.feedback_content_drop_down_list_view);

		listView.setDropDownStyle(false);
		listView.setOnBottomStyle(true);
		listView.setAutoLoadOnBottom(false);

		listView.setAdapter(adapter);
		// The footer starts with the loading text; onFeedbackLoaded changes it to load-more once
		// rows exist.
		listView.setFooterDefaultText(getString(R.string.feedback_loading_data));
		listView.setFooterNoMoreText(getString(R.string.feedback_no_more_data));

		listView.setOnBottomListener(new MineListBottomListener(this));

		listView.setOnScrollListener(new MineListScrollListener(this));

		emptyView = findViewById(R.id.feedback_mine_feedback_empty_layout);
		emptyView.setVisibility(View.GONE);
	}

	final void loadList() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			listView.onBottomComplete();

            /* Refresh the list and empty view with the data already loaded. */
			onFeedbackLoaded(null);

			// The network toast is shown only after the first page; an offline first load just
			// shows the empty view.
			if (page > 0) {
				showToast(getString(R.string.feedback_network_disabled));
			}
			return;
		}
		if (page == 0 && feedbackList != null && feedbackList.size() > 0) {
            /* Data is already loaded while the page index is still 0. */
			showToast(getString(R.string.feedback_no_more_data_text));
			listView.onBottomComplete();
			return;
		}
		int limit;
		// The first request asks for 5 items and later ones for 30.
		if (feedbackList == null || feedbackList.size() <= 0) {
			limit = 5;
		} else {
			limit = 30;
		}

		FeedbackApi.loadMineFeedbackList(this, page,
				limit, 8194L, new MineFeedbackListCallback(this));
	}

	void onFeedbackLoaded(FeedbackPage feedback) {
		// A failed, null or empty response adds nothing, but the visibility update below still
		// runs, which is how the offline path in loadList refreshes the screen.
		if (feedback != null && feedback.isSuccess() && feedback.getList() != null && feedback.getList().size() > 0) {
			feedbackList.addAll(feedback.getList());
			page = feedback.getPage();
			if (adapter != null) {
				adapter.setData(feedbackList);
			}
		}
		if (feedbackList != null && feedbackList.size() > 0) {
			listView.setFooterDefaultText(getString(R.string.feedback_load_more_data));

			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_mine);

		setupActivity(this);
		setMaskingView(findViewById(R.id.feedback_masking_view));

		com.welvalor.sdk.volley.FeedbackRequestQueue.open(this);

		initData();
		initViews(savedInstanceState);

		loadList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		com.welvalor.sdk.volley.FeedbackRequestQueue.close();
	}

	@Override
	protected void handleMessage(Message message) {
		super.handleMessage(message);
	}
}
