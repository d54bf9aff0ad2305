/*
 * Handles the result of a finish-task request and shows reward dialogs. FinishTaskCallback reads
 * the server's subCode and freeze flag, updates TaskCenterManager state and reports statistics. It
 * then routes the result to at most one RewardCallback method. ReadTimeDialog and RewardDialog
 * build their hint text from string resources and color the reward value with a foreground span.
 * RewardDialog chooses its wording from its type and from the current task's finishedDay.
 * isTaskFinished reads the same TaskCenterManager task state.
 */
package com.valtatra.starunion.reward;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.okhttp.manager.callback.BaseCallback;
import com.valtatra.R;
import com.valtatra.common.utils.NumberUtils;
import com.valtatra.common.utils.ResourceUtils;
import com.valtatra.common.utils.StatisticsUtils;
import com.valtatra.helper.IntentNavigator;
import com.valtatra.starunion.reward.model.RewardPayload;
import com.valtatra.starunion.reward.model.StarTaskBean;
import com.valtatra.starunion.taskcenter.StarTaskCenterListBean.StarTaskCenterListData.TaskInfo;
import com.valtatra.starunion.taskcenter.TaskCenterManager;
import com.valtatra.starunion.userguide.UserGuideManager;
import com.valtatra.common.account.AccountManager;

/**
 * Reward task helpers, callbacks and dialogs.
 */
public class RewardDialogs {

	/**
	 * Returns true only when TaskCenterManager has info for taskId and its isFinished flag is 1,
	 * so an unknown id gives false.
	 */
	public static boolean isTaskFinished(int taskId) {
		TaskInfo tempData = TaskCenterManager.getInstance().getTaskInfo(taskId);
		return tempData != null && tempData.isFinished == 1;
	}

	/**
	 * Network callback for the finish-task request that turns each response into one
	 * RewardCallback call; the callback may be null, so every dispatch is guarded.
	 */
	public static class FinishTaskCallback extends BaseCallback<StarTaskBean> {
		private int taskId;
		private RewardCallback callback;
		/**
		 * Reported through RewardUtils.sendRewardPayload only when the request succeeds with
		 * subCode 10000.
		 */
		private RewardPayload rewardModel;

		public FinishTaskCallback(int taskId, RewardCallback callback, RewardPayload rewardModel) {
			this.taskId = taskId;
			this.callback = callback;
			this.rewardModel = rewardModel;
		}

		@Override
		public void onSuccess(Response<StarTaskBean> response) {
			super.onSuccess(response);
			if (response == null) {
				if (callback != null) {
					callback.onNoData();
				}

				return;
			}

			StarTaskBean data = response.body();
			if (data == null) {
				if (callback != null) {
					callback.onNoData();
				}

				return;
			}

			// Any code other than 10000 logs two failure events before the specific handling
			// below: a plain one, and one carrying taskId, the code and the account's pass id.
			// This also happens for the frozen and blocking branches.
			if (data.subCode != 10000) {
				StatisticsUtils.onEvent(new String[]{"finish_task_failed"});
				StatisticsUtils.onEvent("finish_task_failed", String.format("taskId[%s]_code[%s]_passId[%s]", taskId, data.subCode, AccountManager.getInstance().getPassId()));
			}

			// The freeze flag is checked before the code, so freeze == 2 routes to onFrozen
			// whatever subCode is, and it also marks TaskCenterManager as frozen.
			if (data.data != null && data.data.freeze == 2) {
				// account frozen
				TaskCenterManager.getInstance().markFrozen(true);
				if (callback != null) {
					callback.onFrozen(data);
				}

				return;
			}

			// A code TaskCenterManager treats as blocking goes to onOtherFailure here, even if the
			// switch below has its own case for it.
			if (TaskCenterManager.isBlockingCode(data.subCode)) {
				// blocking error code
				if (callback != null) {
					callback.onOtherFailure(data);
				}

				return;
			}

			switch (data.subCode) {
				case 10000:
					// On success the payload is reported first, then remaining gold and the
					// multiplier strings are updated, then task data, and only then is the caller
					// told, so the callback sees normalized values.
					RewardUtils.sendRewardPayload(rewardModel);

					// normalize the multiplier values
					if (data.data != null) {
						UserGuideManager.getInstance().updateRemainGold(data.data.remainGold);
						data.data.moreTimes = NumberUtils.format(data.data.moreTimes);
						data.data.maxMoreTimes = NumberUtils.format(data.data.maxMoreTimes);
					}

					// update task data
					TaskCenterManager.getInstance().updateTaskData(data.data);

					if (callback != null) {
						callback.onSuccess(data);
					}

					break;
				case 10004:
					if (callback != null) {
						callback.onNotEligible(data);
					}

					break;
				case 10007:
					if (callback != null) {
						callback.onLimitReached(data);
					}

					break;
				case 10010:
					if (callback != null) {
						callback.onRetryLater(data);
					}

					break;
				case 10011:
					if (callback != null) {
						callback.onCoinLimit(data);
					}

					break;
				case 10019:
					if (callback != null) {
						callback.onTaskNotStarted(data);
					}

					break;
				// Besides the freeze flag, code 10016 also counts as frozen and marks the manager
				// the same way.
				case 10016:
					TaskCenterManager.getInstance().markFrozen(true);
					if (callback != null) {
						callback.onFrozen(data);
					}

					break;
				// Every code not listed above goes to onOtherFailure.
				default:
					if (callback != null) {
						callback.onOtherFailure(data);
					}

					break;
			}
		}

