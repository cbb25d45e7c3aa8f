package com.prirotix.android.support;

public class Base64Strings {
    public static String encodeString(String in) {
        String out = null;

        try {
            // Uses the default charset and flags 0. Any exception, such as from a null input,
            // yields null.
            out = Base64.encodeToString(in.getBytes(), 0);
        } catch (Exception e) {
            // should only get to here if the input string is null
        }

        return out;
    }

    public static String decodeString(String in) {
        String out = null;

        try {
            // Returns null for null or malformed input instead of throwing.
            byte[] tmp = Base64.decode(in, 0);
            out = new String(tmp);
        } catch (Exception e) {
            // should only get to here if the input string is null
            // or if there is a format error
        }

        return out;
    }
}
