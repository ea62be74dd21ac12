/*
 * Lists Category items inside a dialog, and handles taps according to viewChoose. A value of 44
 * dismisses the dialog and opens CategoryActivity for the tapped category unless its ID is 1. A
 * value of 51 dismisses the dialog and passes the ID and name to the hosting
 * CustomActionBarPageActivity. Any other value toggles a single selection. That selection is held
 * in selectedPosition and reported to the context, which is cast to CategoryActivity when page is
 * 53 and to AlbusMainActivity otherwise, so the context must be of the matching type. Rows are
 * reused through a ViewHolder stored as the row view's tag.
 */
package com.dornebex.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.CategoryActivity;
import com.dornebex.activity.CustomActionBarPageActivity;
import com.bradera.model.Category;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.List;
import java.util.Locale;

public class CategoryDialogAdapter extends BaseAdapter {

	static class ViewHolder {
		TextView tvName;
		TextView tvFriendCount;
		LinearLayout llItem;
		CheckBox cbChoose;
		Category category;
	}

	Context mContext = null;
	private Category mUser = null;
	DialogFragment mDialog = null;
	private List mData = null;
	private static final String TAG = "CategoryDialogAdapter";

	/**
	 * viewChoose selects the tap behaviour (44, 51 or any other value), and a value of 45 also
	 * makes the checkbox visible. A page value of 53 selects CategoryActivity as the host.
	 */
	int viewChoose;
	int page = 0;
	/**
	 * Index into mData of the one checked row, or -1 when no row is checked. Each toggle updates
	 * it, and only the row at this index is bound as checked.
	 */
	int selectedPosition = -1;

	/**
	 * Starts with no selection and holds the caller's own list reference, so later changes to that
	 * list show up after a notify.
	 */
	public CategoryDialogAdapter(int pageNumber, Context context, DialogFragment dialog, List data,
			int viewChooseNo) {

		mContext = context;
		mData = data;
		mDialog = dialog;
		viewChoose = viewChooseNo;

		page = pageNumber;
	}

