/*
 * Implements the task-center H5 bridge calls. Each method parses the page's JSON string with
 * fastjson, acts on it, and replies through the CallBackFunction with a serialized response bean
 * whose code is 200 on success or 400 when parsing or handling throws. Methods that act on the
 * page's controller reach it through a WeakReference and skip the work once it has been collected.
 * When the input is empty, a method leaves the code unset but still replies, if a callback is
 * given.
 */
package com.valtatra.starunion.taskcenterh5;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.valtatra.common.utils.LogUtils2;
import com.valtatra.common.utils.StatisticsUtils;
import com.valtatra.jsbridge.CommonBridgeHandler2;
import com.valtatra.jsbridge.bean.BaseBridgeBean;
import com.valtatra.starunion.reward.RewardUtils;
import com.valtatra.starunion.reward.model.AntiCheatingData;
import com.valtatra.starunion.taskcenter.TaskCenterEvent;
import com.valtatra.starunion.taskcenterh5.bean.CanShowTurntableBean;
import com.valtatra.starunion.taskcenterh5.bean.GetAntiCheatingDataBean;
import com.valtatra.starunion.taskcenterh5.bean.GetStarCommonDataBean;
import com.valtatra.starunion.utils.StarEncryptor;

import java.lang.ref.WeakReference;

public class TaskCenterBridgeHandlerImpl extends CommonBridgeHandler2 implements TaskCenterJsCallbacks {

    /**
     * Weak, so the bridge does not keep the controller alive; each method reads it with get()
     * before use.
     */
    protected WeakReference<TaskCenterWebController> fragmentRef;

    public TaskCenterBridgeHandlerImpl(TaskCenterWebController controller) {
        super(controller);
        this.fragmentRef = new WeakReference<>(controller);
    }

