/*
 * Drives a chat composer bar: a message field, a send button that becomes a record button while
 * the text is blank, slide-up emoticon and sticker panels, an attachment picker dialog and a
 * preview of one pending attachment. The host wires it up through the listener interfaces at the
 * end and through setters such as setParams, and gets send, record and attachment requests back
 * through those listeners. Flag fields and the static currentPanelAndKeyboard track the open
 * panel, and mCurrentTypeHelper names the pending attachment so layout passes can resize its
 * preview. Recents and last tabs persist in "lastpanel_mode" preferences, and drafts persist in
 * "chat_draft".
 */
package com.dornebex.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.ChatGroupConvActivity.LocalImageLoader;
import com.dornebex.activity.CommentActivity;
import com.dornebex.activity.ProfileActivity;
import com.dornebex.activity.ProfileFriendActivity;
import com.dornebex.activity.StickerNewStoreActivity;
import com.dornebex.adapter.AttachmentAdapter;
import com.dornebex.adapter.EmoticonHeaderListAdapter;
import com.dornebex.adapter.EmoticonsGridAdapter;
import com.dornebex.adapter.EmoticonsPagerAdapter;
import com.dornebex.adapter.StickerHeaderListAdapter;
import com.dornebex.adapter.StickerPagerAdapter;
import com.dornebex.cfspan.CFLinkify;
import com.dornebex.fragment.ChatConvListFragment;
import com.dornebex.imagespan.EmoticonImageSpan;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.media.ImageCache;
import com.dornebex.media.StickerPathLoader;
import com.dornebex.media.StickerResourceLoader;
import com.dornebex.media.ThumbnailLoader;
import com.dornebex.media.UrlImageLoader;
import com.dornebex.util.AlbusAudioPlayer;
import com.dornebex.util.AlbusAudioRecorder;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.BottomBarUtil;
import com.dornebex.util.EmojiData;
import com.dornebex.util.RecentEmotComparator;
import com.dornebex.util.RecentEmotItem;
import com.dornebex.util.RecentStickerComparator;
import com.dornebex.util.RecentStickerItem;
import com.dornebex.util.UIIface;
import com.bradera.R;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.media.StorageDir;
import com.bradera.model.Comment;
import com.bradera.model.Message;
import com.bradera.model.Quote;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.sticker.BraderaSticker;
import com.bradera.sticker.StickerDataInstall;
import com.bradera.sticker.StickerMessageObject;
import com.bradera.sticker.StickerStoreItem;
import com.bradera.util.Log;
import com.bradera.util.MediaFilePath;
import com.bradera.util.QuoteUtils;
import com.bradera.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.PriorityQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.bradera.media.ImageReScaler;
import java.lang.ref.WeakReference;

/**
 * Acts as the click and touch listener for the buttons it binds, and as the callback target of the
 * emoticon header adapter (headClickedIndex) and the emoticon grid (keyClickedIndex), so most user
 * input funnels into onClick and keyClickedIndex below.
 */
