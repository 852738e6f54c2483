/*
 * Represents one item of an index, built either from explicit values or from a 4-byte bucket
 * record plus a name. The flag bits of the record's first byte choose its kind: a page link
 * carries a page and a code from the next three bytes, an index link points to a file and offset
 * of another index, and any other record is a plain code with page 0. Entries sort by a lowercase
 * name key and build an "id-toc-page#anchor" link string. They also carry display state (level,
 * expanded, header kinds, position) that the owning index or list sets after loading.
 */
package com.quanetix.android.index;

import com.quanetix.android.utility.PalmHelper;

public class IndexEntry implements Comparable<IndexEntry> {

    /**
     * Flag bits tested on a record's first byte or on an index type byte. PAGELINK is tested
     * before INDEXLINK, so a byte with both bits set, such as 0x81, is read as a page link.
     */
    public static byte INDEXLINK = (byte) 0x80;
    public static byte PAGELINK = (byte) 0x01;
    /**
     * PalmIndex treats an index as alphabetical only when INDEX_NONALPHA is clear, and as an
     * interaction index when INDEX_INTERACTION is set.
     */
    public static byte INDEX_NONALPHA = (byte) 0x40;
    public static byte INDEX_TREE = (byte) 0x10;
    public static byte INDEX_INTERACTION = (byte) 0x20;

    public static String INDEX_STYLE_PROP_PREFIX = "indexstyles";

    private boolean subindex;
    private int id;
    private int page;
    private int catcode;
    private String name;
    private String parentName;
    private String imgName;
    private String anchor;
    /**
     * Only meaningful for subindex entries, which locate the child index's header: file number and
     * byte offset.
     */
    private int file, offset;
    private boolean isalpha;
    /**
     * Set only for index-link records, to the whole first byte with its flags; a child PalmIndex
     * copies it as its own type.
     */
    private byte type;
    private int level = 0;
    private boolean expanded = false;
    /**
     * No method here changes toc, so getUrl always writes 0 in its place.
     */
    private int toc = 0;
    /**
     * Stays -1 until setIndexPosition is called.
     */
    private int indexPosition = -1;
    private boolean isSignificanceHeader = false;
    private boolean isSelectedDrugsHeader = false;
    private boolean isInteractionsHeader = false;
    private boolean isInteraction = false;
    private String searchString = null;
    private int catindType = 1;
    private String styleId = null;

    public IndexEntry(String name, int id, int page, int catcode, String imgName) {
        // Not a subindex and not alpha, with no parent or anchor, and catindType 1; the "" style
        // id is stored as null.
        this(name, id, page, catcode, false, false, imgName, null, null, 1, "");
    }

    public IndexEntry(String name, int id, int page, int catcode, boolean subindex, boolean isalpha, String imgName, String parentName, String anchor, int catindType, String styleId) {
        this.isalpha = isalpha;
        this.subindex = subindex;
        this.name = name;
        this.id = id;
        this.page = page;
        this.catcode = catcode;
        this.imgName = imgName;
        this.parentName = parentName;
        this.anchor = anchor;
        this.catindType = catindType;
        // Null and empty style ids are both stored as null, so getStyleId never returns "".
        this.styleId = styleId == null || styleId.isEmpty() ? null : styleId;
    }

    /**
     * Only the name is set; id, page and catcode stay 0, catindType stays 1 and styleId stays
     * null.
     */
    public IndexEntry(String name) {
        this.name = name;
    }

    public IndexEntry(byte[] data, int position, String name, int catcode) {
        this.catcode = catcode;
        this.name = name;

        if ((data[position] & PAGELINK) != 0) {
            // Clearing bit 0 and shifting leaves a page in 0..127; for example 0x0B gives 0x0A >>
            // 1 = 5.
            page = (data[position] & 0xFE) >> 1;
            // The code comes from bytes 1 to 3 with a zero high byte. The first byte holds only
            // flags and the page.
            id = PalmHelper.getInt((byte) 0x00, data[position + 1], data[position + 2], data[position + 3]);
            subindex = false;
        } else if ((data[position] & INDEXLINK) != 0) {
            type = data[position];
            subindex = true;
            // The file byte is read signed and the next two bytes form the offset inside that
            // file.
            file = data[position + 1];
            offset = PalmHelper.getShort(data[position + 2], data[position + 3]);
        } else {
            page = 0;
            // With neither flag set, all four bytes form the code, including the first.
            id = PalmHelper.getInt(data[position], data[position + 1], data[position + 2], data[position + 3]);
            subindex = false;
        }
    }

