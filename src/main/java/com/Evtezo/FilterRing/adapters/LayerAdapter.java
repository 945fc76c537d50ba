/*
 * Binds a list of LayerItem rows to an inflated row layout, showing each item's image when imageOf
 * supplies one and its name coloured by whether it is the selected row. Subclasses change only
 * imageOf. Selection is a single index, with -1 meaning none, and both updateItems and
 * setSelectedPosition rebind every row so the colour moves with it.
 */
package com.Evtezo.FilterRing.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Evtezo.FilterRing.R;
import com.Evtezo.FilterRing.data.LayerItem;

import java.util.List;

/**
 * The editor's lists: a row per LayerItem with its image, where it has one, and its name. The
 * selected row's name shows in the selection colour; new items start with none selected.
 */
public class LayerAdapter extends RecyclerView.Adapter<LayerAdapter.Holder> {

    private List<LayerItem> items;
    private int selectedPosition = -1;

    LayerAdapter(List<LayerItem> items) {
        this.items = items;
    }

    public void updateItems(Context context, List<LayerItem> items) {
        this.items = items;
        // A new list starts with nothing selected; keeping the old index would colour an unrelated
        // row of the new list.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A full rebind is used because both the old and the new selected rows must change colour;
        // an index past the end simply matches no row.
        notifyDataSetChanged();
    }

    /** The row's image; null shows the name alone. */
    Bitmap imageOf(Context context, LayerItem item) {
        return item.getBitmap();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_layer, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        LayerItem item = items.get(position);
        Context context = holder.itemView.getContext();
        Bitmap image = imageOf(context, item);
        holder.image.setImageBitmap(image);
        // A null image collapses the view with GONE, so name-only rows take no image space.
        holder.image.setVisibility(image == null ? View.GONE : View.VISIBLE);
        holder.text.setText(item.getName());
        holder.text.setTextColor(ContextCompat.getColor(context, position == selectedPosition
                ? R.color.selected_icon_or_text_color : R.color.normal_icon_or_text_color));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {

        final ImageView image;
        final TextView text;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            text = view.findViewById(R.id.text);
        }
    }
}
