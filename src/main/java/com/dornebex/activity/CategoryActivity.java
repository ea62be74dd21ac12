/*
 * Shows one friend category in a CategoryFragment and gives its action bar search, rename, delete,
 * add-friends, broadcast and create-group items. onCreate reads the category name and id from the
 * launching intent, styles the window, and installs the fragment. onCreateOptionsMenu wires the
 * menu items, and its search box sends each keyword to the fragment. Each server request in the
 * class goes through the Bradera instance made in onCreate. The lists mCategoryId, mRemovedId and
 * mSelectedId are shared by setAdapterDialog, setCategoryID, setRemovedID and addToCategory, so
 * setAdapterDialog must fill mSelectedId before removals are recorded or submitted.
 */
package com.dornebex.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dornebex.adapter.CategoryDialogAdapter;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterface;
import com.dornebex.fragment.CategoryFragment;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;
import com.bradera.base.Callback.FetchCategoryCallback;
import com.bradera.base.Callback.FetchUserCategoriesCallback;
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

public class CategoryActivity extends AppCompatActivity implements IBradera {
	
	/**
	 * Id of the category on screen, read from the intent extra "id" (0 when absent). Rename,
	 * delete, group creation and removeFrom all use it.
	 */
	int mCategory;
	
    /** --------------------------------------------
     *
     *  Global var
     **/
    private ActionBar mActionBar = null;
    EditText mEtSearch = null;
    private MenuItem mSearchItem = null;
    Bradera mBradera = null;
    public Fragment mFragment = null;
    String mCategoryName = null;
    /**
     * Category ids the friend should be added to when addToCategory runs. setCategoryID replaces
     * the whole list with one id.
     */
    private List mCategoryId = new ArrayList();
    /**
     * Ids of categories the friend already belongs to and that were recorded for removal. It may
     * hold repeats, which getRemovedId strips.
     */
    private List mRemovedId = new ArrayList();
    /**
     * Category objects the friend currently belongs to, filled by setAdapterDialog from
     * fetchUserCategories. setRemovedID and addToCategory check against it.
     */
    List mSelectedId = new ArrayList();
    
    /** --------------------------------------------
    *
    *  Flag var
    **/
    private static final String TAG = "CategoryActivity";
    /**
     * True from search expand until collapse; other code reads it through isEnterSearchMode.
     */
    boolean mIsSearchMode = false;

