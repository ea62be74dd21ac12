/*
 * Marks the web entry as hidden and then opens ui.mIntent on the web-edit page from the
 * ProfileActivity held in ui.mContext.
 */
package com.dornebex.dialog;

import android.view.View;

import com.dornebex.activity.ProfileActivity;
import com.dornebex.util.AlbusModelObject;

	class DialogUI$HideWebClick implements View.OnClickListener
	{
		final DialogUI ui;
		DialogUI$HideWebClick(DialogUI ui)
		{
			this.ui=ui;
		}

		@Override
		public void onClick(View view)
		{
			// The flag is set before the launch, so it is already true when the next activity
			// starts.
			ui.mHideWeb=true;
			// putExtra replaces any earlier "page" value on the shared ui.mIntent.
			ui.mIntent.putExtra("page",AlbusModelObject.PAGE_EDIT_WEB);
			((ProfileActivity)ui.mContext).startActivity(ui.mIntent);
		}
	}
