/*
 * Event that carries a single int value, set at construction and public to change.
 */
package com.valtatra.event;

/**
 * 封装简单的int事件
 */

public class IntValueEvent {

    public int value;

	public IntValueEvent(int value) {
		this.value = value;
	}

}
