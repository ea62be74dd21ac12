/*
 * Hosts the friends list fragment and, through the toolbar, drives searching, adding friends and
 * assigning a friend to categories. A Bradera instance made in onCreate carries all server work
 * and follows the lifecycle: start in onResume, finish in onStop, destroy in onDestroy. Search
 * text typed in the action view is passed to the fragment on every change, and expanding or
 * collapsing the search item switches the fragment's search mode. Category editing uses three
 * shared lists filled by the category adapter: setAdapterDialog resets them, the set/remove
 * methods record changes, and addToCategory turns them into delete and add requests.
 */
package com.dornebex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.dornebex.adapter.CategoryDialogAdapter;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.fragment.FriendsFragment;
import com.dornebex.themes.base.BaseThemeActivity;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.model.Category;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import com.dornebex.R;

/**
 * Every use of mFragment casts it to FriendsFragment, so the container must always hold the
 * fragment created in onCreate.
 */
public class FriendsActivity extends BaseThemeActivity implements IBradera {

    /**
     * Replaced with a new FriendsFragment on every onCreate, including after recreation.
     */
    public Fragment mFragment = null;
	final static String TAG = FriendsActivity.class.getSimpleName();
	/**
	 * Preference key for the two-page tutorial; it becomes true only after the second page is
	 * dismissed.
	 */
	private static final String IS_TUTORIAL_FRIEND_DONE = "done_friendtutorial";
    EditText mEtSearch = null;
    private MenuItem mSearchItem = null;
	private Toolbar mToolbar = null;
	Bradera mBradera = null;
    /**
     * Category IDs ticked in the dialog; after addToCategory prunes it, only categories the friend
     * is not yet in remain.
     */
    private List mCategoryId = new ArrayList();
	/**
	 * Holds Category objects, not IDs: the friend's current categories as loaded by
	 * setAdapterDialog, used as the baseline for what changed.
	 */
	List mSelectedId = new ArrayList();
	/**
	 * Category IDs unticked from the baseline; may hold duplicates, which getRemovedId drops.
	 */
	List mRemovedId = new ArrayList();

	/**
	 * Set only by the search item's expand and collapse listeners, and read through
	 * isEnterSearchMode.
	 */
	boolean mIsSearchMode = false;

    /**
     * The clear-task flags drop this activity and any others in the task, so the main screen
     * starts as the only one.
     */
    private void goToMain() {
        final Intent it = new Intent(FriendsActivity.this, AlbusMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(it);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code alone decides the reload; any request that returns RESULT_OK, such as
		// the add-friend request 17, refreshes the full list.
		if(resultCode == Activity.RESULT_OK){
			Log.d(TAG, "onActivityResult friendsActivity");
			((FriendsFragment) mFragment).getAllData();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// A missing extra gives -1, so when no page was passed the main screen is relaunched after
		// this activity finishes.
		int type = getIntent().getIntExtra("page", -1);
		if(type != AlbusModelObject.PAGE_MAIN){
			Log.d(TAG, "backpressed with reload albusmain");
			goToMain();
		}
	}

	@Override
	public void onBraderaStarted() {

	}

	@Override
	public void onBraderaStopped() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate FriendsActivity");
		setContentView(R.layout.activity_friends);
		mBradera = new Bradera(this, this);

		// On KitKat and later the layout follows the current locale; on JellyBean MR1 it is forced
		// to left-to-right by using English.
		if (Utils.hasKitKat()) {
			getResources().getConfiguration().setLayoutDirection(getResources().getConfiguration().locale);
		}else if (Utils.hasJellyBeanMR1()) {
			getResources().getConfiguration().setLayoutDirection(Locale.ENGLISH);
		}

		// Starts each creation with no pending category selection.
		mCategoryId.clear();
        mSelectedId.clear();

        mToolbar = (Toolbar) findViewById(R.id.friends_toolbar);
		setSupportActionBar(mToolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		// The back arrow points right only when the layout resolved to right-to-left on KitKat or
		// later; every other case gets the left arrow.
		Configuration config = getResources().getConfiguration();
		if (  Utils.hasKitKat() &&
				config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ) {

			actionBar.setHomeAsUpIndicator(R.drawable.arrow_right);
		} else {
			actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_left_24dp);
		}

        // The fragment is replaced rather than added, so a recreated activity holds one
        // FriendsFragment, not two.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        mFragment = FriendsFragment.newInstance(null);
        ft.replace(R.id.containerFriends, mFragment);
        ft.commit();

		final SharedPreferences sharedPref =
				PreferenceManager.getDefaultSharedPreferences(FriendsActivity.this);
		// If the activity is destroyed before the second page is dismissed, the flag stays false
		// and the tutorial shows again on the next onCreate.
		if(!sharedPref.getBoolean(IS_TUTORIAL_FRIEND_DONE,false)) {
			final Dialog dialog = new Dialog(this, R.style.Theme_Divider);
			final Dialog dialog2 = new Dialog(this, R.style.Theme_Divider);

			setDialogWindowColor(dialog);
			setDialogWindowColor(dialog2);

			dialog.setContentView(R.layout.dialog_tutorial_friend1);
			dialog2.setContentView(R.layout.dialog_tutorial_friend2);

			// Dismissing the first page by any means, including back or an outside touch, leads on
			// to the second page.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					dialog2.show();
				}
			});

