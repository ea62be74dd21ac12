/*
 * The same four lifecycle callbacks as the support-library variant, typed against the platform
 * android.app.DialogFragment for code that does not use the support library.
 */
package com.dornebex.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

public interface AlbusDialogInterfaceNoSupportLib {

	public void onCancelDialog(int result, DialogInterface dialog, Context ctx);
	
	public void onCreateDialog(int result, DialogFragment dlgFragment, View view, Bundle extraInfo, Context ctx);
	
	public void onDismissDialog(int result, DialogFragment dlgFragment, View view, Bundle extraInfo);
	
	public void onShowDialog(int result, DialogFragment dlgFragment, View view, Bundle extraInfo);
}