    /**
     * Debug text, for example "Aspirin code:42 page:3", or "+Cardiology offset:120 file:2" for a
     * subindex.
     */
    public String getInfo() {
        String val = (subindex ? "+" : "") + name;
        if (!subindex) {
            val += " code:" + id + " page:" + page;
        } else {
            val += " offset:" + offset + " file:" + file;
        }
        return val;
    }

    /**
     * Sort key. Name "Aspirin", catcode 5, id 12 and page 3 give "aspirin   5 123", because id and
     * page are joined with no separator. The name must not be null.
     */
    public String toComp() {
        String val = name.toLowerCase() + "   " + catcode;

        if (!subindex) {
            val += " " + id + page;
        } else {
            val += " " + offset + file;
        }

        return val;
    }

    /**
     * Id 42, toc 0, page 3 and anchor "dose" give "42-0-3#dose"; a toc of -1 is written as 0.
     */
    public String getUrl() {
        int internalToc = getToc();
        String anchor = getAnchor();
        if (internalToc == -1) internalToc = 0;
        if (anchor != null) {
            return getId() + "-" + internalToc + "-" + getPage() + "#" + anchor;
        } else {
            return getId() + "-" + internalToc + "-" + getPage();
        }
    }

    @Override
    public int compareTo(IndexEntry entry) {
        // Keys compare as strings, so names order case-insensitively first. Catcodes then compare
        // as text, which puts catcode 10 before catcode 9.
        return toComp().compareTo(entry.toComp());
    }

    public boolean hasImageName() {
        return imgName != null && imgName.length() > 0;
    }

    /**
     * Falls back to the decimal id, such as "42", when no image name is set.
     */
    public String getImageName() {
        if (hasImageName()) {
            return imgName;
        } else {
            return "" + getId();
        }
    }

    public String getAnchor() {
        return anchor;
    }

    public int getCatCode() {
        return catcode;
    }

    public int getCatindType() {
        return catindType;
    }

    public int getFile() {
        return file;
    }

    public int getId() {
        return id;
    }

    public int getIndexPosition() {
        return indexPosition;
    }

    public boolean getIsInteraction() {
        return isInteraction;
    }

    public boolean getIsInteractionsHeader() {
        return isInteractionsHeader;
    }

    public boolean getIsSelectedDrugsHeader() {
        return isSelectedDrugsHeader;
    }

    public boolean getIsSignificanceHeader() {
        return isSignificanceHeader;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public int getOffset() {
        return offset;
    }

    public int getPage() {
        return page;
    }

    public String getParentName() {
        return parentName;
    }

    public String getSearchString() {
        return searchString;
    }

    public String getStyleId() {
        return styleId;
    }

    public int getToc() {
        return toc;
    }

    public byte getType() {
        return type;
    }

    public boolean isAlpha() {
        return isalpha;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isSubindex() {
        return subindex;
    }

    /**
     * Package-private; PalmIndex resets it to false each time it returns an entry.
     */
    void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setIndexPosition(int indexPosition) {
        this.indexPosition = indexPosition;
    }

    public void setIsInteractionsHeader(boolean isInteractionsHeader) {
        this.isInteractionsHeader = isInteractionsHeader;
    }

    public void setIsInteraction(boolean isInteraction) {
        this.isInteraction = isInteraction;
    }

    public void setIsSelectedDrugsHeader(boolean isSelectedDrugsHeader) {
        this.isSelectedDrugsHeader = isSelectedDrugsHeader;
    }

    public void setIsSignificanceHeader(boolean isSignificanceHeader) {
        this.isSignificanceHeader = isSignificanceHeader;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public String toString() {
        return name;
    }

}
