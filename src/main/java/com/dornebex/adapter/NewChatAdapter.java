/*
 * Feeds a ListView with rows built from user_list_row, one per User held in the list given to the
 * constructor. A row gets its views and two click listeners only when it is first inflated. Each
 * later bind only refreshes the texts, the photo and the view tags, and the listeners read the
 * User back from those tags. A row tap opens ChatGroupConvActivity and the call button opens
 * CallActivity. Both paths then call onBackPressed on the host, so the Activity passed in must be
 * an AlbusMainActivity or the cast throws.
 */
package com.dornebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.CallActivity;
import com.dornebex.activity.ChatGroupConvActivity;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.dornebex.view.CircleImageView;
import com.bradera.base.FizzCall;
import com.bradera.model.User;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.List;
import com.dornebex.R;

public class NewChatAdapter extends BaseAdapter {
	static final String TAG = NewChatAdapter.class.getSimpleName();
	
	Activity mActivity = null;
	/**
	 * Raw list whose elements getView casts to User, so anything else stored here fails at bind
	 * time.
	 */
	private List mData = null;
	private UserPhotoLoader mUserPhotoLoader = null;
	
	static class ViewHolder {
		CircleImageView rivIcon;
	    TextView tvName, tvStatus;
	    LinearLayout llItem;
	    ImageButton ibCall;
	    Button btnAction;
	}

	public NewChatAdapter(Activity activity, List data, UserPhotoLoader userPhotoLoader) {
		mActivity = activity;
		mData = data;
		mUserPhotoLoader = userPhotoLoader;
		
	}	
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the User; callers that need the user must read mData
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// Only a freshly inflated row gets a new holder and listeners; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			LayoutInflater vi = 
				(LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// No parent is passed, so the row root is inflated without a parent's layout params.
			convertView = vi.inflate(R.layout.user_list_row, null);

	        // When hasKitKat holds the row follows the locale's direction; otherwise, when
	        // hasJellyBeanMR1 holds, it is forced left-to-right; if neither holds the direction is
	        // left unchanged.
	        if (Utils.hasKitKat()) {
				convertView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
			} else if (Utils.hasJellyBeanMR1()) {
				convertView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			} 
	        
	        holder = new ViewHolder();

	        holder.rivIcon = (CircleImageView) convertView.findViewById(R.id.rivIconHeader);
	        holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
	        holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
	        holder.llItem = (LinearLayout) convertView.findViewById(R.id.llItem);
	        
	        holder.ibCall = (ImageButton) convertView.findViewById(R.id.ibCall);
	        holder.ibCall.setVisibility(View.VISIBLE);
	        holder.ibCall.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					// The tag is the User set during bind, and only ordinary users get it, because
					// awaiting and suggestion rows hide this button.
					User user = (User) view.getTag();
					if (user != null) {
						
						// When a FizzCall instance exists and this user is not the one in that
						// call, a busy toast is shown and nothing starts; with no instance, or
						// with the same user, the call screen is opened.
						if (FizzCall.hasInstance() && FizzCall.isUserOnGoingCall(user.getId()) == false) {
							Log.v(TAG, "**** Bukan Instance nya");
							AlbusUtils.setToastView(mActivity, mActivity.getString(R.string.message_callbusy));
							return;
						}
						
						if (AlbusUtils.isNetworkAvailable(mActivity)){
							// The call screen receives friendid, name, status and call_type 0.
							Intent intent = new Intent(mActivity, CallActivity.class);
							intent.putExtra("friendid", user.getId());
							intent.putExtra("name", user.getName());
							intent.putExtra("status", user.getStatus());
							intent.putExtra("call_type", 0);

							mActivity.startActivity(intent);
							
							((AlbusMainActivity)mActivity).onBackPressed();
						} else {
							AlbusUtils.setToastView(mActivity, mActivity.getString(R.string.message_nonetwork_try));
						}
					}
				}
			});
	        
	        holder.btnAction = (Button) convertView.findViewById(R.id.btnAction);
	        holder.btnAction.setVisibility(View.GONE);
	        
	        // Runs once per newly inflated row, not on each bind.
	        this.mUserPhotoLoader.setLoadingImage(R.drawable.default_loading);
	        
	        holder.llItem.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View view) {
	            	User user = (User) view.getTag();
	            	if (user != null) {	      
	            		Intent intent;

	            		// Awaiting and suggestion users open the conversation with identity 62 and
	            		// no status extra; all others use identity 16 and also pass their status.
	            		if (user.isAwaitingList() || user.isSuggestion()) {
	            			intent = new Intent(mActivity, ChatGroupConvActivity.class);
	    					intent.putExtra("page", AlbusModelObject.PAGE_CHAT);
	    					intent.putExtra("identity", 62);
	    					intent.putExtra("name", user.getName());
	            		} else {
	            			intent = new Intent(mActivity, ChatGroupConvActivity.class);
	    					intent.putExtra("page", AlbusModelObject.PAGE_CHAT);
	    					intent.putExtra("identity", 16);
	    					intent.putExtra("name", user.getName());
	    					intent.putExtra("status", user.getStatus());
	            		}
	            		
						// friendid is added on both branches, after the branch-specific extras.
						intent.putExtra("friendid", user.getId());

						mActivity.startActivity(intent);
						
						((AlbusMainActivity)mActivity).onBackPressed();
	            	}
	            }
	        });
			
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder) convertView.getTag();

		// With an empty list nothing is bound and the row is returned as inflated or recycled.
		if (mData.size() <= 0) {
			Log.v(TAG, "No data");
		} else {
			User user = (User) mData.get(position);

	        if (this.mUserPhotoLoader != null)
	        	this.mUserPhotoLoader.loadFriendPhoto(user.getId(), holder.rivIcon);
	        
	        holder.tvName.setText(SmiledText.getSmiledText(mActivity, user.getName(), holder.tvName));
			
	        // Each branch sets both the status text and the call button's visibility, so a
	        // recycled row never keeps the previous user's state.
	        if (user.isAwaitingList()){
	        	holder.tvStatus.setText(mActivity.getText(R.string.message_awaitingmessages));
				
				// Call
		        holder.ibCall.setVisibility(View.GONE);
	        } else if (user.isSuggestion()){
	        	// With a contact name the text becomes the suggestion string plus the quoted name,
	        	// e.g. ` "Ann"` appended; a null or empty name replaces it with the new-friend
	        	// string instead.
	        	String status = mActivity.getResources().getString(R.string.message_suggestfriend);
    			if (user.getContactName() != null && !user.getContactName().isEmpty()) {
    				status += " \"" + user.getContactName() + "\"";
    			} else {
    				status = mActivity.getResources().getString(R.string.message_newfriend);
    			}
    			
		        holder.tvStatus.setText(status);
    			
		        // Call
		        holder.ibCall.setVisibility(View.GONE);
	        } else {
	        	holder.tvStatus.setText(SmiledText.getSmiledText(mActivity, user.getStatus(), holder.tvStatus));
				
				// Call
		        holder.ibCall.setVisibility(View.VISIBLE);
		        // The call button's tag is only refreshed on this branch, the only one where the
		        // button is shown.
		        holder.ibCall.setTag(user);
	        }
	        
	        // Set on every bind so a row tap always resolves the user currently shown.
	        holder.llItem.setTag(user);
		}
		
		return convertView;
	}

}
