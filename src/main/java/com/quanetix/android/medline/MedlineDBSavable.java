package com.quanetix.android.medline;

import com.quanetix.android.record.Savable;
import com.quanetix.android.record.SavableContract;

/**
 * A saved Medline search or citation: its display string and the params string that identifies it
 * (the search's parameters, or the citation's). The key is "type:params"; the save date is the
 * savable's time.
 */
public class MedlineDBSavable implements Savable {
    private SavableContract.SavableType type;
    private String displayString;
    private String params;
    private long saveDate;

    public MedlineDBSavable(SavableContract.SavableType type, String displayString, String params, long saveDate) {
        this.type = type;
        this.displayString = displayString;
        this.params = params;
        this.saveDate = saveDate;
    }

    public String getDisplayString() {
        return displayString;
    }

    public String getParamsString() {
        return params;
    }

    public long getSaveDate() {
        return saveDate;
    }

    public void setSaveDate(long saveDate) {
        this.saveDate = saveDate;
    }

    @Override
    public long getTime() {
        return saveDate;
    }

    @Override
    public void setTime(long time) {
        saveDate = time;
    }

    @Override
    public SavableContract.SavableType getSavableType() {
        return type;
    }

    @Override
    public String getKeyString() {
        return type.name() + ":" + params;
    }
}
