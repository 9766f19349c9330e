package com.jalvevan.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvevan.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class LocationListAdapter extends BaseAdapter {

    private final List<Location> items;
    private Location selected;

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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocationItemHolder holder;
        if (null == convertView) {
            holder = new LocationItemHolder(parent);
            holder.itemView.setTag(holder);
        } else {
            holder = (LocationItemHolder) convertView.getTag();
        }
        Location item = getItemAt(position);
        holder.bind(item, selected.equals(item));
        return holder.itemView;
    }

    public Location getItemAt(int position) {
        return items.get(position);
    }

    void clear() {
        items.clear();
        selected = null;
    }

    void setItems(Location selected, Location... locations) {
        Collections.addAll(items, locations);
        this.selected = selected;
    }
}
