package com.pelvivia.internal.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.View;

import com.pelvivia.WlbConfigure;
import com.pelvivia.WlbInfoUtils;
import com.pelvivia.WlbNetMonitor;
import com.pelvivia.WlbPropEvent;
import com.pelvivia.WlbStatistic;
import com.pelvivia.internal.client.ability.IClientImpl;
import com.pelvivia.internal.event.EventFactory;
import com.pelvivia.internal.event.EventJsonData;
import com.pelvivia.util.WlbLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A statistics client: queues events and posts them, with its header, to
 * {@link WlbStatistic#UPLOAD_URL} every {@link WlbConfigure#getSendIntervalSeconds()} seconds,
 * or at once on {@link #sendNow()}. Events that fail to send stay queued.
 */
public class WlbClient implements IClientImpl {

    private static final String TAG = "WlbClient";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One send thread and one HTTP client are shared by every client.
     */
    private static HandlerThread sThread;
    private static Handler sSender;
    private static OkHttpClient sHttp;

    private final Context mContext;
    final String appKey;
    final String projectName;
    private String mVersionName;
    private int mVersionCode;
    private String mChannel;
    private String mPhone;
    private String mPassId;
    private String mHeaderExtend;
    private double mLatitude;
    private double mLongitude;
    private final List<EventJsonData> mQueue = new ArrayList<>();
    private final Map<String, Long> mPageStarts = new HashMap<>();
    /**
     * Guarded by mQueue. It is true while a delayed send is pending.
     */
    private boolean mScheduled;

    private final Runnable mSendTask = new Runnable() {
        @Override
        public void run() {
            flush();
        }
    };

    WlbClient(Context context, String appKey, String projectName, String versionName, int versionCode,
              String channel) {
        // Keeps the application context when there is one, so the client doesn't hold an activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appKey = appKey;
        this.projectName = projectName;
        mVersionName = versionName;
        mVersionCode = versionCode;
        mChannel = channel;
    }

    /** The sending thread's handler (a new thread when the last one has ended). */
    private static synchronized Handler sender() {
        // A thread that has ended is replaced, so sending can resume.
        if (sThread == null || !sThread.isAlive()) {
            sThread = new HandlerThread("wlb-send");
            sThread.start();
            sSender = new Handler(sThread.getLooper());
        }
        return sSender;
    }

    @Override
    public String getVersionName(String defValue) {
        return mVersionName == null ? defValue : mVersionName;
    }

    @Override
    public String getChannel(String defValue) {
        return mChannel == null ? defValue : mChannel;
    }

    @Override
    public void addEvent(EventJsonData event) {
        // Dropped when the commit switch is off; nothing is kept for later.
        if (event == null || !WlbConfigure.isCommitSwitchEnable()) {
            return;
        }
        synchronized (mQueue) {
            mQueue.add(event);
            if (!mScheduled) {
                mScheduled = true;
                // Only the first event after a flush schedules a send, and later ones go with it.
                // The long multiply keeps large intervals from overflowing int; for example, 30 s
                // gives 30,000 ms.
                sender().postDelayed(mSendTask, WlbConfigure.getSendIntervalSeconds() * 1000L);
            }
        }
    }

    @Override
    public void sendNow() {
        // Cancels the pending delayed send and sends at once. mScheduled stays true until flush
        // clears it.
        sender().removeCallbacks(mSendTask);
        sender().post(mSendTask);
    }

    /**
     * Posts the queued events in one request; on failure they are put back at the head.
     */
    void flush() {
        List<EventJsonData> batch;
        synchronized (mQueue) {
            // Cleared first, so events added during the upload schedule the next send.
            mScheduled = false;
            if (mQueue.isEmpty()) {
                return;
            }
            // Copied and cleared under the lock. The upload runs outside it, so addEvent isn't
            // blocked by the network.
            batch = new ArrayList<>(mQueue);
            mQueue.clear();
        }
        boolean sent = false;
        try {
            JSONArray events = new JSONArray();
            for (EventJsonData event : batch) {
                events.put(event.toJson());
            }
            JSONObject body = new JSONObject().put("header", getHeaderInfo()).put("events", events);
            Request request = new Request.Builder().url(WlbStatistic.UPLOAD_URL)
                    .post(RequestBody.create(JSON, body.toString())).build();
            try (Response response = http().newCall(request).execute()) {
                // Only a 2xx answer counts as sent; try-with-resources closes the response.
                sent = response.isSuccessful();
            }
        } catch (Exception e) {
            // Any failure, including building the JSON, keeps the whole batch.
            WlbLogger.t(TAG).e(e, "send error");
        }
        if (!sent) {
            synchronized (mQueue) {
                // Put back at the head to keep the order: a failed batch [a, b] with c arriving
                // meanwhile gives [a, b, c]. No retry is scheduled here; the events go with the
                // next send.
                mQueue.addAll(0, batch);
            }
        }
    }

    /** Made on the first send, so it uses the network settings of that time. */
    private static synchronized OkHttpClient http() {
        if (sHttp == null) {
            sHttp = new OkHttpClient();
        }
        return sHttp;
    }

    /**
     * count is always 1. A missing version becomes "unknown" and a missing channel "".
     */
    private JSONObject countEvent(String eventId) throws Exception {
        return new JSONObject().put("actionID", eventId).put("count", 1)
                .put("version", getVersionName("unknown")).put("timeMills", System.currentTimeMillis())
                .put("channel", getChannel(""));
    }

    @Override
    public void setPhone(String phone) {
        mPhone = phone;
    }

    @Override
    public void setPassId(String passId) {
        mPassId = passId;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void requestLocation(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Uses the last known network fix only. With no fix the location stays as it was, and
            // a missing permission ends in the catch.
            Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                setLocation(location.getLatitude(), location.getLongitude());
            }
        } catch (Throwable e) {
            WlbLogger.t(TAG).w("requestLocation failed");
        }
    }

    @Override
    public void setLocation(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    @Override
    public void setChannel(String channel) {
        mChannel = channel;
    }

    @Override
    public void setHeaderExtend(String headExtend) {
        mHeaderExtend = headExtend;
    }

    @Override
    public void setVersionCode(int versionCode) {
        mVersionCode = versionCode;
    }

    @Override
    public void setVersionName(String versionName) {
        mVersionName = versionName;
    }

    @Override
    public JSONObject getHeaderInfo() {
        // Built on the base header. If uid fails, androidId is not added either.
        JSONObject header = getHeaderInfoWithoutHlguard();
        try {
            header.put("uid", WlbInfoUtils.getWlbUid(mContext, ""));
            header.put("androidId", WlbInfoUtils.getAndroidID(mContext, ""));
        } catch (Exception ignored) {
        }
        return header;
    }

    @Override
    public JSONObject getHeaderInfoWithoutHlguard() {
        JSONObject header = new JSONObject();
        try {
            // put with a null value leaves the key out, and putOpt skips nulls too.
            header.put("appKey", appKey).put("projectName", projectName).put("version", mVersionName)
                    .put("versionCode", mVersionCode).put("channel", mChannel)
                    .put("uuid", WlbInfoUtils.getWlbUUid(mContext, ""))
                    .put("firstChannel", WlbInfoUtils.getFirstInstallChannel(mContext))
                    .putOpt("passId", mPassId).putOpt("phone", mPhone).putOpt("extend", mHeaderExtend);
            // (0, 0) means no location, so it is left out.
            if (mLatitude != 0 || mLongitude != 0) {
                header.put("latitude", mLatitude).put("longitude", mLongitude);
            }
        } catch (Exception ignored) {
        }
        return header;
    }

    @Override
    public JSONObject getCommonMsg() {
        return getHeaderInfo();
    }

    @Override
    public JSONObject getCommonMsgWithoutHlguard() {
        return getHeaderInfoWithoutHlguard();
    }

    @Override
    public void onSdkLaunch() {
        try {
            addEvent(EventFactory.create(EventFactory.TYPE_LAUNCH, countEvent("launch")));
        } catch (Exception e) {
            WlbLogger.t(TAG).e(e, "onSdkLaunch");
        }
    }

    @Override
    public void reportError(String location, Throwable error) {
        reportError(location, Log.getStackTraceString(error));
    }

    @Override
    public void reportError(String location, String error) {
        try {
            addEvent(EventFactory.create(EventFactory.TYPE_ERROR,
                    new JSONObject().put("location", location).put("error", error)
                            .put("timeMills", System.currentTimeMillis())));
        } catch (Exception e) {
            WlbLogger.t(TAG).e(e, "reportError");
        }
    }

    @Override
    public void onSelfDefinedEvent(JSONObject msg) {
        if (msg != null) {
            // A null message sends nothing.
            addEvent(EventFactory.create(EventFactory.TYPE_SELF_DEFINED, msg));
        }
    }

    @Override
    public void onEvent(String eventId) {
        newPropEvent(eventId).send();
    }

    @Override
    public void onClickPosEvent(String eventId, View view, float x, float y) {
        float[] pos = WlbInfoUtils.getClickRelativePos(view, x, y);
        // The coordinates come from WlbInfoUtils relative to the view and are sent as strings.
        newPropEvent(eventId).clickRelativeCoordinate(String.valueOf(pos[0]), String.valueOf(pos[1])).send();
    }

    @Override
    public WlbPropEvent newPropEvent(String eventId) {
        return new WlbPropEvent(this, eventId);
    }

    @Override
    public void onPageStart(String activityName) {
        synchronized (mPageStarts) {
            // A second start for the same name replaces the first.
            mPageStarts.put(activityName, System.currentTimeMillis());
        }
    }

    @Override
    public void onPageEnd(String activityName) {
        Long start;
        synchronized (mPageStarts) {
            start = mPageStarts.remove(activityName);
        }
        // An end with no start records nothing.
        if (start == null) {
            return;
        }
        try {
            long now = System.currentTimeMillis();
            // duration is now minus start, in ms; for example, start 1,000 and now 4,500 give
            // 3,500.
            addEvent(EventFactory.create(EventFactory.TYPE_PAGE, new JSONObject().put("pageName", activityName)
                    .put("startMills", start).put("duration", now - start)));
        } catch (Exception e) {
            WlbLogger.t(TAG).e(e, "onPageEnd");
        }
    }

    @Override
    public WlbNetMonitor newNetMonitor() {
        return new WlbNetMonitor(this);
    }
}
