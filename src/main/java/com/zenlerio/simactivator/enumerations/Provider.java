/*
 * Translates provider constants to and from the integer provider_id used by the request model. Ids
 * 1 to 7 follow declaration order, so each constant's id is one higher than its ordinal. The two
 * methods must be kept as exact inverses when a provider is added.
 */
package com.zenlerio.simactivator.enumerations;

/**
 * Provider
 *
 * Based on API.
 */
public enum Provider {
    VODAFONE, O2_LOOP, AYYILDIZ, LEBARA, ORTEL, LYCA, MOBI;


    /**
     * Any id outside 1 to 7, including the default 0 of an unset int field, yields null rather
     * than an exception.
     */
    public static Provider getProviderFromInt(int providerId) {
        switch (providerId) {
            case 1: {
                return VODAFONE;
            }
            case 2: {
                return O2_LOOP;
            }
            case 3: {
                return AYYILDIZ;
            }
            case 4: {
                return LEBARA;
            }
            case 5: {
                return ORTEL;
            }
            case 6: {
                return LYCA;
            }
            case 7: {
                return MOBI;
            }
        }
        return null;
    }

    /**
     * Passing null throws NullPointerException from the enum switch; otherwise -1 is returned only
     * when no case matches.
     */
    public static int getIntFromProvider(Provider provider) {
        switch (provider) {
            case VODAFONE: {
                return 1;
            }
            case O2_LOOP: {
                return 2;
            }
            case AYYILDIZ: {
                return 3;
            }
            case LEBARA: {
                return 4;
            }
            case ORTEL: {
                return 5;
            }
            case LYCA: {
                return 6;
            }
            case MOBI: {
                return 7;
            }
        }
        return -1;
    }
}
