package com.valtatra.search.suggest.model;

import com.valtatra.common.INoProGuard;

import java.util.ArrayList;
import java.util.List;

/**
 * 360 PC suggestion answer: {"query": "...", "result": [{"word": "..."}]}.
 */
public class Suggest360PCModel implements SuggestModel, INoProGuard {
    public String query;
    public List<Word> result;

    @Override
    public String getQueryWord() {
        return query;
    }

    @Override
    public List<String> getSuggestWords() {
        // Never null. A missing result gives an empty list, and an entry without a word adds null.
        List<String> words = new ArrayList<>();
        if (result != null) {
            for (Word w : result) {
                words.add(w.word);
            }
        }
        return words;
    }

    public static class Word implements INoProGuard {
        public String word;
    }
}