		@Override
		public void onError(Response<StarTaskBean> response) {
			// An error response skips all subCode handling and is passed unchanged to onError.
			super.onError(response);
			if (callback != null) {
				callback.onError(response);
			}
		}

		@Override
		public void onStart() {
			// Forwards the request start to the callback before any result arrives.
			super.onStart();
			if (callback != null) {
				callback.onStart();
			}
		}
	}

	/********************************* Dialog及其子类定义 *****************************/

	/**
	 * 阅读任务完成，提示累计阅读时长
	 */
	public static class ReadTimeDialog extends Dialog {
		private Context context;
		private String readTime;
		private String highlightValue;
		/**
		 * Multiplier text; empty or "1" means no bonus phrase is shown.
		 */
		private String bonusTimes;

		private ImageView closeButton;
		private ImageView rewardIcon;
		private TextView hintText;
		private Button continueButton;

		/**
		 * The view is built in the constructor from these arguments, and nothing rebinds it later.
		 */
		public ReadTimeDialog(@NonNull Context context, String readTime, String highlightValue, String bonusTimes) {
			super(context, R.style.dialog);

			this.context = context;
			this.readTime = readTime;
			this.highlightValue = highlightValue;
			this.bonusTimes = bonusTimes;

			initView();
		}

		private void initView() {
			View rootView = LayoutInflater.from(context).inflate(R.layout.star_dialog_task_read_time, null);

			rewardIcon = (ImageView) rootView.findViewById(R.id.iv_reward_icon);
			closeButton = (ImageView) rootView.findViewById(R.id.iv_close_btn);
			hintText = (TextView) rootView.findViewById(R.id.tv_hint);
			continueButton = (Button) rootView.findViewById(R.id.iv_do_more_task_btn);

			rewardIcon.setImageResource(R.drawable.star_dialog_reading_half);

			String tempBonusTimes = "";
			// A bonus phrase is added only when bonusTimes is non-empty and not "1". For example,
			// "2" becomes the star_reward_bonus_times_with_x text for 2, while "1" or "" leaves
			// the third format argument empty.
			if (!TextUtils.isEmpty(bonusTimes) && !TextUtils.equals(bonusTimes, "1")) {
				tempBonusTimes = ResourceUtils.getString(R.string.star_reward_bonus_times_with_x, bonusTimes);
			}

			// The arguments fill the read-hint resource in order: read time, highlighted value,
			// bonus phrase.
			String hintString = String.format(ResourceUtils.getString(R.string.star_reward_accumulative_read_hint), readTime, highlightValue, tempBonusTimes);
			SpannableString spannableString = new SpannableString(hintString);
			try {
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResourceUtils.getColor(R.color.star_reward_dialog_highlight_color));
				String value = highlightValue;
				// lastIndexOf colors the final occurrence of the value. If the value is absent,
				// start is -1 and setSpan throws, and the catch leaves the text unstyled; a null
				// highlightValue fails the same way.
				int start = hintString.lastIndexOf(value);
				int end = start + value.length();
				spannableString.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				// The bonus phrase gets its own span only when it was added to the hint.
				if (!TextUtils.isEmpty(tempBonusTimes)) {
					foregroundColorSpan = new ForegroundColorSpan(ResourceUtils.getColor(R.color.star_reward_dialog_highlight_color));
					value = tempBonusTimes;
					start = hintString.lastIndexOf(value);
					end = start + value.length();
					spannableString.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			hintText.setText(spannableString);
			continueButton.setText(ResourceUtils.getString(R.string.star_reward_continue_read));

			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancel();
				}
			});

