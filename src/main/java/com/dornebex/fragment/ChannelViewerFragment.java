/*
 * Builds the on-screen view for one channel message inside the channel viewer activity. The layout
 * depends on the message type: news, image, audio, video, file, quote or a default row. The code
 * fills in title, source, text, date, tags and link preview. newInstance stores the message and
 * room on a retained instance. onCreateView registers a ChannelViewerIface with the host under the
 * message sequence, then wraps what initView inflates in a FrameLayout, so the activity can later
 * rebuild the view, reset it after a cancelled download or push progress. Every path casts
 * getActivity() to ChannelViewerActivity, so the fragment must be hosted by that activity.
 */
package com.dornebex.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornebex.activity.ChannelViewerActivity;
import com.dornebex.activity.ProfilesImageViewerActivity;
import com.dornebex.cfspan.CFLinkify;
import com.dornebex.conversation.chat.ViewHolder;
import com.dornebex.conversation.view.ChannelAudioView;
import com.dornebex.conversation.view.ChannelFileView;
import com.dornebex.conversation.view.ChannelVideoView;
import com.dornebex.mainapp.BraderaMainApp;
import com.dornebex.media.ThumbnailLoader;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.LongMessageWorker;
import com.dornebex.util.UIIface.ChannelViewerIface;
import com.dornebex.util.UIIface.MediaPlayerInterface;
import com.dornebex.util.UIIface.OnDataFileChatItemClick;
import com.dornebex.util.UIIface.OnVoiceChatItemClick;
import com.dornebex.view.LinkPreviewLayout;
import com.dornebex.view.TagRecyclerView;
import com.bradera.channel.ChannelExecutor.MsgChannelType;
import com.bradera.linkpreview.LinkViewUtils;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.media.StorageDir;
import com.bradera.model.FileMetaInfo;
import com.bradera.model.Fizzlink;
import com.bradera.model.Fizzlink.FizzData;
import com.bradera.model.LinkPreview;
import com.bradera.model.Message;
import com.bradera.model.User;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;
import com.bradera.util.ObjectLockManager;
import com.bradera.util.Utils;

import java.io.File;

import org.json.JSONObject;
import com.dornebex.R;

/**
 * Fragment showing a single channel message in the channel viewer.
 */
public class ChannelViewerFragment extends Fragment implements View.OnClickListener
{
    static final String TAG = ChannelViewerFragment.class.getSimpleName();

    /**
     * Message on display, set only by newInstance. Every method dereferences it, and several
     * mutate it (channel flag, progress, state, sender), so it must be non-null before
     * onCreateView runs.
     */
    Message mMsg = null;
    /**
     * Room name passed on to the video view, the FizzData tag of the file view and the image
     * viewer's "room" extra.
     */
    private String mRoomName = null;

    /**
     * Root of the layout inflated by the latest initView call. refreshView swaps it into the
     * frame, and onDestroy clears it.
     */
    private View mRootView = null;

    /**
     * Stays null when the inflated layout has no link preview view; setLinkPreviewSource then
     * returns early.
     */
    private LinkPreviewLayout mLinkPreviewSource = null;

    private ImageView mIvHolderNews;
    private ImageView mIvHolderPhoto;

    /**
     * Only the view matching the chosen item type is assigned by initView; the other two stay
     * null, so the setChannel* helpers must be called only for their own type.
     */
    public ChannelAudioView mLlAudioChannel;
    public ChannelFileView mLlFileChannel;
    public ChannelVideoView mLlVideoChannel;

    private TextView mTvTitle;
    private TextView mTvSource;
    private TextView mTvContent;
    private TextView mTvQuote;
    private TextView mTvDate;
    public TagRecyclerView mRvTag;

    /**
     * Shared by all instances and created once at class load, so it uses the looper of the thread
     * that initializes the class; refreshView posts its rebuild here rather than running it on the
     * caller's thread.
     */
    static Handler mHandler = new Handler();

    /**
     * Taken from the activity on every initView call and handed to the audio and video views for
     * playback.
     */
    public MediaPlayerInterface mMPInterface;

    /**
     * Probes three places in order and keeps the first non-empty result: the cache file named
     * after the sequence, the message's image thumb URI, then "<slink>.png" in the thumbnail
     * storage dir. With sequence 1700 the first probe is "<cache>/1700". If the slink is null or
     * empty, the result of the second probe is returned; callers treat null or empty as not found.
     */
    private String getChannelThumbPath(Context context, Message msg)
    {
        String path = AlbusUtils.getURIPathIfExists(StorageDir.getCacheDir() + "/" + msg.getSequence());
        if ((path != null) && (!path.isEmpty()))
        {
            // check from cache dir
            Log.d(TAG, ">>> getChannelThumbPath: use cached:" + path);
        } else
        {
            // check from official URI
            path = AlbusUtils.getURIPathIfExists(msg.getImageThumbURI());
            if ((path != null) && (!path.isEmpty()))
            {
                Log.d(TAG, ">>> getChannelThumbPath: use local thumbnail:" + path);
            } else
            {
                //check in server
                String slink = msg.getSlink();
                if ((slink != null) && (!slink.isEmpty()))
                {
                    path = AlbusUtils.getURIPathIfExists(
                            CatfishPhotoStorage.getThumbnailStorageDir(context) + "/" + slink + ".png");
                    // Logged whether or not the server-side thumbnail exists on disk.
                    Log.d(TAG, ">>> getChannelThumbPath: use server thumbnail:" + path);
                }
            }
        }
        return path;
    }

