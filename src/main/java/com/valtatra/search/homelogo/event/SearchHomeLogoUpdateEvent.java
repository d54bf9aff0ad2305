/*
 * Event posted on the bus to make HomeLogoController reload its logo; the controller reads neither
 * field.
 */
package com.valtatra.search.homelogo.event;

import com.valtatra.common.INoProGuard;

public class SearchHomeLogoUpdateEvent implements INoProGuard {

    public static final int EVENT_HOME_PAGE_LOGO_UPDATE = 1;

    /**
     * 事件标识
     */
    public int eventTag;

    /**
     * 事件内容
     */
    public Object eventObj;

    public SearchHomeLogoUpdateEvent(int eventType, Object eventContent) {
        this.eventTag = eventType;
        this.eventObj = eventContent;
    }

}
