package com.dornebex.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dornebex.adapter.CategoryDialogAdapter;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles dialog ids 43 and 44 for the owning activity; every other id is ignored.
 */
class AlbusMainActivity$ListCategoryDialog
        implements AlbusDialogInterface {
    final AlbusMainActivity activity;
    CategoryDialogAdapter adapter;
    /**
     * Starts empty, never null.
     */
    List categories = new ArrayList();

    AlbusMainActivity$ListCategoryDialog(
            final AlbusMainActivity activity) {
        this.activity = activity;
        // The adapter stays null until it is assigned elsewhere, so any use of it must allow for
        // null.
        this.adapter = null;
    }

    public void onCancelDialog(final int n, final DialogInterface dialogInterface, final Context context) {
    }

    public void onCreateDialog(final int n, final DialogFragment dialogFragment, final View view, final Bundle bundle, final Context context) {
        switch (n) {
            default: {
                return;
            }
            case 43: {
                final ListView listView = (ListView) view.findViewById(2131296877);
                view.findViewById(2131296908).setVisibility(8);
                // Removed ids are cleared before each fetch so the new list starts with no
                // removals.
                this.activity.mRemovedId.clear();
                // Filling the list happens in the callback, which is why it gets the context,
                // fragment and list view.
                this.activity.mBradera.FetchCategory(new AlbusMainActivity$ListCategoryDialog$1(this, context, dialogFragment, listView));
                return;
            }
            case 44:
                break;
        }
        // Only id 44 reaches here, and the action listener is registered under that same id.
        final EditText editText = (EditText) view.findViewById(2131296555);
        AlbusDialog.setOnActionClickListener(44, new AlbusMainActivity$ListCategoryDialog$2(this, editText, context, dialogFragment));
    }

    public void onDismissDialog(final int n, final DialogFragment dialogFragment, final View view, final Bundle bundle) {
    }

    public void onShowDialog(final int n, final DialogFragment dialogFragment, final View view, final Bundle bundle) {
    }
}