    /** --------------------------------------------
     *
     *  Load method
     **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate FriendsCategoryActivity");
        setContentView(R.layout.album_friends_category_fragment);
        mBradera = new Bradera(this, this);

        //set the layout direction
        Configuration configuration;
        Locale locale;
        // On KitKat and later the layout direction follows the current locale. The branch below
        // covers API 17 and 18 only.
        if (Utils.hasKitKat()) {
            configuration = getResources().getConfiguration();
            locale = getResources().getConfiguration().locale;
            configuration.setLayoutDirection(locale);
        } else if (Utils.hasJellyBeanMR1()) { // SDK 17
            configuration = getResources().getConfiguration();
            locale = getResources().getConfiguration().locale;
            // On API 17 and 18 the direction comes from Locale.ENGLISH, so layouts stay
            // left-to-right whatever the device language.
            Locale newLocale = Locale.ENGLISH;
            configuration.setLayoutDirection(newLocale);
        }

        // On Lollipop and later this sets the header colour shown in recents and colours the
        // status bar. setStatusBarColor needs the translucent flag cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set before it has any effect.
        if(Utils.hasLollipop()) {
            setTaskDescription(new ActivityManager.TaskDescription(null, null
                    , getResources().getColor(R.color.albus_header_color)));

            // colour the status bar
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.albus_status_bar_color));
        }
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.fragment_category);
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.albus_header_color));

        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);

        // use the mirrored back icon on RTL layouts
        Configuration config = getResources().getConfiguration();
        // Below KitKat the left-to-right back icon is always used, which matches the English
        // direction forced above.
        if(Utils.hasKitKat() && config.getLayoutDirection() == ViewCompat.LAYOUT_DIRECTION_RTL) {
            mActionBar.setHomeAsUpIndicator(R.drawable.ic_back_rtl);
        }else {
            mActionBar.setHomeAsUpIndicator(R.drawable.ic_back_ltr);
        }
        

        mCategoryName = getIntent().getStringExtra("name");
        mActionBar.setTitle(mCategoryName);
        mCategory = getIntent().getIntExtra("id",0);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment is kept in mFragment, and every later use casts it to CategoryFragment.
        mFragment = CategoryFragment.newInstance();

             

        // replace the fragment container with CategoryFragment
        transaction.replace(R.id.friends_category_view, mFragment);
        transaction.commit();

    }
    
   
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search item's action view holds the EditText and a clear button. The other five
        // items are kept as final locals so the expand and collapse listeners can hide and restore
        // them.
        getMenuInflater().inflate(R.menu.album_category_activity_menu, menu);
        // get the MenuItem
        mSearchItem = menu.findItem(R.id.menu_item_category_search);
        final MenuItem editItem = menu.findItem(R.id.menu_item_edit_category);
        final MenuItem deleteItem = menu.findItem(R.id.menu_item_delete_category);
        final MenuItem addToCategoryItem = menu.findItem(R.id.menu_item_add_category);
        final MenuItem broadcastItem = menu.findItem(R.id.menu_item_broadcast_category);
        final MenuItem groupItem = menu.findItem(R.id.menu_item_group_category);
        View v = MenuItemCompat.getActionView(mSearchItem);
        ImageButton imageButton = (ImageButton) v.findViewById(R.id.btn_clear_search);        
        mEtSearch = (EditText) v.findViewById(R.id.et_search);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = mEtSearch.getText().toString();
                // True when text shrank, was replaced or the field was emptied. For example, "ab"
                // to "a" gives before 1 and count 0, and a paste or autocorrect over a selection
                // gives before > 0.
                // Growing text such as "a" to "ab" (before 0, count 1) gives false, so the
                // fragment can narrow its current result.
                boolean isReset = count == 0 || before > 0;
                ((CategoryFragment)mFragment).limitListView(keyword, isReset);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
       
        editItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Bundle params = new Bundle();
				// The same dialog number goes in the params and to showDialog. renameCategory gets
				// it back in onCreateDialog and registers its listener under it.
				params.putInt("dialog", 46);
				params.putString("name", mCategoryName);
				params.putInt("id", mCategory);
				AlbusDialog.showDialog(46, new renameCategory(), CategoryActivity.this, params, getSupportFragmentManager());
				
				return true;
			}
        	
        });
        
        deleteItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Bundle params = new Bundle();
				params.putInt("dialog", 49);
				params.putString("name", mCategoryName);
				params.putInt("id", mCategory);
				AlbusDialog.showDialog(49, new deleteCategory(), CategoryActivity.this, params, getSupportFragmentManager());
				
				return true;
			}
        	
        });
        
        addToCategoryItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Opens the friend picker with the fragment's current members passed as the string
				// form of getmFriendInCategory(), plus this category's id and name.
				Intent addfriendtocategory = new Intent(CategoryActivity.this, SendsToActivity.class);
				addfriendtocategory.putExtra("page", AlbusModelObject.PAGE_SELECT_FRIEND_TO_CATEGORY);
				addfriendtocategory.putExtra("identity", 54);
				addfriendtocategory.putExtra("selected_friendid", ((CategoryFragment)mFragment).getmFriendInCategory().toString());
				addfriendtocategory.putExtra("category_id", mCategory);
				addfriendtocategory.putExtra("name", mCategoryName);
				startActivity(addfriendtocategory);
				
				return true;
			}
        	
        });
        
        broadcastItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Intent addbroadcast = new Intent(CategoryActivity.this, BroadcastActivity.class);						
				// The broadcast screen gets the members' names and ids as the string forms
				// returned by the fragment.
				addbroadcast.putExtra("selected_friend", ((CategoryFragment)mFragment).getmFriendInCategoryName().toString());
				addbroadcast.putExtra("selected_friendid", ((CategoryFragment)mFragment).getmFriendInCategory().toString());
				startActivity(addbroadcast);
				
				return true;
			}
        	
        });
        
        groupItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Intent creategroup = new Intent(CategoryActivity.this, CreateGroupActivity.class);
				// Group creation gets only the category id.
				creategroup.putExtra("category_id", mCategory);
				
				startActivity(creategroup);
				
				return true;
			}
        	
        });
        
        
        MenuItemCompat.setOnActionExpandListener(mSearchItem, new MenuItemCompat.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {                        
                // Focuses the field and shows the keyboard when search opens. Clearing the text
                // fires onTextChanged with count 0 if the field held text, so the fragment
                // receives a reset with an empty keyword.
                mEtSearch.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                mEtSearch.requestFocus();
                mEtSearch.setText("");
                // Hides the other actions while searching so only the search field shows; collapse
                // makes them visible again.
                editItem.setVisible(false);
                deleteItem.setVisible(false);
                addToCategoryItem.setVisible(false);
                broadcastItem.setVisible(false);
                groupItem.setVisible(false);
                ((CategoryFragment)mFragment).enterSearchMode();
                mIsSearchMode = true;
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard using the search field's window token, since that field had
                // focus.
                imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
                editItem.setVisible(true);
                deleteItem.setVisible(true);
                addToCategoryItem.setVisible(true);
                broadcastItem.setVisible(true);
                groupItem.setVisible(true);
                ((CategoryFragment)mFragment).leaveSearchMode();
                mIsSearchMode  = false;
                return true;
            }
        });

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field fires onTextChanged as a reset, so the fragment list is
                // limited by an empty keyword.
                mEtSearch.setText("");
            }
        });

        return true;
    }
    
    
	@Override
    public void onResume(){
        super.onResume();
        // The Bradera connection is started on each resume, finished on stop and destroyed with the
        // activity.
        mBradera.start();
        // Refreshes the fragment on every resume, so changes made in screens started from the menu
        // appear on return.
        if (mFragment != null) {
            ((CategoryFragment)mFragment).updateData();
        }
    }
    
   
    @Override
    public void onStop(){
        super.onStop();
        mBradera.finish();
    }
    
    @Override
    public void onDestroy(){
        super.onDestroy();
        mBradera.destroy();
    }

    
    
	/**
	 * Supplies the rename dialog's behaviour: the new name is read from et_rename and the category
	 * id from the dialog extras.
	 */
	class renameCategory implements AlbusDialogInterface{