    /**
     * Resolves the display type; multimedia news is mapped by the type of its attached file.
     */
    private int getItemType(Message message)
    {
        // The file type comes from mMsg rather than the parameter; every caller in this class
        // passes mMsg, so both refer to the same message.
        int FileType = Utils.getFileTypeFromFileName(mMsg.getDataFilePath());
        Log.d(TAG, "--- Attach Type :" + mMsg.getDataFilePath() + " " + FileType);

        MsgChannelType channelType;
        // Only T_MULTIMEDIA_NEWS is remapped; any other data type is returned exactly as stored.
        if (message.getDataType() == MsgChannelType.T_MULTIMEDIA_NEWS.ordinal())
        {
            // A multimedia news item with a null or empty slink is shown as plain news.
            if (message.getSlink() == null || message.getSlink().isEmpty())
            {
                channelType = MsgChannelType.T_NEWS;
            } else
            {
                // Maps the attachment's file type to a display type: 1 gives T_IMAGE, 2 or 3 give
                // T_AUDIO, 6 gives T_VIDEO, and 0, 4, 5, 7 and 8 give T_FILE. Any other value
                // falls back to T_NEWS, so for example a file type of 9 renders as plain news.
                switch (FileType)
                {
                    case 1:
                        channelType = MsgChannelType.T_IMAGE;
                        break;
                    case 2:
                    case 3:
                        channelType = MsgChannelType.T_AUDIO;
                        break;
                    case 6:
                        channelType = MsgChannelType.T_VIDEO;
                        break;
                    case 0:
                    case 4:
                    case 5:
                    case 7:
                    case 8:
                        channelType = MsgChannelType.T_FILE;
                        break;
                    default:
                        channelType = MsgChannelType.T_NEWS;
                        break;
                }
            }
        } else
        {
            return message.getDataType();
        }
        // Returns the ordinal, so callers index MsgChannelType.values() with it.
        return channelType.ordinal();
    }

