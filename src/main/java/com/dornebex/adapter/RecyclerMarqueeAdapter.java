/*
 * Shows a fixed strip of three emoji images that rotates through a drawable list. The constructor
 * picks one of two resource arrays by the sign of the increment and loads every drawable from it.
 * Each bind shows the drawable at (counter + position) modulo the list length. increaseCounter
 * adds the increment to the counter and rebinds, so the visible window moves forward or backward.
 * refresh clears the SmiledText cache and rebinds without moving the window.
 */
package com.dornebex.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dornebex.imagespan.SmiledText;
import com.dornebex.R;
import android.widget.ImageView;

/**
 * Every row uses the same layout, so there is only one view type.
 */
public class RecyclerMarqueeAdapter extends RecyclerView.Adapter<RecyclerMarqueeAdapter.ItemMarqueeVH> {

    /* The debugging TAG */
    private static final String TAG = "RecyclerMarqueeAdapter";

    /* The number of items we will be using */
    private static final int LENGTH = 3;

    /**
     * Image single counter
     */
    private int mCount = 0;
    private Context mContext = null;

    /**
     * The drawables containing smiles
     **/
    private final Drawable[] mListDrawable;
    private int mIncrement = 1;

    public RecyclerMarqueeAdapter(Context context, int incrementValue) {
        this.mContext = context;
        final Resources resources = context.getResources();

        // A negative increment loads emoji_list1a_drawable; zero or a positive increment loads
        // emoji_list1.
        final int resourceId = incrementValue < 0 ?
                R.array.emoji_list1a_drawable : R.array.emoji_list1;
        final TypedArray ar = resources.obtainTypedArray(resourceId);
        final int len = ar.length();
        mListDrawable = new Drawable[len];
        for (int i = 0; i < mListDrawable.length; i++) {
            mListDrawable[i] = ar.getDrawable(i);
        }
        // The TypedArray is recycled only after all drawables have been read from it, because it
        // must not be used once recycled.
        ar.recycle();
        mIncrement = incrementValue;
    }

    @Override
    public RecyclerMarqueeAdapter.ItemMarqueeVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerMarqueeAdapter.ItemMarqueeVH(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(RecyclerMarqueeAdapter.ItemMarqueeVH holder, int position) {
        // Java's % keeps the sign of the left operand, so a counter driven negative gives a
        // negative remainder. With 5 drawables, mCount -7 and position 0: -7 % 5 = -2, then +5 =
        // 3. An empty array makes this a division by zero, which throws ArithmeticException.
        int idxDrawable = (mCount + position) % mListDrawable.length;
        if (idxDrawable < 0) {
            idxDrawable += mListDrawable.length;
        }
        holder.picture.setImageDrawable(mListDrawable[idxDrawable]);
    }

    @Override
    public int getItemCount() {
        return LENGTH;
    }

    public void increaseCounter() {
        // With the three fixed rows, each call shifts every slot by mIncrement entries in the
        // drawable list.
        mCount += mIncrement;
        notifyDataSetChanged();
    }

    public void refresh() {
        SmiledText.clearAllSmiledTextCache();
        notifyDataSetChanged();
    }

public static class ItemMarqueeVH extends RecyclerView.ViewHolder {
    public ImageView picture;

    public ItemMarqueeVH(LayoutInflater inflater, ViewGroup container) {
        super(inflater.inflate(R.layout.item_view_marquee, container, false));
        picture = (ImageView) itemView.findViewById(R.id.imagePhoto);
    }
}}
