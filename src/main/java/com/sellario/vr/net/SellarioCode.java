package com.sellario.vr.net;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * The backend's body encoding: each token of Decode.res stands for the character at the same
 * place in Decode.re; the result is Base64 over Shared.chars, and its bytes are XORed in turn with
 * the bytes of Decode.KEY.
 */
class SellarioCode {

    static String decode(String s) {
        // Replacements run in array order on the running result, so a later token can match text
        // an earlier one produced.
        for (int i = 0; i < Decode.res.length; i++) {
            s = s.replace(Decode.res[i], Decode.re[i]);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int bits = 0;
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int value = Shared.chars.indexOf(c);
            // Padding ends decoding; anything after it is ignored.
            if (c == Shared.pad) {
                break;
            }
            // Characters outside Shared.chars, such as line breaks, are skipped.
            if (value < 0) {
                continue;
            }
            // Each character adds 6 bits, and a byte is written once 8 are pending. For example, 4
            // characters give 24 bits, which make 3 bytes. Leftover bits under 8 are dropped.
            bits = (bits << 6) | value;
            count += 6;
            if (count >= 8) {
                count -= 8;
                out.write((bits >> count) & 0xff);
            }
        }
        byte[] bytes = out.toByteArray();
        byte[] key = Decode.KEY.getBytes(Charset.forName("UTF-8"));
        for (int i = 0; i < bytes.length; i++) {
            // The key repeats. For example, with a 4-byte key, byte 5 uses key byte 1.
            bytes[i] ^= key[i % key.length];
        }
        return new String(bytes, Charset.forName("UTF-8"));
    }
}
