package com.valtatra.starunion.taskcenter;

import com.valtatra.common.INoProGuard;

import java.util.List;

/**
 * Answer of the task-centre list request (apiTaskCenter/index): the tasks with their rules, and
 * the deep links of the withdraw and new-task pages.
 */
public class StarTaskCenterListBean implements INoProGuard {
    /**
     * TaskCenterManager keeps the data only when stat is 1 and data is present.
     */
    public int stat;
    public String msg;
    public StarTaskCenterListData data;

    public static class StarTaskCenterListData implements INoProGuard {
        public String withdrawDeeplink;
        public String newTaskDeeplink;
        public List<TaskInfo> taskList;

        /**
         * One task. taskId is also its type (1 sign-in, 2 search, 6 quiz, ...); jumpType 1 opens
         * the task by id and 2 an app whose package is examUrl.
         */
        public static class TaskInfo implements INoProGuard {
            public int taskId;
            public String title;
            public int jumpType;
            public String examUrl;
            public int isFinished;
            /**
             * For the sign-in task, this counts the days signed in.
             */
            public int finishedDay;
            public int goldCoin;
            public String moreTimes;
            public RuleInfo rules;

            /**
             * When a task pays: isRepeat 2 means once per keyword and day, from holds the source
             * flags it counts from (-1 none), remainTime the seconds to stay, clickNum the clicks
             * needed and maxTotalTime the most seconds of reading that count.
             */
            public static class RuleInfo implements INoProGuard {
                public int isRepeat;
                /**
                 * -1 means no source counts for this task.
                 */
                public int from;
                public int remainTime;
                public int clickNum;
                /**
                 * A value above 0 makes TaskCenterManager.getTaskInfo() take this task as the
                 * reading task; the first such task wins.
                 */
                public int maxTotalTime;
            }
        }
    }
}