		@Override
		public void onCreateDialog(int dialog,
				final DialogFragment dialogFragment, View dialogView,
				Bundle extra, Context context) {
			final EditText et_name = (EditText) dialogView.findViewById(R.id.et_rename);
			
			int id = extra.getInt("id");						
			AlbusDialog.OnActionClickListener onAction;
			// The category id is copied into a final local so the inner listener can capture it.
			final int OK = id;
			
			
			class okListener implements AlbusDialog.OnActionClickListener {
				
				@Override
				public void onActionYesListener() {					
					// The id is sent as a string. The dialog closes only on success, after
					// mCategoryName and the title take the typed text. On error it stays open with
					// a toast, so the user can retry.
					mBradera.renameCategory(et_name.getText().toString(), String.valueOf(OK), new Callback(){

						@Override
						public void onError() {
							AlbusUtils.setToastView(CategoryActivity.this, getString(R.string.album_CANT_RENAME_CATEGORY));							
						}

						@Override
						public void onSuccess() {
							AlbusUtils.setToastView(CategoryActivity.this, getString(R.string.album_CATEGORY_RENAMED));	
							mCategoryName = et_name.getText().toString();
							getSupportActionBar().setTitle(mCategoryName);
							dialogFragment.dismiss();
						}
						
					});																	
				}

				@Override
				public void onActionNoListener() {
					dialogFragment.dismiss();
				}
			};
			
			onAction = new okListener();
			AlbusDialog.setOnActionClickListener(dialog, onAction);	
			
		}

