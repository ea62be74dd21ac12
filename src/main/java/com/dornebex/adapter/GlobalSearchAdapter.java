/*
 * Binds a mixed list of global search results (private chats, groups, friends, recent friends,
 * section headers, several kinds of profile update, and an add-friend suggestion) into a
 * RecyclerView. getItemViewType turns each GlobalSearch item's stored type, and for updates its
 * update action, into an ItemType ordinal. onCreateViewHolder inflates a layout and attaches
 * shared click listeners for that ordinal, and onBindViewHolder fills in the views. Binding stores
 * the row position, or for add-friend rows the user id, as a view tag, and each listener reads
 * that tag back to find its item. The host context must be an AlbusMainActivity, which supplies
 * the photo loaders and the navigation methods the listeners call.
 */
package com.dornebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.R;
import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.CallActivity;
import com.dornebex.activity.ProfileFriendActivity;
import com.dornebex.activity.ProfilesImageViewerActivity;
import com.dornebex.cfspan.CFLinkify;
import com.dornebex.imagespan.HtmlSpanCache;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.keys.CacheKeys;
import com.dornebex.media.GroupPhotoLoader;
import com.dornebex.media.ThumbnailLoader;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.GlobalSearchChatUtil;
import com.dornebex.util.GlobalSearchGroupUtil;
import com.dornebex.util.GlobalSearchInterface;
import com.dornebex.util.GlobalSearchUpdateUtil;
import com.dornebex.view.CircleImageView;
import com.dornebex.view.CustomImageView;
import com.dornebex.view.LinkPreviewLayout;
import com.bradera.base.FizzCall;
import com.bradera.media.CatfishPhotoStorage;
import com.bradera.model.GlobalSearch;
import com.bradera.model.GlobalSearch.SearchItemType;
import com.bradera.model.Group;
import com.bradera.model.LinkPreview;
import com.bradera.model.Message;
import com.bradera.model.Update;
import com.bradera.model.User;
import com.bradera.service.CatfishRESTAPI.MessageDeliveryStatus;
import com.bradera.service.CatfishRESTAPI.MessageType;
import com.bradera.service.CatfishService;
import com.bradera.service.CatfishService.BraderaCallState;
import com.bradera.service.CatfishService.UpdateRecent;
import com.bradera.service.FrequentContactManager;
import com.bradera.util.Log;
import com.bradera.util.MediaFilePath;
import com.bradera.util.Utils;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class GlobalSearchAdapter extends RecyclerView.Adapter {
	
	static final String TAG = GlobalSearchAdapter.class.getSimpleName();
	
	
	/**
	 * Maps the item's SearchItemType ordinal to an ItemType ordinal. onCreateViewHolder and
	 * onBindViewHolder index ItemType.values() with what this returns, so all three depend on the
	 * same ItemType order. A stored item type outside SearchItemType's range throws
	 * ArrayIndexOutOfBoundsException here.
	 */
	@Override
	public int getItemViewType(int position) {
		GlobalSearch gls = getItem(position);
		Log.d(TAG,"pos: " + position + " type: " + gls.getItemType());
		switch (SearchItemType.values()[gls.getItemType()]) {
			case CHAT: return ItemType.CHAT.ordinal();
			case GROUP: return ItemType.GROUP.ordinal();
			case FRIEND: return ItemType.FRIEND.ordinal();
			case FRIEND_RECENT: return ItemType.FRIEND_RECENT.ordinal();
			case HEADER: return ItemType.HEADER.ordinal();
			case UPDATE:
				Update update = gls.getUpdate();
				// Update rows split by action. Each SELF action shares a layout with its friend
				// counterpart, so one's own name, photo and status changes look like a friend's.
				switch(UpdateRecent.values()[update.getUpdateAction()]) {
					case USERNAMEUPDT:
					case SELFUSERNAMEUPDT:
						return ItemType.UPDATE_NAME.ordinal();
						
					case PHOTOUPDT:
					case SELFPHOTOUPDT:
						return ItemType.UPDATE_PHOTO.ordinal();
						
					case STATUSUPDT:
					case SELFSTATUSUPDT:
						LinkPreview linkPreview = update.getLinkPreview();
						// A status update gets the link layout only when it has a preview with a
						// non-empty link id. For example, a preview whose link id is "" still uses
						// the plain status layout, as does a null preview.
						return (linkPreview != null && !linkPreview.getLinkURIID().isEmpty()) ? ItemType.UPDATE_STATUS_WITH_LINK.ordinal() :  ItemType.UPDATE_STATUS.ordinal();
					
					case ACCEPTFRIEND:
						return ItemType.UPDATE_ACCEPT_FRIEND.ordinal();
						
					default:
						// Other update actions return RecyclerView's default view type, 0. That is
						// the ordinal of ItemType.HEADER, so such rows are built and bound as
						// header rows.
						return super.getItemViewType(position);
				}
			case ADDFRIEND:
				return ItemType.ADD_FRIEND.ordinal();
				
			default:
				break;
		}
		// Item types with no case above also get view type 0 and the header layout.
		return super.getItemViewType(position);
	}

	/**
	 * Used both as a plain Context and cast to AlbusMainActivity or Activity in binds and
	 * listeners, so it has to be that activity.
	 */
	Context mContext; 
	
	/**
	 * Raw list of GlobalSearch items, held by reference. getItem casts each element, so an element
	 * of any other type fails when bound or clicked. Changes the owner makes reach the screen only
	 * once RecyclerView is notified.
	 */
	List mItems;
	
	/**
	 * Taken once from the activity in the constructor. The user loader serves chat, friend and
	 * update avatars, the group loader serves group icons, and the thumbnail loader serves photo
	 * updates and link previews.
	 */
	private UserPhotoLoader mUserPhotoLoader;
	private GroupPhotoLoader mGroupPhotoLoader;
	private ThumbnailLoader mThumbnailLoader;
	
	GlobalSearchInterface.OnClick mIface;
	
	/**
	 * Read on every bind. Each loader call receives its negation as the last argument, so rows
	 * bound after the owner flips it pass the other value.
	 */
	public boolean mWaitLoad = false;
	
	/**
	 * Casts the context to AlbusMainActivity to fetch the three loaders, so any other Context
	 * throws ClassCastException. The list and the click interface are kept for later binds and
	 * clicks.
	 */
	public GlobalSearchAdapter(Context context, List aItems, GlobalSearchInterface.OnClick iface) {
		mContext = context;
		mItems = aItems;
		mUserPhotoLoader = ((AlbusMainActivity)mContext).getUserPhotoLoader();
		mGroupPhotoLoader = ((AlbusMainActivity)mContext).getGroupPhotoLoader();
		mThumbnailLoader = ((AlbusMainActivity)mContext).getThumbnailLoader();
		mIface = iface;
	}
	
	@Override
	public int getItemCount() {
		return mItems.size();
	}

	/**
	 * Picks the branch from the holder's own view type rather than re-reading the item, so the
	 * holder cast in each case matches the class onCreateViewHolder built. A null holder or item
	 * skips binding entirely.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		Log.d(TAG,"position:"+position);
		GlobalSearch gls = getItem(position);
		if(holder == null || gls == null)
			return;
		
		switch (ItemType.values()[holder.getItemViewType()]) {
			case CHAT: { 
				Log.d(TAG,"CHAT"); 
				ChatGroupItemViewHolder holder1 = (ChatGroupItemViewHolder)holder;
				// A chat row without a friend stops here. Nothing in it is updated, not even the
				// root tag that onChatClick reads.
				User user = gls.getFriend();
				if(user == null)
					return;
				
				String chatName = GlobalSearchChatUtil.getNameKey(user);
				String displayName = GlobalSearchChatUtil.getChatName(user, mContext);
				
				// Evaluated as (suggestion with an empty name) or broadcast. Those rows show the
				// display name as plain text, while all others go through SmiledText with the
				// chat's name key.
				if(user.isSuggestion() && user.getName().isEmpty() || user.isBroadcast()){
					if(holder1.tvName != null)
						holder1.tvName.setText(displayName);
				}else{
					if(holder1.tvName != null)
						holder1.tvName.setText(SmiledText.getSmiledText(mContext, chatName, displayName, holder1.tvName, 0));
				}
				
				Log.d(TAG, "isofficial:"+user.isOfficial());
				// Three avatar cases: broadcast lists get a built-in icon, ordinary users load
				// their photo, and official accounts show the badge and load by id. One fixed
				// official id gets a built-in official icon instead of a loaded photo.
				if(user.isBroadcast()){
					if(holder1.ivBadge != null)
						holder1.ivBadge.setVisibility(View.GONE);
					
					if(holder1.rivIcon != null)
						holder1.rivIcon.setImageResource(GlobalSearchChatUtil.getBroadcastProfileIcon());
				}
				else if (!user.isOfficial()) {
					if(holder1.ivBadge != null)
						holder1.ivBadge.setVisibility(View.GONE);
					
					if(mUserPhotoLoader != null)
						mUserPhotoLoader.loadFriendPhoto(user, holder1.rivIcon, !mWaitLoad);
				}else{
					if(holder1.ivBadge != null){
						holder1.ivBadge.setImageResource(2131232064);
						holder1.ivBadge.setVisibility(View.VISIBLE);
					}
					
					
					if(!user.getId().equals("6C3AA8342C"))
						mUserPhotoLoader.loadFriendPhoto(user.getId(), holder1.rivIcon);
					else
						if(holder1.rivIcon != null)
							holder1.rivIcon.setImageResource(GlobalSearchChatUtil.getOfficialProfileIcon());
				}

				
				// While a call is active with this user, the activity text shows the call state.
				// In that case nothing else below is touched in this bind: day, preview, unread
				// style, draft, delivery and broadcast icons all keep their values.
				if(FizzCall.hasInstance() && FizzCall.isUserOnGoingCall(user.getId())){
					if(holder1.tvActivity != null)
						holder1.tvActivity.setText(GlobalSearchChatUtil.getFizzcallActivity(BraderaCallState.values()[FizzCall.getInstance().getState()], mContext));
				}
				else{
					Log.d(TAG,"User: "+user.getId()+", Name: "+user.getName()+", Alias: "+user.getAlias());
					if(holder1.tvDay != null)
						holder1.tvDay.setText(GlobalSearchChatUtil.getChatDay(user, mContext));
					
					// getStatusIcon returns a drawable id, and 0 or less means no icon. The
					// isHideStatusDelivery step further down can change this view's visibility
					// again.
					if(GlobalSearchChatUtil.getStatusIcon(user) > 0){
						if(holder1.ivStatus != null)
							holder1.ivStatus.setImageResource(GlobalSearchChatUtil.getStatusIcon(user));
					}else{
						if(holder1.ivStatus != null)
							holder1.ivStatus.setVisibility(View.GONE);
					}
					
					
					// A non-null preview shows the status line. A null one hides it and clears the
					// preview text.
					String chatMessage = GlobalSearchChatUtil.getChatMessage(user, mContext);
					if (chatMessage != null) {
						if(holder1.tvChat != null)
							holder1.tvChat.setText(SmiledText.getSmiledText(mContext, null, chatMessage, holder1.tvChat));
						
						if(holder1.llStatus != null)
							holder1.llStatus.setVisibility(View.VISIBLE);
					} else {
						if(holder1.llStatus != null)
							holder1.llStatus.setVisibility(View.GONE);
						
						if(holder1.tvChat != null)
							holder1.tvChat.setText("");
					}
					
					// The broadcast icon is hidden first and then changed by later steps in this
					// order: broadcast voice or message type, typing, broadcast file or voice when
					// not typing, and draft. Whichever step touches it last wins.
					if(holder1.ivBroadcast != null)
						holder1.ivBroadcast.setVisibility(View.GONE);
					
					// All three hide flags are computed before the typing check. Typing forces
					// isHideMessagesCount to true further down, and isHideStatusDelivery takes the
					// draft flag as input.
					boolean isHideMessagesCount = GlobalSearchChatUtil.isHideMessagesCount(user);
					boolean isHideDraftStatus = GlobalSearchChatUtil.isHideDraftStatus(user);
					boolean isHideStatusDelivery = GlobalSearchChatUtil.isHideStatusDelivery(user, isHideDraftStatus);
					
					Message lastMessage = user.getLastMessage();
					if (lastMessage != null) {
						int type = lastMessage.getType();
						// The message type is an ordinal into MessageType, so a value out of range
						// throws here.
						Log.d(TAG, "type:"+MessageType.values()[type].toString());
						switch(MessageType.values()[type]){
						case BCASTVOICE:
						case BCASTMESSAGE:
							if (chatMessage != null)
								if(holder1.ivBroadcast != null)
									holder1.ivBroadcast.setVisibility(View.VISIBLE);
							break;
							
						default:
							break;
						}
					}
					
					
					final int sumUnreadMsg = user.getUnreadCount();
					// The bold style needs both the unread flag and a positive count. For example,
					// a count of 1200 is shown as "999+" and 42 as "42". Whether the counter is
					// visible is decided later from isHideMessagesCount, not here.
					if (user.getHaveUnreadItem() > 0 && sumUnreadMsg > 0) {
						Log.d(TAG,"HaveUnreadItem");
						String sum = sumUnreadMsg > 999 ? "999+" : String.valueOf(sumUnreadMsg);
						
						if(holder1.tvChat != null)
							holder1.tvChat.setTypeface(null, Typeface.BOLD);
						
						if(holder1.tvDay != null)
							holder1.tvDay.setTypeface(null, Typeface.BOLD);
						
						if(holder1.tvName != null)
							holder1.tvName.setTypeface(null, Typeface.BOLD);
						
						if(holder1.tvChat != null)
							holder1.tvChat.setTextColor(Color.parseColor("#89000000"));
						
						if(holder1.tvSumNewChat != null){
							holder1.tvSumNewChat.setText(sum);
						}
					} else {
						Log.d(TAG,"Have No UnreadItem");
						if(holder1.tvDay != null)
							holder1.tvDay.setTypeface(null, Typeface.NORMAL);
						
						if(holder1.tvChat != null){
							holder1.tvChat.setTypeface(null, Typeface.NORMAL);
							holder1.tvChat.setTextColor(Color.parseColor("#89000000"));
						}
						
						if(holder1.tvName != null)
							holder1.tvName.setTypeface(null, Typeface.NORMAL);
					}
					
					// Typing styles the preview bold-italic in a resource color and hides the
					// broadcast icon. The not-typing branch can re-show that icon only for
					// broadcast file or voice messages that have a preview.
					if (user.isTyping()) {
						Log.d(TAG,"Typing");
						if(holder1.ivStatusTyping != null)
							holder1.ivStatusTyping.setVisibility(View.VISIBLE);
						
						if(holder1.tvChat != null){
							holder1.tvChat.setTypeface(null, Typeface.BOLD_ITALIC);
							holder1.tvChat.setTextColor(mContext.getResources().getColor(
									2131099690));
						}
						
						if(holder1.ivBroadcast != null)
							holder1.ivBroadcast.setVisibility(View.GONE);
						
						// the unread counter stays hidden while the friend is typing
						isHideMessagesCount = true;
					} else {
						Log.d(TAG,"Not Typing");
						if (lastMessage != null)
							if (lastMessage.getType() == MessageType.BCASTFILE.ordinal() || lastMessage.getType() == MessageType.BCASTVOICE.ordinal())
								if (chatMessage != null)
									if(holder1.ivBroadcast != null)
										holder1.ivBroadcast.setVisibility(View.VISIBLE);
					}
					
					// A chat draft shows only the draft icon and hides the broadcast icon. Unlike
					// group rows, the preview text is not replaced with the draft.
					if (!user.getChatDraft().isEmpty() && !isHideDraftStatus) {
						Log.d(TAG,"chat draft");
						if(holder1.ivDraftStatus != null){
							holder1.ivDraftStatus.setVisibility(View.VISIBLE);
						}
						if(holder1.ivBroadcast != null){
							holder1.ivBroadcast.setVisibility(View.GONE);
						}
					} else {
						Log.d(TAG,"no chat draft");
						if(holder1.ivDraftStatus != null){ 
							holder1.ivDraftStatus.setVisibility(View.GONE);
						}
					}
					
					// The delivery icon is hidden when the helper says so. Otherwise it is shown
					// only when there is a preview message, and left as it was when there is none.
					if (isHideStatusDelivery) {
						if(holder1.ivStatus != null) 
							holder1.ivStatus.setVisibility(View.GONE);
					} else {
						if (chatMessage != null) 
							if(holder1.ivStatus != null) 
								holder1.ivStatus.setVisibility(View.VISIBLE);
					}
					
					if (!isHideMessagesCount) {
						if(holder1.tvSumNewChat != null){
							holder1.tvSumNewChat.setVisibility(View.VISIBLE);
						}
					} else {
						if(holder1.tvSumNewChat != null){
							holder1.tvSumNewChat.setVisibility(View.GONE);
						}
					}
					
					if (user.isUserHasActivity()) {
						if(holder1.ivActivityNotif != null){
							holder1.ivActivityNotif.setVisibility(View.VISIBLE);
						}
					} else {
						if(holder1.ivActivityNotif != null){
							holder1.ivActivityNotif.setVisibility(View.GONE);
						}
					}

				}
				
				// onChatClick reads this position tag to find the item. It is set on every path
				// that reaches here, including the active-call one.
				if(holder1.rlRoot != null)
					holder1.rlRoot.setTag(position);
				
			}break;
			
			case GROUP: { 
				Log.d(TAG,"GROUP");
				
				ChatGroupItemViewHolder holder1 = (ChatGroupItemViewHolder)holder;
				Group group = gls.getGroup();
				Message message = group.getLastMessage();

				if(holder1.tvName != null)
					holder1.tvName.setText(SmiledText.getSmiledText(mContext, group.getName(), holder1.tvName, 0));
				
				// Group rows always show the badge, which a holder recycled from a chat row may
				// have hidden.
				if(holder1.ivBadge != null)
					holder1.ivBadge.setVisibility(View.VISIBLE);
				
				// Unlike the chat branch, an icon id of 0 leaves ivStatus untouched here. Its
				// visibility is decided by the unread and delivery steps below.
				if(GlobalSearchGroupUtil.getStatusIcon(group) > 0){
					if(holder1.ivStatus != null)
						holder1.ivStatus.setImageResource(GlobalSearchGroupUtil.getStatusIcon(group));
				}
				
				String chatMessage = GlobalSearchGroupUtil.getChatMessage(group, mContext);
				// An empty or null group message hides the status line but does not reset tvChat.
				// The draft and notes steps below may still set that text.
				if(chatMessage != null && !chatMessage.equals("")){
					if(holder1.tvChat != null)
						holder1.tvChat.setText(SmiledText.getSmiledText(mContext, chatMessage, holder1.tvChat));
					
					if(holder1.llStatus != null)
						holder1.llStatus.setVisibility(View.VISIBLE);
				}else{
					if(holder1.llStatus != null)
						holder1.llStatus.setVisibility(View.GONE);
				}
				
				// The day is shown only when lastActivity is set, is not "0", and the last message
				// has non-empty text. A valid lastActivity with a null message leaves tvDay as it
				// was.
				if(group.getLastActivity() != null && !group.getLastActivity().equals("0")){
					if(message != null)
						if (message.getText() != null && !message.getText().equals("")){
							if(holder1.tvDay != null)
								holder1.tvDay.setVisibility(View.VISIBLE);
							if(holder1.tvDay != null)
								holder1.tvDay.setText(AlbusUtils.getLastTimeActivities(group.getLastActivity(), mContext));		
						}else{
							if(holder1.tvDay != null)
								holder1.tvDay.setVisibility(View.INVISIBLE);
						}
				}
				else{
					if(holder1.tvDay != null)
						holder1.tvDay.setVisibility(View.INVISIBLE);
				}
				
				// The thumbnail URI is resolved to a file path through MediaFilePath, with the
				// context cast to Activity. If that yields an empty path, the group's stored image
				// path is loaded instead.
				if (mGroupPhotoLoader != null) {
					Uri uri = Uri.parse(group.getImageThumbURI());
					
					String groupThumbPath = MediaFilePath.getPath((Activity)mContext, uri);
					if(groupThumbPath.isEmpty())
						groupThumbPath = group.getImagePath();
					
					mGroupPhotoLoader.loadImage(groupThumbPath, holder1.rivIcon, !mWaitLoad);
				}
				
				// Both flags are fixed before the steps that use them, and the delivery flag takes
				// the draft flag as input.
				final boolean isHideDraftStatus = GlobalSearchGroupUtil.isHideDraftStatus(group);
				final boolean isHideStatusDelivery = GlobalSearchGroupUtil.isHideStatus(group, isHideDraftStatus);

				final int sumUnreadMsg = group.getUnreadMessagescount();
				
				// A group counts as unread only when it has both unread and total messages. For
				// example, 5 unread with a message count of 0 keeps the normal style and hides the
				// counter. The unread style also hides ivStatus, but the delivery step below can
				// show it again.
				if (sumUnreadMsg > 0 && group.getMessagesCount() > 0) {
					String sum = sumUnreadMsg > 999 ? "999+" : String.valueOf(sumUnreadMsg);
					
					if(holder1.tvChat != null)
						holder1.tvChat.setTypeface(null, Typeface.BOLD);
					
					if(holder1.tvDay != null)
						holder1.tvDay.setTypeface(null, Typeface.BOLD);
					
					if(holder1.tvName != null)
						holder1.tvName.setTypeface(null, Typeface.BOLD);
					
					if(holder1.tvChat != null)
						holder1.tvChat.setTextColor(Color.parseColor("#89000000"));
					
					if(holder1.tvSumNewChat != null){
						holder1.tvSumNewChat.setVisibility(View.VISIBLE);
						holder1.tvSumNewChat.setText(sum);
					}
					
					if(holder1.ivStatus != null)
						holder1.ivStatus.setVisibility(View.GONE);
					
					
				} else {
					
					if(holder1.tvChat != null){
						holder1.tvChat.setTypeface(null, Typeface.NORMAL);
						holder1.tvChat.setTextColor(Color.parseColor("#89000000"));
					}
					
					if(holder1.tvDay != null)
						holder1.tvDay.setTypeface(null, Typeface.NORMAL);
					
					if(holder1.tvName != null)
						holder1.tvName.setTypeface(null, Typeface.NORMAL);
				
					if(holder1.tvSumNewChat != null)
						holder1.tvSumNewChat.setVisibility(View.GONE);
				}

				// A visible draft replaces the preview with a string resource, then ": ", then the
				// draft text. So the draft wins over the last-message text set above.
				if (!group.getGroupChatDraft().isEmpty() && !isHideDraftStatus) {
					if(holder1.tvChat != null)
						holder1.tvChat.setText(SmiledText.getSmiledText(mContext, mContext.getString(2131623952) + ": " + group.getGroupChatDraft(), holder1.tvChat));
					
					if(holder1.ivDraftStatus != null){
						holder1.ivDraftStatus.setVisibility(View.VISIBLE);
					}
					
				} else
					if(holder1.ivDraftStatus != null)
						holder1.ivDraftStatus.setVisibility(View.GONE);

				
				if (isHideStatusDelivery){ 
					
					if(holder1.ivStatus != null)
						holder1.ivStatus.setVisibility(View.GONE);
				}
				else {
					if (chatMessage != null){
						if(holder1.ivStatus != null)
							holder1.ivStatus.setVisibility(View.VISIBLE);
					}
				}

				// This is the last step that writes tvChat. A group with no messages shows its
				// notes instead of any message or draft text, and ivStatus stays hidden.
				if (group.getMessagesCount() <= 0) {
					if(holder1.tvChat != null){
						holder1.tvChat.setText(SmiledText.getSmiledText(mContext, group.getNotes(), holder1.tvChat));
					}
					if(holder1.ivStatus != null){
						holder1.ivStatus.setVisibility(View.GONE);
					}
				}
				
				if(holder1.rlRoot != null)
					holder1.rlRoot.setTag(position);
			}break;
			
			// Both friend kinds bind the same way, with the friend's status as the preview line
			// and the call button shown. These views are used without null checks, so the chat
			// list layout has to contain all of them.
			case FRIEND_RECENT:
			case FRIEND: { 
				
				Log.d(TAG,"FRIEND");
				ChatGroupItemViewHolder holder1 = (ChatGroupItemViewHolder)holder;
				User friend = gls.getFriend();
				
				Log.d(TAG, "~~~ pos "+position+" "+ getItemCount());
				
				holder1.rivIcon.setVisibility(View.VISIBLE);

				holder1.tvName.setTypeface(null, Typeface.NORMAL);
				holder1.tvChat.setText(SmiledText.getSmiledText(mContext, friend.getStatus(), holder1.tvChat));
				holder1.tvName.setText(SmiledText.getSmiledText(mContext, friend.getName(), holder1.tvName, 0));
				
				holder1.ivBroadcast.setVisibility(View.GONE);
				holder1.ivDraftStatus.setVisibility(View.GONE);
				holder1.ivStatus.setVisibility(View.GONE);
				holder1.ibCall.setVisibility(View.VISIBLE);
				
				
				if (mUserPhotoLoader != null)
					mUserPhotoLoader.loadFriendPhoto(friend.getId(), holder1.rivIcon);
				
				if (friend.isUserHasActivity()) {
					// Sets the model's hasActivity flag to match isUserHasActivity() during the
					// bind, so the item object changes as well as the view.
					friend.setHasActivity(true);
					holder1.ivHasActivityNotif.setVisibility(View.VISIBLE);
				} else {
					friend.setHasActivity(false);
					holder1.ivHasActivityNotif.setVisibility(View.GONE);
				}
				
				// Both the row and the call button carry the position. The listeners attached in
				// onCreateViewHolder read it back from there.
				holder1.rlRoot.setTag(position);
				holder1.ibCall.setTag(position);
			}break;
			
			case HEADER: { 
				Log.d(TAG, "HEADER");
				
				// Header rows show only the item's header text. Rows that fall back to view type 0
				// also land here.
				HeaderViewHolder holder1 = (HeaderViewHolder) holder;
				if(holder1.mTvTitle != null)
					holder1.mTvTitle.setText(gls.getHeader());
			}break;
			
			case UPDATE_NAME: {
				UpdateNameViewHolder holder1 = (UpdateNameViewHolder)holder;
				Update update = gls.getUpdate();
				// Name updates stop early when the update or its sender id is missing.
				if(update == null)
					return;
				
				String userID = GlobalSearchUpdateUtil.getUpdateSenderID(update);
				if(userID == null || userID.isEmpty())
					return;
				
				// Both keys are built from the sender id and the status sequence. namekey goes
				// with the SmiledText of the new name, and namefromkey goes with the HTML of the
				// changed-name line.
				final String namekey = CacheKeys.namekey(userID, update.getStatusSequence());
				String namefromkey = CacheKeys.namefromkey(userID, update.getStatusSequence());
				
				// The signed-in user's own updates load the user's photo, and anyone else's load
				// the friend photo for that id. The photo, accept and status branches below make
				// the same choice.
				if (userID.equals(CatfishService.getUserPIN()))
					mUserPhotoLoader.loadUserPhoto(userID, holder1.rivIcon, !mWaitLoad);
				else
					mUserPhotoLoader.loadFriendPhoto(userID, holder1.rivIcon, !mWaitLoad);
				
				if(holder1.tvDate != null)
					holder1.tvDate.setText(GlobalSearchUpdateUtil.getDate(update, mContext));
				
				if(holder1.tvUpdateName != null)
					holder1.tvUpdateName.setText(SmiledText.getSmiledText(mContext, namekey, GlobalSearchUpdateUtil.getNewName(update), holder1.tvUpdateName));
				
				if(holder1.tvUpdateAction != null)
					holder1.tvUpdateAction.setText(GlobalSearchUpdateUtil.getUpdateAction(update, mContext));
				
				if(holder1.tvChangeName != null)
					holder1.tvChangeName.setText(HtmlSpanCache.fromHtml(namefromkey, GlobalSearchUpdateUtil.getChangedName(update, mContext)));
				
				if(holder1.llContainer != null)
					holder1.llContainer.setTag(position);
			}break;
			
			case UPDATE_PHOTO: {
				UpdatePhotoViewHolder holder1 = (UpdatePhotoViewHolder)holder;
				Update update = gls.getUpdate();
				
				String userID = GlobalSearchUpdateUtil.getUpdateSenderID(update);
				// The avatar choice matches the name row. The changed photo itself goes into
				// civChangePP through the thumbnail loader.
				if (userID.equals(CatfishService.getUserPIN()))
					mUserPhotoLoader.loadUserPhoto(userID, holder1.rivIcon, !mWaitLoad);
				else
					mUserPhotoLoader.loadFriendPhoto(userID, holder1.rivIcon, !mWaitLoad);
				
				final String namekey = CacheKeys.namekey(userID, update.getStatusSequence());
				
				holder1.tvDate.setText(GlobalSearchUpdateUtil.getDate(update, mContext));
				
				holder1.tvUpdateName.setText(SmiledText.getSmiledText(mContext, namekey, GlobalSearchUpdateUtil.getName(update, mContext), holder1.tvUpdateName));
				
				holder1.tvUpdateAction.setText(GlobalSearchUpdateUtil.getUpdateAction(update, mContext));
				
				mThumbnailLoader.loadImage(GlobalSearchUpdateUtil.getChangePPUri(update, mContext), holder1.civChangePP, !mWaitLoad);
				holder1.llContainer.setTag(position);
			}break;
			
			case UPDATE_ACCEPT_FRIEND: {
				AcceptFriendViewHolder holder1 = (AcceptFriendViewHolder)holder;
				Update update = gls.getUpdate();
				
				String userID = GlobalSearchUpdateUtil.getUpdateSenderID(update);
				// Accept-friend rows show the avatar, date, name and action text, with the same
				// own-versus-friend photo choice.
				final String namekey = CacheKeys.namekey(userID, update.getStatusSequence());
				
				if(userID.equals(CatfishService.getUserPIN()))
					mUserPhotoLoader.loadUserPhoto(userID, holder1.rivIcon, !mWaitLoad);
				else
					mUserPhotoLoader.loadFriendPhoto(userID, holder1.rivIcon, !mWaitLoad);
				
				holder1.tvDate.setText(GlobalSearchUpdateUtil.getDate(update, mContext));
				holder1.tvUpdateName.setText(SmiledText.getSmiledText(mContext, namekey, GlobalSearchUpdateUtil.getName(update, mContext), holder1.tvUpdateName));
				holder1.tvUpdateAction.setText(GlobalSearchUpdateUtil.getUpdateAction(update, mContext));
				holder1.llContainer.setTag(position);
			}break;
			
			case UPDATE_STATUS_WITH_LINK: {
				// UpdateStatusWithLink extends UpdateStatusViewHolder, so this case can fall
				// through into UPDATE_STATUS and the cast there succeeds. The tags set here are
				// set again there.
				UpdateStatusWithLink holder1 = (UpdateStatusWithLink)holder;
				Update update = gls.getUpdate();
				if(update == null)
					return;

				LinkPreview linkPreview = update.getLinkPreview();
				// The preview layout first receives the adapter's thumbnail loader and then the
				// update's LinkPreview.
				if(holder1.mLinkPreview != null){
					holder1.mLinkPreview.setThumbnailLoader(mThumbnailLoader);
					holder1.mLinkPreview.setContent(linkPreview);
				}
				
				if(holder1.llContainer != null)
					holder1.llContainer.setTag(position);
				
				if(holder1.ibLike != null)
					holder1.ibLike.setTag(position);
				
				if(holder1.ibComment != null)
					holder1.ibComment.setTag(position);
				
				if(holder1.tvSumLike != null)
					holder1.tvSumLike.setTag(position);
			}
			// falls through: the rest is bound like a plain status update
			
			case UPDATE_STATUS: {
				final UpdateStatusViewHolder holder1 = (UpdateStatusViewHolder)holder;
				final Update update = gls.getUpdate();
				
				String userID = GlobalSearchUpdateUtil.getUpdateSenderID(update);
				
				if (userID.equals(CatfishService.getUserPIN()))
					mUserPhotoLoader.loadUserPhoto(userID, holder1.rivIcon, !mWaitLoad);
				else
					mUserPhotoLoader.loadFriendPhoto(userID, holder1.rivIcon, !mWaitLoad);
				
				// Two different keys: statuskey goes with the status text span, and namekey goes
				// with the poster's name span.
				final String namekey = CacheKeys.statuskey(userID,update.getStatusSequence());
				final String namefromkey = CacheKeys.namekey(userID, update.getStatusSequence());
				
				holder1.tvDate.setText(GlobalSearchUpdateUtil.getDate(update, mContext));
				
				// Counts, their colors and the like icon are read from the update on every bind.
				// That is how the notifyDataSetChanged in onLikeClick brings them up to date.
				holder1.tvSumComment.setTextColor(GlobalSearchUpdateUtil.getSumCommentColor(update, mContext));
				holder1.tvSumComment.setText(GlobalSearchUpdateUtil.getSumCommentText(update, mContext));
				
				holder1.tvSumLike.setTextColor(GlobalSearchUpdateUtil.getSumLikeColor(update, mContext));
				holder1.tvSumLike.setText(GlobalSearchUpdateUtil.getSumLikeText(update, mContext));
				
				holder1.ibLike.setImageResource(GlobalSearchUpdateUtil.getLikeIcon(update));
				
				holder1.tvUpdateName.setText(SmiledText.getSmiledText(mContext, namefromkey, GlobalSearchUpdateUtil.getName(update, mContext), holder1.tvUpdateName));
				holder1.tvChangeStatus.setText(SmiledText.getSmiledText(mContext, namekey, update.getStatusUpdate(), holder1.tvChangeStatus));
				// Link detection runs after setText, so it acts on this row's status text.
				CFLinkify.addLinks(holder1.tvChangeStatus, CFLinkify.NIC | 7 | CFLinkify.USERNAME_AT);
				
				// onUpdateClick, onLikeClick, onCommentClick and onLikeTextClick read these tags.
				holder1.llContainer.setTag(position);
				holder1.ibLike.setTag(position);
				holder1.ibComment.setTag(position);
				holder1.tvSumLike.setTag(position);
			} break;
			
			case ADD_FRIEND: {
				AddFriendViewHolder holder1 = (AddFriendViewHolder)holder;
				String UID = gls.getAddFriendUid();
				
				// The "[userid]" placeholder in the string resource is replaced by "@" plus the
				// id, so an id abc appears as "@abc". The row's tag is the raw id rather than a
				// position, and onAddFriendClick relies on that.
				String sentence = mContext.getResources().getString(2131624928).replace("[userid]", "@"+UID);
				
				holder1.tvFriendNic.setText(sentence);
				holder1.rlRoot.setTag(UID);
			} break;
			
			default:
				break;
		}
		
	}

	/**
	 * Every ItemType constant has a case. Each case inflates its layout without attaching it to
	 * the parent and sets the layout direction. Listeners are attached once here and find their
	 * item later through the tag set in bind. The trailing null is returned only for a type
	 * outside these cases.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		Log.d(TAG,"viewtype:"+type);
		switch (ItemType.values()[type]) {
			case FRIEND_RECENT:
			case CHAT:
			case FRIEND:
			case GROUP: {
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_chatlist, parent, false);
				layoutDirection(view);
				ChatGroupItemViewHolder holder = new ChatGroupItemViewHolder(this, view);
				
				// Chat and recent-friend rows open the chat on tap, and group rows open the group.
				// Only FRIEND rows open the profile and get the call button listener.
				if (ItemType.values()[type] == ItemType.CHAT || ItemType.values()[type] == ItemType.FRIEND_RECENT){
					Log.e(TAG,"ItemType.CHAT");
					holder.rlRoot.setOnClickListener(onChatClick); 
				}else if (ItemType.values()[type] == ItemType.GROUP){
					Log.e(TAG,"ItemType.GROUP");
					holder.rlRoot.setOnClickListener(onGroupClick);
				}else{
					Log.e(TAG,"ItemType.FRIEND");
					holder.rlRoot.setOnClickListener(onFriendClick);
					holder.ibCall.setOnClickListener(onKeypadClick);
				}
				
				return holder;
			}
			
			case UPDATE_NAME: {
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_updates_name, parent, false);
				layoutDirection(view);
				UpdateNameViewHolder holder = new UpdateNameViewHolder(this, view);
				holder.llContainer.setOnClickListener(onUpdateNameClick);
				return holder;
			}
			
			case UPDATE_PHOTO: {
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_updates_photo, parent, false);
				layoutDirection(view);
				UpdatePhotoViewHolder holder = new UpdatePhotoViewHolder(this, view);
				holder.llContainer.setOnClickListener(onUpdatePhotoClick);
				return holder;
			}
			
			// Both status layouts share the same four listeners. The link variant differs only in
			// its layout and its extra preview view.
			case UPDATE_STATUS_WITH_LINK: {
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_updates_status_with_link, parent, false);
				layoutDirection(view);
				UpdateStatusWithLink holder = new UpdateStatusWithLink(this, view);
				holder.llContainer.setOnClickListener(onUpdateClick);
				holder.ibLike.setOnClickListener(onLikeClick);
				holder.ibComment.setOnClickListener(onCommentClick);
				holder.tvSumLike.setOnClickListener(onLikeTextClick);
				return holder;
			}
			
			case UPDATE_STATUS: {
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_updates_status, parent, false);
				layoutDirection(view);
				UpdateStatusViewHolder holder = new UpdateStatusViewHolder(this, view);
				holder.llContainer.setOnClickListener(onUpdateClick);
				holder.ibLike.setOnClickListener(onLikeClick);
				holder.ibComment.setOnClickListener(onCommentClick);
				holder.tvSumLike.setOnClickListener(onLikeTextClick);
				return holder;
			}
			
			case UPDATE_ACCEPT_FRIEND: {
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_updates_accept, parent, false);
				layoutDirection(view);
				AcceptFriendViewHolder holder = new AcceptFriendViewHolder(this, view);
				holder.llContainer.setOnClickListener(onUpdateAcceptFriendClick);
				return holder;
			}
			
			case HEADER: {
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_header, parent, false);
				layoutDirection(view);
				HeaderViewHolder holder = new HeaderViewHolder(this, view);
				return holder;
			}
			
			case ADD_FRIEND: {
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_friend, parent, false);
				layoutDirection(view);
				AddFriendViewHolder holder = new AddFriendViewHolder(this, view);
				holder.rlRoot.setOnClickListener(onAddFriendClick);
				return holder;
			}
			
			default:
				break;
		}
		
		return null;
	}
	
	/**
	 * Returns the recipient id when it holds a real value, and the update's user id otherwise. For
	 * example, a recipient of "null" or "" yields getUserID(), while "X1" yields "X1". A null
	 * recipient is first replaced with "" on the update itself, so the model changes and later
	 * reads of getRecipientID() see "".
	 */
	final String getUpdateSenderID(Update update) {
		if(update.getRecipientID() == null)
			update.setRecipientId("");

		return (update.getRecipientID().isEmpty() || update.getRecipientID().equals("null")) ? update.getUserID() : update.getRecipientID();
	}
	
	/**
	 * Unchecked cast of the list element. Positions come from RecyclerView or from the view tags
	 * set in bind.
	 */
	final GlobalSearch getItem(int position) {
		return (GlobalSearch) mItems.get(position);
	}
	
	/**
	 * Creates a new FrequentContactManager on every call and records the clicked item as a
	 * frequent search.
	 */
	final void addToRecentSearch(GlobalSearch gs) {
		FrequentContactManager fcm = new FrequentContactManager(mContext);
		fcm.addFrequentSearch(gs);
	}
	
	/**
	 * Uses locale-based direction when Utils.hasKitKat() is true and forces left-to-right when
	 * only Utils.hasJellyBeanMR1() is true. Otherwise it returns before calling
	 * View.setLayoutDirection, which exists only from API 17.
	 */
	private void layoutDirection(View v) {
		int i = 0;
		if (Utils.hasKitKat()) {
			i = View.LAYOUT_DIRECTION_LOCALE;
		} else if (Utils.hasJellyBeanMR1()) {
			i = View.LAYOUT_DIRECTION_LTR;
		} else {
			return;
		}

		v.setLayoutDirection(i);
	}
	
	/**
	 * The ordinals are the RecyclerView view type ints. getItemViewType returns them, and create
	 * and bind index values() with them. The default view type 0 maps to HEADER, so HEADER has to
	 * stay first for fallback rows to get the header layout.
	 */
	enum ItemType {
		HEADER,
		CHAT,
		GROUP,
		FRIEND,
		FRIEND_RECENT,
		
		UPDATE_STATUS,
		UPDATE_STATUS_WITH_LINK,
		UPDATE_NAME,
		UPDATE_PHOTO,
		UPDATE_ACCEPT_FRIEND,
		ADD_FRIEND
	}
	
	/**
	 * Shared by chat, group, friend and recent-friend rows, all built from one layout. Fields
	 * whose id is not in the layout stay null, which is why the chat and group binds check each
	 * one. ivActivityNotif and ivHasActivityNotif look up the same id and so hold the same view.
	 */
	class ChatGroupItemViewHolder extends RecyclerView.ViewHolder {
		ImageView ivBroadcast = null;
		ImageView ivStatus = null;
		ImageView ivStatusTyping = null;
		ImageView ivDraftStatus = null;
		ImageView rivIcon = null;
		ImageView ivActivityNotif = null;
		TextView tvName = null;
		TextView tvChat = null;
		TextView tvDay = null;
		TextView tvSumNewChat = null;
		RelativeLayout rlRoot = null;
		private ImageView rivOnActivity = null;
		TextView tvActivity = null;
		ImageView ivBadge = null;
		ImageView ivHasActivityNotif;
		ImageButton ibCall;
		LinearLayout llStatus;
		final GlobalSearchAdapter adapter;
		public ChatGroupItemViewHolder(GlobalSearchAdapter adapter, View itemView) {
			super(itemView);
			this.adapter = adapter;
			tvName = (TextView) itemView.findViewById(R.id.tvFriendName);
			tvDay = (TextView) itemView.findViewById(R.id.tvTime);
			tvChat = (TextView) itemView.findViewById(R.id.tvChat);
			ivBroadcast = (ImageView) itemView.findViewById(R.id.ivBroadcastStatus);
			ivStatus = (ImageView) itemView.findViewById(R.id.ivStatus);
			ivDraftStatus = (ImageView) itemView.findViewById(R.id.ivDraftStatus);
			ivStatusTyping = (ImageView) itemView.findViewById(R.id.ivStatusTyping);
			rivIcon = (ImageView) itemView.findViewById(R.id.riviv);
			tvSumNewChat = (TextView) itemView.findViewById(R.id.tvQtyChat);
			rlRoot = (RelativeLayout) itemView.findViewById(R.id.rlRoot);
			
			ivActivityNotif = (ImageView) itemView.findViewById(R.id.ivActivityNotif);
			rivOnActivity = (ImageView) itemView.findViewById(R.id.rivOnActivity);
			tvActivity = (TextView) itemView.findViewById(R.id.tvActivity);
			ivHasActivityNotif = (ImageView) itemView.findViewById(R.id.ivActivityNotif);
			
			ibCall = (ImageButton) itemView.findViewById(R.id.ibCall);
			
			llStatus = (LinearLayout) itemView.findViewById(R.id.llStatus);
			ivBadge = (ImageView) itemView.findViewById(R.id.ivBadge);
		}
	}
	
	/**
	 * Holds the title view that header rows fill with the item's header text.
	 */
	class HeaderViewHolder extends RecyclerView.ViewHolder {
		TextView mTvTitle;
		private LinearLayout mLlRoot;
		final GlobalSearchAdapter adapter;

		public HeaderViewHolder(GlobalSearchAdapter adapter, View itemView) {
			super(itemView);
			this.adapter = adapter;
			mTvTitle = (TextView)itemView.findViewById(R.id.tvTitle);
			mLlRoot = (LinearLayout)itemView.findViewById(R.id.llRoot);
		}
	}
	
	/**
	 * Views for a name-change update: avatar, new name, action text, date, and the HTML
	 * changed-name line.
	 */
	class UpdateNameViewHolder extends RecyclerView.ViewHolder {
		LinearLayout llContainer = null;
		private RelativeLayout rlContent = null;
		CircleImageView rivIcon = null;
		TextView tvUpdateName = null;
		TextView tvUpdateAction = null;
		TextView tvDate = null;
		TextView tvChangeName = null;
		private View viewUp = null;
		private View viewDown = null;
		final GlobalSearchAdapter adapter;

		public UpdateNameViewHolder(GlobalSearchAdapter adapter, View itemView) {
			super(itemView);
			this.adapter = adapter;
			llContainer = (LinearLayout)itemView.findViewById(R.id.llContainer);
			rlContent = (RelativeLayout)itemView.findViewById(R.id.rlContent);
			tvDate = (TextView)itemView.findViewById(R.id.tvDate);
			rivIcon = (CircleImageView)itemView.findViewById(R.id.rivIcon);
			tvUpdateName = (TextView)itemView.findViewById(R.id.tvUpdateName);
			tvUpdateAction= (TextView)itemView.findViewById(R.id.tvUpdateAction);
			viewUp = itemView.findViewById(R.id.viewUp);
			viewDown = itemView.findViewById(R.id.viewDown);
			tvChangeName = (TextView)itemView.findViewById(R.id.tvChangeName);
		}
	}

	/**
	 * Views for a photo-change update. civChangePP is clipped to its outline only when
	 * Utils.hasLollipopMR1() is true.
	 */
	class UpdatePhotoViewHolder extends RecyclerView.ViewHolder {
		CustomImageView civChangePP = null;
		LinearLayout llContainer = null;
		private RelativeLayout rlContent = null;
		CircleImageView rivIcon = null;
		TextView tvUpdateName = null;
		TextView tvUpdateAction = null;
		TextView tvDate = null;
		private View viewUp = null;
		private View viewDown = null;
		final GlobalSearchAdapter adapter;

		public UpdatePhotoViewHolder(GlobalSearchAdapter adapter, View itemView) {
			super(itemView);
			this.adapter = adapter;
			llContainer = (LinearLayout)itemView.findViewById(R.id.llContainer);
			rlContent = (RelativeLayout)itemView.findViewById(R.id.rlContent);
			tvDate = (TextView)itemView.findViewById(R.id.tvDate);
			rivIcon = (CircleImageView)itemView.findViewById(R.id.rivIcon);
			tvUpdateName = (TextView)itemView.findViewById(R.id.tvUpdateName);
			tvUpdateAction= (TextView)itemView.findViewById(R.id.tvUpdateAction);
			viewUp = itemView.findViewById(R.id.viewUp);
			viewDown = itemView.findViewById(R.id.viewDown);
			civChangePP = (CustomImageView)itemView.findViewById(R.id.civChangePP);
			
			if (Utils.hasLollipopMR1())
			{
				civChangePP.setClipToOutline(true);
			}
		}
	}
	
	/**
	 * Base holder for both status layouts. Its fields are bound by the UPDATE_STATUS branch, which
	 * the link variant reaches by fallthrough.
	 */
	class UpdateStatusViewHolder extends RecyclerView.ViewHolder {
		public ImageButton ibLike = null;
		public ImageButton ibComment = null;
		public LinearLayout llContainer = null;
		public RelativeLayout rlContent = null;
		public CircleImageView rivIcon = null;
		public TextView tvChangeStatus = null;
		public TextView tvUpdateName = null;
		public TextView tvUpdateAction = null;
		public TextView tvDate = null;
		public TextView tvSumLike = null;
		public TextView tvSumComment = null;
		public View viewUp = null;
		public View viewDown = null;
		public View viewActiveNotif = null;
		final GlobalSearchAdapter adapter;

		public UpdateStatusViewHolder(GlobalSearchAdapter adapter, View itemView) {
			super(itemView);
			this.adapter = adapter;
			llContainer = (LinearLayout)itemView.findViewById(R.id.llContainer);
			rlContent = (RelativeLayout)itemView.findViewById(R.id.rlContent);
			tvDate = (TextView)itemView.findViewById(R.id.tvDate);
			rivIcon = (CircleImageView)itemView.findViewById(R.id.rivIcon);
			tvUpdateName = (TextView)itemView.findViewById(R.id.tvUpdateName);
			tvUpdateAction= (TextView)itemView.findViewById(R.id.tvUpdateAction);
			ibComment = (ImageButton)itemView.findViewById(R.id.ibComment);
			ibLike = (ImageButton)itemView.findViewById(R.id.ibLike);
			tvSumLike = (TextView)itemView.findViewById(R.id.tvSumLike);
			tvSumComment = (TextView)itemView.findViewById(R.id.tvSumComment);
			viewUp = itemView.findViewById(R.id.viewUp);
			viewDown = itemView.findViewById(R.id.viewDown);
			viewActiveNotif = itemView.findViewById(R.id.viewUserHasActivity);
			tvChangeStatus = (TextView)itemView.findViewById(R.id.tvChangeStatus);
		}
	}

	/**
	 * Adds the link preview view. Its own adapter field shadows the inherited one, and both are
	 * set to the same adapter.
	 */
	class UpdateStatusWithLink extends UpdateStatusViewHolder {
		LinkPreviewLayout mLinkPreview = null;
		final GlobalSearchAdapter adapter;

		public UpdateStatusWithLink(GlobalSearchAdapter adapter, View itemView) {
			super(adapter, itemView);
			this.adapter = adapter;
			mLinkPreview = (LinkPreviewLayout)itemView.findViewById(R.id.mLinkPreview);
		}
	}

	/**
	 * Views for an accepted-friend update: avatar, name, action text and date in a clickable
	 * container.
	 */
	class AcceptFriendViewHolder extends RecyclerView.ViewHolder {
		LinearLayout llContainer = null;
		private RelativeLayout rlContent = null;
		CircleImageView rivIcon = null;
		TextView tvUpdateName = null;
		TextView tvUpdateAction = null;
		TextView tvDate = null;
		private View viewUp = null;
		private View viewDown = null;
		final GlobalSearchAdapter adapter;

		public AcceptFriendViewHolder(GlobalSearchAdapter adapter, View itemView) {
			super(itemView);
			this.adapter = adapter;
			llContainer = (LinearLayout)itemView.findViewById(R.id.llContainer);
			rlContent = (RelativeLayout)itemView.findViewById(R.id.rlContent);
			tvDate = (TextView)itemView.findViewById(R.id.tvDate);
			rivIcon = (CircleImageView)itemView.findViewById(R.id.rivIcon);
			tvUpdateName = (TextView)itemView.findViewById(R.id.tvUpdateName);
			tvUpdateAction= (TextView)itemView.findViewById(R.id.tvUpdateAction);
			viewUp = itemView.findViewById(R.id.viewUp);
			viewDown = itemView.findViewById(R.id.viewDown);
		}
	}

	/**
	 * In the add-friend layout, tvFriendNic is found under the same id a chat row uses for its
	 * name view.
	 */
	class AddFriendViewHolder extends RecyclerView.ViewHolder {
		public TextView tvFriendNic;
		public RelativeLayout rlRoot;
		final GlobalSearchAdapter adapter;

		public AddFriendViewHolder(GlobalSearchAdapter adapter, View itemView) {
			super(itemView);
			this.adapter = adapter;
			tvFriendNic = (TextView)itemView.findViewById(R.id.tvFriendName);
			rlRoot = (RelativeLayout)itemView.findViewById(R.id.rlRoot);
		}
	}
	
	
	/**
	 * Opens the chat, then reports the unread count to the interface before zeroing it and the
	 * unread flag on the user, so the callback gets the count that was shown. The item is added to
	 * recent searches even when it has no user.
	 */
	OnClickListener onChatClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int position = (int) v.getTag();
			GlobalSearch gs = getItem(position);
			User user = gs.getFriend();
			
			if (user != null) {
				((AlbusMainActivity)mContext).goToChat(user);
				mIface.onChatMsgClicked(user.getUnreadCount());
				user.setUnreadCount(0);
				user.setHaveUnreadItem(0);
			} else {
				Log.e(TAG, "!!!! NULL USER");
			}
			
			addToRecentSearch(gs);
		}
	};

	/**
	 * A group whose delivery status is CONFRCPENDING goes to onPendingGroupClicked and keeps its
	 * unread count. Any other status opens the group chat, reports the unread count and then
	 * zeroes it. Recent searches are updated in every case.
	 */
	OnClickListener onGroupClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int position = (int) v.getTag();
			GlobalSearch gs = getItem(position);
			Group group = gs.getGroup();
			
			if (group != null) {
				switch (MessageDeliveryStatus.values()[group.getDeliveryStatus()]) {
					case CONFRCPENDING:
						mIface.onPendingGroupClicked(group);
						break;
						
					default:
						((AlbusMainActivity)mContext).goToChat(group);
						mIface.onChatGroupClicked(group.getUnreadMessagescount());
						group.setUnreadMessagescount(0);
						break;
				}
			} else {
				Log.e(TAG, "!!!! NULL GROUP");
			}
			
			addToRecentSearch(gs);
		}
	};

	/**
	 * Opens the friend's profile screen with id, name, status sequence and like state as extras,
	 * plus a fixed identity value, and then records the search. Only the item is null-checked, so
	 * it has to carry a friend.
	 */
	OnClickListener onFriendClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int position = (int) v.getTag();
			GlobalSearch gs = getItem(position);

			if (gs != null) {
				User user = gs.getFriend();
				Intent intent;
				intent = new Intent(mContext, ProfileFriendActivity.class);

				intent.putExtra("id", user.getId());
				intent.putExtra("name", user.getName());
				intent.putExtra("status_seq", user.getStatusSequence());
				intent.putExtra("status_like",user.getStatusLike());
				Log.d(TAG,"status like :"+user.getStatusLike());
				intent.putExtra("me_like_status", user.isMeLikeThisStatus());
				intent.putExtra("identity", 11);

				mContext.startActivity(intent);
				
				addToRecentSearch(gs);
			}
		}
	};
	
	/**
	 * If a call object exists and this friend is not on it, a toast is shown and nothing else
	 * happens. With no call object, or when this friend is already on the call, CallActivity
	 * starts if the network is available, and another toast is shown if it is not.
	 */
	OnClickListener onKeypadClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int position = (int) v.getTag();
			GlobalSearch gs = getItem(position);
			User f = gs.getFriend();

			if (f != null) {
				if (FizzCall.hasInstance() && !FizzCall.isUserOnGoingCall(f.getId())){
					Log.v(TAG, "**** Bukan Instance nya");
					AlbusUtils.setToastView(mContext, mContext.getString(2131624029));
					return;
				}
				
				if(AlbusUtils.isNetworkAvailable(mContext)){
					Intent intent = new Intent(mContext, CallActivity.class);
					intent.putExtra("friendid", f.getId());
					intent.putExtra("name", f.getName());
					intent.putExtra("status", f.getStatus());
					intent.putExtra("call_type", 0);
					mContext.startActivity(intent);
				} else
					AlbusUtils.setToastView(mContext, mContext.getString(2131624204));

			}
		}
	};

	/**
	 * Opens the profile of the update's user id, or of the signed-in user for a self name update.
	 * It reads getUserID() directly rather than going through the sender id helper.
	 */
	OnClickListener onUpdateNameClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int position = (int) v.getTag();
			GlobalSearch temp = getItem(position);
			Update update = temp.getUpdate();
			
			int updateAction = update.getUpdateAction();
			String userID = update.getUserID();
			if(updateAction == UpdateRecent.SELFUSERNAMEUPDT.ordinal())
				userID = CatfishService.getUserPIN();
			
			((AlbusMainActivity)mContext).goToProfile(userID);
		}
	};
	
	/**
	 * Opens the profile image viewer for the changed photo, with the result going back to the
	 * activity under request code 203. Without a photo file nothing opens.
	 */
	OnClickListener onUpdatePhotoClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int position = (int) v.getTag();
			GlobalSearch temp = getItem(position);
			Update update = temp.getUpdate();
			
			Intent intent = new Intent(mContext, ProfilesImageViewerActivity.class);
			intent.putExtra("identity", 0);
			intent.putExtra("details", false);
			
			File photoFile = null;
			String senderID = getUpdateSenderID(update);
			boolean isSelf = update.getUpdateAction() == UpdateRecent.SELFPHOTOUPDT.ordinal();
			// A self photo update shows the user's own profile photo. Otherwise the friend's photo
			// is found by sender id.
			if(isSelf)
				photoFile = CatfishPhotoStorage.getUserProfilePhotoFile(mContext);
			else
				photoFile = CatfishPhotoStorage.getFriendProfilePhotoFile(mContext, senderID);
			
			// A self update uses the user's own name. A friend's update without a recipient id
			// uses the sender's name.
			if(isSelf)
				intent.putExtra("name", ((AlbusMainActivity)mContext).getMyName().toString());
			else if(!senderID.equals(update.getRecipientID()))
				intent.putExtra("name", String.valueOf(GlobalSearchUpdateUtil.getName(update, mContext)));
			else
				intent.putExtra("name", update.getRecipientName());
			
			if(photoFile != null){
				intent.putExtra("image", photoFile.getAbsolutePath());
				((AlbusMainActivity)mContext).startActivityForResult(intent, 203);
			} else
				Log.e(TAG, "NULL PHOTO FRIEND");
			
		}
	};
	
	/**
	 * Tapping a status row opens the comment screen for the sender with false as the last
	 * argument. The comment button passes true instead and uses the util's sender id helper rather
	 * than this adapter's.
	 */
	OnClickListener onUpdateClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int position = (int) v.getTag();
			GlobalSearch temp = getItem(position);
			Update update = temp.getUpdate();
			
			((AlbusMainActivity)mContext).goToComment(getUpdateSenderID(update), 0, false);
		}
	};
	
	/**
	 * Hands the like and its position to GlobalSearchUpdateUtil, then rebinds every row so the
	 * like icon, counts and colors are read again.
	 */
	private OnClickListener onLikeClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int position = (int) v.getTag();
			GlobalSearch temp = getItem(position);
			Update update = temp.getUpdate();
			GlobalSearchUpdateUtil.setStatusImageButtonLikeListener(update, position, mContext);
			notifyDataSetChanged();
		}
	};
	
	private OnClickListener onCommentClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int position = (int) v.getTag();
			GlobalSearch temp = getItem(position);
			Update update = temp.getUpdate();
			
			((AlbusMainActivity)mContext).goToComment(GlobalSearchUpdateUtil.getUpdateSenderID(update), 0, true);
		}
	};
	
	/**
	 * Tapping the like count hands the update to GlobalSearchUpdateUtil without rebinding the
	 * list.
	 */
	private OnClickListener onLikeTextClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int position = (int) v.getTag();
			GlobalSearch temp = getItem(position);
			Update update = temp.getUpdate();
			GlobalSearchUpdateUtil.setStatusTextViewSumLikeListener(update, mContext);
		}
	};
	
	/**
	 * Opens the profile of the update's user id. An item without an update does nothing.
	 */
	OnClickListener onUpdateAcceptFriendClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int position = (int) v.getTag();
			GlobalSearch gs = getItem(position);
			Update update = gs.getUpdate();
			
			if(update != null)
				((AlbusMainActivity)mContext).goToProfile(update.getUserID());
		}
	};
	
	OnClickListener onAddFriendClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String UID = ((String) v.getTag()).trim().toLowerCase(Locale.US);
			UID = UID.replace("nic:", "");
			UID = UID.replace("@", "");

			((AlbusMainActivity)mContext).getNicInformation(UID);
		}
	};
}
