/*
 * Keeps anti-cheat state in static fields. init stores the reporter, the debug flag and the
 * application context, then starts a background thread that gathers environment flags into
 * sEnvParams and hands them to the reporter. initSMSDK separately creates the ShumeiAntiCheat.
 * Until it has run, the device-id, event and pass-id calls do nothing or return "".
 */
package com.galdetix.anticheatsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.galdetix.anticheatsdk.anticheat.AntiCheat;
import com.galdetix.anticheatsdk.anticheat.shumei.ShumeiAntiCheat;
import com.galdetix.anticheatsdk.virtualapp.VirtualApkChecker;

import java.util.Map;

import org.json.JSONObject;

public class AntiCheatClient {
    private static AntiCheat sAntiCheat;
    private static EventReporter sReporter;
    private static boolean sIsDebug;
    private static VirtualApkChecker sVirtualApkChecker;
    /**
     * Written on the background thread and read through getEnvParams; it stays null until the
     * check reaches it, and also when the context is null.
     */
    private static JSONObject sEnvParams;
    @SuppressLint("StaticFieldLeak")
    private static Context sContext;

    public static void init(boolean isDebug, Context context, EventReporter reporter) {
        sReporter = reporter;
        sIsDebug = isDebug;
        sVirtualApkChecker = VirtualApkChecker.getSingleInstance();
		// The application context is kept rather than the given one; a null context is stored as
		// null, and the background check then does nothing.
		sContext = context != null ? context.getApplicationContext() : null;
        // sContext and sVirtualApkChecker are set before the thread starts, so checkEnvironment
        // sees them.
        checkEnvInBackground();
        Logger.d("init is called");
	}
	
	public static void initSMSDK(Context context) {
        if (context != null) {
            // Each call replaces any earlier instance with a new one.
            sAntiCheat = new ShumeiAntiCheat();
            sAntiCheat.init(context.getApplicationContext());
            Logger.d("init shumei sdk");
        }
	}
	
	public static String getDeviceId() {
        if (sAntiCheat != null) {
            return sAntiCheat.getDeviceId();
        }
        return "";
	}

    public static void onEvent(String eventId, Map<String, String> eventContent) {
        if (sAntiCheat != null) {
            sAntiCheat.onEvent(eventId, eventContent);
        }
    }

    public static void setUserPassId(String username) {
        if (sAntiCheat != null) {
            sAntiCheat.setPassId(username);
        }
    }

    private static void checkEnvInBackground() {
        Thread thread = new Thread("task-get-env-params") {
            @Override
            public void run() {
                super.run();
                AntiCheatClient.checkEnvironment();
            }
        };
        thread.start();
    }

    private static void checkEnvironment() {
        if (sContext != null) {
            Logger.d("checkEnvironment is called");
            long start = System.currentTimeMillis();
            try {
                boolean isVirtualApp = sVirtualApkChecker.check(sContext);
                boolean isXposedApp = XPosedChecker.tryShutdownXposed();
                String opPackage = OpPackageNameChecker.getOpPackageName(sContext);
                sEnvParams = new JSONObject();
                sEnvParams.put("xposed", isXposedApp ? "1" : "0");
                sEnvParams.put("virtualApp", isVirtualApp ? "1" : "0");
                // Flags are stored as the strings "1" and "0", and an empty op package name
                // becomes "unknow".
                sEnvParams.put("opPackageName", TextUtils.isEmpty(opPackage) ? "unknow" : opPackage);
                sEnvParams.put("swipetype", JSONObject.NULL);
                sEnvParams.put("extra", JSONObject.NULL);
                if (sReporter != null) {
                    // The reporter is called on the background thread, not on the caller's thread.
                    sReporter.onReport(sEnvParams);
                }
            } catch (Exception ex) {
                Logger.d("checkEnvironment encounter exception");
                ex.printStackTrace();
            } finally {
                // Logs the elapsed milliseconds even when a check throws.
                Logger.d("check env params take", String.valueOf(System.currentTimeMillis() - start), "ms");
            }
        }
    }

    public static JSONObject getEnvParams() {
        return sEnvParams;
    }

    public static EventReporter getEventReporter() {
        return sReporter;
    }

    public static boolean isDebug() {
        return sIsDebug;
    }

    public static Context getContext() {
        return sContext;
    }
}
