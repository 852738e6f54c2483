/*
 * Declares what a category index offers: browsing entries by position or code, prefix and glimpse
 * searches, drug interaction checks, per-catalog style values and exam progress. Sub-indexes point
 * back through getParent and hasParent, and each index keeps a current position read and written
 * through getCurPosition and setCurPosition. IndexManager.getSearchableIndex returns a PalmIndex
 * through this type, or null when none could be built.
 */
package com.quanetix.android.index;

import android.content.Context;

import com.quanetix.android.category.ContentCategory;
import com.quanetix.android.exams.ExamProg;
import com.quanetix.android.resource.DrugInteraction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

/**
 * A browsable, searchable index of a category (PalmIndex).
 */
public interface Index {

    Index getSubIndex(IndexEntry entry, int curPosition);

    String getSectionData(ArrayList<IndexSection> sections);

    IndexEntry glimpse(String target);

    int getSize();

    IndexEntry getItem(Context context, ContentCategory category, int num);

    IndexEntry getEntryFromCode(int code);

    int findEntry(String prefix, boolean closestMatch);

    int findEntries(Context context, ArrayList<ArrayList<IndexEntry>> resultSets, String prefix, int maxResults,
            boolean firstToken);

    boolean isInteraction();

    Vector<DrugInteraction> runInteractions(HashSet<IndexEntry> interactionSet);

    boolean isAlphabetical();

    int getCurPosition();

    int getCatCode();

    int getCurrent();

    String getImageName();

    String getIndexStyleValue(String catalogId, IndexStyleKey key);

    boolean getIndexStyleBoolean(String catalogId, IndexStyleKey key);

    String getName();

    Index getParent();

    boolean hasParent();

    /**
     * The map is keyed by exam id, one ExamProg per exam.
     */
    HashMap<Integer, ExamProg> getExamProgMap(Context context, ContentCategory category, boolean isRecent);

    void loadStyleMap(Context context, ContentCategory category, boolean isRecent);

    void setCurPosition(int val);
}
