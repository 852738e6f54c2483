package com.quanetix.android.glimpse;

import org.tartarus.snowball.ext.porterStemmer;

import java.util.Locale;

/**
 * The Porter stem of a word (lowercased first, as the stemmer expects), e.g. "aspirins" gives
 * "aspirin".
 */
public class Stemmer {

    private String stem;

    public Stemmer(String word) {
        porterStemmer stemmer = new porterStemmer();
        stemmer.setCurrent(word.toLowerCase(Locale.US));
        stemmer.stem();
        stem = stemmer.getCurrent();
    }

    public String toString() {
        return stem;
    }
}
