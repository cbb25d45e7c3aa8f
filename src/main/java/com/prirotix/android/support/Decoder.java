package com.prirotix.android.support;

/**
 * Decodes Base64 into the given output buffer, with the flags of android.util.Base64.
 */
class Decoder extends Coder {
    private final int flags;

    Decoder(int flags, byte[] output) {
        this.flags = flags;
        this.output = output;
    }

    /**
     * Fills output and outputLength; returns false when the input is not valid Base64.
     */
    boolean process(byte[] input, int offset, int len, boolean finish) {
        byte[] decoded;
        try {
            decoded = android.util.Base64.decode(input, offset, len, flags);
        } catch (IllegalArgumentException e) {
            return false;
        }
        System.arraycopy(decoded, 0, output, 0, decoded.length);
        outputLength = decoded.length;
        return true;
    }
}
