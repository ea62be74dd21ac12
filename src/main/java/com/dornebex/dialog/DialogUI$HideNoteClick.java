/*
 * Marks the note as hidden and then opens ui.mIntent on the notes-edit page from the
 * ProfileActivity held in ui.mContext.
 */
package com.dornebex.dialog;

import android.view.View;

import com.dornebex.activity.ProfileActivity;
import com.dornebex.util.AlbusModelObject;

	class DialogUI$HideNoteClick implements View.OnClickListener
	{
		final DialogUI ui;
		DialogUI$HideNoteClick(DialogUI ui)
		{
			this.ui=ui;
		}

		@Override
		public void onClick(View view)
		{
			// The flag is set before the launch, so it is already true when the next activity
			// starts.
			ui.mHideNote=true;
			// putExtra replaces any earlier "page" value on the shared ui.mIntent.
			ui.mIntent.putExtra("page",AlbusModelObject.PAGE_EDIT_NOTES);
			((ProfileActivity)ui.mContext).startActivity(ui.mIntent);
		}
	}
