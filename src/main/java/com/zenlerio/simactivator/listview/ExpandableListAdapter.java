/*
 * Feeds an ExpandableListView with activation requests. Each ListViewItem in the list becomes a
 * group whose header shows its phone/SIM text coloured by status, and expanding it shows exactly
 * one child built from the item's ListViewInfo. The list is held by reference, so changes the
 * caller makes to it appear only after the adapter is notified. Views are inflated once and then
 * recycled, so every field of a reused view is reset on each bind.
 */
package com.zenlerio.simactivator.listview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlerio.simactivator.R;
import com.zenlerio.simactivator.enumerations.Provider;
import com.zenlerio.simactivator.enumerations.Status;

import java.util.ArrayList;

/**
 * ExpandableListAdapter displays activation requests.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Used both to inflate layouts and to resolve status strings and colours.
     */
    private Context context;
    private ArrayList<ListViewItem> listViewItems;

    public ExpandableListAdapter(Context context, ArrayList<ListViewItem> listViewItems) {
        this.context = context;
        this.listViewItems = listViewItems;
    }

    @Override
    public Object getChild(int listPosition, int expandedListPosition) {
        // Ignores expandedListPosition because each group has one child, so the child is always
        // the item's info.
        return this.listViewItems.get(listPosition).getInfo();
    }

    @Override
    public long getChildId(int listPosition, int expandedListPosition) {
        // A constant id is enough because there is only one child per group and hasStableIds
        // reports false.
        return 0;
    }

    @Override
    public View getChildView(int listPosition, int expandedListPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        ListViewInfo listViewInfo = (ListViewInfo) getChild(listPosition, expandedListPosition);
        // Inflates only when the list offers no recycled view; passing null as parent means the
        // layout root's layout params are not applied.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_view_info, null);
        }

        Provider provider = listViewInfo.getProvider();
        String iccId = listViewInfo.getIccId();
        String mobile = listViewInfo.getMobile();
        Status status = listViewInfo.getStatus();
        String comment = listViewInfo.getComment();

        TextView providerTV = convertView.findViewById(R.id.providerInfo);
        // Clears the text when there is no provider, so a recycled view does not keep a previous
        // request's provider.
        if (provider != null) {
            providerTV.setText(provider.toString());
        } else {
            providerTV.setText("");
        }
        LinearLayout simLL = convertView.findViewById(R.id.simLL);
        // The SIM row is hidden for a null or empty ICCID and shown otherwise; both branches set
        // visibility because a recycled view may carry either state.
        if (iccId != null && !iccId.isEmpty()) {
            TextView simTV = convertView.findViewById(R.id.simInfo);
            simTV.setText(iccId);
            simLL.setVisibility(View.VISIBLE);
        } else {
            simLL.setVisibility(View.GONE);
        }

        LinearLayout mobileLL = convertView.findViewById(R.id.mobileLL);
        if (mobile != null && !mobile.isEmpty()) {
            TextView mobileTV = convertView.findViewById(R.id.mobileInfo);
            mobileTV.setText(mobile);
            mobileLL.setVisibility(View.VISIBLE);
        } else {
            mobileLL.setVisibility(View.GONE);
        }

        TextView statusTV = convertView.findViewById(R.id.statusInfo);
        statusTV.setText(this.getStatusString(status));

        LinearLayout commentLL = convertView.findViewById(R.id.commentLL);
        // The comment row stays hidden while the request is in progress even if a comment exists,
        // and also for a null or empty comment. For example, an ACTIVATION_FAILED request with
        // comment "x" shows it.
        if (listViewInfo.getStatus() == Status.IN_PROGRESS || comment == null || comment.isEmpty()) {
            commentLL.setVisibility(View.GONE);
        } else {
            TextView commentTV = convertView.findViewById(R.id.commentInfo);
            commentTV.setText(comment);
            commentLL.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Resolves the localized label for a status; the trailing return gives the in-progress label
     * when no case matches.
     */
    private String getStatusString(Status status) {

        switch (status) {
            case IN_PROGRESS: {
                return context.getString(R.string.status_in_progress);
            }
            case ACTIVATED: {
                return context.getString(R.string.status_activated);
            }
            case ACTIVATION_FAILED: {
                return context.getString(R.string.status_failed);
            }
            case ALREADY_ACTIVATED: {
                return context.getString(R.string.status_already_activated);
            }
        }
        return context.getString(R.string.status_in_progress);
    }

    @Override
    public int getChildrenCount(int listPosition) {
        // Each group expands to a single detail row.
        return 1;
    }

    @Override
    public Object getGroup(int listPosition) {
        return this.listViewItems.get(listPosition);
    }

    @Override
    public int getGroupCount() {
        return this.listViewItems.size();
    }

    @Override
    public long getGroupId(int listPosition) {
        // Group ids are just positions, which is consistent with hasStableIds returning false.
        return listPosition;
    }

    @Override
    public View getGroupView(int listPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ListViewItem listViewItem = (ListViewItem) getGroup(listPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_view_item, null);
        }

        String phoneSimInfo = listViewItem.getPhoneSimInfo();
        // The header colour comes from the child's status, so the item must already have its info
        // set before it is shown.
        Status status = listViewItem.getInfo().getStatus();

        TextView listHeaderTextView = convertView.findViewById(R.id.phoneSimInfo);
        listHeaderTextView.setText(phoneSimInfo);
        // There is no default branch, so a status without a case leaves whatever background the
        // recycled view had.
        switch (status) { //in_progress, failed, activated, already_activated
            case IN_PROGRESS: {
                listHeaderTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.status_in_progress));
                break;
            }
            case ACTIVATED: {
                listHeaderTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.status_activated));
                break;
            }
            case ACTIVATION_FAILED: {
                listHeaderTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.status_failed));
                break;
            }
            case ALREADY_ACTIVATED: {
                listHeaderTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.status_already_activated));
                break;
            }
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int listPosition, int expandedListPosition) {
        return false;
    }
}
