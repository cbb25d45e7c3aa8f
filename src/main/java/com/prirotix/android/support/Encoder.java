package com.prirotix.android.support;

/**
 * Encodes bytes as Base64 into output, with the flags of android.util.Base64: padding, a line end
 * after every 76 characters and after the last, and \r\n line ends with CRLF.
 */
class Encoder extends Coder {
    private final int flags;
    final boolean doPadding;
    final boolean doNewline;
    final boolean doCR;

    Encoder(int flags, byte[] output) {
        this.flags = flags;
        this.output = output;
        doPadding = (flags & android.util.Base64.NO_PADDING) == 0;
        doNewline = (flags & android.util.Base64.NO_WRAP) == 0;
        doCR = (flags & android.util.Base64.CRLF) != 0;
    }

    boolean process(byte[] input, int offset, int len, boolean finish) {
        byte[] encoded = android.util.Base64.encode(input, offset, len, flags);
        System.arraycopy(encoded, 0, output, 0, encoded.length);
        outputLength = encoded.length;
        return true;
    }
}
