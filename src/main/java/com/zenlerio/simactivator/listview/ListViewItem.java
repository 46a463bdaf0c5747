/*
 * Pairs the header text of one list group with its detail ListViewInfo. The info starts null after
 * either constructor and must be set through setInfo before the adapter draws the group.
 */
package com.zenlerio.simactivator.listview;

/**
 * Class to store ListViewInfo about an activation request in a ListView.
 */
public class ListViewItem {
    private String phoneSimInfo;
    private ListViewInfo info;

    public ListViewItem() {

    }

    public ListViewItem(String phoneSimInfo) {
        this.phoneSimInfo = phoneSimInfo;
    }

    public ListViewInfo getInfo() {
        return info;
    }

    public void setInfo(ListViewInfo info) {
        this.info = info;
    }

    public String getPhoneSimInfo() {
        return phoneSimInfo;
    }

    public void setPhoneSimInfo(String phoneSimInfo) {
        this.phoneSimInfo = phoneSimInfo;
    }
}
