/*
 * Shows a settings screen with a title bar and one row that opens LogoffActivity. onCreate sets
 * the layout before ButterKnife.bind so the binder can find titlebar and ll_logoff, and configures
 * the title bar only after binding.
 */
package com.valtatra.usercenter.account.ui;

import android.content.Intent;
import android.os.Bundle;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valtatra.R;
import com.valtatra.common.base.SlidingActivity;
import com.valtatra.common.utils.ClickUtils;
import com.valtatra.common.utils.StatisticsUtils;
import com.valtatra.common.widget.TitleBarLayout;

public class OtherActivity extends SlidingActivity {

    @Bind(R.id.titlebar)
    TitleBarLayout mTitleBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other);
        ButterKnife.bind(this);
        setImmersionbar(R.id.immersion_bar_stub);
        mTitleBarLayout.setTitle(R.string.setting_other);
        mTitleBarLayout.setNightMode(false);
    }


    @OnClick(R.id.ll_logoff)
    public void onLogOffClick() {
        // A second guard on top of the binder's debouncing listener: clicks within isFastClick's
        // 200 ms window are ignored.
        if (ClickUtils.isFastClick(200L)) {
            return;
        }
        startActivity(new Intent(this, LogoffActivity.class));
        StatisticsUtils.onEvent("account_other_logout");
    }
}
