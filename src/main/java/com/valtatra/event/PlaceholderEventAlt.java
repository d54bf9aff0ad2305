/*
 * A second data-less event type that differs from PlaceholderEvent only by its class.
 */
package com.valtatra.event;

/**
 * 不带数据的事件类
 */

public class PlaceholderEventAlt {

	public PlaceholderEventAlt() {
	}

}
