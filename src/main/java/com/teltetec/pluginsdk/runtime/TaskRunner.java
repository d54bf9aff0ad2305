/*
 * Runs Runnables through an Executor chosen once, when the class initialises. On Android, where
 * android.os.Build loads and SDK_INT is nonzero, the MainThreadTaskRunner subclass posts each task
 * to the main looper's Handler. Otherwise the base class hands tasks to
 * ThreadPools.newShellThreadPool(). Because getExecutor is called again for every execute2, the
 * executor object is fetched or created anew each time.
 */
package com.teltetec.pluginsdk.runtime;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.teltetec.pluginsdk.utils.ThreadPools;

import java.util.concurrent.Executor;

public class TaskRunner {
  /**
   * Built by create() during class initialisation, so the platform check runs only once per class
   * loader.
   */
  private static final TaskRunner instance = create();

  public static TaskRunner getInstance() {
    return instance;
  }

  private static TaskRunner create() {
    try {
      Class.forName("android.os.Build");
      if (Build.VERSION.SDK_INT != 0) {
        return new MainThreadTaskRunner();
      }
    } catch (ClassNotFoundException e) {
      // Not running on Android; fall back to the default executor
    }
    return new TaskRunner();
  }

  public void execute2(Runnable runnable) {
    getExecutor().execute(runnable);
  }

  public Executor getExecutor() {
    return ThreadPools.newShellThreadPool();
  }

  static class MainThreadTaskRunner extends TaskRunner {

    static class HandlerExecutor implements Executor {
      private final Handler handler;

      HandlerExecutor() {
        this.handler = new Handler(Looper.getMainLooper());
      }

      @Override
      public void execute(Runnable runnable) {
        handler.post(runnable);
      }
    }

    @Override
    public Executor getExecutor() {
      // Each call creates a new HandlerExecutor bound to the main looper, so tasks always run on
      // the main thread in the order they were posted.
      return new HandlerExecutor();
    }
  }
}
