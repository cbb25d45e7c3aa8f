package com.prirotix.android.support;

import java.io.UnsupportedEncodingException;

/**
 * Utilities for encoding and decoding the Base64 representation of
 * binary data.
 */
public class Base64 {

    //  --------------------------------------------------------
    //  decoding
    //  --------------------------------------------------------

    /**
     * Decode the Base64-encoded data in input and return the data in
     * a new byte array.
     *
     * @param str    the input String to decode, which is converted to
     *               bytes using the default charset
     * @param flags  controls certain features of the decoded output.
     */
    public static byte[] decode(String str, int flags) {
        return decode(str.getBytes(), flags);
    }

    /**
     * Decode the Base64-encoded data in input and return the data in
     * a new byte array.
     *
     * @param input  the input array to decode
     * @param flags  controls certain features of the decoded output.
     */
    public static byte[] decode(byte[] input, int flags) {
        return decode(input, 0, input.length, flags);
    }

    /**
     * Decode the Base64-encoded data in input and return the data in
     * a new byte array.
     *
     * @param input  the data to decode
     * @param offset the position within the input array at which to start
     * @param len    the number of bytes of input to decode
     * @param flags  controls certain features of the decoded output.
     */
    public static byte[] decode(byte[] input, int offset, int len, int flags) {
        // Allocate space for the most data the input could represent.
        Decoder decoder = new Decoder(flags, new byte[len * 3 / 4]);

        // The buffer above is an upper bound: 4 input chars give at most 3 bytes, e.g. 8 chars
        // give 6. A false result from process becomes an IllegalArgumentException.
        if (!decoder.process(input, offset, len, true)) {
            throw new IllegalArgumentException("bad base-64");
        }

        // Maybe we got lucky and allocated exactly enough output space.
        if (decoder.outputLength == decoder.output.length) {
            // When the output exactly fills the buffer, the buffer itself is returned and no copy
            // is made.
            return decoder.output;
        }

        // Need to shorten the array, so allocate a new one of the
        // right size and copy.
        byte[] temp = new byte[decoder.outputLength];
        // Padding or skipped characters produced fewer bytes than allocated, so the result is
        // trimmed to outputLength.
        System.arraycopy(decoder.output, 0, temp, 0, decoder.outputLength);
        return temp;
    }

    //  --------------------------------------------------------
    //  encoding
    //  --------------------------------------------------------

    /**
     * Base64-encode the given data and return a newly allocated
     * String with the result.
     *
     * @param input the data to encode
     * @param flags controls certain features of the encoded output.
     */
    public static String encodeToString(byte[] input, int flags) {
        try {
            return new String(encode(input, flags), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            // US-ASCII is guaranteed to be available.
            throw new AssertionError(e);
        }
    }

    /**
     * Base64-encode the given data and return a newly allocated
     * byte[] with the result.
     *
     * @param input the data to encode
     * @param flags controls certain features of the encoded output.
     */
    public static byte[] encode(byte[] input, int flags) {
        return encode(input, 0, input.length, flags);
    }

    /**
     * Base64-encode the given data and return a newly allocated
     * byte[] with the result.
     *
     * @param input  the data to encode
     * @param offset the position within the input array at which to
     *               start
     * @param len    the number of bytes of input to encode
     * @param flags  controls certain features of the encoded output.
     */
    public static byte[] encode(byte[] input, int offset, int len, int flags) {
        // No buffer yet. The flags set doPadding, doNewline and doCR, and the exact size computed
        // from them is allocated before processing.
        Encoder encoder = new Encoder(flags, null);

        // Compute the exact length of the array we will produce.
        int output_len = len / 3 * 4;

        // Account for the tail of the data and the padding bytes, if any.
        if (encoder.doPadding) {
            // With padding, any leftover bytes take a full 4-char group. For example, len 4 gives
            // 4 + 4 = 8.
            if (len % 3 > 0) {
                output_len += 4;
            }
        } else {
            // Without padding, 1 leftover byte needs 2 chars and 2 need 3. For example, len 5
            // gives 4 + 3 = 7.
            switch (len % 3) {
                case 0:
                    break;
                case 1:
                    output_len += 2;
                    break;
                case 2:
                    output_len += 3;
                    break;
            }
        }

        // Account for the newlines, if any (57 input bytes per line).
        if (encoder.doNewline && len > 0) {
            // There is one line break per started block of 57 bytes, including the last partial
            // one. For example, len 58 gives 2 lines, or 4 extra bytes with CR. Empty input gets
            // none.
            int lines = ((len - 1) / 57) + 1;
            if (encoder.doCR) {
                output_len += lines * 2;
            } else {
                output_len += lines;
            }
        }

        encoder.output = new byte[output_len];
        encoder.process(input, offset, len, true);

        // Checked only when assertions are enabled. The size computed above must equal what the
        // encoder writes.
        assert encoder.outputLength == output_len;
        return encoder.output;
    }

    private Base64() {
    } // don't instantiate
}
