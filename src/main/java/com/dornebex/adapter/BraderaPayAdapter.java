/*
 * Shows a fixed four-row menu in a RecyclerView. onCreateViewHolder inflates one shared row layout
 * through the context's inflater service, and onBindViewHolder sets each row's icon and label from
 * its position. Clicks on the transfer row's container go to the IOnClickAdapter given to the
 * constructor, which must not be null when that row is tapped.
 */
package com.dornebex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.fragment.BraderaPayFragment;

/**
 * Fixed menu of four rows. Each row's position is also its row kind, matching the BRADERA_PAY_
 * constants 0 to 3.
 */
public class BraderaPayAdapter extends RecyclerView.Adapter  {

	public static final String TAG = "BraderaPayAdapter";
	
	public static final int BRADERA_PAY_TRANSFER 			= 0;
	public static final int BRADERA_PAY_WITHDRAW 			= 1;
	public static final int BRADERA_PAY_UPGRADE 				= 2;
	public static final int BRADERA_PAY_TRANSACTION 			= 3;

	
	/**
	 * Looks up the icon, label and container views once, when the holder is built, so that binding
	 * only has to set their content.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		
		final BraderaPayAdapter adapter;
		
		public ViewHolder(BraderaPayAdapter braderaPayAdapter, View itemView) {
			super(itemView);
			
			this.adapter = braderaPayAdapter;
			
			mIvAttachment = (ImageView) itemView.findViewById(2131296730);
			mTvAttachment = (TextView) itemView.findViewById(2131297567);
			mLlAttachment = (LinearLayout) itemView.findViewById(2131296896);
			
		}
			
		public ImageView mIvAttachment;
		public TextView mTvAttachment;
		public LinearLayout mLlAttachment;
		
		private int mIntAttachment;

	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions, which stay stable because the set of rows never changes.
		return position;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		
		ViewHolder holder = (ViewHolder) viewHolder;
		
		// A position outside 0 to 3 matches no case, and the views keep whatever they were last
		// bound with.
		switch (position) {
		
			case BRADERA_PAY_TRANSFER:
				
				holder.mIvAttachment.setImageResource(2131232245);
				holder.mTvAttachment.setText(2131624175);
				
				// Only the transfer case sets a click listener. The listener reads
				// mIOnClickAdapter when the click happens, so it calls whichever interface the
				// adapter holds at that moment.
				holder.mLlAttachment.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mIOnClickAdapter.onClickTransfer();
					}
				});
				
				
				break;
				
			case BRADERA_PAY_WITHDRAW:
				
				holder.mIvAttachment.setImageResource(2131232264);
				holder.mTvAttachment.setText(2131624177);
				
				break;
				
			case BRADERA_PAY_UPGRADE:
				
				holder.mIvAttachment.setImageResource(2131232258);
				holder.mTvAttachment.setText(2131624176);
				
				break;
				
			case BRADERA_PAY_TRANSACTION:
				
				holder.mIvAttachment.setImageResource(2131232244);
				holder.mTvAttachment.setText(2131624174);
				
				break;
				
		}
		
	}
	
	private Context mContext;
	BraderaPayFragment.IOnClickAdapter mIOnClickAdapter;

	
	public BraderaPayAdapter(Context context, BraderaPayFragment.IOnClickAdapter iOnClickAdapter) {
		
		mContext = context;
		mIOnClickAdapter = iOnClickAdapter;
	}

	@Override
	public int getItemCount() {
		// Must equal the number of BRADERA_PAY_ cases handled in onBindViewHolder.
		return 4;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View convertView = inflater.inflate(2131427654, null);
		
		ViewHolder holder = new ViewHolder(this, convertView);
		
		return holder;
	}

}
