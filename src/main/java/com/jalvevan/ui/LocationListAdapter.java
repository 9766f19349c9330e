/*
 * Backs the location dialog's ListView with a list of Certificates and one selected entry, and
 * reuses row holders through view tags. Callers fill it by calling clear and then setItems, then
 * notify the list.
 */
package com.jalvevan.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvevan.Certificate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class LocationListAdapter extends BaseAdapter {

    private final List<Certificate> items;
    private Certificate selected;

    LocationListAdapter() {
        this.items = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id identifies a row only until the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocationItemHolder holder;
        if (null == convertView) {
            holder = new LocationItemHolder(parent);
            // Stores the holder on the row view so recycled views skip inflation and view lookups.
            holder.itemView.setTag(holder);
        } else {
            holder = (LocationItemHolder) convertView.getTag();
        }
        Certificate item = getItemAt(position);
        // selected must be non-null whenever items is non-empty; setItems sets both together and
        // clear resets both.
        holder.bind(item, selected.equals(item));
        return holder.itemView;
    }

    public Certificate getItemAt(int position) {
        return items.get(position);
    }

    void clear() {
        items.clear();
        selected = null;
    }

    void setItems(Certificate selected, Certificate... locations) {
        // Appends rather than replaces, so clear must come first or rows are duplicated.
        Collections.addAll(items, locations);
        this.selected = selected;
    }
}