    @Override
    public void getAntiCheatingData(String json, CallBackFunction function) {
        GetAntiCheatingDataBean responseBean = new GetAntiCheatingDataBean();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject params = JSON.parseObject(json);
                if (params != null) {
                    // getIntValue yields 0 when taskId is absent, so a missing id still produces a
                    // data block, just without anti-cheating data.
                    int taskId = params.getIntValue("taskId");

                    GetAntiCheatingDataBean.DataBean data = new GetAntiCheatingDataBean.DataBean();
                    responseBean.data = data;
                    data.taskId = taskId;

                    // Only task 1 gets anti-cheating data: a fixed token plus the current time in
                    // whole seconds. For example, 12345678 ms gives 12345.
                    if (RewardUtils.isPositive(taskId) && taskId == 1) {
                        AntiCheatingData antiCheatingData = new AntiCheatingData();
                        antiCheatingData.token = "qiandao2";
                        antiCheatingData.timestamp = System.currentTimeMillis() / 1000;
                        antiCheatingData.extra = "";

                        data.antiCheating = antiCheatingData;
                    }
                }

                // A null parse result still counts as success, with no data block.
                responseBean.code = 200;
            } catch (Exception e) {
                e.printStackTrace();
                responseBean.code = 400;
            }
        }

        if (function != null) {
            String jsMessage = JSON.toJSONString(responseBean);
            function.onCallBack(jsMessage);
        }
    }

    @Override
    public void onTaskClick(String json, CallBackFunction callback) {
        BaseBridgeBean responseBean = new BaseBridgeBean();

        TaskCenterWebController controller = null;
        if (fragmentRef != null) {
            controller = fragmentRef.get();
        }

        // Both an empty payload and a collected controller skip the dispatch, but a reply is still
        // sent.
        if (!TextUtils.isEmpty(json) && controller != null) {

            try {
                JSONObject params = JSON.parseObject(json);
                if (params != null) {
                    int taskId = params.getIntValue("taskId");
                    String jumpUrl = params.getString("jumpUrl");

                    // onTaskResult itself re-checks fragment and Activity liveness and account
                    // readiness before dispatching.
                    controller.onTaskResult(taskId, jumpUrl);
                }

                responseBean.code = 200;
            } catch (Exception e) {
                e.printStackTrace();
                responseBean.code = 400;
            }

        }

        if (callback != null) {
            String jsMessage = JSON.toJSONString(responseBean);
            callback.onCallBack(jsMessage);
        }
    }

    @Override
    public void canShowTurntable(String json, CallBackFunction function) {
        CanShowTurntableBean responseBean = new CanShowTurntableBean();

        try {
            CanShowTurntableBean.DataBean data = new CanShowTurntableBean.DataBean();
            responseBean.data = data;

            // Always answers 0 and ignores the request payload.
            data.canShow = 0;

            responseBean.code = 200;
        } catch (Exception e) {
            e.printStackTrace();
            responseBean.code = 400;
        }

        if (function != null) {
            String jsMessage = JSON.toJSONString(responseBean);
            function.onCallBack(jsMessage);
        }
    }

    @Override
    public void onCheckInFinished(String json, CallBackFunction function) {
        BaseBridgeBean responseBean = new BaseBridgeBean();

        TaskCenterWebController controller = null;
        if (fragmentRef != null) {
            controller = fragmentRef.get();
        }

        if (!TextUtils.isEmpty(json) && controller != null) {

            try {
                JSONObject params = JSON.parseObject(json);
                if (params != null) {
                    // subCode selects the outcome in onSignInResult. A missing subCode reads as 0
                    // and falls through to the generic failure toast there.
                    int subCode = params.getIntValue("subCode");
                    String subMsg = params.getString("subMsg");

                    controller.onSignInResult(subCode, subMsg);

                }

                responseBean.code = 200;
            } catch (Exception e) {
                e.printStackTrace();
                responseBean.code = 400;
            }

        }

        if (function != null) {
            String jsMessage = JSON.toJSONString(responseBean);
            function.onCallBack(jsMessage);
        }
    }

    @Override
    public void getStarCommonData(String json, CallBackFunction function) {
        final GetStarCommonDataBean responseBean = new GetStarCommonDataBean();

        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject params = JSON.parseObject(json);
                if (params != null) {
                    int taskId = params.getIntValue("taskId");
                    boolean with50Bang = params.getBooleanValue("with50Bang");

                    GetStarCommonDataBean.DataBean data = new GetStarCommonDataBean.DataBean();
                    responseBean.data = data;
                    // The code is set before encrypting so that the asynchronous reply, which
                    // bypasses the shared reply below, already carries 200.
                    responseBean.code = 200;
                    if (with50Bang) {
                        // With with50Bang set, the reply is sent from onEncrypted, and the early
                        // return stops the shared reply below from also firing.
                        StarEncryptor.encrypt(taskId, null, new StarEncryptor.EncryptCallback() {
                            @Override
                            public void onEncrypted(String encryption) {
                                data.encryptText = encryption;
                                if (function != null) {
                                    String jsMessage = JSON.toJSONString(responseBean);
                                    function.onCallBack(jsMessage);
                                }
                            }
                        });
                        return;
                    } else {
                        // Without with50Bang, encryption is synchronous and its result goes out
                        // with the shared reply.
                        String encryption = StarEncryptor.encrypt(taskId, null);
                        data.encryptText = encryption;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                responseBean.code = 400;
            }
        }

        if (function != null) {
            String jsMessage = JSON.toJSONString(responseBean);
            function.onCallBack(jsMessage);
        }
    }

    @Override
    public void onTaskDataUpdated(String json, CallBackFunction function) {
        BaseBridgeBean responseBean = new BaseBridgeBean();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject params = JSON.parseObject(json);
                if (params != null) {
                    String switchData = params.getString("switchData");
                    // A missing or empty switchData is answered with -100 and recorded as a
                    // statistics event instead of being applied.
                    if (!TextUtils.isEmpty(switchData)) {
                        TaskCenterEvent.updateSwitchData(switchData);
                        responseBean.code = 200;
                    } else {
                        responseBean.code = -100;
                        LogUtils2.d("TaskCenterBridgeHandlerImpl", "unsupport 'switchData' on 'jsxOnTaskDataUpdated'");
                        StatisticsUtils.onEvent("js_value_e",      //统计web端错误：switchData缺失
                                "unsupport 'switchData' on 'jsxOnTaskDataUpdated'");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                responseBean.code = 400;
            }
        }

        if (function != null) {
            String jsMessage = JSON.toJSONString(responseBean);
            function.onCallBack(jsMessage);
        }
    }
}
