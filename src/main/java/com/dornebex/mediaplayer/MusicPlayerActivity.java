/*
 * Drives the shared FizzPlayer singleton from one screen: play/pause, previous/next, shuffle and
 * repeat buttons, two seek bars, a sliding playlist panel, a settings menu, a fullscreen video
 * mode and a download button for the current song. onCreate binds the views, applies the intent
 * extras through initState, and starts DoBuildList. DoBuildList turns the player's playlist into
 * adapter rows off the UI thread and posts each row back to it, then registers mFizzPlayerIface
 * and the video views with the player. onResume and onStop add and remove that interface and start
 * and finish mBradera, through which every fetch and download request goes. Download progress
 * comes back through onSignalUpdateProgress, which also refetches a song's metadata and replaces
 * its row in both the player list and mList.
 */
package com.dornebex.mediaplayer;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dornebex.adapter.AudioPlaylistAdapter;
import com.dornebex.adapter.AudioPlaylistAdapter.SongList;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.mainapp.BraderaMainApp;
import com.dornebex.slidingpanel.SlidingUpPanelLayout;
import com.dornebex.themes.base.BaseThemeActivity;
import com.dornebex.view.MarqueeTextView;
import com.bradera.base.Bradera;
import com.bradera.base.Callback;
import com.bradera.base.FizzPlayer;
import com.bradera.base.FizzPlayer.MediaPlayerInterface;
import com.bradera.base.FizzPlayerController;
import com.bradera.base.IBradera;
import com.bradera.base.IBradera.IBraderaEventPhoneCall;
import com.bradera.base.IBradera.IBraderaUpdateProgress;
import com.bradera.model.Fizzlink;
import com.bradera.model.Group;
import com.bradera.model.Message;
import com.bradera.model.Song;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.signal.Signal;
import com.bradera.signal.SignalBinderGeneral;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.dornebex.R;

/**
 * Acts as its own seek bar listener, so that user seeks reach the player, and as the IBradera
 * listener for service start/stop, phone call state and download progress signals.
 */
