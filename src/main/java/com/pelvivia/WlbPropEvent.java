/*
 * Builds one count-type [prop] analytics event from chained optional setters and hands it to the
 * client. Each setter stores a value and returns this, so calls can be chained before send or
 * sendNow. Both senders call createEvent, which turns the stored fields into a JSON object and
 * passes it to EventFactory. An empty event id or any exception yields no event, and then nothing
 * is queued. Fields are not cleared after sending, so sending the same instance again produces
 * another event with a fresh timestamp.
 */
package com.pelvivia;

import android.text.TextUtils;

import com.pelvivia.annotations.Nullable;
import com.pelvivia.internal.client.ability.IClientImpl;
import com.pelvivia.internal.event.EventFactory;
import com.pelvivia.internal.event.EventJsonData;
import com.pelvivia.util.WlbCollectionUtils;
import com.pelvivia.util.WlbLogger;
import com.pelvivia.util.WlbTextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 生成[prop]事件对象
 *
 */
public class WlbPropEvent {

    private final static String TAG = "WlbPropEvent";

    /**
     * Client that supplies the version name and channel for the payload and receives the finished
     * event through addEvent.
     */
    private final IClientImpl mClient;

    private String eventId; // 事件id

    /**
     * pageName    页面名称字段
     */
    private String pageName;

    /**
     * position 位置
     */
    private String position;

    /**
     * left 响应事件触屏点相对于所响应 的事件的左偏移量，例如100px, 为空则认为没有相应偏移量
     */
    private String left;

    /**
     * top 响应事件触屏点相对于所响应 的事件的上偏移量，例如100px, 为空则认为没有相应偏移量
     */
    private String top;

    /**
     * lastLink 上一个页面的链接
     */
    private String lastLink;

    /**
     * presentLink 当前页面的链接
     */
    private String presentLink;

    /**
     * type 类型
     */
    private String type;

    /**
     * picId 图片Id
     */
    private String picId;

    /**
     * requestType 接口请求方法
     */
    private String requestType;

    /**
     * htmlVersion 静态版本号
     */
    private String htmlVersion;

    /**
     * 扩展属性字段
     */
    private Map<String, String> extendPropMap;


    /**
     * 自定义扩展属性
     */
    private JSONObject customExtendObj;


    /**
     * The event id is only checked later, in createEvent; a null or empty id is accepted here but
     * turns both send methods into no-ops.
     */
    public WlbPropEvent(IClientImpl client, String eventId) {
        this.mClient = client;
        this.eventId = eventId;
    }

    @Nullable
    private EventJsonData createEvent() {
        try {
            // Without an id there is no actionID, so the method returns null and neither send
            // method queues anything.
            if (TextUtils.isEmpty(eventId)) {
                return null;
            }

            JSONObject json = new JSONObject();
            final String version = mClient.getVersionName("unknown"); // version name
            json.putOpt("actionID", eventId); // event action
            json.putOpt("count", 1); // count
            json.putOpt("version", version); // version

            json.putOpt("timeMills", System.currentTimeMillis()); // time
            json.putOpt("channel", mClient.getChannel("")); // channel

            // putOpt drops a pair whose value is null, so any field whose setter was never called
            // is left out of the JSON instead of being written as null.
            json.putOpt("pageName", pageName); // 页面名称字段
            json.putOpt("position", position); // position  
            json.putOpt("left", left); // left   
            json.putOpt("top", top); // top   
            json.putOpt("lastLink", lastLink); // 上一个页面的链接  
            json.putOpt("presentLink", presentLink); // 当前页面的链接  
            json.putOpt("type", type); // 类型
            json.putOpt("picId", picId); // 图片id  
            json.putOpt("requestType", requestType); // 接口请求方法  
            json.putOpt("htmlVersion", htmlVersion); // 静态版本号  

            
            // A custom extend object wins outright: when set, the map built by addExtendProp and
            // addExtendProps is ignored, not merged. Otherwise the map is copied key by key, and a
            // map that fails isValid adds no extend key.
            if (null != customExtendObj) {
                json.putOpt("extend", customExtendObj);
            } else if (WlbCollectionUtils.isValid(extendPropMap)) {
                JSONObject extendObj = new JSONObject();
                for (Map.Entry<String, String> entry : extendPropMap.entrySet()) {
                    extendObj.putOpt(entry.getKey(), entry.getValue());
                }

                json.putOpt("extend", extendObj);
            }

            return EventFactory.createCountPropEvent(json);
        } catch (Throwable e) {
            // Any failure while building is logged and swallowed, and the method falls through to
            // return null, so callers never see an exception from here.
            WlbLogger.t(TAG).e(e, "createEvent");
        }

        return null;
    }

