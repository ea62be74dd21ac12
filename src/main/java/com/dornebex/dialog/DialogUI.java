/*
 * Fills in and wires the views of many numbered dialogs. A host calls onCreateDialog with a dialog
 * id, the DialogFragment, its inflated view, a Bundle and a Context. The method binds the views
 * the layouts share, copies Bundle values into fields, then switches on the id to set texts,
 * visibility, photos and click listeners. Many listeners just dismiss the dialog; others pass this
 * object to separate listener classes, call methods on the hosting activity, or start an activity
 * for a result. Fields such as mDialog, mDialogPending, mUsername and mIntent carry state from
 * this setup to the listeners and helpers that run later, so the order of assignments within a
 * case matters.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.CategoryActivity;
import com.dornebex.activity.CreateGroupActivity;
import com.dornebex.activity.CustomActionBarPageActivity;
import com.dornebex.activity.ProfileActivity;
import com.dornebex.activity.ProfileGroupActivity;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.dornebex.view.RoundedImageView;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.model.Group;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.File;

/**
 * One instance can serve several onCreateDialog calls. Each call overwrites the shared fields, and
 * listeners read those fields when clicked, not when created.
 */
public class DialogUI implements AlbusDialogInterface {
	final static String TAG = DialogUI.class.getSimpleName();
	
	private AlbusDialog.OnAddButtonListener mAddBtnListener = null;
	/**
	 * Placeholder image shown while no profile photo is set. Cases 10, 11, 26, 30 and 63 bind it,
	 * and setPhotoProfile needs it bound before it runs.
	 */
	private ImageView mIvImgDummy;
	
	/**
	 * Acts on whatever mBtnAction refers to at call time. Case 72 rebinds that field to a
	 * different button id, so after case 72 this toggles that button instead.
	 */
	final void DisableButton(){
		mBtnAction.setEnabled(false);
    	mBtnAction.setBackgroundResource(2131230846);
	}

	/**
	 * Mirror of DisableButton: re-enables the current mBtnAction and restores its other background
	 * resource.
	 */
	final void EnableButton(){
		mBtnAction.setEnabled(true);
    	mBtnAction.setBackgroundResource(2131230908);
	}
	
