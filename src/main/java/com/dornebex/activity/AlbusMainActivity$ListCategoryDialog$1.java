package com.dornebex.activity;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;

import com.dornebex.adapter.CategoryDialogAdapter;
import com.bradera.base.Callback;
import com.bradera.util.Utils;

import java.util.List;

class AlbusMainActivity$ListCategoryDialog$1 implements Callback.FetchCategoryCallback {
    final AlbusMainActivity.ListCategoryDialog this$1;
    final Context val$context;
    final DialogFragment val$dialog;
    final ListView val$list;

    AlbusMainActivity$ListCategoryDialog$1(AlbusMainActivity.ListCategoryDialog outer, Context context, DialogFragment dialog, ListView list) {
        this.this$1 = outer;
        this.val$context = context;
        this.val$dialog = dialog;
        this.val$list = list;
    }

    public void onData(List categories) {
        this.this$1.categories.addAll(categories);
        View view = this.this$1.activity.getLayoutInflater().inflate(0x7f0b0132, null, false);
        // KitKat and later use 3, View.LAYOUT_DIRECTION_LOCALE. From JELLY_BEAN_MR1 up to KitKat
        // the value is 0, LTR. Earlier versions leave the direction unset.
        if(Utils.hasKitKat()) {
            view.setLayoutDirection(3);
        }
        else if(Utils.hasJellyBeanMR1()) {
            view.setLayoutDirection(0);
        }

        view.setOnClickListener(new AlbusMainActivity$ListCategoryDialog$1$1(this));
        // The footer must be added before setAdapter, which platforms older than KitKat require
        // for addFooterView.
        this.val$list.addFooterView(view, null, false);
        // Drops the first element of the accumulated list, so the list must not be empty or
        // remove(0) throws.
        this.this$1.categories.remove(0);
        this.this$1.adapter = new CategoryDialogAdapter(11, this.val$context, this.val$dialog, this.this$1.categories, 44);
        this.val$list.setAdapter(this.this$1.adapter);
    }

    public void onError() {
    }

    public void onSuccess() {
    }
}
