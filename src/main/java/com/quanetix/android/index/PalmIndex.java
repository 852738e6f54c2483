/*
 * Reads a category's index from packed "IND" resource records and serves its entries by position,
 * by prefix and by letter section. The category's main record lists tabs: a type byte, a file
 * byte, a two-byte offset and a zero-terminated name. Each tab's header lists fixed-size buckets,
 * each keyed by two leading characters and located by a file number and an offset. Entries are
 * loaded one bucket at a time into a shared cache, and a bucket stored in another file swaps that
 * file in as the current resource. Prefix lookups pick a starting bucket from the keys, then scan
 * items forward in sorted order, loading further buckets as they go.
 */
package com.quanetix.android.index;

import android.content.Context;
import android.util.Log;

import com.quanetix.android.category.CategorySearchItem;
import com.quanetix.android.category.ContentCategory;
import com.quanetix.android.exams.ExamProg;
import com.quanetix.android.glimpse.Stemmer;
import com.quanetix.android.resource.DrugInteraction;
import com.quanetix.android.resource.InteractionFile;
import com.quanetix.android.resource.ResourceDB;
import com.quanetix.android.resource.ResourceRec;
import com.quanetix.android.utility.DeCompressor;
import com.quanetix.android.utility.PalmHelper;
import com.quanetix.android.utility.StringFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

public class PalmIndex implements Index {

    /**
     * Position cap in the getSubIndex lock test: on a locked index, positions above 28 open locked
     * children.
     */
    public static final int DEMO_CONTENT = 28;
    /**
     * resource is the file now being read. otherResource keeps the previously used file, numbered
     * otherRnum, so that switching back does not reopen it.
     */
    private ResourceRec resource, otherResource;
    private int otherRnum = -1;
    private String catName, name;
    private PalmIndex parent, child;
    private int fileNumber;
    private int rootFileNumber;
    /**
     * One slot per bucket. a and b are the bucket's two key characters, which the lookups compare
     * against a prefix.
     */
    private ABOff abOffsets[];
    private int bucketOffsets[];
    private int bucketFiles[];
    private int numberOfBuckets;
    /**
     * Number of the bucket whose entries are in the entries cache. The sentinels 99999 and 9999
     * exceed any bucket count read from a single byte (at most 255), so they force a reload.
     */
    private int cachedBucketNumber;
    /**
     * fullsize is the total item count. For example, 3 buckets of 50 with 20 in the last give 3*50
     * - 30 = 120.
     */
    private int bucketSize, lastBucketSize, fullsize;
    private int type, offset;
    private int level = 0, catcode = 0;
    /**
     * Holds only the most recently loaded bucket, indexed by position within that bucket.
     */
    private Vector<IndexEntry> entries = new Vector<IndexEntry>();
    private InteractionFile interactionFile = null;
    /**
     * current records the position passed to getSubIndex; curPosition is set separately through
     * setCurPosition.
     */
    private int current = 0;
    private int curPosition = 0;
    private boolean locked = false;
    private boolean lockedRoot = false;
    private int rootOffset;
    private boolean ok = true;
    private Context context;

    /**
     * Walks the tab list of the category record until tab num and builds the index for that tab.
     * The tab count is at byte 2 and the tabs start at byte 3, the same layout getTabs reads.
     */
    public PalmIndex(Context context, String catname, int catcode, int num) {
        this.context = context;

        ResourceDB db = ResourceDB.getResourceDB(context);
        ResourceRec crsr = db.getResourceByExtra(context, catname, "IND");

        if (crsr == null) {
            ok = false;
            return;
        }

        byte buf[] = crsr.getBlob();

        int offset = 2;
        byte ntabs = buf[offset];
        int fileNumber[] = new int[ntabs];
        int offsets[] = new int[ntabs];

        offset += 1;

        this.catcode = catcode;

        // Every earlier tab must be parsed in full even though it is skipped, because the names
        // have variable length.
        for (int i = 0; i < ntabs;) {
            int type = buf[offset++];
            int file = buf[offset++];
            int fileOffset = PalmHelper.getShort(buf[offset++], buf[offset++]);

            fileNumber[i] = file;
            offsets[i] = fileOffset;

            String imgName = "";

            char c = 1;
            while (c != 0) {
                c = (char) buf[offset];
                if (c != 0) {
                    imgName += c;
                }
                offset++;
            }

            if (i == num) {
                level = 0;
                parent = null;
                child = null;
                // type must be set before init(), which checks isInteraction()
                this.type = type;

                this.catName = catname;
                name = imgName;
                this.fileNumber = file;
                rootFileNumber = this.fileNumber;
                this.offset = fileOffset;
                rootOffset = this.offset;
                init();

                return;
            }//if
            i++;
        }//for

    }//constructor

