package com.dornebex.activity;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.dornebex.dialog.AlbusDialog;

class AlbusMainActivity$ListCategoryDialog$2 implements AlbusDialog.OnActionClickListener {
    final AlbusMainActivity.ListCategoryDialog this$1;
    final EditText val$name;
    final Context val$context;
    final DialogFragment val$dialog;

    AlbusMainActivity$ListCategoryDialog$2(AlbusMainActivity.ListCategoryDialog outer, EditText name, Context context, DialogFragment dialog) {
        this.this$1 = outer;
        this.val$name = name;
        this.val$context = context;
        this.val$dialog = dialog;
    }

    /**
     * No closes the dialog without adding anything.
     */
    public void onActionNoListener() {
        this.val$dialog.dismiss();
    }

    /**
     * The typed name is passed as it is, with no trimming and no check for an empty name.
     */
    public void onActionYesListener() {
        this.this$1.activity.mBradera.addNewCategory(this.val$name.getText().toString(), new AlbusMainActivity$ListCategoryDialog$2$1(this));
    }
}
