package com.quanetix.android.index;

/**
 * The two key characters of an index bucket.
 */
public class ABOff {
    public char a, b;
}
