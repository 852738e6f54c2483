package com.quanetix.android.medline;

import com.quanetix.android.record.SavableContract;

/**
 * A saved citation; it may carry an anchor inside the citation, which is not part of its key.
 */
public class Citation extends MedlineDBSavable {
    private String anchor;

    public Citation(String displayString, String params, long saveDate) {
        super(SavableContract.SavableType.citation, displayString, params, saveDate);
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }
}
