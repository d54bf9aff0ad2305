package com.valtatra.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/** Main-thread message delivery to a callback that the handler holds weakly. */
public final class MessageBus {

    private MessageBus() {
    }

    /** Receives the messages of a {@link BusHandler}. */
    public interface MessageCallback {
        void handleMessage(Message msg);
    }

    /** A main-thread handler that does not keep its callback alive. */
    public static class BusHandler extends Handler {
        /**
         * A weak reference, so a pending message does not keep its receiver alive.
         */
        private final WeakReference<MessageCallback> callback;

        public BusHandler(MessageCallback callback) {
            // Always bound to the main looper, whatever thread builds the handler.
            super(Looper.getMainLooper());
            this.callback = new WeakReference<>(callback);
        }

        @Override
        public void handleMessage(Message msg) {
            MessageCallback target = callback.get();
            if (target != null) {
                // Messages that arrive after the callback is collected are dropped.
                target.handleMessage(msg);
            }
        }
    }
}
