package com.dornebex.activity;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;

import com.dornebex.adapter.CategoryDialogAdapter;
import com.bradera.base.Callback;
import com.bradera.util.Utils;

import java.util.List;

class AlbusMainActivity$ListCategoryDialog$FetchCategoriesCallback implements Callback.FetchCategoryCallback {
    final AlbusMainActivity.ListCategoryDialog listCategoryDialog;
    final Context context;
    final DialogFragment dialog;
    final ListView list;

    AlbusMainActivity$ListCategoryDialog$FetchCategoriesCallback(AlbusMainActivity.ListCategoryDialog outer, Context context, DialogFragment dialog, ListView list) {
        this.listCategoryDialog = outer;
        this.context = context;
        this.dialog = dialog;
        this.list = list;
    }

    public void onData(List categories) {
        this.listCategoryDialog.categories.addAll(categories);
        View view = this.listCategoryDialog.activity.getLayoutInflater().inflate(0x7f0b0132, null, false);
        // KitKat and later use 3, View.LAYOUT_DIRECTION_LOCALE. From JELLY_BEAN_MR1 up to KitKat
        // the value is 0, LTR. Earlier versions leave the direction unset.
        if(Utils.hasKitKat()) {
            view.setLayoutDirection(3);
        }
        else if(Utils.hasJellyBeanMR1()) {
            view.setLayoutDirection(0);
        }

        view.setOnClickListener(new AlbusMainActivity$ListCategoryDialog$FetchCategoriesCallback$AddCategoryFooterClick(this));
        // The footer must be added before setAdapter, which platforms older than KitKat require
        // for addFooterView.
        this.list.addFooterView(view, null, false);
        // Drops the first element of the accumulated list, so the list must not be empty or
        // remove(0) throws.
        this.listCategoryDialog.categories.remove(0);
        this.listCategoryDialog.adapter = new CategoryDialogAdapter(11, this.context, this.dialog, this.listCategoryDialog.categories, 44);
        this.list.setAdapter(this.listCategoryDialog.adapter);
    }

    public void onError() {
    }

    public void onSuccess() {
    }
}
