package com.valtatra.settings;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.valtatra.R;
import com.valtatra.common.base.SlidingActivity;
import com.valtatra.common.widget.TitleBarLayout;
import com.valtatra.search.hotwords.HotWordsNotifier;

/**
 * Notification settings: switches the notification-bar search widget.
 */
public class MessageManagerActivity extends SlidingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_manager);
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.titlebar);
        titleBar.setTitle(R.string.message_manager_title);
        titleBar.setNightMode(false);
        CompoundButton toggle = (CompoundButton) findViewById(R.id.switch_notification_search);
        // Set before the listener is attached, so showing the saved state does not switch the
        // widget.
        toggle.setChecked(HotWordsNotifier.isNotificationEnabledSaved());
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unlike the saved-state read above, switching needs a context.
                HotWordsNotifier.setNotificationEnabled(MessageManagerActivity.this, isChecked);
            }
        });
    }
}
