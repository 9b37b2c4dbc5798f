/*
 * Holds the image, label and clickable container of one inflated recycler_item row, found once by
 * id so RecyclerAdapter can bind and attach clicks without searching the view again.
 */
package com.ralremex.flirtingtips;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewHolder extends RecyclerView.ViewHolder {

    public ImageView image;
    public TextView name;
    public LinearLayout linearLayout;

    public ViewHolder(@NonNull View itemView) {
        super(itemView);

        image = itemView.findViewById(R.id.imgV_recycler_id);
        name = itemView.findViewById(R.id.tv_rname_id);
        linearLayout = itemView.findViewById(R.id.recycleritem_Lid);
    }
}
