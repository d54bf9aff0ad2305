/*
 * Holds the parameters of one ad load request: a user id, a placement id, an integer ad type, a
 * load id and an options map. All fields are set once in the constructor. Only the options map can
 * change, because getOptions creates it if none was supplied.
 */
package com.selmetix.sdk.base.models;

import java.util.HashMap;
import java.util.Map;

public class LoadAdRequest {
    public static final String SPLASH_DISABLE_AD_HIDE = "SPLASH_DISABLE_AD_HIDE";
    public static final String SPLASH_APP_TITLE = "APP_TITLE";
    public static final String SPLASH_APP_DESC = "APP_DESC";
    public static final String SPLASH_FETCH_TIMEOUT = "FETCH_TIMEOUT";
    public static final String REWARD_LAST_CAMPID = "reward_last_campid";
    public static final String REWARD_LAST_CRID = "reward_last_crid";

    private final int mAdtype;

    private final String mUserId;

    // request identifier used to track this request
    private final String mLoadId;

    // options providing optional fields
    private Map<String, Object> mOptions;

    private final String mPlacementId;


    public LoadAdRequest(final String userId,
                         final String placementId,
                         final int adt,
                         final String loadId,
                         final Map<String, Object> options) {
        mUserId = userId;
        mLoadId = loadId;
        mOptions = options;
        mPlacementId = placementId;
        mAdtype = adt;
    }

    public int getAdType() {
        return mAdtype;
    }

    public String getLoadId() {
        return mLoadId;
    }

    /**
     * Never returns null. A null map is replaced by an empty HashMap that is kept, so entries a
     * caller puts into the returned map stay on this request.
     */
    public Map<String, Object> getOptions() {
        if (mOptions == null) {
            mOptions = new HashMap<>();
        }
        return mOptions;
    }

    public String getPlacementId() {
        return mPlacementId;
    }

    public String getUserId() {
        return mUserId;
    }

}
