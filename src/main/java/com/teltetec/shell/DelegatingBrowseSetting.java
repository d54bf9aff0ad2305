/*
 * Wraps a BrowseCustomSettingBuild that may not exist yet. The three overridden setters route to
 * public apply methods. Each apply method calls the delegate at once if it is set, and otherwise
 * posts a runnable through PluginInitManager that checks the delegate again when it runs. The
 * getters read from the delegate and return null while there is none. setDelegate must happen
 * before posted runnables run, or the settings are lost.
 */
package com.teltetec.shell;

import android.support.annotation.NonNull;

import com.common.interactive.api.BrowseCustomSettingBuild;
import com.teltetec.pluginsdk.PluginInitManager;

// Forwards settings to the delegate; while none is set, they are posted to be applied later.
public class DelegatingBrowseSetting extends BrowseCustomSettingBuild {
    /**
     * Stays null until setDelegate is called. It is read both when an apply method is called and
     * again inside each posted runnable.
     */
    private BrowseCustomSettingBuild delegate;

    @Override
    public BrowseCustomSettingBuild setToolbarShowBottom(@NonNull final BookmarksListener listener) {
        // Returns this wrapper rather than anything from the delegate, so chained calls keep going
        // through the wrapper.
        return applyBookmarksListener(listener);
    }

    @Override
    public BrowseCustomSettingBuild setImgOperatorListener(@NonNull final ImgOperatorListener listener) {
        return this.applyImgOperatorListener(listener);
    }

    @Override
    public BrowseCustomSettingBuild setRedirectUrlListener(@NonNull final RedirectUrlListener listener) {
        return this.applyRedirectUrlListener(listener);
    }

    public DelegatingBrowseSetting applyBookmarksListener(@NonNull final BookmarksListener listener) {
        if (delegate != null) {
            delegate.setToolbarShowBottom(listener);
        } else {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // If the delegate is still null when the runnable runs, the listener is
                    // dropped. It is not posted again.
                    if (delegate != null) {
                        delegate.setToolbarShowBottom(listener);
                    }
                }
            };

            PluginInitManager.getInstance().post(runnable);
        }
        return this;
    }

    public DelegatingBrowseSetting applyImgOperatorListener(@NonNull final ImgOperatorListener listener) {
        if (delegate != null) {
            delegate.setImgOperatorListener(listener);
        } else {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.setImgOperatorListener(listener);
                    }
                }
            };

            PluginInitManager.getInstance().post(runnable);
        }

        return this;
    }

    public DelegatingBrowseSetting applyRedirectUrlListener(@NonNull final RedirectUrlListener listener) {
        if (delegate != null) {
            delegate.setRedirectUrlListener(listener);
        } else {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.setRedirectUrlListener(listener);
                    }
                }
            };

            PluginInitManager.getInstance().post(runnable);
        }
        return this;
    }

    /**
     * Does not replay anything itself; only runnables that were already posted apply pending
     * listeners. Listeners already set on an earlier delegate are not carried over to a new one.
     */
    public void setDelegate(BrowseCustomSettingBuild delegate) {
        this.delegate = delegate;
    }

    @Override
    public BookmarksListener getBookmarksListener() {
        // The wrapper keeps no listener of its own, so before a delegate is set this returns null
        // even after applyBookmarksListener was called.
        if (delegate != null) {
            return delegate.getBookmarksListener();
        }
        return null;
    }

    @Override
    public ImgOperatorListener getImgOperatorListener() {
        if (delegate != null) {
            return delegate.getImgOperatorListener();
        }
        return null;
    }

    @Override
    public RedirectUrlListener getRedirectUrlListener() {
        if (delegate != null) {
            return delegate.getRedirectUrlListener();
        }
        return null;
    }
}
