/*
 * Binds a list of channel messages to RecyclerView rows, one row layout per message kind: plain
 * text, audio, image, video, news, file and quote. getItemViewType picks a MsgChannelType ordinal,
 * re-typing multimedia news by its attachment, and onCreateViewHolder inflates the matching layout
 * and holder. onBindViewHolder first copies upload or download progress from two maps keyed by the
 * message sequence into the Message, then fills the holder's views. Most row clicks open a new
 * ChannelViewerActivity through startViewer. Several paths cast the Context to
 * ChannelViewerActivity, so the adapter expects to be created with that activity.
 */
package com.dornebex.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.R;
import com.dornebex.activity.ChannelViewerActivity;
import com.dornebex.activity.ProfilesImageViewerActivity;
import com.dornebex.conversation.view.ChannelAudioView;
import com.dornebex.conversation.view.ChannelFileView;
import com.dornebex.conversation.view.ChannelNewsView;
import com.dornebex.conversation.view.ChannelPhotoView;
import com.dornebex.conversation.view.ChannelQuoteView;
import com.dornebex.conversation.view.ChannelVideoView;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.UIIface;
import com.dornebex.view.EmoTextView;
import com.bradera.channel.ChannelExecutor;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.model.FileMetaInfo;
import com.bradera.model.Fizzlink;
import com.bradera.model.Message;
import com.bradera.model.User;
import com.bradera.service.CatfishRESTAPI;
import com.bradera.util.Log;
import com.bradera.util.ObjectLockManager;
import com.bradera.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelChatTagAdapter extends RecyclerView.Adapter {

    /**
     * Shared by the static holder classes below for their log lines.
     */
    final static String TAG = ChannelChatTagAdapter.class.getSimpleName();
    /**
     * Held by reference, not copied, so setData clears and refills the caller's own list.
     */
    private List mMessages;
    Context mContext;
    /**
     * Progress per message, keyed by the sequence as a decimal string (""+sequence), as
     * onBindViewHolder looks it up. setUpdateProgress writes it and setProgress can replace the
     * whole map.
     */
    protected Map mProgressMap = new HashMap();
    /**
     * Transfer state per message, using the same string keys as mProgressMap. Values 1 to 4 are
     * acted on: 2 is marked downloaded in the video holder, and 3 is the value a cancel writes and
     * clears the entry on bind.
     */
    protected Map mProgressStateMap = new HashMap();
    private LayoutInflater mInflater;

    /**
     * The Context must be a ChannelViewerActivity for the audio, file and video rows and for
     * startViewer, which cast it.
     */
    public ChannelChatTagAdapter( Context context, List items ){
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mMessages = items;
    }

    /**
     * Turns an epoch-milliseconds string into the row's date label through AlbusUtils.
     */
    private void setTimeStamp(String timeMs, TextView txtDate) {
        String date = AlbusUtils.getLastChatTimeActivities(timeMs, mContext, true);
        txtDate.setText(date);
    }

    /**
     * Fallback holder for plain text rows. It is also the type onBindViewHolder casts to when no
     * other holder class matches.
     */
    public static class ItemNormalMessage extends RecyclerView.ViewHolder {
        ChannelChatTagAdapter adapter;
        public LinearLayout mLlRoot;
        public TextView mTvDay;
        public EmoTextView mTvChat;
        public ItemNormalMessage( ChannelChatTagAdapter adapter, View itemView ){
            super(itemView);
            this.adapter = adapter;
            // Every row layout is expected to carry llRoot and tvChatLeftDate. Layouts with body
            // text also carry tvChatLeftMessage.
            mLlRoot = (LinearLayout)itemView.findViewById(R.id.llRoot);
            mTvDay = (TextView)itemView.findViewById(R.id.tvChatLeftDate);
            mTvChat = (EmoTextView)itemView.findViewById(R.id.tvChatLeftMessage);
        }
    }

    public static class ItemAudioMessage extends RecyclerView.ViewHolder {
        ChannelChatTagAdapter adapter;
        public LinearLayout mLlRoot;
        public TextView mTvDay;
        public EmoTextView mTvChat;
        public ChannelAudioView mLlAudioChannel;

        public ItemAudioMessage( ChannelChatTagAdapter adapter, View itemView ){
            super(itemView);
            this.adapter = adapter;
            mLlRoot = (LinearLayout)itemView.findViewById(R.id.llRoot);
            mTvDay = (TextView)itemView.findViewById(R.id.tvChatLeftDate);
            mTvChat = (EmoTextView)itemView.findViewById(R.id.tvChatLeftMessage);
            mLlAudioChannel =  (ChannelAudioView)itemView.findViewById(R.id.llAudioChannel);
        }
    }

    public static class ItemImageMessage extends RecyclerView.ViewHolder {
        ChannelChatTagAdapter adapter;
        public LinearLayout mLlRoot;
        public TextView mTvDay;
        public EmoTextView mTvChat;
        public ChannelPhotoView mLlPhotoChannel;

        public ItemImageMessage( ChannelChatTagAdapter adapter, View itemView ){
            super(itemView);
            this.adapter = adapter;
            mLlRoot = (LinearLayout)itemView.findViewById(R.id.llRoot);
            mTvDay = (TextView)itemView.findViewById(R.id.tvChatLeftDate);
            mTvChat = (EmoTextView)itemView.findViewById(R.id.tvChatLeftMessage);
            mLlPhotoChannel =  (ChannelPhotoView) itemView.findViewById(R.id.llPhotoChannel);
        }

        /**
         * Looks for a thumbnail in order: the message's thumbnail URI, then <thumbnail
         * dir>/<slink>.png. If neither exists, it shows a file-type icon chosen from the
         * "filepath" field of the message's JSON text. A null or empty slink hides the whole photo
         * view.
         */
        public void setThumbnailView(Message msg) {
            String imageUri;

            if (msg.getSlink() != null && !msg.getSlink().isEmpty()) {
                imageUri = AlbusUtils.getURIPathIfExists(msg.getImageThumbURI());

                if (imageUri == null) {
                    String filePath = CatfishPhotoStorage
                            .getThumbnailStorageDir(adapter.mContext)
                            + "/"
                            + msg.getSlink() + ".png";
                    imageUri = AlbusUtils.getPathIfFileExists(filePath);
                }

                if (imageUri != null) {
                    Log.d(TAG, ".. setPhotoLayoutChannel :" + imageUri);
                    mLlPhotoChannel.setThumbnailView(imageUri);
                }else {
                    String filePath = Utils.getSlinkFromJson(msg.getText(), "filepath");
                    mLlPhotoChannel.setPreviewRes(AlbusUtils.getIconFileThumb(filePath));
                }
            }else {
                // Nothing in this class sets the view back to VISIBLE, so a recycled holder keeps
                // whatever visibility its last bind left.
                mLlPhotoChannel.setVisibility(View.GONE);
            }
        }
    }

    public static class ItemVideoMessage extends RecyclerView.ViewHolder {
        ChannelChatTagAdapter adapter;
        public LinearLayout mLlRoot;
        public TextView mTvDay;
        public EmoTextView mTvChat;
        public ChannelVideoView mLlVideoChannel;

        public ItemVideoMessage( ChannelChatTagAdapter adapter, View itemView ){
            super(itemView);
            this.adapter = adapter;
            mLlRoot = (LinearLayout)itemView.findViewById(R.id.llRoot);
            mTvDay = (TextView)itemView.findViewById(R.id.tvChatLeftDate);
            mTvChat = (EmoTextView)itemView.findViewById(R.id.tvChatLeftMessage);
            mLlVideoChannel =  (ChannelVideoView) itemView.findViewById(R.id.llVideoChannel);
        }

        /**
         * Plays from the local file when the Fizzlink says it is downloaded and the file is at
         * least dataSize bytes long. Otherwise it sets up streaming and shows the transfer state.
         * After that it picks the thumbnail from the stream-thumbnail status.
         */
        public void setThumbnailView(Message msg) {
            Fizzlink fizzlink = msg.getFizzlink();
            boolean isAvail = false;
            long dataSize = 0;

            try {
                File file = new File(fizzlink.getFilePath());
                dataSize = fizzlink.getDataSize();
                // Shorter files count as incomplete. For example, a 900-byte file against a
                // dataSize of 1000 leaves isAvail false and sends the row down the streaming
                // branch.
                if (file.exists() && file.length() >= dataSize) {
                    Log.d(TAG, "File size Oke:" + file.length()+" "+dataSize);
                    isAvail = file.exists();
                }
            }catch(NullPointerException x){
                isAvail = false;
            }

            // The name of getUser_2 from the hosting activity is passed to the video view as the
            // room name.
            User user_2 = ((ChannelViewerActivity)adapter.mContext).getUser_2();
            if (fizzlink.isDownloaded() && isAvail) {
                Log.d(TAG, "video file downloaded" );
                mLlVideoChannel.setParams(fizzlink.getFileName(),
                        fizzlink.getFilePath(), msg.getSequence(),
                        user_2.getName(),
                        fizzlink.getSenderName(),
                        fizzlink.getDescription(), null);

            }
            else {
                Log.d(TAG, "video streaming" );
                mLlVideoChannel.setParamsStream(msg, fizzlink.getFileName(),
                        msg.getSlink(),
                        msg.getSequence(),
                        user_2.getName(),
                        fizzlink.getSenderName(),
                        fizzlink.getDescription(), null);

                // State 1 and 2 update the progress overlay, and 2 also hands over the local path.
                // States 3 and 4 reset the view to not downloaded, and any other value leaves it
                // unchanged.
                int state =  msg.getProgressUploadDownloadState();
                int progress =  msg.getProgressUploaded();

                Log.d(TAG, "progresss : "+ msg.getSequence() +"state"+state+"progresss : "+ progress);
                if( state==1) {
                    mLlVideoChannel.setProgress(progress, state);
                }else if( state==2 ) { //downloaded
                    Log.d(TAG, "progresss : downloaded "+ state+" "+msg.getSequence() +"progresss : "+ progress);
                    mLlVideoChannel.setProgress(progress, state);
                    mLlVideoChannel.setFilePath(fizzlink.getFilePath());
                }else if( state==3 || state==4 ) {
                    mLlVideoChannel.setUnDownloaded();
                }
            }
            Log.d(TAG,"slink video :"+msg.getSlink()+" "+msg.getStreamThumbnailStatus());
            // Status 1 uses the cached stream thumbnail, or a placeholder if getThumbStream finds
            // none. Status 0 shows the placeholder and asks the activity to fetch the thumbnail
            // for this slink and sequence. Other values leave the current thumbnail in place.
            if(msg.getStreamThumbnailStatus() == 1) {
                File file = CatfishPhotoStorage.getThumbStream(adapter.mContext, msg.getSlink());

                if(file!=null)
                    mLlVideoChannel.setThumbnail(file.getAbsolutePath(),true);
                else
                    mLlVideoChannel.setThumbnail(null, true);
            }else if( msg.getStreamThumbnailStatus() == 0) {
                //set default
                mLlVideoChannel.setThumbnail(null, true);
                ((ChannelViewerActivity)adapter.mContext) .streamThumbnailDownload(msg.getSlink(), msg.getSequence());
            }

        }
    }


    public static class ItemNewsMessage extends RecyclerView.ViewHolder {
        ChannelChatTagAdapter adapter;
        public LinearLayout mLlRoot;
        public TextView mTvDay;
        public EmoTextView mTvChat;
        public ChannelNewsView mLlNewsChannel;

        public ItemNewsMessage( ChannelChatTagAdapter adapter, View itemView ){
            super(itemView);
            this.adapter = adapter;
            mLlRoot = (LinearLayout)itemView.findViewById(R.id.llRoot);
            mTvDay = (TextView)itemView.findViewById(R.id.tvChatLeftDate);
            mTvChat = (EmoTextView)itemView.findViewById(R.id.tvChatLeftMessage);
            mLlNewsChannel =  (ChannelNewsView) itemView.findViewById(R.id.llNewsChannel);
        }

        /**
         * Uses the same two thumbnail lookups as the image holder. It returns as soon as one
         * exists, so hidePreviewImage runs both for a missing slink and when no thumbnail file is
         * found.
         */
        public void setThumbnailView(Message msg) {
            String imageUri;
            String slink = msg.getSlink();
            if (slink != null && !slink.isEmpty()) {
                imageUri = AlbusUtils.getURIPathIfExists(msg.getImageThumbURI());

                if (imageUri == null) {
                    String filePath = CatfishPhotoStorage
                            .getThumbnailStorageDir(adapter.mContext)
                            + "/"
                            + slink + ".png";
                    imageUri = AlbusUtils.getPathIfFileExists(filePath);
                }

                if (imageUri != null) {
                    Log.d(TAG, ".. setNewsLayoutChannel :" + imageUri);
                    mLlNewsChannel.setThumbnailView(imageUri);

                    return;
                }
            }
            mLlNewsChannel.hidePreviewImage();
        }
    }

    public static class ItemFileMessage extends RecyclerView.ViewHolder {
        ChannelChatTagAdapter adapter;
        public LinearLayout mLlRoot;
        public TextView mTvDay;
        public EmoTextView mTvChat;
        public ChannelFileView mLlFileChannel;

        public ItemFileMessage( ChannelChatTagAdapter adapter, View itemView ){
            super(itemView);
            this.adapter = adapter;
            mLlRoot = (LinearLayout)itemView.findViewById(R.id.llRoot);
            mTvDay = (TextView)itemView.findViewById(R.id.tvChatLeftDate);
            mTvChat = (EmoTextView)itemView.findViewById(R.id.tvChatLeftMessage);
            mLlFileChannel =  (ChannelFileView) itemView.findViewById(R.id.llFileChannel);
        }

        /**
         * The path comes from the "filepath" field of the message's JSON text, not from
         * getDataFilePath. For example, a dataSize of 2048 with a 2048-byte file returns true,
         * while 2047 bytes returns false.
         */
        private boolean isFileCompleteDownloaded(Message message) {
            String filePath = Utils.getSlinkFromJson(message.getText(), "filepath");
            if (filePath != null && !filePath.isEmpty()) {
                File file = new File(filePath);
                if (file.exists() && file.length() >= message.getFizzlink().getDataSize()) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Marks the message as a chat message, redraws the file view from it, and tags the view
         * with a FizzData built from the room name and message.
         */
        final void setChannelFile(Message message, String roomName) {
            message.setChatMsg(true);
            mLlFileChannel.setDataFileChannel(message);
            mLlFileChannel.setTag(new Fizzlink.FizzData(roomName, message));
        }

        /**
         * Wires the file view's open, download and cancel actions to this holder. roomName is
         * carried into FizzData tags and the image viewer extras.
         */
        final void setChannelFileItemClick( final Context context, final Message message,  final String roomName) {

            mLlFileChannel.setDataFileChannelClickListener(new UIIface.OnDataFileChatItemClick() {
                @Override
                public void onDataFileClick(final Message message) {
                    Log.d(TAG, "... onDataFileClick:" + message.getText());
                    handleFileMessage(message, context, roomName);
                }

                public void onDataFileDownload(final Message message, final View v) {
                    Log.d(TAG, "... onDataFileDownload:" +  message.getObjectSequence()+ " msg.seq:"+  message.getSequence()+" msg.sender:"+message.getSenderId()+" "+
                            message.getFizzlink().getFileName()+" "+message.getFizzlink().getDataSize());

                    // The sender is replaced by a new User carrying only the id and name before
                    // the message goes to the activity's download.
                    User u_sender = new User(message.getSender().getId());
                    u_sender.setName(message.getSender().getName());
                    message.setSender(u_sender);

                    ((ChannelViewerActivity)context).downloadFizzlink(message);
                    // State 1 with progress 1 shows the download as started before any progress
                    // report arrives.
                    message.setProgressUploadDownloadState(1);
                    message.setProgressUploadDownload(1);
                    updateProgressView(1, 1, message, roomName);
                }

                public void onDataFileRetryUpload(Message message) {}

                public void onDataFileCancelUpload(final Message message) {
                    Log.d(TAG, "... onDataFileCancelUpload:" +  message.getSlink()+" "+
                            message.getText());
                    // Releases the lock stored under "download:" plus the slink. The row is then
                    // drawn as state 3 with zero progress.
                    ObjectLockManager.releaseLockKey("download:" + message.getSlink());

                    message.setProgressUploadDownloadState(3);
                    message.setProgressUploadDownload(0);
                    updateProgressView(0, 3, message, roomName);
                }
            });
        }

        /**
         * Writes progress and state onto the message, then redraws through setChannelFile. State 2
         * always forces progress to 100. For example, (57, 2) ends as progress 100, state 2.
         */
        final void updateProgressView(int progress, int state, Message message, String roomName) {

            Log.d(TAG, "... updateProgressView THIS ROOM Refresh View, type:" + message.getDataType());
            message.setProgressUploadDownload(progress);
            message.setProgressUploadDownloadState(state);

            if (state == 2) {
                Log.d(TAG, "... updateProgressView COMPLETE!!! Refresh View");
                message.setProgressUploadDownload(100);
                message.setProgressUploadDownloadState(2);
            }

            setChannelFile(message, roomName);
        }


        /**
         * Opens a fully downloaded file. Images go to ProfilesImageViewerActivity with request
         * code 106. Any other type goes to an ACTION_VIEW intent with a FileProvider content URI
         * and request code 105, both started from the activity's fragment. A null context, a
         * missing path or an incomplete download returns without doing anything.
         */
        public void handleFileMessage(Message message, Context context, String room) {

            if (context == null)
                return;

            String filepath = null;
            // For FIZZLINK_IMAGE messages, or when getDataFilePath is null or empty, the image
            // file path is used instead.
            if (message.getType() == CatfishRESTAPI.MessageType.FIZZLINK_IMAGE.ordinal() ||
                    (filepath = message.getDataFilePath()) == null || filepath.isEmpty()) {
                filepath = message.getImageFilePath();
            }

            // onBindViewHolder marks every bound message as a channel message, so rows from this
            // adapter always take the JSON "filepath" value here.
            if (message.isChannelMessage()) {
                Log.d(TAG, "... handleFileMessage, change path");
                filepath = Utils.getSlinkFromJson(message.getText(), "filepath");
            }

            if (filepath == null)
                return;

            // A partly downloaded file is never handed to a viewer.
            if (!isFileCompleteDownloaded(message)) {
                return;
            }

            File f = new File(filepath);
            Uri uri = Uri.fromFile(f);
            if (uri == null) {
                return;
            }

            String mime = AlbusUtils.getmimetype(uri);
            Intent intent = new Intent(Intent.ACTION_VIEW);

            try {
                // The authority must match a FileProvider declared in the app manifest as <package
                // name>.provider. getUriForFile throws IllegalArgumentException for files outside
                // its configured roots, and the catch below absorbs that.
                String authority = context.getApplicationContext().getPackageName() + ".provider";
                Uri fileUri = FileProvider.getUriForFile(context, authority, f);

                intent.setDataAndType(fileUri, mime);

                // The MIME type comes from the plain file URI, while the outgoing intent carries
                // the content URI.
                if (mime.startsWith("image/")) {
                    Intent imgView = new Intent(context, ProfilesImageViewerActivity.class);
                    // These extras describe the image, its sender, the room and the message for
                    // the viewer. The viewer is reached through the activity's fragment, so its
                    // result returns there.
                    imgView.putExtra("identity", 21);
                    imgView.putExtra("image", filepath);

                    imgView.putExtra("sender", message.getSender().getName());
                    imgView.putExtra("room", room);
                    imgView.putExtra("fizzlink_msg", Fizzlink.formatFromMessage(message));
                    imgView.putExtra("slink_uri", message.getSlink());
                    imgView.putExtra("id", message.getSender().getId());
                    imgView.putExtra("details", true);
                    ((ChannelViewerActivity)context). getFragment().startActivityForResult(imgView, 106);
                } else {
                    if (f.exists()) {
                        // Lets the receiving app read the content URI without holding storage
                        // permission itself.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        ((ChannelViewerActivity)context). getFragment().startActivityForResult(intent, 105);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The quote layout has no chat text view, only the quote block and the date.
     */
    public static class ItemQuoteMessage extends RecyclerView.ViewHolder {
        ChannelChatTagAdapter adapter;
        public LinearLayout mLlRoot;
        public TextView mTvDay;
        public ChannelQuoteView mLlQuoteChannel;

        public ItemQuoteMessage( ChannelChatTagAdapter adapter, View itemView ){
            super(itemView);
            this.adapter = adapter;
            mLlRoot = (LinearLayout)itemView.findViewById(R.id.llRoot);
            mTvDay = (TextView)itemView.findViewById(R.id.tvChatLeftDate);
            mLlQuoteChannel =  (ChannelQuoteView) itemView.findViewById(R.id.llQuoteChannel);
        }
    }

    /**
     * Fills the hosting activity's own bundle with this message's sequence, timestamp and data
     * type and starts another ChannelViewerActivity with it. Details is set to 0 each time, so
     * earlier values in that bundle are overwritten.
     */
    final void startViewer(Message msg) {
        Bundle bundle = ((ChannelViewerActivity) mContext).getBundle();
        Intent intent = new Intent(mContext, ChannelViewerActivity.class);
        bundle.putInt("details", 0);
        bundle.putLong("sequence", msg.getSequence());
        bundle.putLong("timestamp", msg.getTimeStamp());
        bundle.putInt("type",msg.getDataType());

        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Multimedia news rows are re-typed by their attachment. A null or empty slink means no
        // attachment and keeps the news layout. Otherwise the file type of getDataFilePath() picks
        // the file, image, audio or video layout.
        if(  ((Message)mMessages.get(position)).getDataType() ==  ChannelExecutor.MsgChannelType.T_MULTIMEDIA_NEWS.ordinal()) {
            String slink = ((Message) mMessages.get(position)).getSlink();
            if(slink == null || slink.isEmpty())
                return ChannelExecutor.MsgChannelType.T_NEWS.ordinal();
            else
            {
                String fileName = ((Message) mMessages.get(position)).getDataFilePath();
                // File-type codes not listed here drop to the T_NEWS return below. For example,
                // code 6 gives T_VIDEO and code 1 gives T_IMAGE.
                switch (Utils.getFileTypeFromFileName(fileName)) {

                    case 0://other
                    case 4:
                    case 5:
                    case 7:
                    case 8:
                        return ChannelExecutor.MsgChannelType.T_FILE.ordinal();
                    case 1:
                        return ChannelExecutor.MsgChannelType.T_IMAGE.ordinal();
                    case 2: //audio
                    case 3:
                        return ChannelExecutor.MsgChannelType.T_AUDIO.ordinal();
                    case 6:
                        return ChannelExecutor.MsgChannelType.T_VIDEO.ordinal();
                }

                return ChannelExecutor.MsgChannelType.T_NEWS.ordinal();
            }
        }
        else
            return  ((Message)mMessages.get(position)).getDataType();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        final Message message = (Message) mMessages.get(position);
        // Marking the message as a channel message makes handleFileMessage read the path from the
        // message's JSON text.
        message.setIsChannelMessage(true);

        int state = 0;
        int progress = 0;
        // Any stored state other than 1 marks the upload as failed, and state 3 also sets the
        // delivery status to BCASTFAIL. For example, a stored 2 leaves isUploadFailed true and
        // state 2 on the message. With no entry, the local state stays 0.
        if(mProgressStateMap.containsKey(""+message.getSequence())) {
            state = (int) mProgressStateMap.get(""+message.getSequence());
            Log.d(TAG, "state:" + state);
            message.setIsUploadFailed( (state==1)?false:true );
            message.setProgressUploadDownloadState( state );
            if( state == 3 )
                message.setDeliveryStatus(CatfishRESTAPI.MessageDeliveryStatus.BCASTFAIL.ordinal());
        }

        if(mProgressMap.containsKey(""+message.getSequence())) {
            progress = (int) mProgressMap.get(""+message.getSequence());
            // Progress above 100, or state 3, drops both map entries and leaves the message's
            // progress as it was. For example, 101 removes the entries, while 40 with state 1 sets
            // progress 40.
            if(progress > 100 || state==3){
                mProgressMap.remove(""+message.getSequence());
                mProgressStateMap.remove(""+message.getSequence());
            }else
                message.setProgressUploadDownload(progress);
            Log.d(TAG, "progresss : "+ message.getSequence() +", progresss : "+ progress +" "+state);
        }

        // The holder class, chosen by onCreateViewHolder from the view type, decides which bind
        // branch runs.
        if (holder instanceof ItemAudioMessage) {
            ItemAudioMessage holderAudio = (ItemAudioMessage) holder;
            holderAudio.mLlAudioChannel.setTitle(message.getTitle());
            // The download button is always hidden on audio rows here.
            holderAudio.mLlAudioChannel.setDownloadButtonVisible(View.GONE);
            holderAudio.mLlAudioChannel.setVoiceTag(message, ((ChannelViewerActivity) mContext).getMPListener());

            holderAudio.mLlAudioChannel.setVoiceChatFriendProgress();

            // The text view is hidden first. setMessage makes it visible again only when the JSON
            // text has a non-empty "message" field.
            holderAudio.mTvChat.setVisibility(View.GONE);
            setMessage(message, holderAudio.mTvChat);
            setTimeStamp("" + message.getTimeStamp(), holderAudio.mTvDay);

            holderAudio.mLlRoot.setTag(message);

            Log.d(TAG, position + " " + message.getText());
        }else if (holder instanceof ItemNewsMessage) {
            ItemNewsMessage holderNews = (ItemNewsMessage) holder;
            holderNews.mLlNewsChannel.setTitle(message.getTitle());
            holderNews.setThumbnailView(message);

            // The raw text, or its caption, is shown first. setMessage then replaces it when the
            // JSON text carries a non-empty "message" field.
            setTextMessage( message.getText(), holderNews.mTvChat);
            setMessage(message, holderNews.mTvChat);
            setTimeStamp("" + message.getTimeStamp(), holderNews.mTvDay);

            holderNews.mLlRoot.setTag(message);

            Log.d(TAG, position + " " + message.getText());
        }
        else if (holder instanceof ItemImageMessage) {
            ItemImageMessage holderImage = (ItemImageMessage) holder;
            holderImage.mLlPhotoChannel.setTitle(message.getTitle());
            holderImage.setThumbnailView(message);

            holderImage.mTvChat.setVisibility(View.GONE);
            setMessage(message, holderImage.mTvChat);
            setTimeStamp("" + message.getTimeStamp(), holderImage.mTvDay);

            holderImage.mLlRoot.setTag(message);

            Log.d(TAG, position + " " + message.getText());
        }
        else if (holder instanceof ItemFileMessage) {
            ItemFileMessage holderFile = (ItemFileMessage) holder;

            // The room name passed to the file holder is the name of getUser_2 from the activity.
            User user_2 =  ((ChannelViewerActivity)mContext).getUser_2();
            holderFile.mLlFileChannel.setTitle(message.getTitle());
            holderFile.mLlFileChannel.setDataFileChannel(message);
            message.setIsChannelMessage(true);
            // A fresh listener is installed on every bind, so the callbacks always use the message
            // currently bound.
            holderFile.setChannelFileItemClick(mContext, message, user_2.getName());
            holderFile.setChannelFile(message, user_2.getName());

            holderFile.mTvChat.setVisibility(View.GONE);
            setMessage(message, holderFile.mTvChat);
            setTimeStamp("" + message.getTimeStamp(), holderFile.mTvDay);

            holderFile.mLlRoot.setTag(message);

            Log.d(TAG, position + " " + message.getText());
        }
        else if (holder instanceof ItemQuoteMessage) {
            ItemQuoteMessage holderQuote = (ItemQuoteMessage) holder;
            // The quote is wrapped in double quotes, and its source is prefixed with the "other"
            // string resource and a space.
            holderQuote.mLlQuoteChannel.setQuoteContent("\"" + message.getText() + "\"");
            String quote = mContext.getResources().getString(R.string.other)+" ";
            holderQuote.mLlQuoteChannel.setQuoteSource(quote + message.getSource());
            setTimeStamp("" + message.getTimeStamp(), holderQuote.mTvDay);

            holderQuote.mLlRoot.setTag(message);
            Log.d(TAG, position + " " + message.getText());
        }
        else if (holder instanceof ItemVideoMessage) {
            ItemVideoMessage holderVideo = (ItemVideoMessage) holder;

            holderVideo.mLlVideoChannel.setTitle(message.getTitle());
            holderVideo.setThumbnailView(message);

            holderVideo.mTvChat.setVisibility(View.GONE);
            setMessage(message, holderVideo.mTvChat);
            setTimeStamp("" + message.getTimeStamp(), holderVideo.mTvDay);

            holderVideo.mLlRoot.setTag(message);

            Log.d(TAG, position + "Video Text " + message.getText());
        }
        else  {
             // Any holder not matched above is assumed to be ItemNormalMessage, which is what the
             // default case of onCreateViewHolder creates.
             ItemNormalMessage holderNormalMessage = (ItemNormalMessage) holder;
              setTextMessage( message.getText(), holderNormalMessage.mTvChat);
              setTimeStamp("" + message.getTimeStamp(), holderNormalMessage.mTvDay);

              holderNormalMessage.mLlRoot.setTag(message);
              Log.d(TAG, position + " " + message.getText());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        // Each case inflates its layout without attaching it to the parent. It then sets LOCALE
        // layout direction when hasKitKat is true, or LTR when only hasJellyBeanMR1 is true.
        switch (ChannelExecutor.MsgChannelType.values()[viewType]) {
           case T_AUDIO:
                view = mInflater.inflate(R.layout.item_no_swipe_chat_audio_friend, parent, false);
                if (Utils.hasKitKat()) {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                } else if (Utils.hasJellyBeanMR1()) {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
                ItemAudioMessage audioHolder = new ItemAudioMessage(this, view);
                // The root click reads the Message that onBindViewHolder stored as the root's tag
                // and opens it in a new viewer.
                audioHolder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message message = (Message) v.getTag();
                        startViewer(message);
                    }
                });

                return audioHolder;

           case T_VIDEO:
                view = mInflater.inflate(R.layout.item_no_swipe_chat_video_friend, parent, false);
                if (Utils.hasKitKat()) {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                } else if (Utils.hasJellyBeanMR1()) {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }

                ItemVideoMessage videoHolder = new ItemVideoMessage(this, view);
                videoHolder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message message = (Message) v.getTag();
                        startViewer(message);
                    }
                });
                return videoHolder;

            case T_FILE:
                view = mInflater.inflate(R.layout.item_no_swipe_chat_file_friend, parent, false);
                if (Utils.hasKitKat()) {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                } else if (Utils.hasJellyBeanMR1()) {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }

                ItemFileMessage fileHolder = new ItemFileMessage(this, view);
                fileHolder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message message = (Message) v.getTag();
                        startViewer(message);
                    }
                });
                return  fileHolder;

            case T_IMAGE:
                view = mInflater.inflate(R.layout.item_no_swipe_chat_photo_friend, parent, false);
                if (Utils.hasKitKat()) {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                } else if (Utils.hasJellyBeanMR1()) {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }

                ItemImageMessage imgHolder = new ItemImageMessage(this, view);
                imgHolder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message message = (Message) v.getTag();
                        startViewer(message);
                    }
                });
                return imgHolder;

            case T_NEWS:
                view = mInflater.inflate(R.layout.item_no_swipe_chat_news_friend, parent, false);
                if (Utils.hasKitKat()) {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                } else if (Utils.hasJellyBeanMR1()) {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
                // News rows get no root click listener, so tapping them does not open the viewer.
                ItemNewsMessage newsHolder = new ItemNewsMessage(this, view);

                return newsHolder;

            case T_QUOTE:
                view = mInflater.inflate(R.layout.item_no_swipe_chat_quote_friend, parent, false);
                if (Utils.hasKitKat()) {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                } else if (Utils.hasJellyBeanMR1()) {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
                ItemQuoteMessage quoteHolder = new ItemQuoteMessage(this, view);
                quoteHolder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message message = (Message) v.getTag();
                        startViewer(message);
                    }
                });
                return quoteHolder;

            default:
                // Every view type not named above, including plain text, uses the left chat
                // layout.
                view = mInflater.inflate(R.layout.item_no_swipe_chat_left, parent, false);
                if (Utils.hasKitKat()) {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                } else if (Utils.hasJellyBeanMR1()) {
                    view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
                ItemNormalMessage normalHolder = new ItemNormalMessage(this, view);
                normalHolder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message message = (Message) v.getTag();
                        startViewer(message);
                    }
                });
                return normalHolder;
        }
    }

    /**
     * Clears before copying, so passing the adapter's own list would leave it empty. The list
     * passed to the constructor changes along with it.
     */
    public void setData(List dataList) {
        mMessages.clear();
        mMessages.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Reads the "message" field from the message's JSON text. A null or empty value leaves the
     * text view as it was.
     */
    public void setMessage(Message message, TextView textView ) {
        String msg = Utils.getSlinkFromJson(message.getText(), "message");
        if (msg != null && msg.compareTo("") != 0) {
            setTextMessage(msg, textView);
        }
    }

    /**
     * Stores the caller's maps themselves, so later changes the caller makes to them appear at the
     * next bind.
     */
    public void setProgress(Map mProgressMap, Map mProgressStateMap ) {
        this.mProgressMap = mProgressMap;
        this.mProgressStateMap = mProgressStateMap;
    }

    /**
     * When the text parses as FileMetaInfo, its caption is shown instead. The text must not be
     * null at the equals check.
     */
    public void setTextMessage( String text, TextView textMessage) {
        FileMetaInfo finfo = FileMetaInfo.metaInfoBuilder(text);

        if (finfo != null)
            text = finfo.getCaption();

        // Only "", a single newline or a single space hides the view. For example, two spaces
        // still show.
        if (text.equals("") || text.isEmpty() || text.equals("\n") || text.equals(" ")) {
            textMessage.setVisibility(View.GONE);
        } else{
            textMessage.setVisibility(View.VISIBLE);
            textMessage.setText(SmiledText.getSmiledText(mContext, text, textMessage));
        }
    }

    /**
     * indexPath must equal ""+sequence for onBindViewHolder to find the entry. Progress above 100
     * with a non-empty key removes the progress entry, and otherwise the value is stored, even for
     * a null or empty key. The state is always stored. For example, ("42", 101, 2) removes "42"
     * from the progress map and records state 2.
     */
    public void setUpdateProgress(String indexPath, int progress, int state) {

        if( progress >100  &&  (indexPath!=null && !indexPath.equals("")))
            mProgressMap.remove(indexPath);
        else
            mProgressMap.put(indexPath, progress);

        mProgressStateMap.put(indexPath,state);
    }
}
