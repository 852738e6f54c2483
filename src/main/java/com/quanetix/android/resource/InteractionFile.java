package com.quanetix.android.resource;

import android.content.Context;
import android.util.Log;

import com.quanetix.android.index.IndexEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

/**
 * A category's interactions: the resource of type "INT" whose extra is the category name, text
 * lines "idA|idB|significance|text" (the text may itself hold '|'). Lines with fewer fields are
 * skipped.
 */
public class InteractionFile {
  private ArrayList<String[]> lines = new ArrayList<String[]>();

  public InteractionFile(Context context, String catName) {
    ResourceRec rec = ResourceDB.getResourceDB(context).getResourceByExtra(context, catName, "INT");
    if (rec == null || rec.getBlob() == null) {
      Log.e("ub", "no interactions resource for " + catName);
      return;
      }

    for (String line : rec.getBlobAsString().split("\n")) {
      String[] fields = line.trim().split("\\|", 4);
      if (fields.length == 4)
          lines.add(fields);
      }
  }

  /**
   * The interactions whose two ids are both ids of entries in selected, in the resource's order.
   */
  public Vector<DrugInteraction> checkInteractions(HashSet<IndexEntry> selected) {
    HashMap<String, IndexEntry> byId = new HashMap<String, IndexEntry>();
    for (IndexEntry entry : selected)
        byId.put(String.valueOf(entry.getId()), entry);

    Vector<DrugInteraction> found = new Vector<DrugInteraction>();
    for (String[] fields : lines) {
      IndexEntry a = byId.get(fields[0].trim());
      IndexEntry b = byId.get(fields[1].trim());
      if (a != null && b != null)
          found.add(new DrugInteraction(a, b, fields[2].trim(), fields[3].trim()));
      }
    return found;
  }
}
