/*
 * Round-trips a body through a local encoder and the callback's Decode, and checks that a body
 * already starting with "{" passes through unchanged. The callback's hooks are empty because only
 * Decode is used.
 */
package com.sellario.vr.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import okhttp3.Call;
import okhttp3.Response;

public class DecodeTest {

    private final SellaRioCallback callback = new SellaRioCallback() {
        public void Success(String s, Call call, Response response) {}
        public void CacheSuccess(String s, Call call) {}
        public void Error(Call call, Response response, Exception e) {}
        public void After(String s, Exception e) {}
        public void CacheError(Call call, Exception e) {}
    };

    /** The backend's encoding: XOR with the key, Base64, tokens for "=", "+" and "/", reversed. */
    static String encode(String json) {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        byte[] key = Decode.KEY.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            // The key repeats cyclically: byte i is XORed with key[i % key length].
            bytes[i] ^= key[i % key.length];
        }
        String s = Base64.getEncoder().encodeToString(bytes);
        for (int i = 0; i < Decode.re.length; i++) {
            // Each Decode.re[i] is swapped for Decode.res[i], pairing the arrays by index.
            s = s.replace(Decode.re[i], Decode.res[i]);
        }
        return new StringBuilder(s).reverse().toString();
    }

    @Test
    public void decodesAnEncodedBodyBackToItsJson() {
        // Its Base64 holds "+", "/" and "=", so every token is met.
        String json = "{\"code\":0,\"message\":\"成功成功\"}";
        assertEquals(json, callback.Decode(encode(json)));
    }

    @Test
    public void passesABodyStartingWithABraceAsItIs() {
        assertEquals("{\"code\":0}", callback.Decode("{\"code\":0}"));
    }
}
