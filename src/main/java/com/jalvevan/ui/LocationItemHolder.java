/*
 * Inflates one location row and binds a Certificate to it: a flag image, a display name and a
 * selected marker, each looked up from the location's name through AppUtils.
 */
package com.jalvevan.ui;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvevan.AppUtils;
import com.jalvevan.Certificate;
import com.jalvevan.R;

final class LocationItemHolder {

    public final View itemView;
    final ImageView flag;
    final TextView title;
    final View selectedMark;

    LocationItemHolder(ViewGroup parent) {
        // attachToRoot is false because the ListView adds the returned row itself.
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_location_item, parent, false);
        flag = itemView.findViewById(R.id.flag);
        title = itemView.findViewById(R.id.title);
        selectedMark = itemView.findViewById(R.id.selected);
    }

    void bind(Certificate location, boolean selected) {
        Drawable nextFlag = AppUtils.loadFlag(itemView.getContext(), location.getName());
        if (null != nextFlag) {
            flag.setImageDrawable(nextFlag);
            flag.setVisibility(View.VISIBLE);
        } else {
            // GONE drops the flag's space when no drawable exists for this name, so no blank flag
            // slot remains.
            flag.setVisibility(View.GONE);
        }

        title.setText(AppUtils.getLocationName(itemView.getResources(), location.getName()));
        // The marker also uses GONE, so unselected rows reserve no space for it.
        selectedMark.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}
