/*
 * Event that pairs an int tag, such as the home-page button click, with an arbitrary payload
 * object.
 */
package com.valtatra.event;

import com.valtatra.common.INoProGuard;

public class HomePageEvent implements INoProGuard {

    public int eventTag;
    public Object eventObj;
    public static final int EVENT_HOME_PAGE_BUTTON_CLICK = 1;      //点击事件

    public HomePageEvent(int tag, Object obj) {
        eventTag = tag;
        eventObj = obj;
    }

}
