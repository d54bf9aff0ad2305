package com.valtatra.rule.adblock;

import android.content.Context;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the ad-block rules off the main thread: one worker runs the rule downloads and the
 * parsing in turn.
 */
public class AdRuleLoader {

    /**
     * A single thread, so queued tasks never overlap and always run in the order they were
     * submitted.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private static boolean loaded;

    /**
     * Queues, once per process, the copy of the bundled rule files (only those not yet in the app's
     * files, so downloaded rules stay) and the parsing of all three.
     */
    public static synchronized void loadOnce(final Context context) {
        // A null context returns without setting loaded, so a later call can still start the load.
        if (loaded || context == null) {
            return;
        }
        // Set under the class lock before the task runs, so a second call cannot queue a second
        // load while the first is still working.
        loaded = true;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                AdBlockManager manager = AdBlockManager.getInstance();
                // Only this file is checked. If it exists, the bundled copy is skipped for all the
                // rule files.
                File rules = context.getFileStreamPath("libadblockrules.txt");
                if (rules == null || !rules.exists()) {
                    manager.loadAssetRules(context);
                }
                manager.loadBlockRules(context);
                manager.loadExtraRules(context);
                manager.loadWhiteDomains(context);
            }
        });
    }
}
