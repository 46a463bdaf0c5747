/*
 * Holds the detail-row values for one activation request as shown by the adapter: provider,
 * status, comment, SIM number and mobile number. Any field may be null; the adapter hides the SIM,
 * mobile and comment rows when their strings are null or empty.
 */
package com.zenlerio.simactivator.listview;

import com.zenlerio.simactivator.enumerations.Provider;
import com.zenlerio.simactivator.enumerations.Status;

/**
 * Class to store information about an activation request in a ListView.
 */
public class ListViewInfo {
    private Provider provider;
    private Status status;
    private String comment;
    private String mobile;
    private String iccId;

    /**
     * The parameter order puts iccId before mobile, unlike the field order, so callers must pass
     * them in this order.
     */
    public ListViewInfo(Provider provider, Status status, String comment, String iccId, String mobile) {
        this.provider = provider;
        this.status = status;
        this.comment = comment;
        this.iccId = iccId;
        this.mobile = mobile;
    }

    public Provider getProvider() {
        return provider;
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    public Status getStatus() {
        return status;
    }

    public String getComment() {
        return comment;
    }

    public String getMobile() {
        return mobile;
    }

    public String getIccId() {
        return iccId;
    }
}
