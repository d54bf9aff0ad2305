package com.valtatra.rule.api;

import com.okhttp.manager.HttpClient2;
import com.okhttp.manager.callback.BaseCallback;
import com.valtatra.netparams.ApiClient;
import com.valtatra.rule.model.AdrulesResult;

/**
 * Asks the server for the current rule files (name, version and download URL of each).
 */
public class AdRuleApi {

    public static void requestAdRules(BaseCallback<AdrulesResult> callback) {
        // Sends the shared request parameters, and the parsed result goes to the callback.
        HttpClient2.post("http://api.example/SearchApi/adRule/index", ApiClient.buildCommonParams(), callback);
    }
}
