/*
 * Shows a RecyclerView of users in user_list_row rows with the value text and both action buttons
 * hidden. The adapter itself is the row click listener. Each bind stores the row's position in the
 * row's tag, and a click uses it to look up the User and open NicProfileDialog. When the dialog
 * reports a friend deletion, the registered OnAdapterActionDoneInterface is told.
 * setUserPhotoLoader must be called before any bind, because binding sets the loading image on the
 * loader without a null check. The Context must be an AlbusMainActivity for its fragment manager.
 */
package com.dornebex.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.dialog.NicProfileDialog;
import com.dornebex.dialog.NicProfileDialog.OnNicProfileDialogInterface;
import com.dornebex.imagespan.SmiledText;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.util.UIIface.OnAdapterActionDoneInterface;
import com.dornebex.view.CircleImageView;
import com.bradera.model.User;
import com.bradera.util.Log;

import java.util.List;
import com.dornebex.R;

public class NewFriendAdapter extends RecyclerView.Adapter<NewFriendAdapter.ViewHolder> implements View.OnClickListener {
     
	private String TAG = getClass().getSimpleName();
	
    private List mListUser; 
    private Context mContext;
    /**
     * Overwritten on every bind with the user being bound; clicks look the user up again by
     * position instead.
     */
    private User mUser;
    private UserPhotoLoader mUserPhotoLoader;
    OnAdapterActionDoneInterface mInterface;
    
    public NewFriendAdapter(Context context, List listUser) {
    	mContext = context;
    	mListUser = listUser;
    }
    
    @Override
    public NewFriendAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_list_row, parent, false);
        // Each holder keeps a reference to this adapter.
        return new ViewHolder(this,view);
    }
 
    @Override
    public void onBindViewHolder(NewFriendAdapter.ViewHolder holder, int position) {
    	
    	mUser = (User) mListUser.get(position);

    	// Value text and both shortcut buttons are hidden and disabled on every bind, so recycled
    	// rows never show them.
    	holder.tvValue.setVisibility(View.GONE);
    	holder.btnShortcut.setEnabled(false);
    	holder.btnImageShortcut.setClickable(false);
		
    	holder.btnShortcut.setVisibility(View.GONE);
		holder.btnImageShortcut.setVisibility(View.GONE);
		
		// Dereferences the loader before the null check below, so the loader has to be set first.
		this.mUserPhotoLoader.setLoadingImage(R.drawable.default_loading);
    	
		holder.tvName.setText(SmiledText.getSmiledText(mContext, mUser.getName(), holder.tvName));

		if (this.mUserPhotoLoader != null)
			this.mUserPhotoLoader.loadFriendPhoto(mUser.getId(), holder.rivIcon);
		
		// The adapter handles the click, and onClick reads the tagged position to find the user in
		// mListUser.
		holder.llItem.setOnClickListener(this);
		holder.llItem.setTag(position);
		
    }
 
    @Override
    public int getItemCount() {
        return mListUser.size();
    }
    
	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.llItem) {			
			// The tag holds the Integer set during bind.
			int postion = (Integer)view.getTag();

			User user = (User)mListUser.get(postion);
			
			Log.d(TAG,"~~~ nicname ~~~ " + user.getNicName());
			
			if (user != null) {
				// The dialog receives name, id and position in its bundle.
				Bundle b = new Bundle();
				b.putString("name", user.getName());
				b.putString("id", user.getId());
				b.putInt("position", postion);

				
				FragmentManager fm = ((AlbusMainActivity) mContext).getSupportFragmentManager();
				NicProfileDialog icdf = NicProfileDialog.newInstance(b, fm);

				icdf.setOnNicProfileDialogInterface(new OnNicProfileDialogInterface() {

					// Adding a friend triggers nothing here; only deletion notifies the registered
					// listener, and only if one was set.
					@Override
					public void onFriendAdd(int position) {
					}

					@Override
					public void onFriendDelete(int position) {
						if (mInterface != null) {
							mInterface.onActionDone();
						}
					}
				});

				// The dialog is shown with an empty fragment tag.
				icdf.show(fm, "");
			}
		}		
	}
    
	public void setAdapterActionDoneInterface(OnAdapterActionDoneInterface inf) {
		this.mInterface = inf;
	}
	
	public void setUserPhotoLoader(UserPhotoLoader userPhotoLoader) {
		this.mUserPhotoLoader = userPhotoLoader;
	}
	
    /**
     * Looks up the row's views once; tvValue binds to the tvStatus view and btnShortcut to the
     * btnAction view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
    	CircleImageView rivIcon;
    	Button btnShortcut;
        ImageButton btnImageShortcut;
        LinearLayout llItem;
        TextView tvName,tvValue;
        private ImageView ivAction;
        
    	final NewFriendAdapter adapter;
    	
        public ViewHolder(NewFriendAdapter adapter, View view) {
            super(view);        	
        	this.adapter = adapter;
            this.btnShortcut = (Button)view.findViewById(R.id.btnAction);
            this.btnImageShortcut = (ImageButton)view.findViewById(R.id.ibIconAction);
            this.llItem = (LinearLayout)view.findViewById(R.id.llItem);
            this.rivIcon = (CircleImageView)view.findViewById(R.id.rivIconHeader);
        	this.tvName = (TextView)view.findViewById(R.id.tvName);
        	this.tvValue = (TextView)view.findViewById(R.id.tvStatus);
			this.ivAction = (ImageView) view.findViewById(R.id.ivAction);
        }
    }

	
}
