/*
 * Payload holding a version string and two hot word lists, one for the notification bar and one
 * for search.
 */
package com.valtatra.search.hotwords.model;

import com.valtatra.common.INoProGuard;

public class HotWordsDataModel implements INoProGuard {

	public String version;

	public HotWordModel notificationBar;

	public HotWordModel search;
}
