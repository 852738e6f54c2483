package com.quanetix.android.utility;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Inflates the zlib stream that holds an index bucket's "|"-separated names.
 */
public class DeCompressor {

    public static DeCompressor getDecompressor(Context context, byte[] data, int offset, boolean index) {
        return new DeCompressor();
    }

    /**
     * Inflates the zlib stream starting at offset, up to its end, and returns it as text (one
     * byte per character, as PalmHelper reads). count, the bucket's entry count, is not needed:
     * the stream marks its own end. A damaged stream logs and yields what was inflated so far.
     */
    public String decompress(Context context, byte[] data, int offset, int count) {
        Inflater inflater = new Inflater();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            inflater.setInput(data, offset, data.length - offset);
            byte[] buf = new byte[4096];
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    Log.e("ub", "DeCompressor: truncated stream at " + offset);
                    break;
                }
                out.write(buf, 0, n);
            }
        } catch (DataFormatException e) {
            Log.e("ub", "DeCompressor: " + e);
        } finally {
            inflater.end();
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