	/**
	 * Same as the other constructor, but with a row preselected. For example, 2 makes the third
	 * category bound as checked.
	 */
	public CategoryDialogAdapter(int pageNumber, Context context, DialogFragment dialog, List data,
			int viewChooseNo, int selectedPosition) {

		mContext = context;
		mData = data;
		mDialog = dialog;
		viewChoose = viewChooseNo;

		page = pageNumber;
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the Category, so callers that need the item must read it
		// from mData.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Category cat = (Category) mData.get(position);

		ViewHolder holder = null;
		getItemViewType(position);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			holder = new ViewHolder();
			convertView = inflater.inflate(2131427653, null);
			// setLayoutDirection exists only from API 17. Rows follow the locale's direction when
			// hasKitKat passes, are forced left to right when only hasJellyBeanMR1 passes, and are
			// left untouched otherwise.
			if (Utils.hasKitKat()) {
				convertView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
			} else if (Utils.hasJellyBeanMR1()) {
				convertView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			}
			holder.tvName = (TextView) convertView.findViewById(2131297678);
			holder.tvFriendCount = (TextView) convertView.findViewById(2131297775);
			holder.llItem = (LinearLayout) convertView.findViewById(2131296931);
			holder.cbChoose = (CheckBox) convertView.findViewById(2131296395);
			if (viewChoose == 45) {
				holder.cbChoose.setVisibility(View.VISIBLE);
			} else {
				holder.cbChoose.setVisibility(View.GONE);
			}
			// The listener is set once per inflated row. It reads the ViewHolder from the clicked
			// view's tag and does nothing when that tag is null.
			holder.llItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ViewHolder holder = (ViewHolder) v.getTag();
					if (holder != null) {
						if (viewChoose == 44) {

							mDialog.dismiss();

							// A category with ID 1 only dismisses the dialog and opens no
							// activity.
							if (holder.category.getID() != 1) {
								Log.d(TAG, "open friend on category = " + holder.category.getID());
								Intent in = new Intent(mContext, CategoryActivity.class);
								in.putExtra("id", holder.category.getID());
								in.putExtra("name", holder.category.getName());
								mContext.startActivity(in);
							}

						} else if (viewChoose == 51) {

							mDialog.dismiss();

							((CustomActionBarPageActivity) mContext).setSelectFriendData(holder.category.getID(),
									holder.category.getName());
						} else {
							// Tapping a checked row clears it and tells the host to remove that
							// ID. Tapping an unchecked row checks it, reports its ID, and sets
							// selectedPosition through indexOf, which finds the first equal
							// category.
							if (holder.cbChoose.isChecked()) {
								holder.cbChoose.setChecked(false);
								holder.category.setSelected(false);
								if (page == 53) {
									((CategoryActivity) mContext).removeDialog(holder.category.getID());
									((CategoryActivity) mContext).setRemovedID(holder.category.getID());
								} else {
									((AlbusMainActivity) mContext).removeDialog(holder.category.getID());
									((AlbusMainActivity) mContext).setRemovedID(holder.category.getID());
								}
								selectedPosition = -1;
							} else {
								holder.cbChoose.setChecked(true);
								if (page == 53) {
									((CategoryActivity) mContext).setCategoryID(holder.category.getID());
								} else {
									((AlbusMainActivity) mContext).setCategoryID(holder.category.getID());
								}
								holder.category.setSelected(true);
								selectedPosition = mData.indexOf(holder.category);
							}

							// Rebinding every row makes only the row at selectedPosition show a
							// check, so one selection remains.
							notifyDataSetInvalidated();
							notifyDataSetChanged();

						}
					}
				}
			});

			// The checkbox flips its own state before this runs, but the branch is chosen by
			// comparing the category's index with selectedPosition. For example, clicking row 3
			// while selectedPosition is 3 deselects it, while clicking any other row makes that
			// row the selection.
			holder.cbChoose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Category cat = (Category) v.getTag();
					int currentPosition = mData.indexOf(cat);

					if (currentPosition == selectedPosition) {

						Log.d(TAG, "value of selected id which is remove = " + cat.getID());
						cat.setSelected(false);
						if (page == 53) {
							((CategoryActivity) mContext).removeDialog(cat.getID());
							((CategoryActivity) mContext).setRemovedID(cat.getID());
						} else {
							((AlbusMainActivity) mContext).removeDialog(cat.getID());
							((AlbusMainActivity) mContext).setRemovedID(cat.getID());
						}
						selectedPosition = -1;
					} else {

						Log.d(TAG, "value of selected id which is adding = " + cat.getID());

						if (page == 53) {
							((CategoryActivity) mContext).setCategoryID(cat.getID());
						} else {
							((AlbusMainActivity) mContext).setCategoryID(cat.getID());
						}
						cat.setSelected(true);
						selectedPosition = currentPosition;
					}

					notifyDataSetInvalidated();
					notifyDataSetChanged();
				}
			});

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mData.size() <= 0) {
			Log.d(TAG, "No data");
		} else {

			holder.category = cat;

			String name = cat.getName();

			// A category named exactly "Fizz" shows a string resource in place of its stored name.
			if (name.equals("Fizz")) {
				name = mContext.getString(2131624027);
			}

			holder.tvName.setText(name);

			// The text is the friend count, a space, and then a resource string lowercased with US
			// rules, so the device's locale does not change the casing.
			String friendCount = cat.getFriendCount() + " " + mContext.getString(2131623941).toLowerCase(Locale.US);

			holder.tvFriendCount.setText(friendCount);

			// The checkbox listener reads the Category from this tag, so the tag must be refreshed
			// on every bind and not only when the row is inflated.
			holder.cbChoose.setTag(cat);

			// Both states are set explicitly so that a recycled row does not keep the check of the
			// row it showed last.
			if (position == selectedPosition) {
				holder.cbChoose.setChecked(true);
			} else {
				holder.cbChoose.setChecked(false);
			}

		}

		return convertView;
	}

}
