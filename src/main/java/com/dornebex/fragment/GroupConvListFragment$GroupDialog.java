package com.dornebex.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterface;
import com.bradera.model.FileMetaInfo;
import com.bradera.model.Fizzlink;
import com.bradera.model.Message;
import com.bradera.pool.PoolDataUploadExecutor;
import com.bradera.service.CatfishRESTAPI$MessageDeliveryStatus;
import com.bradera.service.CatfishRESTAPI$MessageType;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for the group conversation list's dialogs. The dialog id n decides which view gets
 * wired. Ids 39 and 300 read mMsg, so those dialogs need the message constructor with a non-null
 * message.
 */
class GroupConvListFragment$GroupDialog implements AlbusDialogInterface {
    private boolean mPromoteNotMember;
    String mGroupName;
    private boolean mIsFizzlink;
    Message mMsg;
    String mGroupId = null;
    final GroupConvListFragment listFragment;

    /**
     * mPromoteNotMember stays false here, so this constructor never offers the promote row for a
     * contact message.
     */
    public GroupConvListFragment$GroupDialog(final GroupConvListFragment listFragment, final Message mMsg) {
        this.listFragment = listFragment;
        this.mGroupName = null;
        this.mPromoteNotMember = false;
        this.mIsFizzlink = false;
        if (mMsg != null) {
            this.mMsg = mMsg;
            Log.d(GroupConvListFragment.TAG, "slink: [" + this.mMsg.getSlink() + "]");
        }
    }

    /**
     * mPromoteNotMember is assigned last, overriding the false set above. It gates the promote row
     * for contact messages in dialog 39.
     */
    public GroupConvListFragment$GroupDialog(final GroupConvListFragment listFragment, final Message mMsg, final boolean mPromoteNotMember) {
        this.listFragment = listFragment;
        this.mGroupName = null;
        this.mPromoteNotMember = false;
        this.mIsFizzlink = false;
        if (mMsg != null) {
            this.mMsg = mMsg;
            Log.d(GroupConvListFragment.TAG, "slink: [" + this.mMsg.getSlink() + "]");
        }
        this.mPromoteNotMember = mPromoteNotMember;
    }

    @Override
    public void onCancelDialog(final int n, final DialogInterface dialogInterface, final Context context) {
    }

