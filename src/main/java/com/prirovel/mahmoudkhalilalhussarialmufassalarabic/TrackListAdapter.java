/*
 * Feeds three parallel string arrays into a ListView row layout, one row per position, showing the
 * index, English and Arabic text side by side. getView reuses row views through a ViewHolder
 * stored in the view's tag, and it redraws the single highlighted position with a gradient while
 * clearing the background of every other row. setHighlightedSong moves the highlight and asks the
 * list to redraw.
 */
package com.prirovel.mahmoudkhalilalhussarialmufassalarabic;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class TrackListAdapter extends BaseAdapter {

    private final LayoutInflater myInflater;

    private final String[] indexText;
    private final String[] englishText;
    private final String[] arabicText;

    /**
     * The arrays are stored as passed, not copied, and are read at the same index, so indexText
     * and arabicText must be at least as long as englishText.
     */
    TrackListAdapter(Context c, String[] initialText, String[] textEnglishName, String[] textArabicName) {

        indexText = initialText;
        englishText = textEnglishName;
        arabicText = textArabicName;
        myInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The row count comes from englishText alone; a shorter index or Arabic array would throw
        // when a row past its end is drawn.
        return englishText.length;
    }

    @Override
    public Object getItem(int pos) {
        // Joins the three texts with one space and then three spaces: "1", "A" and "B" give "1 A
        // B".
        return indexText[pos] + " " + englishText[pos] + "   " + arabicText[pos];
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    /**
     * -1 matches no row, since positions start at 0, so nothing is highlighted until
     * setHighlightedSong is called.
     */
    private int highlightedPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = myInflater.inflate(R.layout.cars_detail_layout, null);

            holder = new ViewHolder();
            holder.indexText = convertView.findViewById(R.id.IndexTextView);
            holder.englishText = convertView.findViewById(R.id.englishTextView);
            holder.arabicText = convertView.findViewById(R.id.arabicTextView);
            convertView.setTag(holder);
        } else {
            // A recycled row already has its holder in its tag from the inflate branch, so the
            // three findViewById lookups happen only once per row view.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.indexText.setText(indexText[position]);
        holder.englishText.setText(englishText[position]);
        holder.arabicText.setText(arabicText[position]);

        try {
            if (position == highlightedPosition) {
                convertView.setBackgroundResource(R.drawable.gradiant_background3);
            } else {
                // The background must be reset on every row that is not highlighted, because a
                // recycled view may still carry the gradient from an earlier position.
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public void setHighlightedSong(int position) {
        try {
            this.highlightedPosition = position;
            // Makes the list call getView again for the visible rows, so the old row loses the
            // gradient and the new one gains it.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    static class ViewHolder {
        public TextView indexText;
        public TextView englishText;
        public TextView arabicText;
    }

}
