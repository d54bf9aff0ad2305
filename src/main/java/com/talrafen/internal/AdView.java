package com.talrafen.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
	private static final String TAG = "com.talrafen.internal.b";

	protected Context mContext;
	protected Class<?> mAdListenerCla;
	protected Object mAdListenerObj;
	protected boolean mHasCallback = false;

	public AdView(Context context) {
		super(context);
		this.mContext = context;
	}

	public AdView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	class AdLoadCallback implements AdLoadListener {

		@Override
		public void failed() {
			callBackAdFailed("classLoader==null");
		}

		@Override
		public void success() {
			initAd();
		}

	}

	public void callBackAdFailed(String msg) {

	}

	/**
	 * 初始化AdView
	 */
	public void init() {
		AdManager.getInstance().registerListener(mContext, new AdViewListener(this));

		if (AdLoader.classLoader == null) {

			new AdLoader(mContext, new AdLoadCallback());

		} else {
			initAd();
		}
	}

	/**
	 * 初始化广告
	 */
	public void initAd() {

		AdManager.getInstance().initAd(mContext);
	}
}
