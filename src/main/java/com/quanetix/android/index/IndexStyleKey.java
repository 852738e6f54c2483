package com.quanetix.android.index;

/**
 * Keys of an index's style properties.
 */
public enum IndexStyleKey {
    color, bold
}
