package com.valtatra.dev;

import com.valtatra.dev.server.DevServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the replacement server when the test run starts, before any Robolectric sandbox builds an
 * HTTP client, so that every test's clients go to it (surefire's listener property).
 */
public class DevServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        // Runs once before any test class, so clients built later in each sandbox all reach the
        // server.
        DevServer.start();
    }
}
