/*
 * Holds an output buffer and the number of bytes written into it.
 */
package com.prirotix.android.support;

abstract class Coder {
    public byte[] output;
    public int outputLength;
}
