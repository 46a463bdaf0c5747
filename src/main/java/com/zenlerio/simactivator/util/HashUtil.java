package com.zenlerio.simactivator.util;

import android.content.Context;
import android.util.Log;

import com.zenlerio.simactivator.R;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    /**
     * SHA-256 of the UTF-8 password as lower-case hex; the same password always gives the same
     * hash. Returns null when the algorithm is missing.
     */
    public static String hashPassword(Context context, String password) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.d("data", context.getString(R.string.log_tag) + " SHA-256 is missing", e);
            return null;
        }
    }
}