			// Both the close icon and the continue button only cancel; this dialog reports no
			// close event.
			continueButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancel();
				}
			});

			setContentView(rootView);
			// Outside taps do not dismiss the dialog, but the back key still cancels it.
			setCanceledOnTouchOutside(false);
			setCancelable(true);
		}
	}

	/**
	 * 通用奖励提示框
	 */
	public static class RewardDialog extends Dialog {
		private Context context;
		/**
		 * 1 is the sign-in flow. 2 selects the search task name, 3 and 27 the read task name, and
		 * any other value the default name.
		 */
		private int type;
		private int goldAmount;
		/**
		 * When this is null or lacks either multiplier, the dialog falls back to the default text.
		 */
		private StarTaskBean.RewardBean reward;

		private ImageView closeButton;
		private ImageView rewardIcon;
		private TextView hintText;
		private Button continueButton;

		private LinearLayout goldLayout;
		private TextView coinText;

		/**
		 * Read at click time, so a listener set after construction still receives close events.
		 */
		private OnCloseListener closeListener;

		public RewardDialog(@NonNull Context context, int type, int goldAmount, StarTaskBean.RewardBean reward) {
			super(context, R.style.dialog);

			this.context = context;
			this.type = type;
			this.goldAmount = goldAmount;
			this.reward = reward;

			initView();
		}

		private void initView() {
			View rootView = LayoutInflater.from(context).inflate(R.layout.star_reward_common_dialog, null);

			goldLayout = (LinearLayout) rootView.findViewById(R.id.ll_gold);
			rewardIcon = (ImageView) rootView.findViewById(R.id.iv_reward_icon);
			closeButton = (ImageView) rootView.findViewById(R.id.iv_close_btn);
			coinText = (TextView) rootView.findViewById(R.id.tv_reward_coin);
			hintText = (TextView) rootView.findViewById(R.id.tv_hint);
			continueButton = (Button) rootView.findViewById(R.id.iv_do_more_task_btn);

			// bindReward picks the multiplier wording or the default wording before the listeners
			// are attached.
			bindReward();

			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (closeListener != null) {
						closeListener.onClose();
					}

					cancel();
				}
			});

			// Only for sign-in does the continue button count as a close and notify the listener.
			// For other types it navigates and cancels without calling onClose.
			if (type == 1) {
				// 签到：按钮只关闭对话框
				continueButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (closeListener != null) {
							closeListener.onClose();
						}

						cancel();
					}
				});
			} else {
				// 其它类型：打开任务中心并上报
				continueButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the task center and logs the exposure event; the dialog is
						// cancelled either way.
						if (context != null) {
							IntentNavigator.openTaskCenter();
							StatisticsUtils.onEvent(new String[]{"taskpage_exposure_searchcontinue"});
						}

						cancel();
					}
				});
			}

			setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Only the key-up of back triggers onClose. Returning false keeps the default
					// back handling, which cancels the dialog because it is cancelable.
					if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
						if (closeListener != null) {
							closeListener.onClose();
						}
					}

					return false;
				}
			});
			setContentView(rootView);
			setCanceledOnTouchOutside(false);
			setCancelable(true);
		}

		private void bindReward() {
			goldLayout.setVisibility(View.VISIBLE);
			rewardIcon.setImageResource(R.drawable.star_dialog_reward);
			coinText.setText(ResourceUtils.getString(R.string.star_reward_gold_coin, goldAmount));

			// The multiplier wording needs the reward and both moreTimes and maxMoreTimes
			// non-empty; otherwise the plain wording is used.
			if (reward == null || TextUtils.isEmpty(reward.moreTimes) || TextUtils.isEmpty(reward.maxMoreTimes)) {
				bindDefaultText();
			} else {
				bindMoreTimesText();
			}
		}

		/**
		 * Sign-in gets the sign-in text with an OK button; other types name the task and offer the
		 * do-more-task button.
		 */
		private void bindDefaultText() {
			String string;
			String button;

			if (type == 1) {
				string = ResourceUtils.getString(R.string.star_reward_gain_sign_in_reward);
				button = ResourceUtils.getString(R.string.star_reward_ok);
			} else {
				String taskName;
				if (type == 2) {
					taskName = ResourceUtils.getString(R.string.star_reward_task_name_search);
				} else if (type == 3 || type == 27) {
					taskName = ResourceUtils.getString(R.string.star_reward_task_name_read);
				} else {
					taskName = ResourceUtils.getString(R.string.star_reward_task_name_default);
				}
				string = ResourceUtils.getString(R.string.star_reward_gain_reward, taskName);
				button = ResourceUtils.getString(R.string.star_reward_do_more_task);
			}

			hintText.setText(string);
			continueButton.setText(button);
		}

		private void bindMoreTimesText() {
			// Repeats the bindReward guard, so this method never reads fields of a null reward.
			if (reward == null || TextUtils.isEmpty(reward.moreTimes) || TextUtils.isEmpty(reward.maxMoreTimes)) {
				bindDefaultText();
				return;
			}

			String hintString;
			String buttonString;
			SpannableString spannedString = null;

			TaskInfo taskInfo = TaskCenterManager.getInstance().getCurrentTask();
			int currentDay = 1; // 无任务信息时按第一天处理
			if (taskInfo != null) {
				// finishedDay decides the branches below: above 1 uses moreTimes, while 1 or less
				// uses maxMoreTimes.
				currentDay = taskInfo.finishedDay;
			}
			int color = ResourceUtils.getColor(R.color.star_reward_dialog_highlight_color);
			// Worked case: type 1 with finishedDay 3 shows the n-day sign-in text with 3 and the
			// bonus-times phrase for moreTimes, highlighting that phrase. finishedDay 1 shows the
			// first-day text with maxMoreTimes highlighted as it stands. The button always quotes
			// maxMoreTimes.
			if (type == 1) {
				if (currentDay > 1) {
					String value = ResourceUtils.getString(R.string.star_reward_bonus_times_with_x, reward.moreTimes);
					hintString = ResourceUtils.getString(R.string.star_reward_sign_in_n_day, currentDay, value);

					spannedString = highlightText(hintString, value, color);
				} else {
					String value = reward.maxMoreTimes;
					hintString = ResourceUtils.getString(R.string.star_reward_sign_in_first_day, value);

					spannedString = highlightText(hintString, value, color);
				}

				buttonString = ResourceUtils.getString(R.string.star_reward_sign_in_button, reward.maxMoreTimes);
			} else {
				String taskName;
				if (type == 2) {
					taskName = ResourceUtils.getString(R.string.star_reward_task_name_search);
				} else if (type == 3 || type == 27) {
					taskName = ResourceUtils.getString(R.string.star_reward_task_name_read);
				} else {
					taskName = ResourceUtils.getString(R.string.star_reward_task_name_default);
				}

				// Other types swap which value is wrapped. After day 1, moreTimes is inserted and
				// highlighted as it stands; on day 1, the wrapped maxMoreTimes phrase is inserted
				// and highlighted.
				if (currentDay > 1) {
					String value = reward.moreTimes;
					hintString = ResourceUtils.getString(R.string.star_reward_common_n_day, value, taskName);

					spannedString = highlightText(hintString, value, color);
				} else {
					String value = ResourceUtils.getString(R.string.star_reward_bonus_times_with_x, reward.maxMoreTimes);
					hintString = ResourceUtils.getString(R.string.star_reward_common_first_day, taskName, value);

					spannedString = highlightText(hintString, value, color);
				}

				buttonString = ResourceUtils.getString(R.string.star_reward_do_more_task);
			}

			// highlightText returns null for an empty hint or value, so plain text is the
			// fallback.
			if (spannedString != null) {
				hintText.setText(spannedString);
			} else {
				hintText.setText(hintString);
			}

			continueButton.setText(buttonString);
		}

		public void setOnCloseListener(OnCloseListener listener) {
			this.closeListener = listener;
		}

		/**
		 * 关闭按钮、签到确定按钮或返回键时回调
		 */
		public interface OnCloseListener {
			void onClose();
		}
	}

	/**
	 * 任务完成回调
	 */
	public interface RewardCallback {
		/**
		 * Called from FinishTaskCallback.onStart when the request begins.
		 */
		void onStart();

		/**
		 * Called only for subCode 10000, after the payload is reported and the task data updated,
		 * so data holds normalized multipliers.
		 */
		void onSuccess(StarTaskBean data);

		/**
		 * Receives the error response as it came; no subCode handling ran.
		 */
		void onError(Response<StarTaskBean> response);

		/**
		 * Called when the response or its body was null.
		 */
		void onNoData();

		/**
		 * Called for subCode 10007.
		 */
		void onLimitReached(StarTaskBean data);

		/**
		 * Called for subCode 10010.
		 */
		void onRetryLater(StarTaskBean data);

		/**
		 * Called for subCode 10004.
		 */
		void onNotEligible(StarTaskBean data);

		/**
		 * Called for subCode 10011.
		 */
		void onCoinLimit(StarTaskBean data);

		/**
		 * Called for subCode 10019.
		 */
		void onTaskNotStarted(StarTaskBean data);

		/**
		 * 帐号被冻结
		 */
		void onFrozen(StarTaskBean data);

		/**
		 * 其他错误码或未知错误码
		 */
		void onOtherFailure(StarTaskBean data);
	}

	/**
	 * Returns null when either string is empty, so callers fall back to plain text. Otherwise it
	 * colors the last occurrence of value; if value is absent, the setSpan failure is caught and
	 * the text comes back unstyled.
	 */
	private static SpannableString highlightText(String hintString, String value, int color) {
		if (TextUtils.isEmpty(hintString) || TextUtils.isEmpty(value)) {
			return null;
		}

		SpannableString spannedString = new SpannableString(hintString);
		try {
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);

			String valueBuffer = String.valueOf(value);
			int start = hintString.lastIndexOf(valueBuffer);
			int end = start + valueBuffer.length();
			spannedString.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return spannedString;
	}
}
