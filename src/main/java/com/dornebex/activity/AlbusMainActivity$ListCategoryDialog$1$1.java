package com.dornebex.activity;

import android.os.Bundle;
import android.view.View;

import com.dornebex.dialog.AlbusDialog;

class AlbusMainActivity$ListCategoryDialog$1$1 implements View.OnClickListener {
    final AlbusMainActivity$ListCategoryDialog$1 this$2;

    AlbusMainActivity$ListCategoryDialog$1$1(AlbusMainActivity$ListCategoryDialog$1 outer) {
        this.this$2 = outer;
    }

    /**
     * Reopens the category dialog (type 44) with a new ListCategoryDialog, then closes this one.
     */
    public void onClick(View v) {
        Bundle b = new Bundle();
        b.putInt("dialog", 44);
        AlbusDialog.showDialog(44, new AlbusMainActivity.ListCategoryDialog(this.this$2.this$1.activity), this.this$2.val$context, b, this.this$2.this$1.activity.getSupportFragmentManager());
        this.this$2.val$dialog.dismiss();
    }
}
