package com.quanetix.android.utility;

import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A Palm database (PDB) file, root + name + ".pdb": the record count is the 16-bit value at byte
 * 76, then from byte 78 come 8 bytes per record (4-byte offset, attributes, 3-byte id). A record
 * runs to the next record's offset, the last one to the end of the file. Only the record list is
 * read on opening; get() reads one record from the file. tag, dbName, write and mode play no part
 * in reading.
 */
public class DatabaseFile {

    private String path;
    private int[] offsets;
    private long fileLength;
    private boolean ok = false;

    /** One record's bytes. */
    public static class Record {
        private byte[] bytes;

        Record(byte[] bytes) {
            this.bytes = bytes;
        }

        public byte[] getRecordBytes() {
            return bytes;
        }
    }

    public DatabaseFile(String name, String tag, String dbName, boolean write, int mode, String root) {
        path = root + name + ".pdb";
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(path, "r");
            fileLength = file.length();
            file.seek(76);
            int count = file.readUnsignedShort();
            offsets = new int[count];
            for (int i = 0; i < count; i++) {
                offsets[i] = file.readInt();
                file.skipBytes(4);
            }
            ok = true;
        } catch (IOException e) {
            Log.e("ub", "DatabaseFile " + path + ": " + e);
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public boolean isOK() {
        return ok;
    }

    public int getNumberOfRecords() {
        return offsets == null ? 0 : offsets.length;
    }

    /**
     * Record num, or null when the file can no longer be read.
     */
    public Record get(int num) {
        long start = offsets[num];
        long end = num + 1 < offsets.length ? offsets[num + 1] : fileLength;
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(path, "r");
            byte[] bytes = new byte[(int) (end - start)];
            file.seek(start);
            file.readFully(bytes);
            return new Record(bytes);
        } catch (IOException e) {
            Log.e("ub", "DatabaseFile " + path + " record " + num + ": " + e);
            return null;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
