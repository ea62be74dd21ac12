package com.dornebex.dialog;

import android.content.Context;
import android.view.View;

import com.dornebex.activity.CreateGroupActivity;

	/**
	 * Finishes the host CreateGroupActivity; the cast requires that host type.
	 */
	class DialogUI$46 implements View.OnClickListener
	{
		final DialogUI ui;
		final Context context;
		DialogUI$46(DialogUI ui,Context context)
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
