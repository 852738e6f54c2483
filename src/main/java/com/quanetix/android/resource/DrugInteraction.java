package com.quanetix.android.resource;

import com.quanetix.android.index.IndexEntry;

/**
 * One interaction between two selected index entries, with its significance and text as the
 * interactions resource gives them.
 */
public class DrugInteraction {
  private IndexEntry entryA, entryB;
  private String significance, text;

  public DrugInteraction(IndexEntry entryA, IndexEntry entryB, String significance, String text) {
    this.entryA = entryA;
    this.entryB = entryB;
    this.significance = significance;
    this.text = text;
  }

  public IndexEntry getEntryA() { return entryA; }
  public IndexEntry getEntryB() { return entryB; }
  public String getSignificance() { return significance; }
  public String getText() { return text; }
}
