/*
 * Helpers for reward tasks: sending a payload's JSON form to statistics reporting, and a
 * positivity check.
 */
package com.valtatra.starunion.reward;

import com.valtatra.common.utils.StatisticsUtils;
import com.valtatra.starunion.reward.model.RewardPayload;

import org.json.JSONObject;

/**
 * 任务内部工具
 */
public class RewardUtils {
	/**
	 * 上报
	 *
	 * @param payload 上报的参数
	 */
	public static void sendRewardPayload(RewardPayload payload) {
		if (payload == null) {
			return;
		}

		// A payload whose toJson yields null is dropped without a report.
		JSONObject object = payload.toJson();
		if (object == null) {
			return;
		}

		StatisticsUtils.report(object);
	}


	/**
	 * 判断是否为正数
	 */
	public static boolean isPositive(int value) {
		return value > 0;
	}
}
