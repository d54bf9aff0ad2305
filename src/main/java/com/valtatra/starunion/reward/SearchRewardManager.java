/*
 * Tracks one search-reward task on a web page. startTask checks that the task can pay out and
 * resets the fields, begin starts a dwell counter that ticks through the message handler, and
 * recordClick counts taps and keeps their relative positions. Once both the task rule's dwell time
 * and its click count are met, submitReward reports the task. FinishTaskCallback then handles the
 * server reply, showing coin UI through RewardListener and recording the keyword in the reward
 * database. The int field state goes 0 after reset, 1 in begin, 2 on submit, 3 when the request
 * starts and 4 in finishTask, and most entry points return early unless state has the value they
 * expect.
 */
package com.valtatra.starunion.reward;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.lzy.okgo.model.Response;
import com.okhttp.manager.callback.BaseCallback;
import com.valtatra.common.account.AccountManager;
import com.valtatra.common.utils.MessageBus;
import com.valtatra.common.utils.MessageBus.BusHandler;
import com.valtatra.common.utils.NumberUtils;
import com.valtatra.common.utils.PreferenceUtils;
import com.valtatra.common.utils.StatisticsUtils;
import com.valtatra.starunion.adswitch.StarSwitchManager;
import com.valtatra.starunion.reward.db.RewardDbManager;
import com.valtatra.starunion.reward.model.FinishTaskPayload;
import com.valtatra.starunion.reward.model.RewardPayload;
import com.valtatra.starunion.reward.model.StarTaskBean;
import com.valtatra.starunion.reward.model.TaskRequestData;
import com.valtatra.starunion.taskcenter.StarTaskCenterListBean;
import com.valtatra.starunion.taskcenter.TaskCenterManager;
import com.valtatra.starunion.userguide.UserGuideManager;
import com.valtatra.webview.WebViewConfig;
import com.pelvivia.WlbInfoUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives handler messages as a MessageBus callback and refresh notices as a registry listener;
 * startTask registers it with RewardListenerRegistry.
 */
public class SearchRewardManager implements MessageBus.MessageCallback, RewardListenerRegistry.RewardListener{
	/**
	 * Built in the constructor with this as callback; message what 0 drives tick, and finishTask,
	 * reset and submitReward cancel the pending tick with removeMessages(0).
	 */
	private BusHandler handler;
    /**
     * Read from preferences once at construction. While true, canStart skips the keyword checks
     * and isTimeReached passes as soon as rule info exists; only clearFirstSearch sets it back to
     * false.
     */
    private boolean mFirstSearch;

    @Override
    public void onRefresh() {
        finishTask();
    }

    /**
     * onShowGuide fires in begin for a logged-in user, onTaskFinish fires from finishTask, and one
     * of the coin callbacks fires after a successful report that paid coins.
     */
    public interface RewardListener {
        void onShowGuide();

        void onTaskFinish();

        void onShowCoinDialog(StarTaskBean.RewardBean data, int type);

        void onShowCoinToast(StarTaskBean.RewardBean data);
    }


    /**
     * Holds the manager only weakly, so a pending request does not keep it alive. Keyword and type
     * are captured at submit time, so the database record uses the values that were reported even
     * if the manager is reset meanwhile.
     */
    public static class FinishTaskCallback extends BaseCallback<StarTaskBean> {

        private WeakReference<SearchRewardManager> controller;
        private RewardPayload payload;
        private int type;
        private String keyword;
        public FinishTaskCallback(SearchRewardManager controller, RewardPayload payload, int type, String key) {
            this.controller = new WeakReference<>(controller);
            this.payload = payload;
            this.type = type;
            this.keyword = key;
        }

