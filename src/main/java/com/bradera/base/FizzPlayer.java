/*
 * Plays a playlist of Song objects through one shared Android MediaPlayer. It reports progress to
 * a single MediaPlayerInterface listener and also drives a music notification, an optional
 * FizzPlayerController and an optional surface or cover view. playSong(int) resets the player,
 * picks the song at an index, and _doPlaySong resolves it to a stream URL, a local file or a built
 * link URL before calling prepareAsync. onPrepared then starts playback and a once-per-second
 * position updater. onCompletion and onError release and rebuild the MediaPlayer, then use the
 * looping state to choose the next song or tear everything down. All of these steps read and write
 * the int mPlayerState, and playNext and playPrevious store the requested direction there before
 * they call playSong.
 */
package com.bradera.base;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.media.MediaPlayer.TrackInfo;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.bradera.media.StorageDir;
import com.bradera.model.Song;
import com.bradera.notification.NotifManager;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishService.BraderaCallState;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A single instance is shared through getInst; prepare registers it as all five MediaPlayer
 * listeners on each new MediaPlayer it builds.
 */
public class FizzPlayer implements OnBufferingUpdateListener,
							       OnCompletionListener,
							       OnErrorListener,
							       OnPreparedListener,
							       OnVideoSizeChangedListener {

	/**
	 * onCompletion switches on this. PLAY_ONCE destroys the player after one song, NO_LOOP
	 * advances until the end and then destroys, LOOP_ONE replays the same index, and LOOP_ALL
	 * wraps back to index 0.
	 */
	public enum LoopingState {
		PLAY_ONCE,
		NO_LOOP,
		LOOP_ONE,
		LOOP_ALL,
	}

	/**
	 * Passed to onFizzPlayerError. isOnCall raises the two call errors, onError raises
	 * ERROR_INTERNAL for errors it can't skip, and the other two come from playSong, playSongBySeq
	 * and _doPlaySong.
	 */
	public enum MediaPlayerError {
		ERROR_CANNOT_FIND_SONG,
		ERROR_IO_EXCEPTION,	
		ERROR_ON_FIZZCALL,
		ERROR_ON_PHONECALL,
		ERROR_INTERNAL,
	}

	/**
	 * _do_checkiteration picks one of these from the playlist size and the current index so the UI
	 * can enable or disable its previous and next controls.
	 */
	public enum PlaylistState {
		PLAYLIST_SINGLE,
		PLAYLIST_START,
		PLAYLIST_END,
		PLAYLIST_ITERATE,
	}

	/**
	 * Only one listener is held at a time, in mIface, and every call to it is guarded by a null
	 * check, so callbacks are simply dropped while none is set.
	 */
	public interface MediaPlayerInterface {
		public void onFizzPlayerStop(boolean wasPlayingStream);
		public void onFizzPlayerDestroy();
		public void onFizzPlayerError(MediaPlayerError type);
		public void onFizzPlayerPlay();
		public void onFizzPlayerPause();
		public void onFizzPlayerPrepared();
		public void onFizzPlayerSongComplete();
		public void onFizzPlayerListIteration(PlaylistState state);
		public void onFizzPlayerSongInfo(Song song, boolean isPlaying);
		public void onFizzPlayerBufferingUpdate(int scondBufferPosition);
		public void onFizzPlayerSongDuration(int duration, String sduration, int position);
		public void onFizzPlayerRunning(String sCurrentPos, int nCurrentPos);
	}

	final static String TAG = FizzPlayer.class.getSimpleName();

	// playback state...
	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	/**
	 * The REQUEST states record which way playNext or playPrevious is moving; _do_checkstate reads
	 * them to decide where to go after a failure.
	 */
	private static final int STATE_REQUEST_NEXT = 1;
	private static final int STATE_REQUEST_NEXT_NON_STREAMING = 2;
	private static final int STATE_REQUEST_PREV = 3;
	private static final int STATE_PREPARING = 4;
	private static final int STATE_PREPARED = 5;
	private static final int STATE_PLAYING = 6;
	private static final int STATE_PAUSED = 7;
	/**
	 * SUSPENDED is a pause caused by the surface going away, kept apart from the user's PAUSED so
	 * that resumePlayer only undoes its own pauses.
	 */
	private static final int STATE_SUSPENDED = 8;
	/**
	 * Set by onBufferingUpdate when playback catches up with the buffered data; the next buffering
	 * update restarts it.
	 */
	private static final int STATE_ONBUFFER_SUSPENDED = 9;
	private static final int STATE_PLAYBACK_COMPLETED = 10;



	/**
	 * Returned by getSongTitle for a null song or for a song with no usable name.
	 */
	public final static String EMPTY_TITLE = "-";

	/**
	 * A Handler built with no Looper argument binds to the Looper of the thread that runs this
	 * static initializer. mHandler runs the position updater, mAsyncPlayHandler posts next and
	 * previous moves, and mAsyncDisplayHandler runs surface work outside the SurfaceHolder
	 * callbacks.
	 */
	static Handler mHandler = new Handler();
	private static Handler mAsyncPlayHandler = new Handler();
	static Handler mAsyncDisplayHandler = new Handler();

	// playback controls
	private static volatile FizzPlayer mMediaPlayerClass = null;
	/**
	 * Null only between a release in Destroy or rePrepare and the next prepare; most public
	 * methods return early while it is null.
	 */
	MediaPlayer mPlayer = null;
	private ImageView mCoverView = null;
	private SurfaceView mVideoView = null;
	private NotifManager mNotif;

	// playlist
	private static boolean mIsShufflingPlaylist = false;
	/**
	 * Both mIsShufflingPlaylist and mLoopState are static, so they survive Destroy and carry over
	 * to the next instance that getInst creates.
	 */
	private static LoopingState mLoopState = LoopingState.NO_LOOP;
	/**
	 * A raw list whose elements are cast to Song on every read.
	 */
	private List mPlaylist = new ArrayList();
	/**
	 * Can run past the end (playNext increments it before checking) or drop to -1 (playPrevious);
	 * getSongFromPlaylist returns null for both.
	 */
	private int mCurrentPlayingIndex = 0;
	private boolean mChannelPlaylist = false;

	// controls
	private MediaPlayerInterface mIface;
	/**
	 * Static; playNext() maps it to STATE_REQUEST_NEXT or STATE_REQUEST_NEXT_NON_STREAMING, and in
	 * the latter state _doPlaySong builds no link URL.
	 */
	private static boolean mPlayStreaming = true;
	private String mRoomName = "";
	private static String mRoomID = "";

	/**
	 * Set by _doPlaySong for the current source and reported by stopPlayer through
	 * onFizzPlayerStop.
	 */
	private boolean mIsStreaming = false;
	private int mCurrentBufferPercentage = 0;
	/**
	 * mVideoWidth and mVideoHeight hold the last size adjustViewSize gave the surface, and the max
	 * pair holds the area it fits video into. pushDisplayDimension saves both pairs,
	 * popDisplayDimension restores them and sets mPoped, and surfaceChanged reads mPoped.
	 */
	int mVideoWidth = 0;
	int mVideoHeight = 0;
	int mMaxVideoWidth = 0;
	int mMaxVideoHeight = 0;
	private int mSavedVideoWidth = 0;
	private int mSavedVideoHeight = 0;
	int mSavedMaxVideoWidth = 0;
	int mSavedMaxVideoHeight = 0;
	boolean mPoped = false;
	/**
	 * attachViews only hands the surface to the player while this is true; the surface callbacks
	 * and detachViews keep it current.
	 */
	boolean mSurfaceCreated = false;
	private boolean mHasVideoTrack = false;

	// controls
	FizzPlayerController mPlayerController = null;

	/**
	 * Query parameters joined with & ahead of the fl= value when _doPlaySong builds a link URL.
	 */
	private static final String STREAM_USER = "user=DLFIZZAPP";
	private static final String STREAM_ONLY = "av=1";
	private static final String STREAM_FL = "fl=";
	/**
	 * Passed on every notifMusic call; setMediaPlayerInterface sets it.
	 */
	private boolean mInPlayerActivity = false;

	/**
	 * Reports the position, formatted by getTimeString, whenever isPlayerPlaying is true, which
	 * includes paused and suspended states.
	 */
	final void LogMediaPosition() {
		if (mPlayer == null)
			return;
		if (isPlayerPlaying()) {
			int mCurrentPosition = mPlayer.getCurrentPosition();
			mPlayer.getDuration();

			if (mIface != null)
				mIface.onFizzPlayerRunning(getTimeString(mCurrentPosition), mCurrentPosition);
		}
	}

	/**
	 * Reposts itself every 1000 ms until stopUpdatesToUI or Destroy removes it.
	 */
	private Runnable sendUpdatesToUI = new Runnable() {
		public void run() {
			LogMediaPosition();
			mHandler.postDelayed(this, 1000);
		}
	};

	/**
	 * Posted from surfaceCreated. It hands the new surface to the player and restarts a player
	 * that surfaceDestroyed had suspended.
	 */
	Runnable AsyncSetPlayerDisplay = new Runnable() {
		@Override
		public void run() {
			SurfaceHolder sh = getSurfaceHolder();
			if (sh == null || mPlayer == null) {
				return;
			}
			
			mSurfaceCreated = true;
			mPlayer.setDisplay(sh);
			// be sure to resume after minimize/maximize...
			if (mPlayerState == STATE_SUSPENDED) {
				resumePlayer();
			}
		}
	};

	/**
	 * Posted after surfaceDestroyed has suspended the player. It detaches the display and then
	 * resumes, so playback carries on without a surface.
	 */
	Runnable AsyncNullDisplay = new Runnable() {
		@Override
		public void run() {
			if (mPlayerController != null) {
				mPlayerController.hide();
			}
			mSurfaceCreated = false;
			if (mPlayer == null) {
				return;
			}
			mPlayer.setDisplay(null);
			// be sure to resume after minimize/maximize...
			if (mPlayerState == STATE_SUSPENDED) {
				resumePlayer();
			}
		}
	};

	/**
	 * Hiding and then showing the controller makes it appear again after the surface size changes.
	 */
	Runnable AsyncSurfaceChanged = new Runnable() {
		@Override
		public void run() {
			if (mPlayerController != null) {
				if (mPlayerController.isShowing()) {
					mPlayerController.hide();
				}
				mPlayerController.show();
			}
		}
	};
	
	// surview holder callbacks
	private SurfaceHolder.Callback mSurfaceHolderCallBack = new SurfaceHolder.Callback() {
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			Log.d(TAG, ">>>> surfaceChanged: mVW: " + mVideoWidth + ", mVH: " + mVideoHeight + ", w:" + width + ", h:" + height);
			mAsyncDisplayHandler.post(AsyncSurfaceChanged);
			synchronized (this) {
				// The first change after popDisplayDimension restores the saved maximum. Otherwise
				// the maximum only grows: a max of 720x1280 and a surface of 1080x607 give
				// 1080x1280.
				if (mPoped) {
					mMaxVideoWidth = mSavedMaxVideoWidth;
					mMaxVideoHeight = mSavedMaxVideoHeight;
				} else {
					mMaxVideoWidth = (width > mMaxVideoWidth) ? width : mMaxVideoWidth;
					mMaxVideoHeight = (height > mMaxVideoHeight) ? height : mMaxVideoHeight;
				}
				mPoped = false;
			}
		}
		
		public void surfaceCreated(SurfaceHolder holder) {
			Log.d(TAG, ">>>> surfaceCreated");
			mAsyncDisplayHandler.post(AsyncSetPlayerDisplay);
		}
		
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.d(TAG, ">>>> surfaceDestroyed");
			// The player is paused before the display is detached; AsyncNullDisplay then restarts
			// it.
			suspendPlayer();
			mAsyncDisplayHandler.post(AsyncNullDisplay);
		}
	};

	private Runnable AsyncPlayNext = new Runnable() {
		@Override
		public void run(){
			playNext();
		}
	};

	private Runnable AsyncPlayPrevious = new Runnable() {
		@Override
		public void run(){
			playPrevious();
		}
	};

	/**
	 * Removing the runnable first keeps a single updater loop even when onPrepared and later seeks
	 * each call this.
	 */
	private void startUpdatesToUI() {
		mHandler.removeCallbacks(sendUpdatesToUI);
		mHandler.postDelayed(sendUpdatesToUI, 1000);
	}

	private void stopUpdatesToUI() {
		mHandler.removeCallbacks(sendUpdatesToUI);
	}

	final SurfaceHolder getSurfaceHolder() {
		if (mVideoView == null)
			return null;
		return mVideoView.getHolder();
	}

	// playback states...
	int mPlayerState = STATE_IDLE;

	/**
	 * Lets callers test for an instance without creating one, since getInst always creates one if
	 * there is none.
	 */
	public static boolean hasInst() {
		return (mMediaPlayerClass != null);
	}

	/**
	 * Creates the instance lazily and prepare builds its MediaPlayer and notification manager.
	 * After Destroy clears the field, the next call builds a fresh instance, while the static
	 * shuffle, loop and streaming settings keep their values.
	 */
	synchronized public static FizzPlayer getInst() {
		if (mMediaPlayerClass == null) {
			Log.d(TAG, "~~~~~~~~~~~ mMediaPlayerClass == null");
			mMediaPlayerClass = new FizzPlayer();
			mMediaPlayerClass.prepare();
		}
		return mMediaPlayerClass;
	}

	public void setMediaPlayerInterface(MediaPlayerInterface iface) {
		setMediaPlayerInterface(iface, false);
	}

	/**
	 * Passing the current listener again does nothing. A new listener at once receives the current
	 * song, duration and list state through onStartChecked.
	 */
	public void setMediaPlayerInterface(MediaPlayerInterface iface, boolean inPlayerActivity) {
		Log.d(TAG, "--- setMediaPlayerInterface: " + iface + " " + mIface);

		if (iface == mIface) return;
		mIface = null;
		mIface = iface;

		mInPlayerActivity = inPlayerActivity;

		onStartChecked();
	}

	/**
	 * Clears the listener only if it is still the current one, so a late removal from an old
	 * screen doesn't drop a newer listener.
	 */
	public void removeMediaPlayerInterface(MediaPlayerInterface iface) {
		Log.d(TAG, "--- removeMediaPlayerInterface: " + iface + " " + mIface);

		if (iface != mIface) return;
		mIface = null;
	}
	
	/**
	 * Does nothing while a MediaPlayer exists, so calling it again is harmless.
	 */
	private void prepare() {
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
			mPlayer.setOnCompletionListener(this);
			mPlayer.setOnPreparedListener(this);
			mPlayer.setOnErrorListener(this);
			mPlayer.setOnBufferingUpdateListener(this);
			mPlayer.setOnVideoSizeChangedListener(this);

			mNotif = new NotifManager(getCatfishService());
		}
	}

	/**
	 * Used after completion and after errors, so the next song always starts on a newly built
	 * MediaPlayer; it also removes the notification.
	 */
	private void rePrepare() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mNotif.getmNotifMusic().removePlayerNotif();
		prepare();
	}
	
	private CatfishService getCatfishService() {
		return CatfishService.getServiceInstance();
	}
	
	/**
	 * Sets the index back to 0 and the state to IDLE. playSong saves the state around this call
	 * and sets the index afterwards, because it needs both.
	 */
	private void resetPlayerInternals() {
		mAsyncPlayHandler.removeCallbacks(null, null);
		mCurrentPlayingIndex = 0;
		mPlayerState = STATE_IDLE;
		mCurrentBufferPercentage = 0;
		mHasVideoTrack = false;

		if (mPlayer == null) return;
		if (mPlayer.isPlaying()) {
			Log.d(TAG, "resetPlayerInternals : stop player");
			mPlayer.stop();
		}
		// reset returns the MediaPlayer to its idle state, which setDataSource requires before it
		// can be called again.
		mPlayer.reset();
	}

	/**
	 * Needs mNotif, which prepare sets. After this the static reference is null, so the next
	 * getInst builds a new player.
	 */
	public void Destroy() {
		resetPlayerInternals();
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}

		mNotif.getmNotifMusic().removePlayerNotif();
		
		mPlaylist.clear();
		Log.d(TAG, "--- Destroy: playlist clear");

		mHandler.removeCallbacks(sendUpdatesToUI);
		mMediaPlayerClass = null;
	}

	// -------------------------------
	//
	//          Playlist
	//
	// -------------------------------
	public List getPlaylist() {
		return mPlaylist;
	}

	public boolean hasPlaylist() {
		Log.d(TAG, "--- hasPlaylist: size: " + String.valueOf(mPlaylist.size()));
		return (mPlaylist.size() > 0);
	}

	/**
	 * Copies the elements into the player's own list and moves the index to 0, but doesn't start
	 * or stop playback.
	 */
	public void setPlaylist(List l) {
		mPlaylist.clear();
		mPlaylist.addAll(l);

		// reset pointer
		mCurrentPlayingIndex = 0;
		Log.d(TAG, "... setPlaylist playlist size:" + mPlaylist.size());
	}

	/**
	 * With an empty playlist the song starts at once through playSong(Song); otherwise it is only
	 * appended.
	 */
	public void enqueueSong(Song s) {
		if (s == null) return;
		if (mPlaylist.isEmpty()) {
			playSong(s);
		} else {
			mPlaylist.add(s);
		}
	}
	/**
	 * Indexes at or past the end are ignored. Replacing the current song doesn't restart playback.
	 */
	public void replaceListSong(Song s, int idx) {
		if (idx >= mPlaylist.size()) return;
		Log.d(TAG, "... replaceListSong:" + idx);
		mPlaylist.set(idx, s);
	}

	/**
	 *  will callback onFizzPlayerListIteration to update UI
	 */
	public void checkSongNPlaylistData() {
		_do_checkiteration();
	}

	/**
	 * Shuffle always counts as having a next song; otherwise, for example, index 2 in a list of 3
	 * gives false.
	 */
	private boolean hasPlayNext() {
		if (mIsShufflingPlaylist) return true;
		return (mCurrentPlayingIndex + 1 < mPlaylist.size());
	}

	public boolean isRepeating() {
		return mLoopState == LoopingState.LOOP_ALL || mLoopState == LoopingState.LOOP_ONE;
	}
	
	public boolean isShuffling() {
		return mIsShufflingPlaylist;
	}

	@Nullable
	private Song getSongFromPlaylist(int pos) {
		if (pos >= 0 && pos < mPlaylist.size()) {
			return (Song) mPlaylist.get(pos);
		}
		return null;
	}
	
	/**
	 * Linear scan that returns the first song with a matching sequence, or -1; getSong passes that
	 * -1 on, which yields null.
	 */
	public int getIdxSong(long sequence) {
		int i = 0;
		Song s;
		for (Object o : mPlaylist) {
			s = (Song) o;
			if (sequence == s.getMsgSequence()) {
				return i;
			}
			i++;
		}
		return -1;
	}
	
	public Song getSong(long sequence) {
		int index = getIdxSong(sequence);
		return getSongFromPlaylist(index);
	}

	@Nullable
	public Song getCurrentPlayingSong() {
		return getSongFromPlaylist(mCurrentPlayingIndex);
	}

	public int getCurrentPlayingIndex() {
		return mCurrentPlayingIndex;
	}

	/**
	 * Returns 0 when there is no current song.
	 */
	public long getCurrentPlayingSeq() {
		Song s = getSongFromPlaylist(mCurrentPlayingIndex);
		if (s != null) {
			return s.getMsgSequence();
		}
		return 0L;
	}

	/**
	 * helper for setting playlist
	 *   - set loop state
	 */
	public void setRepeatingState(LoopingState state) {
		mLoopState = state;
	}

	public void setChannelPlaylist(boolean b) {
		mChannelPlaylist = b;
	}

	public boolean isChannelPlaylist() {
		return mChannelPlaylist;
	}

	public void setShuffling(boolean b) {
		mIsShufflingPlaylist = b;
	}

	// -------------------------------
	//
	//          Playback
	//
	// -------------------------------

	public boolean hasVideoTrack() {
		return mHasVideoTrack;
	}

	/**
	 * When Utils.hasJellyBean() is true, it checks the prepared player's tracks for a video track;
	 * otherwise it falls back to the file-type check on the current song.
	 */
	private boolean isTrackContainVideo(MediaPlayer mp) {
		if (mp == null) return false;

		if (Utils.hasJellyBean()) {
			TrackInfo[] trackInfo = mp.getTrackInfo();
			if (trackInfo != null) {
				for (TrackInfo ti : trackInfo) {
					if (ti.getTrackType() == TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
						return true;
					}
				}
			}
		} else {
			return isSongContainVideo(getCurrentPlayingSong());
		}
		return false;
	}

	/**
	 * Checks are made in order: size 1 gives SINGLE, index 0 gives START, the last index gives
	 * END, and anything else gives ITERATE. For example, a list of 3 at index 2 gives END, and an
	 * empty list at index 0 gives START.
	 */
	private void _do_checkiteration() {
		PlaylistState state = PlaylistState.PLAYLIST_ITERATE;

		if (mPlaylist.size() == 1) {
			if (mIface == null) return;
			state = PlaylistState.PLAYLIST_SINGLE;

		} else if (mCurrentPlayingIndex == 0) {
			if (mIface == null) return;
			state = PlaylistState.PLAYLIST_START;

		} else if (mCurrentPlayingIndex == mPlaylist.size() - 1) {
			if (mIface == null) return;
			state = PlaylistState.PLAYLIST_END;
		}

		if (mIface == null) return;
		mIface.onFizzPlayerListIteration(state);
	}

	/**
	 *  called when a song could not be played:
	 *  moves on to the next or previous song depending on the requested
	 *  direction, otherwise stops and destroys the player
	 */
	private void _do_checkstate() {
		Log.d(TAG, "-- _do_checkstate playerstate:" + mPlayerState);

		// PLAYING and PAUSED fall into the forward branch together with the two next-requests, so
		// a failure during ordinary playback moves on; any other state ends in stopNDestroyPlayer.
		if (mPlayerState == STATE_REQUEST_NEXT || 
		    mPlayerState == STATE_REQUEST_NEXT_NON_STREAMING || 
		    mPlayerState == STATE_PLAYING ||
		    mPlayerState == STATE_PAUSED) {

			// play next song if applicable...
			asyncPlayNext();

		} else if (mPlayerState == STATE_REQUEST_PREV) {

			asyncPlayPrevious();

		} else {
			stopNDestroyPlayer();
		}
	}
	
	/**
	 * Tries sources in this order: the song's stream URL, a local copy found by findSongPath, and
	 * a link URL built from getSLink; the first one that qualifies sets mIsStreaming.
	 */
	private void _doPlaySong(Song song) throws IOException {
		if (song == null) return;
		if (mPlayer == null) return;
		Log.d(TAG, ">>>> _doPlaySong: Play Streaming, state: " + mPlayerState);

		String streamUrl = null;
		String origPath = null;
		boolean ok = false;

		// try if stream URI exists...
		streamUrl = song.getStreamURL();
		if (streamUrl != null) {
			mIsStreaming = true; // always consider stream URI as streaming file
			ok = true;
			Log.d(TAG, ">>>> _doPlaySong: Try play stream uri:" + streamUrl);
		} else {
			// try if stream path exists
			origPath = song.getSLink();
			streamUrl = findSongPath(song); // look for a local copy
		}

		// This check also applies to a value from getStreamURL, so a stream URL that names an
		// existing local file is marked as not streaming. findSongPath returns an empty string
		// when it finds nothing, and that fails exists().
		if (streamUrl != null && new File(streamUrl).exists()) {
			Log.d(TAG, ">>>> _doPlaySong: LocalFile: " + streamUrl);
			mIsStreaming = false;
			ok = true;
		}

		// try if slink path exists
		if (!ok && mPlayerState != STATE_REQUEST_NEXT_NON_STREAMING &&
			   origPath != null && !origPath.isEmpty()) {
			streamUrl = "http://" + CatfishService.getStreamingServer() + "/dlfizzlink?";
			streamUrl = "https://" + CatfishService.getStreamingDomainServer() + "/dlfizzlink?";
			streamUrl += STREAM_USER + "&" + STREAM_ONLY + "&" + STREAM_FL + origPath;
			mIsStreaming = true;
			ok = true;

			Log.d(TAG, ">>>> _doPlaySong: Try play stream:" + streamUrl);
		}

		Log.d(TAG, ">>>> _doPlaySong: " + streamUrl);

		// prepareAsync returns at once and onPrepared starts playback later, so onFizzPlayerPlay
		// fires before any audio plays.
		if (ok) {
			mPlayer.setDataSource(streamUrl);
			mPlayer.prepareAsync();

			if (mIface != null) {
				mIface.onFizzPlayerPlay();
			}
		} else {
			if (mIface != null) {
				mIface.onFizzPlayerError(MediaPlayerError.ERROR_CANNOT_FIND_SONG);
			}
			_do_checkstate();
		}
	}

	/**
	 * An unknown sequence reports ERROR_CANNOT_FIND_SONG and leaves playback as it is.
	 */
	public void playSongBySeq(long seq) {
		int kp = getIdxSong(seq);
		if (kp < 0) {
			Log.e(TAG, "error: song [seq=" + seq + "] not found");
			if (mIface != null) {
				mIface.onFizzPlayerError(MediaPlayerError.ERROR_CANNOT_FIND_SONG);
			}
			return;
		}

		playSong(kp);
	}

	/**
	 * Replaces the whole playlist with this one song, so any queue is lost.
	 */
	public void playSong(Song song) {
		if (song == null) return;
		mPlaylist.clear();
		mPlaylist.add(song);
		mCurrentPlayingIndex = 0;
		playSong(0); // playnow
	}

	/**
	 * Returns silently with no MediaPlayer. During a call it returns after isOnCall has already
	 * reported the call error.
	 */
	public void playSong(int position) {
		if (mPlayer == null) return;
		if (isOnCall()) { Log.d(TAG, "--- playSong isOnCall() RETURN!!!"); return; }
		
		// if currently paused and equal to same content then continue...
		if (mPlayerState == STATE_PAUSED && position == mCurrentPlayingIndex) {
			_do_resumePlayer();
			return;
		}

		Log.d(TAG, "--- playSong onplayerstop");
		// The state is saved around the reset so the direction set by playNext or playPrevious
		// survives it.
		int state = mPlayerState;
		resetPlayerInternals();
		mPlayerState = state;
		try {
			Log.d(TAG, "--- playSong reset player");

			mCurrentPlayingIndex = position;
			Song s = getSongFromPlaylist(mCurrentPlayingIndex);
			// An index out of range, such as past the end or -1, stops playback instead of
			// throwing.
			if (s == null) {
				Log.d(TAG, "--- playSong song is null");
				// playback finished
				stopPlayer();
			} else {
				Log.d(TAG, "----------------------");
				Log.d(TAG, "--- playSong sequence:" + s.getMsgSequence());
				Log.d(TAG, "--- playSong songpath:" + findSongPath(s));
				Log.d(TAG, "--- playSong owner   :" + s.getOwnerID() + ", objseq: " + s.getObjSequence());
				Log.d(TAG, "--- playSong fizzlink:" + s.getSLink());
				Log.d(TAG, "--- playSong fizzname:" + s.getFizzFileName());

				_do_checkiteration();
				if (mPlayerState == STATE_REQUEST_NEXT_NON_STREAMING) {
					mPlayerState = STATE_REQUEST_NEXT_NON_STREAMING;
				} else {
					mPlayerState = STATE_PREPARING;
				}
				_doPlaySong(s);
			}
		} catch (IllegalArgumentException e) {
			Log.d(TAG, "error1:" + e.toString());
			_do_checkstate();

		} catch (IllegalStateException e) {
			Log.d(TAG, "error2:" + e.toString());
			_do_checkstate();

		} catch (IOException e) {
			Log.d(TAG, "error3:" + e.toString());
			
			if (mIface != null) {
				mIface.onFizzPlayerError(MediaPlayerError.ERROR_IO_EXCEPTION);
			}
			_do_checkstate();
		}
	}

	/**
	 * Chooses the non-streaming request when streaming playback is turned off.
	 */
	public void playNext() {
		Log.d(TAG, "... playNext:" + mPlayStreaming);

		playNext(mPlayStreaming == false ? STATE_REQUEST_NEXT_NON_STREAMING : STATE_REQUEST_NEXT);
	}

	/**
	 * The index moves before the bounds check. With 3 songs at index 2 it becomes 3, which wraps
	 * to 0 under a repeating state and otherwise stops playback and removes the notification.
	 */
	public void playNext(int ltype) {
		if (isOnCall()) { Log.d(TAG, "--- playNext isOnCall() RETURN!!!"); return; }
		mAsyncPlayHandler.removeCallbacks(null, null);

		mPlayerState = ltype;

		mCurrentPlayingIndex += 1;
		Log.d(TAG, "--- playNext: mCurrentPlayingIndex: " + mCurrentPlayingIndex + ", playlis: " + mPlaylist.size());

		int nextIdx = 0;
		// Shuffle ignores the incremented index and lets Utils.getRandom pick between 0 and
		// size-1.
		if (mIsShufflingPlaylist) {
			nextIdx = Utils.getRandom(0, mPlaylist.size()-1);
			Log.d(TAG, "--- playNext: random:" + nextIdx);

		} else if (mCurrentPlayingIndex >= mPlaylist.size()) {
			if (isRepeating()) {
				playSong(0);
			} else {
				stopPlayer();
				mNotif.getmNotifMusic().removePlayerNotif();
			}
			return;
		} else {
			nextIdx = mCurrentPlayingIndex;
		}

		playSong(nextIdx);
	}
	
	/**
	 * From index 0 the index becomes -1, so playback stops; stopPlayer's reset then puts the index
	 * back to 0.
	 */
	public void playPrevious() {
		if (isOnCall()) { Log.d(TAG, "--- playPrevious isOnCall() RETURN!!!"); return; }
		mAsyncPlayHandler.removeCallbacks(null, null);

		// this is STATE_REQUEST_PREV
		mPlayerState = STATE_REQUEST_PREV;

		mCurrentPlayingIndex -= 1;
		Log.d(TAG, "--- playPrevious: mCurrentPlayingIndex: " + mCurrentPlayingIndex + ", playlis: " + mPlaylist.size());
		if (mCurrentPlayingIndex >= 0) {
			playSong(mCurrentPlayingIndex);
		} else {
			stopPlayer();
			mNotif.getmNotifMusic().removePlayerNotif();
		}
	}

	/**
	 * Posting means the next song starts only after the current callback, such as onCompletion or
	 * _do_checkstate, has returned.
	 */
	private void asyncPlayNext() {
		mAsyncPlayHandler.removeCallbacks(null, null);
		mAsyncPlayHandler.post(AsyncPlayNext);
	}

	private void asyncPlayPrevious() {
		mAsyncPlayHandler.removeCallbacks(null, null);
		mAsyncPlayHandler.post(AsyncPlayPrevious);
	}

	/**
	 * The notification is refreshed with the song title while paused.
	 */
	public void pausePlayer() {
		if (mPlayer == null) return;
		if (isOnCall()) { Log.d(TAG, "--- pausePlayer isOnCall() RETURN!!!"); return; }
		Log.d(TAG, "--- pausePlayer");
		mPlayerState = STATE_PAUSED;
		mPlayer.pause();
		mNotif.getmNotifMusic().notifMusic(FizzPlayer.getSongTitle(getCurrentPlayingSong()), mInPlayerActivity);
		if (mIface != null) {
			mIface.onFizzPlayerPause();
		}
	}

	/**
	 * Called for a paused player on its own index; if start throws IllegalStateException, playback
	 * is stopped instead.
	 */
	private void _do_resumePlayer() {
		if (mPlayer == null) return;
		try {
			mPlayerState = STATE_PLAYING;
			mPlayer.start();
			mNotif.getmNotifMusic().notifMusic(FizzPlayer.getSongTitle(getCurrentPlayingSong()), mInPlayerActivity);
		} catch (IllegalStateException e) {
			stopPlayer();
		}
	}
	/**
	 * Only a playing or buffer-paused player is suspended, so a pause chosen by the user is never
	 * turned into SUSPENDED.
	 */
	public void suspendPlayer() {
		if (mPlayer == null) return;
		if (mPlayerState == STATE_PLAYING || mPlayerState == STATE_ONBUFFER_SUSPENDED) {
			Log.d(TAG, "--- suspendPlayer");
			mPlayer.pause();
			mPlayerState = STATE_SUSPENDED;
		}
	}
	/**
	 * Resumes only from SUSPENDED and does nothing after a user pause.
	 */
	public void resumePlayer() {
		if (mPlayer == null) return;
		if (mPlayerState != STATE_SUSPENDED) return;
		Log.d(TAG, "--- resumePlayer");
		mPlayerState = STATE_PLAYING;
		mPlayer.start();
		mNotif.getmNotifMusic().notifMusic(FizzPlayer.getSongTitle(getCurrentPlayingSong()), mInPlayerActivity);
	}
	/** The play button: pauses an audible player; a paused one continues, through playSong on the same index. */
	public void togglePlayer() {
		if (isPlayerPlaying() && !isPlayerPaused()) pausePlayer();
		else playSong(mCurrentPlayingIndex);
	}
	
	/**
	 * Besides answering, this reports ERROR_ON_FIZZCALL or ERROR_ON_PHONECALL to the listener each
	 * time it returns true, so every blocked play, pause or skip produces an error callback. An
	 * app call counts as active when its state isn't the ordinal of NONE.
	 */
	private boolean isOnCall() {
		// fizz call
		if (FizzCall.hasInstance() && FizzCall.getInstance().getState() != BraderaCallState.NONE.ordinal()) {
			Log.d(TAG, "--- isOnCall LAGI FIZZ CALL");
			if (mIface != null) {
				mIface.onFizzPlayerError(MediaPlayerError.ERROR_ON_FIZZCALL);
			}
			return true;

		} else if (CatfishService.getServiceInstance().isOnPhoneCall()) {// phone call
			Log.d(TAG, "--- isOnCall LAGI PHONE CALL");
			if (mIface != null) {
				mIface.onFizzPlayerError(MediaPlayerError.ERROR_ON_PHONECALL);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Keeps the MediaPlayer and the playlist; the reset puts the index back to 0 and the state to
	 * IDLE.
	 */
	public void stopPlayer() {
		Log.d(TAG, "--- stopPlayer");
		resetPlayerInternals();

		if (mIface != null) {
			mIface.onFizzPlayerStop(mIsStreaming);
		}
	}

	/**
	 * The listener gets onFizzPlayerStop and then onFizzPlayerDestroy; the room is cleared and
	 * Destroy releases the player and empties the playlist.
	 */
	public void stopNDestroyPlayer() {
		Log.d(TAG, "--- stopNDestroyPlayer");
		// stop current player
		stopPlayer();

		if (mIface != null) {
			mIface.onFizzPlayerDestroy();
		}
		mRoomID = "";
		mRoomName = "";
		Destroy();
	}

	public boolean isPlayerPlaying(long seq) {
		if (getCurrentPlayingSeq() == seq) {
			return isPlayerPlaying();
		} else {
			return false;
		}
	}

	/**
	 * True in every state where a prepared source is loaded, including paused and suspended, so it
	 * means media is loaded rather than audible.
	 */
	public boolean isPlayerPlaying() {
		if (mPlayer == null) return false;
		switch (mPlayerState) {
			case STATE_PREPARED:
			case STATE_PLAYING:
			case STATE_PAUSED:
			case STATE_SUSPENDED:
			case STATE_ONBUFFER_SUSPENDED:
				return true;
		}
		return false;
	}

	public boolean isPlayerPaused() {
		if (mPlayer == null) return false;
		return (mPlayerState == STATE_PAUSED);
	}
	public boolean isAutoPlay() {
		return (mLoopState != LoopingState.PLAY_ONCE);
	}
	public boolean isPlayStreamingFile() {
		return mPlayStreaming;
	}
	public boolean isPlayerStreaming() {
		return mIsStreaming;
	}
	public int getBufferPercentage() {
		return mCurrentBufferPercentage;
	}
	/**
	 * MediaPlayer is queried only when media is loaded; otherwise the answer is 0.
	 */
	public int getPlayerDuration() {
		if (isPlayerPlaying()) {
			return mPlayer.getDuration();
		}
		return 0;
	}
	public int getPlayerCurrentPosition() {
		if (isPlayerPlaying()) {
			return mPlayer.getCurrentPosition();
		}
		return 0;
	}

	// -------------------------------
	//
	//          Misc Info
	//
	// -------------------------------

	public static boolean isLocalSongExists(Song song) {
		if (song == null) return false;

		String f = findSongPath(song);
		if (f != null && !f.isEmpty()) {
			File file = new File(f);
			if (file.exists() && file.length() > 0) {
				Log.d(TAG, "... >> isLocalSongExists:" + f);
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares the type code Utils returns for the song's file name with the video code.
	 */
	public static boolean isSongContainVideo(Song song) {
		if (song == null) return false;

		String path = findSongPath(song);
		if (path == null) {
			path = song.getFizzFileName();
		}
		if (path == null) {
			path = Utils.getSlinkFromJson(song.getMessage(), "file_name");
		}
		int type = Utils.getFileTypeFromFileName(path);
		// 6 is the video file type
		return (type == 6);
	}

	/**
	 *   check if local path directories exists for the particular song
	 * 
	 * @param song to check file name
	 * @return file path, or an empty string if none was found
	 */
	public static String findSongPath(Song song) {
		String finalname = null;
		String dir = "";
		File file;
		String filename = song.getFizzFileName();

		// group chat
		dir = StorageDir.getGroupChatDir(StorageDir.MEDIA_TYPE_VIDEO) + filename;
		dir = (dir != null) ? dir.replaceAll(" ", "_") : dir;

		if (dir != null && !dir.isEmpty()) {
			file = new File(dir);
			if (file.exists() && file.length() > 0) {
				finalname = dir;
			}
		}

		if (finalname == null) {
			dir = StorageDir.getGroupChatDir(StorageDir.MEDIA_TYPE_AUDIO) + filename;
			dir = (dir != null) ? dir.replaceAll(" ", "_") : dir;

			if (dir != null && !dir.isEmpty()) {
				file = new File(dir);
				if (file.exists() && file.length() > 0) {
					finalname = dir;
				}
			}
		}

		if (finalname == null) {
			dir = StorageDir.getPrivateChatDir(StorageDir.MEDIA_TYPE_VIDEO) + filename;
			dir = (dir != null) ? dir.replaceAll(" ", "_") : dir;

			if (dir != null && !dir.isEmpty()) {
				file = new File(dir);
				if (file.exists() && file.length() > 0) {
					finalname = dir;
				}
			}
		}

		if (finalname == null) {
			dir = StorageDir.getPrivateChatDir(StorageDir.MEDIA_TYPE_AUDIO) + filename;
			dir = (dir != null) ? dir.replaceAll(" ", "_") : dir;

			if (dir != null && !dir.isEmpty()) {
				file = new File(dir);
				if (file.exists() && file.length() > 0) {
					finalname = dir;
				}
			}
		}

		if (finalname == null) {
			dir = StorageDir.getMediaDir(StorageDir.MEDIA_TYPE_FIZZLINK) + filename;
			dir = (dir != null) ? dir.replaceAll(" ", "_") : dir;

			if (dir != null && !dir.isEmpty()) {
				file = new File(dir);
				if (file.exists() && file.length() > 0) {
					finalname = dir;
				}
			}
		}

		// check song path set on server
		// note: not really clean so this need a checking before returning
		//  files must be exists and not null
		if (finalname == null || finalname.isEmpty()) {
			dir = song.getSongpath();
			if (dir != null && !dir.isEmpty()) {
				file = new File(dir);
				if (file.exists() && file.length() > 0) {
					finalname = dir;
					Log.d(TAG, "... >> isLocalSongExists:" + dir);
				}
			}
		} else {
			Log.d(TAG, "... >> isLocalSongExists:" + finalname);
		}

		return (finalname == null) ? "" : finalname;
	}

	public String getRoomName() {
		return mRoomName;
	}
	public void setRoomName(String srn) {
		mRoomName = srn;
	}
	public String getRoomID() {
		return mRoomID;
	}
	public void setRoomID(String roomID) {
		mRoomID = roomID;
	}
	public void setPlayStreaming(boolean use) {
		mPlayStreaming = use;
	}

	/**
	 * Returns null without a local file. Otherwise the album and year are joined with " - ", or
	 * "<Unknown>" is used when both are missing, and the bitrate is appended in brackets: 128000
	 * becomes "128kbps" and 500 becomes "500bps".
	 */
	public static String getSongInfo(Song song) {
		if (isLocalSongExists(song)) {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource(findSongPath(song));// the URI of audio file

			String title="";
			String info=null;
			String bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
			String year = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
			String albumtitle = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);

			if (albumtitle != null && !albumtitle.isEmpty() && !albumtitle.equals("null")) {
				title += albumtitle;
			}
			if (year != null && !year.isEmpty() && !year.equals("null")) {
				// A year string longer than four characters is cut to its first four.
				if (year.length() > 4) {
					year = year.substring(0, 4);
				}
				title += (title.isEmpty() ? "" : " - ") + year;
			}

			if (title.isEmpty()) {
				title += "<Unknown>";
			}

			if (bitrate != null) {
				// A bitrate that isn't a number is shown as extracted; the "0" and "null" strings
				// are dropped below.
				try {
					long bps = Long.parseLong(bitrate);
					if (bps > 0)
						bitrate = ((bps > 999) ? ((bps/1000) + "kbps") : (bps + "bps"));
				} catch (NumberFormatException nfe) {
				}
			}

			info = title;
			if (bitrate != null && !bitrate.isEmpty() && !bitrate.equals("null") && !bitrate.equals("0")) {
				info += " [" + bitrate + "]";
			}
			try { retriever.release(); } catch (IOException e) { e.printStackTrace(); }
			return info;
		} else {
			return null;
		}
	}

	/**
	 * For a local file it returns the metadata title plus " - artist", or the song's own title
	 * without the artist when metadata has no title. For a remote song it returns the file name,
	 * then the file_name field of the message JSON, then EMPTY_TITLE.
	 */
	public static String getSongTitle(Song song) {
		if (song == null) {
			return EMPTY_TITLE;
		}

		if (isLocalSongExists(song)) {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource(FizzPlayer.findSongPath(song));// the URI of audio file

			String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
			String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);

			if (TextUtils.isEmpty(title)) {
				title = !TextUtils.isEmpty(song.getTitle()) ? song.getTitle() : EMPTY_TITLE;
			} else if (!TextUtils.isEmpty(artist)) {
				title += " - " + artist;
			}
			try { retriever.release(); } catch (IOException e) { e.printStackTrace(); }
			return title;

		} else {
			String title = song.getFizzFileName();
			if (title != null && !title.isEmpty()) {
				return title;
			} else {
				title = Utils.getSlinkFromJson(song.getMessage(), "file_name");
				return (title == null) ? EMPTY_TITLE : title;
			}
		}
	}

	/**
	 * Both views non-null attach them when media is active; if either is null, detachViews hides
	 * the controller and marks the surface as gone.
	 */
	public void setViews(SurfaceView sv, ImageView iv) {
		mVideoView = sv;
		mCoverView = iv;
		if (mVideoView != null && mCoverView != null) {
			if (mVideoView != null && mCoverView != null) {
				if (mPlayerState == STATE_PLAYING || mPlayerState == STATE_PAUSED ||
					mPlayerState == STATE_SUSPENDED || mPlayerState == STATE_ONBUFFER_SUSPENDED) {
					attachViews();
				}
			}
		} else {
			detachViews();
		}
	}

	/**
	 * Audio-only media shows the cover. Video shows the surface, re-registers the surface callback
	 * (removing it first prevents a double registration), sizes the surface and hands it to the
	 * player only once it exists; in both cases only a SUSPENDED player is restarted.
	 */
	private void attachViews() {
		if (mHasVideoTrack == false) {
			if (mVideoView == null || mCoverView == null)
				return;
			mVideoView.setVisibility(View.GONE);
			mCoverView.setVisibility(View.VISIBLE);
			if (mPlayerState != STATE_SUSPENDED) return;

		} else {
			if (mVideoView == null || mCoverView == null)
				return;
			mCoverView.setVisibility(View.GONE);
			mVideoView.setVisibility(View.VISIBLE);

			SurfaceHolder sh = getSurfaceHolder();
			if (sh != null) {
				sh.removeCallback(mSurfaceHolderCallBack);
				sh.addCallback(mSurfaceHolderCallBack);
			}

			adjustViewSize(mPlayer.getVideoWidth(), mPlayer.getVideoHeight());
			if (mPlayerController != null && mHasVideoTrack) {
				mPlayerController.setEnabled(true);
			}

			if (!mSurfaceCreated) return;
			mPlayer.setDisplay(sh);
			if (mPlayerController != null) {
				mPlayerController.show();
			}

			if (mPlayerState != STATE_SUSPENDED) return;
		}
		resumePlayer();
	}
	
	private void detachViews() {
		Log.d(TAG, ">>>> detachViews");
		mSurfaceCreated = false;
		if (mPlayerController != null) {
			mPlayerController.hide();
		}
	}

	/**
	 * A zero in either value makes adjustViewSize fall back to the view's measured size.
	 */
	public void setDisplayDimension(int maxWidth, int maxHeight) {
		mMaxVideoWidth = maxWidth;
		mMaxVideoHeight = maxHeight;
	}
	
	/**
	 * Together with popDisplayDimension this acts as a one-level save and restore; a second push
	 * overwrites the first.
	 */
	public void pushDisplayDimension() {
		// save adjusted
		mSavedMaxVideoWidth = mMaxVideoWidth;
		mSavedMaxVideoHeight = mMaxVideoHeight;
		mSavedVideoWidth = mVideoWidth;
		mSavedVideoHeight = mVideoHeight;
	}
	
	public void popDisplayDimension() {
		mMaxVideoWidth = mSavedMaxVideoWidth;
		mMaxVideoHeight = mSavedMaxVideoHeight;
		mVideoWidth = mSavedVideoWidth;
		mVideoHeight = mSavedVideoHeight;
		mPoped = true;
	}
	
	// fit the video into the available area keeping its aspect ratio
	private void adjustViewSize(int vW, int vH) {
		int w,h;
		SurfaceView sv = mVideoView;
		SurfaceHolder sh = null;
		
		if (sv == null)
			return;
		
		sh = sv.getHolder();

		synchronized (this) {
			// With no maximum set, the measured size of the view is used as the area.
			if (mMaxVideoWidth == 0 || mMaxVideoHeight == 0) {
				w = mVideoView.getMeasuredWidth();
				h = mVideoView.getMeasuredHeight();
			} else {
				w = mMaxVideoWidth;
				h = mMaxVideoHeight;
			}
		}
		Log.d(TAG, ">>>> adjustViewSize: width=" + vW + ", height=" + vH + ", w=" + w + ", h=" + h);
	
		// Does nothing while any size is 0. For example, a 1080x1920 area (ratio 0.5625) and a
		// 1920x1080 video (ratio 1.778) give a wider video, so h becomes 1080/1.778 = 607 and the
		// surface is set to 1080x607.
		if (sh != null && vW != 0 && vH != 0 && w != 0 && h != 0) {
			Log.d(TAG, ">>>> adjustViewSize: OK");
			float wp = (float)w / (float)h;
			float rp = (float)vW / (float)vH;
			if (rp < wp) {
				// fit screen w = h*r
				w = (int) ((float)h * rp);
			} else if (rp > wp) {
				// fit screen h = w/r
				h = (int) ((float)w / rp);
			}
			mVideoWidth = w;
			mVideoHeight = h;
			Log.d(TAG, ">>>> adjustViewSize: set video width=" + w + ", height=" + h);
			sh.setFixedSize(w, h);
		}
	}

	/**
	 * The old controller is hidden and unlinked before the new one is linked; the new one gets the
	 * title at once if media is loaded.
	 */
	public void setPlayerController(FizzPlayerController pc) {
		if (mPlayerController != null) {
			mPlayerController.hide();
			mPlayerController.setFizzPlayer(null);
		}
		mPlayerController = pc;
		if (mPlayerController != null) {
			mPlayerController.setFizzPlayer(this);
			if (isPlayerPlaying()) {
				Song song = getCurrentPlayingSong();
				mPlayerController.setPlayingMediaName(FizzPlayer.getSongTitle(song));
			}
		}
	}

	// ========================================================
	//
	//
	//              Media Player Callbacks
	//
	//
	// ========================================================
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		mCurrentBufferPercentage = percent;
		if (!isPlayerPlaying()) return;

		int duration = mp.getDuration();
		// Converts the buffered percentage into milliseconds: 50% of 200000 ms gives 100000. The
		// product is computed as an int, so it stays correct while the duration is below about
		// 21474836 ms.
		int positionToPlay = percent * duration / 100;
		int currentPosition = mp.getCurrentPosition();

		// Playback has reached the buffered edge exactly, so it pauses as ONBUFFER_SUSPENDED; any
		// later update in that state restarts it.
		if (currentPosition == positionToPlay && positionToPlay < duration && mPlayerState == STATE_PLAYING) {
			Log.d(TAG, ">>>> onBufferingUpdate: avoid buffer overrun. PAUSED");
			mPlayerState = STATE_ONBUFFER_SUSPENDED;
			mp.pause();
		} else if (mPlayerState == STATE_ONBUFFER_SUSPENDED) {
			Log.d(TAG, ">>>> onBufferingUpdate: RESUME");
			mPlayerState = STATE_PLAYING;
			mp.start();
			mNotif.getmNotifMusic().notifMusic(getSongTitle(getCurrentPlayingSong()), mInPlayerActivity);
		}
		if (mIface != null) {
			mIface.onFizzPlayerBufferingUpdate(positionToPlay);
		}
	}

	/**
	 * The listener is told and the updater and controller are stopped first. rePrepare then builds
	 * a fresh player before the loop state chooses what comes next; the current index is kept
	 * through this.
	 */
	@Override
	public void onCompletion(MediaPlayer arg0) {
		mPlayerState = STATE_PLAYBACK_COMPLETED;
		if (mIface != null) {
			mIface.onFizzPlayerSongComplete();
		}
		stopUpdatesToUI();

		if (mPlayerController != null) {
			mPlayerController.hide();
		}
		rePrepare();
		
		Log.d(TAG, "onCompletion check repeating:" + getRepeatingState() + " and hasPlayNext: " + hasPlayNext());
		switch (getRepeatingState()) {
			case PLAY_ONCE:
				stopNDestroyPlayer();
			break;
			case LOOP_ONE:
				// The state is set to IDLE so playSong neither takes its paused-resume shortcut
				// nor carries COMPLETED into the next song.
				mPlayerState = STATE_IDLE;
				playSong(getCurrentPlayingIndex());
			break;
			case LOOP_ALL:
				// With shuffle on, hasPlayNext is always true, so LOOP_ALL and NO_LOOP keep
				// picking random songs.
				if (hasPlayNext()) {
					mPlayerState = STATE_IDLE;
					asyncPlayNext();
				} else {
					mPlayerState = STATE_IDLE;
					playSong(0);
				}
			break;
			case NO_LOOP:
				if (hasPlayNext()) {
					mPlayerState = STATE_IDLE;
					asyncPlayNext();
				} else {
					Log.d(TAG, "onCompletion everything normal and DESTORY NOW");
					stopNDestroyPlayer();
				}
			break;
		}
	}

	/**
	 * @param what is the type of error that has occurred
	 * @param extra is an extra code, specific to the error
	 * 
	 * what:
	 * - MEDIA_ERROR_UNKNOWN | MEDIA_ERROR_SERVER_DIED
	 * 
	 * extra:
	 * - MEDIA_ERROR_IO | MEDIA_ERROR_MALFORMED | MEDIA_ERROR_UNSUPPORTED | MEDIA_ERROR_TIMED_OUT
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.d(TAG, "Error: " + what + "," + extra);
		if (mPlayerController != null) {
			mPlayerController.hide();
		}
		rePrepare();
		
		// if this is a minor error, just throw away and continue -> onCompletion will handle this
		if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) { 
			if (extra == MediaPlayer.MEDIA_ERROR_IO ||
			    extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED ||
			    extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
				Log.d(TAG, "onError: let player just skip.");
				onCompletion(mPlayer);
				return true;
			}
		}
		
		Log.d(TAG, "onError: notify error");
		mPlayerState = STATE_ERROR;
		if (mIface != null) {
			mIface.onFizzPlayerError(MediaPlayerError.ERROR_INTERNAL);
		}
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mp == null) return;
		
		Log.d(TAG, "--- onPrepared player start");
		mPlayerState = STATE_PREPARED;
		mHasVideoTrack = isTrackContainVideo(mPlayer);
		attachViews();
		
		mp.start();
		mPlayerState = STATE_PLAYING;
		Song song = getCurrentPlayingSong();
		mNotif.getmNotifMusic().notifMusic(getSongTitle(song), mInPlayerActivity);
		
		int duration = mPlayer.getDuration();
		if (mIface != null) {
			mIface.onFizzPlayerPrepared();
			mIface.onFizzPlayerSongInfo(song, true);
			mIface.onFizzPlayerSongDuration(duration, getTimeString(duration), mPlayer.getCurrentPosition());
		}
		if (mPlayerController != null) {
			mPlayerController.setPlayingMediaName(FizzPlayer.getSongTitle(song));
		}
		_do_checkiteration();
		
		// start updater
		startUpdatesToUI();
	}
	
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.d(TAG, ">>>> onVideoSizeChanged: w: " + width + ", h:" + height);

		adjustViewSize(mp.getVideoWidth(), mp.getVideoHeight());
	}

	/**
	 * Replays the current state to a newly set listener, and only when media is loaded or has just
	 * completed. PAUSED and PLAYBACK_COMPLETED report isPlaying as false, through the default
	 * branch.
	 */
	private void onStartChecked() {
		if (mPlayerState != STATE_PREPARED &&
			mPlayerState != STATE_PLAYING &&
			mPlayerState != STATE_PAUSED &&
		    mPlayerState != STATE_SUSPENDED &&
		    mPlayerState != STATE_ONBUFFER_SUSPENDED &&
		    mPlayerState != STATE_PLAYBACK_COMPLETED) {
			return;
		}
		Song song = getCurrentPlayingSong();
		int duration = mPlayer.getDuration();

		if (mIface != null) {
			if (song != null) {
				Log.d(TAG, ">>>> onStartChecked: " + mPlayerState);
				boolean ok = true;
				switch (mPlayerState) {
					case STATE_PREPARED:
					case STATE_ONBUFFER_SUSPENDED:
					case STATE_SUSPENDED:
					case STATE_PLAYING:
						ok = true;
					break;
					case STATE_PLAYBACK_COMPLETED:
					default:
						ok = false;
					break;
				}
				mNotif.getmNotifMusic().notifMusic(FizzPlayer.getSongTitle(song), mInPlayerActivity);
				mIface.onFizzPlayerSongInfo(song, ok);
			}
			mIface.onFizzPlayerSongDuration(duration, getTimeString(duration), mPlayer.getCurrentPosition());
		}
		_do_checkiteration();
	}
	
	/**
	 * For 3725000 ms, h=1, m=2 and s=5 give "01:02:05"; below one hour only minutes and seconds
	 * appear, so 65000 gives "01:05".
	 */
	public static String getTimeString(long ms) {
		StringBuffer tb = new StringBuffer();
		long h = ms / (1000 * 3600);//hour
		long m = (ms % (1000 * 3600)) / (1000 * 60);
		long s = (ms % (1000 * 3600)) % (1000 * 60) / 1000;//seconds only
		if (h > 0) {
			tb.append(String.format("%02d", h));
			tb.append(":");
			tb.append(String.format("%02d", m));
			tb.append(":");
			tb.append(String.format("%02d", s));
		} else {
			tb.append(String.format("%02d", m));
			tb.append(":");
			tb.append(String.format("%02d", s));
		}
		return tb.toString();
	}
	
	// seek to the given position and restart the UI updater
	public void updateSeekPosition(int newProgress){
		if (mPlayer == null) {
			return;
		}
		
		if (isPlayerPlaying()) {
			mPlayer.seekTo(newProgress);
			startUpdatesToUI();
		}
	}
	
	public LoopingState getRepeatingState() {
		return mLoopState;
	}
}
