/*
 * Shows an int array taken from the host SharedExpandActivity's getImageResID() in a grid with
 * modal multi-selection. Tapping a cell opens SharedViewerActivity with the whole array and the
 * tapped position. A long press starts an action mode whose title tracks the checked count. Its
 * delete item opens dialog 15 with that count. The adapter's selection marks follow the grid's
 * checked state and are cleared when the mode ends.
 */
package com.dornebex.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dornebex.activity.SharedExpandActivity;
import com.dornebex.activity.SharedViewerActivity;
import com.dornebex.adapter.SharedExpandAdapter;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.DialogUI;
import com.bradera.R;
import com.bradera.util.Log;

import java.util.ArrayList;

public class SharedExpandFragment extends Fragment implements AbsListView.MultiChoiceModeListener
{
	private final static String TAG = "GalleryExpandFragment";
	private GridView mGv = null;
	private SharedExpandAdapter mGeaAdapter = null;
	int[] mData = null;
	/**
	 * Refreshed on every check change and passed to the delete dialog under "value".
	 */
	private int mSelectCount = 0;
	private ActionMode mAMode = null;
	
	public static SharedExpandFragment newInstance()
	{
		SharedExpandFragment fragment = new SharedExpandFragment();
		return fragment;
	}
	
	/**
	 * mAMode is only assigned in onActionItemClicked, so this must not be called before an action
	 * item has been clicked.
	 */
	public void closeActionMode()
	{
		mAMode.finish();
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item)
	{
		mAMode  = mode;
		
		switch (item.getItemId())
		{
			case R.id.action_delete:
			{
				Bundle dialogPack = new Bundle();
				dialogPack.putInt("dialog", 15);
				dialogPack.putInt("value", mSelectCount);
				AlbusDialog.showDialog(15, new DialogUI().getDialogInterface()
						, getActivity(), dialogPack, getActivity().getSupportFragmentManager());
				break;
			}
			case R.id.action_share:
			{
				ArrayList<Uri> sharedData = new ArrayList<Uri>();
				
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
				shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, sharedData);
				shareIntent.setType("image/*");
				startActivity(Intent.createChooser(shareIntent, "Share images to.."));
			}
		}
		// Returning false leaves the action mode open while the dialog shows; closeActionMode
		// finishes it later.
		return false;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu)
	{
		// Returning true is what lets the action mode start.
		getActivity().getMenuInflater().inflate(R.menu.menu_delete_cancel, menu);
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View galleryExpFragView = inflater.inflate(R.layout.frag_gallery_expand, container, false);
		
		// The host must be a SharedExpandActivity, or the cast throws. The array must be
		// non-empty, since index 0 is logged right away.
		mData = ((SharedExpandActivity)getActivity()).getImageResID();
		
		Log.d(TAG, "data - 0= " + mData[0]);
		
		mGv = (GridView)galleryExpFragView.findViewById(R.id.gallery_grid);
		mGeaAdapter = new SharedExpandAdapter(mData, getActivity());
		mGv.setAdapter(mGeaAdapter);
		
		// In MULTIPLE_MODAL mode a long press starts the action mode, and checks are reported
		// through this fragment's listener methods.
		mGv.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
		mGv.setMultiChoiceModeListener(this);
		mGv.setDrawSelectorOnTop(true);
		
		mGv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				Intent intent = new Intent(getActivity(), SharedViewerActivity.class);
				// The viewer receives identity code 21, the full array and the tapped index as
				// extras.
				intent.putExtra("identity", 21);
				intent.putExtra("image", mData);
				intent.putExtra("position", position);
				
				Log.d(TAG, "position= " + position);
				Log.d(TAG, "Data image = " + mData);
				startActivity(intent);
			}
		});
		return galleryExpFragView;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode)
	{
		// Without this, cells would stay highlighted after the mode closes even though the grid
		// has unchecked them.
		mGeaAdapter.clearSelection();
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked)
	{
		// The count comes from the grid, which has already applied this change. With two items
		// checked, checking a third sets the title to "3".
		mSelectCount  = mGv.getCheckedItemCount();
		
		if(checked)
			mGeaAdapter.setNewSelection(position, checked);
		else
			mGeaAdapter.removeSelection(position);
		
		mode.setTitle("" + mSelectCount);
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu)
	{
		// Assumes the menu inflated in onCreateActionMode has at least one item; the one at index
		// 0 is made visible.
		MenuItem shareMenuItem = menu.getItem(0);
		shareMenuItem.setVisible(true);
		return false;
	}
}