        @Override
        public void onSuccess(Response<StarTaskBean> response) {
            super.onSuccess(response);
            if (response == null){
                return;
            }

            StarTaskBean body = response.body();
            if (body == null){
                return;
            }

            // A code other than 10000 is logged twice, once bare and once with task id, code and
            // pass id; processing goes on, so the freeze and blocking checks below still run.
            if (body.subCode != 10000){
                StatisticsUtils.onEvent("finish_task_failed");

                String value = "taskId[%s]_code[%s]_passId[%s]";
                StatisticsUtils.onEvent("finish_task_failed", String.format(
                        value,
                        type,
                        body.subCode,
                        AccountManager.getInstance().getPassId()
                ));
            }


            // Freeze value 2 marks the task center frozen and stops before any reward handling.
            if (body.data != null && body.data.freeze == 2){
                TaskCenterManager.getInstance().markFrozen(true);
                return;
            }

            // A blocking code shows the server's message and skips the rest.
            if (TaskCenterManager.isBlockingCode(body.subCode)) {
                TaskCenterManager.showMessage(body.subMsg);
                return;
            }


            // The counts are normalised here before the data goes to the listener and the task
            // center.
            if (body.data != null){
                body.data.moreTimes = NumberUtils.format(body.data.moreTimes);
                body.data.maxMoreTimes = NumberUtils.format(body.data.maxMoreTimes);
            }

            // Only 10000 grants a reward; 10004 and any other code end with no further action.
            switch (body.subCode) {
                case 10000:
                    RewardUtils.sendRewardPayload(payload);

                    // The payload is sent and the database record written even if the manager has
                    // been collected; only the UI callbacks need the manager.
                    SearchRewardManager manager = controller.get();
                    if (manager != null) {
                        if (body.data != null && body.data.goldCoin > 0) {
                            // The coin dialog appears at most once, while the guide-search flag is
                            // still set, because it clears that flag; later rewards use the toast.
                            if (manager.shouldShowGuideSearch()) {
                                manager.clearGuideSearchFlag();
                                if (manager.listener != null) {
                                    manager.listener.onShowCoinDialog(body.data, type);
                                }
                            } else {
                                if (manager.listener != null) {
                                    manager.listener.onShowCoinToast(body.data);
                                }
                            }

                            // A reward that paid coins ends first-search mode in this manager and
                            // in preferences.
                            if (manager.isFirstSearch()) {
                                manager.clearFirstSearch();
                            }
                        }
                    }
                    // Recording keyword and task id makes later canStart calls reject the same
                    // keyword today unless the task is repeatable.
                    RewardDbManager.getInstance().recordReward(keyword, type);
                    TaskCenterManager.getInstance().updateTaskData(body.data);

                    if (body.data != null){
                        UserGuideManager.getInstance().updateRemainGold(body.data.remainGold);
                    }

                    break;
                case 10004:
                    break;
            }
        }

        @Override
        public void onError(Response<StarTaskBean> response) {
            super.onError(response);
            
        }

        @Override
        public void onStart() {
            super.onStart();
            SearchRewardManager manager = controller.get();
            if (manager != null){
                // State 3 keeps begin, recordClick, tick and submitReward inactive until reset.
                manager.state = 3;
            }
        }
    }

    /**
     * May be null; every call site checks it first.
     */
    private RewardListener listener;

    public void setListener(RewardListener listener) {
        this.listener = listener;
    }

    private boolean running;
    private long startTime;
    /**
     * Raised by one on each tick; the first tick is posted with no delay from begin, so it becomes
     * 1 almost at once.
     */
    private long dwellSeconds;
    /**
     * Bit value from toSourceType, tested against the rule's from mask.
     */
    private int sourceType;
    private String keyword;
    private boolean timeReached;
    private long clickCount;
    /**
     * Each entry is a tap's relative x and y joined by an asterisk; the list goes into the report.
     */
    private List<String> clickPositions = new ArrayList<>();
    private int state = 0;
    /**
     * Set to 2 by reset and to 1 by markFromGuide while tracking; it goes into the finish payload.
     */
    private int entrance;
    private int taskId;

    /**
     * sourceType is assigned after reset because reset zeroes it. A source or task that cannot pay
     * ends any running task instead.
     */
    public void startTask(int sourceType, int taskType) {
        if (!canReward(toSourceType(sourceType), taskType)){
            finishTask();
            return;
        }

        RewardListenerRegistry.register(this);

        reset();

        this.sourceType = toSourceType(sourceType);
    }

    /**
     * Only a task that is running notifies the listener, so a second call does nothing.
     */
    public void finishTask(){
        if (!running){
            return;
        }
        running = false;
        
        if (listener != null){
            listener.onTaskFinish();
        }

        if (state != 4){
            state = 4;
            if (handler != null){
                handler.removeMessages(0);
            }
        }

    }

    /**
     * Brings state back to 0 so begin can run again; mFirstSearch and the listener are kept.
     */
    public void reset() {
        if (handler != null){
            handler.removeMessages(0);
        }

        keyword = null;
        dwellSeconds = 0;
        sourceType = 0;
        startTime = 0;
        entrance = 2;
        taskId = 0;
        timeReached = false;
        state = 0;
        running = false;
        clickCount = 0;
        if (clickPositions != null){
            clickPositions.clear();
        }
    }

