/*
 * Holds calls to a news-page settings builder until the real builder exists. Every interface
 * method checks the delegate field. When it is set, the call goes straight to it. When it is null,
 * the arguments are captured in a Runnable handed to PluginInitManager's pending tasks, and that
 * Runnable reads the field again when it runs. What matters is whether setDelegate happens before
 * or after the manager runs those tasks. Every setter returns the wrapper itself, so a chain of
 * calls keeps going through the same checks.
 */
package com.teltetec.shell;

import com.common.interactive.api.IStarNewsPageSettingsBuild;
import com.teltetec.pluginsdk.PluginInitManager;

import java.util.List;

/**
 * Forwards each setting to the delegate; while no delegate is set, the call is
 * handed to {@link PluginInitManager} as a task that forwards it later.
 */
public class DeferredStarNewsPageSettingsBuild implements IStarNewsPageSettingsBuild {

    /**
     * Read on every call and again inside each queued task, never copied into a local, so a task
     * talks to whatever builder is current when it runs rather than the one present when it was
     * queued.
     */
    private IStarNewsPageSettingsBuild delegate;

    /**
     * Replaces the target with no check. Passing null sends later calls back to the queue path,
     * and a second non-null builder receives any still-pending tasks in place of the first.
     * Nothing here triggers the pending tasks; they reach the builder only when PluginInitManager
     * runs them.
     */
    public void setDelegate(IStarNewsPageSettingsBuild delegate) {
        this.delegate = delegate;
    }

