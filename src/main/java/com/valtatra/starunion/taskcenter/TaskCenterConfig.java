/*
 * Supplies fixed task-center settings: tab 1 is the default, and the task types are the single
 * type 2, serialized by fastjson as a JSON array.
 */
package com.valtatra.starunion.taskcenter;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class TaskCenterConfig {

    public static int getDefaultTab() {
        return 1;
    }

    public static String getTaskTypesJson() {
        List<Integer> list = new ArrayList<>();
        list.add(2);
        return JSON.toJSONString(list.toArray());
    }
}
