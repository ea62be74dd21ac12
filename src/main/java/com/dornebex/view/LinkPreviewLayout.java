/*
 * A card view that fills a link preview's title, description, footer text and thumbnail from a
 * LinkPreview, and opens a browser when the card is tapped. setContent stores the LinkPreview as
 * the root view's tag, and the click listener reads that tag back, so a tap before any setContent
 * call does nothing. setFizzStyleView picks which of the two image views holds the thumbnail. No
 * thumbnail loads until setThumbnailLoader has supplied a loader. The captured link, the showing
 * flag and the handler are plain holders that callers read back.
 */
package com.dornebex.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.media.ThumbnailLoader;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.bradera.linkpreview.LinkViewUtils;
import com.bradera.model.LinkPreview;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import com.dornebex.R;

public class LinkPreviewLayout extends RelativeLayout
{
	static final String TAG = "LinkPreviewLayout";
	
	private ImageView mIvPreviewFizz = null;
	
	private ImageView mIvPreviewGeneral = null;
	
	private RelativeLayout mRlContent = null;
	
	private TextView mTvTitle = null;
	
	private TextView mTvURL = null;
	
	private TextView mTvDescription = null;
	
	private Handler mLinkPreviewHandler = null;
	
	private ThumbnailLoader mThumbnailLoader = null;
	
	private String mURLCaptured = "";
	
	Context mContext;
	
	/**
	 * Records only what setShowing was given. It never changes visibility by itself; showPreview
	 * does that.
	 */
	private boolean mShouldShow = false;
	
	private boolean mUseFizzStyleView = false;
	
	private RelativeLayout mRootLayout;
	
	public LinkPreviewLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		// Created during construction, so it is bound to the Looper of the thread that built the
		// view.
		mLinkPreviewHandler = new Handler();
		
		LayoutInflater layoutInflater = 
				(LayoutInflater)context.
					getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Passing this as the parent with attach enabled makes inflate return this same view, so
		// mRootLayout refers to this layout itself.
		mRootLayout = (RelativeLayout)layoutInflater.inflate(
				R.layout.fizzy_linkpreview_layout, this);
		
		mIvPreviewFizz = (ImageView)mRootLayout.findViewById(R.id.fizzy_linkPreviewImageFizz);
		
		mIvPreviewGeneral = (ImageView)mRootLayout.findViewById(R.id.fizzy_linkPreviewImageGeneral);
		
		mRlContent = (RelativeLayout)mRootLayout.findViewById(R.id.fizzyLinkPreviewContent);
		
		mTvTitle = (TextView)mRootLayout.findViewById(R.id.fizzyLinkPreviewTitle);
		
		mTvDescription = (TextView)mRootLayout.findViewById(R.id.fizzyLinkPreviewDescription);
		
		mTvURL = (TextView)mRootLayout.findViewById(R.id.fizzyLinkPreviewUrl);
		
		// Clip the preview images to their outline
		if(Utils.hasLollipopMR1())
		{
			mIvPreviewFizz.setClipToOutline(true);
			
			mIvPreviewGeneral.setClipToOutline(true);
		}
		
		mRootLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The tag is written by setContent. Until then it is null and the tap is ignored.
				LinkPreview preview = (LinkPreview)view.getTag();
				
				if(preview == null)
				{
					return;
				}
				
				Log.d(TAG,
						"...Click :"+preview.getLinkURIID()
						+" "+preview.getLinkFullOriginURL()
						+" "+preview.getLinkURL());
				
				// Falls back in order: first capture for the URI ID, then the full origin URL,
				// then the link URL. If all three are empty, no browser is opened.
				String url = 
						LinkViewUtils.getFirstLinkCapture(preview.getLinkURIID());
				
				if(url.isEmpty())
				{
					url = 
							preview.getLinkFullOriginURL();
				}
					
				if(url.isEmpty())
				{
					url = 
							preview.getLinkURL();
				}
				
				if(url.isEmpty())
				{
					return;
				}
				
