package com.dornebex.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.bradera.BraderaTestRunner;
import com.bradera.Finger;
import com.bradera.Session;
import com.bradera.StandInServer;
import com.dornebex.R;
import com.dornebex.activity.CategoryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Friend categories, from the category icon of the drawer's Friends page (the category list, dialog 43 of the main
 * screen): a new category (dialog 44) picks its friends and opens on its own page (CategoryActivity), whose menu
 * renames and deletes it; a long press on a friend's row there, "Add to", moves the friend to another category
 * (dialog 45), and a category unchecked there and checked again keeps the friend.
 */
@RunWith(BraderaTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CategoryTest {

    private Activity main;
    private String name;

    @After
    public void tearDown() {
        Finger.close();
        Session.stop();
    }

    @Test
    public void categoryMadeWithAFriendRenamedAndDeleted() throws Exception {
        friendsPage("+628110000652", "+628110000651");
        newCategory("Family", true);
        Finger.waitFor(() -> Finger.texts().contains("Family") && Finger.texts().contains(name));
        Finger.shot("category.png");

        menu(main.getString(R.string.edit_category));
        Finger.type(dialogField("RENAME_CATEGORY", R.id.et_rename), "Kin");
        Finger.shot("category-rename.png");
        Finger.tap(main.getString(android.R.string.ok));
        Finger.waitFor(() -> Finger.texts().contains("Kin"));

        menu(main.getString(R.string.delete_category));
        Finger.shot("category-delete.png");
        Finger.tap(main.getString(R.string.yes_upercase));
        Finger.top(main.getClass());
        Finger.tap(main.getString(R.string.category));
        Finger.waitFor(() -> Finger.texts().contains(main.getString(R.string.new_category)));
        assertFalse(Finger.texts().contains("Kin"));
    }

    @Test
    public void friendMovedToAnotherCategory() throws Exception {
        friendsPage("+628110000672", "+628110000671");
        newCategory("Home", false);
        newCategory("Work", true);
        Finger.waitFor(() -> Finger.texts().contains(name));
        Finger.longPress(Finger.find(name));
        Finger.tap(main.getString(R.string.addTo));
        Finger.waitFor(() -> Finger.texts().contains("Home"));
        Finger.shot("category-move.png");
        Finger.tap("Work");
        Finger.tap("Home");
        Finger.tap(main.getString(R.string.save));
        String added = main.getString(R.string.album_SUCCESS_ADD_CATYGORY);
        Finger.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && added.equals(ShadowToast.getTextOfLatestToast().trim()));
        Finger.back();

        // Home now lists the friend, Work no more
        Finger.tap(main.getString(R.string.category));
        Finger.tap("Home");
        Finger.top(CategoryActivity.class);
        Finger.waitFor(() -> Finger.texts().contains(name));
        Finger.back();
        Finger.tap(main.getString(R.string.category));
        Finger.tap("Work");
        Finger.top(CategoryActivity.class);
        Finger.frames(60);
        assertFalse(Finger.texts().contains(name));
    }

    @Test
    public void friendKeptInACategoryUncheckedAndCheckedAgain() throws Exception {
        friendsPage("+628110000682", "+628110000681");
        newCategory("Club", true);
        Finger.waitFor(() -> Finger.texts().contains(name));
        Finger.longPress(Finger.find(name));
        Finger.tap(main.getString(R.string.addTo));
        Finger.waitFor(() -> Finger.texts().contains("Club"));
        Finger.tap("Club");
        Finger.tap("Club");
        Finger.shot("category-recheck.png");
        Finger.tap(main.getString(R.string.save));
        Finger.frames(60);
        Finger.back();

        // the category is checked again as it was: the friend stays in it
        Finger.tap(main.getString(R.string.category));
        Finger.tap("Club");
        Finger.top(CategoryActivity.class);
        Finger.frames(60);
        assertTrue("Club lists " + Finger.texts(), Finger.texts().contains(name));
    }

    /** A friend befriended, the user on the Friends page. */
    private void friendsPage(String friendPhone, String phone) throws Exception {
        // each test's friend has a name of its own: the tests of this class share the app's database helpers
        name = "Yaw " + friendPhone.substring(friendPhone.length() - 2);
        String[] friend = StandInServer.register(friendPhone, name);
        Session session = new Session(phone);
        main = Finger.launch();
        session.befriend(friend);
        Finger.tap(main.findViewById(R.id.iv_action_profile));
        Finger.tap("Friends");
        Finger.waitFor(() -> Finger.texts().contains(name));
    }

    /** From the Friends page, a new category: with the friend its page opens, without it the Friends page shows again. */
    private void newCategory(String category, boolean withFriend) throws Exception {
        Finger.tap(main.getString(R.string.category));
        Finger.shot("categories.png");
        Finger.tap(main.getString(R.string.new_category));
        Finger.type(dialogField("ADD_NEW_CATEGORY", R.id.edit_text), category);
        Finger.shot("category-new.png");
        Finger.tap(main.getString(android.R.string.ok));
        Finger.waitFor(() -> Finger.texts().contains(name));
        Finger.shot("category-pick.png");
        if (!withFriend) {   // the category is made; its picker left empty
            Finger.back();
            return;
        }
        View row = Finger.find(name);
        while (row.findViewById(R.id.stfd_maxwidth_cbox) == null) row = (View) row.getParent();
        Finger.tap(row.findViewById(R.id.stfd_maxwidth_cbox));
        Finger.tap(Finger.top().findViewById(R.id.btnAction));
        Finger.top(CategoryActivity.class);
        Finger.waitFor(() -> Finger.texts().contains(category));
    }

    /** The field of the dialog shown under this tag. */
    private static EditText dialogField(String tag, int id) throws Exception {
        return ((DialogFragment) ((FragmentActivity) Finger.top()).getSupportFragmentManager().findFragmentByTag(tag)).getView().findViewById(id);
    }

    /** An item of the page's menu, from its overflow. */
    private static void menu(String item) throws Exception {
        Finger.tap("More options");
        Finger.tap(item);
    }
}
