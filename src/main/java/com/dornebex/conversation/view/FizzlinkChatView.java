/*
 * Shows a card made of an icon, a title and a description, filled through the setters or the
 * public fields. setIcon shows a drawable resource scaled to fit inside the icon, while
 * setThumbnailView turns a local path into a file URL and hands it to the host activity's
 * ThumbnailLoader with center-crop scaling. Only the two-argument constructor inflates the layout
 * and binds the children.
 */
package com.dornebex.conversation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.media.ThumbnailLoader;
import com.bradera.util.Utils;
import com.dornebex.R;

public class FizzlinkChatView extends LinearLayout {
    public ImageView mIvFizzIcon;
    public TextView mTvFizzDesc;
    public TextView mTvFizzTitle;
    private LinearLayout mRootLayout;
    
    private Context mContext;

    public FizzlinkChatView(Context context, AttributeSet attrs){
    	super(context, attrs);
    	mContext = context;

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRootLayout = (LinearLayout)inflater.inflate(R.layout.unsteady_fizzlink_chatview, this);	
		this.mIvFizzIcon = (ImageView)mRootLayout.findViewById(R.id.fizzlink_icon_img);
        this.mTvFizzTitle = (TextView)mRootLayout.findViewById(R.id.fizzlink_title);
        this.mTvFizzDesc = (TextView)mRootLayout.findViewById(R.id.fizzlink_description); 
        
        if(Utils.hasLollipopMR1()){
        	// Clips the image to the icon view's outline, so a shaped background also shapes the
        	// picture.
        	this.mIvFizzIcon.setClipToOutline(true);
        }
	}
	
    public FizzlinkChatView(Context context) {
        super(context);
        mContext = context;
    }

        public void setDescription(String description){
        this.mTvFizzDesc.setText(description);
    }
    
    public void setIcon(int id){
        this.mIvFizzIcon.setImageResource(id);
        this.mIvFizzIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);  	//don't set this codes to setThumbnailView().
    }
    
    public void setThumbnailView(String fileUrl){
    	// The context must be a ChatGroupConvActivity, otherwise the cast throws
    	// ClassCastException.
    	ThumbnailLoader thumbnailLoader = ((ChatGroupConvActivity)mContext).getThumbnailLoader();
    	
		// With no loader or an empty path nothing is loaded and the current image stays.
		if((thumbnailLoader != null) && (!fileUrl.isEmpty())){
			
			if(!fileUrl.contains("file://")){
				fileUrl = "file://"+fileUrl;
			}
			fileUrl = fileUrl.replaceAll(" ", "%20");		
			
	    	// Set on every call because setIcon switches the same view to CENTER_INSIDE.
	    	this.mIvFizzIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			thumbnailLoader.loadImage(fileUrl, this.mIvFizzIcon, true);	 
		}
    }
    
    public void setTitle(String title){
        this.mTvFizzTitle.setText(title);
    }
}
