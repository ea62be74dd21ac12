/*
 * Callback contract for dialogs built on the support-library DialogFragment. It covers creation,
 * showing, dismissal and cancellation, and each callback takes an int result. Cancel gets the
 * DialogInterface and context, while the others get the fragment, its view and extra info.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

public interface AlbusDialogInterface {

	public void onCancelDialog(int result, DialogInterface dialog, Context ctx);
	
	public void onCreateDialog(int result, DialogFragment dlgFragment, View view, Bundle extraInfo, Context ctx);
	
	public void onDismissDialog(int result, DialogFragment dlgFragment, View view, Bundle extraInfo);
	
	public void onShowDialog(int result, DialogFragment dlgFragment, View view, Bundle extraInfo);

}
