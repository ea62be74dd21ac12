/*
 * Shows attachment choices in an AdapterView, each list element being one of the ATTACHMENT_ codes
 * 0 to 7. getView turns a code into an icon and a label by using it as an index into two parallel
 * resource lists. getItemId returns the code itself, so a click handler can tell which attachment
 * was picked. Rows are inflated from attachment_popup_layout once and reused through a ViewHolder
 * tag.
 */
package com.dornebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import com.dornebex.R;

public class AttachmentAdapter extends BaseAdapter {
    /**
     * These values double as indexes into mThumbsDrawable and mThumbsString, so the constants and
     * both lists must keep the same order.
     */
    public static final int ATTACHMENT_CAMERA = 0;
    public static final int ATTACHMENT_GALLERY = 1;
    public static final int ATTACHMENT_AUDIO = 2;
    public static final int ATTACHMENT_FILE = 3;
    public static final int ATTACHMENT_FIZZLINK = 4;
    public static final int ATTACHMENT_LOCATION = 5;
    public static final int ATTACHMENT_CONTACT = 6;
    public static final int ATTACHMENT_BLITZ = 7;

    static class ViewHolder {
        ImageView mIvAttachment;
        TextView mTvAttachment;

        LinearLayout mLlAttachment;

        int mIntAttachment;
    }

    private Context mContext = null;
    private List listAttachment;
    /**
     * Icon resource per code, indexed by code: element 0 serves ATTACHMENT_CAMERA and element 7
     * serves ATTACHMENT_BLITZ.
     */
    private List mThumbsDrawable = Arrays.asList(
            R.drawable.ic_pad_attachment_photo,
            R.drawable.ic_pad_attachment_gallery,
            R.drawable.ic_pad_attachment_audio,
            R.drawable.ic_pad_attachment_doc,
            R.drawable.ic_pad_attachment_place,
            R.drawable.ic_pad_attachment_local,
            R.drawable.ic_pad_attachment_contact,
            R.drawable.ic_pad_attachment_blitz);
    /**
     * Label string resource per code, in the same order as mThumbsDrawable.
     */
    private List mThumbsString = Arrays.asList(
            R.string.camera,
            R.string.albus_gallery,
            R.string.albus_audio,
            R.string.albus_file,
            R.string.fish_link,
            R.string.location,
            R.string.contact,
            R.string.blitz);

    private int mViewMode;

    public AttachmentAdapter(Context c, int viewMode, List listAttachment) {
        mContext = c;
        mViewMode = viewMode;
        this.listAttachment = listAttachment;
    }

    @Override
    public int getCount() {
        return listAttachment.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; the attachment code is available through getItemId instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Unboxes the stored Integer code; for a list [1, 5], position 1 gives id 5.
        return (int)listAttachment.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = null;
        ViewHolder holder = null;

        if (convertView == null) {
            inflater = (LayoutInflater)mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.attachment_popup_layout, null);
            holder.mIvAttachment = (ImageView)convertView.findViewById(R.id.attachment_Iv);
            holder.mTvAttachment = (TextView)convertView.findViewById(R.id.attachment_tv);
            holder.mLlAttachment = (LinearLayout)convertView.findViewById(R.id.ll_attachment);

            // The tag lets reused views skip inflation and the view lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Example: with listAttachment [0, 5], position 1 yields code 5, so the row shows element
        // 5 of both lists. A code outside 0 to 7 makes either get throw IndexOutOfBoundsException.
        int intTemp = (int) listAttachment.get(position);
        holder.mIntAttachment = intTemp;
        holder.mIvAttachment.setImageResource((Integer) mThumbsDrawable.get(intTemp));
        holder.mTvAttachment.setText((Integer) mThumbsString.get(intTemp));

        return convertView;
    }
}