	/**
	 * The whole sequence must match Patterns.EMAIL_ADDRESS, not just a part of it, so an empty
	 * string gives false. A null argument makes Pattern.matcher throw.
	 */
	boolean isEmailValid(CharSequence email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
	
	/**
	 * Stores the listener for later use. Passing null clears it.
	 */
	public void setAddClickListener(AlbusDialog.OnAddButtonListener listener) {
		mAddBtnListener = listener;
	}
	
	/**
	 * Returns this same object, because it already implements the dialog callbacks.
	 */
	public AlbusDialogInterface getDialogInterface() {
		return this;
	}
	
	/**
	 * Set on every onCreateDialog call; the helpers and listeners read it later to get strings,
	 * photos and the hosting activity.
	 */
	Context mContext = null;
	/**
	 * Built only in case 23. IntentExtraAdd adds extras to it and launches it, so that helper is
	 * valid only after case 23 has run.
	 */
	Intent mIntent = null;
	
	/**
	 * Never null after onCreateDialog: a missing "name" key becomes the empty string. getValCustom
	 * can later overwrite it with the EditText contents.
	 */
	String mName = null;
	/**
	 * Read from the Bundle's "id" key, so it is null when the key is absent. Cases 9, 62 and 65
	 * read it again, and the photo lookups in cases 9, 62, 63, 65 and 72 use it.
	 */
	String mId;
	
	/**
	 * Suffix built by oneOrMoreMsg. It stays null until that method runs.
	 */
	private String mMsg = null;
	/**
	 * Bundle "friendid"; setPhotoProfile uses it to find the photo file, and cases 30, 35 and 45
	 * use it as an identifier.
	 */
	String mFriendId = null;
	/**
	 * Unlike the other fields, cases 62 and 63 do not reload this from the Bundle. It keeps the
	 * value from an earlier call on this instance (cases 9, 10, 11 or 65), or null if no such call
	 * has happened.
	 */
	private String mUsername = null;
	/**
	 * The -1 default is replaced on each onCreateDialog, and Bundle.getInt yields 0 when "value"
	 * is missing. Values above 1 choose the plural wording.
	 */
	private int mValue = -1;
	
	/**
	 * Picks one of three wordings in cases 2 and 31: 0, 1, or any other value.
	 */
	int mType = -1;
	int mPage = -1;
	
	/**
	 * Only case 23 reads these flags. Nothing in this class sets them, so at their default of
	 * false all five "add" rows are visible.
	 */
	boolean mHidePhone = false;
	boolean mHideWeb = false;
	boolean mHideAddress = false;
	boolean mHideEmail = false;
	boolean mHideNote = false;
	
	/**
	 * Read from "sequence", 0 when absent.
	 */
	long mSequence = 0l;
	
	
	private Button mBtnCancel = null;
	private Button mBtnAction = null;
	private ImageButton mBtnConditional = null;
	
	/**
	 * The fragment from the latest onCreateDialog. BtnCancelListener, IntentExtraAdd and the case
	 * 26 and 66 listeners dismiss whatever this holds when clicked.
	 */
	DialogFragment mDialog = null;
	/**
	 * Assigned only by cases that need it (9, 10, 11, 30, 62, 63, 65, 72, 300). A listener reading
	 * it dismisses the fragment stored last, which can be a newer dialog if this instance was
	 * reused.
	 */
	DialogFragment mDialogPending = null;
    /**
     * Only getValCustom uses it; it is null if the layout has no view with this id.
     */
    EditText mEtName = null;
    private TextView mTvTitle = null;
    private TextView mTvAlert = null;
    private TextView mTvName = null;
    /**
     * Bound only in case 66, to the same view id as mTvAlert.
     */
    private TextView mTvNotif = null;
    private TextView mTvChooser1 = null;
    private TextView mTvChooser2 = null;
	private RoundedImageView mDialogPic = null;

	/**
	 * Sets up one dialog. First it fixes the layout direction, then stores the context and
	 * fragment, then looks up the shared views, then reads the Bundle, then runs the per-id setup.
	 * Later steps depend on the fields set in the earlier ones.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreateDialog(int id, final DialogFragment dialog, View v,
			Bundle currBundle, final Context context) {
		
		// The first check that holds wins: the locale's direction when hasKitKat is true, forced
		// left-to-right when only hasJellyBeanMR1 is, and otherwise the view's default.
		// setLayoutDirection only exists from API 17.
		if (Utils.hasKitKat()) v.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
		else if (Utils.hasJellyBeanMR1()) v.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		
		// Stored before any case runs, because the helpers and listeners below reach the context
		// and fragment through these fields, not through the parameters.
		mContext = context;
		mDialog = dialog;
		Log.d(TAG, "Fragment " + mDialog);
		
		// findViewById returns null when the inflated layout has no view with that id, so which of
		// these fields are usable depends on the dialog's layout. A case that touches one its
		// layout lacks would throw a NullPointerException.
		mTvTitle = (TextView) v.findViewById(2131297790);
		mTvAlert = (TextView) v.findViewById(2131297695);
		mTvName = (TextView) v.findViewById(2131297678);
		mBtnCancel = (Button) v.findViewById(2131296337);
		mBtnAction = (Button) v.findViewById(2131296330);
		mBtnConditional = (ImageButton) v.findViewById(2131296341);
		mTvChooser1 = (TextView) v.findViewById(2131297585);
		mTvChooser2 = (TextView) v.findViewById(2131297587);
    	mEtName = (EditText) v.findViewById(2131296540);
    	mDialogPic = (RoundedImageView) v.findViewById(2131296432);
		
		 // Missing keys give null for strings and 0 for getInt and getLong, so mFriendId, mId and
		 // the numbers can be null or 0 when the caller leaves them out.
		 mName = currBundle.getString("name");
		 if (mName == null) mName = "";
		 mSequence = currBundle.getLong("sequence");
		 mFriendId = currBundle.getString("friendid");
		 mValue = currBundle.getInt("value");
		 mType = currBundle.getInt("type");
		 mPage = currBundle.getInt("page");
		 mId = currBundle.getString("id");
		 Log.d(TAG, "dialog id " + id);
		 // Each case fills in only the views its layout uses. Ids with no case fall to default and
		 // keep the layout as inflated.
		 switch (id) {
		 case 0:
			 mTvAlert.setText(mContext.getResources().getString(2131624066));
			 mBtnCancel.setText(mContext.getResources().getString(2131624706));
			 mBtnAction.setText(mContext.getResources().getString(2131625161));
			 
			 BtnCancelListener();
			 // Casts the host to ProfileActivity and finishes it, so this dialog id must be shown
			 // from that activity or the click throws a ClassCastException.
			 mBtnAction.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					((ProfileActivity)context).finish();	
				}
			 });
			 
			 break;
		 case 1: {
			 mTvTitle.setVisibility(View.VISIBLE);
			 String title ="";
			 String alert = mContext.getResources().getString(2131624304);
			 // With mValue 3, the title becomes "Delete 3 " followed by the plural string and "?",
			 // and "this chat" in the alert becomes "these chats". With 0 or 1, the singular
			 // string is used and the alert is left as is.
			 if(mValue>1){
				 title = "Delete "+mValue+" "+mContext.getString(2131623938)+"?";
				 alert = alert.replace("this chat", "these chats"); 	
			 }
			 else{
				 title = "Delete "+mContext.getString(2131623937)+"?";
			 }
			 mTvTitle.setText(title);
			 mTvAlert.setText(alert);
			 BtnCancelListener();
			 mBtnAction.setOnClickListener(new DeleteChatsListener(this, context));
			 break;
		 }
		case 2: {
			 Log.d(TAG, "DIALOG_MULTIPLE_DELETE_GROUP mType:"+mType);
			 String TitleString = "";
			 String TextString = "";
			 String textButton = "";
			 
			 mTvTitle.setVisibility(View.VISIBLE);
			 
			 // Three wordings share the same count logic: mType 0, mType 1, and any other mType
			 // including the 0 that getInt gives for a missing key... (see next note for how the
			 // count is applied).
			 if (mType==0){
				 TitleString = mContext.getResources().getString(2131624314);
				 TextString = mContext.getResources().getString(2131624315);
				 // The count goes into the title only for an English locale. With mValue 3,
				 // "[count]" becomes " 3" and "'s?" is appended, and "this group" in the text
				 // becomes "these groups". Otherwise "[count]" is removed and only "?" is
				 // appended.
				 if (mValue>1&&AlbusUtils.isLocale("en"))
				 {
					 TitleString = TitleString.replace("[count]"," "+mValue)+"'s?";
					 TextString = TextString.replace("this group","these groups");
				 }
				 else
				 {
					 TitleString = TitleString.replace("[count]","")+"?";
				 }
				 textButton = mContext.getResources().getString(2131624083);
			 }
			 else if (mType==1){
				 TitleString = mContext.getResources().getString(2131624599);
				 TextString = mContext.getResources().getString(2131624600);
				 if (mValue>1&&AlbusUtils.isLocale("en"))
				 {
					 TitleString = TitleString.replace("[count]"," "+mValue)+"'s?";
					 TextString = TextString.replace("this group","these groups");
				 }
				 else
				 {
					 TitleString = TitleString.replace("[count]","")+"?";
				 }
				 textButton = mContext.getResources().getString(2131624601);
			 }
			 else{
				 TitleString = mContext.getResources().getString(2131624310);
				 TextString = mContext.getResources().getString(2131624311);
				 if (mValue>1&&AlbusUtils.isLocale("en"))
				 {
					 TitleString = TitleString.replace("[count]"," "+mValue)+"'s?";
					 TextString = TextString.replace("this group","these groups");
				 }
				 else
				 {
					 TitleString = TitleString.replace("[count]","")+"?";
				 }
				 textButton = mContext.getResources().getString(2131624076);
			 }

			 // DeleteGroupsListener gets this object, so it can read fields such as mValue and
			 // mType when the button is pressed.
			 mTvAlert.setText(TextString);
			 mTvTitle.setText(TitleString);
			 BtnCancelListener();
			 mBtnAction.setText(textButton);
			 mBtnAction.setOnClickListener(new DeleteGroupsListener(this, context));
			 break;
		}
		 // Two-choice photo picker. The two listener classes receive this object and the context,
		 // and the name row is hidden because no name applies.
		 case 3:
			mTvChooser1.setText(mContext.getResources().getString(2131624122));
			mTvChooser2.setText(mContext.getResources().getString(2131624124));
			
			mTvChooser1.setOnClickListener(new ChoosePhotoListener(this, mContext));
			mTvChooser2.setOnClickListener(new CapturePhotoListener(this, mContext));
			
			mTvName.setVisibility(View.GONE);
			break;
		 case 4:
			 // Must run before the next line. mMsg starts as null, and string concatenation would
			 // append the text "null".
			 oneOrMoreMsg();
			 mTvAlert.setText(mContext.getString(2131624293)+" "+mValue+mMsg);
			 BtnCancelListener();
			 mBtnAction.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			 });
			 break;
		 case 5:
			 oneOrMoreMsg();
			 // Same count sentence as case 4, followed by a second resource on a new line.
			 mTvAlert.setText(mContext.getString(2131624211)+" "+mValue+mMsg+"\n"
					 +mContext.getResources().getString(2131624312));
			 BtnCancelListener();
			 mBtnAction.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			 });
			 break;
		 // Unfriend confirmation. The friend's name replaces "[friend_name]" in the title, and
		 // SmiledText renders that title into mTvTitle.
		 case 7: {
			 Log.d(TAG, "unfriend view");
			 final int friendIndex = currBundle.getInt("id");
			 String alert = mContext.getResources().getString(2131625079);
			 String title = mContext.getResources().getString(2131625080).replace("[friend_name]", mName);
			 Log.d(TAG, alert);
			 mTvAlert.setText(alert);
			 mTvTitle.setText(SmiledText.getSmiledText(mContext, title, mTvTitle));
			 mTvTitle.setVisibility(View.VISIBLE);
			 mBtnAction.setText(mContext.getString(2131625081));
			 mBtnAction.setAllCaps(true);
			 BtnCancelListener();
			 mBtnAction.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			 });
			 break;
		 }
		 // Block confirmation. It uses the same strings and layout handling as cases 27, 60 and
		 // 61.
		 case 8: {
			 Log.d(TAG, "block new friend view");
			 String alert = mContext.getResources().getString(2131624061);
			 String title = mContext.getResources().getString(2131624062).replace("[friend_name]", mName);
			 Log.d(TAG, alert);
			 final int position = currBundle.getInt("position");
			 mTvAlert.setText(alert);
			 mTvTitle.setText(title);
			 mTvTitle.setVisibility(View.VISIBLE);
			 mBtnAction.setText(mContext.getResources().getString(2131624059));
			 mBtnAction.setAllCaps(true);
			 BtnCancelListener();
			 mBtnAction.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			 });
			 break;
		 }
		 // Promoted-friend card. If the pooled photo exists, it replaces the placeholder. If the
		 // pool returns null, the dummy image stays visible.
		 case 9: {
			 mDialogPending = dialog;
			 mId = currBundle.getString("id");
			 mUsername = currBundle.getString("username");
			 ImageView ivImgDummy = (ImageView) v.findViewById(2131296786);
			 Button btnLeft = (Button) v.findViewById(2131296352);
			 Button btnConditional = (Button) v.findViewById(2131296341);
			 Button btnMain = (Button) v.findViewById(2131296355);
			 Bitmap profPhoto = CatfishPhotoStorage.getPromotedFriendProfilePhotoBitmapInPool(mContext, mId);
			 if (profPhoto != null) {
				 mDialogPic.setImageBitmap(profPhoto);
				 ivImgDummy.setVisibility(View.GONE);
				 Log.d(TAG, "~~~ Ada gambarnya ~~~");
			 }
			 btnMain.setText(mContext.getResources().getString(2131624070));
			 btnConditional.setText(mContext.getResources().getString(2131624059));
			 btnLeft.setText(mContext.getResources().getString(2131624074));
			 mTvName.setText(SmiledText.getSmiledText(mContext, mName, mTvName));
			 setUsernameIfAvailable(mUsername);
			 btnMain.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Reads mDialogPending when clicked, not the dialog captured at setup.
					mDialogPending.dismiss();
				}
			 });
			 btnConditional.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mDialogPending.dismiss();
				}
			 });
			 btnLeft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			 });
			 break;
		 }
		 // Friend-request card. btnMain and btnExtra hand the Bundle's "position" (0 if absent) to
		 // the accept and decline listener classes, while the two image buttons only dismiss.
		 case 10: {
			 mDialogPending = dialog;
			 mUsername = currBundle.getString("username");
			 Button btnMain = (Button) v.findViewById(2131296355);
			 Button btnExtra = (Button) v.findViewById(2131296342);
			 ImageButton btnLeft = (ImageButton) v.findViewById(2131296352);
			 ImageButton btnConditional = (ImageButton) v.findViewById(2131296341);
			 // Must be bound before setPhotoProfile below, which shows or hides this view.
			 mIvImgDummy = (ImageView) v.findViewById(2131296786);
			 final int position = currBundle.getInt("position");
			 mTvName.setText(SmiledText.getSmiledText(mContext, mName, mTvName));
			 setUsernameIfAvailable(mUsername);
			 btnMain.setText(mContext.getString(2131624069));
			 btnExtra.setText(mContext.getString(2131624081));
			 btnLeft.setImageDrawable(mContext.getResources().getDrawable(2131232089));
			 btnConditional.setImageDrawable(mContext.getResources().getDrawable(2131232069));
			 btnLeft.setVisibility(View.VISIBLE);
			 btnExtra.setVisibility(View.VISIBLE);
			 btnConditional.setVisibility(View.VISIBLE);
			 // Loads the photo by mFriendId. If no file exists or it cannot be decoded, the
			 // placeholder is shown.
			 setPhotoProfile();
			 btnMain.setOnClickListener(new DialogUI$AcceptFriendClick(this, mContext, position));
			 btnExtra.setOnClickListener(new DialogUI$DeclineFriendClick(this, mContext, position));
			 btnLeft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			 });
			 btnConditional.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			 });
			 break;
		 }
		 // Like case 10 but with a single styled main button. btnConditional is hidden, so its
		 // listener cannot be reached through a tap.
		 case 11: {
			 mDialogPending = dialog;
			 mUsername = currBundle.getString("username");
			 Button btnConditional = (Button) v.findViewById(2131296341);
			 Button btnMain = (Button) v.findViewById(2131296355);
			 Button btnLeft = (Button) v.findViewById(2131296352);
			 TextView tvNotice = (TextView) v.findViewById(2131297803);
			 mIvImgDummy = (ImageView) v.findViewById(2131296786);
			 btnMain.setText(mContext.getString(2131624100));
			 btnLeft.setText(mContext.getString(2131624083));
			 mTvName.setText(SmiledText.getSmiledText(mContext, mName, mTvName));
			 btnMain.setBackgroundResource(2131230910);
			 btnMain.setTextColor(mContext.getResources().getColor(2131099871));
			 btnConditional.setVisibility(View.GONE);
			 // mIvImgDummy was bound just above, as setPhotoProfile requires.
			 setPhotoProfile();
			 btnLeft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			 });
			 btnConditional.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mDialogPending.dismiss();
				}
			 });
			 btnMain.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			 });
			 break;
		 }
		 // Plain confirmation. The cancel button dismisses through BtnCancelListener, and the
		 // action button dismisses the captured dialog. Cases 15, 64 and 73 use the same pattern.
		 case 12:
    		mTvAlert.setText(mContext.getResources().getString(2131624291));
			 BtnCancelListener();
			 mBtnAction.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			 });
			 break;
		 case 13:
			mTvAlert.setText(mContext.getResources().getString(2131624275));
			mBtnCancel.setText(mContext.getResources().getString(2131624706));
			mBtnAction.setText(mContext.getResources().getString(2131625161));			 
			 BtnCancelListener();
			 mBtnAction.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			 });
			 break;
		 // Same picker texts as case 3, but both choices only dismiss.
		 case 14:
			mTvChooser1.setText(mContext.getResources().getString(2131624122));
			mTvChooser2.setText(mContext.getResources().getString(2131624124));
			mTvChooser1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			mTvChooser2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			mTvName.setVisibility(View.GONE);
			break;
		 case 15:
    		mTvAlert.setText(mContext.getResources().getString(2131624316));
			 BtnCancelListener();
			 mBtnAction.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			 });
			 break;
		 // Friend menu shared by ids 16 and 76. Category 11 shows choices 1 to 3. Any other
		 // category hides choice 2 and shows choice 4 instead.
		 case 16:
		 case 76: {
			 final int category = currBundle.getInt("id");
			 final int categoryId = currBundle.getInt("category_id");
			 final String friendId = currBundle.getString("friendid");
			 mTvChooser1.setText(mContext.getString(2131625081));
			 mTvChooser2.setText(mContext.getString(2131624059));
			 TextView tvChooser3 = (TextView) v.findViewById(2131297588);
			 TextView tvChooser4 = (TextView) v.findViewById(2131297589);
			 tvChooser3.setVisibility(View.VISIBLE);
			 tvChooser3.setText(mContext.getString(2131624004));
			 tvChooser4.setText(mContext.getString(2131624889));
			 if (category == 11) {
				 tvChooser4.setVisibility(View.GONE);
			 } else {
				 tvChooser4.setVisibility(View.VISIBLE);
				 mTvChooser2.setVisibility(View.GONE);
			 }
			 mTvName.setText(mName);
			 mTvChooser1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			 });
			 mTvChooser2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			 });
			 // This dismiss listener is kept only when category is 11. A View holds one click
			 // listener, so the following statement replaces it for every other category.
			 tvChooser3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			 });
			 // on the category screen "Add to" opens the friend's categories (dialog 45); the friend list's host (11) has none
			 if (category != 11) tvChooser3.setOnClickListener(new MoveToCategoryListener(this, category, context));
			 tvChooser4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			 });
			 break;
		 }
		 // Single-group variant of case 2's last wording: "[count]" is removed and "?" is
		 // appended, with no count.
		 case 19: {
			 String alert = mContext.getResources().getString(2131624311);
			 String title = mContext.getResources().getString(2131624310).replace("[count]", "")+"?";
			 mTvAlert.setText(alert);
			 mTvTitle.setText(title);
			 mTvTitle.setVisibility(View.VISIBLE);
			 mBtnCancel.setText(mContext.getResources().getString(2131624072));
			 mBtnAction.setText(mContext.getResources().getString(2131624076));
			 BtnCancelListener();
			 mBtnAction.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			 });
			 break;
		 }
		// Rows for phone, email, address, website and note. Each visible row launches the same
		// intent through IntentExtraAdd, so the row tapped does not change the extras.
		case 23: {
			// Created here so the row listeners below can find it in the field when clicked.
			mIntent = new Intent(this.mContext, CustomActionBarPageActivity.class);
			LinearLayout layoutAddPhone = (LinearLayout) v.findViewById(2131297017);
			LinearLayout layoutAddEmail = (LinearLayout) v.findViewById(2131296987);
			LinearLayout layoutAddAddress = (LinearLayout) v.findViewById(2131296882);
			LinearLayout layoutAddWebsite = (LinearLayout) v.findViewById(2131297084);
			LinearLayout layoutAddNote = (LinearLayout) v.findViewById(2131297003);
			if (this.mHidePhone) layoutAddPhone.setVisibility(View.GONE);
			else layoutAddPhone.setVisibility(View.VISIBLE);
			if (this.mHideWeb) layoutAddWebsite.setVisibility(View.GONE);
			else layoutAddWebsite.setVisibility(View.VISIBLE);
			if (this.mHideAddress) layoutAddAddress.setVisibility(View.GONE);
			else layoutAddAddress.setVisibility(View.VISIBLE);
			if (this.mHideNote) layoutAddNote.setVisibility(View.GONE);
			else layoutAddNote.setVisibility(View.VISIBLE);
			if (this.mHideEmail) layoutAddEmail.setVisibility(View.GONE);
			else layoutAddEmail.setVisibility(View.VISIBLE);
			layoutAddPhone.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					IntentExtraAdd();
				}
			});
			layoutAddEmail.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					IntentExtraAdd();
				}
			});
			layoutAddAddress.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					IntentExtraAdd();
				}
			});
			layoutAddWebsite.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					IntentExtraAdd();
				}
			});
			layoutAddNote.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					IntentExtraAdd();
				}
			});
			break;
		}
		 // The host activity's type decides which listeners the picker gets. Any host other than
		 // the two group activities gets listeners that only dismiss.
		 case 24:
		 case 25:
		 case 32:
			mTvChooser1.setText(mContext.getResources().getString(2131624122));
			mTvChooser2.setText(mContext.getResources().getString(2131624124));
			// A group's photo, new or in its profile, comes from a file or the camera.
			if (mContext instanceof ProfileGroupActivity) {
				mTvChooser1.setOnClickListener(new ChooseGroupPhotoListener(this, mContext));
				mTvChooser2.setOnClickListener(new CaptureGroupPhotoListener(this, mContext));
			} else if (mContext instanceof CreateGroupActivity) {
				mTvChooser1.setOnClickListener(new DialogUI$ChoosePhotoForCreateGroupClick(this, mContext));
				mTvChooser2.setOnClickListener(new DialogUI$CapturePhotoForCreateGroupClick(this, mContext));
			} else {
			mTvChooser1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			mTvChooser2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			}
			mTvName.setVisibility(View.GONE);
			break;
		 // Single-action card. The alert string, with the friend's name put in place of
		 // "[friend_name]", is parsed as HTML before display.
		 case 26: {
			 String alert = mContext.getResources().getString(2131624893).replace("[friend_name]", mName);
			 mTvAlert.setText(Html.fromHtml(alert));
			 mTvAlert.setVisibility(View.VISIBLE);
			 ImageButton btnConditional = (ImageButton) v.findViewById(2131296341);
			 Button btnMain = (Button) v.findViewById(2131296355);
			 ImageButton btnLeft = (ImageButton) v.findViewById(2131296352);
			 mIvImgDummy = (ImageView) v.findViewById(2131296786);
			 // Hidden with INVISIBLE rather than GONE, so these buttons still take up their space
			 // in the layout.
			 btnConditional.setVisibility(View.INVISIBLE);
			 btnLeft.setVisibility(View.INVISIBLE);
			 btnMain.setText(mContext.getResources().getString(2131624115));
			 btnLeft.setImageDrawable(mContext.getResources().getDrawable(2131232105));
			 mTvName.setText(mName);
			 setPhotoProfile();
			 btnLeft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mDialog.dismiss();
				}
			 });
			 btnMain.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			 });
			 break;
		 }
		 // Three ids share one block confirmation; the code is the same as case 8.
		 case 27:
		 case 60:
		 case 61: {
			 Log.d(TAG, "block friend viewA");
			 String alert = mContext.getResources().getString(2131624061);
			 String title = mContext.getResources().getString(2131624062).replace("[friend_name]", mName);
			 mTvAlert.setText(alert);
			 mTvTitle.setText(title);
			 mTvTitle.setVisibility(View.VISIBLE);
			 mBtnAction.setText(mContext.getResources().getString(2131624059));
			 mBtnAction.setAllCaps(true);
			 BtnCancelListener();
			 mBtnAction.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			 });
			 break;
		 }
		 // Group invitation card. The alert names the inviting user when "user" is present and
		 // non-empty. For example, "u1" gives the first string, a space, and "u1". A null or empty
		 // value gives the second string alone.
		 case 30: {
			 mDialogPending = dialog;
			 Button btnMain = (Button) v.findViewById(2131296355);
			 Button btnExtra = (Button) v.findViewById(2131296342);
			 mIvImgDummy = (ImageView) v.findViewById(2131296786);
			 btnMain.setText(mContext.getString(2131624092));
			 btnExtra.setText(mContext.getString(2131624103));
			 btnExtra.setVisibility(View.VISIBLE);
			 final int position = currBundle.getInt("position");
			 String user = currBundle.getString("user");
			 String alert = user != null && !user.isEmpty()
					 ? mContext.getString(2131624574) + " " + user
					 : mContext.getString(2131624573);
			 mTvName.setText(mName);
			 mTvAlert.setText(SmiledText.getSmiledText(mContext, alert, mTvAlert));
			 final Group group = new Group(mFriendId);
			 group.setName(mName);
			 btnMain.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			 });
			 btnExtra.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			 });
			 break;
		 }
		 // Three wordings keyed by mType, with no count. Any value other than 0 or 1 takes the
		 // third pair of strings.
		 case 31: {
			 String alert;
			 String title;
			 String textButton;
			 if (mType == 0) {
				 alert = mContext.getResources().getString(2131624315);
				 title = mContext.getResources().getString(2131624314).replace("[count]", "")+"?";
				 textButton = mContext.getResources().getString(2131624083);
			 } else if (mType == 1) {
				 alert = mContext.getResources().getString(2131624600);
				 title = mContext.getResources().getString(2131624599).replace("[count]", "")+"?";
				 textButton = mContext.getResources().getString(2131624601);
			 } else {
				 alert = mContext.getResources().getString(2131624297);
				 title = mContext.getResources().getString(2131624296).replace("[count]", "")+"?";
				 textButton = mContext.getResources().getString(2131624083);
			 }
			 mBtnAction.setText(textButton);
			 mTvAlert.setText(alert);
			 mTvTitle.setText(title);
			 mTvTitle.setVisibility(View.VISIBLE);
			 mBtnCancel.setText(mContext.getResources().getString(2131624072));
			 BtnCancelListener();
			 mBtnAction.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			 });
			 break;
		 }
		 // Promotion picker for mName. Both choices dismiss the dialog.
		 case 35: {
			 mTvChooser1.setText(mContext.getResources().getString(2131624538));
			 mTvChooser2.setText(mContext.getResources().getString(2131624540));
			 mTvName.setText(mName);
			 Log.d(TAG, "Dialog Choose Promote:" + mPage);
			 final User user = new User();
			 user.setId(mFriendId);
			 user.setName(mName);
			 mTvChooser1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			 });
			 mTvChooser2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			 });
			 break;
		 }
		 // Same picker resources as case 3 but in the reverse order: the string case 3 puts second
		 // appears first here.
		 case 36:
			mTvChooser1.setText(mContext.getResources().getString(2131624124));
			mTvChooser2.setText(mContext.getResources().getString(2131624122));
			Log.d(TAG, "Dialog Photo Chooser:" + mPage);
			mTvChooser1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			mTvChooser2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			mTvName.setVisibility(View.GONE);
			break;
		 // Single-chat delete confirmation; the title is always the singular form.
		 case 38: {
    		 String deleteAlert = mContext.getResources().getString(2131624304);
			 String deleteTxt = "Delete "+mContext.getString(2131623937)+"?";
			 mTvAlert.setText(deleteAlert);
			 mTvTitle.setText(deleteTxt);
			 mTvTitle.setVisibility(View.VISIBLE);
    		 mBtnCancel.setText(mContext.getResources().getString(2131624072));
    		 mBtnAction.setText(mContext.getResources().getString(2131624083));
			 BtnCancelListener();
			 mBtnAction.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			 });
			break;
		 }
		 // Category list for one friend. The host activity fills the ListView, and the action
		 // button asks the same host to apply the choices after dismissing.
		 case 45: {
			 final int category = currBundle.getInt("id");
			 // The Bundle "id" here is a category number, not the string id stored in mId.
			 ListView lvMenu = (ListView) v.findViewById(2131296877);
			 ((LinearLayout) v.findViewById(2131296908)).setVisibility(View.VISIBLE);
			 // category 11 is hosted by the main screen, the others by the category screen
			 if (category == 11) {
				 ((AlbusMainActivity) context).setAdapterDialog(category, mFriendId, lvMenu, context, dialog);
			 } else {
				 ((CategoryActivity) context).setAdapterDialog(category, mFriendId, lvMenu, context, dialog);
			 }
			 // the host sends the categories checked and unchecked in the list
			 mBtnAction.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					// Category 11 decides the host class again, so the context must be the
					// matching activity or the cast throws.
					if (category == 11) ((AlbusMainActivity) context).addToCategory(mFriendId);
					else ((CategoryActivity) context).addToCategory(mFriendId);
				}
			 });
			 BtnCancelListener();
			 break;
		 }
		 // Confirmation built by joining strings: the first string, a space, the name, a space,
		 // the second string, then "?".
		 case 50: {
			 final String friendId = currBundle.getString("friendid");
			 String textCancel = mContext.getString(2131624706);
			 String textAction = mContext.getString(2131625161);
			 mTvAlert.setText(mContext.getString(2131624293) + " " + mName + " "
					 + mContext.getString(2131624519) + "?");
			 mBtnCancel.setText(textCancel);
			 mBtnAction.setText(textAction);
			 BtnCancelListener();
			 mBtnAction.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			 });
			 break;
		 }
		 // Like case 9 without the left button. mUsername is not reloaded here, so the username
		 // line shows whatever an earlier call left in it.
		 case 62: {
			 mDialogPending = dialog;
			 Button btnLeft = (Button) v.findViewById(2131296352);
			 Button btnConditional = (Button) v.findViewById(2131296341);
			 Button btnMain = (Button) v.findViewById(2131296355);
			 btnLeft.setVisibility(View.GONE);
			 mId = currBundle.getString("id");
			 ImageView ivImgDummy = (ImageView) v.findViewById(2131296786);
			 Bitmap profPhoto = CatfishPhotoStorage.getPromotedFriendProfilePhotoBitmapInPool(mContext, mId);
			 if (profPhoto != null) {
				 mDialogPic.setImageBitmap(profPhoto);
				 ivImgDummy.setVisibility(View.GONE);
			 }
			 btnMain.setText(mContext.getResources().getString(2131624070));
			 btnLeft.setText(mContext.getResources().getString(2131624072));
			 btnConditional.setText(mContext.getResources().getString(2131624059));
			 mTvName.setText(SmiledText.getSmiledText(mContext, mName, mTvName));
			 // mUsername may be left over from an earlier dialog on this instance; when it is
			 // null, the alert line is hidden.
			 setUsernameIfAvailable(mUsername);
			 btnMain.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mDialogPending.dismiss();
				}
			 });
			 btnConditional.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mDialogPending.dismiss();
				}
			 });
			 break;
		 }
		 // Re-add card. ivIcon uses the same view id as mDialogPic, so the photo goes to the same
		 // view that the other cases fill.
		 case 63: {
			 mDialogPending = dialog;
			 ImageButton btnConditional = (ImageButton) v.findViewById(2131296341);
			 Button btnMain = (Button) v.findViewById(2131296355);
			 ImageButton btnLeft = (ImageButton) v.findViewById(2131296352);
			 RoundedImageView ivIcon = (RoundedImageView) v.findViewById(2131296432);
			 mIvImgDummy = (ImageView) v.findViewById(2131296786);
			 btnMain.setText(mContext.getString(2131624100));
			 mTvName.setText(SmiledText.getSmiledText(mContext, mName, mTvName));
			 Log.d(TAG, "Readd " + mFriendId + " " + mId);
			 btnMain.setBackgroundResource(2131230910);
			 btnMain.setTextColor(mContext.getResources().getColor(2131099871));
			 btnConditional.setVisibility(View.GONE);
			 btnLeft.setVisibility(View.GONE);
			 // Same leftover-mUsername behaviour as case 62.
			 setUsernameIfAvailable(mUsername);
			 Bitmap profPhoto = CatfishPhotoStorage.getPromotedFriendProfilePhotoBitmapInPool(mContext, mId);
			 if (profPhoto != null) {
				 ivIcon.setImageBitmap(profPhoto);
				 mIvImgDummy.setVisibility(View.GONE);
			 }
			 btnLeft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mDialogPending.dismiss();
				}
			 });
			 btnMain.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mDialogPending.dismiss();
				}
			 });
			 break;
		 }
		 // Same confirmation as case 12, with mId logged.
		 case 64:
		 case 73:
    		mTvAlert.setText(mContext.getResources().getString(2131624291));
			 BtnCancelListener();
			 
			 Log.d(TAG, "DialogUI " + mId);
			 
			 mBtnAction.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			 });
			 
			 break;
		 // Own-profile card. mUsername is cleared first, so setUsernameIfAvailable below always
		 // hides the alert line.
		 case 65: {
			 mDialogPending = dialog;
			 mUsername = "";
			 Log.d(TAG, "berapa kali");
			 ImageButton btnLeft = (ImageButton) v.findViewById(2131296352);
			 ImageButton btnConditional = (ImageButton) v.findViewById(2131296341);
			 Button btnMain = (Button) v.findViewById(2131296355);
			 mId = currBundle.getString("id");
			 ImageView ivImgDummy = (ImageView) v.findViewById(2131296786);
			 // Uses a different lookup from the pooled-friend photo used in the other cases; a
			 // null result leaves the placeholder visible.
			 Bitmap profPhoto = CatfishPhotoStorage.getPromotedProfilePhotoBitmapOnly(mContext, mId, 75.0F);
			 if (profPhoto != null) {
				 mDialogPic.setImageBitmap(profPhoto);
				 ivImgDummy.setVisibility(View.GONE);
			 }
			 btnMain.setText(mContext.getResources().getString(2131624070));
			 btnLeft.setVisibility(View.VISIBLE);
			 btnConditional.setImageDrawable(mContext.getDrawable(2131232069));
			 btnConditional.setVisibility(View.VISIBLE);
			 mTvName.setText(SmiledText.getSmiledText(mContext, mName, mTvName));
			 mTvAlert.setVisibility(View.GONE);
			 setUsernameIfAvailable(mUsername);
			 btnLeft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			 });
			 btnMain.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mDialogPending.dismiss();
				}
			 });
			 btnConditional.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mDialogPending.dismiss();
				}
			 });
			 break;
		 }
		 // Login prompt with a fixed English title and button label. The two buttons are looked up
		 // into locals, so mBtnCancel and mBtnAction keep their earlier bindings.
		 case 66: {
			 mTvTitle = (TextView) v.findViewById(2131297790);
			 // Same view id as mTvAlert, so this text replaces whatever the alert field would
			 // show.
			 mTvNotif = (TextView) v.findViewById(2131297695);
			 Button btnCancel = (Button) v.findViewById(2131296337);
			 Button btnAction = (Button) v.findViewById(2131296330);
			 mTvTitle.setVisibility(View.VISIBLE);
			 mTvTitle.setText("Login");
			 mTvNotif.setText(mContext.getResources().getString(2131624615));
			 btnAction.setText("Continue");
			 btnCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mDialog.dismiss();
				}
			 });
			 btnAction.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mDialog.dismiss();
				}
			 });
			 break;
		 }
		 // Card whose main and left buttons dismiss through mDialogPending, which is set from
		 // mDialog, the same fragment as the dialog parameter.
		 case 72: {
			 mDialogPending = mDialog;
			 Log.d(TAG, "~~~ Dialog Masuk ~~~ " + mDialog);
			 
			 // Rebinds the shared button fields to other view ids. From here on,
			 // BtnCancelListener, DisableButton and EnableButton act on these buttons.
			 mBtnAction = (Button) v.findViewById(2131296355);
			 mBtnCancel = (Button) v.findViewById(2131296352);
			 mBtnConditional = (ImageButton) v.findViewById(2131296341);
			 mTvName = (TextView) v.findViewById(2131297678);
			 mDialogPic = (RoundedImageView) v.findViewById(2131296432);
			 final ImageView ivImgDummy = (ImageView) v.findViewById(2131296786);
			 // The dimension is cast to int, which drops the fraction; 12.75 pixels becomes a
			 // radius of 12.
			 float radius = mContext.getResources().getDimension(2131165380);
			 mDialogPic.setCornerRadius((int)radius);

			 mTvName.setText(mName);
			 mBtnAction.setText(mContext.getResources().getString(2131624100));
			 mBtnCancel.setText(mContext.getResources().getString(2131624083));
			 mBtnConditional.setVisibility(View.GONE);

			 Bitmap profPhoto = CatfishPhotoStorage.getPromotedFriendProfilePhotoBitmapInPool(mContext, mId);
			 if (profPhoto != null) {
				 mDialogPic.setImageBitmap(profPhoto);
				 ivImgDummy.setVisibility(View.GONE);
			 }

			 mBtnAction.setOnClickListener(new OnClickListener() {
				 @Override
				 public void onClick(View arg0) {
					 mDialogPending.dismiss();
				 }
			 });

			 mBtnCancel.setOnClickListener(new OnClickListener() {
				 @Override
				 public void onClick(View arg0) {
					 mDialogPending.dismiss();
				 }
			 });
			 break;
		 }
		 // Two wordings from the Bundle "type": 0 takes the first, and any other value, 1
		 // included, takes the second.
		 case 75: {
			 int type = currBundle.getInt("type");
			 final String groupId = currBundle.getString("id");
			 String alert;
			 String title;
			 String textButton;
			 if (type == 0) {
				 alert = mContext.getResources().getString(2131624315);
				 title = mContext.getResources().getString(2131624314).replace("[count]", "")+"?";
				 textButton = mContext.getResources().getString(2131624083);
			 } else {
				 alert = mContext.getResources().getString(2131624600);
				 title = mContext.getResources().getString(2131624599).replace("[count]", "")+"?";
				 textButton = mContext.getResources().getString(2131624601);
			 }
			 mBtnAction.setText(textButton);
			 mTvAlert.setText(alert);
			 mTvTitle.setText(title);
			 mTvTitle.setVisibility(View.VISIBLE);
			 mBtnCancel.setText(mContext.getResources().getString(2131624072));
			 BtnCancelListener();
			 mBtnAction.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			 });
			 break;
		 }
		 // Group long-press menu with a single choice. Its label depends on whether the current
		 // user owns the group, and the other three choices are hidden.
		 case 300: {
			 int page = currBundle.getInt("page");
			 mDialogPending = dialog;
			 // only the group page shows this menu
			 if (page != AlbusModelObject.PAGE_GROUP) break;
			 final String groupId = currBundle.getString("id");
			 String groupName = currBundle.getString("name");
			 // Ownership is checked by taking the text before the first ':' in the group id.
			 // "A1:77" gives "A1", and an id with no ':' is compared whole. The "id" key must be
			 // present, or split throws.
			 final boolean isOwner = groupId.split(":")[0].equals(CatfishService.getUserPIN());
			 if (isOwner) {
				 mTvChooser1.setText(mContext.getString(2131624309));
			 } else {
				 mTvChooser1.setText(mContext.getString(2131624598));
			 }
			 mTvChooser1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mDialogPending.dismiss();
				}
			 });
			 // These are looked up again by id instead of through mTvChooser2, so the hiding works
			 // even on layouts where the shared fields were not used.
			 v.findViewById(2131297587).setVisibility(View.GONE);
			 v.findViewById(2131297588).setVisibility(View.GONE);
			 v.findViewById(2131297589).setVisibility(View.GONE);
			 mTvName.setText(groupName);
			 break;
		 }
		 // Unknown ids keep the inflated layout with no listeners attached.
		 default:
			 break;
	     }
	}

	/**
	 * Looks up mDialog when clicked. A click while mDialog is null does nothing instead of
	 * throwing.
	 */
	public void BtnCancelListener(){
		mBtnCancel.setOnClickListener(new OnClickListener() {
			 @Override
			 public void onClick(View arg0) {
				 if (mDialog != null) mDialog.dismiss();
			 }
		 });
	}
	
	/**
	 * Keeps mName in step with the text field. The watcher copies the text after every edit, and
	 * the final line takes the current text right away so mName is not left stale until the first
	 * edit. Each call adds another watcher to the field.
	 */
	public void getValCustom() {
		mEtName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mName = s.toString();
			}
		});
		mName = mEtName.getText().toString();
	}
	
	/**
	 * Values of 2 or more pick the plural resource; 1, 0 and -1 pick the singular one. Either way,
	 * the result has a leading space and a trailing "?", so it can be appended directly after the
	 * count.
	 */
	public void oneOrMoreMsg() {
		if (mValue > 1) {
			mMsg = " " + mContext.getString(2131623945) + "?";
		} else {
			mMsg = " " + mContext.getString(2131623944) + "?";
		}
	}
	
	/**
	 * Needs mIntent from case 23 and a ProfileActivity host. It passes an empty "value" and the
	 * dynamic page marker, so the result comes back to that activity under request code 101.
	 */
	private void IntentExtraAdd() {
		Log.d(TAG, "open page fill add field value");
		mIntent.putExtra("value", "");
		mIntent.putExtra("page", AlbusModelObject.PAGE_DYNAMIC);
		((ProfileActivity)mContext).startActivityForResult(mIntent, 101);
		// Dismissed after the launch, so the dialog does not stay on top when the user comes back.
		mDialog.dismiss();
	}
	
	/**
	 * No work is done on dismiss. The interface requires this method.
	 */
	@Override
	public void onDismissDialog(int id, DialogFragment dialog, View v,
			Bundle currBundle) {
		
	}
	
	/**
	 * Nothing extra is done when the dialog is shown.
	 */
	@Override
	public void onShowDialog(int id, DialogFragment dialog, View v,
			Bundle currBundle) {
		
	}

	/**
	 * The context parameter shadows the field of the same name; the body does nothing.
	 */
	@Override
	public void onCancelDialog(int id, DialogInterface dialog, Context mContext) {
		
	}

	private void setUsernameIfAvailable(String username) {
		if (username == null || username.isEmpty()) {
			mTvAlert.setVisibility(View.GONE);
		} else {
			mTvAlert.setVisibility(View.VISIBLE);
			mTvAlert.setText("@"+mUsername);
		}
	}

	/**
	 * Shows the friend's stored photo if one can be loaded, and the placeholder otherwise. It
	 * needs mIvImgDummy and mDialogPic bound and uses mFriendId.
	 */
	private void setPhotoProfile() {
		File imageFile = CatfishPhotoStorage.getFriendProfilePhotoFile(mContext, mFriendId);
		Drawable d = null;
		if (imageFile!=null){
			// createFromPath returns null if the file cannot be decoded as an image, which the
			// next check treats the same as a missing file.
			d = Drawable.createFromPath(imageFile.getAbsolutePath());
		}
		if (d!=null){
			mDialogPic.setImageDrawable(d);
			mIvImgDummy.setVisibility(View.GONE);
		}else{
			mIvImgDummy.setVisibility(View.VISIBLE);
		}
	}
}
