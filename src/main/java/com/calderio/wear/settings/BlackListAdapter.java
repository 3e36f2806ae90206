/*
 * Shows one row per ApplicationBlackListing entry, with its name and a checkbox, and writes each
 * checkbox change straight back into that entry's isOnBlackList flag. Tapping the row or the name
 * flips the checkbox, which then fires onCheckedChanged, so every path updates the entry through
 * the same listener. Each clickable view carries its holder as a tag so the shared listeners can
 * find the row. setData must be called before the list is shown, because getItemCount reads the
 * list directly.
 */
package com.calderio.wear.settings;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calderio.wear.applauncher.R;

import java.util.ArrayList;

public class BlackListAdapter extends RecyclerView.Adapter implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    ArrayList<ApplicationBlackListing> applicationList;


    /**
     * The list is kept by reference, so checkbox edits land in the caller's own list objects.
     */
    public void setData(ArrayList<ApplicationBlackListing> applicationList) {
        this.applicationList = applicationList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        //create a new view
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.black_list_row, null);

        BlackListHolder viewHolder = new BlackListHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        BlackListHolder blackListHolder = (BlackListHolder) viewHolder;

        // Tagging every clickable view with its holder lets this one adapter serve as the listener
        // for all rows.
        blackListHolder.linearLayoutBlacListRow.setTag(blackListHolder);
        blackListHolder.linearLayoutBlacListRow.setOnClickListener(this);

        blackListHolder.applicationName.setText(applicationList.get(i).applicationName);
        blackListHolder.applicationName.setTag(blackListHolder);
        blackListHolder.applicationName.setOnClickListener(this);

        // The checked state is set from the entry on each bind, because a recycled row still shows
        // the state of its previous entry.
        blackListHolder.checkBox.setChecked(applicationList.get(i).isOnBlackList);
        blackListHolder.checkBox.setTag(blackListHolder);
        blackListHolder.checkBox.setOnCheckedChangeListener(this);
    }



    @Override
    public int getItemCount() {
        return applicationList.size();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The holder's current position picks the entry, so the flag update follows whichever
        // entry the row now shows.
        BlackListHolder blackListHolder = (BlackListHolder) buttonView.getTag();
        applicationList.get(blackListHolder.getPosition()).isOnBlackList = isChecked;
    }


    @Override
    public void onClick(View v) {
        BlackListHolder blackListHolder = (BlackListHolder) v.getTag();
        // Flipping the checkbox here fires onCheckedChanged, which stores the new state.
        blackListHolder.checkBox.setChecked(!blackListHolder.checkBox.isChecked());
    }


    private class BlackListHolder extends RecyclerView.ViewHolder {

        LinearLayout linearLayoutBlacListRow;
        TextView applicationName;
        CheckBox checkBox;

        public BlackListHolder(View itemView) {
            super(itemView);
            linearLayoutBlacListRow = (LinearLayout) itemView.findViewById(R.id.linearLayoutBlackListRow);
            applicationName = (TextView) itemView.findViewById(R.id.textViewApplicationName);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        }
    }
}