    /**
     * Used by getTabs to build one index per tab without parsing the tab list again.
     */
    private PalmIndex(Context context, String catname, String name, int type, int file, int offset, int catcode) {
        this.context = context;

        this.catcode = catcode;

        this.catName = catname;
        this.name = name;
        this.type = type;
        this.fileNumber = file;
        rootFileNumber = fileNumber;
        this.offset = offset;
        this.rootOffset = offset;

        init();

    }//constructor

    /**
     * Child index: one level deeper than its parent, with the same category. The type is copied
     * from the entry's raw flag byte, so flags such as INDEX_INTERACTION carry over.
     */
    private PalmIndex(Context context, PalmIndex parent, IndexEntry entry) {
        this.context = context;

        this.catcode = parent.getCatcode();
        this.level = parent.getLevel() + 1;
        this.parent = parent;

        this.catName = parent.getCatName();
        this.fileNumber = entry.getFile();
        this.rootFileNumber = fileNumber;
        this.name = entry.getName();
        this.type = entry.getType();
        this.offset = entry.getOffset();
        this.rootOffset = offset;

        init();

    }//constructor

    @Override
    public Index getSubIndex(IndexEntry entry, int curPosition) {
        this.current = curPosition;

        child = new PalmIndex(context, this, entry);

        // A child is locked only if this index is locked and it is below the root, the root is
        // locked, or the position passes size/10 or 28. For example, an unlocked root of 200 items
        // opens position 15 unlocked and position 25 locked (25 > 20).
        if (isLocked() && (hasParent() || lockedRoot || curPosition > getSize() / 10 || curPosition > DEMO_CONTENT)) {
            child.setLocked(true);
        }
        return child;
    }

    /**
     * Parses the header at offset: a bucket count, the bucket size and the last bucket's size,
     * then 5 bytes per bucket (two key chars, file byte, two-byte offset).
     */
    private void init() {
        cachedBucketNumber = 99999;

        int off = offset;
        String datrName = catName;
        // File 0 is the record named catName. Any other file n is the record named catName
        // followed by n.
        if (fileNumber > 0) {
            datrName = catName + fileNumber;
        }

        ResourceDB db = ResourceDB.getResourceDB(context);
        resource = db.getResourceByExtra(context, datrName, "IND");
        byte buf[] = resource.getBlob();

        numberOfBuckets = buf[off++] & 0xFF;
        bucketFiles = new int[numberOfBuckets];
        bucketOffsets = new int[numberOfBuckets];
        abOffsets = new ABOff[numberOfBuckets];

        bucketSize = buf[off++] & 0xFF;
        lastBucketSize = buf[off++] & 0xFF;

        for (int i = 0; i < numberOfBuckets; i++) {
            abOffsets[i] = new ABOff();
            abOffsets[i].a = (char) buf[off++];
            abOffsets[i].b = (char) buf[off++];
            bucketFiles[i] = buf[off++];
            bucketOffsets[i] = PalmHelper.getShort(buf[off++], buf[off++]);
        }

        if (isInteraction()) {
            interactionFile = new InteractionFile(context, catName);
        }

        fullsize = numberOfBuckets * bucketSize - (bucketSize - lastBucketSize);
    }

    @Override
    public String getSectionData(ArrayList<IndexSection> sections) {
        String[] letters = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r",
                "s", "t", "u", "v", "w", "x", "y", "z"};
        int bucket = 0;
        int sectionCt = 0;
        String sectionData = "";

        for (int l = 0; l < letters.length; l++) {
            String letter = letters[l];
            String comp = letter.substring(0, Math.min(2, letter.length()));

            // the bucket search continues from the previous letter's bucket
            for (; bucket < numberOfBuckets; bucket++) {
                String cmp = "" + abOffsets[bucket].a + abOffsets[bucket].b;
                if (comp.compareToIgnoreCase(cmp) <= 0) {
                    break;
                }
            }//for

            // An item matching a letter can end the bucket before the first key that sorts at or
            // after it. For "b" with keys "aa" and "ba", the scan stops at "ba" and then starts
            // from the "aa" bucket.
            if (bucket > 0) {
                bucket--;
            }

            int position = findEntryInBucket(letter, bucketSize * bucket);
            if (position != -1) {
                IndexSection section = new IndexSection(letters[l], position);
                sections.add(sectionCt, section);
                sectionData += section.name + "," + position + ",";
                sectionCt++;
            }
        }//for