    @Override
    public void onCreateDialog(final int n, final DialogFragment dialogFragment, final View view, final Bundle bundle, final Context context) {
        switch (n) {
            // Falls through into 37 on purpose, so this dialog wires its two rows and also
            // registers the attach-item listener.
            case 79: {
                final TextView textView = (TextView) view.findViewById(2131297678);
                final TextView textView2 = (TextView) view.findViewById(2131297585);
                final TextView textView3 = (TextView) view.findViewById(2131297587);
                textView.setVisibility(View.GONE);
                textView2.setText(listFragment.getResources().getString(2131624124));
                textView3.setText(listFragment.getResources().getString(2131624125));
                textView2.setOnClickListener(new GroupConvListFragment$GroupDialog$1(this, dialogFragment));
                textView3.setOnClickListener(new GroupConvListFragment$GroupDialog$2(this, dialogFragment));
            }
            // falls through
            case 37:
                AlbusDialog.setOnAttachItemClicked(new GroupConvListFragment$GroupDialog$3(this));
                break;
            case 39: {
                final TextView textView4 = (TextView) view.findViewById(2131297678);
                final TextView textView5 = (TextView) view.findViewById(2131297585);
                final TextView textView6 = (TextView) view.findViewById(2131297587);
                final TextView textView7 = (TextView) view.findViewById(2131297588);
                final TextView textView8 = (TextView) view.findViewById(2131297589);
                final TextView textView9 = (TextView) view.findViewById(2131297591);
                final TextView textView10 = (TextView) view.findViewById(2131297590);
                final TextView textView11 = (TextView) view.findViewById(2131297592);
                final TextView textView12 = (TextView) view.findViewById(2131297593);
                final TextView textView13 = (TextView) view.findViewById(2131297594);
                textView4.setVisibility(View.GONE);
                textView12.setVisibility(View.GONE);
                textView5.setVisibility(View.VISIBLE);
                // The like-count row appears only when at least one like exists.
                if (this.mMsg.getLikeCount() > 0) {
                    textView11.setVisibility(View.VISIBLE);
                }
                else {
                    textView11.setVisibility(View.GONE);
                }
                textView7.setVisibility(View.VISIBLE);
                textView6.setVisibility(View.VISIBLE);
                textView8.setVisibility(View.VISIBLE);
                // The caption starts as the message text. Later branches may replace it, read it
                // as JSON, or only test whether it is empty.
                listFragment.mCaptionHelper = this.mMsg.getText();
                final int type = this.mMsg.getType();
                boolean empty = listFragment.mCaptionHelper.isEmpty();
                boolean pendingDownload;
                // The stored delivery status is compared by enum ordinal, so the enum's order must
                // match the stored integers.
                if (this.mMsg.getDeliveryStatus() == CatfishRESTAPI$MessageDeliveryStatus.CONFRCPENDINGDOWNLOAD.ordinal()) {
                    pendingDownload = true;
                }
                else {
                    pendingDownload = false;
                }
                // A message still waiting to download takes its caption from the data file path
                // instead of the message text.
                if (pendingDownload) {
                    try {
                        final String dataFilePath = this.mMsg.getDataFilePath();
                        final String[] split = dataFilePath.split(":");
                        Log.d(GroupConvListFragment.TAG, "Not downloaded " + dataFilePath + " " + split.length);
                        // Needs at least four ':' separators. For example "a:b:c:d:hi" splits into
                        // 5 parts and yields "hi". Fewer parts mean there is no caption.
                        if (split.length >= 5) {
                            // the caption follows the last ':' of the pending path; substituted colons are restored
                            listFragment.mCaptionHelper = dataFilePath.substring(dataFilePath.lastIndexOf(":") + 1);
                            try {
                                if (listFragment.mCaptionHelper != null) {
                                    listFragment.mCaptionHelper = listFragment.mCaptionHelper.replace(new String(PoolDataUploadExecutor.messageCharSubstitute, "UTF-8"), ":");
                                }
                            }
                            catch (UnsupportedEncodingException ex) {
                                ex.printStackTrace();
                            }
                        }
                        else {
                            empty = true;
                        }
                    }
                    catch (StringIndexOutOfBoundsException ex2) {
                        Log.w(GroupConvListFragment.TAG, "" + ex2.getMessage());
                    }
                }
                // The type is used as an index into MessageType.values(). A value outside the enum
                // throws ArrayIndexOutOfBoundsException.
                switch (CatfishRESTAPI$MessageType.values()[type]) {
                    case PERSONCONTACT: {
                        textView6.setVisibility(View.GONE);
                        textView7.setVisibility(View.GONE);
                        final boolean openGroup = ((ChatGroupConvActivity) listFragment.getActivity()).isOpenGroup();
                        final boolean amIAdmin = ((ChatGroupConvActivity) listFragment.getActivity()).amIAdmin();
                        // Owner test: the user id is compared with the group id's text before its
                        // first ':'. For example "u42:g7" gives "u42".
                        final boolean equals = listFragment.mBradera.getUser().getId().equals(listFragment.mGroup.getGroupID().split(":")[0]);
                        // Promote shows only when this dialog allows it and the user is in an open
                        // group, or owns or administers the group.
                        if ((!openGroup && !equals && !amIAdmin) || !this.mPromoteNotMember) {
                            break;
                        }
                        textView13.setVisibility(View.VISIBLE);
                        textView13.setText(listFragment.getResources().getString(2131624588));
                        break;
                    }
                    case LONG_MESSAGE:
                    case BCASTCONFERENCE_LONGMESSAGE:
                        if (CatfishRESTAPI$MessageDeliveryStatus.values()[this.mMsg.getDeliveryStatus()] == CatfishRESTAPI$MessageDeliveryStatus.DROP) {
                            textView12.setVisibility(View.VISIBLE);
                        }
                        // Long messages keep their caption rows even when the text is empty,
                        // because empty is cleared before the final hide step.
                        empty = false;
                        break;
                    case DATASEND_WCOMMENT:
                    case BCASTCONFERENCE:
                    case BCASTCONFERENCE_VIDEO: {
                        textView9.setVisibility(View.VISIBLE);
                        textView9.setText(listFragment.getResources().getString(2131624495));
                        textView10.setVisibility(View.VISIBLE);
                        textView10.setText(listFragment.getResources().getText(2131624921));
                        // A valid file-meta JSON with an empty caption field counts as empty. This
                        // is skipped for pending downloads, whose caption came from the path.
                        if (!empty && !pendingDownload && FileMetaInfo.isFileMetaInfoValid(listFragment.mCaptionHelper) && FileMetaInfo.metaInfoBuilder(listFragment.mCaptionHelper).getCaption().isEmpty()) {
                            empty = true;
                        }
                        final String voiceFilePath = this.mMsg.getVoiceFilePath();
                        // Checks for a local media file in order: voice, then image, then data
                        // path. The first one that exists wins.
                        final boolean hasMediaFile = voiceFilePath != null && !voiceFilePath.isEmpty() && Utils.isFileExist(voiceFilePath);
                        boolean b2;
                        if (!hasMediaFile) {
                            final String imageFilePath = this.mMsg.getImageFilePath();
                            b2 = (imageFilePath != null && !imageFilePath.isEmpty() && Utils.isFileExist(imageFilePath));
                        }
                        else {
                            b2 = hasMediaFile;
                        }
                        boolean hasMediaFile2;
                        if (!b2) {
                            final String dataFilePath2 = this.mMsg.getDataFilePath();
                            hasMediaFile2 = (dataFilePath2 != null && !dataFilePath2.isEmpty() && Utils.isFileExist(dataFilePath2));
                        }
                        else {
                            hasMediaFile2 = b2;
                        }
                        if (empty) {
                            textView7.setVisibility(View.GONE);
                            textView6.setVisibility(View.GONE);
                        }
                        else {
                            textView7.setVisibility(View.VISIBLE);
                            textView6.setVisibility(View.VISIBLE);
                        }
                        // The textView6 row stays visible whenever a local media file exists, even
                        // if the caption is empty.
                        if (hasMediaFile2) {
                            textView6.setVisibility(View.VISIBLE);
                        }
                        // Cleared so the shared hide step below cannot undo the visibility chosen
                        // above.
                        empty = false;
                        break;
                    }
                    case SHARE_SLINK_AT_POOL: {
                        // Fills these rows only if the layout still has them hidden.
                        if (textView9.getVisibility() == View.GONE) {
                            textView9.setVisibility(View.VISIBLE);
                            textView9.setText(listFragment.getResources().getString(2131624495));
                            textView10.setVisibility(View.VISIBLE);
                            textView10.setText(listFragment.getResources().getText(2131624921));
                        }
                        String s;
                        // The "message" field counts only when the JSON also has an "slink" field.
                        // Otherwise the message is treated as absent.
                        if (Utils.getSlinkFromJson(listFragment.mCaptionHelper, "slink") != null) {
                            s = Utils.getSlinkFromJson(listFragment.mCaptionHelper, "message");
                        }
                        else {
                            s = "";
                        }
                        if (s == null || s.isEmpty()) {
                            textView7.setVisibility(View.GONE);
                        }
                        empty = false;
                        break;
                    }
                    // Sticker messages hide both caption rows when there is no "message" text.
                    // empty is not cleared here, so the final hide step still applies.
                    case STIKER_MESSAGE_POOL: {
                        final String slinkFromJson = Utils.getSlinkFromJson(listFragment.mCaptionHelper, "message");
                        if (slinkFromJson != null && !slinkFromJson.isEmpty()) {
                            break;
                        }
                        textView7.setVisibility(View.GONE);
                        textView6.setVisibility(View.GONE);
                        break;
                    }
                    default:
                        if (CatfishRESTAPI$MessageDeliveryStatus.values()[this.mMsg.getDeliveryStatus()] == CatfishRESTAPI$MessageDeliveryStatus.DROP) {
                            textView12.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                textView7.setText(2131624268);
                textView8.setText(2131624302);
                String s2 = listFragment.getString(2131624104).toLowerCase();
                // Capitalises the first letter, e.g. "delete" becomes "Delete". The string
                // resource must not be empty, or substring throws.
                final String upperCase = s2.substring(0, 1).toUpperCase();
                s2 = upperCase + s2.substring(1);
                textView12.setText(s2 + " " + listFragment.getString(2131623944));
                // Only types that did not clear empty (contact, sticker and default) can reach
                // this step with it set. It hides the caption and drop rows.
                if (empty) {
                    textView7.setVisibility(View.GONE);
                    textView6.setVisibility(View.GONE);
                    textView12.setVisibility(View.GONE);
                }
                // Read once here and passed to the listeners, so they act on the like state from
                // when the dialog was built.
                final boolean meLikeThis = this.mMsg.getMeLikeThis();
                int n3;
                if (meLikeThis) {
                    n3 = 2131625083;
                }
                else {
                    n3 = 2131624603;
                }
                textView5.setText(n3);
                textView11.setText(2131624121);
                textView6.setText(2131624846);
                textView7.setOnClickListener(new GroupConvListFragment$GroupDialog$5(this, dialogFragment, type));
                textView8.setOnClickListener(new GroupConvListFragment$GroupDialog$6(this, dialogFragment));
                textView12.setOnClickListener(new GroupConvListFragment$GroupDialog$7(this, dialogFragment));
                textView5.setOnClickListener(new GroupConvListFragment$GroupDialog$8(this, dialogFragment, meLikeThis));
                textView11.setOnClickListener(new GroupConvListFragment$GroupDialog$9(this, dialogFragment, meLikeThis));
                textView6.setOnClickListener(new GroupConvListFragment$GroupDialog$10(this, dialogFragment, type));
                textView9.setOnClickListener(new GroupConvListFragment$GroupDialog$11(this, dialogFragment));
                textView13.setOnClickListener(new GroupConvListFragment$GroupDialog$12(this, dialogFragment));
                textView10.setOnClickListener(new GroupConvListFragment$GroupDialog$13(this, dialogFragment));
                break;
            }
            case 40:
                // Dialog 40 expects a bundle carrying "id" and "group". A null bundle throws here.
                this.mGroupId = bundle.getString("id");
                this.mGroupName = bundle.getString("group");
                AlbusDialog.setOnActionClickListener(n, new GroupConvListFragment$GroupDialog$16(this, dialogFragment));
                break;
            case 47:
                AlbusDialog.setOnShareButtonClicked(new GroupConvListFragment$GroupDialog$17(this, dialogFragment));
                break;
            case 48:
                AlbusDialog.setChooserTypeFile(new GroupConvListFragment$GroupDialog$18(this));
                break;
            case 52:
                AlbusDialog.setOnChooserVideoResolutionClicked(new GroupConvListFragment$GroupDialog$4(this));
                break;
            case 300: {
                final TextView textView14 = (TextView) view.findViewById(2131297678);
                final TextView textView15 = (TextView) view.findViewById(2131297585);
                final TextView textView16 = (TextView) view.findViewById(2131297587);
                textView14.setVisibility(View.VISIBLE);
                textView15.setVisibility(View.VISIBLE);
                textView16.setVisibility(View.VISIBLE);
                if (this.isFizzlinkType(this.mMsg)) {
                    textView16.setVisibility(View.VISIBLE);
                }
                textView14.setText(2131624495);
                textView15.setText(listFragment.getResources().getString(2131624962));
                textView16.setText(listFragment.getResources().getString(2131624959));
                textView15.setOnClickListener(new GroupConvListFragment$GroupDialog$14(this, dialogFragment));
                textView16.setOnClickListener(new GroupConvListFragment$GroupDialog$15(this, dialogFragment));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onDismissDialog(final int n, final DialogFragment dialogFragment, final View view, final Bundle bundle) {
    }

    @Override
    public void onShowDialog(final int n, final DialogFragment dialogFragment, final View view, final Bundle bundle) {
    }

    /**
     * Returns "" when the slink is null or "0". Otherwise the share-link base is prefixed to the
     * slink and the fizzlink fields are added.
     */
    final String getJSONText(final Message message) {
        final String slink = message.getSlink();
        Log.d(GroupConvListFragment.TAG, "slink:" + slink);
        if (slink == null || slink.compareTo("0") == 0) {
            return "";
        }
        final Fizzlink fizzlink = message.getFizzlink();
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("slink", "sharelink://fl.share.example/" + slink);
            jsonObject.put("message", fizzlink.getMessage());
            jsonObject.put("filename", fizzlink.getFileName());
            jsonObject.put("filesize", fizzlink.getDataSize());
            jsonObject.put("filepath", fizzlink.getFilePath());
            // The timestamp is the current time in milliseconds, stored as a string, so two calls
            // give different JSON.
            jsonObject.put("timestamp", "" + System.currentTimeMillis());
            jsonObject.put("simplelink", message.getSlink());
        }
        catch (JSONException ex) {
            // A JSONException is only printed. The fields put before it are still returned.
            ex.printStackTrace();
        }
        final String string = jsonObject.toString();
        Log.d(GroupConvListFragment.TAG, "result generate json text from message : " + string);
        return string;
    }

    /**
     * Decides from this.mMsg's type; the message argument is not read. An out-of-range type
     * throws, as in dialog 39.
     */
    final boolean isFizzlinkType(final Message message) {
        return CatfishRESTAPI$MessageType.values()[this.mMsg.getType()] == CatfishRESTAPI$MessageType.SHARE_SLINK_AT_POOL;
    }
}
