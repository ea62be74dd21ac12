/*
 * Fills the action dialog opened from a group member row, choosing which actions appear from the
 * viewer's role in the GroupMemberAdapter and from the chosen User. Remove appears for the owner
 * or an admin unless the member is the group owner. The admin toggle appears only to the owner and
 * follows the admin limit. Friends get view-profile and message actions, while others get
 * add-friend. Every action dismisses the dialog fragment and hands the work to MenuActivity or
 * starts another activity.
 */
package com.dornebex.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.activity.MenuActivity;
import com.dornebex.activity.ProfileFriendActivity;
import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.util.AlbusModelObject;
import com.bradera.base.Bradera;
import com.bradera.model.Group;
import com.bradera.model.User;
import com.bradera.util.Log;
import com.dornebex.R;

class GroupMemberProfileDialog implements AlbusDialogInterface {

	/**
	 * Keeps the adapter rather than copies of its flags, so the role fields are read when
	 * onCreateDialog runs.
	 */
	public GroupMemberProfileDialog(GroupMemberAdapter groupMemberAdapter,
			User menu) {
		adapter = groupMemberAdapter;
		mMenu = menu;
	}

	final GroupMemberAdapter adapter;
	User mMenu;

	@Override
	public void onCreateDialog(final int dialogId, final DialogFragment f,
			View v, Bundle bundle, Context context) {

		// The dialog layout must hold all five ids, or the calls below fail on a null view.
		TextView tvName = (TextView) v.findViewById(R.id.tvName);
		TextView tvAddFriend = (TextView) v.findViewById(R.id.tvAddFriend);
		TextView tvSendMessage = (TextView) v.findViewById(R.id.tvSendMessage);
		TextView tvRemove = (TextView) v.findViewById(R.id.tvRemove);
		TextView tvAdministrator = (TextView) v
				.findViewById(R.id.tvAdministrator);

		Log.d(GroupMemberAdapter.TAG,
				mMenu.getId() + " isfriend = " + mMenu.isMyFriend());

		tvName.setText(mMenu.getName());
		
		// Uses the adapter's owner rule: the member owns the group when their id equals the group
		// id's text before the first ':'.
		boolean isGroupOwner = (mMenu.getId().equals(
				(adapter.mGroupId.split(":"))[0])) ? true : false;
		
		if ((adapter.mAmIOwner == true ||adapter.mAmIAdmin == true)&& isGroupOwner == false) {
			tvRemove.setVisibility(View.VISIBLE);
		} else {
			tvRemove.setVisibility(View.GONE);
		}

		// Below the limit the owner sees set or unset according to the member's flag. At the limit
		// only existing admins keep the button, as unset, so demotion stays possible but promotion
		// does not. For example, five admins and a non-admin member leave it hidden.
		if(adapter.mAmIOwner){
			if(adapter.mIsAdminReachMax == false){
				tvAdministrator.setVisibility(View.VISIBLE);
				String adminText;
				if(mMenu.isAdministrator() == false)
					adminText = context.getString(R.string.setAdmin);
				else
					adminText = context.getString(R.string.unSetAdmin);
				tvAdministrator.setText(adminText);
			}else{
				tvAdministrator.setVisibility(View.GONE);
				if(mMenu.isAdministrator()){				
					tvAdministrator.setVisibility(View.VISIBLE);
					String adminText = context.getString(R.string.unSetAdmin);
					tvAdministrator.setText(adminText);
				}
			}
		}else{
			tvAdministrator.setVisibility(View.GONE);
		}



		// Non-friends get add-friend and no message action, while friends get the same button
		// relabelled to open their profile.
		if (!mMenu.isMyFriend()) {
			tvAddFriend.setText(context.getResources().getString(
					R.string.add_friend));
			tvSendMessage.setVisibility(View.GONE);

			tvAddFriend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					f.dismiss();
					((MenuActivity) adapter.mActivity)
							.addFriend(mMenu.getId());
				}
			});
		} 

		else {
			tvAddFriend.setText(context.getResources().getString(
					R.string.view_profile));
			tvSendMessage.setVisibility(View.VISIBLE);
			Log.d(GroupMemberAdapter.TAG, "Check Owner dan group Type:"+ adapter.mAmIOwner +"," +adapter.mGroupType );

				tvAddFriend.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						f.dismiss();

						// The profile extras come from the friend record looked up by id, not from
						// mMenu.
						User user = Bradera.matchFriendData(mMenu.getId());
						Log.d(GroupMemberAdapter.TAG, "goToProfile:" + user.getName() + "," +user.getStatusSequence() +
								"," +user.getStatusdate() );			
						Intent intent = new Intent(adapter.mActivity, ProfileFriendActivity.class);
						intent.putExtra("id", user.getId());
						intent.putExtra("name", user.getName());
						intent.putExtra("status_seq", user.getStatusSequence());
						intent.putExtra("status_like", user.getStatusLike());
						intent.putExtra("me_like_status", user.isMeLikeThisStatus());
						intent.putExtra("identity", 14);	
						adapter.mActivity.startActivity(intent);	
					}
				});
				
				tvSendMessage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						f.dismiss();

						// Opens the chat activity on its chat page, passing this member's name,
						// status and id.
						Intent intent = new Intent(adapter.mActivity, ChatGroupConvActivity.class);
						intent.putExtra("page", AlbusModelObject.PAGE_CHAT);
						intent.putExtra("identity", 16);	
						intent.putExtra("name", mMenu.getName());
						intent.putExtra("status", mMenu.getStatus());
						intent.putExtra("friendid", mMenu.getId());

						adapter.mActivity.startActivity(intent);
					}
				});
				
	}


		// The listener is set whatever the button's visibility; it passes the member's admin flag
		// as read at click time and dismisses only after the call.
		tvAdministrator.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isAdmin = mMenu.isAdministrator();
				((MenuActivity) adapter.mActivity)
				.setMemberAdministrator(adapter.mGroupId, mMenu.getId(), isAdmin);
				f.dismiss();
			}
		});

		tvRemove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				f.dismiss();
				// removeGroupMember receives a Group built from the id alone.
				Group g = new Group(adapter.mGroupId);
				((MenuActivity) adapter.mActivity).removeGroupMember(
						g, mMenu);
			}
		});
	}

	/**
	 * Dismiss, show and cancel need no work, since each action closes the dialog itself.
	 */
	@Override
	public void onDismissDialog(int dialogId, final DialogFragment f, View v,
			Bundle bundle) {
	}

	@Override
	public void onShowDialog(int dialogId, DialogFragment dialog, View v,
			Bundle bundle) {
	}

	@Override
	public void onCancelDialog(int dialogId, DialogInterface dialog,
			Context context) {
	}

}
