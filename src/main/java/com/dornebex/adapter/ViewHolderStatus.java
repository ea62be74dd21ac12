/*
 * Binds one status row of the profile list and routes its clicks to the hosting ProfileActivity,
 * which it reaches by casting the adapter's mContext. Tapping the name opens the edit-name page
 * for result 200. Tapping the like count opens the who-liked list for result 108. The comment
 * button asks the activity to scroll and show the keyboard. The like button flips the like state
 * of the User stored in its tag, refreshes the adapter and sends the new state to the activity.
 */
package com.dornebex.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dornebex.activity.CustomActionBarPageActivity;
import com.dornebex.activity.MenuActivity;
import com.dornebex.activity.ProfileActivity;
import com.dornebex.util.AlbusModelObject;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.dornebex.R;

public class ViewHolderStatus extends RecyclerView.ViewHolder implements View.OnClickListener {

    final ProfileAdapter adapter;
    public TextView mTvDate;
    public TextView mTvStatus;
    public TextView mTvNicName;
    public ImageButton mIbLike;
    public ImageButton mIbComment;
    public TextView mTvSumLike;
    public TextView mTvSumComment;
    public TextView mTvName;
    private View mView;

    public ViewHolderStatus(final ProfileAdapter adapter, final View itemView) {
        super(itemView);
        this.adapter = adapter;
        mView = itemView;
        mTvDate = itemView.findViewById(R.id.tvDate);
        mTvStatus = itemView.findViewById(R.id.tvStatus);
        mTvNicName = itemView.findViewById(R.id.tvNicName);
        mTvSumComment = itemView.findViewById(R.id.tvSumComment);
        mTvSumLike = itemView.findViewById(R.id.tvSumLike);
        mTvName = itemView.findViewById(R.id.tvName);

        mIbLike = itemView.findViewById(R.id.ibLike);
        mIbComment = itemView.findViewById(R.id.ibComment);

        itemView.setOnClickListener(this);
        mIbLike.setOnClickListener(this);
        mIbComment.setOnClickListener(this);
        mTvName.setOnClickListener(this);
        mTvSumLike.setOnClickListener(this);

    }

    /**
     * Returns the root row view passed to the constructor, not a comment-specific child.
     */
    public View getCommentView() {
        return mView;
    }

    @Override
    public void onClick(View v) {
        // Each id below matches a view registered with this listener in the constructor; other ids
        // take no branch.
        switch (v.getId())
        {
            case R.id.tvName:
            {
                // The request code 200 lets ProfileActivity recognise the edit-name result when it
                // comes back.
                Intent intent = new Intent(adapter.mContext, CustomActionBarPageActivity.class);
                intent.putExtra("page", AlbusModelObject.PAGE_EDIT_NAME);
                ((ProfileActivity) adapter.mContext).startActivityForResult(intent, 200);
            }
            break;
            case R.id.tvSumLike:
            {
                Intent intent = new Intent(adapter.mContext, MenuActivity.class);

                // The status sequence is read from stored preferences, not from the row, and falls
                // back to 0L when the key is missing.
                CatfishPreferences settings = CatfishService.getCatfishPreferences();

                intent.putExtra("page", AlbusModelObject.PAGE_WHO_IS_LIKE);
                intent.putExtra("status_seq", settings.getLong("userstatus_seq", 0L));
                intent.putExtra("id", CatfishService.getUserPIN());
                ((ProfileActivity) adapter.mContext).startActivityForResult(intent, 108);
            }
            break;
            case R.id.ibComment:
            {
                // The cast throws ClassCastException if the adapter's context is any activity
                // other than ProfileActivity.
                ProfileActivity activity = (ProfileActivity) adapter.mContext;

                activity.scrollToBottomHandlerAndShowKeyboard();
            }
            break;
            case R.id.ibLike:
            {
                // The button's tag must hold the User; a value of 1 means already liked, and any
                // other value is treated as not liked and becomes +1.
                User user = (User) v.getTag();

                if (user.isMeLikeThisStatus() == 1) {
                    user.setMeLikeThisStatus(-1);
                    // The adapter is refreshed before the request is sent, so the toggled state
                    // shows at once whatever the send does.
                    adapter.notifyDataSetChanged();
                    ((ProfileActivity) adapter.mContext).sendLike(-1); //unlike
                } else {
                    user.setMeLikeThisStatus(+1);
                    adapter.notifyDataSetChanged();
                    ((ProfileActivity) adapter.mContext).sendLike(+1); //like
                }

            }
            break;
        }
    }
}
