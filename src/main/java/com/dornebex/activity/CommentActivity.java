package com.dornebex.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.dornebex.R;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.dialog.NicProfileDialog;
import com.dornebex.fragment.CommentFragment;
import com.dornebex.themes.base.BaseThemeActivity;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.bradera.base.Bradera;
import com.bradera.base.Callback;
import com.bradera.model.Comment;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;

import java.io.File;
import java.util.ArrayList;

/**
 * The comments on one status (own or a friend's), shown by CommentFragment; the intent extras
 * (id, name, status, status_seq, status_like, me_like_status, if_fbtn) are its arguments. This
 * activity does what the comments' rows and the fragment hand up: likes, opening a commenter's
 * profile or a file, the new-comments button.
 */
public class CommentActivity extends BaseThemeActivity {
    static final String TAG = "CommentActivity";

    public CommentFragment mFragment;
    private Bradera mBradera;
    private Button mBtnUnreadMoreComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        mBradera = new Bradera(this);

        mBtnUnreadMoreComment = (Button) findViewById(R.id.btn_unread_more_comment);
        mBtnUnreadMoreComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIfBtnUnreadMoreComment(false);
                mFragment.getAllData(true);
            }
        });

        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            mFragment = CommentFragment.newInstance(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mFragment, TAG).commit();
        } else {
            mFragment = (CommentFragment) getSupportFragmentManager().findFragmentByTag(TAG);
        }
    }

    /**
     * Media picked in the gallery come back here (single top) to be attached to the comment bar.
     */
    @Override
    protected void onNewIntent(Intent i) {
        super.onNewIntent(i);
        ArrayList listPhoto = i.getParcelableArrayListExtra("GalleryPhoto_Uri and Caption");
        ArrayList listVideo = i.getParcelableArrayListExtra("GalleryVideo_Uri and Caption");
        if (listPhoto != null) {
            mFragment.attachToBar(1, listPhoto, i.getStringExtra("GalleryPhoto_Chat ID"),
                    i.getStringExtra("GalleryPhoto_Name"), i.getStringExtra("GalleryPhoto_Status"));
        }
        if (listVideo != null) {
            mFragment.attachToBar(2, listVideo, i.getStringExtra("GalleryVideo_Group ID"),
                    i.getStringExtra("GalleryVideo_Name"), i.getStringExtra("GalleryVideo_Status"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBradera.destroy();
    }

    public void setIfBtnUnreadMoreComment(boolean show) {
        mBtnUnreadMoreComment.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void goToLikeThisStatusList(long statusSequence) {
        Intent intent = new Intent(this, MenuActivity.class);
        intent.putExtra("page", AlbusModelObject.PAGE_WHO_IS_LIKE);
        intent.putExtra("status_seq", statusSequence);
        intent.putExtra("id", getIntent().getStringExtra("id"));
        startActivity(intent);
    }

    public void goToFriendChat(String friendId) {
        Intent intent = new Intent(this, ChatGroupConvActivity.class);
        intent.putExtra("page", AlbusModelObject.PAGE_CHAT);
        intent.putExtra("identity", 62);
        intent.putExtra("name", mFragment.getName());
        intent.putExtra("friendid", friendId);
        startActivity(intent);
    }

    /**
     * A like on the own status is kept in is_like_my_status once the server took it.
     */
    public void sendLike(final int mods, String userId, long statusSequence) {
        final boolean ownStatus = userId.equals(CatfishService.getUserPIN());
        Callback.OnSendLikeCallback likeCb = new Callback.OnSendLikeCallback() {
            @Override
            public void onData(int likeCount) {
                Log.d(TAG, "like count " + likeCount);
            }

            @Override
            public void onSuccess() {
                if (ownStatus) {
                    CatfishService.getCatfishPreferences().edit().putInt("is_like_my_status", mods).commit();
                }
            }

            @Override
            public void onError() {
                Log.d(TAG, "send like failed");
            }
        };
        if (userId.equals(CatfishService.getUserPIN())) {
            mBradera.userProfileLikeUpdate(new User(userId), mods, likeCb);
        } else {
            mBradera.userFriendLikeUpdate(userId, mods, statusSequence, likeCb);
        }
    }

    public void showKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public void dismissKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void handleFileComment(Comment c, String path) {
        File f = new File(path);
        String type = AlbusUtils.getmimetype(Uri.fromFile(f));
        try {
            if (type.startsWith("image/")) {
                Intent i = new Intent(this, ProfilesImageViewerActivity.class);
                i.putExtra("identity", 33);
                i.putExtra("image", path);
                i.putExtra("sender", c.getSender().getName());
                i.putExtra("slink", c.getSlink());
                i.putExtra("details", true);
                i.putExtra("room", getResources().getString(R.string.chat_subtitle_dialog));
                i.putExtra("id", c.getSender().getId());
                startActivity(i);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".provider", f), type);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, 105);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void downloadCommentAttachedFile(Comment c) {
        mBradera.downloadBroadcastAttachedComment(c, this, new Callback() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFragment.getAllData(false);
                    }
                });
            }

            @Override
            public void onError() {
                Log.d(TAG, "onError downloadCommentAttachedFile()");
            }
        });
    }

    public void commentEnterProfileHandle(User user) {
        gotoUserProfile(user);
    }

    public void commentPromoteHandle(User user) {
        gotoUserProfile(user);
    }

    /**
     * The own PIN opens the own profile, a friend the friend's profile; anyone else gets the
     * profile dialog from which they can be added.
     */
    private void gotoUserProfile(final User user) {
        if (user.getId().equals(CatfishService.getUserPIN())) {
            startActivity(new Intent(this, ProfileActivity.class));
            return;
        }
        mBradera.chatFetchFriend(user.getId(), new Callback.FetchFriendCallback() {
            @Override
            public void onData(User friend, String errorMsg) {
                if (friend != null) {
                    Intent intent = new Intent(CommentActivity.this, ProfileFriendActivity.class);
                    intent.putExtra("id", friend.getId());
                    intent.putExtra("name", friend.getAlias() != null && !friend.getAlias().isEmpty() ? friend.getAlias() : friend.getName());
                    intent.putExtra("status_seq", friend.getStatusSequence());
                    intent.putExtra("status_like", friend.getStatusLike());
                    intent.putExtra("me_like_status", friend.isMeLikeThisStatus());
                    startActivity(intent);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", user.getName());
                    bundle.putString("id", user.getId());
                    NicProfileDialog.newInstance(bundle, getSupportFragmentManager()).show(getSupportFragmentManager(), TAG);
                }
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                Log.e(TAG, "Fail Go to user profile");
            }
        });
    }

    /**
     * A file over the size limit can go to Fizzlink instead (dialog 54, its replace button).
     */
    public void showLargeFileDivertionDialog(int vid, final String path) {
        Bundle b = new Bundle();
        b.putInt("value", vid);
        b.putInt("dialog", 54);
        AlbusDialog.showDialog(54, new AlbusDialogInterface() {
            @Override
            public void onCreateDialog(int dialogId, final DialogFragment dialog, View v, Bundle extras, Context context) {
                if (dialogId == 54) {
                    ((Button) v.findViewById(R.id.btn_replace)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            Intent i = new Intent(CommentActivity.this, FizzlinkActivity.class);
                            i.putExtra("flpath", path);
                            startActivity(i);
                        }
                    });
                }
            }

            @Override
            public void onCancelDialog(int dialogId, DialogInterface dialog, Context context) {
            }

            @Override
            public void onDismissDialog(int dialogId, DialogFragment dialog, View v, Bundle extras) {
            }

            @Override
            public void onShowDialog(int dialogId, DialogFragment dialog, View v, Bundle extras) {
            }
        }, this, b, getSupportFragmentManager());
    }
}
