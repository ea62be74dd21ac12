package com.dornebex.activity;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.dornebex.dialog.AlbusDialog;

class AlbusMainActivity$ListCategoryDialog$AddCategoryAction implements AlbusDialog.OnActionClickListener {
    final AlbusMainActivity.ListCategoryDialog listCategoryDialog;
    final EditText name;
    final Context context;
    final DialogFragment dialog;

    AlbusMainActivity$ListCategoryDialog$AddCategoryAction(AlbusMainActivity.ListCategoryDialog outer, EditText name, Context context, DialogFragment dialog) {
        this.listCategoryDialog = outer;
        this.name = name;
        this.context = context;
        this.dialog = dialog;
    }

    /**
     * No closes the dialog without adding anything.
     */
    public void onActionNoListener() {
        this.dialog.dismiss();
    }

    /**
     * The typed name is passed as it is, with no trimming and no check for an empty name.
     */
    public void onActionYesListener() {
        this.listCategoryDialog.activity.mBradera.addNewCategory(this.name.getText().toString(), new AlbusMainActivity$ListCategoryDialog$AddCategoryAction$AddNewCategoryCallback(this));
    }
}