		@Override
		public void onShowDialog(int dialog, DialogFragment dialogFragment,
				View dialogView, Bundle extra) {
			
		}

		@Override
		public void onDismissDialog(int dialog, DialogFragment dialogFragment,
				View dialogView, Bundle extra) {
			
		}

		@Override
		public void onCancelDialog(int dialog,
				DialogInterface dialogInterface, Context c) {
			
		}
		
	}
	
	
	/**
	 * Supplies the delete dialog's behaviour for the category whose id is in the extras.
	 */
	class deleteCategory implements AlbusDialogInterface{

		@Override
		public void onCreateDialog(int dialog,
				final DialogFragment dialogFragment, View dialogView,
				Bundle extra, Context context) {
			
			int id = extra.getInt("id");	
			
			AlbusDialog.OnActionClickListener onAction;
			final int OK = id;
			
			
			class okListener implements AlbusDialog.OnActionClickListener {
				
				@Override
				public void onActionYesListener() {
					// The dialog closes before the request is sent, so a failure shows only as a
					// toast.
					dialogFragment.dismiss();
					mBradera.dropCategory(OK, new Callback(){

						@Override
						public void onError() {
							AlbusUtils.setToastView(CategoryActivity.this, getString(R.string.album_CANT_REMOVE_CATEGORY));						
						}

						@Override
						public void onSuccess() {
							AlbusUtils.setToastView(CategoryActivity.this, getString(R.string.album_CATEGORY_REMOVED));
							// After a successful delete this screen returns RESULT_OK and closes,
							// since the category no longer exists.
							setResult(RESULT_OK);
							finish();							
						}
						
					});
										
				}

				@Override
				public void onActionNoListener() {
					dialogFragment.dismiss();
				}
			};
			
			onAction = new okListener();
			AlbusDialog.setOnActionClickListener(dialog, onAction);	
			
		}

		@Override
		public void onShowDialog(int dialog, DialogFragment dialogFragment,
				View dialogView, Bundle extra) {
			
		}

		@Override
		public void onDismissDialog(int dialog, DialogFragment dialogFragment,
				View dialogView, Bundle extra) {
			
		}

