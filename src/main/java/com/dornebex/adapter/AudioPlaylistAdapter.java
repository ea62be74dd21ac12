/*
 * Backs a RecyclerView playlist in which each row shows one SongList entry from mList.
 * getItemViewType picks one of five row types from the player state reported by mIface and from
 * the entry's streaming and video flags. onCreateViewHolder inflates the same layout for every
 * type and builds the matching holder, whose constructor sets the icon and status label once.
 * onBindViewHolder then fills in the text and tags the row root with its position so the click
 * listeners can report it. setAdapterInterface must be called before the list is laid out, because
 * getItemViewType uses mIface without a null check.
 */
package com.dornebex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.List;
import com.dornebex.R;

public class AudioPlaylistAdapter extends RecyclerView.Adapter
{
	private static final String TAG = "AudioPlaylistAdapter";

	/**
	 * Kept by reference, not copied. Every element is cast to SongList when read, so any other
	 * element type throws ClassCastException.
	 */
	private List mList;
	
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; all three must agree, or the holder cast fails or no holder is built.
     */
    private static final int TYPE_ITEM_LIST_AUDIO = 0;
    private static final int TYPE_ITEM_LIST_VIDEO = 1;
    private static final int TYPE_ITEM_PLAYING = 2;
    private static final int TYPE_ITEM_PLAYING_STREAMING = 3;
    private static final int TYPE_ITEM_PAUSE = 4;

	/**
	 * Null until setAdapterInterface is called; gives per-position play state and receives row,
	 * pause and play taps.
	 */
	MediaPlayerAdapterInterface mIface;
	
	/**
	 * Holders read drawables and strings through this via their adapter reference.
	 */
	Context mContext;

	/**
	 * One playlist row; streaming selects the streaming playing type and blanks the info text
	 * while paused, and video selects the video icon when the row is not playing.
	 */
	public static class SongList
	{
		public String title;
		public String info;
		public long sequence;
		public boolean streaming;
		public boolean video;
		
		public SongList(String title, String info, long sequence, boolean streaming, boolean video)
		{
			this.title = title;
			this.info = info;
			this.sequence = sequence;
			this.streaming = streaming;
			this.video = video;
		}
	}

	/**
	 * Row not currently playing, with the audio icon and the playing label hidden; RecyclerView
	 * only reuses a holder for the same view type, so this look, set once here, stays correct.
	 */
	public static class ItemListAudio extends RecyclerView.ViewHolder
	{
		final AudioPlaylistAdapter adapter;

		public RelativeLayout mRlRoot;
		public TextView mTvTitle;
		public TextView mTvInfo;
		public ImageView mIvImage;
		public TextView mTvPlaying;

