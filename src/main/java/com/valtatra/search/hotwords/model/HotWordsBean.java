/*
 * Top-level response shape: a status, an error code and the hot word payload.
 */
package com.valtatra.search.hotwords.model;

import com.valtatra.common.INoProGuard;

public class HotWordsBean implements INoProGuard {

	public int stat;

	public int errorCode;

	public HotWordsDataModel data;
}
