/*
 * Receives the player's callbacks and mirrors them into the enclosing activity's views. Song info
 * sets the cover, title, artist, hi-res label and download panel, and the running and duration
 * callbacks feed the time labels and progress. List iteration enables prev and next, and errors or
 * destroy may finish the activity. Local songs are read through MediaMetadataRetriever for
 * embedded art, while streamed songs show a stream label and the download panel and schedule a
 * fizzlink cache lookup.
 */
package com.dornebex.mediaplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.WindowManager;

import com.dornebex.util.AlbusUtils;
import com.bradera.base.FizzPlayer;
import com.bradera.model.Song;
import com.bradera.util.Log;

import java.util.Locale;
import com.dornebex.R;

class MusicPlayerActivity$FizzPlayerEvents
        implements FizzPlayer.MediaPlayerInterface {
    MusicPlayerActivity$FizzPlayerEvents(MusicPlayerActivity activity) {
        outer = activity;
    }

    final MusicPlayerActivity outer;

    @Override
    public void onFizzPlayerSongInfo(final Song song, final boolean isStartPlay) {
        Log.d(MusicPlayerActivity.TAG, "... >> callback onFizzPlay SongInfo:" + song.getMsgSequence() + " " + isStartPlay);

        String title;
        String artist;
        boolean is24Bit = false;
        // A song counts as local when FizzPlayer reports its file exists. Only then is the file
        // path opened to read embedded cover art and the artist line shown.
        if(FizzPlayer.isLocalSongExists(song)) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            String path = FizzPlayer.findSongPath(song);
            retriever.setDataSource(path);
            // coverart
            byte[] data = retriever.getEmbeddedPicture();
            // With no embedded picture the default drawable is set, so the previous song's cover
            // does not remain.
            if (data != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                outer.mIvCover.setImageBitmap(bitmap);
            } else {
                outer.mIvCover.setImageDrawable(outer.getResources().getDrawable(R.drawable.the_fizz));
            }

            title = FizzPlayer.getSongTitle(song);
            artist = FizzPlayer.getSongInfo(song);
            outer.mTvTitleSong.setText(title);
            outer.mTvSongInfo.setText(artist);
            outer.mTvSongInfo.setVisibility(View.VISIBLE);
            outer.mTvSongStream.setVisibility(View.GONE);

            // The hi-res label depends only on a case-insensitive ".flac" ending, checked on the
            // file path for local songs and on the title for streamed ones. For example,
            // "Song.FLAC" lowercases to "song.flac" and shows the label.
            if(path.toLowerCase(Locale.US).endsWith(".flac")) {
                is24Bit = true;
            } else {
                is24Bit = false;
            }

            // Local songs hide the download panel.
            if(outer.mRlDownload.getVisibility() != View.GONE) {
                outer.mRlDownload.setVisibility(View.GONE);
            }
        } else {
            title = FizzPlayer.getSongTitle(song);
            artist = null;
            outer.mTvTitleSong.setText(title);
            outer.mTvSongInfo.setVisibility(View.GONE);
            outer.mTvSongStream.setVisibility(View.VISIBLE);

            if(title.toLowerCase(Locale.US).endsWith(".flac")) {
                is24Bit = true;
            } else {
                is24Bit = false;
            }

            // Streamed songs reset progress with zero values and show the download panel. A
            // fizzlink cache lookup is then posted 500 ms later on the activity's static handler
            // through GetFizzlinkCache.
            outer.setProgress(true, 0, 0);
            if(outer.mRlDownload.getVisibility() != View.VISIBLE) {
                outer.mRlDownload.setVisibility(View.VISIBLE);
            }

            // update slink
            MusicPlayerActivity.mHandler.postDelayed(new MusicPlayerActivity$FizzPlayerEvents$GetFizzlinkCache(this, song), 500);
        }

        if(is24Bit) {
            outer.mTvSongHiRes.setVisibility(View.VISIBLE);
        } else {
            outer.mTvSongHiRes.setVisibility(View.GONE);
        }

        // The screen stays on only while the current item has a video track; the flag is cleared
        // otherwise, so audio playback lets the screen sleep.
        if(FizzPlayer.getInst().hasVideoTrack()) {
            outer.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            outer.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        Log.d(MusicPlayerActivity.TAG, "... >> callback onFizzPlay SongInfo[]:" + title + " " + artist + " " + song.getFizzFileName());
        // The playing state follows the isStartPlay argument.
        outer.setPlayingState(isStartPlay);
    }

    /**
     * setProgress gets false with dTime as its last argument, unlike the true calls made when song
     * info or duration arrives.
     */
    @Override
    public void onFizzPlayerRunning(String timeNow, int dTime) {
        outer.mTimeCounter.setText(timeNow);
        outer.setProgress(false, 0, dTime);
    }

    /**
     * The counter shows the formatted total for progMax, while mTvTime gets the supplied string.
     */
    @Override
    public void onFizzPlayerSongDuration(int progLen, String timeStr, int progMax) {
        Log.d(MusicPlayerActivity.TAG, "... >> callback onFizzPlay SongDuration:" + progLen + " " + timeStr + " " + progMax);

        outer.setProgress(true, progLen, progMax);
        outer.mTvTime.setText(timeStr);
        outer.mTimeCounter.setText(FizzPlayer.getTimeString(progMax));
    }

    @Override
    public void onFizzPlayerSongComplete() {
        Log.d(MusicPlayerActivity.TAG, "... >> callback onFizzPlay SongComplete");
    }

    /**
     * Both time labels reset to "00:00" whether or not the user stopped playback.
     */
    @Override
    public void onFizzPlayerStop(boolean byUser) {
        Log.d(MusicPlayerActivity.TAG, "... >> callback onFizzPlay Stop");

        outer.mTimeCounter.setText("00:00");
        outer.mTvTime.setText("00:00");
    }

    @Override
    public void onFizzPlayerError(FizzPlayer.MediaPlayerError error) {
        Log.d(MusicPlayerActivity.TAG, "... >> callback onFizzPlay Error:" + error);

        // values()[ordinal] yields the same constant as error.
        switch (FizzPlayer.MediaPlayerError.values()[error.ordinal()]) {
            case ERROR_IO_EXCEPTION:
                AlbusUtils.setToastView(outer, "Song not found!");
                break;

            // ERROR_INTERNAL finishes the activity in full-screen mode. Otherwise it falls through
            // and, like the call errors, marks playback as not playing.
            case ERROR_INTERNAL:
                if(outer.mIsFullScreenMode) {
                    outer.finish();
                    return;
                }

            case ERROR_ON_FIZZCALL:
            case ERROR_ON_PHONECALL: {
                outer.setPlayingState(false);
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void onFizzPlayerListIteration(FizzPlayer.PlaylistState playlistState) {

        Log.d(MusicPlayerActivity.TAG, "... >> callback onFizzPlay ListIteration:" + playlistState);

        // A single-song list disables both buttons and the start of a list disables prev. The end
        // disables next unless repeat or shuffle is on, and any other state enables both.
        switch (FizzPlayer.PlaylistState.values()[playlistState.ordinal()]) {
            case PLAYLIST_SINGLE:
                outer.setPrevButton(false);
                outer.setNextButton(false);
                break;
            case PLAYLIST_START:
                outer.setPrevButton(false);
                outer.setNextButton(true);
                break;
            case PLAYLIST_END:
                outer.setPrevButton(true);
                if(FizzPlayer.getInst().isRepeating() || FizzPlayer.getInst().isShuffling()) {
                    outer.setNextButton(true);
                } else {
                    outer.setNextButton(false);
                }
                break;
            default:
                outer.setPrevButton(true);
                outer.setNextButton(true);
                break;
        }
    }

    @Override
    public void onFizzPlayerDestroy() {
        Log.d(MusicPlayerActivity.TAG, "... >> callback onFizzPlay Destroy");

        // Player destruction closes the activity.
        outer.finish();
    }

    @Override
    public void onFizzPlayerPlay() {
        Log.d(MusicPlayerActivity.TAG, "... >> callback onFizzPlay Play");

        outer.setPlayingState(true);
    }

    @Override
    public void onFizzPlayerPause() {
        // Unlike onFizzPlayerPlay, pause changes no view here.
        Log.d(MusicPlayerActivity.TAG, "... >> callback onFizzPlay Pause");
    }

    @Override
    public void onFizzPlayerBufferingUpdate(int percent) {
        Log.d(MusicPlayerActivity.TAG, "... >> callback onFizzPlay Buffering Update");

        // The buffering percent becomes the secondary progress of both the main and the playlist
        // seek bars.
        outer.mSeekBar.setSecondaryProgress(percent);
        outer.mSeekBarPlaylist.setSecondaryProgress(percent);
    }

    @Override
    public void onFizzPlayerPrepared() {

    }
}
