/*
 * Adapter that draws each application as a row with its icon and its name in the theme's text
 * color. Each getView call inflates a new row and ignores convertView. The list is held by
 * reference, so changes to it show after the next refresh. getItem returns null and getItemId
 * returns 0 for every position.
 */
package com.calderio.wear.applauncher.launchers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calderio.wear.applauncher.R;
import com.calderio.wear.appmanager.ApplicationData;

import java.util.ArrayList;

public class ListLauncherListAdapter extends BaseAdapter{

    ArrayList<ApplicationData> applicationList;
    LayoutInflater inflater;
    LauncherTheme launcherTheme;

    /**
     * launcherTheme must not be null, since every row reads its text color.
     */
    public ListLauncherListAdapter(Context context, ArrayList<ApplicationData> applicationList, LauncherTheme launcherTheme) {
        this.launcherTheme = launcherTheme;
        this.applicationList = applicationList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The row count follows the list size; an empty list shows no rows.
        return applicationList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=inflater.inflate(R.layout.list_launcher_list_item, null);
        TextView applicationName = (TextView) vi.findViewById(R.id.txtViewApplicationNameListRow); // title
        ImageView applicationIcon = (ImageView) vi.findViewById(R.id.imageViewListRow);
        applicationName.setTextColor(launcherTheme.textColor);
        applicationName.setText(applicationList.get(position).name);
        applicationIcon.setImageDrawable(applicationList.get(position).icon);
        return vi;
    }
}
