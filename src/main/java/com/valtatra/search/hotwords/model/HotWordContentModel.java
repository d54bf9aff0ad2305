/*
 * One received hot word entry; HotWordModel.convert copies it field by field into a stored entity.
 */
package com.valtatra.search.hotwords.model;

import com.valtatra.common.INoProGuard;

public class HotWordContentModel implements INoProGuard {

	public String title;

	public String url;

	public int icon;

	public int isStatistics;

	/**
	 * 1搜索引擎
	 * 2网库
	 */
	public int jumpType;
}
