/*
 * JavaScript bridge for the quiz page, whose bridge name constant is quiz. When the page reports
 * completion, the bridge either confirms at once if task 6 is already finished or reports task 6
 * to the server, and the reply comes back through the RewardCallback field, which turns each
 * outcome into a result code and message. notifyQuizResult escapes the message and evaluates
 * notifyQuizResult(code, 'msg') in the WebView, while back-press and exit requests close the host
 * Activity; WebView and Activity work is posted to the main-thread Handler.
 */
package com.valtatra.starunion.download;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.valtatra.R;
import com.valtatra.common.INoProGuard;
import com.valtatra.common.utils.NetworkUtils2;
import com.valtatra.common.utils.ResourceUtils;
import com.valtatra.common.web.WebViewUtils;
import com.valtatra.starunion.reward.RewardDialogs;
import com.valtatra.starunion.reward.TaskReportHelper;
import com.valtatra.starunion.reward.model.StarTaskBean;
import com.valtatra.starunion.taskcenter.TaskCenterManager;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * 答题页面的JS桥接 提供一个答题完成时的回调
 */

public class StarAnswerGoldImpl implements INoProGuard {

    private Handler mHander;
    /**
     * Held weakly so the bridge does not pin a finished Activity; each Activity lookup rechecks
     * get() for null and isFinishing().
     */
    public WeakReference<Activity> reference;
    public WebView mWebView;

    public static final String STAR_ANSWER_GOLD_BRIGE = "quiz";

    /**
     * 答题失败标识位,通用,其他情况传-1服务返回
     */
    private static final int QUIZ_RESUCE_CODE_ERROR = -1;
    /**
     * 答题成功返回标识为
     */
    private static final int QUIZ_RESUCE_CODE_SUCCESS = 1;
    /**
     * 系统时间不对引起的失败
     */
    private static final int QUIZ_RESUCE_CODE_SYSTEM_TIME_ERROR = -2;

    /**
     * Set once the page calls onNeedInterceptBack and never reset in this class, so from then on
     * back presses go to the page instead of closing the Activity.
     */
    private boolean needInteruptBackEvent = false;
    public StarAnswerGoldImpl(Activity activity, WebView webView) {
        reference = new WeakReference<>(activity);
        mWebView = webView;
        mHander = new Handler(Looper.getMainLooper());
    }

    @JavascriptInterface
    public void onQuizComplete() {
        // A task 6 that is already finished skips the network report and tells the page it
        // succeeded; otherwise an offline device gets the no-network message without any request.
        if (RewardDialogs.isTaskFinished(6)){
            saveAnserSuccess();
        }else {
            if (NetworkUtils2.isNetworkAvailable()) {
                TaskReportHelper.reportTaskType6(new RewardDialogs.FinishTaskCallback(6, callback, null));
            } else {
                notifyQuizResult(QUIZ_RESUCE_CODE_ERROR, ResourceUtils.getString(R.string.star_answer_no_net));
            }
        }

    }

    @JavascriptInterface
    public void onQuizBackConfirmed() {
        exitAnswerGoldPage();
    }

    @JavascriptInterface
    public void onQuizGoToTaskPage() {
        exitAnswerGoldPage();
    }

    private void exitAnswerGoldPage(){
        if (mHander != null){
            mHander.post(exitRunnable);
        }
    }

    private Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            Activity activity = null;
            if (reference != null){
                activity = reference.get();
            }

