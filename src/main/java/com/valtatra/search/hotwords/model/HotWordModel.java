/*
 * Holds one received list of hot words with a status and turns the list into entities ready to
 * save.
 */
package com.valtatra.search.hotwords.model;

import android.text.TextUtils;

import com.valtatra.common.INoProGuard;
import com.valtatra.search.hotwords.db.HotWordsEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class HotWordModel implements INoProGuard {

	public int status;

	public List<HotWordContentModel> content;

	/**
	 * Builds new entities with no id, the caller's type and display 0. An entry is flagged
	 * searched when its title is in searchedTitles, so a refreshed list keeps earlier search
	 * marks. Entries with empty titles are skipped. A null or empty content list returns null,
	 * while a list of only empty titles returns an empty list.
	 */
	public List<HotWordsEntity> convert(int type, Set<String> searchedTitles) {
		if (content != null && !content.isEmpty()) {
			List<HotWordsEntity> result = new ArrayList<>();
			for (HotWordContentModel model : content) {
				if (TextUtils.isEmpty(model.title)) {
					continue;
				}
				HotWordsEntity entity = new HotWordsEntity();
				entity.setTitle(model.title);
				entity.setUrl(model.url);
				entity.setIcon(model.icon);
				entity.setIsStatistics(model.isStatistics);
				entity.setType(type);
				entity.setJumpType(model.jumpType);
				entity.setDisplay(HotWordsEntity.FLAG_UNDISPLAYED);
				if (searchedTitles != null && searchedTitles.contains(model.title)) {
					entity.setSearch(HotWordsEntity.FLAG_SEARCHED);
				} else {
					entity.setSearch(HotWordsEntity.FLAG_UNSEARCHED);
				}
				result.add(entity);
			}
			return result;
		}
		return null;
	}
}