			// Covers a second page closed without its button, so the tutorial is still marked
			// done.
			dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					sharedPref.edit().putBoolean(IS_TUTORIAL_FRIEND_DONE, true).commit();
				}
			});

			dialog.show();
			// The button is looked up after show() so it is searched in the dialog's inflated
			// content.
			Button ok = (Button) dialog.findViewById(R.id.btOK);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					dialog2.show();
				}
			});

			ok = (Button) dialog2.findViewById(R.id.btOK);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog2.cancel();
					sharedPref.edit().putBoolean(IS_TUTORIAL_FRIEND_DONE, true).commit();
				}
			});
		}

    }

	/**
	 * Only Lollipop and later can color the status bar, so on older versions the dialogs keep the
	 * default window.
	 */
	private void setDialogWindowColor(Dialog dialog) {
		if( Utils.hasLollipop() ) {
			Window window = dialog.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor( getResources().getColor(R.color.statusbar) );
		}
	}

	@Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_friend, menu);
        final MenuItem add = menu.findItem(R.id.action_addFriend);
		final MenuItem category = menu.findItem(R.id.action_category);
        mSearchItem = menu.findItem(R.id.action_search_filter);

        // The search item's action view contains both the text field and the clear button; all
        // other search handling below depends on these lookups.
        View searchView = MenuItemCompat.getActionView(mSearchItem);
        ImageButton btclear = (ImageButton)searchView.findViewById(R.id.btClear);
        mEtSearch = (EditText) searchView.findViewById(R.id.action_search_edittext);
		mEtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String searchWord = mEtSearch.getText().toString();
				// The text counts as shrinking when nothing was inserted or any characters were
				// replaced. For example, replacing 3 characters with 1 gives before=3, count=1,
				// and an autocorrect of 3 characters to 5 gives before=3, count=5.
				boolean isDeleting = count == 0 || before > 0;
				((FriendsFragment)mFragment).limitListView(searchWord, isDeleting);

				((FriendsFragment)mFragment).setHeaderView(mEtSearch.getText().toString().trim().length() > 0 ? false : true);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

        // Request code 17 is the request whose RESULT_OK reloads the fragment in onActivityResult.
        add.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final MenuItem item) {
				final Intent it = new Intent(FriendsActivity.this, NewFriendActivity.class);
				it.putExtra("page", 50);
                it.putExtra("identity", 11);
                startActivityForResult(it, 17);

				return true;
			}
		});

		// Opens dialog 43, whose content is built by ListCategoryDialog with the full category
		// list.
		category.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				final Bundle data = new Bundle();
				data.putInt("dialog", 43);
				AlbusDialog.showDialog(43,
						new ListCategoryDialog(FriendsActivity.this), FriendsActivity.this,
						data, getSupportFragmentManager());

				return true;
			}
		});

        // Expanding hides the add and category items so only search is shown; collapsing restores
        // them and the fragment's normal mode.
        MenuItemCompat.setOnActionExpandListener(mSearchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
        		mEtSearch.requestFocus();
                InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                in.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                mEtSearch.requestFocus();
        		// setText notifies the text watcher, so clearing here also resets the fragment's
        		// filter with isDeleting true, because count is 0.
        		mEtSearch.setText("");
        		add.setVisible(false);
				category.setVisible(false);
        		((FriendsFragment)mFragment).enterSearchMode();
				mIsSearchMode = true;
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
            	// The keyboard is hidden using the field's window token, which is valid while the
            	// action view is still attached.
            	InputMethodManager imm = (InputMethodManager)getSystemService(
            	      Context.INPUT_METHOD_SERVICE);
            	imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
        		add.setVisible(true);
				category.setVisible(true);
				((FriendsFragment)mFragment).leaveSearchMode();
        		mIsSearchMode = false;
                return true;
            }
        });

		// Clearing goes through the text watcher, which reruns the filter with an empty word and
		// shows the header again.
		btclear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEtSearch.setText("");
			}
		});

        return true;
    }

    /**
     * Releases the Bradera instance made in onCreate; it is not used after this.
     */
    @Override
	public void onDestroy() {
		super.onDestroy();
		mBradera.destroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// With no page extra, type is 0 here, unlike the -1 default in onBackPressed. Coming
			// from the main screen, this activity just returns RESULT_OK to it; otherwise the main
			// screen is relaunched.
			int type = getIntent().getIntExtra("page", 0);
			if(type == AlbusModelObject.PAGE_MAIN){
				setResult(RESULT_OK);
				finish();
			}else{
				goToMain();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onRegisterProgress() {

	}

	/**
	 * Bradera is started on each resume and finished in onStop, so the two calls alternate with
	 * the activity's visibility.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mBradera.start();
		applyTheme();

		if(mFragment != null && mFragment instanceof FriendsFragment){
			((FriendsFragment) mFragment).applyTheme();
		}
	}

	@Override
	public boolean onSignalEvent(Signal signal) {
		return false;
	}

	@Override
	public void onStop() {
		super.onStop();
		mBradera.finish();
	}

	/**
	 * Removes matching entries by index; the ID list holds boxed Integers, compared by value after
	 * unboxing.
	 */
	public void removeCategoryID(int id) {
        for(int i = 0; i < mCategoryId.size(); i ++) {
            if( ((Integer)mCategoryId.get(i)).intValue()==id) {
                mCategoryId.remove(i);
            }
        }
    }

    /**
     * Re-ticking a category cancels any earlier untick. Example: untick 5, then tick 5 again:
     * mRemovedId loses every 5 and mCategoryId gains 5.
     */
    public void setCategoryID(int id) {
        mCategoryId.add(id);
        while (mRemovedId.remove(Integer.valueOf(id))) {
        }
    }

    /**
     * An untick is recorded only for a category the friend already belonged to; unticking a
     * category ticked in this session leaves mRemovedId unchanged.
     */
    public void setRemovedID(int id){
		for(Category category: (List<Category>)mSelectedId){
			if(category.getID() == id){
				mRemovedId.add(id);
			}
		}

    }

    /**
     * Example: the friend is in {2,5}; the user ticks 7, unticks 5, and unticks then re-ticks 2.
     * Then mCategoryId is [7,2] and mRemovedId is empty of 2 but holds [5]. The loop below drops 2
     * because it is already a membership, so delete gets [5] and add gets [7].
     */
    public void addToCategory(final String nic) {
        Log.d(TAG, "category selected id size : " + mSelectedId.size());
        for(Category category : (List<Category>)mSelectedId){
            for(Integer integer : (List<Integer>)getCategoryID()){
                if(integer == category.getID()){
                    removeCategoryID(category.getID());
                    // the list was modified, so this iteration cannot go on
                    break;
                }
            }
        }

        // getRemovedId builds a fresh de-duplicated list on each call, so its size and elements
        // stay consistent across the loop.
        int[] position = new int[getRemovedId().size()];
		Log.d(TAG, "category removed id size : " + mSelectedId.size());
        for(int integer = 0; integer < getRemovedId().size(); integer ++){
			position[integer] = (int) getRemovedId().get(integer);
		}

		// The delete request is sent only when something was unticked; its callbacks do nothing,
		// so only the add request shows a toast.
		if(position.length > 0){
			//++√ delete friend from category
			mBradera.deleteMultipleFriendsFromCategory(position, nic, new Callback() {
				@Override
				public void onError() {}

				@Override
				public void onSuccess() {}
			});
		}

		Log.d(TAG, "category size : " + getCategoryID().size());
        // Whatever is left in mCategoryId after pruning becomes the list of categories to add the
        // friend to.
        int[] position1 = new int[getCategoryID().size()];
        for(int integer = 0; integer < getCategoryID().size(); integer ++){
            position1[integer] =(int) getCategoryID().get(integer);
        }

        // The delete and add requests are started one after the other without waiting, so neither
        // depends on the other's result.
        if(position1.length > 0){
			//++√ add friend to category
            mBradera.addMultipleCategory(position1, nic, new Callback() {
				@Override
				public void onError() {
					AlbusUtils.setToastView(FriendsActivity.this, getString(R.string.error_general));
				}

				@Override
				public void onSuccess() {
					AlbusUtils.setToastView(FriendsActivity.this, getString(R.string.success_general));
				}
			});
        }
    }

	/**
	 * Resets all three selection lists, so any changes not yet saved with addToCategory are
	 * discarded. The adapter is built only after both fetches deliver data, because the
	 * user-category fetch starts inside the all-category callback.
	 */
	public void setAdapterDialog(final int id, final String userID, final ListView listView, final Context ctx, final DialogFragment dialogFragment){
		mCategoryId.clear();
		mRemovedId.clear();
		mSelectedId.clear();
		// Filled only inside the nested callback, just before the adapter is built.
		final ArrayList categories = new ArrayList();

		//++√ fetch category list data
		mBradera.FetchCategory(new Callback.FetchCategoryCallback() {
			@Override
			public void onData(final List allCategories) {

				// ++√ fetch user's category
				mBradera.fetchUserCategories(new Callback.FetchUserCategoriesCallback() {
					@Override
					public void onData(List userCategories){
						// A category is shown ticked if it is named "All" or if its ID matches one
						// of the friend's categories; the inner loop stops at the first match.
						Log.d(TAG,"in category : " + userCategories.size());
						for(Category category : (List<Category>)allCategories){
							if (category.getName().equals("All")) {
								category.setSelected(true);
							}
							for(Category selectedCategory : (List<Category>)userCategories){
								if( selectedCategory.getID() == category.getID()){
									category.setSelected(true);
									break;
								}
							}
						}

						// The friend's current categories become the baseline that setRemovedID
						// and addToCategory compare against.
						mSelectedId.addAll(userCategories);
			        	categories.addAll(allCategories);
						CategoryDialogAdapter adapter = new CategoryDialogAdapter(id, ctx, dialogFragment, categories,
								45);
						listView.setAdapter(adapter);
			        }

					@Override
					public void onSuccess() {
					}

					@Override
					public void onError() {
					}
				}, userID);
			}

			@Override
			public void onSuccess() {
			}

			@Override
			public void onError() {
			}
		});



	}

    /**
     * On success the fragment reloads its data so the blocked friend leaves the list; failures are
     * only logged.
     */
    public void blockfriend(String id, final String name) {
        mBradera.userBlockByNIC(id, new Callback() {
            @Override
            public void onError() {
                Log.d(TAG, "error");
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "added to black list = " + name);
                FriendsFragment fFragment = (FriendsFragment) mFragment;
                fFragment.updateData();
            }
        });
    }

	/**
	 * Same flow as blockfriend: the list refreshes only after the server confirms the unfriend.
	 */
	public void unfriend(String nic, final String name){

		Log.d(TAG , "unfrind from friends : " + nic);
		mBradera.userUnfriend(nic, new Callback() {
			@Override
			public void onError() {
				Log.d(TAG, "unfriend error");
			}

			@Override
			public void onSuccess() {
				Log.d(TAG, "unfriend = " + name);
                FriendsFragment fFragment = (FriendsFragment) mFragment;
                fFragment.updateData();
			}
		});
	}

	public boolean isEnterSearchMode(){
		return mIsSearchMode;
	}

	/**
	 * Returns the live list, so callers see and change the activity's own selection.
	 */
	public List getCategoryID() {
       return mCategoryId;
    }

    /**
     * Drops repeated IDs while keeping first-seen order, and leaves mRemovedId unchanged. Example:
     * [5,3,5] gives [5,3].
     */
    public List getRemovedId(){
		Log.d(TAG, "removed category : " + mRemovedId);
		List newList = new ArrayList();
		Set s = new HashSet();
		for(Integer integer: (List<Integer>)mRemovedId){
			if(s.add(integer)){
				newList.add(integer);
			}
		}
		Log.d(TAG, "removed category after get rid of the duplicate: " + mRemovedId);
		return newList;
    }

	@Override
	public void applyTheme() {
		super.applyTheme();
		applyStatusBar();
		applyToolbar(mToolbar);
	}

	/**
	 * The null check covers calls made before the menu exists; collapsing runs the collapse
	 * listener, which restores the menu items and leaves search mode.
	 */
	public void collapseActionMenuSearch(){
        if (mSearchItem != null && MenuItemCompat.isActionViewExpanded(mSearchItem)) {
            MenuItemCompat.collapseActionView(mSearchItem);
        }
    }

	/**
	 * Builds dialog 43: the list of all categories, plus a footer row that opens the new-category
	 * dialog.
	 */
	class ListCategoryDialog implements AlbusDialogInterface{

		CategoryDialogAdapter adapter;
		List categories;
		final FriendsActivity activity;

		ListCategoryDialog(FriendsActivity a){
			activity = a;
			adapter = null;
			categories = new ArrayList();
		}


		@Override
		public void onCreateDialog(final int id, final DialogFragment fragment, View dialog, Bundle savedInstance, final Context context) {
			final ListView listCatDialog =(ListView) dialog.findViewById(R.id.listDialog);
			dialog.findViewById(R.id.groupOperations).setVisibility(View.GONE);
			// Clears earlier unticks so this dialog starts with no pending removals.
			activity.mRemovedId.clear();
			//++√ fetch category list data
			activity.mBradera.FetchCategory(new Callback.FetchCategoryCallback() {
				@Override
				public void onData(final List categories) {
					// Appends the fetched categories to this dialog's own list, which the adapter
					// below shows.
					ListCategoryDialog.this.categories.addAll(categories);

						LayoutInflater inflater = activity.getLayoutInflater();
                        final View friendsCategoryAll = inflater.inflate(R.layout.listitem_category_dialog, null, false);

						if (Utils.hasKitKat()) {
							friendsCategoryAll.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
						} else if (Utils.hasJellyBeanMR1()) {
							friendsCategoryAll.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                        }

						// The context must be a FriendsActivity, because its fragment manager
						// shows dialog 44; this dialog is dismissed once the other is shown.
						friendsCategoryAll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final Bundle data = new Bundle();
								data.putInt("dialog", 44);
								AlbusDialog.showDialog(44, new createNewCategory(activity), context,
										data, ((FriendsActivity)context).getSupportFragmentManager());
                                fragment.dismiss();
                            }
                        });

						// Added before setAdapter; passing false makes the footer row not
						// selectable as a list item.
						listCatDialog.addFooterView(friendsCategoryAll, null, false);

					// Adapter built with the dialog ID 44, while setAdapterDialog builds its
					// adapter with 45.
					adapter = new CategoryDialogAdapter(11, context, fragment, ListCategoryDialog.this.categories, 44);
					listCatDialog.setAdapter(adapter);
				}

				@Override
				public void onSuccess() {}

				@Override
				public void onError() {}
			});
		}

		@Override
		public void onShowDialog(int id, DialogFragment dialogFragment, View view, Bundle savedInstance) {

		}

		@Override
		public void onDismissDialog(int id, DialogFragment fragment, View dialog, Bundle savedInstance) {

		}

		@Override
		public void onCancelDialog(int iD, DialogInterface dialog, Context context) {
		}

	}

	/**
	 * Builds dialog 44: reads the typed name and, once the category is created, opens the page for
	 * adding friends to it.
	 */
	class createNewCategory implements AlbusDialogInterface{
		final FriendsActivity activity;

		createNewCategory(FriendsActivity a){
			activity = a;
		}

		@Override
		public void onCreateDialog(final int id, final DialogFragment fragment, View dialog, Bundle savedInstance, final Context context) {
			final EditText categoryName =(EditText) dialog.findViewById(R.id.newCategoryNameBox);
			// Registers yes and no actions for dialog 44; only a failed create or a no answer
			// dismisses the dialog from here.
			AlbusDialog.setOnActionClickListener(44, new AlbusDialog.OnActionClickListener() {

                @Override
                public void onActionYesListener() {
                    //++√ add new category
                    activity.mBradera.addNewCategory(categoryName.getText().toString(), new Callback() {
                        @Override
                        public void onError() {
                            fragment.dismiss();
                        }

                        @Override
                        public void onSuccess() {
                            // The new category's ID is not returned by the create call, so the
                            // list is fetched again and the category is found by its name.
                            activity.mBradera.FetchCategory(new Callback.FetchCategoryCallback() {
                                @Override
                                public void onData(List categories) {
                                    // Names are compared exactly, so every category with the same
                                    // name as the typed text starts a page and a dismiss.
                                    for(Category category: (List<Category>)categories){
                                        if(category.getName().equals(categoryName.getText().toString())){
                                            Log.d(TAG, "open friend on category = " + category.getID());
                                            Intent intent = new Intent(context, CustomActionBarPageActivity.class);
                                            intent.putExtra("name", category.getName());
                                            intent.putExtra("category_id", category.getID());
                                            intent.putExtra("page", AlbusModelObject.PAGE_ADD_FRIEND_TO_CATEGORY_FIRST);
                                            intent.putExtra("identity", 56);
                                            context.startActivity(intent);
                                            fragment.dismiss();
                                        }
                                    }
                                }

                                @Override
                                public void onSuccess() {}

                                @Override
                                public void onError() {}
                            });
                        }
                    });
                }

                @Override
                public void onActionNoListener() {
                    // Cancelling closes the dialog without creating any category.
                    fragment.dismiss();
                }
            });
		}

		@Override
		public void onShowDialog(int id, DialogFragment dialogFragment, View view, Bundle savedInstance) {

		}

		@Override
		public void onDismissDialog(int id, DialogFragment fragment, View dialog, Bundle savedInstance) {

		}

		@Override
		public void onCancelDialog(int iD, DialogInterface dialog, Context context) {

		}
	}
}