		@Override
		public void onCancelDialog(int dialog,
				DialogInterface dialogInterface, Context c) {
			
		}
		
	}
	
	
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data){
			super.onActivityResult(requestCode, resultCode, data);
			Log.d(TAG, "onActivityResult FriendsCategoryActivity");
			if(resultCode == RESULT_OK){
				if(data == null){
					Log.d(TAG, "onActivityResult FriendsCategoryActivity finish");
					finish();
				}else{
				mActionBar.setTitle(data.getStringExtra("name"));
				((CategoryFragment) mFragment).updateData();
				}
			}
			
	}
	
	/**
	 * Removes entries equal to cat from the add list. addToCategory calls it for categories the
	 * friend is already in.
	 */
	public void removeCategoryID(int cat){		
			
		for(int i= 0; i < mCategoryId.size(); i++){
			if((Integer)mCategoryId.get(i) == cat){
				mCategoryId.remove(i);
			}
		}
		
		
	}
	
	/**
	 * Leaves exactly one id to add. Integer.valueOf makes remove match by value rather than by
	 * index, and the loop repeats until no copy of cat is left in mRemovedId.
	 */
	public void setCategoryID(int cat){
		mCategoryId.clear();
		mCategoryId.add(cat);
		while (mRemovedId.remove(Integer.valueOf(cat))) {
		}
	}
	
	
	/**
	 * Returns the live list, so callers' changes affect the add step in addToCategory.
	 */
	public List getCategoryID(){		
		return mCategoryId;
	}
   
    /**
     * Submits the dialog's choices for the friend in three steps: drop ids the friend is already
     * in, send removals, then send additions, and finally refresh the fragment. Example: the
     * friend is in {3,5}, mCategoryId is [5] and mRemovedId is [3,3]. Id 5 is dropped as already
     * joined, removal sends [3], and the empty add array skips the add request.
     */
    public void addToCategory(final String friendPin){    	    	
    	
    	Log.d(TAG, "category selected id size : " + mSelectedId.size());
    	//first drop the categories the friend is already in so they are not submitted again
    	for(Category check : (List<Category>) mSelectedId){
    		
    		for(int selected : (List<Integer>)getCategoryID()){
        		if(selected == check.getID()){
        			// The break right after the removal matters, because the list being iterated
        			// has just changed. Continuing the loop could throw
        			// ConcurrentModificationException.
        			removeCategoryID(check.getID());
        			break;
	    		}	
    		}
    		
    	}
    	// Each getRemovedId call builds a fresh deduplicated list. The sizes agree across calls
    	// because mRemovedId is not changed here.
    	int[] remove = new int[getRemovedId().size()];
    	Log.d(TAG, "category removed id size : " + mSelectedId.size());
    	for(int i = 0;i<getRemovedId().size();i++){
    		remove[i] = (Integer)getRemovedId().get(i);
    	}

        // Requests are skipped when there is nothing to send, so an empty selection makes no
        // server call.
        if(remove.length > 0){
            mBradera.deleteMultipleFriendsFromCategory(remove, friendPin, new Callback(){

                @Override
                public void onError() {
                }

                @Override
                public void onSuccess() {
                }

            });
        }
	    	   			
   			Log.d(TAG, "category size : " + getCategoryID().size());
    			    		
    			    		
    		int[] add = new int[getCategoryID().size()];
    		for(int i = 0;i<getCategoryID().size();i++){
    			add[i] = (Integer)getCategoryID().get(i);
    				    			    			
    		}
    		if(add.length > 0){
    		mBradera.addMultipleCategory(add, friendPin, new Callback(){

				@Override
				public void onError() {
					AlbusUtils.setToastView(CategoryActivity.this, getString(R.string.album_FAIL_ADD_TO_CATEGORY));	
										
				}

				@Override
				public void onSuccess() {
					AlbusUtils.setToastView(CategoryActivity.this, getString(R.string.album_SUCCESS_ADD_CATYGORY));
					
				}
				
			});
    		}
    		
    		if(mFragment != null){
                ((CategoryFragment) mFragment).updateData();
            }
    	
    }
    
   
    /**
     * Removes repeats while keeping first-seen order, because HashSet.add returns false for a
     * value already seen. For example [3,7,3] becomes [3,7]. mRemovedId itself is left unchanged.
     */
    public List getRemovedId(){
    	Log.d(TAG, "removed category : " + mRemovedId);
    	List rem = new ArrayList();
    	 Set<Integer> set = new HashSet<Integer>();
    	 for (Integer cc2 : (List<Integer>) mRemovedId) {
    	        if(set.add(cc2)) {
    	           rem.add(cc2);
    	        }
    	 }
    	 Log.d(TAG, "removed category after get rid of the duplicate: " + mRemovedId);
    	 return rem;
    	
    }
    
    /**
     * Records the id only when the friend currently belongs to that category, so unchecking a
     * category the friend was never in records nothing.
     */
    public void setRemovedID(int category){
    	
    	for(Category check : (List<Category>) mSelectedId){
    		if(check.getID() == category){
    			mRemovedId.add(category);
    		}
    	}
    	
    	
    }

    
    /**
     * Removes the friend from the category on screen (mCategory), not from the ids in mCategoryId.
     * The fragment reloads only on success.
     */
    public void removeFrom(final String friendPin){
    	
    	Log.d(TAG, "removeFrom category = " + mCategoryId + " friendpin = " + friendPin);   		
    		
    	mBradera.deleteFromCategoryOneByOne(mCategory, friendPin, new Callback(){

			@Override
			public void onError() {
								
			}

			@Override
			public void onSuccess() {
				((CategoryFragment) mFragment).updateData();	
			}
    		
    	});		
    	
    }


    /**
     * Bradera lifecycle and signal callbacks need no action here. onSignalEvent returns false for
     * every signal.
     */
    @Override
    public void onBraderaStarted() {
        // do nothing in this case
    }

    @Override
    public void onBraderaStopped() {
        // do nothing in this case
    }

    @Override
    public void onRegisterProgress() {
        // do nothing in this case
    }

    @Override
    public boolean onSignalEvent(Signal signal) {
        // do nothing in this case
        return false;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		
		// The up arrow closes this screen instead of navigating to a parent.
		case android.R.id.home:
			finish();
			return true;
			
		default:
			return super.onOptionsItemSelected(item);
				
		}
		
	}



	
	@Override
	public void onBackPressed() {
		super.onBackPressed();		
	}
	
	public boolean isEnterSearchMode() {
        return mIsSearchMode;
    }

	
	/**
	 * Acts only after the menu exists and while search is expanded. Collapsing runs
	 * onMenuItemActionCollapse, which restores the hidden items and leaves search mode.
	 */
	public void collapseActionMenuSearch() {
        if (mSearchItem != null && MenuItemCompat.isActionViewExpanded(mSearchItem)) {
            MenuItemCompat.collapseActionView(mSearchItem);
        }
    }
	
	
	/**
	 * Resets the three shared lists, then chains two fetches: all categories, then the categories
	 * the user identified by pin belongs to. The second callback marks matches as selected and
	 * installs the dialog adapter, so the list stays empty until both fetches succeed.
	 */
	public void setAdapterDialog(final int page, final String pin, final ListView category_list, final Context context, final DialogFragment dialogFragment){

        mCategoryId.clear();
        mRemovedId.clear();
        mSelectedId.clear();

        final List categories = new ArrayList();
		
		mBradera.FetchCategory(new FetchCategoryCallback(){

			@Override
			public void onError() {
				
			}

			@Override
			public void onSuccess() {
			}

			@Override
			public void onData(final List newcategories) {
				
				mBradera.fetchUserCategories(new FetchUserCategoriesCallback(){

					@Override
					public void onError() {
						
					}

					@Override
					public void onSuccess() {
						
					}

					@Override
					public void onData(List cat) {

						Log.d(TAG, "in category : " + cat.size());
						int id =-1;
						int now = 0;
						for(Category category : (List<Category>) newcategories){							
							// The category named "All" is always marked selected.
							if(category.getName().equals("All")){								
								category.setSelected(true);
							}							
							for(Category usercategory : (List<Category>)cat){
								if(usercategory.getID() == category.getID()){									
									category.setSelected(true);
									// Stores the position the match will have once the first
									// element is removed below. For example, a match at index 3
									// gives 2. The last match wins, and the value stays -1 when
									// nothing matches.
									id = now - 1;									
									break;
								}
							}
							now++;
						}												
						// Saves the user's current categories for setRemovedID and addToCategory
						// to check.
						mSelectedId.addAll(cat);						
						categories.addAll(newcategories);	
				        // The first fetched category is left out of the dialog list, which is why
				        // positions are shifted by one above.
				        categories.remove(0);
				        
				        CategoryDialogAdapter adapter = new CategoryDialogAdapter(page, context, dialogFragment, categories, 45, id);
						category_list.setAdapter(adapter);
						
					}
					
				}, pin);
			}
			
		});
		
	}
	
	public void unfriend(String pin, final String name){
		// The fragment reloads after a successful unfriend so the removed friend disappears from
		// the list.
		mBradera.userUnfriend(pin, new Callback(){

			@Override
			public void onError() {
				Log.d(TAG, "added to black list error");
			
			}

			@Override
			public void onSuccess() {
				Log.d(TAG, "added to black list = " + name);
                ((CategoryFragment)mFragment).updateData();
				
			}
		
		});
	}

	
}
