/*
 * Holds one resource entry: id, type, version and extra text, plus an optional blob and its file
 * position. Records come from database columns, from pipe-separated text or a byte header, or from
 * a copy of another record. getRecord writes the header back and getHeaderSize gives its length,
 * which also fixes where the blob starts when bytes are parsed. setBlob keeps its own copy of the
 * blob and decrypts it first for ids between 20000 and 30000.
 */
package com.quanetix.android.resource;

import android.content.Context;

import com.quanetix.android.UBActivity;
import com.quanetix.android.utility.DanFish;
import com.quanetix.android.utility.PalmHelper;

import java.util.StringTokenizer;

public class ResourceRec {
  /**
   * Only extra starts as "", so records built from a three-field line still give a usable
   * getHeaderSize and toString.
   */
  private String rid, type, version, extra = "";
  private int filepos, posinfile, blobSize;
  private boolean cached = false;
  private byte[] blob = null;
  private String dbname;

  public ResourceRec(String rid, String type, String version, String extra, String dbname, int filepos, int blobsize) {
    this.rid = rid;
    this.type = type;
    this.version = version;
    this.extra = extra;
    this.dbname = dbname;
    this.filepos = filepos;
    this.blobSize = blobsize;
  }

  /**
   * Needs at least three tokens, or nextToken throws NoSuchElementException.
   */
  public ResourceRec(String line) {
    StringTokenizer tokenizer = new StringTokenizer(line, "|");
    rid = tokenizer.nextToken();
    type = tokenizer.nextToken();
    version = tokenizer.nextToken();
  }

  public ResourceRec() {}

  /**
   * Copies blobSize bytes, so the source blob must be at least that long.
   */
  public ResourceRec(ResourceRec rec) {
    blobSize = rec.getBlobSize();
    
    if (rec.getBlob() != null) {
      blob = new byte[blobSize];
      System.arraycopy(rec.getBlob(), 0, blob, 0, blobSize);
      }
    else
        blob = null;

    rid = rec.getRID();
    type = rec.getType();
    version = rec.getVer();
    extra = rec.getExtra();
    filepos = rec.getFilePos();
    posinfile = rec.getPosInFile();
    dbname = rec.getDBName();
  }
  
  public ResourceRec(byte[] data) {
    String str = PalmHelper.getString(data, 0, 255);
    StringTokenizer tokenizer = new StringTokenizer(str, "|");
    rid = tokenizer.nextToken();
    type = tokenizer.nextToken();
    version = tokenizer.nextToken();
    extra = tokenizer.nextToken();
  }

  /**
   * data holds the header, then the blob. For example, header "5|TXT|1|x|" is 10 bytes; with
   * dataLen 30, blobSize is 20, filepos becomes curpos+10, and the blob is copied from offset 10.
   */
  public ResourceRec(byte data[], int dataLen, int curpos, int posinfile, boolean readBlob, String dbname) {
    this.dbname = dbname;
    blob = null;
    
    cached = false;
    this.posinfile = posinfile;
    filepos = curpos;
    String s = PalmHelper.getString(data, 0);
    StringTokenizer tokenizer = new StringTokenizer(s, "|");
    rid = tokenizer.nextToken();
    type = tokenizer.nextToken();
    version = tokenizer.nextToken();
    extra = tokenizer.nextToken();
    int hdrSize = getHeaderSize();
    blobSize = dataLen - hdrSize;
    filepos += hdrSize;
    if (readBlob) {
      blob = new byte[blobSize];
      System.arraycopy(data, hdrSize, blob, 0, blobSize);
      }
    }

  public void setBlob(Context context, byte[] blob, String key) {
    // The size comes from the array passed in, not from the blobsize column.
    blobSize = blob.length;
    int rid = getIDasInt(); 
    
    // resources with ids between 20000 and 30000 are stored encrypted
    if (rid > 20000 && rid < 30000) {
      // The decrypted bytes come from fish.decit into a new buffer, using the device id and the
      // key, and then replace the input.
      byte[] encBlob =  new byte[blobSize];
      String devID = UBActivity.getDeviceID(context);
      DanFish fish = new DanFish();
      key.toLowerCase();
      fish.decit(blobSize, blob, encBlob, devID, key);
      blob = encBlob;
      }

    // In both cases a copy is stored, so the caller's array is never kept.
    this.blob = new byte[blobSize];
    System.arraycopy(blob, 0, this.blob, 0, blobSize);
  }
  
  /**
   * Returns null when there is no blob; trim also strips trailing zero bytes, since they fall
   * below a space.
   */
  public String getBlobAsString() {
    try {
      return new String(blob).trim();
      }
    catch (java.lang.NullPointerException e) {
      return null;
    }
  }

  /**
   * Parses the leading ASCII digits, so "42abc" gives 42. With no leading digit, parseInt("")
   * throws NumberFormatException.
   */
  public int getBlobAsInt() {
      int i = 0;
      while (i < blob.length && Character.isDigit((char) blob[i]))
          i++;
      
      return Integer.parseInt(new String(blob, 0, i));
  }

  /**
   * Counts characters plus one separator per field; "5", "TXT", "1" and "x" give 10. This equals
   * the byte count only when each character takes one byte.
   */
  public int getHeaderSize() {
    return rid.length() + 1 + type.length() + 1 + version.length() + 1 + extra.length() + 1;
    }

  /**
   * Throws NumberFormatException when rid is not numeric.
   */
  public int getIDasInt() {
    return Integer.parseInt(rid);
    }

  /**
   * Writes the four fields from the start of data, each followed by '|', then a zero byte, and
   * returns the header size.
   */
  public int getRecord(byte[] data) {
    int curpos = 0;
    curpos = PalmHelper.putString(rid,     data, curpos, (byte)'|');
    curpos = PalmHelper.putString(type,    data, curpos, (byte)'|');
    curpos = PalmHelper.putString(version, data, curpos, (byte)'|');
    curpos = PalmHelper.putString(extra,   data, curpos, (byte)'|');
    data[curpos] = (byte) 0;
    return getHeaderSize();
  }
  
  /**
   * Same pipe format the line and byte constructors parse.
   */
  public String toString() {
    return rid + "|" + type + "|" + version + "|" + extra;
  }

  public byte[] getBlob() { return blob; }
  public int getBlobSize() { return blobSize; }
  public String getDBName() { return dbname; }
  public String getExtra() { return extra; }
  public int getFilePos() { return filepos; }
  public int getPosInFile() { return posinfile; }
  public String getRID()  { return rid; }
  public String getType() { return type; }
  public String getVer() { return version; }
  public boolean isCached() { return cached; }
  /**
   * Nothing in this class resets the flag to false.
   */
  public void setCached() { cached = true; }
}