    /**
     * send.
     */
    public void send() {
        try {
            EventJsonData event = createEvent();
            if (null != event) {
                // Only queued; unlike sendNow, no immediate flush is requested.
                mClient.addEvent(event);
            }
        } catch (Throwable e) {
            WlbLogger.t(TAG).e(e, "send error");
        }
    }

    /**
     * send right now
     */
    public void sendNow() {
        try {
            EventJsonData event = createEvent();
            if (null != event) {
                mClient.addEvent(event);
                // The flush is requested after addEvent, so this event is already queued when it
                // runs; a null event skips both calls.
                mClient.sendNow();
            }
        } catch (Throwable e) {
            WlbLogger.t(TAG).e(e, "sendNow error");
        }
    }


    /**
     * 自定义扩展字段内容
     */
    public WlbPropEvent setCustomExentObj(JSONObject extendObj) {
        // Takes precedence over props added with addExtendProp or addExtendProps when the event is
        // built; passing null brings the map back into use.
        this.customExtendObj = extendObj;
        return this;
    }

    /**
     * 扩展字段系列的函数 可以多次添加同一个属性，不要出现相同key的属性
     */
    public WlbPropEvent addExtendProp(String key, String value) {
        // A pair whose key or value fails the isAnyEmpty check is dropped silently, keeping blank
        // entries out of the extend object.
        if (WlbTextUtils.isAnyEmpty(key, value)) {
            return this;
        }

        if (null == extendPropMap) {
            extendPropMap = new HashMap<>();
        }

        // HashMap put replaces an earlier value for the same key, so the last call wins, and entry
        // order in the extend object is not kept.
        extendPropMap.put(key, value);
        return this;
    }

    /**
     * 扩展字段系列的函数，可以多次添加同一个属性，不要出现相同key的属性
     */
    public WlbPropEvent addExtendProps(Map<String, String> props) {
        if (WlbCollectionUtils.isNotValid(props)) {
            return this;
        }
        if (null == extendPropMap) {
            extendPropMap = new HashMap<>();
        }

        // putAll overwrites existing keys; unlike addExtendProp, entries are not filtered for
        // empty keys or values.
        extendPropMap.putAll(props);
        return this;
    }

    /**
     * 添加以下字段内容
     * pageName--
     */
    public WlbPropEvent pageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    /**
     * 添加以下字段内容
     * position--
     */
    public WlbPropEvent position(String position) {
        this.position = position;
        return this;
    }

    /**
     * 添加以下字段内容
     * left--响应事件触屏点相对于所响应的事件的左偏移量，例如100px，为空则认为没有相应偏移量
     * top--响应事件触屏点相对于所响应的事件的上偏移量，例如100px，为空则认为没有相应偏移量
     */
    public WlbPropEvent clickRelativeCoordinate(String left, String top) {
        // Both offsets are stored as the given strings; passing null for one omits that key from
        // the payload.
        this.left = left;
        this.top = top;
        return this;
    }

    /**
     * 添加以下字段内容
     * lastLink--上一个页面的链接
     */
    public WlbPropEvent lastLink(String lastLink) {
        this.lastLink = lastLink;
        return this;
    }

    /**
     * 添加以下字段内容
     * presentLink--当前页面的链接
     */
    public WlbPropEvent presentLink(String presentLink) {
        this.presentLink = presentLink;
        return this;
    }

    /**
     * 添加以下字段内容
     * type--类型
     */
    public WlbPropEvent type(String type) {
        this.type = type;
        return this;
    }

    /**
     * 添加以下字段内容
     * picId--图片Id
     */
    public WlbPropEvent picId(String picId) {
        this.picId = picId;
        return this;
    }

    /**
     * 添加以下字段内容
     * requestType--接口请求方法
     */
    public WlbPropEvent requestType(String requestType) {
        this.requestType = requestType;
        return this;
    }


    /**
     * 添加以下字段内容
     * htmlVersion--静态版本号
     */
    public WlbPropEvent htmlVersion(String htmlVersion) {
        this.htmlVersion = htmlVersion;
        return this;
    }

   
}