		public ItemListAudio(AudioPlaylistAdapter adapter, View view)
		{
			super(view);

			this.adapter = adapter;

			mRlRoot = (RelativeLayout)view.findViewById(R.id.rl_root);
			mTvTitle = (TextView)view.findViewById(R.id.tv_Title);
			mTvInfo = (TextView)view.findViewById(R.id.tv_Info);
			mIvImage = (ImageView)view.findViewById(R.id.iv_Image);
			mTvPlaying = (TextView)view.findViewById(R.id.tv_Playing);
			
			mIvImage.setImageDrawable(adapter.mContext.getResources().getDrawable(R.drawable.ic_audiotrack_up));

			if(mTvPlaying.getVisibility() != View.GONE)
			{
				mTvPlaying.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Same as ItemListAudio but with the movie icon, for entries whose video flag is set.
	 */
	public static class ItemListVideo extends RecyclerView.ViewHolder
	{
		final AudioPlaylistAdapter adapter;

		public RelativeLayout mRlRoot;
		public TextView mTvTitle;
		public TextView mTvInfo;
		public ImageView mIvImage;
		public TextView mTvPlaying;

		public ItemListVideo(AudioPlaylistAdapter adapter, View view)
		{
			super(view);

			this.adapter = adapter;

			mRlRoot = (RelativeLayout)view.findViewById(R.id.rl_root);
			mTvTitle = (TextView)view.findViewById(R.id.tv_Title);
			mTvInfo = (TextView)view.findViewById(R.id.tv_Info);
			mIvImage = (ImageView)view.findViewById(R.id.iv_Image);
			mTvPlaying = (TextView)view.findViewById(R.id.tv_Playing);
			
			mIvImage.setImageDrawable(adapter.mContext.getResources().getDrawable(R.drawable.ic_movie_up));

			if(mTvPlaying.getVisibility() != View.GONE)
			{
				mTvPlaying.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Current row while playing: volume icon and a visible label with the playing text;
	 * onCreateViewHolder makes its icon call pause().
	 */
	public static class ItemPlaying extends RecyclerView.ViewHolder
	{
		final AudioPlaylistAdapter adapter;

		public RelativeLayout mRlRoot;
		public TextView mTvTitle;
		public TextView mTvInfo;
		public ImageView mIvImage;
		public TextView mTvPlaying;

		public ItemPlaying(AudioPlaylistAdapter adapter, View view)
		{
			super(view);

			this.adapter = adapter;

			mRlRoot = (RelativeLayout)view.findViewById(R.id.rl_root);
			mTvTitle = (TextView)view.findViewById(R.id.tv_Title);
			mTvInfo = (TextView)view.findViewById(R.id.tv_Info);
			mIvImage = (ImageView)view.findViewById(R.id.iv_Image);
			mTvPlaying = (TextView)view.findViewById(R.id.tv_Playing);
			
			mIvImage.setImageDrawable(adapter.mContext.getResources().getDrawable(R.drawable.ic_volume_up));

			if(mTvPlaying.getVisibility() != View.VISIBLE)
			{
				mTvPlaying.setVisibility(View.VISIBLE);
			}
			
			mTvPlaying.setText(adapter.mContext.getString(R.string.audioplayer_ui_playing));
		}

	}

	/**
	 * Current row while playing a streaming entry. The info view is made INVISIBLE rather than
	 * GONE so it keeps its place in the layout; onBindViewHolder never sets its text for this
	 * type.
	 */
	public static class ItemPlayingStreaming extends RecyclerView.ViewHolder
	{
		final AudioPlaylistAdapter adapter;

		public RelativeLayout mRlRoot;
		public TextView mTvTitle;
		public TextView mTvInfo;
		public ImageView mIvImage;
		public TextView mTvPlaying;

		public ItemPlayingStreaming(AudioPlaylistAdapter adapter, View view)
		{
			super(view);

			this.adapter = adapter;

			mRlRoot = (RelativeLayout)view.findViewById(R.id.rl_root);
			mTvTitle = (TextView)view.findViewById(R.id.tv_Title);
			mTvInfo = (TextView)view.findViewById(R.id.tv_Info);
			mIvImage = (ImageView)view.findViewById(R.id.iv_Image);
			mTvPlaying = (TextView)view.findViewById(R.id.tv_Playing);
			
			mIvImage.setImageDrawable(adapter.mContext.getResources().getDrawable(R.drawable.ic_volume_up));

			if(mTvPlaying.getVisibility() != View.VISIBLE)
			{
				mTvPlaying.setVisibility(View.VISIBLE);
			}

			if(mTvInfo.getVisibility() != View.INVISIBLE)
			{
				mTvInfo.setVisibility(View.INVISIBLE);
			}

			mTvPlaying.setText(adapter.mContext.getString(R.string.audioplayer_ui_streaming));
		}

	}

	/**
	 * Current row while paused: play icon, and a visible label with the pause text;
	 * onCreateViewHolder makes its icon call play().
	 */
	public static class ItemPause extends RecyclerView.ViewHolder
	{
		final AudioPlaylistAdapter adapter;

		public RelativeLayout mRlRoot;
		public TextView mTvTitle;
		public TextView mTvInfo;
		public ImageView mIvImage;
		public TextView mTvPlaying;

		public ItemPause(AudioPlaylistAdapter adapter, View view)
		{
			super(view);

			this.adapter = adapter;

			mRlRoot = (RelativeLayout)view.findViewById(R.id.rl_root);
			mTvTitle = (TextView)view.findViewById(R.id.tv_Title);
			mTvInfo = (TextView)view.findViewById(R.id.tv_Info);
			mIvImage = (ImageView)view.findViewById(R.id.iv_Image);
			mTvPlaying = (TextView)view.findViewById(R.id.tv_Playing);
			
			mIvImage.setImageDrawable(adapter.mContext.getResources().getDrawable(R.drawable.ic_play));

			if(mTvPlaying.getVisibility() != View.VISIBLE)
			{
				mTvPlaying.setVisibility(View.VISIBLE);
			}
			
			mTvPlaying.setText(adapter.mContext.getString(R.string.audioplayer_ui_pause));
		}

	}

	public AudioPlaylistAdapter(Context context, List list)
	{
		// Logging list.size() means a null list throws NullPointerException here.
		Log.i(TAG, "... AudioPlaylistAdapter:"+list.size());
		mList = list;
		mContext = context;
	}
    
	@Override
	public int getItemCount()
	{
		return mList.size();
	}

    /**
     * The order of tests matters: a paused current row also answers true to isPlaying, so the
     * pause test must come first, and isPausing is checked only together with isPlaying(position).
     * Example: row 3 current and paused gives 4; row 3 current, playing and streaming gives 3; row
     * 5 not current with video set gives 1, otherwise 0. Since the type depends on player state,
     * rows only change look when RecyclerView rebinds them after a notify call.
     */
    @Override
    public int getItemViewType(int position)
    {
        if(mIface.isPlaying(position) && mIface.isPausing())
        {
			Log.d(TAG, "... getItemViewType PAUSE STATE:"+position);
			return TYPE_ITEM_PAUSE;
		}
		else if(mIface.isPlaying(position))
        {
			if(((SongList)mList.get(position)).streaming)
			{
				Log.d(TAG, "... getItemViewType PLAY STREAMING:"+position);
				return TYPE_ITEM_PLAYING_STREAMING;
			}

			Log.d(TAG, "... getItemViewType PLAY STATE:"+position);
            return TYPE_ITEM_PLAYING;
        }
        else
        {
			if(((SongList)mList.get(position)).video)
			{
				Log.d(TAG, "... getItemViewType ITEM VIDEO:"+position);
				return TYPE_ITEM_LIST_VIDEO;
			}

			Log.d(TAG, "... getItemViewType ITEM AUDIO:"+position);
			return TYPE_ITEM_LIST_AUDIO;
        }
    }

	/**
	 * Recomputes the type and casts the holder to the matching class, then copies title and info;
	 * the streaming playing type sets only the title, since its info view is hidden.
	 */
	@Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
		SongList sl = (SongList)mList.get(position);
		RelativeLayout rl = null;
		
        int type = getItemViewType(position);
        switch(type)
        {
			case TYPE_ITEM_LIST_AUDIO:
				ItemListAudio itemLA = (ItemListAudio)holder;
				itemLA.mTvTitle.setText(sl.title);
				itemLA.mTvInfo.setText(sl.info);

				rl = itemLA.mRlRoot;
				break;
			case TYPE_ITEM_LIST_VIDEO:
				ItemListVideo itemLV = (ItemListVideo)holder;
				itemLV.mTvTitle.setText(sl.title);
				itemLV.mTvInfo.setText(sl.info);

				rl = itemLV.mRlRoot;
				break;
			case TYPE_ITEM_PLAYING:
				ItemPlaying itemP  = (ItemPlaying)holder;
				itemP.mTvTitle.setText(sl.title);
				itemP.mTvInfo.setText(sl.info);

				rl = itemP.mRlRoot;
				break;
			case TYPE_ITEM_PLAYING_STREAMING:
				ItemPlayingStreaming itemPS  = (ItemPlayingStreaming)holder;
				itemPS.mTvTitle.setText(sl.title);

				rl = itemPS.mRlRoot;
				break;
			case TYPE_ITEM_PAUSE:
				ItemPause itemPause  = (ItemPause)holder;
				itemPause.mTvTitle.setText(sl.title);
                // Streaming items show no info text
				if(sl.streaming)
				{
					itemPause.mTvInfo.setText("");
				}
				else
				{
					itemPause.mTvInfo.setText(sl.info);
				}

				rl = itemPause.mRlRoot;
				break;
		}

		// rl is set by all five cases; it stays null only for a type code with no case.
		if(null != rl)
		{
			// The position is autoboxed to Integer; the click listeners unbox it, so each tap
			// reports the position from the last bind, not from when the holder was made.
			rl.setTag(position);
		}
	}

	/**
	 * Every case inflates listitem_audioplayer with attachToRoot false, leaving attachment to
	 * RecyclerView. Layout direction follows the locale when Utils.hasKitKat holds, is forced
	 * left-to-right when only Utils.hasJellyBeanMR1 holds, and is left alone otherwise.
	 */
	@Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
		Context context = parent.getContext();
		RecyclerView.ViewHolder holder = null;

        switch(viewType)
        {
			case TYPE_ITEM_LIST_AUDIO:
			{
				View view = LayoutInflater.from(context).inflate(R.layout.listitem_audioplayer, parent, false);
				
				if(Utils.hasKitKat()) view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
				else if(Utils.hasJellyBeanMR1()) view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

				// The listener is created once per holder and reads the tag at click time, so it
				// stays right when the holder is rebound to another row.
				ItemListAudio itemLA = new ItemListAudio(this, view);
				itemLA.mRlRoot.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						mIface.clickItem(((Integer)view.getTag()).intValue());
					}
				});

				holder = itemLA;
				break;
			}
			case TYPE_ITEM_LIST_VIDEO:
			{
				View view = LayoutInflater.from(context).inflate(R.layout.listitem_audioplayer, parent, false);
				
				if(Utils.hasKitKat()) view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
				else if(Utils.hasJellyBeanMR1()) view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
				
				ItemListVideo itemLV = new ItemListVideo(this, view);
				itemLV.mRlRoot.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						mIface.clickItem(((Integer)view.getTag()).intValue());
					}
				});

