/*
 * Maps the two user types to ids 1 and 2 and back. Other ids give null, and a null type throws
 * NullPointerException from the switch rather than reaching -1.
 */
package com.zenlerio.simactivator.enumerations;

/**
 * User Type
 *
 * Based on API.
 */
public enum UserType {
    PRIVATE, BUSINESS;

    public static UserType getUserTypeFromInt(int userTypeId) {
        switch (userTypeId) {
            case 1: {
                return PRIVATE;
            }
            case 2: {
                return BUSINESS;
            }
        }
        return null;
    }

    public static int getIntFromUserType(UserType userType) {
        switch (userType) {
            case PRIVATE: {
                return 1;
            }
            case BUSINESS: {
                return 2;
            }
        }
        return -1;
    }
}
