package com.dornebex.activity;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.bradera.base.Callback;

import java.util.List;

/**
 * Two-step fetch: once the full category list arrives, the user's own categories for id are
 * fetched and the nested callback builds the list. Errors are ignored, so the list stays unfilled.
 */
class AlbusMainActivity$FetchCategoriesForDialog implements Callback.FetchCategoryCallback {
    final AlbusMainActivity mainActivity;
    final List categories;
    final int idPage;
    final Context ctx;
    final DialogFragment dialog;
    final ListView list;
    final String id;

    AlbusMainActivity$FetchCategoriesForDialog(AlbusMainActivity albusmainactivity, List list, int i, Context context, DialogFragment dialogfragment, ListView listview, String s) {
        this.mainActivity = albusmainactivity;
        this.categories = list;
        this.idPage = i;
        this.ctx = context;
        this.dialog = dialogfragment;
        this.list = listview;
        this.id = s;
    }

    public void onData(List list) {
        this.mainActivity.mBradera.fetchUserCategories(new AlbusMainActivity$FetchCategoriesForDialog$FetchUserCategoriesCallback(this, list), this.id);
    }

    public void onError() {

    }

    public void onSuccess() {

    }

}
