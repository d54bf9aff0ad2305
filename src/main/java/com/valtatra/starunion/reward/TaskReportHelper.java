/*
 * Sends finish-task requests to one endpoint. Each method asks StarEncryptor to encrypt with a
 * given type. In the encryption callback it builds device parameters, puts the encrypted string
 * under "data" and posts with the caller's callback. Nothing is sent when the callback is null,
 * or, for reportTask, when data is null.
 */
package com.valtatra.starunion.reward;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.okhttp.manager.HttpClient2;
import com.valtatra.netparams.ApiClient;
import com.valtatra.starunion.reward.model.TaskRequestData;
import com.valtatra.starunion.utils.StarEncryptor;

/**
 * 上报领取奖励
 */
public class TaskReportHelper {

	/**
	 * 上报任务完成，加密类型传2
	 * 请求参数为：data
	 */
	public static void reportTask(TaskRequestData data, final Callback callback) {
		if (data == null || callback == null) {
			return;
		}

		// Only reportTask passes caller data: its JSON string is the input encrypted with type 2.
		String rawData = data.toJsonString();

		StarEncryptor.encrypt(2, rawData, new StarEncryptor.EncryptCallback() {
			@Override
			public void onEncrypted(String encryptedData) {
				// Device parameters are built inside the callback, so they reflect the moment
				// encryption finishes, not the moment of the call.
				HttpParams params = ApiClient.buildParamsWithDevice();
				params.put("data", encryptedData);
				HttpClient2.post("https://api.example/SearchApi/apiTask/finishTask", params, callback);
			}
		});

	}

	/**
	 * 加密类型传6
	 * 请求参数为：data
	 */
	public static void reportTaskType6(final Callback callback) {
		if (callback == null) {
			return;
		}

		// No input text is given here; only type 6 is passed.
		StarEncryptor.encrypt(6, null, new StarEncryptor.EncryptCallback() {
			@Override
			public void onEncrypted(String encryptedData) {
				HttpParams params = ApiClient.buildParamsWithDevice();
				params.put("data", encryptedData);
				HttpClient2.post("https://api.example/SearchApi/apiTask/finishTask", params, callback);
			}
		});
	}


	/**
	 * 按 type 指定的加密类型上报，传入的 data 不参与加密
	 * 请求参数为：data
	 * */
	public static void reportTaskWithType(final Callback callback, final int type, final String data) {
		if (callback == null) {
			return;
		}

		StarEncryptor.encrypt(type, null, new StarEncryptor.EncryptCallback() {
			@Override
			public void onEncrypted(String encryptedData) {
				HttpParams params = ApiClient.buildParamsWithDevice();
				params.put("data", encryptedData);
				HttpClient2.post("https://api.example/SearchApi/apiTask/finishTask", params, callback);
			}
		});
	}
}