public class ChatsBottomBarView extends LinearLayout implements
		View.OnClickListener, View.OnTouchListener,
		EmoticonHeaderListAdapter.headClickListener,
		EmoticonsGridAdapter.KeyClickListener {

	protected static final String TAG = ChatsBottomBarView.class
			.getSimpleName();
	/**
	 * Key in the "lastpanel_mode" preferences holding which panel was last chosen through its own
	 * show button: PREV_IS_EMOT (0) or PREV_IS_STICKER (1). Readers default to 0, so with nothing
	 * saved the emoticon panel is treated as the last one.
	 */
	private static final String PREV_PANEL = "prevPanel";
	private static final int PREV_IS_EMOT = 0;
	private static final int PREV_IS_STICKER = 1;

	/**
	 * Preference keys of two running counters. Each new recent entry stores the current value as
	 * its "l" field, and the counter is then advanced by one, so later entries carry larger
	 * values.
	 */
	public static final String KEY_LAST_COUNTER_EMOT = "last_emoticon_counter";
	public static final String KEY_LAST_COUNTER_STICKER = "last_sticker_counter";

	/**
	 * Preference keys for the recent emoticon and sticker lists, stored as JSON arrays, and for
	 * the page each pager last showed. All of them live in the "lastpanel_mode" file.
	 */
	public static final String KEY_RECENT_EMOT = "last_recents_emoticon";
	public static final String KEY_LAST_TAB_EMOT = "last_tab_emoticon";
	public static final String KEY_RECENT_STICKER = "last_recents_sticker";
	public static final String KEY_LAST_TAB_STICKER = "last_tab_sticker";

	/**
	 * View modes passed to setParams. They choose the attachment grid entries in onClick and the
	 * capture folder in getOutputMediaFile, and COMMENT_VIEW also enables stickers.
	 */
	public static final int CHAT_VIEW = 0;
	public static final int GROUP_VIEW = 1;
	public static final int BROADCAST_VIEW = 2;

	public static final int COMMENT_VIEW = 3;
	public static final int PROFILE_VIEW = 4;

	public static final int PROFILE_FRIEND_VIEW = 5;
	/**
	 * MEDIA_TYPE_IMAGE is the only type getOutputMediaFile builds a file for; any other type
	 * yields null.
	 */
	private static final int MEDIA_TYPE_IMAGE = 1;
	private static final int MEDIA_TYPE_VIDEO = 2;

	/**
	 * Package ids that countIncrement leaves out of its count.
	 */
	private static final String agniStickerId = "C1E049706F";
	private static final String back2SchoolStickerId = "315BFE6EF4";
	private static final String lebaranStickerId = "C110BA004D";
	private static final String tirtaStickerId = "18426CD147";

	/**
	 * Caps on list length after an insert: addToRecentEmot and addToRecentSticker keep the new
	 * item plus at most this many minus one older items. The same values serve as initial queue
	 * capacity, which does not limit queue size.
	 */
	private static int MAX_RECENT_EMOT = 40;
	public static int MAX_RECENT_STICKER = 40;

	/**
	 * Host callbacks, set through the setOn... methods. attachmentClickListener,
	 * emojiPanelAnimation and emojiPanelComponentListener are called without null checks in
	 * several paths (for example onClick and closeEmoIfKeyboardOpen), so the host must set them
	 * before the bar is used. voiceBroadcastAttach is reached only in broadcast mode.
	 */
	ChatsBottomBarView.onAttachmentClickListener attachmentClickListener;
	ChatsBottomBarView.onPanelEmojiAnimation emojiPanelAnimation;
	ChatsBottomBarView.onEmojiPanelComponentListener emojiPanelComponentListener;
	private ChatsBottomBarView.onVoiceBroadcastAttach voiceBroadcastAttach;

	Context mContext = null;

	private LinearLayout mBottomBar = null; // Ref to flBottombar

	private LinearLayout mLlAttachWriteEmo = null; // Attach + Write + Emo
	/**
	 * Container of both panels. closeEmoIfKeyboardOpen and customEdittextFocusChange hide it
	 * directly, without the slide animation.
	 */
	RelativeLayout mRlPanelEmoji = null; // Emoji Panel
	private LinearLayout mLlEmojiFooter = null; // Emot Tab Button
	/**
	 * Package-visible hint. showHideEmoPanelOnClick shows it on its first pass when it is non-null
	 * and hides it on later passes.
	 */
	LinearLayout mLlStickerNotif = null; // Linear layout sticker notif

	// Attachment
	private LinearLayout mLlAttach_photo = null;
	private LinearLayout mLlAttach_voice = null;
	private LinearLayout mLlAttach_video = null;
	private LinearLayout mLlAttach_music = null;
	private LinearLayout mLlAttach_file = null;
	private LinearLayout mLlAttach_contact = null;
	private LinearLayout mLlAttach_blitz = null;
	private LinearLayout mLlAttach_fizzlink = null;
	private LinearLayout mLlAttach_gallery = null;
	private LinearLayout mLlAttach_location = null;
	private LinearLayout mLlAttach_debug_message = null;

	private LinearLayout mLlWriteNEmo = null; // Write bar + Emo

	/**
	 * Root that the panel animations translate vertically. setEmoticonPanelHeight hangs a global
	 * layout listener on it.
	 */
	RelativeLayout mRlRoot = null;

	private LinearLayout mLlWriteBar = null; // Write bar

	private ImageButton mIbAttach = null; // Add attachment (+)
	private ImageButton mIbEmoji = null; // Opens emoji panel
	private ImageButton mIbEmoji2 = null; // Opens emoji panel

	/**
	 * Shared send and record button. In onClick, mIsVoiceOn decides whether a tap starts voice
	 * recording or hands the text to onBtnSendPressed.
	 */
	ImageButton mIbSend = null; // Send text or voice note

	private ImageButton mIbDeleteEmoji = null; // Delete button
	private ImageButton mIbStickerStore = null;
	private ImageButton mIbShowSticker = null; // Show sticker panel
	private ImageButton mIbShowEmoji = null; // Show emoticon panel

	private Button mBtnKeyboard1 = null; // Keyboard button
	private Button mBtnKeyboard2 = null; // Keyboard button
	private Button mBtnSpace = null; // Keyboard button

	private TabLayout mTbLEmojiHeader = null;
	/**
	 * Icon resource names for emoticon tabs 1 to 5. setEmoticon reads entry a-1 for tab a, because
	 * tab 0 always gets ic_recents.
	 */
	private String[] header_emoticon = {
			"ic_emot","ic_smile",	"ic_nature",	"ic_city",	"ic_symbol"};
	private ViewPager mVpEmojiPager = null;

	private TabLayout mTbLStickerHeader = null;
	private ViewPager mVpStickerPager = null;

	/**
	 * mEtMessage receives typed text, emoticons and drafts, and setEmoticonFromButton may swap it.
	 * mEtMessage2 is the outside field set by setEditProfileStatus; it takes emoticon, backspace
	 * and space input while mIsSecondEmoActive is true.
	 */
	ChatEditText mEtMessage = null; // Text field
	private ChatEditText mEtMessage2 = null; // Text field

	/**
	 * Player built in sendRecording for the finished recording and handed to the broadcast
	 * listener; checkIsAudioPlay stops it.
	 */
	private MediaPlayer mMediaPlayer = null;

	private LinearLayout mLlAttachPanel = null; // Holder for writebar upper

	// Quote
	private LinearLayout mLlQuoteAttach = null;
	private TextView mTvQuoteName = null;
	private CustomTextView mTvQuote = null;
	private ImageButton mIbCancelQuote = null;
	private ImageView mIvQuotedIcon = null;

	// Photo
	private RelativeLayout mRlPhotoAttach = null;
	private ImageView mIvAttachedImage = null;
	private TextView mTvImageName = null;
	private ImageButton mIbCancelPhoto = null;

	// Video
	private RelativeLayout mRlVideoAttach = null;
	private VideoView mVvAttachVideo = null;
	private TextView mTvVideoName = null;
	private ImageButton mIbCancelVideo = null;

	// File
	private LinearLayout mLlFileAttach = null;
	private ImageView mIvFileAttachedImage = null;
	private TextView mTvFileName = null;
	private TextView mTvFileSize = null;
	private ImageButton mIbCancelFile = null;

	private RelativeLayout mRlAttachVoice = null;
	/**
	 * Voice preview row: play button, seek bar and duration label for the recording at
	 * mAttachPathHelper, which plays through mAudioPlayer.
	 */
	ImageButton mIbVoicePlayer = null;
	SeekBar mSbPlayback = null;
	TextView mTvDuration = null;
	AlbusAudioPlayer mAudioPlayer = null;
	private ImageButton mIbCancelVoice = null;

	/**
	 * Recreated on each record call and set to null when starting or stopping throws, so each use
	 * here checks it for null first.
	 */
	AlbusAudioRecorder mAudioRecorder = null;
	private CatfishPreferences mPref = null;

	/**
	 * Drawable of the emoticon last tapped, held between keyClickedIndex steps only to build the
	 * image span.
	 */
	private Drawable mDrawable = null;
	private EmoticonHeaderListAdapter mHeadAdapter = null;

	private EmoticonsPagerAdapter mEmoticonAdapter = null;

	Dialog mDialog = null;
	String mUserId = null;

	/**
	 * Emoticon pages, loaded lazily by readEmoticons. The index in mListEmo equals the type passed
	 * to keyClickedIndex: 0 recents, 1 emoticons, 2 smile, 3 nature, 4 city, 5 symbol.
	 */
	private List mEmoticons = null;
	private List mEmojiSymbol = null;
	private List mEmojiTool = null;
	private List mEmojiNature = null;
	private List mEmojiSmile = null;
	private List mEmojiCity = null;
	private List mListEmo = null;

	private int mViewMode = 0;

	/**
	 * Slide distance for the panel animations and the value getHeightDiff reports. While it is 0
	 * the panel appears and disappears without visible travel.
	 */
	int mPanelEmotHeight = 0;

	/**
	 * Panel flags. changeBtnEmotImg, showHideEmotPanel and closeEmoIfKeyboardOpen assign the
	 * emoticon and sticker flags together, so at most one of them is set after those calls.
	 */
	boolean mIsKeyoboardOpen = false;
	boolean mIsEmotPanelOpen = false;
	boolean mIsStickerPanelOpen = false;
	boolean mIsAlreadyTrySticker = false;

	/**
	 * Set both while the attachment dialog is open and while a preview is showing. setAttachDialog
	 * flips it and shows or hides the preview strip to match, and dismissDialog clears it.
	 */
	boolean mIsDialogShown = false;
	private boolean mIsDialogStickerShown = false;
	/**
	 * Broadcast mode: the attach button records voice, textChanges never turns the send button
	 * into a mic, and closeAttachAndEmoPanel always hides the preview strip.
	 */
	private boolean mIsBroadcast = false;
	private boolean mIsEditProfileStatus = false;
	/**
	 * True until the first panel open, when readEmoticons and initTabEmoticon run. The emoticon
	 * adapter does not exist before then.
	 */
	private boolean mFirstOpen = true;
	private boolean mIsSecondEmoActive = false;
	/**
	 * Text-only mode keeps textChanges from turning the send button into a mic, and makes
	 * onKeyboardEmoShowState show the attachment strip instead of hiding it.
	 */
	private boolean mIsTextOnlyMode = false;
	boolean mIsWriting = false;
	/**
	 * True while the send button acts as the record button. textChanges and each attach method
	 * keep it in step with the button image.
	 */
	private boolean mIsVoiceOn = true;
	private boolean mHasAttach;
	/**
	 * Pending attachment type: 1 none, 2 photo, 4 file or video, 5 voice, 7 quote, 8 music, 9
	 * sticker; the layout code also treats 3 as video. Attach methods set it before
	 * setAttachDialog, because the setNewLayout pass that follows sizes the preview by this value.
	 * showAttachLayout(false) resets it to 1.
	 */
	int mCurrentTypeHelper = 1;
	/**
	 * Path of the pending photo, music or voice file, read by the layout and playback code. It is
	 * cleared to empty when the strip is hidden.
	 */
	String mAttachPathHelper = "";
	/**
	 * Width in pixels of the write area, computed in setNewLayout. The photo, video, music and
	 * sticker layouts scale their heights against it.
	 */
	private int mChatSizePxHelper = 0;

	StickerMessageObject[] mStickerPackages = null;

	/**
	 * Constant indicating the current torch is emot
	 */
	private static final int CURRENT_IS_EMOT = 1;
	/**
	 * Constant indicating the current torch is keyboard
	 */
	private static final int CURRENT_IS_KEYBOARD = 0;
	/**
	 * Constant indicating the current torch is sticker
	 */
	private static final int CURRENT_IS_STICKER = 2;

	/**
	 * Static, so every instance of this bar shares it. It holds CURRENT_IS_KEYBOARD,
	 * CURRENT_IS_EMOT or CURRENT_IS_STICKER, and showNewHideEmoPanelOnClick uses it to decide
	 * between closing a panel and opening one.
	 */
	public static int currentPanelAndKeyboard = 0;

	/**
	 * Passed to the sticker pager adapter, so setFragmentManager must run before
	 * refreshPanelSticker.
	 */
	private FragmentManager mFm;
	private StickerPagerAdapter stickerPanelAdapter = null;
	private StickerHeaderListAdapter mStickerHeaderAdapter;
	private View mVStickerDevider;

	/**
	 * Loaders built in the constructor, all sharing mImageCache. Only mStickerPathLoader is handed
	 * on, to the sticker pager adapter.
	 */
	private StickerPathLoader mStickerPathLoader = null;
	private ThumbnailLoader mThumbnailLoader = null;
	private StickerResourceLoader mStickerResourceLoader = null;

	private ImageCache mImageCache;

	private ProgressBar mPbImgLoading;

	/**
	 * Key of this chat's draft in the "chat_draft" preferences. While it is null, no draft is
	 * loaded or saved.
	 */
	private String mChatKey = null;

	/**
	 * Installed sticker packages as StickerStoreItem entries. It stays null until
	 * setInstalledSticker, and it must be a mutable list because addBuiltInStickerPackage appends
	 * to it.
	 */
	private List mInstalledSticker;

	/**
	 * Permission flags set by the host. Recording starts only when mMHasRecordAudioPermission is
	 * true; otherwise the listener is told with a false flag.
	 */
	private boolean mMHasRecordAudioPermission = false;

	boolean mMHasCameraPermission = false;

	/**
	 * Five-minute recording timer. record creates it and passes it to the recorder, and
	 * closeDialogBroacast cancels it.
	 */
	CountDownTimer mCdTimer;

	UIIface.OnTextChangedIface mTextChangedIface = null;

	private RelativeLayout mRlStickerAttach;
	private ImageView mIvAttachedSticker;
	private ImageButton mIbCancelSticker;

	/**
	 * mInterpolatorDown eases the hide animation in showHideEmotPanel.
	 */
	private AccelerateInterpolator mInterpolatorUp = new AccelerateInterpolator(
			1.5f);
	private DecelerateInterpolator mInterpolatorDown = new DecelerateInterpolator(
			1.5f);

	/**
	 * Timer label inside the voice dialog, looked up each time setAttachVoice builds the dialog.
	 */
	TextView mRecordingTimer;
	private LinearLayout mLlEmoBack;
	private LinearLayout mLlStickerCS;

	/**
	 * Binds no views and leaves mContext null. All setup lives in the two-argument constructor
	 * used when the bar is inflated from a layout.
	 */
	public ChatsBottomBarView(Context context) {
		super(context);
		isInEditMode();
	}

	/**
	 * Inflates the bar into itself, binds each child view, registers listeners and builds the
	 * image loaders. The context must be a FragmentActivity, since the image cache lookup casts
	 * it.
	 */
	public ChatsBottomBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Sets the layout direction on the resources Configuration: from the locale on KitKat and
		// later, and forced to English (left to right) on Jelly Bean MR1. Earlier versions are
		// left alone.
		if (Utils.hasKitKat()) {
			Configuration configuration = this.getResources()
					.getConfiguration();
			configuration.setLayoutDirection(this.getResources()
					.getConfiguration().locale);
		} else if (Utils.hasJellyBeanMR1()) {
			Configuration configuration = this.getResources()
					.getConfiguration();
			configuration.setLayoutDirection(Locale.ENGLISH);
		}
		// Inflating with this view as root attaches the layout to it and returns it, so mBottomBar
		// and this are the same object.
		mBottomBar = (LinearLayout) inflater.inflate(R.layout.bottombar_layout,
				this);

		// -----------------------------------------------------------------
		// Bind objects
		// -----------------------------------------------------------------
		mLlAttachWriteEmo = (LinearLayout) mBottomBar
				.findViewById(R.id.ll_attach_write_emo);
		mRlPanelEmoji = (RelativeLayout) mBottomBar
				.findViewById(R.id.rl_panel_emoticon);
		mLlEmojiFooter = (LinearLayout) mBottomBar
				.findViewById(R.id.ll_emoji_footer);
		mRlRoot = (RelativeLayout) mBottomBar
				.findViewById(R.id.root);
		mLlWriteBar = (LinearLayout) mBottomBar
				.findViewById(R.id.ll_write_bar);
		mIbAttach = (ImageButton) mBottomBar.findViewById(R.id.ib_attach);
		mIbEmoji = (ImageButton) mBottomBar.findViewById(R.id.ib_show_emoji);
		mIbEmoji2 = (ImageButton) mBottomBar.findViewById(R.id.ib_show_emoji2);
		mIbSend = (ImageButton) mBottomBar.findViewById(R.id.ib_send_msg);
		mIbDeleteEmoji = (ImageButton) mBottomBar
				.findViewById(R.id.ib_delete_emoji);
		mIbStickerStore = (ImageButton) mBottomBar
				.findViewById(R.id.ib_sticker_store);
		mIbShowSticker = (ImageButton) mBottomBar
				.findViewById(R.id.ib_show_sticker);
		mIbShowEmoji = (ImageButton) mBottomBar.findViewById(R.id.ib_show_emot);
		mEtMessage = (ChatEditText) mBottomBar.findViewById(R.id.et_message);
		mTbLEmojiHeader = (TabLayout) mBottomBar
				.findViewById(R.id.tbl_emoji_header);
		mVpEmojiPager = (ViewPager) mBottomBar
				.findViewById(R.id.vp_emoji_pager);
		mBtnKeyboard1 = (Button) mBottomBar.findViewById(R.id.btn_keyboard1);
		mBtnKeyboard2 = (Button) mBottomBar.findViewById(R.id.btn_keyboard2);
		mBtnSpace = (Button) mBottomBar.findViewById(R.id.btn_space);
		mLlWriteNEmo = (LinearLayout) mBottomBar
				.findViewById(R.id.ll_write_keyboard_space);
		mLlEmoBack = (LinearLayout) mBottomBar.findViewById(R.id.ll_emoticon_back);

		// Sticker item
		mLlStickerCS = (LinearLayout) mBottomBar.findViewById(R.id.ll_sticker_customer_service);
		mTbLStickerHeader = (TabLayout) mBottomBar
				.findViewById(R.id.tbl_sticker_header);
		mVpStickerPager = (ViewPager) mBottomBar
				.findViewById(R.id.vp_sticker_pager);

		// Attachment panel
		mLlAttachPanel = (LinearLayout) mBottomBar
				.findViewById(R.id.ll_attach_panel);
		// Quote
		mLlQuoteAttach = (LinearLayout) mBottomBar
				.findViewById(R.id.ll_quote_attach);
		mTvQuoteName = (TextView) mBottomBar.findViewById(R.id.tv_quote_name);
		mTvQuote = (CustomTextView) mBottomBar.findViewById(R.id.tv_quote);
		mIbCancelQuote = (ImageButton) mBottomBar
				.findViewById(R.id.ib_cancel_quote);
		mIvQuotedIcon = (ImageView) mBottomBar.findViewById(R.id.iv_quoted_icon);
		// Sticker
		mRlStickerAttach = (RelativeLayout) mBottomBar
				.findViewById(R.id.rl_sticker_attach);
		mIvAttachedSticker = (ImageView) mBottomBar
				.findViewById(R.id.iv_attached_sticker);
		mIbCancelSticker = (ImageButton) mBottomBar
				.findViewById(R.id.ib_cancel_sticker);
		// Photo
		mRlPhotoAttach = (RelativeLayout) mBottomBar
				.findViewById(R.id.rl_photo_attach);
		mIvAttachedImage = (ImageView) mBottomBar
				.findViewById(R.id.iv_attached_image);
		mIbCancelPhoto = (ImageButton) mBottomBar
				.findViewById(R.id.ib_cancel_photo);
		mTvImageName = (TextView) mBottomBar.findViewById(R.id.tv_image_name);
		// Video
		mRlVideoAttach = (RelativeLayout) mBottomBar
				.findViewById(R.id.rl_video_attach);
		mVvAttachVideo = (VideoView) mBottomBar.findViewById(R.id.vv_attach_video);
		mIbCancelVideo = (ImageButton) mBottomBar
				.findViewById(R.id.ib_cancel_video);
		mTvVideoName = (TextView) mBottomBar.findViewById(R.id.tv_video_name);
		// File
		mLlFileAttach = (LinearLayout) mBottomBar
				.findViewById(R.id.ll_file_attach);
		mIvFileAttachedImage = (ImageView) mBottomBar
				.findViewById(R.id.iv_file_attached_thumb);
		mTvFileName = (TextView) mBottomBar.findViewById(R.id.tv_file_name);
		mTvFileSize = (TextView) mBottomBar.findViewById(R.id.tv_file_size);
		mIbCancelFile = (ImageButton) mBottomBar
				.findViewById(R.id.ib_cancel_file);
		mPbImgLoading = (ProgressBar) mBottomBar.findViewById(R.id.pb_img_loading);
		// Voice player
		mRlAttachVoice = (RelativeLayout) mBottomBar
				.findViewById(R.id.rl_voice_player);
		mIbVoicePlayer = (ImageButton) mBottomBar
				.findViewById(R.id.ib_voice_play);
		mTvDuration = (TextView) mBottomBar.findViewById(R.id.tv_voice_time);
		mSbPlayback = (SeekBar) mBottomBar.findViewById(R.id.sb_playback);
		mIbCancelVoice = (ImageButton) mBottomBar
				.findViewById(R.id.ib_cancel_voice);

		// -----------------------------------------------------------------
		setNewLayout(false);

		// -----------------------------------------------------------------
		// Set listener
		mIbAttach.setOnClickListener(this);
		mIbEmoji.setOnClickListener(this);
		mIbEmoji2.setOnClickListener(this);
		mEtMessage.setOnClickListener(this);
		mIbSend.setOnClickListener(this);
		mIbDeleteEmoji.setOnClickListener(this);
		mIbStickerStore.setOnClickListener(this);
		mIbShowSticker.setOnClickListener(this);
		mIbShowEmoji.setOnClickListener(this);
		mBtnSpace.setOnClickListener(this);

		mBtnKeyboard1.setOnClickListener(this);
		mBtnKeyboard2.setOnClickListener(this);

		mIbCancelQuote.setOnClickListener(this);
		mIbCancelFile.setOnClickListener(this);
		mIbCancelPhoto.setOnClickListener(this);
		mIbCancelVideo.setOnClickListener(this);
		mIbVoicePlayer.setOnClickListener(this);
		mIbCancelVoice.setOnClickListener(this);
		mIbCancelSticker.setOnClickListener(this);

		// onTouch only scales the button and returns false, so the click listener still fires.
		mIbAttach.setOnTouchListener(this);
		mIbEmoji.setOnTouchListener(this);
		mIbSend.setOnTouchListener(this);
		mIbDeleteEmoji.setOnTouchListener(this);
		mIbStickerStore.setOnTouchListener(this);
		mIbShowSticker.setOnTouchListener(this);
		mIbShowEmoji.setOnTouchListener(this);
		mIbCancelQuote.setOnTouchListener(this);
		mIbCancelFile.setOnTouchListener(this);
		mIbCancelPhoto.setOnTouchListener(this);
		mIbCancelVideo.setOnTouchListener(this);
		mIbVoicePlayer.setOnTouchListener(this);
		mIbCancelVoice.setOnTouchListener(this);
		mIbCancelSticker.setOnTouchListener(this);

		mAudioPlayer = new AlbusAudioPlayer();
		mIbSend.setEnabled(true);
		mHeadAdapter = new EmoticonHeaderListAdapter(
				mContext,
				BottomBarUtil.getHeaderEmoticonIconOff(mContext),
				BottomBarUtil.getHeaderEmoticonIconOn(mContext), this);

		// Set focus change listener
		
		mEtMessage.setOnFocusChangeListener(new EditTextFocusListener(this));

		mEtMessage.addTextChangedListener(new MessageTextWatcher(this));

		mEtMessage.setOnKeyboardEvent(new BackKeyListener(this));

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);

		// With the "use_enter_key_as_send" preference on, the field becomes a single-line text
		// input whose IME action is Send, and both the editor-action and Enter-key listeners are
		// attached. With it off, Enter keeps its default behaviour.
		if (prefs != null) {
			boolean useEnterAsSend = prefs.getBoolean("use_enter_key_as_send",
					false);
			Log.d(TAG, "... useEnterAsSend:" + useEnterAsSend);
			if (useEnterAsSend) {
				mEtMessage.setImeOptions(EditorInfo.IME_ACTION_SEND);
				mEtMessage.setInputType(InputType.TYPE_CLASS_TEXT);
				mEtMessage
						.setOnEditorActionListener(new EditorActionListener(this));

				mEtMessage.setOnKeyListener(new EnterKeyListener(this));
			}
		}
		setEmoticonPanelHeight();

		// Memory cache sized at one eighth of Utils.getMaxMemory(), for example 32 when it returns
		// 256, in whatever unit that method uses. Disk caching is on.
		final ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("");
		final int memCacheSize = Utils.getMaxMemory() / 8;
		cacheParams.memCacheSize = memCacheSize;
		cacheParams.diskCacheEnabled = true;

		mImageCache = ImageCache.findOrCreateCache((FragmentActivity) mContext,
				cacheParams);

		mThumbnailLoader = new ThumbnailLoader(mContext);
		mThumbnailLoader.setImageCache(mImageCache);

		mStickerPathLoader = new StickerPathLoader(mContext);
		mStickerPathLoader.setImageCache(mImageCache);

		mStickerResourceLoader = new StickerResourceLoader(mContext);
		mStickerResourceLoader.setImageCache(mImageCache);
	}

	/**
	 * Records one tap on an emoticon in the recent list and refreshes the recents page. The stored
	 * JSON is parsed into a queue ordered by RecentEmotComparator. Any entry with the same text is
	 * merged into the new item, whose use count becomes that entry's count plus one. The new item
	 * is then written back together with at most MAX_RECENT_EMOT - 1 of the remaining entries,
	 * taken in comparator order.
	 */
	private void addToRecentEmot(String emotText, String emotResource) {
		SharedPreferences pref = this.getContext().getSharedPreferences(
				"lastpanel_mode", Context.MODE_PRIVATE);

		String strEmotItems = pref.getString(KEY_RECENT_EMOT, "[]");
		Log.d(TAG, "quillrecent awal = " + strEmotItems);

		PriorityQueue<RecentEmotItem> PQEmotsBeforeInsert = convertJsonToPQ(strEmotItems);

		// Counter value for the new item; it defaults to 0 on first use.
		long getLast = pref.getLong(KEY_LAST_COUNTER_EMOT, 0);

		RecentEmotItem itemBeingInserting = new RecentEmotItem(emotText,
				emotResource, 1, getLast);

		// Stored at once, so the next insert reads a larger value.
		pref.edit().putLong(KEY_LAST_COUNTER_EMOT, getLast + 1).commit();

		Comparator<RecentEmotItem> comperator = new RecentEmotComparator();
		PriorityQueue<RecentEmotItem> PQEmots = new PriorityQueue<RecentEmotItem>(
				MAX_RECENT_EMOT, comperator);

		if (PQEmotsBeforeInsert.isEmpty()) {
			PQEmots.add(itemBeingInserting);
		} else {

			Comparator<RecentEmotItem> comp = new RecentEmotComparator();
			PriorityQueue<RecentEmotItem> PQEmots2 = new PriorityQueue<RecentEmotItem>(
					MAX_RECENT_EMOT, comp);

			// an already used emoticon is merged into the new entry
			while (!PQEmotsBeforeInsert.isEmpty()) {
				RecentEmotItem temp = PQEmotsBeforeInsert.poll();
				if (temp.emotText.equals(itemBeingInserting.emotText)) {
					itemBeingInserting.freqUsed = temp.freqUsed + 1;
				} else {
					PQEmots2.add(temp);
				}
			}

			PQEmots.add(itemBeingInserting);
			// The new item counts as one, so at most 39 older entries follow. Example: 40 stored
			// entries with no match all land in PQEmots2, and the one the comparator would yield
			// last is dropped. If one entry matched, only 39 remain and all of them are kept.
			int counter = 1;
			while (!PQEmots2.isEmpty() && counter <= MAX_RECENT_EMOT - 1) {
				counter++;
				PQEmots.add(PQEmots2.poll());
			}
		}

		// Serialising drains PQEmots and leaves it empty.
		String strRet = convertPQToJson(PQEmots);
		Log.d(TAG, "quillrecent = " + strRet);
		pref.edit().putString(KEY_RECENT_EMOT, strRet).commit();

		// setEmoticon rebuilds page 0 from the stored JSON and moves the pager back to the saved
		// tab.
		setEmoticon();
	}

	/**
	 * An open emoticon panel becomes the sticker panel; any other state becomes the emoticon
	 * panel. onKeyboardEmoShowState runs before the flags change, so it still sees the previous
	 * state. The sticker button appears only in ChatGroupConvActivity outside broadcast, and on the comment page.
	 */
	private void changeBtnEmotImg() {
		// Emoticon to sticker: the header resets to tab 1, the emoticon footer and delete key
		// hide, and the store and back-to-emoticon buttons show.
		if (mIsEmotPanelOpen) {
			onKeyboardEmoShowState(false);
			mHeadAdapter.setHeaderActive(1);
			mIbEmoji.setImageResource(R.drawable.ic_plus);
			mIsEmotPanelOpen = false;
			mIsStickerPanelOpen = true;
			mLlEmojiFooter.setVisibility(GONE);
			mIbDeleteEmoji.setVisibility(GONE);

			mIbShowSticker.setVisibility(GONE);

			mIbStickerStore.setVisibility(VISIBLE);
			mIbShowEmoji.setVisibility(VISIBLE);
		} else {
			onKeyboardEmoShowState(true);
			mIsEmotPanelOpen = true;
			mIsStickerPanelOpen = false;
			mIbEmoji.setImageResource(R.drawable.ic_plus);
			mIbDeleteEmoji.setVisibility(VISIBLE);
			mIbStickerStore.setVisibility(GONE);
			// && binds tighter than ||, so the sticker button shows in ChatGroupConvActivity when
			// not broadcasting, and on the comment page in any case.
			if (mContext instanceof ChatGroupConvActivity && !mIsBroadcast || mViewMode == COMMENT_VIEW) {
				mIbShowSticker.setVisibility(VISIBLE);
			} else {
				mIbShowSticker.setVisibility(GONE);
			}
			mIbShowEmoji.setVisibility(GONE);
		}
	}

	/**
	 * Abandons a voice recording: stops the recorder, lets the screen sleep again, deletes the
	 * recorded file and cancels the countdown, then dismisses the dialog. An IllegalStateException
	 * from the recorder sets it to null and skips the remaining steps inside the try, but the
	 * dialog is still dismissed. mDialog must be non-null here.
	 */
	final void closeDialogBroacast() {
		try {
			if (mAudioRecorder != null) {
				mAudioRecorder.stop();
			}
			Log.d(TAG, ".. Voice closeDialogBroacast:" + mDialog);
			mDialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			if (mAudioRecorder != null && mAudioRecorder.getAudioPath() != null) {
				File recordered = new File(mAudioRecorder.getAudioPath());
				if (recordered.exists()) {
					if (recordered.delete()) {
						Log.d(TAG, "Delete recordered:"
								+ mAudioRecorder.getAudioPath());
					}
				}
				if (mCdTimer != null) {
					mCdTimer.cancel();
				}
			}
		} catch (IllegalStateException isE) {
			mAudioRecorder = null;
			isE.printStackTrace();
		}
		dismissDialog();
	}

	/**
	 * Runs when the text field takes over. If either panel is open, it is hidden at once without
	 * animation, both flags are cleared, the emoji icon is restored and the animation listener is
	 * told the panel is down. The keyboard is recorded as current in every case.
	 */
	final void closeEmoIfKeyboardOpen() {
		if (mIsEmotPanelOpen || mIsStickerPanelOpen) {
			mRlPanelEmoji.setVisibility(GONE);
			mIsEmotPanelOpen = false;
			mIsStickerPanelOpen = false;
			changeEmojiIconBasedOnPrev();
			emojiPanelAnimation.onPanelDownFinished();
		}
		currentPanelAndKeyboard = CURRENT_IS_KEYBOARD;
		mIsKeyoboardOpen = true;
	}

	/**
	 * Parses the recent-emoticon JSON (keys t for text, r for resource name, f for use count, l
	 * for counter) into a queue ordered by RecentEmotComparator. "[]" gives an empty queue. On a
	 * JSON error, the entries read before the bad one are kept and the rest are dropped.
	 */
	public static PriorityQueue convertJsonToPQ(String jstr) {

		Comparator<RecentEmotItem> comperator = new RecentEmotComparator();
		PriorityQueue QueueFromJson = new PriorityQueue<RecentEmotItem>(
				MAX_RECENT_EMOT, comperator);

		try {
			JSONArray json = new JSONArray(jstr);

			for (int i = 0; i < json.length(); i++) {
				JSONObject object = json.getJSONObject(i);
				QueueFromJson.add(new RecentEmotItem(object.getString("t"),
						object.getString("r"), object.getInt("f"), object
								.getLong("l")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return QueueFromJson;
	}

	/**
	 * Sticker counterpart of convertJsonToPQ, ordered by RecentStickerComparator. Keys st, sn, rc,
	 * tk, sl and nm feed the RecentStickerItem constructor in the order addToRecentSticker passes
	 * sticker id, send id, receive id, token, link and id number, followed by f and l.
	 */
	public static PriorityQueue convertJsonToPQSticker(String jstr) {

		Comparator<RecentStickerItem> comperator = new RecentStickerComparator();
		PriorityQueue QueueFromJson = new PriorityQueue<RecentStickerItem>(
				MAX_RECENT_EMOT, comperator);

		try {
			JSONArray json = new JSONArray(jstr);

			for (int i = 0; i < json.length(); i++) {
				JSONObject object = json.getJSONObject(i);
				QueueFromJson.add(new RecentStickerItem(object
						.getString("st"), object.getString("sn"), object
						.getString("rc"), object.getString("tk"), object
						.getString("sl"), object.getString("nm"), object
						.getInt("f"), object.getLong("l")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return QueueFromJson;
	}

	/**
	 * Counts installed packages whose id is none of tirtaStickerId, agniStickerId and
	 * back2SchoolStickerId. For example, five installed packages including the agniStickerId one
	 * give 4. mInstalledSticker must be non-null, and the result is only logged.
	 */
	private int countIncrement() {
		int retVal = 0;
		for (int i = 0; i < mInstalledSticker.size(); i++) {
			String stickerId = ((StickerStoreItem) mInstalledSticker.get(i))
					.getStickerId();
			if (stickerId.equals(tirtaStickerId)) {

			} else if (stickerId.equals(agniStickerId)) {
			} else if (stickerId.equals(back2SchoolStickerId)) {
			} else
				retVal++;
		}
		return retVal;
	}

	/**
	 * Dismisses only while mIsDialogShown is set, then clears it. Attach methods call this first,
	 * so the setAttachDialog toggle that follows opens the preview strip.
	 */
	final void dismissDialog() {
		if (mIsDialogShown && null != mDialog) {
			mDialog.dismiss();
			mIsDialogShown = false;
		}
	}

	/**
	 * Requests the built-in sticker packages with a listener bound to this bar. The builder
	 * argument is not read.
	 */
	private void getAllStickerPackage(StringBuilder sb) {
		BraderaSticker.getAllStickerPackage(new StickerPackageListener(this));
	}

	/**
	 * Resolves a drawable name to its R.drawable id by reflection, and returns 0 with a log entry
	 * when no such field exists. Recent lists store names rather than ids, so entries resolve
	 * against the current build's R class.
	 */
	private static int getDrawableId(String str) {
		int drawableId = 0;

		try {
			Field myFieldResult = R.drawable.class.getField(str);
			drawableId = myFieldResult.getInt(null);
		} catch (Exception e) {
			Log.e("MyTag", "Failure to get drawable id.", e);
		}
		return drawableId;
	}

	/**
	 * Create a file Uri for saving an image or video
	 */
	private Uri getOutputMediaFileUri(int type) {
		File mediaFile = getOutputMediaFile(type);
		// A null file (folder not created, or a non-image type) yields a null Uri, which onClick
		// treats as nothing to do.
		return mediaFile == null ? null : Uri.fromFile(mediaFile);
	}

	/** Create a File for saving an image */
	private File getOutputMediaFile(int type) {
		// Chat and group modes save into their own StorageDir image folders; other modes use a
		// fixed folder on external storage.
		String baseDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/Bradera/Captured/";

		if (mViewMode == CHAT_VIEW) {
			baseDir = StorageDir.getPrivateChatDir(StorageDir.MEDIA_TYPE_IMAGE);
		} else if (mViewMode == GROUP_VIEW)
			baseDir = StorageDir.getGroupChatDir(StorageDir.MEDIA_TYPE_IMAGE);

		File mediaStorageDir = new File(baseDir);

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			// A failed mkdirs returns null, so no capture Uri is produced.
			if (!mediaStorageDir.mkdirs()) {
				Log.d(TAG, "failed to create directory");
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());

		// Names use the yyyyMMdd_HHmmss pattern, so two captures within the same second get the
		// same name.
		File mediaFile = null;
		if (type == MEDIA_TYPE_IMAGE) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");
		} else {
			return null;
		}

		return mediaFile;
	}

	/**
	 * Builds the emoticon pager from mListEmo, so readEmoticons must run first. It binds the tab
	 * strip to the pager, giving one tab per page, and registers a page listener that receives the
	 * panel preferences.
	 */
	private void initTabEmoticon() {
		SharedPreferences pref = this.getContext().getSharedPreferences(
				"lastpanel_mode", Context.MODE_PRIVATE);
		mEmoticonAdapter = new EmoticonsPagerAdapter(mContext, mListEmo, this);
		mVpEmojiPager.setAdapter(mEmoticonAdapter);
		mTbLEmojiHeader.setupWithViewPager(mVpEmojiPager);

		mVpEmojiPager
				.setOnPageChangeListener(new EmoPageChangeListener(this, pref));
	}

	/**
	 * if video still playing when the send video button is clicked
	 */
	private void isVideoPlay() {
		if (mVvAttachVideo.isPlaying()) {
			mVvAttachVideo.stopPlayback();
			mVvAttachVideo.setVisibility(GONE);
		}
	}

	/**
	 * Deletes one character before the cursor by sending a synthetic DEL key-down (action 0) to
	 * whichever field is active. The soft-keyboard flag makes the field handle it like a typed
	 * backspace.
	 */
	private void onBackSpaceClicked() {
		KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0,
				0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
		if (mIsSecondEmoActive)
			mEtMessage2.dispatchKeyEvent(event);
		else
			mEtMessage.dispatchKeyEvent(event);
	}

	/**
	 * Loads the emoticon lists and assembles mListEmo, with an empty list at index 0 that
	 * setEmoticon later fills with the recents.
	 */
	private void readEmoticons() {
		mEmoticons = BottomBarUtil.getEmoticon(mContext);

		mEmojiCity = BottomBarUtil.getEmoticonCity(mContext);
		mEmojiNature = BottomBarUtil.getEmoticonNature(mContext);
		mEmojiSmile = BottomBarUtil.getEmoticonSmile(mContext);
		mEmojiSymbol = BottomBarUtil.getEmoticonSymbol(mContext);

		mListEmo = new ArrayList<List>();
		mListEmo.add(new ArrayList<Integer>());
		mListEmo.add(mEmoticons);
		mListEmo.add(mEmojiSmile);
		mListEmo.add(mEmojiNature);
		mListEmo.add(mEmojiCity);
		mListEmo.add(mEmojiSymbol);
	}

	/**
	 * Starts a new recording named after filename (callers pass mUserId) for the current view
	 * mode. The countdown runs 300000 ms and ticks every 1000 ms, i.e. 300 ticks over five
	 * minutes. Returns the recorder's output path, or null when start throws; in that case the
	 * recorder is dropped and the dialog dismissed.
	 */
	private String record(View view, final String filename) {
		String path = null;
		Log.d(TAG, "voice ID identity = " + filename);
		mAudioRecorder = null;
		mAudioRecorder = new AlbusAudioRecorder(filename, mViewMode);
		mAudioRecorder
				.setOnAlbusAudioRecorderAction(new AudioRecorderActionListener(this,
						view));

		mCdTimer = null;
		mCdTimer = new RecordingCountDownTimer(this, 300000, 1000); // 5 mins

		try {
			if (mAudioRecorder != null) {
				mAudioRecorder.start(mCdTimer);
				path = mAudioRecorder.getAudioPath();

			}
		} catch (IOException | RuntimeException e) {
			mAudioRecorder = null;
			dismissDialog();
		}
		return path;
	}

	/**
	 * Rebuilds the sticker pager from mInstalledSticker; the adapter's last flag is true when the
	 * list is null. It binds the tab strip, gives the first four tabs fixed icons and later tabs a
	 * grey placeholder, and returns to the last saved sticker tab (default 1). mFm must be set
	 * beforehand.
	 */
	private void refreshPanelSticker() {

		if (mInstalledSticker != null) {
			Log.d(TAG, "quill investigate installed = " + mInstalledSticker.size());
			Log.d(TAG, "quill investigate installed2 = " + countIncrement());
		}

		if (mInstalledSticker == null) {
			stickerPanelAdapter = new StickerPagerAdapter(mFm, mContext,
					mInstalledSticker, attachmentClickListener,
					mStickerPathLoader, true);
		} else {
			stickerPanelAdapter = new StickerPagerAdapter(mFm, mContext,
					mInstalledSticker, attachmentClickListener,
					mStickerPathLoader, false);
		}
		stickerPanelAdapter.notifyDataSetChanged();
		mVpStickerPager.setAdapter(stickerPanelAdapter);

		SharedPreferences pref = this.getContext().getSharedPreferences(
				"lastpanel_mode", Context.MODE_PRIVATE);

		mVpStickerPager
				.addOnPageChangeListener(new StickerPageChangeListener(this, pref));
		mVpStickerPager.invalidate();
		mTbLStickerHeader.setupWithViewPager(mVpStickerPager);
		// Tabs 0 to 3 are the fixed pages; the loop covers pages from
		// StickerPagerAdapter.DEFAULT_COUNT onward.
		setCustomViewTab(0, R.drawable.ic_chipmunk_fireworks);
		setCustomViewTab(1, R.drawable.ic_hurry);
		setCustomViewTab(2, R.drawable.ic_hurry_fat_woman_soft);
		setCustomViewTab(3, R.drawable.ic_hurry_fat_woman);
		for (int i = StickerPagerAdapter.DEFAULT_COUNT; i < stickerPanelAdapter.getCount(); i++)
			setCustomViewTab(i, R.drawable.ph_icon_grey);   // each further installed package's tab

		int currentPositionSticker = pref.getInt(KEY_LAST_TAB_STICKER, 1);

		mVpStickerPager.setCurrentItem(currentPositionSticker);
	}

	/**
	 * Hands a finished recording to the host. In broadcast mode, the broadcast listener also gets
	 * a MediaPlayer for it and the voice preview is shown from the same path. Otherwise
	 * onVoiceAttachmentClicked(true, path) is called. The recorder is released afterwards in both
	 * cases.
	 */
	final void sendRecording(String str) {
		mMediaPlayer = MediaPlayer.create(mContext, Uri.parse(str));
		if (mIsBroadcast == true) {
			voiceBroadcastAttach.onVoiceBroadcastAttachmentClicked(true, str,
					mMediaPlayer);
			mAttachPathHelper = str;
			setAttachAudioFile();
		} else
			attachmentClickListener.onVoiceAttachmentClicked(true, str);
		if (mAudioRecorder != null) {
			mAudioRecorder.release();
		}
	}

	/**
	 * Toggles mIsDialogShown and the preview strip together, then sets the send button from the
	 * text: enabled when non-empty, disabled otherwise. Trace for an attach method: dismissDialog
	 * leaves the flag false, this method flips it to true and calls showAttachLayout(true), which
	 * sizes the preview for mCurrentTypeHelper; the caller then re-enables send.
	 */
	private void setAttachDialog() {
		if (mIsDialogShown == true) {
			Log.d(TAG, "dialog show");
			this.mIsDialogShown = false;
			showAttachLayout(false);
		} else {
			Log.d(TAG, "dialog not show");
			this.mIsDialogShown = true;
			showAttachLayout(true);
		}
		if (!mEtMessage.getText().toString().isEmpty()) {
			this.mIbSend.setImageResource(R.drawable.sendmessage_view_other);
			this.mIbSend.setEnabled(true);
		} else {
			this.mIbSend.setImageResource(R.drawable.ic_send_text_pressed);
			this.mIbSend.setEnabled(false);
		}
	}

	/**
	 * Inflates a tab view showing resource and installs it on sticker tab index.
	 * Context.getDrawable exists only from Lollipop, so older versions use setImageResource.
	 */
	private void setCustomViewTab(int index, int resource) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.tab_sticker_layout, null, true);

		ImageView iv = (ImageView) view.findViewById(R.id.iv_sticker_type);

		if (Utils.hasLollipop()) {
			iv.setImageDrawable(mContext.getDrawable(resource));
		} else {
			iv.setImageResource(resource);
		}

		mTbLStickerHeader.getTabAt(index).setCustomView(view);
	}

	/**
	 * Refills the recents page and the emoticon tab icons, then returns to the saved emoticon tab
	 * (default 1). Recent entries come out in RecentEmotComparator order, the same order
	 * keyClickedIndex rebuilds for type 0, so grid positions match. Tab a of 1 or more reads
	 * header_emoticon[a - 1], so the strip may hold at most six tabs. The emoticon adapter from
	 * initTabEmoticon must exist.
	 */
	private void setEmoticon() {

		mLlStickerCS.setVisibility(GONE);

		int currentPositionEmot = 1;
		SharedPreferences pref = this.getContext().getSharedPreferences(
				"lastpanel_mode", Context.MODE_PRIVATE);

		String strEmotItems = pref.getString(KEY_RECENT_EMOT, "[]");

		PriorityQueue<RecentEmotItem> PQEmots = convertJsonToPQ(strEmotItems);

		List recentEmot = new ArrayList();

		int count = 0;
		while (!PQEmots.isEmpty() && count <= MAX_RECENT_EMOT - 1) {
			count++;
			recentEmot.add(getDrawableId(PQEmots.poll().emotResource));
		}
		mEmoticonAdapter.setListEmot(0, recentEmot);
		mEmoticonAdapter.notifyDataSetChanged();

		int resIdRecent = mContext.getResources().getIdentifier("ic_recents",
				"drawable", mContext.getPackageName());
		mTbLEmojiHeader.getTabAt(0).setIcon(resIdRecent);

		for (int a = 1; a < mTbLEmojiHeader.getTabCount(); a++) {
			int resIdEmot = mContext.getResources().getIdentifier(
					header_emoticon[a - 1], "drawable",
					mContext.getPackageName());

			mTbLEmojiHeader.getTabAt(a).setIcon(resIdEmot);
		}

		currentPositionEmot = pref.getInt(KEY_LAST_TAB_EMOT, 1);
		mVpEmojiPager.setCurrentItem(currentPositionEmot);
	}

	/**
	 * This is used to get the height of the emotion panel so it can be used to
	 * push the panel
	 */
	private void setEmoticonPanelHeight() {

		// Registers a global layout listener on the root that receives this bar. The only call
		// here is from the constructor.
		mRlRoot.getViewTreeObserver().addOnGlobalLayoutListener(
				new EmoPanelHeightListener(this));
	}

	/**
	 * This is used to set size of layout that contains video
	 * 
	 * @param reset
	 *            : whether to size the layout to its content
	 */
	private void setMusicLayout(boolean reset) {
		Log.d(TAG, "setVideoLayout:" + reset + " " + mIsEmotPanelOpen + " "
				+ mIsStickerPanelOpen);
		// With no panel open and reset true, the video view shows and the box is sized. Otherwise
		// the box collapses to a text label at wrap-content height.
		if (!mIsEmotPanelOpen && !mIsStickerPanelOpen && reset) {
			mVvAttachVideo.setVisibility(VISIBLE);
			mTvVideoName.setVisibility(GONE);

			MediaMetadataRetriever retriever = new MediaMetadataRetriever();

			// The fixed 10 by 10 dimensions make finalHeight equal mChatSizePxHelper: a square box
			// before the screen-height cap.
			int width = 10;
			int height = 10;

			Log.d(TAG, "Video Size:" + width + " " + height);

			int finalHeight = width != 0 ? height * mChatSizePxHelper / width
					: mChatSizePxHelper;
			int leDip = (int) AlbusUtils.dpFromPx(mContext, finalHeight);
			Log.d(TAG, "Vid size(px):" + finalHeight);

			int tempDis = (int) AlbusUtils.dpFromPx(mContext,
					AlbusUtils.getDisplayHeight(mContext));
			int dis = tempDis - 104 - 8;
			Log.d(TAG, "size NOW(dp):" + leDip + " " + dis);
			if (leDip > dis) {
				int shouldBe = (int) AlbusUtils.dpFromPx(mContext, 280);
				int minus = (int) AlbusUtils.pxFromDp(mContext, shouldBe);
				int resultHeight = finalHeight - minus;
				mRlVideoAttach
						.setLayoutParams(new LinearLayout.LayoutParams(
								mChatSizePxHelper, resultHeight));
			} else {
				mRlVideoAttach.setLayoutParams(new LinearLayout.LayoutParams(
						mChatSizePxHelper, finalHeight));
			}

		} else {
			mVvAttachVideo.setVisibility(GONE);
			mTvVideoName.setVisibility(VISIBLE);
			mTvVideoName.setText(mContext.getResources().getString(
					R.string.txt_chat_video));
			mRlVideoAttach.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Sets the write-area width from the screen width in dp. With reset true, the attach button
	 * hides, the width is screen minus 64 and the write bar gets 16 dp of left padding. With reset
	 * false, the button shows and the width is screen minus 96. On a 360 dp screen that is 296 dp
	 * versus 264 dp. The pending preview is then resized, so mCurrentTypeHelper must already be
	 * set.
	 */
	private void setNewLayout(boolean reset) {
		float wi = AlbusUtils.dpFromPx(mContext,
				AlbusUtils.getDisplayWidth(mContext));
		float finalWidth = 0;
		if (reset) {
			mIbAttach.setVisibility(GONE);
			finalWidth = wi - 64;
			int dip = (int) AlbusUtils.pxFromDp(mContext, 16);
			mLlWriteBar.setPadding(dip, 0, 0, 0);
		} else {
			mIbAttach.setVisibility(VISIBLE);
			finalWidth = wi - 96;
			int b = (int) AlbusUtils.pxFromDp(mContext, 16);
			mLlWriteBar.setPadding(0, 0, 0, 0);
		}
		mChatSizePxHelper = (int) AlbusUtils.pxFromDp(mContext, finalWidth);
		Log.d(TAG, "New layout width(px):" + mChatSizePxHelper);
		mLlAttachWriteEmo.setLayoutParams(new LinearLayout.LayoutParams(
				mChatSizePxHelper, LayoutParams.WRAP_CONTENT));

		if (mCurrentTypeHelper == 2) {
			setPhotoLayout(true);
		} else if (mCurrentTypeHelper == 3) {
			setVideoLayout(true);
		} else if (mCurrentTypeHelper == 8) {
			setMusicLayout(true);
		} else if (mCurrentTypeHelper == 9) {
			setStickerLayout(true);
		}
	}

	/**
	 * This is used to set size of layout that contains image
	 * 
	 * @param reset
	 *            : whether to size the layout to the image
	 */
	private void setPhotoLayout(boolean reset) {
		Log.d(TAG, "setPhotoLayout:" + reset + " " + mIsEmotPanelOpen + " "
				+ mIsStickerPanelOpen);
		if (!mIsEmotPanelOpen && !mIsStickerPanelOpen && reset) {
			mIvAttachedImage.setVisibility(VISIBLE);
			mTvImageName.setVisibility(GONE);
			// Decodes only the bounds of mAttachPathHelper, not the pixels. An unreadable file
			// gives width 0, and the method returns with the previous layout kept.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(mAttachPathHelper, options);
			int width = options.outWidth;
			int height = options.outHeight;

			if (width == 0)
				return;

			// Keeps the aspect ratio at the write width. A 600 x 1200 image with mChatSizePxHelper
			// 900 gives 1200 * 900 / 600 = 1800 px. The multiplication comes first, so integer
			// truncation happens once.
			int finalHeight = height * mChatSizePxHelper / width;
			int leDip = (int) AlbusUtils.dpFromPx(mContext, finalHeight);
			Log.d(TAG, "Pic size(px):" + finalHeight);

			int tempDis = (int) AlbusUtils.dpFromPx(mContext,
					AlbusUtils.getDisplayHeight(mContext));
			// Available height is the screen height in dp minus 104 and 8. A preview taller than
			// that in dp is shortened by 280, run through dpFromPx and back through pxFromDp with
			// truncation to int at each step.
			int dis = tempDis - 104 - 8;
			Log.d(TAG, "size NOW(dp):" + leDip + " " + dis);
			if (leDip > dis) {
				int shouldBe = (int) AlbusUtils.dpFromPx(mContext, 280);
				int minus = (int) AlbusUtils.pxFromDp(mContext, shouldBe);
				int resultHeight = finalHeight - minus;
				mRlPhotoAttach.setLayoutParams(new LinearLayout.LayoutParams(
						mChatSizePxHelper, resultHeight));
			} else {
				mRlPhotoAttach.setLayoutParams(new LinearLayout.LayoutParams(
						mChatSizePxHelper, finalHeight));
			}
		} else {
			// With a panel open or reset false, the image is replaced by a text label and the box
			// wraps its content.
			mIvAttachedImage.setVisibility(GONE);
			mTvImageName.setVisibility(VISIBLE);
			mTvImageName.setText(mContext.getResources().getString(
					R.string.txt_chat_image));

			mRlPhotoAttach.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Single entry point for sticker panel refreshes from showSticker and addToRecentSticker.
	 */
	private void setSticker() {
		refreshPanelSticker();
	}

	/**
	 * Unlike setPhotoLayout, this shows the sticker whatever the panel flags or reset are. When
	 * the file cannot be decoded (width 0), the layout is left as it is.
	 */
	private void setStickerLayout(boolean reset) {
		Log.d(TAG, "setStickerLayout:" + reset + " " + mIsEmotPanelOpen + " "
				+ mIsStickerPanelOpen);
		mIvAttachedSticker.setVisibility(VISIBLE);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mAttachPathHelper, options);
		int width = options.outWidth;
		int height = options.outHeight;

		if (width == 0) {

		} else {
			int finalHeight = height * mChatSizePxHelper / width;
			int leDip = (int) AlbusUtils.dpFromPx(mContext, finalHeight);
			Log.d(TAG, "Pic size(px):" + finalHeight);

			int tempDis = (int) AlbusUtils.dpFromPx(mContext,
					AlbusUtils.getDisplayHeight(mContext));
			int dis = tempDis - 104 - 8;
			Log.d(TAG, "size NOW(dp):" + leDip + " " + dis);
			if (leDip > dis) {
				int shouldBe = (int) AlbusUtils.dpFromPx(mContext, 280);
				int minus = (int) AlbusUtils.pxFromDp(mContext, shouldBe);
				int resultHeight = finalHeight - minus;
				mRlStickerAttach
						.setLayoutParams(new LinearLayout.LayoutParams(
								mChatSizePxHelper, resultHeight));
			} else {
				mRlStickerAttach.setLayoutParams(new LinearLayout.LayoutParams(
						mChatSizePxHelper, finalHeight));
			}
		}
	}

	/**
	 * This is used to set size of layout that contains video
	 * 
	 * @param reset
	 *            : whether to size the layout to the video
	 */
	private void setVideoLayout(boolean reset) {
		Log.d(TAG, "setVideoLayout:" + reset + " " + mIsEmotPanelOpen + " "
				+ mIsStickerPanelOpen);
		if (!mIsEmotPanelOpen && !mIsStickerPanelOpen && reset) {
			mVvAttachVideo.setVisibility(VISIBLE);
			mTvVideoName.setVisibility(GONE);

			// Reads one frame to learn the video's pixel size. The frame is recycled right after
			// its dimensions are taken, and the retriever is released.
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource(mAttachPathHelper);
			Bitmap frame = retriever.getFrameAtTime();

			int height = frame.getHeight();
			int width = frame.getWidth();
			try { retriever.release(); } catch (java.io.IOException e) { Log.e(TAG, "release: " + e); }
			frame.recycle();

			Log.d(TAG, "Video Size:" + height + " " + width);

			// A zero width skips sizing. Otherwise the same ratio and screen-height cap as in
			// setPhotoLayout apply.
			if (width != 0) {
				int finalHeight = height * mChatSizePxHelper / width;
				int leDip = (int) AlbusUtils.dpFromPx(mContext, finalHeight);
				Log.d(TAG, "Vid size(px):" + finalHeight);

				int tempDis = (int) AlbusUtils.dpFromPx(mContext,
						AlbusUtils.getDisplayHeight(mContext));
				int dis = tempDis - 104 - 8;
				Log.d(TAG, "size NOW(dp):" + leDip + " " + dis);
				if (leDip > dis) {
					int shouldBe = (int) AlbusUtils.dpFromPx(mContext, 280);
					int minus = (int) AlbusUtils.pxFromDp(mContext, shouldBe);
					int resultHeight = finalHeight - minus;
					mRlVideoAttach
							.setLayoutParams(new LinearLayout.LayoutParams(
									mChatSizePxHelper, resultHeight));
				} else {
					mRlVideoAttach.setLayoutParams(new LinearLayout.LayoutParams(
							mChatSizePxHelper, finalHeight));
				}
			}

		} else {
			mVvAttachVideo.setVisibility(GONE);
			mTvVideoName.setVisibility(VISIBLE);
			mTvVideoName.setText(mContext.getResources().getString(
					R.string.txt_chat_video));
			mRlVideoAttach.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Showing: the strip appears, and an open sticker panel is first switched to the emoticon view
	 * (changeBtnEmotImg flips it because the emoticon flag is false). The write area then narrows
	 * and the attach button hides. Hiding: every preview hides, the type returns to 1, the path is
	 * cleared, the attach button returns, and the host's onCancelAttachmentClicked runs if a
	 * listener is set.
	 */
	private void showAttachLayout(boolean show) {
		Log.d(TAG, "in showAttachLayout " + Boolean.toString(show));
		if (show) {
			mLlAttachPanel.setVisibility(VISIBLE);
			if (mIsStickerPanelOpen) {
				mTbLEmojiHeader.setVisibility(VISIBLE);
				mVpEmojiPager.setVisibility(VISIBLE);
				mIbDeleteEmoji.setVisibility(VISIBLE);
				mIbStickerStore.setVisibility(GONE);
				if (mContext instanceof ChatGroupConvActivity) {
					mIbShowSticker.setVisibility(VISIBLE);
				} else {
					mIbShowSticker.setVisibility(GONE);
				}
				mIbShowEmoji.setVisibility(GONE);
				mTbLStickerHeader.setVisibility(GONE);
				mVpStickerPager.setVisibility(GONE);
				setEmoticon();
				changeBtnEmotImg();
			}
			setNewLayout(true);
		} else {
			mLlAttachPanel.setVisibility(GONE);
			mLlQuoteAttach.setVisibility(GONE);
			mLlFileAttach.setVisibility(GONE);
			mRlPhotoAttach.setVisibility(GONE);
			mRlStickerAttach.setVisibility(GONE);
			mRlVideoAttach.setVisibility(GONE);
			mRlAttachVoice.setVisibility(GONE);
			mCurrentTypeHelper = 1;
			mAttachPathHelper = "";
			setNewLayout(false);
			if (attachmentClickListener != null) {
				attachmentClickListener.onCancelAttachmentClicked();
			}
		}
	}

	/**
	 * mDialog must already be built. Marking it shown lets dismissDialog close it later.
	 */
	private void showDialog() {
		mDialog.show();
		mIsDialogShown = true;
	}

	/**
	 * Runs for the show-emoticon button and loads the emoticon pages on first use. With the
	 * outside field inactive, there are three cases. An open emoticon panel switches to stickers
	 * where the screen allows them. An open sticker panel switches to emoticons. Otherwise
	 * showHideEmotPanel toggles, which opens emoticons from closed or closes an emoticon panel
	 * where stickers are not allowed. With the outside field active, it goes to the emoticon view
	 * through changeBtnEmotImg.
	 */
	private void showHideEmoPanelOnClick() {
		mHeadAdapter.setHeaderActive(1);
		if (mFirstOpen) {
			readEmoticons();
			initTabEmoticon();
			mFirstOpen = false;
		}

		if (mIsSecondEmoActive != true) {
			if (mIsEditProfileStatus == false && mIsBroadcast == false
					&& mIsStickerPanelOpen == false
					&& mIsEmotPanelOpen == true
					&& mIsTextOnlyMode == false
					&& !(mContext instanceof ProfileActivity)
					&& !(mContext instanceof ProfileFriendActivity)) {
				showSticker();
				Log.d(TAG, "quillnewpanel 1");
			} else {
				if (mIsStickerPanelOpen == true && mIsEmotPanelOpen == false) {
					Log.d(TAG, "quillnewpanel 2");
					mTbLEmojiHeader.setVisibility(VISIBLE);
					mVpEmojiPager.setVisibility(VISIBLE);
					mIbDeleteEmoji.setVisibility(VISIBLE);
					mIbStickerStore.setVisibility(GONE);
					if (mContext instanceof ChatGroupConvActivity) {
						mIbShowSticker.setVisibility(VISIBLE);
					} else {
						mIbShowSticker.setVisibility(GONE);
					}
					mIbShowEmoji.setVisibility(GONE);
					mTbLStickerHeader.setVisibility(GONE);
					mVpStickerPager.setVisibility(GONE);
					setEmoticon();
					changeBtnEmotImg();

				} else {
					Log.d(TAG, "quillnewpanel 3");
					mTbLEmojiHeader.setVisibility(VISIBLE);
					mVpEmojiPager.setVisibility(VISIBLE);
					mIbDeleteEmoji.setVisibility(VISIBLE);
					mIbStickerStore.setVisibility(GONE);
					if (mContext instanceof ChatGroupConvActivity) {
						mIbShowSticker.setVisibility(VISIBLE);
					} else {
						mIbShowSticker.setVisibility(GONE);
					}
					mIbShowEmoji.setVisibility(GONE);
					mTbLStickerHeader.setVisibility(GONE);
					mVpStickerPager.setVisibility(GONE);
					setEmoticon();
					showHideEmotPanel();
				}
			}
			// The first pass through here shows the sticker hint and records that it was shown;
			// later passes hide it.
			if (mLlStickerNotif != null) {
				if (!mIsAlreadyTrySticker) {
					mLlStickerNotif.setVisibility(VISIBLE);
					mIsAlreadyTrySticker = true;
				} else {
					mLlStickerNotif.setVisibility(GONE);
				}
			}
		} else {
			Log.d(TAG, "quillnewpanel 4");
			mTbLEmojiHeader.setVisibility(VISIBLE);
			mVpEmojiPager.setVisibility(VISIBLE);
			mIbDeleteEmoji.setVisibility(VISIBLE);
			mIbStickerStore.setVisibility(GONE);
			if (mContext instanceof ChatGroupConvActivity) {
				mIbShowSticker.setVisibility(VISIBLE);
			} else {
				mIbShowSticker.setVisibility(GONE);
			}
			mIbShowEmoji.setVisibility(GONE);
			mTbLStickerHeader.setVisibility(GONE);
			mVpStickerPager.setVisibility(GONE);
			setEmoticon();
			changeBtnEmotImg();
		}
	}

	/**
	 * This is used to show emoji panel when the button is clicked
	 */
	final void showHideEmotPanel() {
		// Opening slides the root up from mPanelEmotHeight to rest, then sets the emoticon flag
		// via changeBtnEmotImg. Closing slides it down, restores the emoji icon and clears both
		// flags before onKeyboardEmoShowState(false), so that call sees the panel as closed.
		if (mIsEmotPanelOpen == false && mIsStickerPanelOpen == false) {
			TranslateAnimation transAnim = new TranslateAnimation(0, 0,
					mPanelEmotHeight, 0);
			transAnim.setDuration(300);
			transAnim.setAnimationListener(new PanelUpAnimationListener(this));
			mRlRoot.startAnimation(transAnim);
			changeBtnEmotImg();
		} else {
			TranslateAnimation transAnim = new TranslateAnimation(0, 0, 0,
					mPanelEmotHeight);
			transAnim.setDuration(300);
			transAnim.setInterpolator(mInterpolatorDown);
			transAnim.setAnimationListener(new PanelDownAnimationListener(this));
			mRlRoot.startAnimation(transAnim);
			changeEmojiIconBasedOnPrev();
			mIsEmotPanelOpen = false;
			mIsStickerPanelOpen = false;
			onKeyboardEmoShowState(false);
		}
	}

	/**
	 * Main emoji-button handler. When a panel is current, it closes it, focuses the field and asks
	 * the host to raise the keyboard. From the keyboard it opens the sticker panel directly,
	 * without rebuilding it, when the last chosen panel was stickers inside ChatGroupConvActivity.
	 * Otherwise it opens the emoticon panel, showing the sticker switch only in
	 * ChatGroupConvActivity outside broadcast, or on the comment page.
	 */
	private void showNewHideEmoPanelOnClick() {
		mHeadAdapter.setHeaderActive(1);
		if (mFirstOpen) {
			readEmoticons();
			initTabEmoticon();
			mFirstOpen = false;
		}

		if (currentPanelAndKeyboard != CURRENT_IS_KEYBOARD) // this will be
															// executed if the
															// emot or sticker
															// is displayed.
		{
			Log.d(TAG, "quillnewpanel masuk 1");
			closePanelEmoticon();
			mEtMessage.requestFocusFromTouch();
			mEtMessage.requestFocus();
			mIsKeyoboardOpen = true;
			emojiPanelComponentListener.onBtnKeyboardPressed(mEtMessage);
		} else { // this will be executed if the keyboard is displayed.
			if (getContext()
					.getSharedPreferences("lastpanel_mode", Context.MODE_PRIVATE)
					.getInt(PREV_PANEL, 0) != PREV_IS_EMOT
					&& mContext instanceof ChatGroupConvActivity) {
				currentPanelAndKeyboard = CURRENT_IS_STICKER;
				Log.d(TAG, "quillnewpanel masuk 3");
				mTbLEmojiHeader.setVisibility(GONE);
				mVpEmojiPager.setVisibility(GONE);
				mIbDeleteEmoji.setVisibility(GONE);
				mIbStickerStore.setVisibility(VISIBLE);
				mIbShowSticker.setVisibility(GONE);
				mIbShowEmoji.setVisibility(VISIBLE);
				mTbLStickerHeader.setVisibility(VISIBLE);
				mVpStickerPager.setVisibility(VISIBLE);
				mIsStickerPanelOpen = true;
				showPanelAnimation();
			} else {
				currentPanelAndKeyboard = CURRENT_IS_EMOT;
				Log.d(TAG, "quillnewpanel masuk 2");
				mTbLEmojiHeader.setVisibility(VISIBLE);
				mVpEmojiPager.setVisibility(VISIBLE);
				mIbDeleteEmoji.setVisibility(VISIBLE);
				mIbStickerStore.setVisibility(GONE);
				if (!(mContext instanceof ChatGroupConvActivity) && mViewMode != COMMENT_VIEW) {
					Log.d(TAG, "instanceof others");
					mIbShowSticker.setVisibility(GONE);
				} else {
					Log.d(TAG, "instanceof ChatGroupConvActivity");
					if (!mIsBroadcast) {
						Log.d(TAG,
								"instanceof ChatGroupConvActivity - show sticker");
						mIbShowSticker.setVisibility(VISIBLE);
					} else {
						Log.d(TAG,
								"instanceof ChatGroupConvActivity - broadcast");
						mIbShowSticker.setVisibility(GONE);
					}
				}

				mIbShowEmoji.setVisibility(GONE);
				mTbLStickerHeader.setVisibility(GONE);
				mVpStickerPager.setVisibility(GONE);
				setEmoticon();
				showHideEmotPanel();
			}
		}
	}

	/**
	 * Same upward slide as showHideEmotPanel, but it flips no flags; the caller sets
	 * mIsStickerPanelOpen, and completion goes to the delayed listener.
	 */
	private void showPanelAnimation() {
		TranslateAnimation panelShowAnimation;
		panelShowAnimation = new TranslateAnimation(0, 0, mPanelEmotHeight, 0);
		panelShowAnimation.setDuration(300);
		panelShowAnimation
				.setAnimationListener(new PanelUpDelayedAnimationListener(this));
		mRlRoot.startAnimation(panelShowAnimation);
		mIbEmoji.setImageResource(R.drawable.ic_plus);
	}

	/**
	 * Sets the send button mode from the text. With emd true and the text blank or whitespace only
	 * (e.g. "   "), broadcast and text-only modes disable the button, while other modes turn it
	 * into the mic. Any other text, or emd false, makes it an enabled send button.
	 */
	final void textChanges(boolean emd) {
		String msg = mEtMessage.getText().toString();
		if ((emd == true) && ((msg.equals("")) || (msg.trim().length() <= 0))) {
			if (mIsBroadcast || mIsTextOnlyMode) {
				mIbSend.setEnabled(false);
				mIsVoiceOn = false;
				mIbSend.setImageResource(R.drawable.ic_send_text_pressed);
			} else {
				mIbSend.setEnabled(true);
				mIsVoiceOn = true;
				mIbSend.setImageResource(R.drawable.ic_chat_pad_mic_white);
			}

		} else {
			mIbSend.setEnabled(true);
			mIsVoiceOn = false;
			mIbSend.setImageResource(R.drawable.sendmessage_view_other);
		}
	}

	/**
	 * Sticker counterpart of addToRecentEmot. Entries with the same sticker id merge into the new
	 * item with their use count plus one, at most MAX_RECENT_STICKER entries are written back, and
	 * the sticker panel is rebuilt through setSticker.
	 */
	public void addToRecentSticker(StickerDataInstall data) {
		SharedPreferences pref = this.getContext().getSharedPreferences(
				"lastpanel_mode", Context.MODE_PRIVATE);

		String strEmotItems = pref.getString(KEY_RECENT_STICKER, "[]");
		Log.d(TAG, "quillrecent awal = " + strEmotItems);

		PriorityQueue<RecentStickerItem> PQEmotsBeforeInsert = convertJsonToPQSticker(strEmotItems);

		long getLast = pref.getLong(KEY_LAST_COUNTER_STICKER, 0);

		RecentStickerItem itemBeingInserting = new RecentStickerItem(
				data.getStickerId(), data.getSendId(), data.getRecvId(),
				data.getToken(), data.getStickerLink(),
				data.getStickerIdNumber(), 1, getLast);

		pref.edit().putLong(KEY_LAST_COUNTER_STICKER, getLast + 1).commit();

		Comparator<RecentStickerItem> comperator = new RecentStickerComparator();
		PriorityQueue<RecentStickerItem> PQEmots = new PriorityQueue<RecentStickerItem>(
				MAX_RECENT_STICKER, comperator);

		if (PQEmotsBeforeInsert.isEmpty()) {
			PQEmots.add(itemBeingInserting);
		} else {

			Comparator<RecentStickerItem> comp = new RecentStickerComparator();
			PriorityQueue<RecentStickerItem> PQEmots2 = new PriorityQueue<RecentStickerItem>(
					MAX_RECENT_STICKER, comp);

			while (!PQEmotsBeforeInsert.isEmpty()) {
				RecentStickerItem temp = PQEmotsBeforeInsert.poll();
				if (temp.stickerData.getStickerId().equals(
						itemBeingInserting.stickerData.getStickerId())) {
					itemBeingInserting.freqUsed = temp.freqUsed + 1;
				} else {
					PQEmots2.add(temp);
				}
			}

			PQEmots.add(itemBeingInserting);
			int counter = 1;
			while (!PQEmots2.isEmpty() && counter <= MAX_RECENT_STICKER - 1) {
				counter++;
				PQEmots.add(PQEmots2.poll());
			}
		}

		String strRet = convertPQStickerToJson(PQEmots);
		Log.d(TAG, "quillrecent = " + strRet);
		pref.edit().putString(KEY_RECENT_STICKER, strRet).commit();

		setSticker();
	}

	/**
	 * Shows the selected emoji icon when the last chosen panel was stickers inside
	 * ChatGroupConvActivity; otherwise shows the unselected icon.
	 */
	public void changeEmojiIconBasedOnPrev() {
		if (getContext()
				.getSharedPreferences("lastpanel_mode", Context.MODE_PRIVATE)
				.getInt(PREV_PANEL, 0) != PREV_IS_EMOT
				&& mContext instanceof ChatGroupConvActivity) {
			mIbEmoji.setImageResource(R.drawable.ic_chat_pad_emoji_selected);
		} else {
			mIbEmoji.setImageResource(R.drawable.ic_chat_pad_emoji_unselected);
		}
	}

	/**
	 * Stops the player created in sendRecording, if there is one and it is playing.
	 */
	public void checkIsAudioPlay() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}
	}

	/**
	 * Closes whatever is open and reports whether nothing was: true only when neither panel was
	 * open and no dialog or preview was showing. Video playback stops first. An open dialog or
	 * preview is toggled off through setAttachDialog, and the send button is reset with
	 * textChanges(true). Broadcast mode also hides the strip in every case, without changing the
	 * result.
	 */
	public boolean closeAttachAndEmoPanel() {
		isVideoPlay();
		boolean canTap = false;
		if (mIsEmotPanelOpen == true || mIsStickerPanelOpen == true) {

			Log.d(TAG, "closeAttachAndEmoPanel : emo and sticker open<"
					+ mIsEmotPanelOpen + "," + mIsStickerPanelOpen + ">");
			closePanelEmoticon();
			canTap = false;
		} else
			canTap = true;
		if (mIsDialogShown == true) {
			Log.d(TAG, "closeAttachAndEmoPanel : dialog open");
			setAttachDialog();

			textChanges(true);

			canTap = false;
		}
		if (mIsBroadcast == true) {
			Log.d(TAG, "closeAttachAndEmoPanel : broadcast");
			showAttachLayout(false);
		}
		if (canTap == true) {
			Log.d(TAG, "closeAttachAndEmoPanel : else(other)");
		}
		return canTap;
	}

	public void closeEmo() {
		closeEmoIfKeyboardOpen();
	}

	/**
	 * This is used to close emoticon
	 */

	public void closePanelEmoticon() {
		// mIsAlreadyTrySticker becomes true only inside the null check in showHideEmoPanelOnClick,
		// so the hint view exists when this runs.
		if (mIsAlreadyTrySticker)
			mLlStickerNotif.setVisibility(GONE);
		currentPanelAndKeyboard = CURRENT_IS_KEYBOARD;
		// showHideEmotPanel toggles on the panel flags, so this hides the panel when a flag is
		// set; with both flags clear it opens the emoticon panel instead.
		showHideEmotPanel();
	}

	/**
	 * Drains PQInput, leaving it empty, and joins each item's JSON with commas inside brackets:
	 * two items give "[a,b]" and none gives "[]". Items are written in comparator order.
	 */
	public String convertPQStickerToJson(PriorityQueue PQInput) {
		String str = "[";
		while (!PQInput.isEmpty()) {
			String temp = ((RecentStickerItem) PQInput.poll()).toJsonString()
					+ ",";
			str = str + temp;
			Log.d(TAG, "quillrecent item = " + temp);
		}
		if (str.length() > 1) {
			str = str.substring(0, str.length() - 1);
			str = str + "]";
		} else
			str = str + "]";

		return str;
	}

	/**
	 * Emoticon version of convertPQStickerToJson, with the same draining and bracket rules.
	 */
	public String convertPQToJson(PriorityQueue PQInput) {
		String str = "[";
		while (!PQInput.isEmpty()) {
			String temp = ((RecentEmotItem) PQInput.poll()).toJsonString()
					+ ",";
			str = str + temp;
			Log.d(TAG, "quillrecent item = " + temp);
		}

		if (str.length() > 1) {
			str = str.substring(0, str.length() - 1);
			str = str + "]";
		} else
			str = str + "]";

		return str;
	}

	/**
	 * Gaining focus marks the keyboard open and, if the emoticon panel is open, hides it at once
	 * and tells the animation listener; the sticker flag is left as it is. Losing focus only marks
	 * the keyboard closed.
	 */
	public void customEdittextFocusChange(boolean hasFocus) {

		if (hasFocus) {
			mIsKeyoboardOpen = true;
			if (mIsEmotPanelOpen == true) {
				mRlPanelEmoji.setVisibility(View.GONE);
				mIsEmotPanelOpen = false;
				emojiPanelAnimation.onPanelDownFinished();
			}
			Log.d(TAG, "if - iskeyboardopen=" + mIsKeyoboardOpen
					+ " isemoopen=" + mIsEmotPanelOpen);
		} else {
			mIsKeyoboardOpen = false;
			Log.d(TAG, "else - iskeyboardopen=" + mIsKeyoboardOpen
					+ " isemoopen=" + mIsEmotPanelOpen);
		}
	}

	/**
	 * Height of the emoticon panel, by which the list above moves when the panel slides up.
	 */
	public int getHeightDiff() {
		return mPanelEmotHeight;
	}

	/**
	 * Trimmed, unlike the text onClick passes to onBtnSendPressed.
	 */
	public String getChatMessage() {
		return this.mEtMessage.getText().toString().trim();
	}

	/**
	 * This is used to get the reference to an editText in the chat bar
	 * 
	 * @return reference of mEtMessage
	 */
	public EditText getChatbarEdittext() {
		return mEtMessage;
	}

	public ChatEditText getmEtMessage() {
		return mEtMessage;
	}

	/**
	 * The header adapter's tab index maps directly to the pager page.
	 */
	@Override
	public void headClickedIndex(int position) {
		mVpEmojiPager.setCurrentItem(position);
	}

	public boolean isAttachOpened() {
		if (this.mLlAttachPanel.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	/**
	 * Inserts the tapped emoticon. type selects the list (0 recents, 1 emoticons, 2 smile, 3
	 * nature, 4 city, 5 symbol) and position selects the cell. The recent list is rebuilt from
	 * JSON in comparator order, so type 0 positions match the grid setEmoticon filled. Other types
	 * record the tap through addToRecentEmot, which also refreshes the recents and moves back to
	 * the saved tab. A null cell returns without inserting.
	 */
	@Override
	public void keyClickedIndex(int position, int type) {

		SpannableStringBuilder span = new SpannableStringBuilder();
		Resources res = getResources();

		String strEmotItems = getContext()
				.getSharedPreferences("lastpanel_mode", Context.MODE_PRIVATE)
				.getString(KEY_RECENT_EMOT, "[]");
		PriorityQueue<RecentEmotItem> PQEmots = convertJsonToPQ(strEmotItems);

		// The queue size is read before draining, so the array has room for each stored entry.
		String arrEmojiMasterText[] = new String[PQEmots.size()];
		List<Integer> arrEmojiMasterId = new ArrayList<Integer>();
		int count = 0;
		while (!PQEmots.isEmpty()) {
			RecentEmotItem temp = PQEmots.poll();
			arrEmojiMasterText[count] = temp.emotText;
			arrEmojiMasterId.add(getDrawableId(temp.emotResource));
			count++;
		}

		switch (type) {
		case 0:
			// A tap on a recent entry is not recorded again, so its count stays the same.
			span.append(arrEmojiMasterText[position]);
			mDrawable = res.getDrawable(arrEmojiMasterId.get(position));
			break;

		case 1:
			if (mEmoticons.get(position) == null) {
				return;
			}
			// The text comes from EmojiData at the same position as the drawable in the list.
			span.append(EmojiData.mEmoticonsText[position]);
			addToRecentEmot(EmojiData.mEmoticonsText[position],
					EmojiData.emoticon_id[position]);
			mDrawable = res.getDrawable((Integer) mEmoticons.get(position));
			break;

		case 5:
			if (mEmojiSymbol.get(position) == null) {
				return;
			}
			// The byte arrays are decoded as UTF-8. Java guarantees UTF-8 support, so this catch
			// is not reached in practice.
			try {
				String emojiSymbolText = new String(
						EmojiData.emojiSymbol[position], "UTF-8");
				span.append(emojiSymbolText);
				addToRecentEmot(emojiSymbolText,
						EmojiData.emoji_symbol_id[position]);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			mDrawable = res.getDrawable((Integer) mEmojiSymbol.get(position));
			break;

		case 3:
			if (mEmojiNature.get(position) == null) {
				return;
			}
			try {
				String emojiNatureText = new String(
						EmojiData.emojiNature[position], "UTF-8");
				span.append(emojiNatureText);
				addToRecentEmot(emojiNatureText,
						EmojiData.emoji_nature_id[position]);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			mDrawable = res.getDrawable((Integer) mEmojiNature.get(position));
			break;

		case 2:
			if (mEmojiSmile.get(position) == null) {
				return;
			}
			try {
				String emojiSmileText = new String(
						EmojiData.emojiSmile[position], "UTF-8");
				span.append(emojiSmileText);
				addToRecentEmot(emojiSmileText,
						EmojiData.emoji_smile_id[position]);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			mDrawable = res.getDrawable((Integer) mEmojiSmile.get(position));
			break;

		case 4:
			if (mEmojiCity.get(position) == null) {
				return;
			}
			try {
				String emojiCityText = new String(
						EmojiData.emojiCity[position], "UTF-8");
				span.append(emojiCityText);
				addToRecentEmot(emojiCityText, EmojiData.emoji_city_id[position]);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			mDrawable = res.getDrawable((Integer) mEmojiCity.get(position));
			break;
		}
		// One EmoticonImageSpan, built with the field's text paint, covers the whole appended text
		// with mDrawable.
		TextPaint tp = mEtMessage.getPaint();
		span.setSpan(new EmoticonImageSpan(mDrawable,
				DynamicDrawableSpan.ALIGN_BOTTOM, tp, 4), 0, span.length(),
				0x21);
		// A non-empty selection is deleted first: the text without it is re-rendered through
		// SmiledText, and the cursor moves to where the selection began. The span is then inserted
		// there. Example: "hello" with "ell" selected (1 to 4) becomes "ho" with the cursor at 1,
		// and the emoticon lands between h and o.
		if (mIsSecondEmoActive) {
			int startPosition = mEtMessage2.getSelectionStart();
			String currentWritten = mEtMessage2.getText().toString();
			if (mEtMessage2.getSelectionStart() != mEtMessage2
					.getSelectionEnd()) {
				int selStart = Math.min(mEtMessage2.getSelectionStart(),
						mEtMessage2.getSelectionEnd());
				int selEnd = Math.max(mEtMessage2.getSelectionStart(),
						mEtMessage2.getSelectionEnd());
				currentWritten = currentWritten.substring(0, selStart)
						+ currentWritten.substring(selEnd);
				mEtMessage2.setText(SmiledText.getSmiledText(mContext,
						currentWritten, mEtMessage2));
				mEtMessage2.setSelection(selStart);
				startPosition = mEtMessage2.getSelectionStart();
			}
			mEtMessage2.getEditableText().insert(mEtMessage2.getSelectionStart(),
					span);
		} else {
			// Same steps on the main field.
			int startPosition = mEtMessage.getSelectionStart();
			String currentWritten = mEtMessage.getText().toString();
			if (mEtMessage.getSelectionStart() != mEtMessage.getSelectionEnd()) {
				int selStart = Math.min(mEtMessage.getSelectionStart(),
						mEtMessage.getSelectionEnd());
				int selEnd = Math.max(mEtMessage.getSelectionStart(),
						mEtMessage.getSelectionEnd());
				currentWritten = currentWritten.substring(0, selStart)
						+ currentWritten.substring(selEnd);
				mEtMessage.setText(SmiledText.getSmiledText(mContext,
						currentWritten, mEtMessage));
				mEtMessage.setSelection(selStart);
				startPosition = mEtMessage.getSelectionStart();
			}
			mEtMessage.getEditableText()
					.insert(mEtMessage.getSelectionStart(), span);
		}
	}

	/**
	 * Dispatches by view id. Attachment grid ids notify attachmentClickListener. Panel, keyboard,
	 * space and delete ids drive the panels and fields. ib_attach toggles the attachment dialog,
	 * or records in broadcast mode. ib_send_msg records or sends, depending on mIsVoiceOn.
	 */
	@Override
	public void onClick(View v) {
		SharedPreferences.Editor edit = null;
		switch (v.getId()) {
		case R.id.ll_photo_attach:
			// A null Uri means no capture file could be prepared, so the tap does nothing.
			Uri fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
			if (fileUri == null)
				break;
			attachmentClickListener.onPhotoAttachmentClicked(fileUri);
			break;
		case R.id.ll_video_attach:
			attachmentClickListener.onVideoAttachmentClicked();
			break;
		case R.id.ll_music_attach:
			attachmentClickListener.onMusicAttachmentClicked();
			break;
		case R.id.ll_blitz_attach:
			dismissDialog();
			attachmentClickListener.onSendBlitz();
			break;
		case R.id.ll_attach_file:
			attachmentClickListener.onFileAttachmentClicked();
			break;
		case R.id.ll_contact_attach:
			dismissDialog();
			attachmentClickListener.onContactPIN();
			break;
		case R.id.ll_fizzlink_attach:
			dismissDialog();
			attachmentClickListener.onFizzlinkAttachmentClicked();
			break;
		case R.id.ll_gallery_attach:
			dismissDialog();
			attachmentClickListener.onGalleryAttachmentClicked();
			break;
		case R.id.ll_location_attach:
			dismissDialog();
			attachmentClickListener.onLocationClicked();

			LocationManager locationManager = (LocationManager) getContext()
					.getSystemService(Context.LOCATION_SERVICE);
			// Requests one network-provider fix for the location attachment. A null looper means
			// callbacks run on the calling thread's looper.
			locationManager.requestSingleUpdate(
					LocationManager.NETWORK_PROVIDER,
					new LocationUpdateListener(this), null);

			break;
		case R.id.ll_debug_message:
			dismissDialog();
			attachmentClickListener.onDebugMessage("");
			break;

		case R.id.et_message:

			// Tapping the field reports focus false to the host, hides any panel and marks the
			// keyboard as current.
			emojiPanelComponentListener.onEditTextFocusChanged(false);
			closeEmoIfKeyboardOpen();

			break;

		case R.id.ib_attach:
			// In broadcast mode this button records voice instead of opening the dialog. Without
			// permission, the broadcast listener gets false and nulls.
			if (mIsBroadcast == true) {
				if (mMHasRecordAudioPermission) {
					Log.d(TAG, "... R.id.ib_attach mIsBroadcast");
					setAttachVoice();
				} else {
					Log.d(TAG,
							"... R.id.ib_attach mIsBroadcast HASN'T PERMISSION!!!");
					voiceBroadcastAttach.onVoiceBroadcastAttachmentClicked(
							false, null, null);
				}
				return;
			}
			// A second tap while a dialog or preview is up toggles it off through setAttachDialog,
			// clears the text and tells the host.
			if (mIsDialogShown) {
				setAttachDialog();
				mEtMessage.setText("");
				attachmentClickListener.onCancelAttachmentClicked();
			} else {
				// Bottom-anchored, full-width dialog using a theme id given as a literal.
				// SOFT_INPUT_ADJUST_PAN pans the window rather than resizing it when the keyboard
				// shows.
				mDialog = new Dialog(mContext, 2131689921);

				mDialog.setOnCancelListener(new ChatsBottomBarView$AttachDialogCancel(this));
				Window window = mDialog.getWindow();
				window.setGravity(Gravity.BOTTOM);
				window.getAttributes().windowAnimations = R.style.ChatBarAttachmentDialog;
				window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT);
				window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT);
				window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
				mDialog.setContentView(R.layout.ab_attachment_panel);
				if (Utils.hasKitKat()) {
					Configuration configuration = this.getResources()
							.getConfiguration();
					configuration.setLayoutDirection(this.getResources()
							.getConfiguration().locale);
				} else if (Utils.hasJellyBeanMR1()) {
					Configuration configuration = this.getResources()
							.getConfiguration();
					configuration.setLayoutDirection(Locale.ENGLISH);
				}
				GridView gv = (GridView) mDialog
						.findViewById(R.id.gv_attachment);
				List data = new ArrayList();
				// Grid entries per mode: the comment and both profile modes get 0, 1, 4 and 6;
				// group mode adds 2 and 3; any other mode, such as chat or broadcast, adds 7 as
				// well. AttachmentAdapter turns these numbers into cells.
				if (mViewMode == COMMENT_VIEW) {
					data.add(0);
					data.add(1);
					data.add(4);
					data.add(6);
				} else {
					if (mViewMode == PROFILE_FRIEND_VIEW) {
						data.add(0);
						data.add(1);
						data.add(4);
						data.add(6);
					} else {
						if (mViewMode == PROFILE_VIEW) {
							data.add(0);
							data.add(1);
							data.add(4);
							data.add(6);
						} else {
							if (mViewMode == GROUP_VIEW) {
								data.add(0);
								data.add(1);
								data.add(2);
								data.add(3);
								data.add(4);
								data.add(6);
							} else {
								data.add(0);
								data.add(1);
								data.add(2);
								data.add(3);
								data.add(4);
								data.add(6);
								data.add(7);
							}
						}
					}
				}

				Log.d(TAG, "VIEW MODE " + mViewMode);
				AttachmentAdapter aa = new AttachmentAdapter(mContext,
						mViewMode, data);
				gv.setAdapter(aa);
				gv.setOnItemClickListener(new ChatsBottomBarView$AttachmentItemClick(this, gv));
				showDialog();
			}
			break;

		case R.id.ib_show_sticker:
			// The choice is saved after acting, so the main emoji button reopens this panel next
			// time.
			showSticker();
			edit = this.getContext()
					.getSharedPreferences("lastpanel_mode", Context.MODE_PRIVATE)
					.edit().putInt(PREV_PANEL, PREV_IS_STICKER);
			edit.commit();
			break;

		case R.id.ib_show_emot:
			showHideEmoPanelOnClick();
			edit = this.getContext()
					.getSharedPreferences("lastpanel_mode", Context.MODE_PRIVATE)
					.edit().putInt(PREV_PANEL, PREV_IS_EMOT);
			edit.commit();
			break;

		case R.id.ib_show_emoji:
		case R.id.ib_show_emoji2:
			showNewHideEmoPanelOnClick();
			break;

		case R.id.ib_delete_emoji:
			// Backspace acts only while the emoticon panel is open.
			if (mIsEmotPanelOpen) {
				onBackSpaceClicked();
			}
			break;

		case R.id.ib_sticker_store:
			// Opens the sticker store with the installed list in a bundle. The cast needs a
			// Serializable list such as ArrayList, the context must be an Activity, and 211 is the
			// request code the result comes back under.
			Intent intent = new Intent(mContext, StickerNewStoreActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("INSTALLEDSTICKER",
					(Serializable) mInstalledSticker);
			intent.putExtra("BUNDLE", bundle);
			((Activity) mContext).startActivityForResult(intent, 211);
			break;

		case R.id.ib_cancel_photo:
		case R.id.ib_cancel_quote:
		case R.id.ib_cancel_file:
		case R.id.ib_cancel_video:
		case R.id.ib_cancel_voice:
		case R.id.ib_cancel_sticker:
			Log.d(TAG,"from cancel attachment");
			// All six cancel buttons take this path: the host is told first, then everything is
			// closed and reset.
			if (attachmentClickListener != null) {
				attachmentClickListener.onCancelAttachClick();
			}
			closeAttachAndEmoPanel();

			break;

		case R.id.btn_keyboard1:
		case R.id.btn_keyboard2:
			// Keyboard buttons inside the panel close it, then hand the field to the host to raise
			// the keyboard.
			mHeadAdapter.setHeaderActive(1);
			closePanelEmoticon();
			mEtMessage.requestFocus();

			emojiPanelComponentListener.onBtnKeyboardPressed(mEtMessage);
			mIsKeyoboardOpen = true;
			break;

		case R.id.btn_space:
			// Synthetic space key-down sent to the active field, in the same way as the backspace
			// in onBackSpaceClicked.
			KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_SPACE, 0, 0,
					0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
			if (mIsSecondEmoActive)
				mEtMessage2.dispatchKeyEvent(event);
			else
				mEtMessage.dispatchKeyEvent(event);
			break;

		case R.id.ib_voice_play:
			String filepath = mAttachPathHelper;

			// A tap toggles playback: it stops if playing, otherwise it plays the pending voice
			// file at mAttachPathHelper.
			mAudioPlayer
					.setOnAudioStateChange(new ChatsBottomBarView$VoiceAudioStateChange(this));
			if (mAudioPlayer.getPlaying()) {
				mAudioPlayer.Stop();
				return;
			}
			mAudioPlayer.setDataSouce(filepath);
			mAudioPlayer.Play();
			break;

		case R.id.ib_send_msg:
			// In mic mode a tap starts recording, or without permission tells the host with
			// (false, ""), and returns before any send.
			if (mIsVoiceOn == true) {
				if (mMHasRecordAudioPermission) {
					Log.d(TAG, "... R.id.ib_send_msg mIsVoiceOn");
					setAttachVoice();
				} else {
					Log.d(TAG,
							"... R.id.ib_send_msg mIsVoiceOn HASN'T PERMISSION!!!");
					attachmentClickListener.onVoiceAttachmentClicked(false, "");
				}
				return;
			}
			// Passes the untrimmed text to the host.
			emojiPanelComponentListener.onBtnSendPressed(mEtMessage.getText()
					.toString());
			Log.d(TAG, "is voice on (ibSend):" + mIsVoiceOn);
			break;

		default:
			break;
		}
	}

	/**
	 * Saves the field's text as this chat's draft when the bar leaves the window, and removes the
	 * entry when the field is empty; setChatKey reads it back. Nothing is saved while mChatKey is
	 * null.
	 */
	@Override
	protected void onDetachedFromWindow() {
		Log.d(TAG, "onDetachedFromWindow:" + mChatKey);
		if (mChatKey != null) {
			SharedPreferences pref = getContext().getSharedPreferences(
					"chat_draft", Context.MODE_PRIVATE);
			String msg = mEtMessage.getText().toString();
			if (msg.isEmpty()) {
				pref.edit().remove(mChatKey).commit();
			} else {
				pref.edit().putString(mChatKey, msg).commit();
			}
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Adjusts previews as the panel state changes. With no dialog or preview showing and no
	 * broadcast, text-only mode shows the strip and other modes hide it. Otherwise, open true
	 * collapses a photo, video or music preview to its label and open false restores full size;
	 * stickers and files are not resized. Finally, with a panel open and the keyboard closed,
	 * focus leaves the field.
	 */
	public void onKeyboardEmoShowState(boolean open) {
		Log.d(TAG, "onKeyboardEmoShowState=" + open + " " + mIsDialogShown
				+ " " + mIsKeyoboardOpen);
		// The first else pairs with the inner text-only check, and the second else with this outer
		// condition.
		if (mIsDialogShown == false && mIsBroadcast == false)
			if (mIsTextOnlyMode == true) {
				showAttachLayout(true);
			} else {
				showAttachLayout(false);
			}
		else if (open == true) {
			if (mCurrentTypeHelper == 2) {
				setPhotoLayout(false);
			} else if (mCurrentTypeHelper == 3) {
				setVideoLayout(false);
			} else if (mCurrentTypeHelper == 8) {
				setMusicLayout(false);
			}
		} else {
			if (mCurrentTypeHelper == 2) {
				setPhotoLayout(true);
			} else if (mCurrentTypeHelper == 3) {
				setVideoLayout(true);
			} else if (mCurrentTypeHelper == 8) {
				setMusicLayout(true);
			}
		}

		if ((mIsStickerPanelOpen == true || mIsEmotPanelOpen == true)
				&& mIsKeyoboardOpen == false) {
			Log.d(TAG, "FORCE CLOSE KEYBOARD");
			if (mEtMessage.isFocused()) {
				mEtMessage.clearFocus();
			}
		}
	}

	/**
	 * Press feedback only: scales to 1.3 on down and back to 1 on up. Returns false so the click
	 * listener still runs.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setScaleX(1.3f);
			v.setScaleY(1.3f);
			break;
		case MotionEvent.ACTION_UP:
			v.setScaleX(1f);
			v.setScaleY(1f);
			break;
		}
		return false;

	}

	/**
	 * Shows the voice preview for the file already in mAttachPathHelper. dismissDialog then
	 * setAttachDialog opens the strip, the send button switches to send, the duration label is
	 * filled from the file, and playback resets to the start.
	 */
	public void setAttachAudioFile() {
		mCurrentTypeHelper = 5;
		dismissDialog();
		setAttachDialog();

		mIbSend.setImageResource(R.drawable.sendmessage_view_other);
		mIbSend.setEnabled(true);
		mIsVoiceOn = false;

		Log.d(TAG, "setAttachAudioFile:" + mIsDialogShown);
		mRlAttachVoice.setVisibility(VISIBLE);
		mTvDuration.setVisibility(VISIBLE);
		mTvDuration.setText(AlbusAudioPlayer.getDurationFromAudioFile(
				mContext, mAttachPathHelper));
		mIbVoicePlayer.setImageResource(R.drawable.play_button_image);
		mSbPlayback.setProgress(0);
	}

	/**
	 * This is used to add a view for an attached file
	 * 
	 * @param str
	 *            path of the file
	 */
	public void setAttachFile(String str) {
		if (mCurrentTypeHelper != 1) // this will be executed if other
										// attachment is previously opened
			closeAttachAndEmoPanel();

		File file = new File(str);

		// When fileSizeExceedCheck fails against 150 * 1024 (153600), the host activity's
		// large-file dialog gets code 4 and the path, and nothing is attached. Other hosts only
		// see the dialog dismissed.
		if (!AlbusUtils.fileSizeExceedCheck(str, 150 * 1024)) {

			if (mContext instanceof ChatGroupConvActivity) {
				((ChatGroupConvActivity) mContext)
						.showLargeFileDivertionDialog(4, str);
			} else if (mContext instanceof CommentActivity) {
				((CommentActivity) mContext).showLargeFileDivertionDialog(
						4, str);
			} else if (mContext instanceof ProfileActivity) {
				((ProfileActivity) mContext).showLargeFileDivertionDialog(
						4, str);
			} else if (mContext instanceof ProfileFriendActivity) {
				((ProfileFriendActivity) mContext).showLargeFileDivertionDialog(
						4, str);
			}

			dismissDialog();

			return;
		}

		// The type is set before setAttachDialog, so the strip opens for a file.
		mCurrentTypeHelper = 4;

		dismissDialog();
		setAttachDialog();

		// A path containing a colon is rejected with a toast, and the strip is closed again.
		if (str.contains(":")) {
			String toastMsg = this.mContext.getResources().getString(
					R.string.toast_msg_invalid_file);
			AlbusUtils.setToastView(mContext, toastMsg);
			closeAttachAndEmoPanel();
		} else {
			mIbSend.setImageResource(R.drawable.sendmessage_view_other);
			mIbSend.setEnabled(true);
			mIsVoiceOn = false;
			mLlFileAttach.setVisibility(VISIBLE);

			// The preview depends on Utils.getFileTypeFromPath. Type 1 loads a thumbnail scaled
			// for 40 dp in the background, and type 6 shows a video frame. Values of 0 or below
			// show a waiting state with send disabled, and other types show a type icon.
			switch (Utils.getFileTypeFromPath(str)) {
			case 1:
				mPbImgLoading.setVisibility(View.GONE);
				if (!str.contains("file://")) {
					Uri imageFileUri = Uri.parse("file://" + str);
					str = imageFileUri.toString();
				}

				mIvFileAttachedImage.setImageBitmap(null);
				mIvFileAttachedImage.setScaleType(ScaleType.CENTER_CROP);
				float width = AlbusUtils.pxFromDp(mContext, 40);
				new ChatsBottomBarView.AsyncLoadScaledBitmap(mContext, mIvFileAttachedImage, (int) width).execute(Uri.parse(str));
				mTvFileName.setText(file.getName());
				mTvFileSize.setText(Utils.getFileSize(file.length()));
				break;
			case 6:
				mPbImgLoading.setVisibility(View.GONE);
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				retriever.setDataSource(str);
				Bitmap frame = retriever.getFrameAtTime();
				try { retriever.release(); } catch (java.io.IOException e) { Log.e(TAG, "release: " + e); }

				mIvFileAttachedImage.setImageBitmap(null);
				mIvFileAttachedImage.setScaleType(ScaleType.CENTER_CROP);
				mIvFileAttachedImage.setImageBitmap(frame);
				mTvFileName.setText(file.getName());
				mTvFileSize.setText(Utils.getFileSize(file.length()));
				break;
			default:
				mIvFileAttachedImage.setImageBitmap(null);
				mIvFileAttachedImage.setScaleType(ScaleType.FIT_CENTER);

				if (Utils.getFileTypeFromPath(str) <= 0) {
					Log.d(TAG, "unknown:" + str);
					mIbSend.setImageResource(R.drawable.ic_send_text_pressed);
					mIbSend.setEnabled(false);
					mPbImgLoading.setVisibility(View.VISIBLE);
					mTvFileName.setText("Preparing File");
					mTvFileSize.setText("Please wait");
				} else {
					Log.d(TAG, "file type: " + str);
					mPbImgLoading.setVisibility(View.GONE);
					int resId = AlbusUtils.getIconFileThumb(str);
					mIvFileAttachedImage.setImageResource(resId);
					mTvFileName.setText(file.getName());
					mTvFileSize.setText(Utils.getFileSize(file.length()));
				}
				break;
			}
		}
	}

	/**
	 * This is used to add a view from a record of attached music file
	 * 
	 * @param musicFileUri
	 *            music file
	 */
	public void setAttachMusic(Uri musicFileUri) {
		if (mCurrentTypeHelper != 1) // this will be executed if other
										// attachment is previously opened
		{
			closeAttachAndEmoPanel();
		}
		// Type 8 is set and the path resolved before setAttachDialog, whose layout pass sizes the
		// video box from them.
		mCurrentTypeHelper = 8;
		mAttachPathHelper = MediaFilePath.getPath((Activity) mContext,
				musicFileUri);
		dismissDialog();
		setAttachDialog();
		// A Uri path containing .mp4 is refused. Any other is played at once in the preview's
		// VideoView, with media controls anchored to it.
		if (musicFileUri.getPath().contains(".mp4")) {
			String toastMsg = mContext.getResources().getString(
					R.string.toast_msg_invalid_file);
			AlbusUtils.setToastView(mContext, toastMsg);
			closeAttachAndEmoPanel();
		} else {
			mIbSend.setImageResource(R.drawable.sendmessage_view_other);
			mIbSend.setEnabled(true);
			mIsVoiceOn = false;
			mRlVideoAttach.setVisibility(VISIBLE);
			MediaController mediaController = new MediaController(mContext);
			mediaController.setAnchorView(mVvAttachVideo);
			mVvAttachVideo.setMediaController(mediaController);
			mVvAttachVideo.setVideoURI(musicFileUri);
			mVvAttachVideo.requestFocus();
			mVvAttachVideo.start();
		}
	}

	/**
	 * This is used to add a view from a record of attached image/photo
	 * 
	 * @param imageFileUri
	 */
	public void setAttachPhoto(Uri imageFileUri) {
		if (mCurrentTypeHelper != 1) // this will be executed if other
										// attachment is previously opened
		{
			closeAttachAndEmoPanel();
		}
		// Type and path are set before setAttachDialog, whose layout pass calls setPhotoLayout to
		// size the box from the file's bounds.
		mCurrentTypeHelper = 2;
		mAttachPathHelper = MediaFilePath.getPath((Activity) mContext,
				imageFileUri);

		dismissDialog();
		setAttachDialog();
		String str = mAttachPathHelper;
		if (str.contains(":")) {
			String toastMsg = mContext.getResources().getString(
					R.string.toast_msg_invalid_file);
			AlbusUtils.setToastView(mContext, toastMsg);
			closeAttachAndEmoPanel();
		} else {
			mIbSend.setImageResource(R.drawable.sendmessage_view_other);
			mIbSend.setEnabled(true);
			mIsVoiceOn = false;
			mRlPhotoAttach.setVisibility(VISIBLE);

			// The target size is half the longer display side, so 1080 x 1920 gives 960. Loading
			// runs in AsyncLoadScaledBitmap, which holds the image view only weakly.
			Display display = ((WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();

			width = width < height ? height : width;

			int size = width / 2;

			mIvAttachedImage.setImageBitmap(null);
			new ChatsBottomBarView.AsyncLoadScaledBitmap(mContext, mIvAttachedImage, size).execute(imageFileUri);
		}
	}

	/**
	 * This is used to add a view from a record of attached video file
	 * 
	 * @param videoFileUri
	 */
	public void setAttachVideo(Uri videoFileUri) {
		if (mCurrentTypeHelper != 1) {
			// this will be executed if other attachment is previously
			// opened.
			closeAttachAndEmoPanel();
		}

		String str = MediaFilePath.getPath((Activity) mContext,
				videoFileUri);

		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(str);
		// The duration in ms is truncated to whole seconds. 125000 gives 125, which is over the
		// 120 limit, so the host's large-file dialog gets code 3; 120999 gives 120 and is
		// accepted. The retriever is released on both paths.
		int timeInMillisec = Integer
				.parseInt(retriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

		long timeInSec = timeInMillisec / 1000;
		if (timeInSec > 120) {
			if (mContext instanceof ChatGroupConvActivity) {
				((ChatGroupConvActivity) mContext)
						.showLargeFileDivertionDialog(3, str);
			} else if (mContext instanceof CommentActivity) {
				((CommentActivity) mContext)
						.showLargeFileDivertionDialog(3, str);
			} else if (mContext instanceof ProfileActivity) {
				((ProfileActivity) mContext).showLargeFileDivertionDialog(
						3, str);
			} else if (mContext instanceof ProfileFriendActivity) {
				((ProfileFriendActivity) mContext).showLargeFileDivertionDialog(
						3, str);
			}

			dismissDialog();
			try { retriever.release(); } catch (java.io.IOException e) { Log.e(TAG, "release: " + e); }

			return;
		} else {
			try { retriever.release(); } catch (java.io.IOException e) { Log.e(TAG, "release: " + e); }
		}

		File file = new File(str);
		// Videos use the file preview, type 4, not the type 3 video box.
		mCurrentTypeHelper = 4;

		dismissDialog();
		setAttachDialog();

		if (str.contains(":")) {
			String toastMsg = this.mContext.getResources().getString(
					R.string.toast_msg_invalid_file);
			AlbusUtils.setToastView(mContext, toastMsg);
			closeAttachAndEmoPanel();
		} else {
			mIbSend.setImageResource(R.drawable.sendmessage_view_other);
			mIbSend.setEnabled(true);
			mIsVoiceOn = false;
			mLlFileAttach.setVisibility(VISIBLE);

			// Types other than 6 (by path) get an icon; type 6 gets a frame read through a second
			// retriever.
			if (Utils.getFileTypeFromPath(str) != 6) {
				mIvFileAttachedImage.setImageBitmap(null);
				mIvFileAttachedImage.setScaleType(ScaleType.FIT_CENTER);
				int resId = AlbusUtils.getIconFileThumb(str);
				mIvFileAttachedImage.setImageResource(resId);
			} else {
				MediaMetadataRetriever thumbMetadataRetriever = new MediaMetadataRetriever();
				thumbMetadataRetriever.setDataSource(str);
				Bitmap frame = thumbMetadataRetriever.getFrameAtTime();
				try { thumbMetadataRetriever.release(); } catch (java.io.IOException e) { Log.e(TAG, "release: " + e); }

				mIvFileAttachedImage.setImageBitmap(null);
				mIvFileAttachedImage.setScaleType(ScaleType.CENTER_CROP);
				mIvFileAttachedImage.setImageBitmap(frame);
			}

			mTvFileName.setText(file.getName());
			mTvFileSize.setText(Utils.getFileSize(file.length()));
		}
	}

	/**
	 * Voice panel
	 */
	public void setAttachVoice() {
		mCurrentTypeHelper = 5;
		dismissDialog();
		Log.d(TAG, "prepare to make dialog, setAttachVoice()");
		// A fresh dialog replaces any previous one. It is not closed by outside taps, keeps the
		// screen on while recording, and is shown before recording starts.
		mDialog = new Dialog(mContext, 2131689921);
		mDialog.setOnCancelListener(new DialogCancelListener(this));
		Window window = mDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.getAttributes().windowAnimations = R.style.ChatBarAttachmentDialog;
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		mDialog.setContentView(R.layout.ab_voice_panel);
		mDialog.setCanceledOnTouchOutside(false);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (Utils.hasKitKat()) {
			Configuration configuration = this.getResources()
					.getConfiguration();
			configuration.setLayoutDirection(this.getResources()
					.getConfiguration().locale);
		} else if (Utils.hasJellyBeanMR1()) {
			Configuration configuration = this.getResources()
					.getConfiguration();
			configuration.setLayoutDirection(Locale.ENGLISH);
		}
		LinearLayout ll = (LinearLayout) mDialog
				.findViewById(R.id.ll_wrapper);
		ImageButton ibCancel = (ImageButton) mDialog
				.findViewById(R.id.ib_voice_cancel);
		ibCancel.setOnClickListener(new DialogCloseClickListener(this));
		ibCancel.setOnTouchListener(this);
		mRecordingTimer = (TextView) mDialog.findViewById(R.id.tv_timer);
		showDialog();
		Log.d(TAG, ".. Voice dialog shown: " + mUserId + " " + mDialog);
		// Recording starts as soon as the dialog is up and is named after mUserId, so setParams or
		// setBroadcast must set that first. The send button captures this path, which is null if
		// starting failed.
		final String recordingPath = record(ll, mUserId);
		ImageButton ibSend = (ImageButton) mDialog
				.findViewById(R.id.ib_voice_send);
		ibSend.setOnClickListener(new SendRecordingClickListener(this,
				recordingPath));
		ibSend.setOnTouchListener(this);
	}

	public void setBottomBarNoWrite() {
		mLlWriteBar.setVisibility(GONE);
	}

	/**
	 * Switches into broadcast mode. The attach button gets the mic icon because onClick now
	 * records from it, and send stays disabled until text arrives.
	 */
	public void setBroadcast(boolean broadcast, String uID) {
		this.mIsBroadcast = broadcast;
		this.mUserId = uID;
		this.mIsVoiceOn = false;
		this.mIbAttach.setImageResource(R.drawable.ic_chat_pad_mic_white);
		this.mIbSend.setEnabled(false);
		this.mIbSend.setImageResource(R.drawable.ic_send_text_pressed);
	}

	public void setCameraPermission(boolean mHasCameraPermission) {
		this.mMHasCameraPermission = mHasCameraPermission;
	}

	/**
	 * Loads any saved draft for this key into the field, rendered through SmiledText.
	 * onDetachedFromWindow saves under the same key.
	 */
	public void setChatKey(String chatKey) {
		this.mChatKey = chatKey;
		SharedPreferences pref = getContext().getSharedPreferences(
				"chat_draft", Context.MODE_PRIVATE);
		if (pref.contains(mChatKey)) {
			mEtMessage.setText(SmiledText.getSmiledText(getContext(), pref
					.getString(mChatKey, ""), mEtMessage, 1311));
		}
	}

	public void setChatMessage(String str) {
		mEtMessage.setText(SmiledText.getSmiledText(getContext(), str,
				mEtMessage, 1311));
	}

	/**
	 * Turns the bar into an emoticon keyboard for an outside field. It hides its own write bar,
	 * shows the second emoji button, and routes emoticon, backspace and space input to et, which
	 * must be a ChatEditText.
	 */
	public void setEditProfileStatus(boolean editStatus, EditText et) {
		Log.d(TAG, "edit_status=" + editStatus);
		this.mIsEditProfileStatus = editStatus;
		this.mLlWriteBar.setVisibility(GONE);

		this.mRlRoot.setBackgroundColor(getResources().getColor(R.color.gray));
		this.mIbEmoji2.setVisibility(VISIBLE);
		this.mIsSecondEmoActive = true;
		this.mEtMessage2 = (ChatEditText) et;
	}

	public void setEditTextRequestFocus() {
		mEtMessage.requestFocus();
	}

	public void setEmojiButton(boolean visible) {
		mIbEmoji2.setVisibility(visible ? VISIBLE : GONE);
	}

	/**
	 * Set an emoticon popup layout from a button with its edittext
	 * 
	 * @param button
	 *            btn to be clicked
	 * @param et
	 *            the edittext which is written in
	 */
	public void setEmoticonFromButton(ImageButton button, EditText et) {

		button.setOnClickListener(new EmoButtonClickListener(this));
		// Replaces the main field, so later sends, drafts and emoticon input use et, which must be
		// a ChatEditText.
		this.mEtMessage = (ChatEditText) et;
		et.setOnClickListener(new CloseEmoClickListener(this));
	}

	public EditText setFocusOnEdittext() {

		mEtMessage.requestFocus();
		return mEtMessage;
	}

	public void setFragmentManager(FragmentManager fm) {
		this.mFm = fm;
	}

	/**
	 * Builds the sticker panel from the list straight away, then asks for the built-in packages,
	 * which reach addBuiltInStickerPackage.
	 */
	public void setInstalledSticker(List installedSticker) {
		this.mInstalledSticker = installedSticker;
		Log.d(TAG,
				"quill SUCCESS installedSticker Size = "
						+ mInstalledSticker.size());
		refreshPanelSticker();
		getAllStickerPackage(null);   // the built-in packages: extracted at first start, then added by StickerPackageListener
	}

	/** A built-in package just extracted (stored beside the installed ones): its page joins the panel. */
	void addBuiltInStickerPackage(StickerMessageObject pkg) {
		StickerStoreItem item = new StickerStoreItem();
		item.setStickerId(pkg.stickerPackageId);
		item.setStickerName(pkg.stickerPackageName);
		item.setExtfile("png");
		// The list must be the mutable one given to setInstalledSticker. Rebuilding the panel adds
		// the new page with a placeholder tab.
		mInstalledSticker.add(item);
		refreshPanelSticker();
	}

	public void setIsUsingSticker(boolean isUsingSticker) {
	}

	public void setOnAttachmentClickListener(
			ChatsBottomBarView.onAttachmentClickListener listener) {
		this.attachmentClickListener = listener;
	}

	public void setOnEmojiPanelAnimation(
			ChatsBottomBarView.onPanelEmojiAnimation onPanelEmojiAnimation) {
		this.emojiPanelAnimation = onPanelEmojiAnimation;
	}

	public void setOnEmojiPanelComponentListener(
			ChatsBottomBarView.onEmojiPanelComponentListener listener) {
		this.emojiPanelComponentListener = listener;
	}

	public void setOnVoiceAttachBroadcast(
			ChatsBottomBarView.onVoiceBroadcastAttach vbalistener) {
		this.voiceBroadcastAttach = vbalistener;
	}

	/**
	 * Sets the view mode and user id; the user id also names voice recordings.
	 */
	public void setParams(int viewMode, String userId) {
		this.mViewMode = viewMode;
		this.mUserId = userId;
	}

	/**
	 * Shows the comment as a quote. The sender label is the localized "you" string when the sender
	 * id equals the current user's id from getUserPIN; otherwise it is the sender's name.
	 */
	public void setQuote(Comment parentComment) {
		Quote formattedQuote = QuoteUtils.formattedQuotedBuilder(parentComment,
				false, mContext);
		String sender = "";
		if (parentComment.getSender().getId()
				.equals(CatfishService.getUserPIN())) {
			sender = mContext.getString(R.string.txt_you);
		} else {
			sender = parentComment.getSender().getName();
		}
		setQuote(formattedQuote.getQuoteMessage(), sender,
				formattedQuote.getQuotedType());
	}

	/**
	 * Message version of the comment quote, with the same rule for the sender label.
	 */
	public void setQuote(Message quotedMessage) {
		Quote formattedQuote = QuoteUtils.formattedQuotedBuilder(
				quotedMessage, false, mContext);
		String sender = "";
		if (quotedMessage.getSender().getId()
				.equals(CatfishService.getUserPIN())) {
			sender = mContext.getString(R.string.txt_you);
		} else {
			sender = quotedMessage.getSender().getName();
		}
		setQuote(formattedQuote.getQuoteMessage(), sender,
				formattedQuote.getQuotedType());
	}

	/**
	 * Quote preview. Type 7 is set before setAttachDialog, sender and text are rendered with
	 * SmiledText, and links are added. Type 0 hides the quoted-type icon; any other type shows the
	 * icon from getQuotedIcon(type).
	 */
	public void setQuote(String msg, String sender, int type) {

		if (mCurrentTypeHelper != 1) // this will be executed if other
										// attachment is previously opened
		{
			closeAttachAndEmoPanel();
		}

		mCurrentTypeHelper = 7;

		dismissDialog();
		setAttachDialog();

		mLlQuoteAttach.setVisibility(VISIBLE);

		mTvQuoteName.setText(SmiledText.getSmiledText(mContext, sender,
				mTvQuoteName, 0));
		mTvQuote.setText(SmiledText.getSmiledText(mContext, msg, mTvQuote, 895));
		CFLinkify.addLinks(mTvQuote, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);

		if (type == 0) {
			mIvQuotedIcon.setVisibility(GONE);
		} else {
			mIvQuotedIcon.setVisibility(VISIBLE);

			int typeIconRes = AlbusUtils.getQuotedIcon(type);

			mIvQuotedIcon.setImageResource(typeIconRes);
		}

		mTvQuote.setOnLayoutListener(new TextLayoutListener(this));

		return;
	}

	public void setRecordAudioPermission(boolean hasRecordAudioPermission) {
		this.mMHasRecordAudioPermission = hasRecordAudioPermission;
	}

	/**
	 * This is used to set hint on edittext for an Activity with status mode
	 */
	public void setStatusComment() {
		this.mRlRoot.setBackgroundColor(mContext.getResources().getColor(
				R.color.green_light));
		this.mEtMessage.setHint(getResources().getString(
				R.string.txt_hint_et_comment_status));
	}

	/**
	 * This is used to add a view from a record of attached sticker file
	 * 
	 * @param str
	 *            sticker JSON
	 */
	public void setStickerAttachPanel(String str) {

		Log.d(TAG, "isEmot:" + mIsEmotPanelOpen + " isSticker:"
				+ mIsStickerPanelOpen);

		Log.d(TAG, "typeHelper:" + mCurrentTypeHelper);

		// Forced false, so the setAttachDialog that follows opens the strip whatever state it was
		// in.
		mIsDialogShown = false;

		mCurrentTypeHelper = 9;

		setAttachDialog();

		JSONObject jsonValue = null;
		String stickerId = null, groupId = null, itemId = null, stckrLink = null;
		try {
			jsonValue = new JSONObject(str);
			// stickerid splits at its last underscore: "pack_01_7" gives group "pack_01" and item
			// "7". On a JSON error the ids stay null.
			stickerId = jsonValue.getString("stickerid");
			stckrLink = jsonValue.getString("stckrlink");
			int stickerIdLength = stickerId.length();
			int posGroupId = stickerId.lastIndexOf("_");
			groupId = stickerId.substring(0, posGroupId);
			itemId = stickerId.substring(posGroupId + 1, stickerIdLength);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "sticker id: " + stickerId);

		mIbSend.setImageResource(R.drawable.sendmessage_view_other);
		mIbSend.setEnabled(true);
		mIsVoiceOn = false;
		mRlStickerAttach.setVisibility(VISIBLE);
		mIvAttachedSticker.setVisibility(VISIBLE);
		ChatGroupConvActivity.LocalImageLoader imageStickerLoader = null;
		// The local file path is storage/group/item.png. When the file exists, it loads through
		// the host activity's loader (only three activity types supply one); otherwise it is
		// downloaded from the sticker storage host, with a not-available placeholder.
		String filePathSticker = CatfishPhotoStorage.getStickerStorageDir(mContext)
				+ "/"
				+ groupId
				+ "/"
				+ itemId
				+ ".png";

		if (Utils.isFileExist(filePathSticker)) {
			Log.d(TAG, "quill stickers2 succeed = " + filePathSticker);

			if (mContext instanceof ChatGroupConvActivity) {
				imageStickerLoader = ((ChatGroupConvActivity) mContext)
						.getLocalImageLoader();
			} else if (mContext instanceof ProfileFriendActivity) {
				imageStickerLoader = ((ProfileFriendActivity) mContext)
						.getPathLocalImageLoader();
			} else if (mContext instanceof ProfileActivity) {
				imageStickerLoader = ((ProfileActivity) mContext)
						.getLocalImageLoader();
			}

			if (imageStickerLoader != null) {
				imageStickerLoader.loadImage(filePathSticker, mIvAttachedSticker);
			}

		} else {
			Log.d(TAG, "quill stickers2 failed = " + filePathSticker);

			new UrlImageLoader(mContext, groupId, itemId, true)
					.DisplayImage(
							"https://" + CatfishService.getStickerStorageHost() + ":12200"
									+ "/dlfizzlink?fl=" + stckrLink + "&user=a",
							R.drawable.sticker_not_available, mIvAttachedSticker);

		}

		// The field takes focus, the host hears focus false, and any open panel is hidden.
		mEtMessage.requestFocus();
		emojiPanelComponentListener.onEditTextFocusChanged(false);
		closeEmoIfKeyboardOpen();
	}

	public void setTextChangedIface(UIIface.OnTextChangedIface iface) {
		this.mTextChangedIface = iface;
	}

	public void setTextOnlyMode() {
		this.mIsTextOnlyMode = true;
	}

	public void setmIsVoiceOn(boolean isVoiceOn) {
		this.mIsVoiceOn = isVoiceOn;
	}

	/**
	 * changeBtnEmotImg flips between emoticon and sticker state. This method therefore ends in
	 * sticker state only when the emoticon panel is open on entry, and the callers here reach it
	 * only in that state. Stickers are offered only in ChatGroupConvActivity and on the comment page, and not when its
	 * chat fragment reports ismIsNotFriend.
	 */
	public void showSticker() {
		if (!(mContext instanceof ChatGroupConvActivity) && mViewMode != COMMENT_VIEW)
			return;

		if (mContext instanceof ChatGroupConvActivity) {

			Fragment fragment = ((ChatGroupConvActivity) mContext)
					.getSupportFragmentManager().findFragmentById(
							R.id.fl_middle_chats);
			if (fragment instanceof ChatConvListFragment) {
				ChatConvListFragment cclFragment = (ChatConvListFragment) fragment;
				if (cclFragment.ismIsNotFriend()) {
					return;
				}
			}
		}

		mTbLStickerHeader.setVisibility(VISIBLE);
		mVpStickerPager.setVisibility(VISIBLE);
		mIbStickerStore.setVisibility(VISIBLE);
		mIbShowEmoji.setVisibility(VISIBLE);
		mTbLEmojiHeader.setVisibility(GONE);
		mVpEmojiPager.setVisibility(GONE);
		mIbDeleteEmoji.setVisibility(GONE);
		mIbShowSticker.setVisibility(GONE);
		// setSticker rebuilds the pager each time the sticker view opens.
		setSticker();
		changeBtnEmotImg();
	}


/**
 * Background image scaler that shows its result in an ImageView held through a WeakReference, so a
 * pending load does not keep a removed preview view alive.
 */
static class AsyncLoadScaledBitmap
  extends ImageReScaler
{
  private WeakReference<ImageView> mImageView;
  
  public AsyncLoadScaledBitmap(Context context, ImageView imageView, int size)
  {
    super(context, size);
    this.mImageView = new WeakReference<>(imageView);
  }
  
  /**
   * Holds no view, so onPostExecute recycles each result.
   */
  public AsyncLoadScaledBitmap(Context context, int size)
  {
    super(context, size);
  }
  
  /**
   * Null or already recycled results are ignored. A cancelled task, or a view that has been
   * collected, recycles the bitmap; otherwise the bitmap is shown.
   */
  protected void onPostExecute(Bitmap bitmap)
  {
    if ((bitmap == null) || (bitmap.isRecycled())) {
      return;
    }
    if (isCancelled())
    {
      bitmap.recycle();
      return;
    }
    ImageView imageView = this.mImageView == null ? null : this.mImageView.get();
    Log.d(ChatsBottomBarView.TAG, "bitmap=" + bitmap);
    if (imageView != null)
    {
      imageView.setImageBitmap(bitmap);
      return;
    }
    bitmap.recycle();
  }
}

/**
 * Host callbacks for attachment actions. onClick routes grid picks and cancels here, sendRecording
 * reports voice files, and showAttachLayout(false) calls onCancelAttachmentClicked.
 */
public abstract interface onAttachmentClickListener
{
  public abstract void onCameraAttachmentClicked(boolean hasPermission);
  
  public abstract void onCancelAttachClick();
  
  public abstract void onCancelAttachmentClicked();
  
  public abstract void onContactPIN();
  
  public abstract void onDebugMessage(String message);
  
  public abstract void onFileAttachmentClicked();
  
  public abstract void onFizzlinkAttachmentClicked();
  
  public abstract void onGalleryAttachmentClicked();
  
  public abstract void onLocationClicked();
  
  public abstract void onLocationRetrieved(String location);
  
  public abstract void onMusicAttachmentClicked();
  
  public abstract void onPhotoAttachmentClicked(Uri uri);
  
  public abstract void onSendBlitz();
  
  public abstract void onStickerLongClick(String sticker, StickerDataInstall stickerData);
  
  public abstract void onStickerSend(String sticker, StickerDataInstall stickerData);
  
  public abstract void onVideoAttachmentClicked();
  
  public abstract void onVoiceAttachmentClicked(boolean active, String filePath);
}

/**
 * Host callbacks for the field: keyboard-button presses, send presses and focus reports from this
 * bar.
 */
public abstract interface onEmojiPanelComponentListener
{
  public abstract void onBtnKeyboardPressed(View view);
  
  public abstract void onBtnSendPressed(String text);
  
  public abstract void onBtnStickerActive(ImageButton button, boolean active);
  
  public abstract void onEditTextFocusChanged(boolean hasFocus);
}

/**
 * Panel animation callbacks. This class calls onPanelDownFinished itself when a panel is hidden
 * without animation.
 */
public abstract interface onPanelEmojiAnimation
{
  public abstract void onPanelDown();
  
  public abstract void onPanelDownFinished();
  
  public abstract void onPanelUp(View panel);
  
  public abstract void onPanelUpFinished(View panel);
}

/**
 * Broadcast voice callback: active false with nulls when permission is missing, otherwise the
 * recording path and a player for it.
 */
public abstract interface onVoiceBroadcastAttach
{
  public abstract void onVoiceBroadcastAttachmentClicked(boolean active, String filePath, MediaPlayer player);
}}
