package com.valtatra.starunion.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lzy.okgo.model.Response;
import com.valtatra.starunion.reward.model.StarTaskBean;
import com.valtatra.starunion.taskcenter.TaskCenterManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** RewardDialogs.FinishTaskCallback maps finishTask's subCodes (and the freeze flag) to its callbacks. */
@RunWith(RobolectricTestRunner.class)
public class RewardSubCodeTest {

    /**
     * Returns the callback methods called, in order and comma-joined, so an extra or repeated call
     * makes the string differ.
     */
    private static String outcome(int subCode, int freeze) {
        final List<String> called = new ArrayList<>();
        RewardDialogs.RewardCallback callback = (RewardDialogs.RewardCallback) Proxy.newProxyInstance(
                RewardDialogs.RewardCallback.class.getClassLoader(),
                new Class<?>[]{RewardDialogs.RewardCallback.class},
                (proxy, method, args) -> called.add(method.getName()));
        StarTaskBean bean = new StarTaskBean();
        bean.subCode = subCode;
        bean.data = new StarTaskBean.RewardBean();
        // freeze 1 leaves the result to the subCode. freeze 2 reports onFrozen even for success
        // code 10000.
        bean.data.freeze = freeze;
        bean.data.moreTimes = "2";
        bean.data.maxMoreTimes = "3";
        new RewardDialogs.FinishTaskCallback(2, callback, null)
                .onSuccess(new Response<StarTaskBean>(bean, null, null));
        return String.join(",", called);
    }

    @Test
    public void subCodesReachTheirCallbacks() {
        assertEquals("onSuccess", outcome(10000, 1));
        assertEquals("onNotEligible", outcome(10004, 1));
        assertEquals("onLimitReached", outcome(10007, 1));
        assertEquals("onRetryLater", outcome(10010, 1));
        assertEquals("onCoinLimit", outcome(10011, 1));
        assertEquals("onTaskNotStarted", outcome(10019, 1));
        assertEquals("onOtherFailure", outcome(10099, 1));
        // Unknown codes, 500 included, fall through to onOtherFailure.
        assertEquals("onOtherFailure", outcome(500, 1));
        assertEquals("onFrozen", outcome(10000, 2));
        assertEquals("onFrozen", outcome(10016, 1));
        // A frozen result leaves the shared task centre not ready. markFrozen(false) undoes that
        // for the code that runs after.
        assertFalse(TaskCenterManager.getInstance().isReady());
        TaskCenterManager.getInstance().markFrozen(false);

        final List<String> called = new ArrayList<>();
        RewardDialogs.RewardCallback callback = (RewardDialogs.RewardCallback) Proxy.newProxyInstance(
                RewardDialogs.RewardCallback.class.getClassLoader(),
                new Class<?>[]{RewardDialogs.RewardCallback.class},
                (proxy, method, args) -> called.add(method.getName()));
        // A response without a body calls onNoData and nothing else.
        new RewardDialogs.FinishTaskCallback(2, callback, null).onSuccess(new Response<StarTaskBean>(null, null, null));
        assertEquals("[onNoData]", called.toString());
    }
}