				AlbusUtils.tryOpenBrowser(mContext, url);
			}
		});
	}
	
	public LinkPreviewLayout(Context context)
	{
		this(context, null);
	}
	
	/**
	 * Overrides View.getHandler, so callers get this view's own Handler rather than the one from
	 * the attached window.
	 */
	public Handler getHandler()
	{
		return mLinkPreviewHandler;
	}
	
	public String getLink()
	{
		return mURLCaptured;
	}
	
	private void setLinkPreviewImage(String linkPreviewFileName)
	{
		File imageFile = new File(linkPreviewFileName);
		
		if(imageFile.exists())
		{
			linkPreviewFileName =
					linkPreviewFileName.contains("file://") ?
							linkPreviewFileName :
								"file://"+linkPreviewFileName;
			
			linkPreviewFileName = linkPreviewFileName.replaceAll(" ", "%20");
			
			// Without a loader it returns here, leaving both image views as they were.
			if(mThumbnailLoader == null)
			{
				return;
			}
			
			if(mUseFizzStyleView)
			{
				if(mIvPreviewFizz.getVisibility()!=View.VISIBLE)
				{
					mIvPreviewFizz.setVisibility(View.VISIBLE);
				}
				
				mThumbnailLoader.loadImage(
						linkPreviewFileName, mIvPreviewFizz, true, false);
			}
			else
			{
				if(mIvPreviewGeneral.getVisibility()!=View.VISIBLE)
				{
					mIvPreviewGeneral.setVisibility(View.VISIBLE);
				}
				
				mThumbnailLoader.loadImage(
						linkPreviewFileName, mIvPreviewGeneral, true, false);
			}
		}
		else
		{
			if(mUseFizzStyleView)
			{
				if(mIvPreviewFizz.getVisibility()==View.GONE)
				{
					return;
				}
				
				mIvPreviewFizz.setVisibility(View.GONE);
			}
			else
			{
				if(mIvPreviewGeneral.getVisibility()==View.GONE)
				{
					return;
				}
				
				mIvPreviewGeneral.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Makes the card visible first. A null or empty title or description hides its TextView
	 * instead of showing blank text.
	 */
	public void setContent(LinkPreview linkPreview)
	{
		showPreview(true);
		
		if(mTvURL.getVisibility()!=View.VISIBLE)
		{
			mTvURL.setVisibility(View.VISIBLE);
		}
		
		if(linkPreview.getLinkTitle() == null
				||linkPreview.getLinkTitle().isEmpty())
		{
			if(mTvTitle.getVisibility()!=View.GONE)
			{
				mTvTitle.setVisibility(View.GONE);
			}
		}
		else
		{
			if(mTvTitle.getVisibility()!=View.VISIBLE)
			{
				mTvTitle.setVisibility(View.VISIBLE);
			}
			
			mTvTitle.setText(linkPreview.getLinkTitle());
		}
		
		if(linkPreview.getLinkDescription() == null
				||linkPreview.getLinkDescription().isEmpty())
		{
			if(mTvDescription.getVisibility()!=View.GONE)
			{
				mTvDescription.setVisibility(View.GONE);
			}
		}
		else
		{
			if(mTvDescription.getVisibility()!=View.VISIBLE)
			{
				mTvDescription.setVisibility(View.VISIBLE);
			}
			
			mTvDescription.setText(linkPreview.getLinkDescription());
		}
		
		// An empty thumbnail URI hides both image views, whatever the current style.
		if(!linkPreview.getLinkThumbURI().isEmpty())
		{
			setLinkPreviewImage(linkPreview.getLinkThumbURI());
		}
		else
		{
			if(mIvPreviewFizz.getVisibility()!=View.GONE)
			{
				mIvPreviewFizz.setVisibility(View.GONE);
			}
			
			if(mIvPreviewGeneral.getVisibility()!=View.GONE)
			{
				mIvPreviewGeneral.setVisibility(View.GONE);
			}
		}
		
		// With an author, the footer is either a fixed footer string (when isLokalinDotID matches
		// the URI ID) or the URL plus " | ", followed by the author. For example, URL "a.com" with
		// author "news" gives "a.com | news". Without an author, only the URL is shown.
		if(!linkPreview.getLinkAuthor().isEmpty())
		{
			mTvURL.setText(
					(LinkViewUtils.isLokalinDotID(linkPreview.getLinkURIID())?
							AlbusModelObject.LINK_PREVIEW_FOOTER_STRING_FOR_LOKALIN
						:(linkPreview.getLinkURL() + " | "))
								+ linkPreview.getLinkAuthor());
		}
		else
		{
			mTvURL.setText(linkPreview.getLinkURL());
		}
		
		// Set last so the click listener sees this preview.
		mRootLayout.setTag(linkPreview);
	}
	
	/**
	 * Shows the chosen style's image view and hides the other. A later setContent call may hide
	 * the chosen one again if there is no thumbnail.
	 */
	public void setFizzStyleView(boolean useFizzStyle)
	{
		mUseFizzStyleView = useFizzStyle;
		
		if(useFizzStyle)
		{
			if(mIvPreviewFizz.getVisibility()!=View.VISIBLE)
			{
				mIvPreviewFizz.setVisibility(View.VISIBLE);
			}
			
			if(mIvPreviewGeneral.getVisibility()!=View.GONE)
			{
				mIvPreviewGeneral.setVisibility(View.GONE);
			}
		}
		else
		{
			if(mIvPreviewFizz.getVisibility()!=View.GONE)
			{
				mIvPreviewFizz.setVisibility(View.GONE);
			}
			
			if(mIvPreviewGeneral.getVisibility()!=View.VISIBLE)
			{
				mIvPreviewGeneral.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void setIsProcessing(boolean processing)
	{
		// While processing, the content, both images and the URL are hidden. Afterwards, the
		// style's image view is shown even if no thumbnail was loaded.
		mRlContent.setVisibility(processing?View.GONE:View.VISIBLE);
		
		if(processing)
		{
			mIvPreviewFizz.setVisibility(View.GONE);
			
			mIvPreviewGeneral.setVisibility(View.GONE);
		}
		else
		{
			(mUseFizzStyleView?mIvPreviewFizz:mIvPreviewGeneral)
				.setVisibility(View.VISIBLE);
		}
		
		mTvURL.setVisibility(processing?View.GONE:View.VISIBLE);
	}
	
	public void setLink(String link)
	{
		mURLCaptured = link;
	}
	
	/**
	 * Replaces the root background with a fixed drawable. Nothing in this class restores the
	 * previous background.
	 */
	public void setOpaqueBackgroud()
	{
		mRootLayout.setBackground(
				mContext.getResources().getDrawable(
						R.drawable.fizzy_messageboard_type_linkpreview_bg));
	}
	
	public void setShowing(boolean show)
	{
		mShouldShow = show;
	}
	
	public void setThumbnailLoader(ThumbnailLoader thumbnailLoader)
	{
		mThumbnailLoader = thumbnailLoader;
	}
	
	public void showPreview(boolean show)
	{
		// Visibility is set only when it actually differs from the current state.
		if(show)
		{
			if(mRootLayout.getVisibility() == View.VISIBLE)
			{
				return;
			}
			
			mRootLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			if(mRootLayout.getVisibility() == View.GONE)
			{
				return;
			}
			
			mRootLayout.setVisibility(View.GONE);
		}
	}
	
	public boolean toShowing()
	{
		return mShouldShow;
	}
}