public class MusicPlayerActivity extends BaseThemeActivity implements SeekBar.OnSeekBarChangeListener, IBradera, IBraderaEventPhoneCall,
		IBraderaUpdateProgress {
	static final String TAG = "MusicPlayerActivity";
	/**
	 * Static, so it is shared by every instance of the activity; onDestroy removes
	 * hideMaximizedButton from it.
	 */
	static Handler mHandler = new Handler();

	/**
	 * Bound in onCreate; showMenu fills it from the player's auto-play and streaming flags each
	 * time it opens.
	 */
	MusicPlayerMenu mRlMenu = null;

	/**
	 * Download widgets live in the custom action bar view, not the content layout;
	 * onSignalUpdateProgress and the download click switch their icon and visibility.
	 */
	ImageButton mIbDownload;
	ProgressBar mProgressDownload;
	RelativeLayout mRlDownload;
	TextView		mTimeCounter;

	/**
	 * Most playback controls exist twice, once in the main view and once in the playlist panel,
	 * and the setters below always update both copies together.
	 */
	SeekBar mSeekBar;
	SeekBar mSeekBarPlaylist;

	private ProgressBar mProgress;
	private ProgressBar mProgressPlaylist;

	TextView mTvTime;
	private TextView mTvPlayCount;

	private ImageButton mIvNext;
	private ImageButton mIvNextPlaylist;

	private ImageButton mIvPlayPause;
	private ImageButton mIvPlayPausePlaylist;

	private ImageButton mIvPrevious;
	private ImageButton mIvPreviousPlaylist;

	ImageButton mIvRepeat;

	ImageButton mIvShuffle;

	
	private TextView mTvTitleBar;
	private ImageButton mIbMenu;
		
	// for videoview abd media player
	ImageButton	mIbScreenMode;
	/**
	 * mSvVideo, mIbScreenMode and mIvCover move between this container and the video_container
	 * inside mFullScreenLayout when the screen mode changes.
	 */
	private RelativeLayout mRlVideoContainer;
	private ViewGroup		mFullScreenLayout;
	private SurfaceView     mSvVideo;
	ImageView				mIvCover;
	
	/**
	 * Flipped by the video click handler and by onBackPressed, then passed to setFullScreen.
	 */
	boolean mIsFullScreenMode = false;
	
	private ImageButton mIbCollapse;

	/**
	 * Mirrors the player's play state as last applied by setPlayingState; starts true before any
	 * state is known.
	 */
	boolean mIsPlay = true;

	/**
	 * Rows of mAdapter, kept in the same order as the player's playlist so that a player index
	 * also addresses a row, as refreshPlaylistCount and FetchUpdateSongList rely on.
	 */
	List         mList = new ArrayList<>();
	RecyclerView                                              mRvPlaylist;
	TextView                                                  mTvSongInfo;
	TextView                                                  mTvSongStream;
	TextView                                                  mTvSongHiRes;
	MarqueeTextView                                           mTvTitleSong;
	TextView                                                  mTvTitleBarExpand;
	RelativeLayout                                            mExpandPanelBar;
	SlidingUpPanelLayout                                      mLayout;
	AudioPlaylistAdapter     mAdapter;

	/**
	 * Taken from the intent's "name" extra and possibly replaced by a "room" extra in initState;
	 * onCreate shows it in both title bars.
	 */
	private String mRoomName;
	
	/**
	 * Created in onCreate, started in onResume, finished in onStop and destroyed in onDestroy;
	 * fetches and downloads are only issued through it.
	 */
	Bradera mBradera = null;

	/**
	 * Anchored to mFullScreenLayout in onCreate and handed to the player only while fullscreen
	 * mode is active.
	 */
	FizzPlayerController	mFizzPlayerController;
	
	@Override
	public void onBraderaStarted() {
		Log.d(TAG, "-- onBraderaStarted");
	}

	@Override
	public void onBraderaStopped() {
		Log.d(TAG, "-- onBraderaStopped");
	}

	// plays a stream uri or enqueues a fizzlink song passed in the extras
	private void initState(Bundle savedInstanceState) {
		final Intent intent = getIntent();
		mRoomName = intent.getStringExtra("name");
		String streamContent = null;
		String flink_id = null;
		String flink_path = null;
		String flink_name = null;
		long id_seq = 0;
		String sender = null;
		String room_name = null;
		String room_id = null;
		
		// onCreate passes the intent extras here, not a saved state. A "cflsuri" extra takes
		// priority: a bare Song with sequence 0 carrying that stream URL is played at once and the
		// fizzlink extras are ignored.
		if(savedInstanceState != null){
			streamContent = savedInstanceState.getString("cflsuri");
			if(streamContent != null){
				FizzPlayer fzPlayer = FizzPlayer.getInst();
				// Without a player instance nothing is played.
				if(fzPlayer == null) return;
				Song song = new Song(0L);
				song.setStreamURL(streamContent);
				fzPlayer.playSong(song);
				return;
			}
		}
		
		// Otherwise a fizzlink song is enqueued only when both a path and a file name are present;
		// id_seq stays 0 when "idsequence" is missing.
		if(savedInstanceState != null){
			flink_id   = savedInstanceState.getString("fizzlink");
			flink_path = savedInstanceState.getString("flpath");
			flink_name = savedInstanceState.getString("flname");
			id_seq     = savedInstanceState.getLong("idsequence");
			sender     = savedInstanceState.getString("sender");
			room_name  = savedInstanceState.getString("room");
			room_id    = savedInstanceState.getString("room_id");
			
			Log.d(TAG,"... initState:"+room_id+" "+room_name);
			
			if(flink_path != null && flink_name != null) {
				
				if(room_name != null) mRoomName = room_name;
				
				FizzPlayer fzPlayer = FizzPlayer.getInst();
				if(fzPlayer == null) return;
				Song song = new Song(id_seq, null, id_seq, flink_id);
				song.setSongPath(flink_path);
				song.setFizzFileName(flink_name);

				// Room ID and name are set on the player before the song is enqueued.
				FizzPlayer.getInst().setRoomID(room_id);
				FizzPlayer.getInst().setRoomName(room_name);

				fzPlayer.enqueueSong(song);
			}
		}
	}
	
	final void addSongList(SongList sl){
		// size is read before the add, so it is the index of the new row. With the playing index
		// at 3, rows 0 to 2 show "-/n"; when the fourth row arrives (size 3 >= 3) the list scrolls
		// to row 3 and the counter becomes "4/4", and every later row refreshes it again.
		int size = mList.size();
		int currentPlayId = FizzPlayer.getInst().getCurrentPlayingIndex();
		mList.add(sl);
		mAdapter.notifyItemInserted(size);
		mTvPlayCount.setText("-/" + size);
		if(size >= currentPlayId){
			mRvPlaylist.scrollToPosition(currentPlayId);
			refreshPlaylistCount();
		}
	}
	
	final SongList parseToSongList(Song song){
		// Local songs get their title and info from the player; any other song gets the
		// "streaming" string as info and is flagged as streaming. A null title becomes "-" in both
		// cases. The row is keyed by the song's message sequence.
		String title = null;
		String songinfo = null;
		boolean streaming = false;
		if(FizzPlayer.isLocalSongExists(song)){
			title = FizzPlayer.getSongTitle(song);
			if(title == null) title = "-";
			songinfo = FizzPlayer.getSongInfo(song);
			streaming = false;
		}else{
			title = FizzPlayer.getSongTitle(song);
			if(title == null) title = "-";
			songinfo = getString(R.string.streaming);
			streaming = true;
		}
		boolean	has_video = false;
		
		has_video = FizzPlayer.isSongContainVideo(song);
		
		return new SongList(title, songinfo, song.getMsgSequence(), streaming, has_video);
	}
	
	// this function change button next
	final void setNextButton(boolean enable){
		// Only calls setEnabled when the state actually changes, but always sets alpha: full
		// opacity when enabled and 30% when disabled, for both next buttons.
		if(enable){
			if(!mIvNext.isEnabled()) mIvNext.setEnabled(true);
			if(!mIvNextPlaylist.isEnabled()) mIvNextPlaylist.setEnabled(true);
			mIvNext.setAlpha(1f);
			mIvNextPlaylist.setAlpha(1f);
		}else{
			if(mIvNext.isEnabled()) mIvNext.setEnabled(false);
			if(mIvNextPlaylist.isEnabled()) mIvNextPlaylist.setEnabled(false);
			mIvNext.setAlpha(.3f);
			mIvNextPlaylist.setAlpha(.3f);
		}
	}
	
	// this function change button prev
	final void setPrevButton(boolean enable){
		// Same pattern as setNextButton, applied to both previous buttons.
		if(enable){
			if(!mIvPrevious.isEnabled()) mIvPrevious.setEnabled(true);
			if(!mIvPreviousPlaylist.isEnabled()) mIvPreviousPlaylist.setEnabled(true);
			mIvPrevious.setAlpha(1f);
			mIvPreviousPlaylist.setAlpha(1f);
		}else{
			if(mIvPrevious.isEnabled()) mIvPrevious.setEnabled(false);
			if(mIvPreviousPlaylist.isEnabled()) mIvPreviousPlaylist.setEnabled(false);
			mIvPrevious.setAlpha(.3f);
			mIvPreviousPlaylist.setAlpha(.3f);
		}
	}
	
	// true is for preapare / load
	final void setProgress(boolean preload, int max, int current){
		// A max of 0 or less keeps the previous maximum. In preload mode indeterminate spinners
		// replace both seek bars and current is ignored; otherwise the seek bars come back at
		// position current.
		if(max > 0)	mSeekBar.setMax(max);
		if(max > 0)	mSeekBarPlaylist.setMax(max);

		if(preload){
			if(mProgress.getVisibility() != View.VISIBLE) mProgress.setVisibility(View.VISIBLE);
			if(mProgressPlaylist.getVisibility() != View.VISIBLE) mProgressPlaylist.setVisibility(View.VISIBLE);
			if(mSeekBar.getVisibility() != View.GONE) mSeekBar.setVisibility(View.GONE);
			if(mSeekBarPlaylist.getVisibility() != View.GONE) mSeekBarPlaylist.setVisibility(View.GONE);
			mProgress.setIndeterminate(true);
			mProgressPlaylist.setIndeterminate(true);
		}else{
			if(mProgress.getVisibility() != View.GONE) mProgress.setVisibility(View.GONE);
			if(mProgressPlaylist.getVisibility() != View.GONE) mProgressPlaylist.setVisibility(View.GONE);
			if(mSeekBar.getVisibility() != View.VISIBLE) mSeekBar.setVisibility(View.VISIBLE);
			if(mSeekBarPlaylist.getVisibility() != View.VISIBLE) mSeekBarPlaylist.setVisibility(View.VISIBLE);
			mSeekBar.setProgress(current);
			mSeekBarPlaylist.setProgress(current);
		}
	}

	// this function to manage state play/pause from music
	// handle change state from local and streaming song
	final void setPlayingState(boolean isPlay){
		// Icons show the action a tap would take: the play icon while paused, the pause icon while
		// playing.
		mIsPlay = isPlay;
		if(!mIsPlay){
			mIvPlayPause.setImageResource(R.drawable.ic_play_arrow_black_48dp);
			mIvPlayPausePlaylist.setImageResource(R.drawable.ic_play_arrow_black_48dp);
			
			mTvTitleSong.setEllipsize(TextUtils.TruncateAt.END);
		}else{
			mIvPlayPause.setImageResource(R.drawable.ic_pause_black_48dp);
			mIvPlayPausePlaylist.setImageResource(R.drawable.ic_pause_black_48dp);
			
			// The title scrolls only while playing; TextView marquee scrolling needs the view to
			// be selected, hence setSelected(true).
			mTvTitleSong.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			mTvTitleSong.setSelected(true);
			
			refreshPlaylistCount();			
		}
		// Redraws every row so the adapter can pick up the new play state.
		mAdapter.notifyDataSetChanged();
	}
	
	final void refreshPlaylistCount(){
		int size = mList.size();
		// The player index is zero-based and the counter is one-based: index 2 of 5 rows shows
		// "3/5", and index -1 shows "0/5".
		int currentindex = FizzPlayer.getInst().getCurrentPlayingIndex() + 1;
		mTvPlayCount.setText(currentindex + "/" + size);
	}

	// this function set menu music ui
	final void showMenu(boolean show){
		
		Log.d(TAG,"... showMenu:"+show);
		
		if(show){
			// Menu options are re-read from the player every time the menu opens, so they reflect
			// changes made elsewhere.
			mRlMenu.setData(FizzPlayer.getInst().isAutoPlay(), FizzPlayer.getInst().isPlayStreamingFile());
			mRlMenu.setVisibility(View.VISIBLE);
		}else{
			mRlMenu.setVisibility(View.GONE);
		}
	}

	// Listen for MediaPlayer events
	private MediaPlayerInterface	mFizzPlayerIface = new MusicPlayerActivity$FizzPlayerEvents(this);

	@Override
	public boolean onPhoneCallStateChanged(int phoneCallState, String phoneNumber) {

		Log.d(TAG, "@@@ onPhoneCallStateChanged:" + phoneCallState + " " + phoneNumber);

		// Only the off-hook and ringing states flip the local play/pause display; idle falls
		// through, and the event is always reported as handled.
		switch (phoneCallState) {
			case TelephonyManager.CALL_STATE_OFFHOOK:
			case TelephonyManager.CALL_STATE_RINGING: setPlayingState(!mIsPlay); break;
		}
		return true;
	}
	
	// This function is set the view screen depend song's metadata
	final void setFullScreen(boolean fullScreen){
		// The two mode methods guard themselves on mSavedContentView, so repeated calls with the
		// same value do nothing.
		if (fullScreen){
			_do_fullscreen_mode();
		}else	{
			_do_normal_screen_mode();
		}
	}
	
	// save the cointentview for fullscreen mode
	private View mSavedContentView = null;
	
	private void setOrientation(boolean landscape){
		// Landscape adds FLAG_FULLSCREEN. Portrait sets the flag and then clears it, so it ends up
		// cleared.
		if (landscape)	{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}	else	{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	private void _do_fullscreen_mode(){
		
		// A second call while already fullscreen returns here before anything moves.
		if (null != mSavedContentView) return;
		
		Log.d(TAG,"--- setFullScreen: SWITCH TO FULLSCREEN MODE");
		
		if(FizzPlayer.hasInst()){
			// The player's current display size is pushed first, so that popDisplayDimension in
			// normal mode can restore it.
			FizzPlayer.getInst().pushDisplayDimension();
		}
		
		ViewGroup contentview = (ViewGroup) findViewById(android.R.id.content);
		mSavedContentView = contentview.getChildAt(0);
		
		// The three views must leave mRlVideoContainer before they are added elsewhere, because a
		// View with a parent cannot be added to another ViewGroup.
		mRlVideoContainer.removeView(mSvVideo);
		
		mRlVideoContainer.removeView(mIbScreenMode);
		
		mRlVideoContainer.removeView(mIvCover);
		
		// The normal root is detached but kept in mSavedContentView; mFullScreenLayout becomes the
		// only content.
		contentview.removeAllViews();
		contentview.addView(mFullScreenLayout);	// new full view
		
		setOrientation(true);
		
		// Looked up after mFullScreenLayout is attached, so findViewById finds the video_container
		// inside the fullscreen layout.
		ViewGroup vg = (ViewGroup) findViewById(R.id.video_container);
		vg.addView(mSvVideo);
		vg.addView(mIvCover);
		
		ViewGroup.LayoutParams params = vg.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		vg.setLayoutParams(params);
		
		mIbScreenMode.setImageResource(R.drawable.ic_fullscreen_exit_white_48dp);
		
		// The screen mode button goes to the controller instead of back into the video container.
		mFizzPlayerController.addControlView(mIbScreenMode);
				
		DisplayMetrics metric = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();	
		
		// On API 17 and later getRealMetrics gives the full display size, including areas taken by
		// system decorations; the older getMetrics may leave them out.
		if(Utils.hasJellyBeanMR1()){
			display.getRealMetrics(metric);
		}	else	{
			display.getMetrics(metric);
		}
		
		int screen_width = metric.widthPixels;
		int screen_height = metric.heightPixels;
		
		// The controller and the new size reach the player only after the views have moved.
		if(FizzPlayer.hasInst()){
			FizzPlayer.getInst().setPlayerController(mFizzPlayerController);
			FizzPlayer.getInst().setDisplayDimension(screen_width, screen_height);
		}
	}
	
	private void _do_normal_screen_mode()	{
		
		// Returns when not in fullscreen mode. The steps undo _do_fullscreen_mode in reverse:
		// detach the controller, restore the display size, move the views, restore the saved root.
		if (null == mSavedContentView) return;
		
		Log.d(TAG,"--- setFullScreen: SWITCH TO NORMAL MODE");
		
		setOrientation(false);
		
		if(FizzPlayer.hasInst()){
			FizzPlayer.getInst().setPlayerController(null);
			FizzPlayer.getInst().popDisplayDimension();
		}
		
		ViewGroup vg = (ViewGroup)findViewById(R.id.video_container);
		// The surface and cover must be removed from the fullscreen container before they can be
		// re-added to mRlVideoContainer below.
		vg.removeView(mSvVideo);
		vg.removeView(mIvCover);
		
		mFizzPlayerController.removeControlView(mIbScreenMode);
		
		mIbScreenMode.setImageResource(R.drawable.ic_fullscreen_white_48dp);
		
		ViewGroup contentview = (ViewGroup) findViewById(android.R.id.content);
		contentview.removeAllViews();
		contentview.addView(mSavedContentView);
		
		// Cleared here, which marks normal mode for the next fullscreen switch.
		mSavedContentView = null;
		
		// The re-add order (surface, button, cover) sets their drawing order inside the container.
		mRlVideoContainer.addView(mSvVideo);
		
		mRlVideoContainer.addView(mIbScreenMode);
		
		mRlVideoContainer.addView(mIvCover);
	}

	/**
	 * Callback for the metadata refetch started in onSignalUpdateProgress. It holds the activity
	 * weakly, so a pending fetch does not keep a destroyed activity alive. The player's list is
	 * updated even when the activity is gone; the UI row only when it still exists.
	 */
	static class FetchUpdateSongList implements Callback.PrivateFetchMusicCallback {
	    private WeakReference<MusicPlayerActivity> mThisActvRef;
	    private long mSequence = 0;

	    public FetchUpdateSongList(MusicPlayerActivity activity, long sequence) {
	        mThisActvRef = new WeakReference<MusicPlayerActivity>(activity);
	        mSequence = sequence;
	    }

	    @Override
	    public void onSuccess() {

	    }

	    @Override
	    public void onError() {

	    }

	    @Override
	    public void onData(List songList) {

	        Log.d(MusicPlayerActivity.TAG, "... FetchUpdateSongList data:" + songList.size());
	        // An empty result leaves both the player list and the rows unchanged.
	        if(songList.size() <= 0) {
	            return;
	        }

	        // Looks up the song's position by its message sequence and then uses only the first
	        // returned song.
	        int idx = FizzPlayer.getInst().getIdxSong(mSequence);
	        FizzPlayer.getInst().replaceListSong((Song) songList.get(0), idx);

	        MusicPlayerActivity activity = mThisActvRef.get();
	        if(activity == null) {
	            Log.d(MusicPlayerActivity.TAG, "... FetchUpdateSongList weak Ref is null");
	            return;
	        }

	        // Writes the same index in mList as in the player list, which depends on the two lists
	        // being kept in the same order.
	        activity.mList.set(idx, activity.parseToSongList((Song) songList.get(0)));
	        activity.mTvTitleSong.setText(FizzPlayer.getSongTitle((Song) songList.get(0)));
	        activity.mTvSongInfo.setText(FizzPlayer.getSongInfo((Song) songList.get(0)));
	        activity.mTvSongInfo.setVisibility(View.VISIBLE);

	        Log.d(MusicPlayerActivity.TAG, "-- FetchUpdateSongList: update list: " + idx);
	        activity.mAdapter.notifyItemChanged(idx);
	    }
	}

	// function to check group room or not
	static boolean isGroupRoom() {
		// The room ID is split on ':' and the second token decides: "x:12345678901" (11
		// characters) counts as a group room, while "x:123" or an ID with no colon does not.
		// Returns false when there is no player.
		if (FizzPlayer.hasInst()) {
			String room = FizzPlayer.getInst().getRoomID();
			String tok_room[] = room.split(":");
			if (tok_room.length > 1) {
				return tok_room[1].length() > 10; // group code longer than 10
			}
		}

		return false;
	}
	
	final void proceedDownloadPrivate(String sender, long seq){
		// Fetches the single message for this room and sequence; the callback receives the result.
		mBradera.fetchSingleMessage(sender, seq, new MusicPlayerActivity$FetchSingleMessageForDownload(this));
		
	}
	
	final void proceedDownloadGroup(String group, long seq){
		// Group counterpart of proceedDownloadPrivate, using the group fetch.
		mBradera.fetchSingleMessageGroup(group, seq, new MusicPlayerActivity$FetchSingleMessageGroupForDownload(this));
		
	}
	
	final void getFizzlinkCache(final String slink){
		// Nothing is requested until the service has started.
		if (!mBradera.isBraderaStarted()) {
			return;
		}
		
		mBradera.requestFizzlinkChace(new MusicPlayerActivity$FizzlinkCacheCallback(this, slink), slink);
		
	}
	
	/**
	 * Chooses what the download button does: cancel while true, start while false.
	 * onSignalUpdateProgress clears it.
	 */
	boolean mIsDownloading = false;
		
	final void tryDownloadFizzlink(String shortLink) {
		// Returns without requesting anything when the service wrapper has not started; otherwise
		// the cache lookup for the short link continues in the callback.
		if (!mBradera.isBraderaStarted()) {
			return;
		}

		mBradera.requestFizzlinkChace(new MusicPlayerActivity$TryDownloadFizzlinkCallback(this, shortLink), shortLink);
	}
	
	final void tryDownloadFizzlink(Fizzlink fz, String sender_id){
		// create a message obj for download fizzlink with it information.
		Song	song = FizzPlayer.getInst().getCurrentPlayingSong();

		Message msg = new Message();
		User user = new User(fz.getSenderPin());
		user.setName(fz.getSenderName());
		msg.setSender(user);
		msg.setTopicKey(sender_id);
		msg.setSequence(song.getMsgSequence());

		Fizzlink fzl = new Fizzlink();
		fzl.setDataSize(fz.getDataSize());
		fzl.setLink(song.getSLink());
		fzl.setFileName(fz.getFileName());
		fzl.setFilePath(fz.getFilePath());
		msg.setFizzlink(fzl);
		msg.setSlink(song.getSLink());
		Log.d(TAG,"Download fizzlink :"+song.getMsgSequence()+" "+song.getSLink()+" "+fz.getFilePath()+" "+fz.getDataSize());
		
		// drop a local file that is smaller than the expected size
		File path = new File(fz.getFilePath());
		// Only a smaller file counts as partial and is deleted: expecting 4000 bytes with 2500 on
		// disk deletes it, while 4000 or more bytes on disk keeps it.
		if(path.exists() && path.length() < fz.getDataSize()){
			Log.d(TAG,"File size berbeda:"+path.length()+" "+fz.getDataSize());
			path.delete();
		}
		
		mBradera.fizzlinkDownload(msg, new MusicPlayerActivity$FizzlinkDownloadCallback(this), CatfishService.NotifDownload.ON_FIZZLINK);
	}

	public void downloadFileGroup(final Message msg) {
		// Does nothing without a player, because the Group is built from the player's room ID and
		// name.
		if (FizzPlayer.hasInst()) {
			Group group = new Group(FizzPlayer.getInst().getRoomID());
			group.setName(FizzPlayer.getInst().getRoomName());

			Log.d(TAG,"downloadFileGroup:"+msg.getSequence()+" "+group.getGroupID());
			
			mBradera.groupDownloadConferenceFile(group, msg, new MusicPlayerActivity$DownloadFileGroupCallback(this, msg));
		}
	}
	
	public void downloadFileChat(final Message msg) {
		Log.d(TAG,"downloadFileChat:"+msg.getSequence());
		
		// Starts the chat attachment download for the message; the callback object holds this
		// activity.
		mBradera.chatDownloadFileAttach(msg, new MusicPlayerActivity$DownloadFileChatCallback(this));
	}
	
	// download a fizzlink from a channel or a non-channel playlist
	public void downloadFizzlinkChat(final Message msg){
		// Outside a channel, the fizzlink is looked up in the cache by the message's link.
		// Premium users fall back to downloadFizzlinkGroup when it is missing.
		if(!FizzPlayer.getInst().isChannelPlaylist()){
			Log.d(TAG,"... downloadFizzlinkChat Non-Channel Message");
			mBradera.requestFizzlinkChace(new MusicPlayerActivity$DownloadFizzlinkChatCallback(this, msg), msg.getSlink());
		}else{
			msg.setIsChannelMessage(true);
			Log.d(TAG,"... downloadFizzlinkChat :"+msg.getText());

			// delete a local file whose size differs from the fizzlink size
			Fizzlink fl = msg.getFizzlink();
			if (fl!=null) {
				long fz = fl.getDataSize();
				Log.d(TAG,"... downloadFizzlinkChat fizz:"+fz+" "+fl.getFilePath());
				File file = new File(fl.getFilePath());
				// Unlike tryDownloadFizzlink, any size difference deletes the file here, larger as
				// well as smaller.
				if(file.exists() && file.length() != fz){
					Log.d(TAG,"File size berbeda:"+file.length()+" "+fz);
					file.delete();
				}
			}
			((BraderaMainApp)getApplication()).TrackEvent(8, 6, 49, msg.getSender().getId());
			
			Log.d(TAG,"... downloadFizzlinkChat Channel Message dont change the data");
			// No callback is passed for channel downloads.
			mBradera.fizzlinkDownload(msg, null, CatfishService.NotifDownload.ON_CHAT);
		}
	}
	
	public void downloadFizzlinkGroup(final Message msg){
		// Looks up the cached fizzlink by the message's short link before the download continues
		// in the callback.
		mBradera.requestFizzlinkChace(new MusicPlayerActivity$DownloadFizzlinkGroupCallback(this, msg), msg.getSlink());
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		
		// setContentView must come first, because every findViewById below searches the inflated
		// layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ic_music);
		
		mBradera = new Bradera(this, this, new SignalBinderGeneral());

		Log.d(TAG, "... onCreate()");
		
		final Toolbar toolbar = ((Toolbar) findViewById(R.id.tb_custom));
		setSupportActionBar(toolbar);

		if (Utils.hasLollipop()) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// finally change the color
			window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
		}
		
		Bundle extra = getIntent().getExtras();
		// Runs before the title bars are set, because it may replace mRoomName.
		initState(extra);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);	//show back button <
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		Configuration conf = getResources().getConfiguration();
		// The rotated back arrow is used only when hasKitKat holds and the layout direction is
		// right-to-left.
		actionBar.setHomeAsUpIndicator( (Utils.hasKitKat() && conf.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) ?
				R.drawable.action_bar_back_button_rotated :	R.drawable.action_bar_back_button );
		
		View actionbarView = getLayoutInflater().inflate(R.layout.action_bar_layout, null);
		actionBar.setCustomView(actionbarView);
		
		mTvTitleBar = (TextView) actionbarView.findViewById(R.id.tv_title_bar);
		mTvTitleBar.setText(SmiledText.getSmiledText(this, mRoomName, mTvTitleBar));
		
		mIbDownload = (ImageButton) actionbarView.findViewById(R.id.ib_download);
		mProgressDownload = (ProgressBar) actionbarView.findViewById(R.id.progress_download);
		mRlDownload = (RelativeLayout) actionbarView.findViewById(R.id.rl_downloaddata);		
		mTimeCounter = (TextView) findViewById(R.id.counter_time);
		mSeekBar = (SeekBar) findViewById(R.id.seekbar_music);
		mSeekBarPlaylist = (SeekBar) findViewById(R.id.seekbar_music_playlist);

		mProgress = (ProgressBar) findViewById(R.id.progress_music);
        mProgressPlaylist = (ProgressBar) findViewById(R.id.progress_music_playlist);
		mTvTime = (TextView) findViewById(R.id.tv_time);
		mTvPlayCount = (TextView) findViewById(R.id.tv_play_count);
		mSeekBar.setOnSeekBarChangeListener(this);
		mSeekBarPlaylist.setOnSeekBarChangeListener(this);
		mIvShuffle = (ImageButton) findViewById(R.id.iv_shuffle);
		mIvPrevious = (ImageButton) findViewById(R.id.iv_prev);
		mIvPreviousPlaylist = (ImageButton) findViewById(R.id.iv_prev_playlist);
		mIvNext = (ImageButton) findViewById(R.id.iv_next);
		mIvNextPlaylist = (ImageButton) findViewById(R.id.iv_next_playlist);
		mIvPlayPause = (ImageButton) findViewById(R.id.iv_play_pause);
		mIvPlayPausePlaylist = (ImageButton) findViewById(R.id.iv_play_pause_playlist);
		mIvRepeat = (ImageButton) findViewById(R.id.iv_repeat);
		mIbMenu = (ImageButton) findViewById(R.id.ib_menu);

		mRlVideoContainer = (RelativeLayout) findViewById(R.id.rl_video_container);
		mSvVideo = (SurfaceView) findViewById(R.id.sv_video);
		mIbScreenMode = (ImageButton) findViewById(R.id.ib_screenmode);
		mIvCover = (ImageView) findViewById(R.id.iv_video_cover);

		// Inflated with no parent and kept off screen until fullscreen mode attaches it as the
		// content view.
		mFullScreenLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.mediaplayer_layout, null);
		
		mFizzPlayerController = new FizzPlayerController(MusicPlayerActivity.this);
		mFizzPlayerController.setAnchorView(mFullScreenLayout,
											R.layout.media_controller,
											R.id.ffwd,
											R.id.rew,
											R.id.pause,
											R.id.time,
											R.id.time_current);
		
		FizzPlayer fzPlayer = FizzPlayer.getInst();
		// When the current media has a video track, the cover image is hidden and the surface
		// shown.
		if (fzPlayer.hasVideoTrack()){
			mIvCover.setVisibility(View.GONE);
			mSvVideo.setVisibility(View.VISIBLE);
		}
		
		mRlMenu = (MusicPlayerMenu) findViewById(R.id.rl_menu);

		// Register the click
		ClickListener cl = new ClickListener();
		mIvShuffle.setOnClickListener(cl);
		mIvPrevious.setOnClickListener(cl);
		mIvPreviousPlaylist.setOnClickListener(cl);
		mIvNext.setOnClickListener(cl);
		mIvNextPlaylist.setOnClickListener(cl);
		mIvPlayPause.setOnClickListener(cl);
		mIvPlayPausePlaylist.setOnClickListener(cl);
		mIvRepeat.setOnClickListener(cl);
		mIbMenu.setOnClickListener(cl);
		mIbDownload.setOnClickListener(cl);
		mSvVideo.setOnClickListener(cl);
		mIbScreenMode.setOnClickListener(cl);
		mFullScreenLayout.setOnClickListener(cl);
		mRlVideoContainer.setOnClickListener(cl);
		
		// set the repeat button
		switch (FizzPlayer.getInst().getRepeatingState()) {
			case PLAY_ONCE:
			case NO_LOOP:
				mIvRepeat.setImageResource(R.drawable.ic_repeat_no_white_48dp);
				break;

			case LOOP_ONE:
				mIvRepeat.setImageResource(R.drawable.ic_repeat_one_white_48dp);
				break;

			case LOOP_ALL:
				mIvRepeat.setImageResource(R.drawable.ic_repeat_white_48dp);
				break;
		}

		if (FizzPlayer.getInst().isShuffling()) {
			mIvShuffle.setImageResource(R.drawable.ic_shuffle_white_48dp);
		} else {
			mIvShuffle.setImageResource(R.drawable.ic_shuffle_off_white_48dp);
		}
		
		mIbCollapse = (ImageButton) findViewById(R.id.ib_collapse);
		mRvPlaylist = (RecyclerView) findViewById(R.id.rv_playlist);
        mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        mExpandPanelBar = (RelativeLayout) findViewById(R.id.rl_panel_bar_expand);
        mTvTitleBarExpand = (TextView) findViewById(R.id.tv_title_bar_expand);
        mTvTitleSong = (MarqueeTextView) findViewById(R.id.tv_title_song);
        mTvSongInfo = (TextView) findViewById(R.id.tv_song_info);
		mTvSongStream = (TextView) findViewById(R.id.tv_stream_ready);
		mTvSongHiRes = (TextView) findViewById(R.id.tv_hires);

        // Adapter, layout manager and counter views must all be bound before DoBuildList starts,
        // because its rows are added through them.
        mAdapter = new AudioPlaylistAdapter(this, mList);
        mRvPlaylist.setLayoutManager(new LinearLayoutManager(this));
        mRvPlaylist.setAdapter(mAdapter);
        
        mTvTitleBarExpand.setText( SmiledText.getSmiledText(this, mRoomName, mTvTitleBar) );
        
        mAdapter.setAdapterInterface(new MusicPlayerActivity$PlaylistAdapterEvents(this));

        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // As slideOffset goes from 0 to 1 the toolbar fades out and the expanded bar fades
                // in; at 0.5 both sit at half opacity.
                toolbar.animate().alpha(1 - slideOffset);
                mExpandPanelBar.animate().alpha(slideOffset);
            }

            @Override
            public void onPanelExpanded(View panel) {
                // Brought to the front so that the collapse button stays above the panel content
                // once expanded.
                mIbCollapse.bringToFront();
            }

            @Override
            public void onPanelCollapsed(View panel) {
            }
        });

        mLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        mIbCollapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLayout != null) {
                    // Toggles only between the collapsed and expanded states; any other panel
                    // state leaves a tap with no effect.
                    if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    } else if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    }
                }
            }
        });

		mRlMenu.setMenuMusicIface(new MusicPlayerActivity$MusicMenuEvents(this));
        
        // Starts empty so that row indices line up with the player's playlist indices as
        // DoBuildList adds them.
        mList.clear();
		new DoBuildList(this).execute();
	}

	/**
	 * Builds the playlist rows. Parsing runs in the background and each finished row is posted to
	 * the UI thread. The activity is held weakly, so the task stops quietly if the activity has
	 * gone.
	 */
	static class DoBuildList
	        extends AsyncTask<Void, Void, Boolean> {
	    public DoBuildList(MusicPlayerActivity activity) {
	        mRef = new WeakReference<MusicPlayerActivity>(activity);
	    }

	    @Override
	    protected Boolean doInBackground(Void... notUsed) {

	        Log.d(MusicPlayerActivity.TAG, "-- DoBuildList doInBackground");

	        MusicPlayerActivity ref = mRef.get();
	        if(ref == null) {
	            return false;
	        }

	        // Cancellation is checked once, before the loop; an exception during the loop ends it
	        // but still returns true.
	        if (!isCancelled()) {
	            List<Song> list = FizzPlayer.getInst().getPlaylist();
	            try {
	                for(final Song song : list) {
	                    final AudioPlaylistAdapter.SongList songList = ref.parseToSongList(song);
	                    ref.runOnUiThread(new MusicPlayerActivity$DoBuildList$AddSongList(this, ref, songList));
	                }
	            } catch(Exception e) {
	                e.printStackTrace();
	                Log.e(MusicPlayerActivity.TAG, "-- DoBuildList doInBackground ERROR saat me-list Song");
	            }

	            return true;
	        } else {
	            return false;
	        }
	    }

	    @Override
	    protected void onPostExecute(Boolean successful) {
	        super.onPostExecute(successful);
	        Log.d(MusicPlayerActivity.TAG, "-- DoBuildList onPostExecute:" + successful);

	        MusicPlayerActivity ref = mRef.get();
	        if(ref == null) {
	            return;
	        }

	        // The counter refresh is posted to the UI thread after the row posts queued during the
	        // loop.
	        ref.runOnUiThread(new MusicPlayerActivity$DoBuildList$RefreshPlaylistCount(this, ref));

	        // register media player interface
	        if(FizzPlayer.hasInst()){
	            Song song = FizzPlayer.getInst().getCurrentPlayingSong();
	            // For a song that is not stored locally, the download button is hidden unless the
	            // user is premium.
	            if(!FizzPlayer.isLocalSongExists(song) && !Utils.isPremiumUser()){
	                ref.mIbDownload.setVisibility(View.GONE);    // hide the button
	            }
	            // The player interface and views are registered only after the list has been
	            // built.
	            FizzPlayer.getInst().setMediaPlayerInterface(ref.mFizzPlayerIface, true);
	            FizzPlayer.getInst().setViews(ref.mSvVideo, ref.mIvCover);
	        }
	    }

	    private WeakReference<MusicPlayerActivity> mRef;
	}

	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Message msg;
			switch(v.getId()){
				
				case R.id.iv_shuffle:
					if(!FizzPlayer.getInst().isShuffling()){
						FizzPlayer.getInst().setShuffling(true);
						mIvShuffle.setImageResource(R.drawable.ic_shuffle_white_48dp);
					}else{
						FizzPlayer.getInst().setShuffling(false);
						mIvShuffle.setImageResource(R.drawable.ic_shuffle_off_white_48dp);
					}
					break;

				case R.id.iv_prev: 									// 2 btn previous		view version
					// playPrevious is called only above index 0. The buttons are then set from the
					// new index: with 5 rows, going from index 1 to 0 disables previous and
					// enables next, since 0 + 1 < 5.
					if(FizzPlayer.getInst().getCurrentPlayingIndex() > 0){
						FizzPlayer.getInst().playPrevious();
					}
					
					if(FizzPlayer.getInst().getCurrentPlayingIndex() <= 0) setPrevButton(false);
					if(FizzPlayer.getInst().getCurrentPlayingIndex() + 1 < mList.size()) setNextButton(true);
										
					break;

				case R.id.iv_prev_playlist:							// 1 btn previous to playlist version
					if(FizzPlayer.getInst().getCurrentPlayingIndex() > 0){
						FizzPlayer.getInst().playPrevious();
					}
					if(FizzPlayer.getInst().getCurrentPlayingIndex() <= 0) setPrevButton(false);
					if(FizzPlayer.getInst().getCurrentPlayingIndex() + 1 < mList.size()) setNextButton(true);
					break;
					
				case R.id.iv_next:									// 2 btn next version
					// Moves only when a later row exists. With 5 rows, going from index 3 to 4
					// gives 4 + 1 >= 5, so next is disabled, and 4 > 0 enables previous.
					if(FizzPlayer.getInst().getCurrentPlayingIndex() >= 0 && (FizzPlayer.getInst().getCurrentPlayingIndex() + 1 < mList.size())){
						FizzPlayer.getInst().playNext();
					}
					
					if(FizzPlayer.getInst().getCurrentPlayingIndex() + 1 >= mList.size()) setNextButton(false);
					if(FizzPlayer.getInst().getCurrentPlayingIndex() > 0) setPrevButton(true);
					break;
					
				case R.id.iv_next_playlist:							// 1 btn next version
					if(FizzPlayer.getInst().getCurrentPlayingIndex() >= 0 && (FizzPlayer.getInst().getCurrentPlayingIndex() + 1 < mList.size())){
						FizzPlayer.getInst().playNext();
					}
					if(FizzPlayer.getInst().getCurrentPlayingIndex() + 1 >= mList.size()) setNextButton(false);
					if(FizzPlayer.getInst().getCurrentPlayingIndex() > 0) setPrevButton(true);
					break;
					
				case R.id.iv_play_pause:							// 2 btn play			view version
					// The new state is read back from the player rather than inverted locally.
					FizzPlayer.getInst().togglePlayer();
					setPlayingState(FizzPlayer.getInst().isPlayerPlaying());
					break;
					
				case R.id.iv_play_pause_playlist:					// 1 btn play to playlist
					FizzPlayer.getInst().togglePlayer();
					setPlayingState(FizzPlayer.getInst().isPlayerPlaying());
					break;
					
				case R.id.iv_repeat:
					// Cycles LOOP_ALL to LOOP_ONE to PLAY_ONCE and back to LOOP_ALL; NO_LOOP
					// rejoins the cycle at LOOP_ALL.
					switch (FizzPlayer.getInst().getRepeatingState()) {
						case LOOP_ALL:
							FizzPlayer.getInst().setRepeatingState(FizzPlayer.LoopingState.LOOP_ONE);
							mIvRepeat.setImageResource(R.drawable.ic_repeat_one_white_48dp);
							break;

						case LOOP_ONE:
							FizzPlayer.getInst().setRepeatingState(FizzPlayer.LoopingState.PLAY_ONCE);
							mIvRepeat.setImageResource(R.drawable.ic_repeat_no_white_48dp);
							break;

						case PLAY_ONCE:
						case NO_LOOP:
							FizzPlayer.getInst().setRepeatingState(FizzPlayer.LoopingState.LOOP_ALL);
							mIvRepeat.setImageResource(R.drawable.ic_repeat_white_48dp);
							break;
					}
					break;
					
				case R.id.ib_menu:
					showMenu(!(mRlMenu.getVisibility() == View.VISIBLE));
					break;
				
				case R.id.ib_download:
					// The download of the current song, by the kind of its room
					if(mIsDownloading) {
						Song songPlay = FizzPlayer.getInst().getCurrentPlayingSong();
						Log.d(TAG, "... Cancel downloading:" + songPlay.getMsgSequence());
						mIbDownload.setImageResource(R.drawable.ic_file_download_white_24dp);
						if(mProgressDownload.getVisibility() != View.GONE) {
							mProgressDownload.setVisibility(View.GONE);
						}

						Intent intent = null;
						if(isGroupRoom()) {
							intent = new Intent("com.bradera.intents.action.CANCEL_POOL_DOWNLOAD");
						} else {
							intent = new Intent("com.bradera.intents.action.CANCEL_CHAT_DOWNLOAD");
						}

						intent.putExtra("sequence", songPlay.getMsgSequence());
						LocalBroadcastManager.getInstance(MusicPlayerActivity.this).sendBroadcast(intent);

						intent = new Intent("com.bradera.intents.action.CANCEL_FIZZLINK_DOWNLOAD");
						intent.putExtra("sequence", songPlay.getMsgSequence());
						LocalBroadcastManager.getInstance(MusicPlayerActivity.this).sendBroadcast(intent);
					} else {
						// Starting is routed by the room ID: "sc:" and "fizzlink:" rooms download
						// by short link, group rooms through the group fetch, and all other rooms
						// through the private fetch.
						mIbDownload.setImageResource(R.drawable.ic_pause_circle_filled_white_24dp);

						String roomID = FizzPlayer.getInst().getRoomID();
						Song songPlay = FizzPlayer.getInst().getCurrentPlayingSong();
						Log.d(TAG, "... Download:"+roomID + " " + isGroupRoom() + " " + songPlay.getMsgSequence() + " " + songPlay.getTitle());
						if(roomID.startsWith("sc:") || roomID.startsWith("fizzlink:")) {
							Log.d(TAG, "... Download STATUS COMMENT/ SELF FIZZLINK");
							tryDownloadFizzlink(songPlay.getSLink());
						} else if(isGroupRoom()) {
							// pool room
							proceedDownloadGroup(roomID, songPlay.getMsgSequence());
						} else {
							// private and public room
							proceedDownloadPrivate(roomID, songPlay.getMsgSequence());
						}
					}
					break;
				
				// screen full
				case R.id.ib_screenmode:
				case R.id.sv_video:
				case R.id.rl_video_container:
				case R.id.fl_fullscreen:
					// Only a song with video toggles the screen mode; taps on audio-only songs are
					// ignored.
					Song song = FizzPlayer.getInst().getCurrentPlayingSong();
					if(song != null && FizzPlayer.isSongContainVideo(song)){
						mIsFullScreenMode = !mIsFullScreenMode;
						setFullScreen(mIsFullScreenMode);
					}
					break;
				
				default: break;
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		Log.d(TAG,"... onStartTrackingTouch:"+seekBar.getProgress());
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Log.d(TAG,"... onStopTrackingTouch:"+seekBar.getProgress());
		// The seek reaches the player only when the thumb is released; onProgressChanged just
		// logs, so dragging does not seek continuously.
		FizzPlayer.getInst().updateSeekPosition(seekBar.getProgress());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		Log.d(TAG,"... onProgressChanged:"+seekBar.getProgress()+" "+progress);
	}

	@Override
	protected void onDestroy() {

		Log.d(TAG, "... onDestroy()");

		// Shuts down the service wrapper, clears the keep-screen-on flag and removes any pending
		// hideMaximizedButton run before releasing the player interface and the saved content
		// view.
		mBradera.destroy();

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		mHandler.removeCallbacks(hideMaximizedButton);
		if(FizzPlayer.hasInst()){
			FizzPlayer.getInst().removeMediaPlayerInterface(mFizzPlayerIface);
		}
		overridePendingTransition(0, 0);
		
		mSavedContentView = null;
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "... onStart()");

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Restarted on every resume because onStop finishes it.
		mBradera.start();

		Log.d(TAG, "... onResume()");
		Log.d(TAG, "... FizzPlayer.hasInst():" + FizzPlayer.hasInst());

        if (FizzPlayer.hasInst()) {
			boolean isplaying = FizzPlayer.getInst().isPlayerPlaying();
			Log.d(TAG, "... FizzPlayer.hasInst() YES, Playing:" + isplaying);

			// Registered again on each resume because onStop removes it; the video views are
			// handed back to the player as well.
			FizzPlayer.getInst().setMediaPlayerInterface(mFizzPlayerIface, true);
			
			FizzPlayer.getInst().setViews(mSvVideo, mIvCover);

			// The screen is kept on only while the current media has a video track.
			if(FizzPlayer.getInst().hasVideoTrack()) {
				Log.d(TAG, "... onResume SongInfo Video");
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else {
				Log.d(TAG, "... onResume SongInfo Audio");
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
        }
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Finishing the wrapper and removing the interface here mean the activity gets no player
		// events while it is stopped.
		mBradera.finish();
		
		Log.d(TAG, "... onStop()");
		Log.d(TAG, "... FizzPlayer.hasInst():" + FizzPlayer.hasInst());

        if (FizzPlayer.hasInst()) {
			FizzPlayer.getInst().removeMediaPlayerInterface(mFizzPlayerIface);
        }
    
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the activity; every item is reported as handled.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order: in an expanded panel it closes the menu first, then
        // collapses the panel; next it leaves fullscreen mode; only then does it close the
        // activity.
        SlidingUpPanelLayout.PanelState state = mLayout.getPanelState();
        if (state == SlidingUpPanelLayout.PanelState.EXPANDED) {
			if (mRlMenu.getVisibility() == View.VISIBLE) {
				Log.d(TAG,"... onBackPressed Close Menu");
				mRlMenu.setVisibility(View.GONE);
			} else {
				Log.d(TAG,"... onBackPressed SlidingUpPanelLayout.PanelState.EXPANDED");
				mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			}
        } else if (mIsFullScreenMode){
        	Log.d(TAG,"... onBackPressed switch to normal view");
        	mIsFullScreenMode = !mIsFullScreenMode;
			setFullScreen(mIsFullScreenMode);
        } else {
	        Log.d(TAG,"... onBackPressed close Activity");
	        
	        // set the surface view visibility gone
			FizzPlayer.getInst().setViews(null, null);
	        mSvVideo.setVisibility(View.GONE);
	        
			super.onBackPressed();
		}

	}

    Runnable hideMaximizedButton = new Runnable() {		
		@Override
		public void run() {			
			Log.d(TAG, "-- hideMaximizedButton --");
			
			// Looks up the screen mode button inside the fullscreen layout and returns quietly
			// when the layout or the button is absent.
			if (mFullScreenLayout == null) return;
			
			ImageButton maximized_button = (ImageButton)mFullScreenLayout.findViewById(R.id.ib_screenmode);
			if (maximized_button == null) return;
			maximized_button.setVisibility(View.GONE);			
		}
	};

	@Override
	public boolean onSignalUpdateProgress(Signal sig, String key, int progressAchieved, int downProgressAchieved) {
		Log.d(TAG, "-- onSignalUpdateProgress: " + sig + " " + key + " " + progressAchieved + " " + downProgressAchieved);
		String	current_song_id = "";
		// The current song's message sequence as a decimal string, or "" when no player exists.
		if(FizzPlayer.hasInst()) current_song_id = "" + FizzPlayer.getInst().getCurrentPlayingSong().getMsgSequence();
		
		long	l_key = 0;
		// On a non-numeric key l_key stays 0 and the stack trace is printed.
		try {
			l_key = Long.parseLong(key);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "-- onSignalUpdateProgress: update: "+l_key);
		// Matching is by string equality: key "42" matches sequence 42, but "042" does not.
		if (key.equals(current_song_id)) {
			// A value of 2 hides the download widgets and the streaming label, refetches the song
			// by room kind (101 or 102) and resets the download button; 3 clears the downloading
			// flag and shows the download area without its progress bar; any other value shows the
			// progress bar at progressAchieved.
			if (downProgressAchieved == 2){
				if(mRlDownload.getVisibility() != View.GONE) mRlDownload.setVisibility(View.GONE);
				if(mProgressDownload.getVisibility() != View.GONE) mProgressDownload.setVisibility(View.GONE);
				mTvSongStream.setVisibility(View.GONE);
				if(FizzPlayer.hasInst()){
					// l_key stays 0 when key is not a number, so the refetch is skipped in
					// that case.
					if (l_key>0) {
						// l_key stays 0 for a non-numeric key, so the refetch is skipped in that
						// case.
						if (isGroupRoom()) {
							mBradera.FetchSingleMusicFromRoom(102,
									FizzPlayer.getInst().getRoomID(),
									l_key, new FetchUpdateSongList(this, l_key));						
						} else {
							mBradera.FetchSingleMusicFromRoom(101,
									FizzPlayer.getInst().getRoomID(),
									l_key, new FetchUpdateSongList(this, l_key));
						}						
					}
				}
				// update layout master
				mIsDownloading = false;
				mIbDownload.setImageResource(R.drawable.ic_file_download_white_48dp);
			} else if (downProgressAchieved == 3) {
				mIsDownloading = false;
				if(mRlDownload.getVisibility() != View.VISIBLE) mRlDownload.setVisibility(View.VISIBLE);
				if(mProgressDownload.getVisibility() != View.GONE) mProgressDownload.setVisibility(View.GONE);
			} else {
				if(mRlDownload.getVisibility() != View.VISIBLE) mRlDownload.setVisibility(View.VISIBLE);
				if(mProgressDownload.getVisibility() != View.VISIBLE) mProgressDownload.setVisibility(View.VISIBLE);
				mProgressDownload.setProgress(progressAchieved);
			}
		}
		// Returns false on every path.
		return false;
	}

	@Override
	public boolean onSignalUpdateProgress(Signal sig, Map<String, Integer> mapProgressAchieved,
			Map<String, Integer> mapDownProgressAchieved) {
		// The map form of the progress signal is only logged.
		Log.d(TAG, "-- onSignalUpdateProgress MAP: " + sig + " " + mapProgressAchieved.size() + " " + mapDownProgressAchieved.size());
		return false;
	}

	@Override
	public void onRegisterProgress() {
		Log.d(TAG, "-- onRegisterProgress");
	}

	@Override
	public boolean onSignalEvent(Signal sig) {
		Log.d(TAG, "-- onSignalEvent: " + sig);
		// General signals are only logged and reported as not handled.
		return false;
	}
}
