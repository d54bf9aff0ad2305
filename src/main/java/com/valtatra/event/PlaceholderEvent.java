/*
 * Event with no fields, so its class alone carries the signal.
 */
package com.valtatra.event;

/**
 * 不带数据的事件类
 */

public class PlaceholderEvent {

	public PlaceholderEvent() {
	}

}
