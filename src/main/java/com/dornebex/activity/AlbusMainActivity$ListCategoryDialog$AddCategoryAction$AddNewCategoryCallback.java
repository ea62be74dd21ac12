package com.dornebex.activity;

import com.bradera.base.Callback;

class AlbusMainActivity$ListCategoryDialog$AddCategoryAction$AddNewCategoryCallback implements Callback {
    final AlbusMainActivity$ListCategoryDialog$AddCategoryAction listener;

    AlbusMainActivity$ListCategoryDialog$AddCategoryAction$AddNewCategoryCallback(AlbusMainActivity$ListCategoryDialog$AddCategoryAction outer) {
        this.listener = outer;
    }

    /**
     * If the add fails, the dialog is only closed; success reloads categories to locate the new
     * entry.
     */
    public void onError() {
        this.listener.dialog.dismiss();
    }

    public void onSuccess() {
        this.listener.listCategoryDialog.activity.mBradera.FetchCategory(new AlbusMainActivity$ListCategoryDialog$AddCategoryAction$AddNewCategoryCallback$OpenAddedCategory(this));
    }
}
