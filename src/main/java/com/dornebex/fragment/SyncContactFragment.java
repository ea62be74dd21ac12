package com.dornebex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.dornebex.activity.SyncContactActivity;
import com.dornebex.adapter.ContactAdapter;
import com.dornebex.contact.SyncContactUtil;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.dornebex.view.CustomActionbarView;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.model.Email;
import com.bradera.model.SyncObject;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.setting.CatfishPreferences;
import com.bradera.signal.Signal;
import com.bradera.signal.SignalBinderSync;
import com.bradera.util.Log;

import java.util.ArrayList;
import java.util.List;
import com.dornebex.R;

/**
 * Shows the device contacts, read on a worker thread, and sends their e-mail addresses to the
 * server through Bradera.
 */
public class SyncContactFragment extends ListFragment implements IBradera {

	public static final String TAG = "SyncContactFragment";
	
	private CustomActionbarView mActionbar = null;
	
	private Bradera mBradera = null;
	private String mNicFriend = null;
	/**
	 * These are static so the static FetchEmailsFromContact can read them. Each onCreate
	 * overwrites them for every instance.
	 */
	static String nic;
	static String session;
	
	ContactAdapter mAdapter = null;
	List mUsers = null;
	
	private Thread thread = null;
	
	ProgressBar mPbSync = null;
	private FetchEmailsFromContact fetchEmails = null;
	
	CatfishPreferences mCfPref = null;

	public static SyncContactFragment newInstance() {
		final SyncContactFragment f = new SyncContactFragment();
		return f;
	}
	
	Callback.FetchSyncCallback syncCallback = new Callback.FetchSyncCallback() {
		
		@Override
		public void onError() {}
		
		@Override
		public void onData(List data) {
			
			List<User> users = new ArrayList<User>();
			for (SyncObject obj : (List<SyncObject>)data) {
				User user = new User(obj.getId(), obj.getNic());
				users.add(user);
			}
			
			mUsers.addAll(users);
			mAdapter.notifyDataSetChanged();
		}
		
		@Override
		public void onSuccess() {
			
			AlbusUtils.setToastView(getActivity(), "Read From Database Completed");
			mCfPref
			.edit()
			.putBoolean(AlbusModelObject.SYNC_CONTACT_TO_DATABASE, true);
		}
	};
	
	public void getAllData() {
		fetchEmailsFromContact();
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// mAdapter is already set here because onCreateView builds it, and it runs before
		// onActivityCreated.
		setListAdapter(mAdapter);
		
		getAllData();
	}

	@Override
	public void onBraderaStarted() {}

	@Override
	public void onBraderaStopped() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBradera = new Bradera(getActivity(), this, new SignalBinderSync());
			
		mCfPref = CatfishService.getCatfishPreferences();
		nic = CatfishService.getUserPIN();
		session = mCfPref.getString("session_key", "");
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_synccontactlist_status, container, false);
		
		// The adapter and the worker share this one list instance. Assigning a new list later
		// would leave one of them on a stale copy.
		mUsers = new ArrayList<User>();
		
		mAdapter = new ContactAdapter(getActivity(), mUsers);
				
		mPbSync = (ProgressBar) rootView.findViewById(R.id.pb_sync_contact);
		
		mActionbar = (CustomActionbarView) rootView.findViewById(R.id.titlebar);
		mActionbar.setButtonRefresh();
		mActionbar.setOnActionbarButtonClickListener(new CustomActionbarView.OnActionbarButtonClicked() {

			@Override
			public void onBtnActionActiveClicked() {
				getAllData();
			}

			@Override
			public void onBtnCloseClicked() {
				 ((SyncContactActivity) getActivity()).finish();
			}
		});
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		mBradera.destroy();
		
		// The reader is told to stop before its thread is interrupted.
		if (fetchEmails != null) {
			fetchEmails.stop();
		}
		
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
	}
	
	@Override
	public void onRegisterProgress() {}

	@Override
	public void onResume() {
		super.onResume();
		mBradera.start();
	}

	@Override
	public boolean onSignalEvent(Signal data) {
		AlbusUtils.setToastView(getActivity(), "Coba");
		return true;
	}
	
	/**
	 * Call this on the main thread. The no-argument Handler binds to the calling thread's Looper,
	 * and handleMessage touches views.
	 */
	private void fetchEmailsFromContact(){
		fetchEmails = new FetchEmailsFromContact(
				getActivity(),
				mUsers,
				mBradera,
				new Handler(){

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						
						Log.d(TAG, "fetch email get done! with status :" + msg.what);
						// Status 0 (no contact data) leaves the progress bar showing and the list
						// hidden.
						if(msg.what == 1) {
							mAdapter.notifyDataSetChanged();
							mPbSync.setVisibility(View.GONE);
							getListView().setVisibility(View.VISIBLE);
						}
					}
					 
				 });
		
		 thread = new Thread(fetchEmails);
		 thread.start();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		mBradera.finish();
	}

	/**
	 * Reads the device contacts on a worker thread, reports the result to the
	 * handler (1 on success, 0 on failure) and sends the collected e-mail
	 * addresses to the server.
	 */
	static class FetchEmailsFromContact implements Runnable {

		private SyncContactUtil syncUtil = null;
		
		private List mUsers = null;
		private Bradera mLocalBradera = null;
		private Handler mHandler;
		private Context mContext;

		public FetchEmailsFromContact(Context c, List list, Bradera bradera, Handler handler) {
			
			this.mLocalBradera = bradera;
			this.mUsers = list;
			this.mContext = c;
			this.mHandler = handler;
			
		}

		/**
		 * The upload result is not acted on, since both callbacks are empty.
		 */
		private void handleContactData(List mListEmailFromContact2) {
			mLocalBradera.syncEmailContact(mListEmailFromContact2, SyncContactFragment.nic, SyncContactFragment.session, new Callback() {
				
				@Override
				public void onSuccess() {}
				
				@Override
				public void onError() {}
			});
			
		}
		
		/**
		 * Flattens users into their e-mail addresses, in list order. Every user is expected to
		 * hold at least one Email, since a single-address user reaches get(0). For example, users
		 * with 2 and 1 addresses give 3 strings.
		 */
		private List listUserToString(List userList) {
			List listString = new ArrayList<>();
			for (User user : (List<User>)userList) {
				if (user.getEmails().size() > 1) {
					for (int i = 0; i < user.getEmails().size(); i++) {
						listString.add(((Email) user.getEmails().get(i)).getEmail());
					}
				} else {
					listString.add(((Email) user.getEmails().get(0)).getEmail());
				}
			}
			
			return listString;
		}

		@Override
		public void run() {
			syncUtil = new SyncContactUtil();
			
			List userListTemp = syncUtil.fetchContactData(mContext);
			
			// A null list means the read failed. The shared list keeps its previous contents and
			// nothing is uploaded.
			if (userListTemp == null) {
				mHandler.sendEmptyMessage(0);
				return;
			} else {
				// The list is cleared first, so a refresh replaces the shown contacts rather than
				// appending to them.
				mUsers.clear();
				mUsers.addAll(userListTemp);
				mHandler.sendEmptyMessage(1);
			}
			
			List mListEmailFromContact = listUserToString(userListTemp);
			Log.d(SyncContactFragment.TAG, "~~~ List User ~~~ " + mListEmailFromContact.toString());
			
			handleContactData(mListEmailFromContact);
			
		}

		/**
		 * Call this only after run() has begun, because syncUtil is assigned there.
		 */
		public void stop() {
			syncUtil.stop();
		}

	}
}
