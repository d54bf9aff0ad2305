package com.common.interactive.api;

/** Custom settings of the plug-in's browse page; it holds the listeners the host sets. */
public abstract class BrowseCustomSettingBuild {

    /** The bookmarks entry of the browse page's bottom toolbar. */
    public interface BookmarksListener {
    }

    /** Operations on an image of the browse page. */
    public interface ImgOperatorListener {
    }

    /** Redirects of the browse page's URLs. */
    public interface RedirectUrlListener {
    }

    /**
     * Every setter returns the builder so calls can chain. This one stores the listener that
     * getBookmarksListener returns.
     */
    public abstract BrowseCustomSettingBuild setToolbarShowBottom(BookmarksListener listener);

    public abstract BrowseCustomSettingBuild setImgOperatorListener(ImgOperatorListener listener);

    public abstract BrowseCustomSettingBuild setRedirectUrlListener(RedirectUrlListener listener);

    /**
     * The getters return what the matching setter last stored.
     */
    public abstract BookmarksListener getBookmarksListener();

    public abstract ImgOperatorListener getImgOperatorListener();

    public abstract RedirectUrlListener getRedirectUrlListener();
}
