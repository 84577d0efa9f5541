package com.sellario.vr.tools;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The token every request carries: made from the device's id and the day, so that an answer
 * cached for a request is found again on the same day.
 */
public class TokenUtils {

    public static String createToken(Context context) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The device's local date, so the token changes at local midnight.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            StringBuilder token = new StringBuilder();
            // The 16 digest bytes become 32 lowercase hex characters; the 8-digit day follows, 40
            // characters in all.
            for (byte b : md5.digest((device + day).getBytes("UTF-8"))) {
                token.append(String.format("%02x", b));
            }
            return token.append(day).toString();
        } catch (Exception e) {
            // If hashing fails, the token is the bare day.
            return day;
        }
    }
}
