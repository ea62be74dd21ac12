package com.dornebex.activity;

import android.os.Bundle;
import android.view.View;

import com.dornebex.dialog.AlbusDialog;

class AlbusMainActivity$ListCategoryDialog$FetchCategoriesCallback$AddCategoryFooterClick implements View.OnClickListener {
    final AlbusMainActivity$ListCategoryDialog$FetchCategoriesCallback callback;

    AlbusMainActivity$ListCategoryDialog$FetchCategoriesCallback$AddCategoryFooterClick(AlbusMainActivity$ListCategoryDialog$FetchCategoriesCallback outer) {
        this.callback = outer;
    }

    /**
     * Reopens the category dialog (type 44) with a new ListCategoryDialog, then closes this one.
     */
    public void onClick(View v) {
        Bundle b = new Bundle();
        b.putInt("dialog", 44);
        AlbusDialog.showDialog(44, new AlbusMainActivity.ListCategoryDialog(this.callback.listCategoryDialog.activity), this.callback.context, b, this.callback.listCategoryDialog.activity.getSupportFragmentManager());
        this.callback.dialog.dismiss();
    }
}
