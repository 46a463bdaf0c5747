/*
 * Checks user input. Email and phone must fully match Android's Patterns, and a password needs a
 * digit and at least six characters. The length checks look a count up in fixed lists of allowed
 * lengths.
 */
package com.zenlerio.simactivator.util;

import android.util.Patterns;

import com.zenlerio.simactivator.enumerations.Provider;

import java.util.regex.Pattern;

public class Validator {

    private static final int[] LENGTH_ARRAY_SIM = {13, 14, 19, 20};
    private static final int[] LENGTH_ARRAY_MOBILE = {11, 12};
    private static final int[] LENGTH_ARRAY_PUC = {6, 7};

    public static boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isPasswordValid(String password) {
        // Example: abc123 passes, but abcdef fails because it has no digit. The dot also rejects
        // line breaks.
        return Pattern.compile("^(?=.*[0-9]).{6,}$").matcher(password).matches();
    }

    public static boolean isPhoneValid(CharSequence phone) {
        return Patterns.PHONE.matcher(phone).matches();
    }

    public static boolean hasICCIDLength(int length) {
        return arrayContainsValue(LENGTH_ARRAY_SIM, length);
    }

    /**
     * For LYCA, 6 or 7 is also accepted, so length 7 is valid there but not for any other
     * provider.
     */
    public static boolean hasMobileLength(Provider provider, int length) {
        if (provider == Provider.LYCA)
            return arrayContainsValue(LENGTH_ARRAY_MOBILE, length) || hasPUCLength(length);
        else
            return arrayContainsValue(LENGTH_ARRAY_MOBILE, length);
    }

    private static boolean hasPUCLength(int length) {
        return arrayContainsValue(LENGTH_ARRAY_PUC, length);
    }

    private static boolean arrayContainsValue(int[] array, int value) {
        for (int arrayValue : array) {
            if (arrayValue == value) {
                return true;
            }
        }
        return false;
    }
}
