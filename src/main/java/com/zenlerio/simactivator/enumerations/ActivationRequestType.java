/*
 * Converts between the request type constants and the integer ids stored as
 * activation_request_type_id. The ids do not follow declaration order: OWN_ACCOUNT is declared
 * first but maps to 2, so ordinal() cannot replace these methods.
 */
package com.zenlerio.simactivator.enumerations;

/**
 * Activation Request Type
 *
 * Based on API.
 */
public enum ActivationRequestType {
    OWN_ACCOUNT, CHOG_TELE_ACCOUNT;

    public static int getIntFromActivationRequestType(ActivationRequestType activationRequestType) {
        switch (activationRequestType) {
            case OWN_ACCOUNT: {
                return 2;
            }
            case CHOG_TELE_ACCOUNT: {
                return 1;
            }
        }
        return -1;
    }

    public static ActivationRequestType getActivationRequestTypeFromInt(int activationRequestId) {
        switch (activationRequestId) {
            case 1: {
                return CHOG_TELE_ACCOUNT;
            }
            case 2: {
                return OWN_ACCOUNT;
            }
        }
        // Unknown ids such as 0 or 3 give null, which callers receive unchanged.
        return null;
    }
}