            if (activity != null && !activity.isFinishing()){
                activity.finish();
            }
        }
    };

    @JavascriptInterface
    public void onNeedInterceptBack(){
        needInteruptBackEvent = true;
    }

    /**
     * With interception on, the page's notifyQuizBackPressed function decides what happens, for
     * example by later calling onQuizBackConfirmed to close; otherwise the Activity finishes at
     * once.
     */
    public void notifyQuizBackPressed(){
        if (needInteruptBackEvent){
            updateWebView("javascript:notifyQuizBackPressed()");
        }else {
            exitAnswerGoldPage();
        }
    }

    public void notifyQuizResult(int resultCode,String resultMsg){
        // Offline state overrides whatever the caller passed, even a success: code 1 becomes -1
        // with the no-network text.
        if (!NetworkUtils2.isNetworkAvailable()){
            resultMsg = ResourceUtils.getString(R.string.star_answer_no_net);
            resultCode = QUIZ_RESUCE_CODE_ERROR;
        }

        // Only code -1 gets the generic failure text when the message is empty.
        if (TextUtils.isEmpty(resultMsg) && (resultCode == QUIZ_RESUCE_CODE_ERROR)){
            resultMsg = ResourceUtils.getString(R.string.star_answer_failed);
        }

        // 转义后再拼入JS的单引号字符串
        if (resultMsg != null){
            resultMsg = resultMsg.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r");
        }

        // Example: code 1 with message it's ok becomes javascript:notifyQuizResult(1, 'it\'s ok');
        // Locale.US keeps %d in ASCII digits whatever the device locale.
        final String webViewKeyWord = String.format(Locale.US, "javascript:notifyQuizResult(%d, '%s')",resultCode,resultMsg);
        updateWebView(webViewKeyWord);
    }

    private void updateWebView(final String webVieKeyWord){
        mHander.post(new Runnable() {
            @Override
            public void run() {
                WebViewUtils.loadJavascript(mWebView,webVieKeyWord);
            }
        });
    }

    /**
     * Maps the task-report reply to the page: the failure hooks pass the server subMsg when it is
     * non-empty, onNotEligible uses code -2 instead of -1, and onStart, onFrozen, onCoinLimit and
     * onTaskNotStarted send nothing to the page.
     */
    private RewardDialogs.RewardCallback callback = new RewardDialogs.RewardCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(StarTaskBean starTaskBean) {
            // A reply whose subCode counts as a reward code but carries no data is treated as a
            // failure, not a success.
            if (starTaskBean == null || (TaskCenterManager.isRewardCode(starTaskBean.subCode) && starTaskBean.data == null)) {
                setAnswerViewFail(QUIZ_RESUCE_CODE_ERROR,null);
                return;
            }
            saveAnserSuccess();
        }

        @Override
        public void onError(com.lzy.okgo.model.Response<StarTaskBean> response) {
            if (response != null && response.body() != null && !TextUtils.isEmpty(response.body().subMsg)) {
                setAnswerViewFail(QUIZ_RESUCE_CODE_ERROR,response.body().subMsg);
            } else {
                setAnswerViewFail(QUIZ_RESUCE_CODE_ERROR,null);
            }

        }

        @Override
        public void onNoData() {
            setAnswerViewFail(QUIZ_RESUCE_CODE_ERROR,null);
        }

        @Override
        public void onFrozen(StarTaskBean bean) {

        }

        @Override
        public void onLimitReached(StarTaskBean starTaskBean) {
            if (starTaskBean != null && !TextUtils.isEmpty(starTaskBean.subMsg)) {
                setAnswerViewFail(QUIZ_RESUCE_CODE_ERROR,starTaskBean.subMsg);
            } else {
                setAnswerViewFail(QUIZ_RESUCE_CODE_ERROR,null);
            }
        }

        @Override
        public void onCoinLimit(StarTaskBean starTaskBean) {

        }

        @Override
        public void onRetryLater(StarTaskBean starTaskBean) {
            if (starTaskBean != null && !TextUtils.isEmpty(starTaskBean.subMsg)) {
                setAnswerViewFail(QUIZ_RESUCE_CODE_ERROR,starTaskBean.subMsg);
            } else {
                setAnswerViewFail(QUIZ_RESUCE_CODE_ERROR,null);
            }
        }

        @Override
        public void onNotEligible(StarTaskBean starTaskBean) {
            if (starTaskBean != null && !TextUtils.isEmpty(starTaskBean.subMsg)) {
                setAnswerViewFail(QUIZ_RESUCE_CODE_SYSTEM_TIME_ERROR,starTaskBean.subMsg);
            } else {
                setAnswerViewFail(QUIZ_RESUCE_CODE_SYSTEM_TIME_ERROR,null);
            }
        }

        @Override
        public void onTaskNotStarted(StarTaskBean starTaskBean) {

        }

        @Override
        public void onOtherFailure(StarTaskBean starTaskBean) {
            if (starTaskBean != null && !TextUtils.isEmpty(starTaskBean.subMsg)) {
                setAnswerViewFail(QUIZ_RESUCE_CODE_ERROR,starTaskBean.subMsg);
            } else {
                setAnswerViewFail(QUIZ_RESUCE_CODE_ERROR,null);
            }
        }
    };

    private void setAnswerViewFail(int failCode,String failMsg) {
        Activity activity = null;
        if (reference != null){
            activity = reference.get();
        }
        // Failures are dropped once the Activity is gone or finishing, so no script is loaded into
        // a page that is being torn down.
        if (activity == null || activity.isFinishing()){
            return;
        }
        notifyQuizResult(failCode,failMsg);
    }

    private void saveAnserSuccess(){
        notifyQuizResult(QUIZ_RESUCE_CODE_SUCCESS,ResourceUtils.getString(R.string.star_answer_success));
    }
}
