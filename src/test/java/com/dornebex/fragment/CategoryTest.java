package com.dornebex.fragment;

import static com.dornebex.fragment.ProfileFriendMenuTest.yes;
import static com.bradera.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.bradera.base.Callback;
import com.bradera.model.Category;
import com.bradera.model.User;
import com.dornebex.R;
import com.dornebex.activity.CategoryActivity;
import com.dornebex.activity.CustomActionBarPageActivity;
import com.dornebex.activity.FriendsActivity;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Friend categories: one is made from the friends screen's category menu (FriendsActivity, dialogs 43
 * and 44), the friend is picked into it (SelectFriendsFragment), and the category screen
 * (CategoryActivity) renames and then deletes it.
 */
@RunWith(BraderaTestRunner.class)
public class CategoryTest {

    private Session session;
    private String[] friend;

    @After
    public void tearDown() {
        Session.stop();
    }

    @Test
    public void categoryMadeWithAFriendRenamedAndDeleted() throws Exception {
        friend = StandInServer.register("+628110000652");
        session = new Session("+628110000651").start().befriend(friend);
        FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class, new Intent(session.app, FriendsActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();

        // the category menu lists the categories, its last row makes a new one
        menu(friends).performIdentifierAction(R.id.action_category, 0);
        ShadowLooper.idleMainLooper();
        AtomicReference<View> newRow = new AtomicReference<>();
        waitFor(() -> {
            ListView list = dialogView(friends, "FRIEND_CATEGORY").findViewById(R.id.listDialog);
            newRow.set(list.getFooterViewsCount() > 0 && list.getAdapter() != null ? list.getAdapter().getView(list.getCount() - 1, null, list) : null);
            return newRow.get() != null;
        });
        newRow.get().performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) dialogView(friends, "ADD_NEW_CATEGORY").findViewById(R.id.newCategoryNameBox)).setText("Family");
        yes(friends, "ADD_NEW_CATEGORY");

        // the new category opens its friend picker, where the friend is picked
        AtomicReference<Intent> picker = new AtomicReference<>();
        waitFor(() -> {
            picker.set(shadowOf(friends).getNextStartedActivity());
            return picker.get() != null;
        });
        assertEquals(CustomActionBarPageActivity.class.getName(), picker.get().getComponent().getClassName());
        CustomActionBarPageActivity pick = Robolectric.buildActivity(CustomActionBarPageActivity.class, picker.get()).setup().get();
        // the friend's row of the picker list (its rows are taken from the list's adapter, as the list binds them)
        AtomicReference<View> box = new AtomicReference<>();
        waitFor(() -> {
            ListView list = pick.findViewById(android.R.id.list);
            for (int i = 0; list != null && i < list.getCount() && box.get() == null; i++) {
                View row = list.getAdapter().getView(i, null, list).findViewById(R.id.stfd_maxwidth_cbox);
                if (row != null && friend[0].equalsIgnoreCase(((User) row.getTag()).getId())) box.set(row);
            }
            return box.get() != null;
        });
        box.get().performClick();
        pick.findViewById(R.id.btnAction).performClick();
        waitFor(() -> {
            int family = id("Family");
            return family != -1 && categoriesOfFriend().stream().anyMatch(c -> c.getID() == family);
        });

        // the category screen renames the category, then deletes it
        Intent screen = shadowOf(pick).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), screen.getComponent().getClassName());
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, screen).setup().get();
        ShadowLooper.idleMainLooper();
        menu(category).performIdentifierAction(R.id.menu_item_edit_category, 0);
        ShadowLooper.idleMainLooper();
        EditText name = dialogView(category, "RENAME_CATEGORY").findViewById(R.id.et_rename);
        name.setText("Kin");
        yes(category, "RENAME_CATEGORY");
        int family = screen.getIntExtra("id", 0);
        waitFor(() -> id("Kin") == family && id("Family") == -1);

        menu(category).performIdentifierAction(R.id.menu_item_delete_category, 0);
        ShadowLooper.idleMainLooper();
        yes(category, "DELETE_CATEGORY");
        waitFor(() -> id("Kin") == -1);
        waitFor(category::isFinishing);
    }

    /** The id of the category of this name, -1 when there is none. */
    private int id(String name) throws Exception {
        AtomicReference<List<Category>> list = new AtomicReference<>();
        session.bradera.FetchCategory(new Callback.FetchCategoryCallback() {
            public void onData(List<Category> categories) { list.set(categories); }
            public void onSuccess() { }
            public void onError() { }
        });
        waitFor(() -> list.get() != null);
        return list.get().stream().filter(c -> name.equals(c.getName())).mapToInt(Category::getID).findFirst().orElse(-1);
    }

    private List<Category> categoriesOfFriend() throws Exception {
        AtomicReference<List<Category>> list = new AtomicReference<>();
        session.bradera.fetchUserCategories(new Callback.FetchUserCategoriesCallback() {
            public void onData(List<Category> categories) { list.set(categories); }
            public void onSuccess() { }
            public void onError() { }
        }, friend[0]);
        waitFor(() -> list.get() != null);
        return list.get();
    }

    private static View dialogView(FragmentActivity activity, String tag) {
        DialogFragment d = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, d);
        return d.getView();
    }

    /** The options menu of the activity, as its toolbar or its action bar holds it. */
    private static Menu menu(FragmentActivity activity) {
        Menu m = shadowOf(activity).getOptionsMenu();
        return m != null ? m : toolbarMenu(activity.getWindow().getDecorView());
    }

    private static Menu toolbarMenu(View v) {
        if (v instanceof Toolbar && ((Toolbar) v).getMenu().size() > 0) return ((Toolbar) v).getMenu();
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            Menu found = toolbarMenu(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
