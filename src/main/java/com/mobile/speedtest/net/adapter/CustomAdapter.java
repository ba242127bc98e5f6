/*
 * Adapts NavigationIDrawerItem rows for a list by reusing the platform's one-line text row and
 * putting each item's icon at its start.
 */
package com.mobile.speedtest.net.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mobile.speedtest.net.model.NavigationIDrawerItem;

import java.util.List;

/**
 * Fills the navigation drawer: each row shows its item's icon beside its title.
 */
public class CustomAdapter extends ArrayAdapter<NavigationIDrawerItem> {

    public CustomAdapter(Context context, List<NavigationIDrawerItem> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because simple_list_item_1 is a single TextView. The superclass also
        // reuses convertView and sets toString() text, which the next lines replace.
        TextView row = (TextView) super.getView(position, convertView, parent);
        NavigationIDrawerItem item = getItem(position);
        row.setText(item.title);
        // icon must be a drawable resource id; 0 leaves the row without an icon.
        row.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
        // The gap is 32 raw pixels, not density-independent units.
        row.setCompoundDrawablePadding(32);
        return row;
    }
}