    /**
     * Opens the file attached to the message.
     */
    final void handleFileMessage(Message message)
    {
        // Starts from the data file path and falls back to the image path for FIZZLINK_IMAGE
        // messages or when the data path is null or empty. Short-circuiting means the data path is
        // not read at all for FIZZLINK_IMAGE.
        String filepath;

        if ((message.getType() == MessageType.FIZZLINK_IMAGE.ordinal()) ||
                ((filepath = message.getDataFilePath()) == null) || (filepath.isEmpty()))
        {
            filepath = message.getImageFilePath();
        }

        boolean isImage = false;

        // in channel type
        if (message.isChannelMessage())
        {
            // in channel message, the file path or thumbnail is saved in text -> this is json format
            Log.d(TAG, "... handleFileMessage, change path");
            // For channel messages the JSON "filepath" field overrides both earlier choices.
            // initView marks mMsg as a channel message, so taps from this fragment always take
            // this branch.
            filepath = Utils.getSlinkFromJson(message.getText(), "filepath");
        }

        // The data type must be a valid MsgChannelType ordinal; this lookup sits outside the try
        // below.
        switch (MsgChannelType.values()[message.getDataType()])
        {
            case T_NEWS:
            case T_IMAGE:
                // official image or news always stored in cache folder
                filepath = StorageDir.getCacheDir() + "/" + message.getSequence();
                Log.d(TAG, "... handleFileMessage official image/news:" + filepath);
                isImage = true;
                break;
            case T_MULTIMEDIA_NEWS:
                String filename = mMsg.getFizzlink().getFileName();
                Log.d(TAG, "... ChannelExecutor.T_MULTIMEDIA_NEWS:" + filename + " " + mMsg.getDataFilePath());
                // Only an extension type of 1 redirects to the cached copy named by sequence;
                // other multimedia files keep the path from the JSON.
                int ftype = Utils.getFileTypeFromExtension(mMsg.getDataFilePath());
                if (ftype == 1)
                {
                    // official image or news always stored in cache folder
                    filepath = StorageDir.getCacheDir() + "/" + message.getSequence();
                    Log.d(TAG, "... handleFileMessage official image/multimedia_news:" + filepath);
                    isImage = true;
                }
                break;
            default:
                break;
        }

        // Null here means no path could be found, for example a channel message whose JSON has no
        // "filepath"; the tap then does nothing.
        if (filepath == null)
        {
            return;
        }
        File file = new File(filepath);
        Uri path = Uri.fromFile(file);

        // Sent to the image viewer as "cache_exist" so it knows whether the local file is already
        // there.
        boolean cache_exist = false;

        // check the name as received
        if (!file.exists())
        {
            Log.d(TAG, "... File not found");
        } else
        {
            cache_exist = true;
        }

        // get a mimetype from file
        String mine = AlbusUtils.getmimetype(path);

        // Any exception from here on is printed and swallowed, leaving the tap without effect.
        // This includes FileProvider rejecting a path outside its configured roots and a failure
        // to start an activity.
        try
        {
            // isImage forces the in-app viewer for news and cached images even when the MIME type
            // is not "image/".
            if (isImage || mine.startsWith("image/"))
            {
                final Intent intent = new Intent(getActivity(), ProfilesImageViewerActivity.class);
                intent.putExtra("identity", 21);
                intent.putExtra("image", filepath);

                // The room name from the activity intent's "name" extra goes into "sender", while
                // "room" carries mRoomName.
                String room = getActivity().getIntent().getStringExtra("name");
                String sender_id = message.getSender().getId();
                intent.putExtra("sender", room);
                intent.putExtra("room", mRoomName);

                String fizzlinkMessage = Fizzlink.formatFromMessage(message);
                intent.putExtra("fizzlink_msg", fizzlinkMessage);
                intent.putExtra("slink_uri", message.getSlink());
                intent.putExtra("slink", message.getSlink());
                intent.putExtra("id", sender_id);
                intent.putExtra("cached", isImage);
                intent.putExtra("details", true);
                intent.putExtra("ch_tipe", message.getDataType());
                intent.putExtra("sequence", message.getSequence());
                // Conversation key is the user PIN and the sender id joined by a colon, e.g. PIN
                // "P1" and sender "U9" give "P1:U9".
                intent.putExtra("convkey", CatfishService.getUserPIN() + ":" + sender_id);
                intent.putExtra("cache_exist", cache_exist);
                startActivityForResult(intent, 106);
                ((BraderaMainApp) getActivity().getApplication()).TrackEvent(9, 6, 53, message.getSender().getId());
            } else
            {
                // Activity can be null
                FragmentActivity activity = getActivity();
                if (activity == null)
                {
                    return;
                }
                // External apps need a real file, so a missing file silently cancels the open. The
                // image viewer, by contrast, is told via cache_exist.
                if (!file.exists())
                {
                    return;
                }
                // The authority "<package>.provider" must match a FileProvider declared for the
                // app, otherwise getUriForFile throws and the catch below swallows it.
                Uri fileUri =
                        FileProvider.getUriForFile(activity, getActivity().getPackageName() + ".provider", file);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(fileUri, mine);
                // Lets the receiving app read the content URI it is given.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, 105);
            }
        } catch (Exception c)
        {
            c.printStackTrace();
        }
    }

