package com.zalvania.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Eddystone-URL encoding: one scheme byte, then the text with the expansion codes 0x00-0x0d. */
public class EddyStone {

    private static final String[] SCHEMES = {"http://www.", "https://www.", "http://", "https://"};
    private static final String[] EXPANSIONS = {".com/", ".org/", ".edu/", ".net/", ".info/", ".biz/",
            ".gov/", ".com", ".org", ".edu", ".net", ".info", ".biz", ".gov"};
    /** Marks the end of an encoded URL that is shorter than its frame. */
    private static final int END = 0xff;

    public static byte[] urlToBytesV2(String url) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        // A URL with no listed scheme gets no scheme byte, and its first character is written as
        // text.
        for (int i = 0; i < SCHEMES.length; i++) {
            if (url.startsWith(SCHEMES[i])) {
                out.write(i);
                pos = SCHEMES[i].length();
                break;
            }
        }
        while (pos < url.length()) {
            int code = -1;
            // Stops at the first match in table order, so ".com/" (code 0) wins over ".com" (code
            // 7) when a slash follows.
            for (int i = 0; i < EXPANSIONS.length && code < 0; i++) {
                if (url.startsWith(EXPANSIONS[i], pos)) {
                    code = i;
                }
            }
            if (code >= 0) {
                out.write(code);
                pos += EXPANSIONS[code].length();
            } else {
                // ByteArrayOutputStream keeps only the low 8 bits of each character.
                out.write(url.charAt(pos++));
            }
        }
        return out.toByteArray();
    }

    public static byte[] of(byte[] data, int offset, int length) {
        // A range that runs past the end of data is padded with zero bytes, which urlV2 would read
        // as expansion code 0.
        return Arrays.copyOfRange(data, offset, offset + length);
    }

    public static String urlV2(byte[] encoded) {
        StringBuilder url = new StringBuilder();
        for (int i = 0; i < encoded.length && (encoded[i] & 0xff) != END; i++) {
            int b = encoded[i] & 0xff;
            if (i == 0 && b < SCHEMES.length) {
                url.append(SCHEMES[b]);
            } else if (b < EXPANSIONS.length) {
                url.append(EXPANSIONS[b]);
            } else {
                url.append(new String(new byte[]{(byte) b}, StandardCharsets.US_ASCII));
            }
        }
        return url.toString();
    }
}