        return sectionData;
    }//getSectionData

    /**
     * Returns the tab count, or 0 when the category has no record. Node i and index i describe the
     * same tab, and each index is initialized immediately.
     */
    public static int getTabs(Context context, String catName, int catcode, Vector<IndexNode> nodes, Vector<Index> indexes) {

        ResourceRec rec = ResourceDB.getResourceDB(context).getResourceByExtra(context, catName, "IND");
        if (rec == null) {
            return 0;
        }

        byte[] buffer = rec.getBlob();
        int offset = 2;
        byte tabCt = buffer[offset];

        int[] fileNumbers = new int[tabCt];

        for (int i = 0; i < tabCt; i++) {
            int type = buffer[ ++offset ];
            int file = buffer[ ++offset ];

            //get the offset
            int fileOffset = PalmHelper.getShort(buffer[ ++offset ], buffer[ ++offset ]);

            fileNumbers[i] = file;
            String name = "";

            //get the name; offset is left on its terminating zero
            while (true) {
                char ch = (char) buffer[ ++offset ];
                if (ch == 0) {
                    break;
                }
                name += ch;
            }

            nodes.add(new IndexNode(name, null));
            indexes.add(new PalmIndex(context, catName, nodes.elementAt(i).getName(), type,
                    fileNumbers[i], fileOffset, catcode));
        }
        return tabCt;
    }

    @Override
    public IndexEntry glimpse(String target) {

        // A target that is all punctuation becomes "" and findEntry returns 0, so the first item
        // is returned. If no item matches the target, its Stemmer stem is tried.
        if (target == null) {
            return null;
        }

        // Trailing non-alphanumeric characters are stripped before the lookup.
        //strip trailing punctuation
        while (target.length() > 0 && !Character.isLetterOrDigit(target.charAt(target.length() - 1))) {
            target = target.substring(0, target.length() - 1);
        }

        Log.i("ub", catName + " glimpsing for entry: " + target);
        int ind = findEntry(target, true);

        if (ind == -1) {
            Stemmer stemmer = new Stemmer(target);
            String stem = stemmer.toString();
            ind = findEntry(stem, false);
        }

        if (ind != -1) {
            return getItem(null, null, ind);
        } else {
            return null;
        }

    }//glimpse

    private IndexEntry realGetItem(int num) {
        // For example, num 123 with a bucket size of 50 gives bucket 2 and item 23.
        int bucketNumber = num / bucketSize;
        int bucketItemIndex = num - bucketNumber * bucketSize;

        int otherInd = bucketFiles[bucketNumber];

        // The bucket lives in another file. That file is opened into the spare slot if needed,
        // then swapped in so resource holds it and the previous one stays as the spare. Bucket
        // offsets in other files count from 0; in the root file they count from the header offset
        // rootOffset.
        if (otherInd != fileNumber) {
            if (otherInd != otherRnum) {
                otherRnum = otherInd;
                //open it
                String datrName = catName;
                if (otherRnum > 0) {
                    datrName = catName + otherRnum;
                }

                Log.i("ub", "otherR tmp: " + datrName);

                ResourceDB db = ResourceDB.getResourceDB(context);
                ResourceRec cursor = db.getResourceByExtra(context, datrName, "IND");
                if (cursor == null) {
                    Log.e("ub", "Missing portion of index:" + datrName);
                }

                otherResource = cursor;
            }

            //swap the current and the other resource
            ResourceRec cur = resource;
            int tmp = otherRnum;
            // Example: root file 0 with rootOffset 300 and a bucket in file 2. The index reads
            // catName2 with offset 0 and keeps file 0 as the spare, and a later bucket in file 0
            // swaps back with offset 300 and no reopen.
            if (otherInd == otherRnum) {
                resource = otherResource;
                otherResource = cur;
                otherRnum = fileNumber;
                fileNumber = tmp;
                offset = 0;
                if (tmp == rootFileNumber) {
                    offset = rootOffset;
                }
            }
            // A different file invalidates the cached bucket even when the bucket number is the
            // same.
            cachedBucketNumber = 9999;
        }

        if (bucketNumber != cachedBucketNumber) {
            clearCache();
            cachedBucketNumber = bucketNumber;

            byte data[] = resource.getBlob();

            int bucketOffset = offset;

            int indexOffset = bucketOffset + bucketOffsets[ bucketNumber];

            // The 4-byte records start at indexOffset and the compressed names follow them. For
            // example, indexOffset 100 with 20 entries puts the names at 100 + 80 = 180.
            int endValue = bucketNumber == numberOfBuckets - 1 ? lastBucketSize : bucketSize;
            endValue *= 4; //4 bytes per entry in the bucket
            endValue += indexOffset; //get the offset

            // The number of entries loaded equals the number of names split on "|". Name i pairs
            // with the record at indexOffset + 4*i.
            String[] contents = StringFilter.getStringArray(DeCompressor.getDecompressor(context, data,
                    endValue, true).decompress(context, data, endValue, bucketSize), "|");

            int index = indexOffset;
            for (int i = 0; i < contents.length; i++, index += 4) {
                IndexEntry entry = new IndexEntry(data, index, contents[i], catcode);
                entries.add(entry);
            }

        }//bucketNumber

        IndexEntry entry = null;

        // A position outside the loaded bucket gives null, which findEntryInBucket treats as no
        // match. The entry returned is the cached object itself, so the level and expanded changes
        // apply to it.
        if (bucketItemIndex >= 0 && bucketItemIndex < entries.size()) {
            entry = entries.elementAt(bucketItemIndex);
            entry.setLevel(level);
            entry.setExpanded(false);
        }

        return entry;

    }//realGetItem

    /**
     * Writes each index's position at its level up to the root. A level-2 child fills slots 2, 1
     * and 0, so the array needs more slots than the deepest level.
     */
    public void fillPositionArray(int curPositions[]) {
        curPositions[getLevel()] = getCurPosition();
        if (hasParent()) {
            parent.fillPositionArray(curPositions);
        }
    }//fillPositionArray

    @Override
    public int getSize() {
        return fullsize;
    }

    @Override
    public IndexEntry getItem(Context context, ContentCategory category, int num) {
        return realGetItem(num);
    }

    @Override
    public IndexEntry getEntryFromCode(int code) {
        return new IndexEntry("can't get index entry from code in PalmIndex");
    }

    @Override
    public int findEntry(String prefix, boolean closestMatch) {
        int i;

        if (prefix.length() == 0) {
            return 0;
        }

        String comp = prefix.substring(0, Math.min(2, prefix.length()));

        for (i = 0; i < numberOfBuckets; i++) {
            String cmp = "" + abOffsets[i].a + abOffsets[i].b;
            if (comp.compareToIgnoreCase(cmp) <= 0) {
                break;
            }
        }//for

        if (i > 0) {
            i--;
        }

        return findEntryInBucket(prefix, i * bucketSize);

    }//findEntry

    @Override
    public int findEntries(Context context, ArrayList<ArrayList<IndexEntry>> resultSets, String prefix,
            int maxResults, boolean firstToken) {

        int i;

        if (prefix.length() == 0) {
            return 0;
        }

        String comp = prefix.substring(0, Math.min(2, prefix.length()));

        for (i = 0; i < numberOfBuckets; i++) {
            String cmp = "" + abOffsets[i].a + abOffsets[i].b;
            if (comp.compareToIgnoreCase(cmp) <= 0) {
                break;
            }
        }//for

        if (i > 0) {
            i--;
        }

        ArrayList<IndexEntry> resultSet = new ArrayList<IndexEntry>();
        resultSets.add(resultSet);

        int count = findEntries(resultSet, prefix, i * bucketSize, firstToken ? 1 : maxResults);
        // an exact match on the first token is reported as -1
        if (firstToken && resultSet.size() > 0 && resultSet.get(0).getName().equals(prefix)) {
            count = -1;
        }
        return count;

    }//findEntries

    /**
     * Scans forward from num until maxResults matches are collected or an item sorts after the
     * prefix. Matching subindex items are passed over without counting.
     */
    private int findEntries(ArrayList<IndexEntry> resultSet, String prefix, int num, int maxResults) {

        IndexEntry curItem;
        int matchCt = 0;
        int topNum = fullsize;

        int i;
        for (i = num; i < topNum && matchCt < maxResults; i++) {
            curItem = getItem(null, null, i);
            String currentItem = curItem.getName();

            //compare no more characters than the item has
            int prefixLen = prefix.length();
            int minimum = Math.min(prefixLen, currentItem.length());
            if (prefixLen > minimum) {
                prefixLen = minimum;
            }

            // The prefix is compared with as many characters as the item has. Prefix "ab" against
            // item "a" compares "ab" with "a", which is positive, so the scan goes on, and an item
            // shorter than the prefix never matches.
            int comp = prefix.compareToIgnoreCase(currentItem.substring(0, prefixLen));

            if (comp == 0) {
                // subindex items are not returned as matches
                if (!curItem.isSubindex()) {
                    matchCt++;
                    CategorySearchItem.addToResultSet(resultSet, curItem, null);
                }
            } else if (comp < 0) {
                break;
            }
        }//for

        return matchCt;
    }//findEntries

    /**
     * Returns the first matching position at or after num. It returns -1 when an item sorting
     * after the prefix comes first, when getItem returns null, or when the scan reaches fullsize.
     */
    public int findEntryInBucket(String prefix, int num) {
        IndexEntry curItem;
        int prefixLen;

        int i;
        for (i = num; i < fullsize; i++) {
            String currentItem;
            if ((curItem = getItem(null, null, i)) == null) {
                return -1;
            } else {
                currentItem = curItem.getName();
            }

            //compare no more characters than the item has
            prefixLen = prefix.length();
            int minimum = Math.min(prefixLen, currentItem.length());
            if (prefixLen > minimum) {
                prefixLen = minimum;
            }

            int comp = prefix.compareToIgnoreCase(currentItem.substring(0, prefixLen));

            if (comp == 0) {
                return i;
            } else if (comp < 0) {
                i = -1;
                break;
            }
        }//for

        if (i != fullsize) {
            return i;
        } else {
            return -1;
        }
    }//findEntryInBucket

    /**
     * Empties the bucket cache. realGetItem calls it before every bucket load.
     */
    public void clearCache() {
        entries.clear();
    }

    @Override
    public boolean isInteraction() {
        // Interaction indexes also open an InteractionFile in init, which runInteractions needs.
        return (type & IndexEntry.INDEX_INTERACTION) != 0;
    }

    @Override
    public Vector<DrugInteraction> runInteractions(HashSet<IndexEntry> interactionSet) {
        if (isInteraction() && interactionFile != null) {
            return interactionFile.checkInteractions(interactionSet);
        }
        return null;
    }

    @Override
    public boolean isAlphabetical() {
        // Alphabetical unless the INDEX_NONALPHA bit is set in the type byte.
        return (type & IndexEntry.INDEX_NONALPHA) == 0;
    }

    @Override
    public int getCurPosition() {
        return curPosition;
    }

    private String getCatName() {
        return catName;
    }

    /**
     * The category code that children copy. The public getCatCode below returns -1 instead.
     */
    private int getCatcode() {
        return catcode;
    }

    @Override
    public int getCatCode() {
        return -1;
    }
    @Override
    public int getCurrent() {
        return current;
    }

    @Override
    public String getImageName() {
        return null;
    }

    @Override
    public String getIndexStyleValue(String catalogId, IndexStyleKey key) {
        return "";
    }

    @Override
    public boolean getIndexStyleBoolean(String catalogId, IndexStyleKey key) {
        return false;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public PalmIndex getParent() {
        return parent;
    }

    @Override
    public boolean hasParent() {
        return parent != null;
    }

    /**
     * Set only by getSubIndex on the children it creates, and passed on to their own children
     * through the lock test.
     */
    private boolean isLocked() {
        return locked;
    }

    public boolean isOK() {
        return ok;
    }

    @Override
    public HashMap<Integer, ExamProg> getExamProgMap(Context context, ContentCategory category, boolean isRecent) {
        return null;
    }

    @Override
    public void loadStyleMap(Context context, ContentCategory category, boolean isRecent) {
    }

    @Override
    public void setCurPosition(int val) {
        curPosition = val;
    }

    private void setLocked(boolean flag) {
        locked = flag;
    }

    void setLevel(int level) {
        this.level = level;
    }

    /**
     * Package-private. It matters only while the index is locked, and then every child of this
     * index opens locked.
     */
    void setLockedRoot() {
        lockedRoot = true;
    }

}//class
