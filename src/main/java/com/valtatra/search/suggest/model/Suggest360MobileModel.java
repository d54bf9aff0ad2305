package com.valtatra.search.suggest.model;

import com.valtatra.common.INoProGuard;

import java.util.ArrayList;
import java.util.List;

/**
 * 360 mobile suggestion answer: {"query": "...", "data": {"sug": [{"word": "..."}]}}.
 */
public class Suggest360MobileModel implements SuggestModel, INoProGuard {
    public String query;
    public Data data;

    @Override
    public String getQueryWord() {
        return query;
    }

    @Override
    public List<String> getSuggestWords() {
        // Never null. A missing data or sug gives an empty list, and a word that is absent is
        // added as null.
        List<String> words = new ArrayList<>();
        if (data != null && data.sug != null) {
            for (Suggest360PCModel.Word w : data.sug) {
                words.add(w.word);
            }
        }
        return words;
    }

    public static class Data implements INoProGuard {
        /**
         * This reuses the PC model's Word, so both answers parse their entries the same way.
         */
        public List<Suggest360PCModel.Word> sug;
    }
}
