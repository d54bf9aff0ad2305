/*
 * Shows a StarUnionFragment built from intent extras, under a title chosen by the open type.
 * onCreate binds views before readIntent, because readIntent sets text on mTitleView; showFragment
 * runs after it because it needs the URL. Both the back button and system back go to the
 * fragment's handleBack when a fragment exists; otherwise the activity finishes.
 */
package com.valtatra.starunion.download.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valtatra.R;
import com.valtatra.common.base.BaseActivity;
import com.valtatra.starunion.download.fragments.StarUnionFragment;

/**
 * 下载页面
 */
public class StarDownloadActivity extends BaseActivity {

    @Bind(R.id.union_app_download_back)
    ImageView mBackBtn;
    @Bind(R.id.tv_star_title)
    TextView mTitleView;

    /**
     * readIntent uses the same extra keys that startStarAppActivity writes, so both must agree.
     */
    public static final String KEY_JUMP_URL = "open_url";
    public static final String KEY_OPEN_TYPE = "open_type";
    public static final String KEY_GET_MONEY = "get_monkey";
    public static final String KEY_PAGE_FROM = "page_from";
    private String url;
    private String openType;
    private String getMoney;
    private String pageFrom;
    /**
     * Either reused from the container or newly created; it stays null when no URL was passed, and
     * then back simply finishes.
     */
    private StarUnionFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_star_app);
        ButterKnife.bind(this);
        readIntent();
        showFragment();
    }

    private void readIntent(){
        Intent intent = getIntent();
        if (intent != null){
            url = intent.getStringExtra(KEY_JUMP_URL);
            openType = intent.getStringExtra(KEY_OPEN_TYPE);
            getMoney = intent.getStringExtra(KEY_GET_MONEY);
            pageFrom = intent.getStringExtra(KEY_PAGE_FROM);

        }

        // Only open type "h5_answer" gets the question title; null or any other value gets the
        // money title.
        if (TextUtils.equals(openType, "h5_answer")) {
            mTitleView.setText(R.string.star_answer_question);
        } else {
            mTitleView.setText(R.string.download_star_app_my_money);
        }

    }

    private void showFragment() {
        // After recreation the fragment manager already holds the fragment, so it is reused
        // instead of adding a second one.
        if (getSupportFragmentManager().findFragmentById(R.id.download_star_app_contrains) instanceof StarUnionFragment){
            fragment = (StarUnionFragment) getSupportFragmentManager().findFragmentById(R.id.download_star_app_contrains);
            return;
        }
        // Without a URL nothing is added and the container stays empty.
        if (!TextUtils.isEmpty(url)){
            if (fragment == null){
                fragment = StarUnionFragment.newInstance(url, getMoney, openType, pageFrom);
            }

            // commitAllowingStateLoss lets the add proceed even if state has already been saved.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.download_star_app_contrains, fragment)
                    .commitAllowingStateLoss();
        }
    }


    @OnClick(R.id.union_app_download_back)
    public void clickBack(){
        // Clicks are ignored while the activity is finishing.
        if (!isFinishing()){
            if (fragment != null){
                fragment.handleBack();
            } else {
                finish();
            }
        }
    }

    // 启动下载页面
    public static void startStarAppActivity(Context context, String openUrl,String getMoney, String openType, String pageFrom){
        // A null context or empty URL starts nothing.
        if (context == null || TextUtils.isEmpty(openUrl)){
            return;
        }
        Intent intent = new Intent(context, StarDownloadActivity.class);
        intent.putExtra(KEY_JUMP_URL, openUrl);
        intent.putExtra(KEY_OPEN_TYPE, openType);
        intent.putExtra(KEY_GET_MONEY, getMoney);
        intent.putExtra(KEY_PAGE_FROM, pageFrom);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 启动下载页面
    public static void startStarAppActivity(Context context, String openUrl,String getMoney, String openType){
        // Same as the five-argument form but without the page-from extra, so pageFrom reads as
        // null.
        if (context == null || TextUtils.isEmpty(openUrl)){
            return;
        }
        Intent intent = new Intent(context, StarDownloadActivity.class);
        intent.putExtra(KEY_JUMP_URL, openUrl);
        intent.putExtra(KEY_OPEN_TYPE, openType);
        intent.putExtra(KEY_GET_MONEY, getMoney);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (fragment != null){
            fragment.handleBack();
        } else {
            finish();
        }
    }
}
