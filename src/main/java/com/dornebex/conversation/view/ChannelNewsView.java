/*
 * Shows a news item as an optional preview image above an optional title. setThumbnailView takes a
 * ThumbnailLoader from the hosting activity and turns a local path into a file URI before loading
 * it, and setTitle shows or hides the title bar.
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
import com.bradera.util.Utils;
import com.dornebex.R;

public class ChannelNewsView extends LinearLayout {
    private static final String TAG = ChannelNewsView.class.getSimpleName();
    
    private LinearLayout mRootLayout;
    private Context mContext;
    public ImageView mIvNewsImage;
    public TextView mTvTitle;
    public RelativeLayout mRlTitle;

    public ChannelNewsView(Context context) {
        super(context);
        mContext = context;
    }
    
    public ChannelNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootLayout = (LinearLayout)inflater.inflate(R.layout.channel_news_message_layout, this);
        mIvNewsImage = (ImageView) mRootLayout.findViewById(R.id.iv_news_image);
        mTvTitle = (TextView) mRootLayout.findViewById(R.id.tv_news_title);
        mRlTitle = (RelativeLayout) mRootLayout.findViewById(R.id.rl_title);
        
        if (Utils.hasLollipopMR1()) {
            // Clips the image to the view's outline when Utils.hasLollipopMR1() reports support.
            mIvNewsImage.setClipToOutline(true);
        }
    }
    
    public void hidePreviewImage() {
        // Hiding the image is undone by the next setThumbnailView that actually loads an image.
        mIvNewsImage.setVisibility(View.GONE);
    }
    
    public void setThumbnailView(String thumbPath) {
        ThumbnailLoader tl = null;
        
        // The context must be a ChatGroupConvActivity or a ChannelViewerActivity, because any
        // other context fails the cast in the else branch.
        if (mContext instanceof ChatGroupConvActivity) {
            tl = ((ChatGroupConvActivity) mContext).getThumbnailLoader();
        } else {
            tl = ((ChannelViewerActivity) mContext).getThumbnailLoader();
        }

        // With no loader or an empty path, the image view is left unchanged.
        if (tl == null || thumbPath.isEmpty()) return;
        if (!thumbPath.contains("file://")) {
            thumbPath = "file://" + thumbPath;
        }
        thumbPath = thumbPath.replaceAll(" ", "%20");
        
        mIvNewsImage.setVisibility(View.VISIBLE);
        mIvNewsImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tl.loadImage(thumbPath, mIvNewsImage, true);
    }
    
    public void setTitle(String title) {
        title = title == null ? "" : title.trim();
        // Leading and trailing spaces are trimmed, and a null or blank title hides the title bar.
        if( !title.isEmpty() && title != null ) {
            mTvTitle.setText(title);
            mRlTitle.setVisibility(View.VISIBLE);
        } else {
            mRlTitle.setVisibility(View.GONE);
        }
    }
}
