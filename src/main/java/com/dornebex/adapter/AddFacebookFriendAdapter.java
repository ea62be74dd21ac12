/*
 * Binds a list of User objects into RecyclerView rows inflated from item_add_friend, each showing
 * the user's id and name, a default avatar and an add button. Tapping the row body opens dialog 9
 * through AlbusDialog, with an AddDialog that answers its add button with a toast. Tapping the add
 * button removes that user from the backing list and tells the RecyclerView which rows moved. The
 * adapter keeps the caller's list by reference, so removals change the caller's list too, and its
 * Context must be a NewFriendActivity for the row click to work.
 */
package com.dornebex.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.activity.NewFriendActivity;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.util.AlbusUtils;
import com.bradera.model.User;

import java.util.List;
import com.dornebex.R;

public class AddFacebookFriendAdapter extends RecyclerView.Adapter<AddFacebookFriendAdapter.ViewHolder>{

    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout person_layout;
        public TextView person_name, person_desc;
        public ImageView person_img;
        public ImageButton person_add;
        public Button person_btn;

        /**
         * Looks up each child once when the row is created, so onBindViewHolder only reuses these
         * references.
         */
        public ViewHolder(View v) {
            super(v);
            person_layout = (LinearLayout)v.findViewById(R.id.person_layout);
            person_name = (TextView)v.findViewById(R.id.person_name);
            person_desc = (TextView)v.findViewById(R.id.person_desc);
            person_img = (ImageView)v.findViewById(R.id.person_img);
            person_add = (ImageButton)v.findViewById(R.id.bt_addFacebookFriend);
            person_btn = (Button)v.findViewById(R.id.bt_Message);
        }
    }

    /**
     * Holds the user of the row most recently bound, not a per-row value; the click listeners read
     * the list instead of this field.
     */
    public User usr;
    private String TAG = "AddFacebookFriendAdapter";

    /**
     * Raw List expected to hold User objects, since onBindViewHolder casts each element; it is the
     * caller's list and the add button shrinks it in place.
     */
    List listUser = null;
    Context mContext = null;

    public AddFacebookFriendAdapter(List data, Context context) {
        listUser = data;
        mContext = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public AddFacebookFriendAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_add_friend, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {
        usr = (User)listUser.get(i);

        // Set on every bind, so each row shows only the add button whatever the layout's defaults
        // are.
        holder.person_btn.setVisibility(View.GONE);

        holder.person_add.setVisibility(View.VISIBLE);
        holder.person_add.setImageResource(R.drawable.btn_friend_add);

        holder.person_layout.setOnClickListener(

                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Bundle b = new Bundle();
                        // The bundle takes the user's id under "name" and the name under "id",
                        // read through the index i captured when the row was bound; the "dialog"
                        // value 9 matches the first argument of showDialog.
                        b.putString("name", ((User) listUser.get(i)).getId());
                        b.putString("id", ((User) listUser.get(i)).getName());
                        b.putInt("dialog", 9);
                        // The cast requires mContext to be a NewFriendActivity; any other Context
                        // throws ClassCastException on click.
                        AlbusDialog.showDialog(9, new AddDialog(AddFacebookFriendAdapter.this), mContext, b, ((NewFriendActivity)mContext).getSupportFragmentManager());
                    }
                });

        holder.person_add.setOnClickListener(

                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Uses the holder's current adapter position instead of the captured i,
                        // which goes stale once earlier rows are removed; NO_POSITION means the
                        // holder is no longer tied to an item, so the tap is ignored.
                        int pos = holder.getAdapterPosition();
                        if (pos == RecyclerView.NO_POSITION) return;
                        listUser.remove(pos);
                        AddFacebookFriendAdapter.this.notifyItemRemoved(pos); //delete from recycleview
                        // Rebinding from pos onward refreshes the row-click listeners, whose
                        // captured i would otherwise point one past their user. Example: removing
                        // position 2 of 5 moves the old row 3 to position 2, and rebinding gives
                        // its listener i = 2.
                        AddFacebookFriendAdapter.this.notifyItemRangeChanged(pos, listUser.size());
                    }
                });

        holder.person_name.setText(usr.getId());
        holder.person_desc.setText(usr.getName());
        holder.person_img.setImageResource(R.drawable.img_default_avatar_profile);
    }

    // Return the size of your data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return listUser.size();
    }

    /**
     * Dialog callbacks for dialog 9; only creation does work, registering a listener on
     * AlbusDialog's add button that shows a toast through the adapter's Context.
     */
    class AddDialog implements AlbusDialogInterface
    {
        final AddFacebookFriendAdapter adapter;

        AddDialog (AddFacebookFriendAdapter a)
        {
            adapter = a;
        }

        @Override
        public void onCreateDialog(int dialog, DialogFragment frag, View rootView, Bundle args, Context context)
        {
            AlbusDialog.setOnAddButtonClicked(new AlbusDialog.OnAddButtonListener()
            {
                @Override
                public void onAddButtonClicked(String message)
                {
                    AlbusUtils.setToastView(adapter.mContext, "Coba add");
                }
            });
        }

        /**
         * Show, dismiss and cancel need no handling here.
         */
        @Override
        public void onShowDialog(int dialog, DialogFragment frag, View rootView, Bundle args)
        {
        }

        @Override
        public void onDismissDialog(int dialog, DialogFragment frag, View rootView, Bundle args)
        {
        }

        @Override
        public void onCancelDialog(int dialog, DialogInterface inf, Context context)
        {
        }
    }
}
