package com.dornebex.dialog;

import android.view.View;

import com.dornebex.activity.ChatGroupConvActivity;

	/**
	 * Adds friend ui.mId through ChatGroupConvActivity, then closes the dialog.
	 */
	class DialogUI$6 implements View.OnClickListener
	{
		final DialogUI ui;
		DialogUI$6(DialogUI ui)
		{
			this.ui=ui;
		}

		@Override
		public void onClick(View view)
		{
			((ChatGroupConvActivity)ui.mContext).addFriend(ui.mId,false);	
			ui.mDialog.dismiss();
		}
	}
