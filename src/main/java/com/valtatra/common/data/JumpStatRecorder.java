package com.valtatra.common.data;

import com.valtatra.common.data.model.JumpAppInfoModel;
import com.valtatra.common.utils.StatisticsUtils;

/**
 * Counts app-jump decisions as statistics events: source 0 = the user's answer in the prompt,
 * 1 = a rule or record that allows, 2 = one that blocks.
 */
public final class JumpStatRecorder {

    private JumpStatRecorder() {
    }

    public static void record(JumpAppInfoModel model, int source) {
        if (model == null) {
            return;
        }
        // Any source other than 0 or 1 counts as rule_deny. For example, source 0 with
        // isJumpByUser false gives "app_jump_user_deny".
        String decision = source == 0 ? (model.isJumpByUser ? "user_allow" : "user_deny")
                : source == 1 ? "rule_allow" : "rule_deny";
        StatisticsUtils.onEvent("app_jump_" + decision, model.packageName);
    }
}