    /**
     * Runs only from state 0, so a second call before reset is ignored; startTime is stored in
     * whole seconds.
     */
    public void begin(String trimText, int type) {
        if (state != 0){
            return;
        }

        if (!canStart(trimText, type)){
            finishTask();
            return;
        }

        if (listener != null){
            if (isLoggedIn()){
                listener.onShowGuide();
            }
        }

        running = true;
        state = 1;
        keyword = trimText;
        taskId = type;
        startTime = System.currentTimeMillis() / 1000;
        // Starts the tick chain; tick posts itself again every 1000 ms until the time rule is met.
        if (handler != null){
            handler.sendEmptyMessage(0);
        }
    }

    public SearchRewardManager() {
        handler = new BusHandler(this);
        mFirstSearch = isFirstSearch();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0){
            tick();
        }
    }

    public void markFromGuide() {
        if (state != 1){
            return;
        }

        entrance = 1;
    }

    /**
     * Counts taps only while state is 1. A tap that meets the click rule after the time rule has
     * passed submits at once: with clickNum 3, the third tap after the dwell threshold submits.
     */
    public void recordClick(View root, float x, float y) {
        if (state != 1){
            return;
        }

        clickCount += 1;

        // A position is kept only when the helper returns exactly two values; the count rises
        // either way.
        float[] pos = WlbInfoUtils.getClickRelativePos(root, x, y);
        if (pos != null && pos.length == 2){
            clickPositions.add(pos[0] + "*" + pos[1]);
        }

        if (isClickCountReached(clickCount, taskId) && timeReached){
            submitReward();
        }
    }

    /**
     * With remainTime 10, dwellSeconds reaches 11 on the eleventh tick, the strict greater-than in
     * isTimeReached passes, and ticks stop. If taps are still short, recordClick does the submit
     * later.
     */
    private void tick() {
        if (state != 1){
            return;
        }
        dwellSeconds += 1;

        if (!timeReached && isTimeReached(dwellSeconds, taskId)){
            timeReached = true;
            if (isClickCountReached(clickCount, taskId)){
                submitReward();
            }
        }else if (handler != null){
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    private void submitReward() {
        if (state != 1){
            return;
        }

        // canSubmit checks eligibility and the keyword rules again here, because they may have
        // changed during the dwell.
        if (mFirstSearch || timeReached){
            if (canSubmit(keyword, sourceType, taskId)){
                if (mFirstSearch){
                    // In first-search mode the real dwell may be short, so it is raised to
                    // remainTime + 1, the smallest value isTimeReached accepts, for example 11
                    // when remainTime is 10.
                    updateRemainTime();
                }

                // State 2 stops later taps or ticks from submitting again before the callback's
                // onStart moves it to 3.
                state = 2;
                if (handler != null){
                    handler.removeMessages(0);
                }

                // The report carries keyword, dwell, source bit and tap positions; the payload,
                // with start time, keyword and entrance, is sent only after a successful reply.
                TaskRequestData data = new TaskRequestData(keyword, dwellSeconds, sourceType, clickPositions);
                FinishTaskPayload payload = new FinishTaskPayload(startTime, keyword, entrance);

                TaskReportHelper.reportTask(data, new FinishTaskCallback(SearchRewardManager.this, payload, taskId, keyword));
                StatisticsUtils.onEvent("搜索结果页点击");
            }
        }

    }


    /**
     * Maps WebView source constants to separate bits, 1, 2, 16 and 32, so they can be tested
     * against a rule mask; an unknown source gives 0, which matchesSource rejects.
     */
    private int toSourceType(int bridgeType) {
        if (bridgeType == WebViewConfig.SOURCE_SEARCH) {
            return 1;
        }
        if (bridgeType == WebViewConfig.SOURCE_DETAIL) {
            return 2;
        }
        if (bridgeType == WebViewConfig.SOURCE_NEWS) {
            return 32;
        }
        if (bridgeType == WebViewConfig.SOURCE_VIDEO) {
            return 16;
        }
        return 0;
    }


    private boolean isAdEnabled() {
        return  StarSwitchManager.isSdkAtLeastKitKat();
    }

    private boolean isLoggedIn() {
        return AccountManager.getInstance().isLogin();
    }

    private boolean isTaskCenterReady() {
        return TaskCenterManager.getInstance().isReady();
    }

    private boolean hasTask(int taskId) {
        return TaskCenterManager.getInstance().getTaskInfo(taskId) != null;
    }

    private boolean isKeywordRecorded(String keyword, int taskId){
        return RewardDbManager.getInstance().hasRecord(keyword, taskId);
    }

    private boolean isRepeatTask(int taskId) {
        // isRepeat 2 lets the same keyword earn again on the same day.
        StarTaskCenterListBean.StarTaskCenterListData.TaskInfo.RuleInfo rule = TaskCenterManager.getInstance().getRuleInfo(taskId);
        return rule != null && rule.isRepeat == 2;
    }

    private boolean matchesSource(int sourceType, int taskId) {
        StarTaskCenterListBean.StarTaskCenterListData.TaskInfo.RuleInfo rule = TaskCenterManager.getInstance().getRuleInfo(taskId);
        // rule.from is a bit mask of allowed sources, and from -1 is rejected outright. For
        // example, from 3 accepts search (1) and detail (2), since 3 & 2 == 2, but not news (32).
        return rule != null && (rule.from != -1) && sourceType != 0 && (rule.from & sourceType) == sourceType;
    }

    private boolean isTimeReached(long dwell, int taskId) {
        StarTaskCenterListBean.StarTaskCenterListData.TaskInfo.RuleInfo rule = TaskCenterManager.getInstance().getRuleInfo(taskId);
        return rule != null && (mFirstSearch || dwell > rule.remainTime);
    }

    private boolean isClickCountReached(long times, int taskId) {
        StarTaskCenterListBean.StarTaskCenterListData.TaskInfo.RuleInfo rule = TaskCenterManager.getInstance().getRuleInfo(taskId);
        // A clickNum of 0 or less is met with no taps.
        return rule != null && times >= rule.clickNum;
    }

    private boolean isTaskFinished(int taskId) {
        StarTaskCenterListBean.StarTaskCenterListData.TaskInfo task = TaskCenterManager.getInstance().getTaskInfo(taskId);
        return task != null && task.isFinished == 1;
    }


    /**
     * Evaluates in the order written and stops at the first false, so the task lookups run only
     * when isAdEnabled and login both pass.
     */
    private boolean canReward(int sourceType, int taskType) {
        // Requires the task list held and the account not frozen.
        return isAdEnabled() && isLoggedIn() && hasTask(taskType) && isTaskCenterReady() && !isTaskFinished(taskType) && matchesSource(sourceType, taskType);
    }

    /**
     * Repeats both startup checks at submit time with the stored keyword, source and task id.
     */
    private boolean canSubmit(String keyword, int sourceType, int type) {
        return canReward(sourceType, type) && canStart(keyword, type);
    }

    private boolean canStart(String keyword, int type) {
        // Outside first-search mode, an empty keyword always fails, and a keyword recorded today
        // fails unless the task is repeatable.
        return mFirstSearch || (!TextUtils.isEmpty(keyword) && (isRepeatTask(type) || !isKeywordRecorded(keyword, type)));
    }

    private boolean isFirstSearch() {
        // Also true whenever the user-center flag is set, even after key_first_search_task has
        // been cleared.
        return PreferenceUtils.getBoolean("key_first_search_task", true) || isFromUserCenter();
    }

    public void clearFirstSearch() {
        // Writes the preference only while the cached flag is still true.
        if (mFirstSearch){
            mFirstSearch = false;
            PreferenceUtils.putBoolean("key_first_search_task", false);
        }
    }

    public void clearGuideSearchFlag(){
        PreferenceUtils.putBoolean("key_first_from_guide_search_task", false);
    }

    public boolean shouldShowGuideSearch() {
        // Needs the one-time guide-search flag (default true) and the search-guide flag (default
        // false) both set.
        return PreferenceUtils.getBoolean("key_first_from_guide_search_task", true) &&
                PreferenceUtils.getBoolean("key_show_star_search_guide", false);
    }

    public void clearFirstSearchGuide() {
        PreferenceUtils.putBoolean("sp_key_first_search_guide", false);
    }

    public boolean isFirstSearchGuide(){
        return PreferenceUtils.getBoolean("sp_key_first_search_guide", true);
    }

    public boolean isSearchDetailGuideFirst() {
        return PreferenceUtils.getBoolean("sp_key_search_detail_guide_first", true);
    }

    public boolean isSearchDetailGuideShown() {
        return PreferenceUtils.getBoolean("sp_key_search_detail_guide", false);
    }

    public boolean isKeywordFirstTime() {
        return PreferenceUtils.getBoolean("key_star_search_keyword_first_time", true);
    }

    public boolean isFromUserCenter() {
        return PreferenceUtils.getBoolean("key_star_search_keyword_from_user_center", false);
    }

    private void updateRemainTime(){
        StarTaskCenterListBean.StarTaskCenterListData.TaskInfo.RuleInfo rule = TaskCenterManager.getInstance().getRuleInfo(taskId);
        // Without rule info, dwellSeconds stays as counted.
        if (rule != null){
            dwellSeconds = rule.remainTime + 1;
        }
    }
}