				holder = itemLV;
				break;
			}
			case TYPE_ITEM_PLAYING:
			{
				View view =LayoutInflater.from(context).inflate(R.layout.listitem_audioplayer, parent, false);
				
				if(Utils.hasKitKat()) view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
				else if(Utils.hasJellyBeanMR1()) view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
				
				ItemPlaying itemP = new ItemPlaying(this, view);
				itemP.mRlRoot.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						mIface.clickItem(((Integer)view.getTag()).intValue());
					}
				});
				// The icon on a playing row pauses; the same icon on a paused row resumes via
				// play().
				itemP.mIvImage.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						mIface.pause();
					}
				});

				holder = itemP;
				break;
			}
			case TYPE_ITEM_PLAYING_STREAMING:
			{
				View view =LayoutInflater.from(context).inflate(R.layout.listitem_audioplayer, parent, false);
				
				if(Utils.hasKitKat()) view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
				else if(Utils.hasJellyBeanMR1()) view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
				
				ItemPlayingStreaming itemPS = new ItemPlayingStreaming(this, view);
				itemPS.mRlRoot.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						mIface.clickItem(((Integer)view.getTag()).intValue());
					}
				});
				itemPS.mIvImage.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						mIface.pause();
					}
				});

				holder = itemPS;
				break;
			}
			case TYPE_ITEM_PAUSE:
			{
				View view =LayoutInflater.from(context).inflate(R.layout.listitem_audioplayer, parent, false);
				
				if(Utils.hasKitKat()) view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
				else if(Utils.hasJellyBeanMR1()) view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
				
				ItemPause itemPause = new ItemPause(this, view);
				itemPause.mRlRoot.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						mIface.clickItem(((Integer)view.getTag()).intValue());
					}
				});
				itemPause.mIvImage.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						mIface.play();
					}
				});

				holder = itemPause;
				break;
			}
		}

		// Null if viewType matches none of the five codes.
		return holder;
	}

	/**
	 * Call before the RecyclerView first asks for view types.
	 */
	public void setAdapterInterface(MediaPlayerAdapterInterface iface)
	{
		mIface = iface;
	}

	/**
	 * Implemented by the host: isPlaying(position) marks the current row, isPausing is one global
	 * paused flag, and the other three take row, pause and play taps.
	 */
	public interface MediaPlayerAdapterInterface
	{
		public boolean isPlaying(final int position);
		public boolean isPausing();
		public void pause();
		public void play();
		public void clickItem(final int position);
	}
}
