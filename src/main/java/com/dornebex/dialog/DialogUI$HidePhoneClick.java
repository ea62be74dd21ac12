/*
 * Marks the phone as hidden and then opens ui.mIntent on the phone-edit page from the
 * ProfileActivity held in ui.mContext.
 */
package com.dornebex.dialog;

import android.view.View;

import com.dornebex.activity.ProfileActivity;
import com.dornebex.util.AlbusModelObject;

	class DialogUI$HidePhoneClick implements View.OnClickListener
	{
		final DialogUI ui;
		DialogUI$HidePhoneClick(DialogUI ui)
		{
			this.ui=ui;
		}

		@Override
		public void onClick(View view)
		{
			// The flag is set before the launch, so it is already true when the next activity
			// starts.
			ui.mHidePhone=true;
			// putExtra replaces any earlier "page" value on the shared ui.mIntent.
			ui.mIntent.putExtra("page",AlbusModelObject.PAGE_EDIT_PHONE);
			((ProfileActivity)ui.mContext).startActivity(ui.mIntent);
		}
	}
