/*
 * Event with three public fields: an event code, a tag and an optional payload object. The
 * constants define stage codes 1001 to 1005 and source codes 2001 to 2006, but the fields
 * themselves accept any int.
 */
package com.valtatra.event;

import com.valtatra.common.INoProGuard;

/**
 * 类描述：开屏
 */
public class OpenScreenEvent implements INoProGuard {

    public int event;
    public int tag;
    public Object obj;

    //启动流程事件
    public static final int PREPARE = 1001;   //开屏准备
    public static final int SHOW = 1002;      //开屏显示
    public static final int HIDE = 1003;      //开屏隐藏
    public static final int JUMP = 1004;      //开屏跳过
    public static final int DOWNLOAD = 1005;   //开屏下载


    //广告来源参数
    public static final int OPERATION = 2001;   //运营广告
    public static final int BAIDU = 2002;       //百度
    public static final int NOVEL = 2003;       //小说
    public static final int GDT = 2004;               //广点通
    public static final int XUNFEI = 2005;            //讯飞
    public static final int BUSINESS2345 = 2006;     //2345营销广告

    /**
     * Leaves obj null; use the three-argument constructor when a payload is needed.
     */
    public OpenScreenEvent(int event,int tag) {
        this.event = event;
        this.tag = tag;
    }

    public OpenScreenEvent(int event,int tag, Object obj) {
        this.event = event;
        this.tag = tag;
        this.obj = obj;
    }

}
