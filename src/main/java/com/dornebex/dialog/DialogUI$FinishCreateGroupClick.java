/*
 * Finishes the hosting CreateGroupActivity on tap without dismissing any dialog itself. The
 * context must be a CreateGroupActivity, or the cast throws.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.view.View;

import com.dornebex.activity.CreateGroupActivity;

	class DialogUI$FinishCreateGroupClick implements View.OnClickListener
	{
		final DialogUI ui;
		final Context context;
		DialogUI$FinishCreateGroupClick(DialogUI ui,Context context)
		{
			this.ui=ui;
			this.context=context;
		}

		@Override
		public void onClick(View view)
		{
			((CreateGroupActivity)context).finish();	
		}
	}