    // generate the layout
    final void initView(final ViewGroup container)
    {
        // Every call inflates a fresh layout and reassigns the view fields, which is why
        // refreshView can simply call it again to rebuild the page.
        mMPInterface = ((ChannelViewerActivity) getActivity()).getMPListener();

        // handleFileMessage relies on this flag to read the file path from the message's JSON
        // text.
        mMsg.setIsChannelMessage(true);

        LayoutInflater inflater = ((ChannelViewerActivity) getActivity()).getLayoutInflater();

        String content = "";

        // Cleared only for quotes, which skip the title and source setup below.
        boolean isTitle = true;

        MsgChannelType mItemType = MsgChannelType.values()[getItemType(mMsg)];
        String filepath;

        switch (mItemType)
        {
            case T_NEWS:
                mRootView = inflater.inflate(R.layout.row_layout_news_channel, container, false);
                mIvHolderNews = (ImageView) mRootView.findViewById(R.id.row_layout_news_channel_image_holder);
                // read the json data
                filepath = mMsg.getSlink();

                // News without an slink shows its raw text and no image.
                if ((filepath == null) || filepath.isEmpty())
                {
                    mIvHolderNews.setVisibility(View.GONE);
                    content = mMsg.getText();
                } else
                {
                    // With an slink the text is JSON, and its "message" field holds the body.
                    content = Utils.getSlinkFromJson(mMsg.getText(), "message");

                    filepath = getChannelThumbPath(getActivity(), mMsg);
                    // No local thumbnail: the activity is asked to stream it, and the holder stays
                    // hidden for this build of the view.
                    if ((filepath == null) || (filepath.isEmpty()))
                    {
                        // load thumbnail from server again
                        ((ChannelViewerActivity)getActivity()).streamThumbnailDownload(mMsg.getSlink(),mMsg.getSequence());
                        mIvHolderNews.setVisibility(View.GONE);
                    } else
                    {
                        Log.d(TAG, ".. setNewsLayoutChannel :" + filepath);
                        mIvHolderNews.setVisibility(View.VISIBLE);
                        setThumbnailView(filepath, mIvHolderNews);
                    }
                }
                // The listener is attached even when the image is hidden, so the tap routes
                // through onClick once it is shown.
                mIvHolderNews.setOnClickListener(this);
                break;
            case T_AUDIO:
                mRootView = inflater.inflate(R.layout.row_layout_audio_channel, container, false);
                mLlAudioChannel = (ChannelAudioView) mRootView.findViewById(R.id.row_layout_audio_channel);
                // read the json data
                content = Utils.getSlinkFromJson(mMsg.getText(), "message");
                // Null becomes an empty string so setContentText hides the text view instead of
                // failing.
                if ((content == null) || (content.isEmpty()))
                {
                    content = "";
                }
                // The click listener is set before the view is bound to the message and player.
                setChannelAudioItemClick(mRootView.getContext());
                setChannelAudio();
                break;
            case T_VIDEO:
                mRootView = inflater.inflate(R.layout.row_layout_video_channel, container, false);
                mLlVideoChannel = (ChannelVideoView) mRootView.findViewById(R.id.row_layout_video_channel);
                // read the json data
                content = mMsg.getText();
                setChannelVideo(mRoomName, true);
                break;
            case T_IMAGE:
                mRootView = inflater.inflate(R.layout.row_layout_photo_channel, container, false);
                mIvHolderPhoto = (ImageView) mRootView.findViewById(R.id.row_layout_photo_channel_image_holder);
                // Outline clipping is applied only when the version helper allows it.
                if (Utils.hasLollipopMR1())
                {
                    mIvHolderPhoto.setClipToOutline(true);
                }
                // read the json data
                filepath = Utils.getSlinkFromJson(mMsg.getText(), "filepath");

                // Only multimedia paths look for a real thumbnail; other files get a static type
                // icon from getIconFileThumb.
                if ((filepath != null) && Utils.isMultimediaFile(filepath))
                {
                    filepath = getChannelThumbPath(getActivity(), mMsg);
                    if ((filepath == null) || (filepath.isEmpty()))
                    {
                        // load thumbnail from server again
                        ((ChannelViewerActivity)getActivity()).streamThumbnailDownload(mMsg.getSlink(),mMsg.getSequence());
                        // set the type icon first
                        int resId = AlbusUtils.getIconFileThumb(filepath);
                        setPreviewRes(resId, mIvHolderPhoto);
                    } else
                    {
                        Log.d(TAG, ".. setPhotoLayoutChannel :" + filepath);
                        setThumbnailView(filepath, mIvHolderPhoto);
                    }
                } else
                {
                    if (filepath != null)
                    {
                        int resId = AlbusUtils.getIconFileThumb(filepath);
                        setPreviewRes(resId, mIvHolderPhoto);
                    }
                }
                mIvHolderPhoto.setOnClickListener(this);

                // read the message
                content = Utils.getSlinkFromJson(mMsg.getText(), "message");
                if ((content == null) || (content.isEmpty()))
                {
                    content = "";
                }
                break;
            case T_FILE:
                mRootView = inflater.inflate(R.layout.row_layout_file_channel, container, false);
                mLlFileChannel = (ChannelFileView) mRootView.findViewById(R.id.row_layout_file_channel);
                content = Utils.getSlinkFromJson(mMsg.getText(), "message");
                if ((content == null) || (content.isEmpty()))
                {
                    content = "";
                }
                setChannelFileItemClick(mRootView.getContext());
                setChannelFile();
                break;
            case T_QUOTE:
                // quote layout
                mRootView = inflater.inflate(R.layout.row_layout_quote_channel, container, false);

                mTvSource = (TextView) mRootView.findViewById(2131297736);

                // Wraps the quote in double quotes, so text Hi is shown as "Hi".
                content = "\"" + mMsg.getText() + "\"";
                // The source line is the format string, a space, then the message source; it is
                // set here because isTitle skips setContentSource.
                String source = getContext().getResources().getString(R.string.from_text_format) + " ";
                mTvSource.setText(source + mMsg.getSource());

                // reduce the space
                isTitle = false;
                break;

            default:
                // normal layout
                mRootView = inflater.inflate(R.layout.row_layout_channel_viewer, container, false);

                content = mMsg.getText();
                break;
        }

        // set RTL if needed
        if (Utils.hasKitKat())
        {
            mRootView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        } else
        {
            if(Utils.hasJellyBeanMR1())
            {
                mRootView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }

        // Every layout except the quote one must contain the title and source views; they are used
        // without null checks.
        if (isTitle)
        {
            mTvTitle = (TextView) mRootView.findViewById(R.id.column_layout_body_content_title);
            mTvSource = (TextView) mRootView.findViewById(R.id.column_layout_body_content_source);
            setContentTitle(mMsg.getTitle());
            setContentSource(mMsg.getSource());
        }

        // Every inflated layout, the quote one included, must provide the content, date and tag
        // views.
        mTvContent = (TextView) mRootView.findViewById(R.id.column_layout_body_content_text);
        setContentText(content);

        mTvDate = (TextView) mRootView.findViewById(R.id.column_layout_body_footer_date);
        mRvTag = (TagRecyclerView) mRootView.findViewById(R.id.column_layout_body_footer_tags);

        // Welcome messages show no date.
        if (mMsg.getDataType() == MsgChannelType.T_WELCOME_MESSAGE.ordinal()) {
            mTvDate.setVisibility(View.GONE);
        } else {
            String dateNTime = getContext().getResources().getString(R.string.on_date_format);
            // The sequence is divided by 1000 before formatting, e.g. 1700000000000 becomes
            // 1700000000. The result replaces the "[Date]" placeholder in the format string.
            mTvDate.setText(dateNTime.replace("[Date]",
                    Utils.getTimeAndDate(mMsg.getSequence() / 1000, "dd MMMM yyyy HH:mm")));
        }

        mRvTag.setList(mMsg);

        // Runs last because it searches the freshly inflated mRootView.
        setLinkPreviewSource();
    }

    /**
     * Complete means the file exists and is at least the expected size, so a larger file also
     * counts. A null or empty path is false, and an expected size of 0 accepts any existing file.
     */
    private boolean isFileCompleteDownloaded(String filepath, long expected_size)
    {
        if (filepath == null || filepath.isEmpty()) {
            return false;
        }
        File f = new File(filepath);
        if ((f.exists() == false) || (f.length() < expected_size))
        {
            return false;
        }
        return true;
    }

    /**
     * Creates a viewer fragment for the given channel message and room.
     */
    public static ChannelViewerFragment newInstance(Message msg, String roomName)
    {
        // The message and room are set on the instance, not in an arguments Bundle, so they exist
        // only on the object built here; it is retained, so a rotation keeps them.
        ChannelViewerFragment myFragment = new ChannelViewerFragment();
        myFragment.mMsg = msg;
        myFragment.mRoomName = roomName;
        myFragment.setRetainInstance(true);
        return myFragment;
    }

    /**
     * Binds the message and player to the audio view and registers the view's voice interface with
     * the activity under the sequence. Needs mLlAudioChannel, which is only set for the audio
     * layout.
     */
    private void setChannelAudio()
    {
        mLlAudioChannel.setVoiceTag(mMsg, mMPInterface);
        ((ChannelViewerActivity) getActivity()).setVoiceMPIfaces(mMsg.getSequence(), mLlAudioChannel.getVoiceIface());

        mLlAudioChannel.setDownloadButtonVisible(View.GONE);
        mLlAudioChannel.setVoiceChatFriendProgress();
    }

    /**
     * Wires the audio view's buttons; play and reupload are left empty here.
     */
    private void setChannelAudioItemClick(Context context)
    {
        mLlAudioChannel.setVoiceChatItemClickListener(new OnVoiceChatItemClick()
        {
            @Override
            public void onVoicePlayClick(ViewHolder holder, Message msg)
            {

            }

            @Override
            public void onVoiceUploadCancelClick(Message msg)
            {
                Log.d(TAG, "... onVoiceUploadCancelClick:" + msg.getSlink() + " " + msg.getText());
                // Frees the download lock keyed "download:<slink>" so a later download of the same
                // link is not blocked.
                ObjectLockManager.releaseLockKey("download:" + msg.getSlink());

                mMsg.setProgressUploadDownloadState(3);
                mMsg.setProgressUploadDownload(0);
                // updateProgressView writes the same progress and state again and then redraws the
                // audio view.
                updateProgressView(0, 3);
            }

            @Override
            public void onVoiceDownloadClick(Message msg)
            {
                Log.d(TAG, "... onVoiceDownloadClick:" + mMsg.getObjectSequence() + " msg.seq:" + mMsg.getSequence()
                        + " msg.sender:" + mMsg.getSenderId() + " " + mMsg.getFizzlink().getFileName() + " "
                        + mMsg.getFizzlink().getDataSize());

                // Replaces the sender with a new User carrying only its id and name before the
                // message goes to downloadFizzlink.
                User Sender = new User(mMsg.getSender().getId());
                Sender.setName(mMsg.getSender().getName());
                mMsg.setSender(Sender);
                ((ChannelViewerActivity) getActivity()).downloadFizzlink(mMsg);
                // Marks the download as started with progress 1 right away, so the view shows
                // progress before any callback arrives.
                mMsg.setProgressUploadDownloadState(1);
                mMsg.setProgressUploadDownload(1);
                updateProgressView(1, 1);
            }

            @Override
            public void onVoiceReuploadClick(Message msg)
            {

            }
        });
    }

    /**
     * Flags the message as a chat message, binds it to the file view and tags the view with a
     * FizzData of room and message.
     */
    private void setChannelFile()
    {
        mMsg.setChatMsg(true);
        mLlFileChannel.setDataFileChannel(mMsg);
        FizzData data = new FizzData(mRoomName, mMsg);
        mLlFileChannel.setTag(data);
    }

    /**
     * Wires the file view's buttons; a tap on the file opens it through handleFileMessage.
     */
    private void setChannelFileItemClick(Context context)
    {
        mLlFileChannel.setDataFileChannelClickListener(new OnDataFileChatItemClick()
        {
            @Override
            public void onDataFileClick(Message msg)
            {
                Log.d(TAG, "... onDataFileClick:" + msg.getText());
                handleFileMessage(msg);
            }

            @Override
            public void onDataFileCancelUpload(Message msg)
            {
                Log.d(TAG, "... onDataFileCancelUpload:" + msg.getSlink() + " " + msg.getText());
                // Same cancel sequence as the audio view: release the lock, then reset to state 3
                // with progress 0.
                ObjectLockManager.releaseLockKey("download:" + msg.getSlink());
                mMsg.setProgressUploadDownloadState(3);
                mMsg.setProgressUploadDownload(0);
                updateProgressView(0, 3);
            }

            // Retrying an upload does nothing in this viewer.
            @Override
            public void onDataFileRetryUpload(Message msg)
            {
            }

            @Override
            public void onDataFileDownload(Message msg, View v)
            {
                Log.d(TAG, "... onDataFileDownload:" + mMsg.getObjectSequence() + " msg.seq:" + mMsg.getSequence()
                        + " msg.sender:" + mMsg.getSenderId() + " " + mMsg.getFizzlink().getFileName() + " "
                        + mMsg.getFizzlink().getDataSize());
                // Same download start as the audio view: rebuild the sender, hand off to the
                // activity, show state 1 at once.
                User Sender = new User(mMsg.getSender().getId());
                Sender.setName(mMsg.getSender().getName());
                mMsg.setSender(Sender);
                ((ChannelViewerActivity) getActivity()).downloadFizzlink(mMsg);
                mMsg.setProgressUploadDownloadState(1);
                mMsg.setProgressUploadDownload(1);
                updateProgressView(1, 1);
            }
        });
    }

    /**
     * Chooses between local playback and streaming, restores download progress, then sets the
     * thumbnail. bForceRefresh is passed through to setThumbnail.
     */
    private void setChannelVideo(String roomName, boolean bForceRefresh)
    {
        Fizzlink fizzlink = mMsg.getFizzlink();

        // File checking -> must have the exact file size. Otherwise consider it as incomplete
        boolean fileExists = false;
        try
        {
            // A null file path makes the File constructor throw NullPointerException, which the
            // catch treats as not downloaded.
            File f = new File(fizzlink.getFilePath());
            long expected_size = fizzlink.getDataSize();
            if ((f.exists() == false) || (f.length() < expected_size))
            {
                fileExists = false;
            } else
            {
                fileExists = true;
                Log.d(TAG, "File size Oke:" + f.length() + " " + expected_size);
            }
        } catch (NullPointerException nu)
        {
            fileExists = false;
        }

        // Local playback needs both the downloaded flag and the size check; otherwise the view is
        // set up to stream from the slink.
        if (fizzlink.isDownloaded() && fileExists)
        {
            Log.d(TAG, "video file downloaded");
            mLlVideoChannel.setParams(fizzlink.getFileName(), fizzlink.getFilePath(), mMsg.getSequence(), roomName,
                    fizzlink.getSenderName(), fizzlink.getDescription(), mMPInterface);
        } else
        {
            mLlVideoChannel.setParamsStream(mMsg, fizzlink.getFileName(), mMsg.getSlink(), mMsg.getSequence(), roomName,
                    fizzlink.getSenderName(), fizzlink.getDescription(), mMPInterface);
            // Set progress & state
            int state = mMsg.getProgressUploadDownloadState();
            int progress = mMsg.getProgressUploaded();
            Log.d(TAG, "progresss : " + mMsg.getSequence() + "state" + state + "progresss : " + progress);
            // State 1 shows progress; state 2 also gives the view the local file path; states 3
            // and 4 reset it to not downloaded; any other state leaves the view unchanged.
            if (state == 1)
            {
                mLlVideoChannel.setProgress(progress, state);
            } else if (state == 2)
            {
                Log.d(TAG, "progresss : downloaded " + state + " " + mMsg.getSequence() + "progresss : " + progress);
                mLlVideoChannel.setProgress(progress, state);
                mLlVideoChannel.setFilePath(fizzlink.getFilePath());
            } else if ((state == 3) || (state == 4))
            {
                mLlVideoChannel.setUnDownloaded();
            }
        }
        // Set thumbnail
        Log.d(TAG, "slink video :" + mMsg.getSlink() + " " + mMsg.getStreamThumbnailStatus());
        // Thumbnail status 1 uses the stored stream thumbnail if the file is found; status 0
        // clears the view and asks the activity to download it; any other status leaves it alone.
        if (mMsg.getStreamThumbnailStatus() == 1)
        {
            File thumbFile = CatfishPhotoStorage.getThumbStream(getActivity(), mMsg.getSlink());
            if (thumbFile != null)
            {
                mLlVideoChannel.setThumbnail(thumbFile.getAbsolutePath(), bForceRefresh);
            }
            else
            {
                mLlVideoChannel.setThumbnail(null, bForceRefresh);
            }
        } else if (mMsg.getStreamThumbnailStatus() == 0)
        {
            mLlVideoChannel.setThumbnail(null, bForceRefresh); // force reload hide progress to clean old screen state
            ((ChannelViewerActivity) getActivity()).streamThumbnailDownload(mMsg.getSlink(),mMsg.getSequence());
        }
    }

    /**
     * Hides the source line when empty; otherwise it replaces "[Source]" in the format string and
     * turns recognised items into links.
     */
    private void setContentSource(String source)
    {
        if ((source != null) && (!source.isEmpty()))
        {
            String sources = getContext().getResources().getString(R.string.source_text_format);
            mTvSource.setText(sources.replace("[Source]", source));

            CFLinkify.addLinks(mTvSource,
                    CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT | CFLinkify.LOCATION);
            mTvSource.setVisibility(View.VISIBLE);
        } else
        {
            mTvSource.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the caption when the content parses as file metadata. It then hides the view for null,
     * empty, a lone newline or a lone space, and otherwise unwraps a JSON "message" field if
     * present.
     */
    private void setContentText(String content)
    {
        String text = content;

        FileMetaInfo info = FileMetaInfo.metaInfoBuilder(content);
        if (info != null)
        {
            text = info.getCaption();
        }

        if (text == null || text.equals("") || text.isEmpty())
        {
            mTvContent.setVisibility(View.GONE);
        } else if (text.equals("\n") || text.equals(" "))
        {
            mTvContent.setVisibility(View.GONE);
        } else
        {
            mTvContent.setVisibility(View.VISIBLE);

            try
            {
                // the message may be wrapped in a json object {"message": ...}
                JSONObject obj = new JSONObject(text);
                text = obj.getString("message");
            } catch (Exception _e)
            {

            }
            mTvContent.setText(text);

            // set the linkable
            CFLinkify.addLinks(mTvContent,
                    CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT | CFLinkify.LOCATION);

            // Long messages have their full text loaded into the same view, keyed by the sequence
            // as a string.
            if (mMsg.isContainLongMessage())
            {
                String messageId = String.valueOf(mMsg.getSequence());
                Log.d(TAG, "... Try load LongMessage:" + messageId);
                setLongMessageContent(mTvContent, messageId);
            }
        }
    }

    private void setContentTitle(String title)
    {
        if (title != null && !title.isEmpty())
        {
            mTvTitle.setText(title);
            mTvTitle.setVisibility(View.VISIBLE);
        } else
        {
            mTvTitle.setVisibility(View.GONE);
        }
    }

    // Link preview block
    private void setLinkPreviewSource()
    {
        Log.d(TAG, "... setLinkPreviewSource");
        mLinkPreviewSource = (LinkPreviewLayout) mRootView.findViewById(R.id.column_layout_body_linkpreview_source);

        if (mLinkPreviewSource == null)
        {
            return;
        }

        String source = mMsg.getSource();
        String link = LinkViewUtils.getFirstLinkCapture(source);
        if (link.isEmpty())
        {
            return;
        }

        LinkPreview pbean = mMsg.getLinkPreview();
        // No preview bean, or one with an empty URI id, hides the preview; otherwise it is filled
        // using the activity's ThumbnailLoader.
        if ((pbean == null) || (pbean.getLinkURIID().isEmpty()))
        {
            mLinkPreviewSource.showPreview(false);
        } else
        {
            Log.d(TAG, "... setLinkPreviewSource link:" + pbean.getLinkThumbURI());
            mLinkPreviewSource.setShowing(true);
            mLinkPreviewSource.showPreview(true);
            mLinkPreviewSource.setThumbnailLoader(((ChannelViewerActivity)getActivity()).getThumbnailLoader());
            mLinkPreviewSource.setOpaqueBackgroud();
            mLinkPreviewSource.setContent(pbean);
        }
    }

    /**
     * Lifts the line limit so the full text fits, marks the long message as read and starts
     * loading it. Does nothing when the activity has no worker.
     */
    private void setLongMessageContent(TextView tvContent, String messageId)
    {
        LongMessageWorker longMessageWorker = ((ChannelViewerActivity) getActivity()).getLongMessageWorker();

        if (longMessageWorker != null)
        {
            tvContent.setMaxLines(Integer.MAX_VALUE);
            mMsg.setLongMessageUnread(false);
            longMessageWorker.loadMessage(messageId, tvContent, true);
        }
    }

    private void setPreviewRes(int resourceRes, ImageView holder)
    {
        holder.setImageResource(resourceRes);
        // CENTER_INSIDE keeps small type icons at their size instead of cropping them.
        holder.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    private void setThumbnailView(String root, ImageView holder)
    {
        ThumbnailLoader mThumbnailLoader = ((ChannelViewerActivity) getActivity()).getThumbnailLoader();
        if ((mThumbnailLoader != null) && (!root.isEmpty()))
        {
            String url;
            if (root.contains("file://"))
            {
                url = root;
            } else
            {
                url = "file://" + root;
            }
            url = url.replaceAll(" ", "%20");

            holder.setScaleType(ImageView.ScaleType.CENTER_CROP);

            mThumbnailLoader.loadImage(url, holder, true);
            Log.d(TAG, ".. setThumbnailView:" + root);
        }
    }

    /**
     * Stores the progress and state in the message and refreshes its media view.
     */
    final void updateProgressView(int progress, int state)
    {
        Log.d(TAG, "... updateProgressView THIS ROOM Refresh View, type:" + mMsg.getDataType());

        mMsg.setProgressUploadDownload(progress);
        mMsg.setProgressUploadDownloadState(state);
        // State 2 forces progress to 100, whatever value was passed.
        if (state == 2)
        {
            Log.d(TAG, "... updateProgressView COMPLETE!!! Refresh View");
            mMsg.setProgressUploadDownload(100);
            mMsg.setProgressUploadDownloadState(2);
        }

        // The first pass uses the stored data type, so plain video, audio and file messages redraw
        // directly.
        MsgChannelType mItemType = MsgChannelType.values()[mMsg.getDataType()];
        boolean bHandled = true;
        switch (mItemType)
        {
            case T_VIDEO:
                bHandled = true;
                setChannelVideo(mRoomName, true);
                break;
            case T_AUDIO:
                bHandled = true;
                setChannelAudio();
                break;
            case T_FILE:
                bHandled = true;
                setChannelFile();
                break;
            default:
                bHandled = false;
                break;
        }
        if (bHandled) return;
        // In case, the image/news might the same item view type as multimedia
        mItemType = MsgChannelType.values()[getItemType(mMsg)];
        switch (mItemType)
        {
            case T_VIDEO:
                setChannelVideo(mRoomName, true);
                break;
            case T_AUDIO:
                setChannelAudio();
                break;
            case T_FILE:
                setChannelFile();
                break;
            default:
                break;
        }
    }

    // generate the custom view based upon type of channel message
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.d(TAG, "... onCreateView:" + mMsg.getDataType() + " " + mMsg.getSequence() + " ");

        ((ChannelViewerActivity) getActivity()).setPagerIface(""+ mMsg.getSequence(), new ChannelViewerIface()
        {
            @Override
            public void refreshView()
            {
                // The rebuild is posted to the shared handler, and by the time it runs the
                // fragment may be detached, hence the null checks.
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Log.d(TAG, "... refreshView :" + mMsg.getSequence() + " " + mMsg.getText());
                        FragmentActivity activity = getActivity();
                        ViewGroup frame = (ViewGroup) getView();
                        if ((activity == null) || (frame == null))
                        {
                            return;
                        }
                        // initView inflates with attachToRoot false, so the new root has no parent
                        // and can be added after the old children are removed.
                        initView(frame);
                        frame.removeAllViews();
                        frame.addView(mRootView);
                    }
                });
            }

            // refresh the view after a download was cancelled
            @Override
            public void refreshViewFromCancelDownload()
            {
                // Unlike refreshView this runs on the caller's thread, resetting the view to state
                // 3 with progress 0.
                Log.d(TAG, "... refreshViewFromCancel :" + mMsg.getSequence() + " " + mMsg.getText());
                FragmentActivity activity = getActivity();
                if (activity == null)
                {
                    return;
                }
                updateProgressView(0, 3);
            }

            @Override
            public void updateProgress(String sequence, int progress, int state)
            {
                Log.d(TAG, "... updateProgress :" + sequence + " " + progress + " " + state + " " + mMsg.getSequence());
                // Progress events carry a sequence string, and only those matching this message
                // are applied.
                if (sequence.equals("" + mMsg.getSequence()))
                {
                    updateProgressView(progress, state);
                }
            }
        });

        // The wrapper is what getView later returns, giving refreshView a stable container to swap
        // the page into.
        FrameLayout frame = new FrameLayout(inflater.getContext());
        initView(frame);
        frame.addView(mRootView);
        return frame;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        Log.d(TAG, "... onActivityCreated()");
    }

    @Override
    public void onClick(View view)
    {
        // Only the news and photo image holders open the file here; the file view routes its taps
        // through its own listener.
        switch (view.getId())
        {
            case R.id.row_layout_photo_channel_image_holder:
            case R.id.row_layout_news_channel_image_holder:
                handleFileMessage(mMsg);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Drops the reference to the page view.
        mRootView = null;
    }
}
