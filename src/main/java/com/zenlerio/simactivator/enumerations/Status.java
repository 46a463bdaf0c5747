/*
 * Maps activation status constants to and from status_id values. Id 1 is IN_PROGRESS although that
 * constant is declared last, so the ids are fixed by these switches rather than by ordinal. Both
 * methods must stay inverse, for example ACTIVATED goes to 3 and 3 comes back as ACTIVATED.
 */
package com.zenlerio.simactivator.enumerations;

/**
 * Status
 *
 * Based on API.
 */
public enum Status {
    ACTIVATED, ALREADY_ACTIVATED, ACTIVATION_FAILED, IN_PROGRESS;

    /**
     * An id of 0 or above 4 returns null.
     */
    public static Status getStatusFromInt(int statusId) {
        switch (statusId) {
            case 1: {
                return IN_PROGRESS;
            }
            case 2: {
                return ACTIVATION_FAILED;
            }
            case 3: {
                return ACTIVATED;
            }
            case 4: {
                return ALREADY_ACTIVATED;
            }
        }
        return null;
    }

    public static int getIntFromStatus(Status status) {
        switch (status) {
            case IN_PROGRESS: {
                return 1;
            }
            case ACTIVATION_FAILED: {
                return 2;
            }
            case ACTIVATED: {
                return 3;
            }
            case ALREADY_ACTIVATED: {
                return 4;
            }
        }
        return -1;
    }
}
