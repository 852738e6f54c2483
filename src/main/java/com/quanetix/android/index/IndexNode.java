/*
 * Holds a named index node with an optional numeric code and style id, and lets Android pass it
 * between components as a Parcelable. A code of -1, the default when the two-argument constructor
 * is used, marks a node that is not a record.
 */
package com.quanetix.android.index;

import android.os.Parcel;
import android.os.Parcelable;

public class IndexNode implements Parcelable {

    private String name;
    private int code = -1;
    private String styleId;

    public IndexNode(String name, String styleId) {
        this.name = name;
        this.styleId = styleId;
    }

    public IndexNode(String name, int code, String styleId) {
        this.name = name;
        this.code = code;
        this.styleId = styleId;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getStyleId() {
        return styleId;
    }

    public boolean isRecord() {
        return code != -1;
    }

    public static final Creator<IndexNode> CREATOR = new Creator<IndexNode>() {

        @Override
        public IndexNode createFromParcel(Parcel parcel) {
            return new IndexNode(parcel);
        }

        @Override
        public IndexNode[] newArray(int size) {
            return new IndexNode[size];
        }
    };

    /**
     * Reads name, code and styleId in the same order writeToParcel writes them. The parcel is read
     * by position, so the two methods must change together.
     */
    public IndexNode(Parcel parcel) {
        name = parcel.readString();
        code = parcel.readInt();
        styleId = parcel.readString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeInt(code);
        parcel.writeString(styleId);
    }
}
