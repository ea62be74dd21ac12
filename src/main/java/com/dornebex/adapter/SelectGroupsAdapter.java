/*
 * Backs a single-section list of groups with a checkbox on each row and keeps mGroupsSelected,
 * which starts empty, in step with taps and with the bulk select and clear actions. Each change is
 * reported through the SelectGroupAdapterEvent callback. The bulk actions set two flags that the
 * next bind reads to set every checkbox's checked state. Rows are reused by storing the view
 * holder as the row view's tag, and each group is stored on its checkbox, so a single listener per
 * row serves whichever group the row currently shows.
 */
package com.dornebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dornebex.R;
import com.dornebex.fragment.SelectGroupsFragment.SelectGroupAdapterEvent;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.media.GroupPhotoLoader;
import com.dornebex.view.CircleImageView;
import com.bradera.model.Group;
import com.bradera.util.Log;
import com.bradera.util.MediaFilePath;
import com.bradera.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class SelectGroupsAdapter extends BaseAdapter {

    static final String TAG = SelectGroupsAdapter.class.getSimpleName();

    private Activity mActivity = null;

    /**
     * Map keyed by position; within this class only removeSelection changes it.
     */
    private HashMap mSelectedData = new HashMap();

    private List mData = null;

    /**
     * Selected groups, created empty in the constructor and read by getSelectionId and
     * getSelectionName.
     */
    List mGroupsSelected = null;

    private SelectGroupsViewHolder mHolder = null;

    boolean mIsSelectAll = false;

    boolean mIsUnSelectAll = false;

    private GroupPhotoLoader mGroupPhotoLoader = null;

    SelectGroupAdapterEvent mAdapterEvent = null;

    public SelectGroupsAdapter(Activity activity, List data,
            GroupPhotoLoader groupPhotoLoader, SelectGroupAdapterEvent adapterEvent) {
        mActivity = activity;
        mData = data;
        mGroupsSelected = new ArrayList();
        mGroupPhotoLoader = groupPhotoLoader;
        mAdapterEvent = adapterEvent;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The int is boxed to an Integer key, so this removes the map entry for that position; the
     * list is then redrawn.
     */
    public void removeSelection(int position) {
        mSelectedData.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Unflags every group and reports the empty list; the clear flag makes the redraw uncheck each
     * bound checkbox.
     */
    public void removeAllSelected() {
        mGroupsSelected.clear();
        for (int i = 0; i < getCount(); i++) {
            Group group = (Group) mData.get(i);
            group.setSelected(false);
        }
        if (mAdapterEvent != null) {
            mAdapterEvent.callBtnActionSelectGroup(mGroupsSelected);
        }
        mIsSelectAll = false;
        mIsUnSelectAll = true;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the selection to hold every group in list order, so 4 groups give 4 entries, then
     * sets the select flag for the redraw.
     */
    public void setAllSelected() {
        mGroupsSelected.clear();
        for (int i = 0; i < getCount(); i++) {
            Group group = (Group) mData.get(i);
            if(!group.isSelected()) {
                group.setSelected(true);
            }
            mGroupsSelected.add(mData.get(i));
        }
        if (mAdapterEvent != null) {
            mAdapterEvent.callBtnActionSelectGroup(mGroupsSelected);
        }
        mIsSelectAll = true;
        mIsUnSelectAll = false;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is made on every call but is replaced by the tag when convertView is
        // reused, so only a newly inflated row keeps it.
        mHolder = new SelectGroupsViewHolder();
        final Group group = (Group) mData.get(position);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(2131427737,
                    mHolder.llItem);
            // When Utils.hasKitKat() holds, the row follows the locale's direction; otherwise,
            // when Utils.hasJellyBeanMR1() holds, it is forced left-to-right.
            if (Utils.hasKitKat())
                convertView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            else if (Utils.hasJellyBeanMR1())
                convertView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            mHolder.rivIcon = (CircleImageView) convertView
                    .findViewById(R.id.stfd_maxwidth_iv);
            mHolder.tvName = (TextView) convertView
                    .findViewById(R.id.stfd_maxwidth_tv_name);
            mHolder.tvStatus = (TextView) convertView
                    .findViewById(R.id.stfd_maxwidth_tv_status);
            mHolder.checkbox = (CheckBox) convertView
                    .findViewById(R.id.stfd_maxwidth_cbox);
            /**
             * Handle the UI on select from select fragment
             */
            mHolder.checkbox.setOnClickListener(new View.OnClickListener() {

                // Reads the group from the checkbox tag, which each bind overwrites, so the
                // listener made at inflation acts on the row's current group.
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onclick checkbox");
                    CheckBox box = (CheckBox) v;
                    Group group = (Group) v.getTag();

                    // The group's own selected flag decides which way the toggle goes.
                    if (group.isSelected()) {
                        box.setBackgroundResource(2131099862);
                        Log.d(TAG,"value of selected id which is remove:"+ group.getName());
                        boolean isOderedDone = false;
                        // Removes only the first entry with the same group id and then stops;
                        // isOderedDone records whether a match was found and is used only in the
                        // log.
                        for(int i = 0;i< mGroupsSelected.size();i++)
                        {
                            Group g = (Group) mGroupsSelected.get(i);
                            if (group.getGroupID().equals(g.getGroupID())) {
                                mGroupsSelected.remove(i);
                                isOderedDone = true;
                                break;
                            }
                        }
                        Log.d(TAG, "value of selected friend after delete:"+ isOderedDone+" "+mGroupsSelected.size());
                        if (mAdapterEvent != null) {
                            mAdapterEvent.callBtnActionSelectGroup(mGroupsSelected);
                        }

                        mIsSelectAll = false;

                        if(mAdapterEvent!= null) {
                            mAdapterEvent.selectAll();
                        }

                        group.setSelected(false);
                    } else {
                        Log.d(TAG, "value of selected id which is adding:"+ group.getName());
                        boolean isOderedDone = mGroupsSelected.add(group);
                        Log.d(TAG,"value of selected friend after delete:"+ isOderedDone +" "+mGroupsSelected.size());
                        box.setBackgroundResource(2131230884);

                        if (mAdapterEvent != null) {
                            mAdapterEvent.callBtnActionSelectGroup(mGroupsSelected);
                        }

                        mIsUnSelectAll = false;

                        // When the selection reaches the full list size, for example on the 4th of
                        // 4 groups, unselectAll is called on the callback.
                        if (mGroupsSelected.size() == getCount()) {
                            if (mAdapterEvent!= null) {
                                mAdapterEvent.unselectAll();
                            }

                        }

                        group.setSelected(true);
                    }
                }
            });
            convertView.setTag(mHolder);
        } else {
            mHolder = (SelectGroupsViewHolder) convertView.getTag();
        }
        if (mData.size() <= 0) {
            Log.d(TAG, "No Data");
        } else {
            if (mGroupPhotoLoader != null) {

                // Resolves the thumbnail URI to a file path through MediaFilePath and falls back
                // to the group's image path when that path is an empty string.
                Uri uri = Uri.parse(group.getImageThumbURI());

                String filePath = MediaFilePath.getPath(mActivity, uri);

                if (filePath.isEmpty()) {
                    filePath = group.getImagePath();
                }

                mGroupPhotoLoader.loadImage(filePath, mHolder.rivIcon);

            }
            mHolder.tvName.setText(SmiledText.getSmiledText(mActivity,
                    group.getName(), mHolder.tvName));
            mHolder.tvStatus.setText(SmiledText.getSmiledText(mActivity,
                    group.getNotes(), mHolder.tvStatus));

            // The bulk flags set the checked state; the background then follows the group's own
            // flag.
            if (mIsSelectAll) {
                mHolder.checkbox.setBackgroundResource(2131230884);
                mHolder.checkbox.setChecked(true);
            }
            if (mIsUnSelectAll) {
                mHolder.checkbox.setBackgroundResource(2131099862);
                mHolder.checkbox.setChecked(false);
            }
            if(group.isSelected()) {
                Log.d(TAG, "selected id is = "+ group.getName());
                mHolder.checkbox
                        .setBackgroundResource(2131230884);
            }
            else {
                mHolder.checkbox.setBackgroundResource(2131099862);
            }
            // Points the row's listener at the group now shown in this row.
            mHolder.checkbox.setTag(group);
        }
        return convertView;
    }

    /**
     * Group ids as strings, in selection order.
     */
    public JSONArray getSelectionId() {
        JSONArray array = new JSONArray();
        for (int i = 0; i < mGroupsSelected.size(); i++) {
            Group group = (Group) mGroupsSelected.get(i);
            array.put(group.getGroupID().toString());
        }
        return array;
    }

    /**
     * Names in selection order; a selected group with a null name throws here.
     */
    public JSONArray getSelectionName() {
        Log.d(TAG, "get name on mGroupsSelected selected length : "+ mGroupsSelected.size());
        JSONArray array = new JSONArray();
        for (int i = 0; i < mGroupsSelected.size(); i++) {
            Group group = (Group) mGroupsSelected.get(i);
            array.put(group.getName().toString());
        }
        return array;
    }
}
