package com.quanetix.android.index;

/**
 * A letter section of an index and the position of its first entry.
 */
public class IndexSection {

    public String name;
    public int position;

    public IndexSection(String name, int position) {
        this.name = name;
        this.position = position;
    }
}
