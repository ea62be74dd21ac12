package com.dornebex.activity;

import com.bradera.base.Callback;

class AlbusMainActivity$ListCategoryDialog$2$1 implements Callback {
    final AlbusMainActivity$ListCategoryDialog$2 this$2;

    AlbusMainActivity$ListCategoryDialog$2$1(AlbusMainActivity$ListCategoryDialog$2 outer) {
        this.this$2 = outer;
    }

    /**
     * If the add fails, the dialog is only closed; success reloads categories to locate the new
     * entry.
     */
    public void onError() {
        this.this$2.val$dialog.dismiss();
    }

    public void onSuccess() {
        this.this$2.this$1.activity.mBradera.FetchCategory(new AlbusMainActivity$ListCategoryDialog$2$1$1(this));
    }
}
