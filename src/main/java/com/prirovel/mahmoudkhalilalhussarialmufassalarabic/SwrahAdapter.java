/*
 * Shows a list of SwrahItems in a RecyclerView, inflating one swrah_items row per item and filling
 * its image and two text views. Row taps go to the RecycleViewOnItemClick callback passed to the
 * constructor, along with the tapped row's position.
 */
package com.prirovel.mahmoudkhalilalhussarialmufassalarabic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SwrahAdapter extends RecyclerView.Adapter<SwrahAdapter.ViewHolder> {

    /**
     * Kept by reference, not copied; getItemCount and onBindViewHolder read it each time they run.
     */
    private final List<SwrahItems> swrahItems;
    private final RecycleViewOnItemClick recycleViewOnItemClick;


    //The Constructor
    public SwrahAdapter(List<SwrahItems> swrahItems, RecycleViewOnItemClick recycleViewOnItemClick) {
        this.swrahItems = swrahItems;
        this.recycleViewOnItemClick = recycleViewOnItemClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //Inflates the item layout swrah_items.xml
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = layoutInflater.inflate(R.layout.swrah_items, parent, false);

        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView mImageView;
        public TextView mTextView1;
        public TextView mTextView2;

        public ViewHolder(View itemView) {
            super(itemView);

            mImageView = itemView.findViewById(R.id.arabicImageView);
            mTextView2 = itemView.findViewById(R.id.englishTextView);
            mTextView1 = itemView.findViewById(R.id.indexTextView);

            // getLayoutPosition is read at tap time, so the callback gets the row's current
            // position rather than the one it was bound at.
            itemView.setOnClickListener(v -> recycleViewOnItemClick.onItemClick(getLayoutPosition()));
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,final int position) {

        holder.mImageView.setImageResource(swrahItems.get(position).getmImageResource());
        holder.mTextView1.setText(swrahItems.get(position).getmText1());
        holder.mTextView2.setText(swrahItems.get(position).getmText2());
    }

    @Override
    public int getItemCount() {
        return swrahItems.size();
    }
}
