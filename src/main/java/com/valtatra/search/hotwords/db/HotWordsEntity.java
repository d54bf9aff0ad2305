/*
 * Represents one hot word both as a stored table row and as a Serializable value, with public
 * fields mirrored by getters and setters. display and search hold the 0/1 flag constants, and
 * jumpType holds one of the two jump constants. Equality and hashing depend on the title alone. As
 * a result, hashed collections treat rows with the same text as one word even when their id, type
 * or flags differ.
 */
package com.valtatra.search.hotwords.db;

import java.io.Serializable;

public class HotWordsEntity implements Serializable {

	/**
	 * FLAG_JUMPTYPE_SEARCH_ENGINE: 跳转到搜索引擎
	 *
	 * FLAG_JUMPTYPE_WEB：跳转到网库
	 */
	public static final int FLAG_JUMPTYPE_SEARCH_ENGINE = 1;
	public static final int FLAG_JUMPTYPE_WEB = 2;

	/**
	 * FLAG_UNDISPLAYED: 未显示
	 *
	 * FLAG_DISPLAYED：显示过
	 */
	public static final int FLAG_UNDISPLAYED = 0;
	public static final int FLAG_DISPLAYED = 1;

	/**
	 * FLAG_UNSEARCHED: 还没搜索
	 *
	 * FLAG_SEARCHED：搜索过
	 */
	public static final int FLAG_UNSEARCHED = 0;
	public static final int FLAG_SEARCHED = 1;

	private static final long serialVersionUID = 123456L;

	//uid标识
	public Long _id;

	//标题
	public String title;

	//链接地址
	public String url;

	//     图标
	public int icon;

	//     是否需要统计
	public int isStatistics;

	// 跳转类型：1 搜索引擎，2 网库
	public int jumpType;

	/**
	 * 是否显示
	 *
	 * 0：未显示
	 * 1：显示过
	 */
	public int display;

	/**
	 * 是否搜索
	 *
	 * 0：未搜索
	 * 1：搜索过
	 *
	 */
	public int search;


	/**
	 * 数据类型
	 */
	public int type;

	/**
	 * Sets every column. A null _id marks a row that is not yet inserted, and the table's
	 * autoincrement key then assigns it on insert.
	 */
	public HotWordsEntity(Long _id, String title, String url, int icon,
			int isStatistics, int jumpType, int display, int search, int type) {
		this._id = _id;
		this.title = title;
		this.url = url;
		this.icon = icon;
		this.isStatistics = isStatistics;
		this.jumpType = jumpType;
		this.display = display;
		this.search = search;
		this.type = type;
	}

	public HotWordsEntity() {
	}

	public Long getId() {
		return _id;
	}

	public void setId(Long _id) {
		this._id = _id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getIsStatistics() {
		return isStatistics;
	}

	public void setIsStatistics(int isStatistics) {
		this.isStatistics = isStatistics;
	}

	public int getJumpType() {
		return jumpType;
	}

	public void setJumpType(int jumpType) {
		this.jumpType = jumpType;
	}

	public int getDisplay() {
		return display;
	}

	public void setDisplay(int display) {
		this.display = display;
	}

	public int getSearch() {
		return search;
	}

	public void setSearch(int search) {
		this.search = search;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Hashes only the title, matching equals, so entities with equal titles get equal hashes; a
	 * null title hashes to 0.
	 */
	@Override
	public int hashCode() {
		return title != null ? title.hashCode() : 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj instanceof HotWordsEntity) {
			HotWordsEntity entity = (HotWordsEntity) obj;
			// Compares titles only and ignores id and flags. When the argument's title is null,
			// the result is false unless both references point to the same object.
			if (entity.getTitle() != null) {
				return entity.getTitle().equals(getTitle());
			}
		}
		return false;
	}
}