    /**
     * Queued like the setters when no builder exists, so whether it lands after queued settings
     * depends on the order in which PluginInitManager runs its pending tasks. If setDelegate has
     * already been called but the manager has not yet run earlier tasks, this call reaches the
     * builder directly, ahead of those queued settings.
     */
    @Override
    public void build() {
        // Fast path: a builder is present, so the call is synchronous and nothing is queued.
        if (delegate != null) {
            delegate.build();
        } else {
            // Deferred path: the anonymous Runnable is the unit the manager holds, and it carries
            // only what the enclosing method captured.
            PluginInitManager.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    // Second check at run time: if the manager runs the task while the field is
                    // still null, the call is dropped and not queued again, so that setting never
                    // reaches any builder.
                    if (null != delegate) {
                        delegate.build();
                    }
                }
            });
        }
    }

    /**
     * Example: with no builder, setChannelListBgColor(c) queues a task holding c and returns at
     * once. After setDelegate(b) and the manager running its tasks, b.setChannelListBgColor(c)
     * executes with that same value.
     */
    @Override
    public IStarNewsPageSettingsBuild setChannelListBgColor(final String color) {
        if (delegate != null) {
            // The builder's return value is ignored; the caller always gets the wrapper back.
            delegate.setChannelListBgColor(color);
        } else {
            // The parameter is final so the anonymous class can capture it; the value is fixed at
            // call time even though the delegate is looked up later.
            PluginInitManager.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    if (null != delegate) {
                        delegate.setChannelListBgColor(color);
                    }
                }
            });
        }
        // Returning this rather than the builder keeps chained calls on the wrapper, so each later
        // link repeats the null check instead of bypassing it.
        return this;

    }

    @Override
    public IStarNewsPageSettingsBuild setChannelManagerBtnColor(final String color) {
        if (delegate != null) {
            delegate.setChannelManagerBtnColor(color);
        } else {
            PluginInitManager.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    if (null != delegate) {
                        delegate.setChannelManagerBtnColor(color);
                    }
                }
            });
        }
        return this;
    }

    @Override
    public IStarNewsPageSettingsBuild setChannelManagerCompleteBtnColor(final String color) {
        if (delegate != null) {
            delegate.setChannelManagerCompleteBtnColor(color);
        } else {
            PluginInitManager.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    if (null != delegate) {
                        delegate.setChannelManagerCompleteBtnColor(color);
                    }
                }
            });
        }
        return this;
    }

    /**
     * Same shape as the other colour setters; the string passes through untouched, with no parsing
     * or validation here.
     */
    @Override
    public IStarNewsPageSettingsBuild setChannelManagerCurrItemColor(final String color) {
        if (delegate != null) {
            delegate.setChannelManagerCurrItemColor(color);
        } else {
            PluginInitManager.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    if (null != delegate) {
                        delegate.setChannelManagerCurrItemColor(color);
                    }
                }
            });
        }
        return this;
    }

    @Override
    public IStarNewsPageSettingsBuild setChannelManagerEditorBtnColor(final String color) {
        if (delegate != null) {
            delegate.setChannelManagerEditorBtnColor(color);
        } else {
            PluginInitManager.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    if (null != delegate) {
                        delegate.setChannelManagerEditorBtnColor(color);
                    }
                }
            });
        }
        return this;
    }

    /**
     * Refresh colour and refresh margin are separate calls, so with no builder they become two
     * independent tasks.
     */
    @Override
    public IStarNewsPageSettingsBuild setChannelRefreshColor(final String color) {
        if (delegate != null) {
            delegate.setChannelRefreshColor(color);
        } else {
            PluginInitManager.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    if (null != delegate) {
                        delegate.setChannelRefreshColor(color);
                    }
                }
            });
        }
        return this;
    }

    /**
     * Both margins travel in one task, so they reach the builder as a single call. Example:
     * setChannelRefreshMargin(10, 20) made before any builder exists later runs as
     * setChannelRefreshMargin(10, 20) on it, or not at all if the field is still null when the
     * task runs.
     */
    @Override
    public IStarNewsPageSettingsBuild setChannelRefreshMargin(final int left, final int right) {
        if (delegate != null) {
            delegate.setChannelRefreshMargin(left, right);
        } else {
            PluginInitManager.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    if (null != delegate) {
                        delegate.setChannelRefreshMargin(left, right);
                    }
                }
            });
        }
        return this;
    }

    @Override
    public IStarNewsPageSettingsBuild setChannelSelectColor(final String color) {
        if (delegate != null) {
            delegate.setChannelSelectColor(color);
        } else {
            PluginInitManager.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    if (null != delegate) {
                        delegate.setChannelSelectColor(color);
                    }
                }
            });
        }
        return this;
    }

    /**
     * Sizes are primitive ints captured by value, so nothing the caller does afterwards can change
     * a queued size.
     */
    @Override
    public IStarNewsPageSettingsBuild setChannelSelectTextSize(final int size) {
        if (delegate != null) {
            delegate.setChannelSelectTextSize(size);
        } else {
            PluginInitManager.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    if (null != delegate) {
                        delegate.setChannelSelectTextSize(size);
                    }
                }
            });
        }
        return this;
    }

    @Override
    public IStarNewsPageSettingsBuild setChannelTabHeight(final int height) {
        if (delegate != null) {
            delegate.setChannelTabHeight(height);
        } else {
            PluginInitManager.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    if (null != delegate) {
                        delegate.setChannelTabHeight(height);
                    }
                }
            });
        }
        return this;
    }

    /**
     * Boolean flags follow the same path. Calling a flag setter twice before the builder exists
     * queues two tasks; nothing here merges or drops duplicates.
     */
    @Override
    public IStarNewsPageSettingsBuild setChannelTitleBold(final boolean bold) {
        if (delegate != null) {
            delegate.setChannelTitleBold(bold);
        } else {
            PluginInitManager.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    if (null != delegate) {
                        delegate.setChannelTitleBold(bold);
                    }
                }
            });
        }
        return this;
    }

    @Override
    public IStarNewsPageSettingsBuild setChannelUnSelectColor(final String color) {
        if (delegate != null) {
            delegate.setChannelUnSelectColor(color);
        } else {
            PluginInitManager.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    if (null != delegate) {
                        delegate.setChannelUnSelectColor(color);
                    }
                }
            });
        }
        return this;
    }

    @Override
    public IStarNewsPageSettingsBuild setChannelUnSelectTextSize(final int size) {
        if (delegate != null) {
            delegate.setChannelUnSelectTextSize(size);
        } else {
            PluginInitManager.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    if (null != delegate) {
                        delegate.setChannelUnSelectTextSize(size);
                    }
                }
            });
        }
        return this;
    }

    /**
     * Strings are immutable, so the captured name is exactly the one passed at call time.
     */
    @Override
    public IStarNewsPageSettingsBuild setCustomVideoName(final String name) {
        if (delegate != null) {
            delegate.setCustomVideoName(name);
        } else {
            PluginInitManager.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    if (null != delegate) {
                        delegate.setCustomVideoName(name);
                    }
                }
            });
        }
        return this;
    }

    @Override
    public IStarNewsPageSettingsBuild setDetailBackBtnColor(final String color) {
        if (delegate != null) {
            delegate.setDetailBackBtnColor(color);
        } else {
            PluginInitManager.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    if (null != delegate) {
                        delegate.setDetailBackBtnColor(color);
                    }
                }
            });
        }
        return this;
    }

    /**
     * A null name is forwarded or captured as is; this wrapper does not test arguments, only the
     * delegate.
     */
    @Override
    public IStarNewsPageSettingsBuild setDetailTitleName(final String name) {
        if (delegate != null) {
            delegate.setDetailTitleName(name);
        } else {
            PluginInitManager.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    if (null != delegate) {
                        delegate.setDetailTitleName(name);
                    }
                }
            });
        }
        return this;
    }

    @Override
    public IStarNewsPageSettingsBuild setDetailTitleTextColor(final String color) {
        if (delegate != null) {
            delegate.setDetailTitleTextColor(color);
        } else {
            PluginInitManager.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    if (null != delegate) {
                        delegate.setDetailTitleTextColor(color);
                    }
                }
            });
        }
        return this;
    }

    @Override
    public IStarNewsPageSettingsBuild setDetatileTitleBackGroundColor(final String color) {
        if (delegate != null) {
            delegate.setDetatileTitleBackGroundColor(color);
        } else {
            PluginInitManager.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    if (null != delegate) {
                        delegate.setDetatileTitleBackGroundColor(color);
                    }
                }
            });
        }
        return this;
    }

    /**
     * This and setIsAddStatusHeight are separate interface calls, each queued as its own task when
     * no builder exists.
     */
    @Override
    public IStarNewsPageSettingsBuild setIsAddNewsListStatusHeight(final boolean is) {
        if (delegate != null) {
            delegate.setIsAddNewsListStatusHeight(is);
        } else {
            PluginInitManager.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    if (null != delegate) {
                        delegate.setIsAddNewsListStatusHeight(is);
                    }
                }
            });
        }
        return this;
    }

    @Override
    public IStarNewsPageSettingsBuild setIsAddStatusHeight(final boolean is) {
        if (delegate != null) {
            delegate.setIsAddStatusHeight(is);
        } else {
            PluginInitManager.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    if (null != delegate) {
                        delegate.setIsAddStatusHeight(is);
                    }
                }
            });
        }
        return this;
    }

    @Override
    public IStarNewsPageSettingsBuild setIsShowTitle(final boolean is) {
        if (delegate != null) {
            delegate.setIsShowTitle(is);
        } else {
            PluginInitManager.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    if (null != delegate) {
                        delegate.setIsShowTitle(is);
                    }
                }
            });
        }
        return this;
    }

    @Override
    public IStarNewsPageSettingsBuild setNewsListTitleBold(final boolean bold) {
        if (delegate != null) {
            delegate.setNewsListTitleBold(bold);
        } else {
            PluginInitManager.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    if (null != delegate) {
                        delegate.setNewsListTitleBold(bold);
                    }
                }
            });
        }
        return this;
    }

    /**
     * Refresh colour and tip text colour arrive as two independent calls, each with its own null
     * check.
     */
    @Override
    public IStarNewsPageSettingsBuild setNewsRefreshColor(final String color) {
        if (delegate != null) {
            delegate.setNewsRefreshColor(color);
        } else {
            PluginInitManager.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    if (null != delegate) {
                        delegate.setNewsRefreshColor(color);
                    }
                }
            });
        }
        return this;
    }

    @Override
    public IStarNewsPageSettingsBuild setNewsRefreshTipTextColor(final String color) {
        if (delegate != null) {
            delegate.setNewsRefreshTipTextColor(color);
        } else {
            PluginInitManager.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    if (null != delegate) {
                        delegate.setNewsRefreshTipTextColor(color);
                    }
                }
            });
        }
        return this;
    }

    /**
     * Only the list reference is captured, not a copy. Edits the caller makes to that list before
     * the queued task runs are visible to the builder when it runs.
     */
    @Override
    public IStarNewsPageSettingsBuild setShowChannelRefreshButtonMedias(final List<String> medias) {
        if (delegate != null) {
            delegate.setShowChannelRefreshButtonMedias(medias);
        } else {
            PluginInitManager.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    if (null != delegate) {
                        delegate.setShowChannelRefreshButtonMedias(medias);
                    }
                }
            });
        }
        return this;
    }

    @Override
    public IStarNewsPageSettingsBuild setTopBarHeight(final int height) {
        if (delegate != null) {
            delegate.setTopBarHeight(height);
        } else {
            PluginInitManager.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    if (null != delegate) {
                        delegate.setTopBarHeight(height);
                    }
                }
            });
        }
        return this;
    }

    /**
     * Start and end progress colours are set by separate calls. If setDelegate changes the field
     * between their tasks running, they can reach different builders, or one can be dropped.
     */
    @Override
    public IStarNewsPageSettingsBuild setWebProgressEndColor(final String color) {
        if (delegate != null) {
            delegate.setWebProgressEndColor(color);
        } else {
            PluginInitManager.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    if (null != delegate) {
                        delegate.setWebProgressEndColor(color);
                    }
                }
            });
        }
        return this;
    }

    @Override
    public IStarNewsPageSettingsBuild setWebProgressStartColor(final String color) {
        if (delegate != null) {
            delegate.setWebProgressStartColor(color);
        } else {
            PluginInitManager.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    if (null != delegate) {
                        delegate.setWebProgressStartColor(color);
                    }
                }
            });
        }
        return this;
    }

    /**
     * Same deferral as the other size setters; the int is forwarded unchanged.
     */
    @Override
    public IStarNewsPageSettingsBuild setmDetailTitleTextSize(final int size) {
        if (delegate != null) {
            delegate.setmDetailTitleTextSize(size);
        } else {
            PluginInitManager.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    if (null != delegate) {
                        delegate.setmDetailTitleTextSize(size);
                    }
                }
            });
        }
        return this;
    }

    /**
     * Like the other flag setters, a value passed here before setDelegate takes effect only if a
     * builder is present when the manager runs the task.
     */
    @Override
    public IStarNewsPageSettingsBuild setmIsShowMobileDataUsageWarnDialog(
            final boolean isShowMobileDataUsageWarnDialog) {
        if (delegate != null) {
            delegate.setmIsShowMobileDataUsageWarnDialog(isShowMobileDataUsageWarnDialog);
        } else {
            PluginInitManager.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    if (null != delegate) {
                        delegate.setmIsShowMobileDataUsageWarnDialog(isShowMobileDataUsageWarnDialog);
                    }
                }
            });
        }
        return this;
    }

    @Override
    public IStarNewsPageSettingsBuild setmIsShowTabLinePagerIndicator(final boolean tabLinePagerIndicator) {
        if (delegate != null) {
            delegate.setmIsShowTabLinePagerIndicator(tabLinePagerIndicator);
        } else {
            PluginInitManager.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    if (null != delegate) {
                        delegate.setmIsShowTabLinePagerIndicator(tabLinePagerIndicator);
                    }
                }
            });
        }
        return this;
    }

    /**
     * Every method in the class, build included, uses the same check, forward-or-queue shape. A
     * new interface method should follow it with a final parameter, a run-time null recheck and,
     * for setters, a return of this.
     */
    @Override
    public IStarNewsPageSettingsBuild setmTabLinePagerIndicatorColor(final String tabLinePagerIndicatorColor) {
        if (delegate != null) {
            delegate.setmTabLinePagerIndicatorColor(tabLinePagerIndicatorColor);
        } else {
            PluginInitManager.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    if (null != delegate) {
                        delegate.setmTabLinePagerIndicatorColor(tabLinePagerIndicatorColor);
                    }
                }
            });
        }
        return this;
    }
}
