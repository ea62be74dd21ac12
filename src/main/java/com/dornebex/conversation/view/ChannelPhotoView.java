/*
 * Shows a photo message as a preview image with an optional title. processThumb checks local
 * storage for the thumbnail and, when it is missing, asks the chat fragment to fetch it. The
 * preview shows either a placeholder resource from setPreviewRes or a loaded file from
 * setThumbnailView, with each choosing its own scale type. The loader comes from the hosting
 * activity, as in ChannelNewsView.
 */
package com.dornebex.conversation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.activity.ChannelViewerActivity;
import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.media.ThumbnailLoader;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import com.dornebex.R;

public class ChannelPhotoView extends LinearLayout {
    private static final String TAG = ChannelPhotoView.class.getSimpleName();
    
    private LinearLayout mRootLayout;
    private Context mContext;
    public TextView mTvTitle;
    public ImageView mIvPreview;
    public RelativeLayout mRlTitle;

    public ChannelPhotoView(Context context) {
        super(context);
        mContext = context;
    }
    
    public ChannelPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootLayout = (LinearLayout)inflater.inflate(R.layout.channel_photo_message_layout, this);
        mTvTitle = (TextView) mRootLayout.findViewById(R.id.tv_title);
        mIvPreview = (ImageView) mRootLayout.findViewById(R.id.iv_preview);
        mRlTitle = (RelativeLayout) mRootLayout.findViewById(R.id.rl_title);
        
        if (Utils.hasLollipopMR1()) {
            mIvPreview.setClipToOutline(true);
        }
    }

    public void processThumb(int state, String thumbId) {
        switch(state) {
        case 1:
        case 2:
        case 3:
        // For states 1, 2, 3 and 6 no lookup or fetch happens.
        case 6:
            break;
            
        default:
            // The thumbnail is looked up in local photo storage by its id.
            File vFile = CatfishPhotoStorage.getThumbStream(mContext, thumbId);
            if (vFile != null && vFile.exists()) {
                Log.d(TAG, "File exists " + thumbId + " path:" + vFile.getAbsolutePath());
            } else {
                Log.d(TAG, "File NOT exists " + thumbId);
                // A missing thumbnail is requested only when the host is a ChatGroupConvActivity;
                // in any other host it is only logged.
                if (mContext instanceof ChatGroupConvActivity) ((ChatGroupConvActivity)mContext).getChatFragment().getThumbnailPicture(thumbId);
            }
        }
    }
    
    public void setPreviewRes(int res) {
        mIvPreview.setImageResource(res);
        // The placeholder is shown whole and centred, whereas setThumbnailView switches to
        // CENTER_CROP for real images.
        mIvPreview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }
    
    public void setThumbnailView(String thumbPath) {
        ThumbnailLoader tl = null;
        
        // The context must be one of these two activities, because any other context fails the
        // cast below.
        if (mContext instanceof ChatGroupConvActivity) {
            tl = ((ChatGroupConvActivity) mContext).getThumbnailLoader();
        } else {
            tl = ((ChannelViewerActivity) mContext).getThumbnailLoader();
        }

        // With no loader or an empty path, the preview keeps its current image and scale type.
        if (tl == null || thumbPath.isEmpty()) return;
        if (!thumbPath.contains("file://")) {
            thumbPath = "file://" + thumbPath;
        }
        thumbPath = thumbPath.replaceAll(" ", "%20");
        
        mIvPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tl.loadImage(thumbPath, mIvPreview, true);
    }
    
    public void setTitle(String title) {
        title = title == null ? "" : title.trim();
        // A title that is null or blank after trimming hides the title bar.
        if( !title.isEmpty() && title != null ) {
            mTvTitle.setText(title);
            mRlTitle.setVisibility(View.VISIBLE);
        } else {
            mRlTitle.setVisibility(View.GONE);
        }
    }

}
