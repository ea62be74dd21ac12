/*
 * Fills a ListView with Fizzlink file entries to choose from, with each row showing a thumbnail,
 * the file name, and its size and time. getView inflates a row only once, caches its views in a
 * ViewHolder stored as the row's tag, and rebinds that holder to the Fizzlink at the requested
 * position on every call. Tapping a row asks the hosting CustomActionBarPageActivity to send the
 * bound Fizzlink. Thumbnails found on disk load through the activity's current
 * SelectFizzlinkFragment, so the activity and its fragment must be of those types.
 */
package com.dornebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.activity.CustomActionBarPageActivity;
import com.dornebex.fragment.SelectFizzlinkFragment;
import com.dornebex.util.AlbusUtils;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.model.Fizzlink;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.util.List;
import com.dornebex.R;

public class SelectFizzlinkAdapter extends BaseAdapter{
    private static final String TAG = SelectFizzlinkAdapter.class.getSimpleName();

    Activity mActivity = null;
    private List mData = null;

    public SelectFizzlinkAdapter(Activity activity, List data) {
        mActivity = activity;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index itself rather than the Fizzlink stored there.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A row is inflated only when no recycled view is offered. Otherwise the cached holder is
        // read back from the recycled view's tag.
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_select_fizzlink, null);

            // On KitKat and later the row follows the locale's direction. From JellyBean MR1 up to
            // KitKat it is forced left-to-right. Older releases lack setLayoutDirection, so they
            // are skipped.
            if (Utils.hasKitKat())
                convertView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            else if (Utils.hasJellyBeanMR1())
                convertView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

            holder = new ViewHolder();

            holder.ivPic = (ImageView)convertView.findViewById(R.id.iv_ic_sticker);
            holder.tvFileTitle = (TextView)convertView.findViewById(R.id.name_textview);
            holder.tvFileDesc = (TextView)convertView.findViewById(R.id.publisher_textview);
            holder.rlRoot = (RelativeLayout)convertView.findViewById(R.id.fizzlink_base_layout);

            // From Lollipop MR1 on, the thumbnail is clipped to its view's outline.
            if (Utils.hasLollipopMR1())
                holder.ivPic.setClipToOutline(true);

            // The listener is attached once per inflated row and reads the holder from the clicked
            // view's tag at tap time, so a reused row sends whatever item is currently bound to
            // it. It returns without action when no holder or Fizzlink is found.
            holder.rlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder tappedHolder = (ViewHolder)v.getTag();
                    if (tappedHolder == null)
                        return;
                    if (tappedHolder.fizzHolder != null)
                        ((CustomActionBarPageActivity) mActivity).sendFizzlink(tappedHolder.fizzHolder);
                }
            });

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        // With an empty list nothing is rebound, so the row keeps its previous content and only a
        // log line is written.
        if (mData.size() <= 0) {
            Log.d(TAG, "No Data");

        } else {
            Fizzlink fizzlinkHolder = (Fizzlink) mData.get(position);

            // When no cached thumbnail file exists, the row falls back to a bundled icon chosen
            // from the file path.
            File file = CatfishPhotoStorage.getThumbStream(mActivity, fizzlinkHolder.getLink());
            if (file == null || !file.exists()) {
                Bitmap bm = BitmapFactory.decodeResource(mActivity.getResources(), AlbusUtils.getIconFileThumb(fizzlinkHolder.getFilePath()));
                holder.ivPic.setImageBitmap(bm);
            } else {
                ((SelectFizzlinkFragment)((CustomActionBarPageActivity) mActivity).getFragment()).getLocalImageLoader().
                        loadImage(file.getAbsolutePath(), holder.ivPic);
            }

            // The title is the last path segment, so "docs/report.pdf" shows "report.pdf".
            holder.tvFileTitle.setText((new File(fizzlinkHolder.getFilePath())).getName());

            String sizeText = Utils.getFileSize(fizzlinkHolder.getDataSize());
            String timeText = AlbusUtils.getLastChatTimeActivities("" + fizzlinkHolder.getTimeStamp(), mActivity, false);
            holder.tvFileDesc.setText(sizeText + " " + timeText);

            // The bound item is stored in the holder so the tap handler sends this row's current
            // Fizzlink rather than the one from an earlier binding.
            holder.fizzHolder = fizzlinkHolder;
        }

        return convertView;
    }


    /**
     * Per-row cache of the looked-up views and the currently bound Fizzlink, kept as the inflated
     * row's tag.
     */
    static class ViewHolder {
        public Fizzlink fizzHolder;
        public ImageView ivPic;
        public TextView tvFileTitle;
        public TextView tvFileDesc;
        public RelativeLayout rlRoot;
    }

}
