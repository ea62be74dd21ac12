/*
 * Builds one confirmation dialog whose layout, texts and buttons are chosen by the integer
 * "dialog" in its arguments bundle. onCreateView finds the two buttons and two text views, then
 * either hands the whole view to the AlbusDialogInterface or has it set up first and fills fixed
 * texts itself. onStart and onDismiss report showing and closing to that interface for a shared
 * subset of ids. setInterface and setContext must be called before the view is created, since most
 * branches use both.
 */
package com.dornebex.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dornebex.imagespan.SmiledText;
import com.bradera.util.Log;
import com.bradera.util.Utils;
import com.dornebex.R;

public class AlertDialogFragment extends DialogFragment {
	private static final String TAG = "AlertDialogFragment";
	private Button mBtnCancel = null;
	private Button mBtnAction = null;
	private TextView mTvAlert = null;
	private TextView mTvTitle = null;
	private View mView = null;
	/**
	 * Receives the create, show and dismiss callbacks; it stays null until setInterface is called.
	 */
	private AlbusDialogInterface mIDialog = null;
	private Context mContext = null;
	/**
	 * Told which button was pressed; it may be null, in which case buttons only dismiss.
	 */
	AlbusDialog.OnActionClickListener mActionListener = null;
	private String mName = null;
	/**
	 * Stays -1 until onCreateView reads the arguments, so an onStart or onDismiss before that
	 * matches no case.
	 */
	private int mDialogId = -1;

	/**
	 * An empty public constructor lets the platform recreate the fragment; state then comes only
	 * from the saved arguments.
	 */
	public AlertDialogFragment() {
	}

	/**
	 * The bundle must be non-null; mName is copied out here, and every other value is read from
	 * the arguments later.
	 */
	public static AlertDialogFragment newInstance(Bundle b){
		AlertDialogFragment mFragment = new AlertDialogFragment();

		String name = b.getString("name");
		mFragment.mName = name;
		mFragment.setArguments(b);

		return mFragment;
	}

	/**
	 * Needs the button fields set, so it runs only after the view lookups in onCreateView. Both
	 * buttons notify before dismiss, and dismiss leads to onDismiss and its interface callback.
	 */
	public void btnActionListener(){
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mActionListener != null) mActionListener.onActionNoListener();
				dismiss();
			}
		});

		mBtnAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mActionListener != null) mActionListener.onActionYesListener();
				dismiss();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With the platform title removed, any heading comes from the layout's own tvTitle, which
		// each case shows or leaves alone.
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(2131427493, container, false);
		// Direction follows the locale where Utils.hasKitKat holds, is fixed left-to-right where
		// only hasJellyBeanMR1 holds, and is otherwise left unset.
		if (Utils.hasKitKat()) mView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
		else if (Utils.hasJellyBeanMR1()) mView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		Log.d(TAG, "onCreateView:" + TAG);
		
		mBtnCancel = (Button) mView.findViewById(R.id.btnCancel);
		mBtnAction = (Button) mView.findViewById(R.id.btnAction);
		mTvAlert = (TextView) mView.findViewById(R.id.tvAlert);
		mTvTitle = (TextView) mView.findViewById(R.id.tvTitle);

		// getInt returns 0 for a missing key, so a bundle without "dialog" takes the id 0 branch.
		mDialogId = getArguments().getInt("dialog");
		switch (mDialogId) {
		// dialogs whose content is built entirely by the interface
		case 0:
		case 1:
		case 2:
		case 4:
		case 5:
		case 7:
		case 8:
		case 12:
		case 13:
		case 15:
		case 19:
		case 27:
		case 31:
		case 38:
		case 50:
		case 60:
		case 61:
		case 64:
		case 73:
		case 74:
		case 75:
		case 78:
		case 80:
			// These branches never call btnActionListener, so the buttons act only as the
			// interface wires them.
			mIDialog.onCreateDialog(mDialogId, this, mView, getArguments(), mContext);
			break;

		case 28: {
			mIDialog.onCreateDialog(28, AlertDialogFragment.this, mView, getArguments(), mContext);
			Log.d(TAG, "unfriend view");

			String mmNames = getArguments().getString("name");
			String alert = mContext.getResources().getString(2131625079);
			// replace inserts the name as is, '$' and '\' included, as case 40 does.
			String title = mContext.getResources().getString(2131625080).replace("[friend_name]", mmNames);
			Log.d(TAG, alert);

			mTvAlert.setText(alert);
			// Unlike case 29, the title here is passed through SmiledText before display.
			mTvTitle.setText(SmiledText.getSmiledText(mContext, title, mTvTitle));
			mTvTitle.setVisibility(View.VISIBLE);
			mBtnAction.setText(mContext.getResources().getString(2131625081));
			mBtnAction.setAllCaps(true);
			btnActionListener();
			break;
		}

		case 29: {
			mIDialog.onCreateDialog(29, this, mView, getArguments(), mContext);

			String mmNames = getArguments().getString("name");
			String alert = mContext.getResources().getString(2131624061);
			String title = mContext.getResources().getString(2131624062).replace("[friend_name]", mmNames);
			Log.d(TAG, alert);

			mTvAlert.setText(alert);
			mTvTitle.setText(title);
			mTvTitle.setVisibility(View.VISIBLE);
			mBtnAction.setText(mContext.getResources().getString(2131624059));
			mBtnAction.setAllCaps(true);
			btnActionListener();
			break;
		}

		case 40: {
			mIDialog.onCreateDialog(40, this, mView, getArguments(), mContext);

			String group = getArguments().getString("group");
			String alert = getString(2131624317).replace("[pool_name]", group);
			mTvAlert.setText(alert);
			mBtnCancel.setText(getString(2131624106));
			mBtnAction.setText(getString(2131624082));
			btnActionListener();
			break;
		}

		case 41: {
			mIDialog.onCreateDialog(41, this, mView, getArguments(), mContext);

			String email = getArguments().getString("email");
			String alert = getString(2131625123);
			String cancel = getString(2131624085);
			String action = getString(2131624078);
			// This finds the same view as mTvTitle; it holds the email rather than a heading.
			TextView tvEmail = (TextView) mView.findViewById(R.id.tvTitle);
			tvEmail.setVisibility(View.VISIBLE);
			tvEmail.setText(email);
			mTvAlert.setText(alert);
			mBtnCancel.setText(cancel);
			mBtnAction.setText(action);
			btnActionListener();
			break;
		}

		case 49: {
			mIDialog.onCreateDialog(49, this, mView, getArguments(), mContext);

			String cancel = getString(2131624706);
			String action = getString(2131625161);
			// The name comes from mName, set in newInstance, not from the arguments; for a name
			// "Ana" the text is first string, " Ana? ", then the second string.
			mTvAlert.setText(getString(2131624293) + " " + mName + "? " + getString(2131624300));
			mBtnCancel.setText(cancel);
			mBtnAction.setText(action);
			btnActionListener();
			break;
		}

		case 56: {
			mIDialog.onCreateDialog(56, this, mView, getArguments(), mContext);

			String cancel = getString(2131624706);
			String action = getString(2131625161);
			mTvAlert.setText(getString(2131624148));
			mBtnCancel.setText(cancel);
			mBtnAction.setText(action);
			btnActionListener();
			break;
		}

		case 57:
			mIDialog.onCreateDialog(57, this, mView, getArguments(), mContext);
			mTvAlert.setText(getString(2131624307));
			mTvTitle.setText(getString(2131624308));
			mTvTitle.setVisibility(View.VISIBLE);
			btnActionListener();
			break;

		case 58: {
			mIDialog.onCreateDialog(58, this, mView, getArguments(), mContext);

			// bulleted list, one entry per line
			String[] items = getResources().getStringArray(2130903045);
			int length = items.length;
			String text = "";
			// Each item gets a "- " prefix and a newline, so items {"a","b"} give "- a\n- b\n".
			for (int i = 0; i < length; i++) {
				if (i < length) {
					text = text + "- " + items[i] + "\n";
				} else {
					text = text + "- " + items[i];
				}
			}
			mTvAlert.setText(text);
			mTvTitle.setText(getString(2131623939));
			mTvTitle.setVisibility(View.VISIBLE);
			// Only the cancel button remains, and it still reports onActionNoListener before
			// closing.
			mBtnAction.setVisibility(View.GONE);
			mBtnCancel.setText(getString(2131624077));
			btnActionListener();
			break;
		}

		case 59:
			mIDialog.onCreateDialog(59, this, mView, getArguments(), mContext);
			mTvAlert.setText(getString(2131624462));
			mTvTitle.setText(getString(2131624458));
			mTvTitle.setVisibility(View.VISIBLE);
			// Only the action button remains, so onActionYesListener is the single possible
			// report.
			mBtnCancel.setVisibility(View.GONE);
			mBtnAction.setText(getString(2131624096));
			btnActionListener();
			break;

		case 66:
			mIDialog.onCreateDialog(66, this, mView, getArguments(), mContext);
			mTvTitle.setVisibility(View.VISIBLE);
			mTvTitle.setText(getString(2131625116));
			mTvAlert.setText(getString(2131624615));
			mBtnAction.setText(getString(2131624078));
			btnActionListener();
			break;

		case 70:
			mIDialog.onCreateDialog(70, this, mView, getArguments(), mContext);
			mTvTitle.setVisibility(View.VISIBLE);
			mTvTitle.setText(getString(2131624489));
			mTvAlert.setText(getString(2131624491));
			mBtnAction.setText(getString(2131624096));
			mBtnCancel.setVisibility(View.GONE);
			btnActionListener();
			break;
		}
		// An id with no case returns the inflated layout with no texts set and no interface call.
		return mView;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// This id list matches the one in onStart, so only these dialogs get both callbacks; ids
		// such as 29 or 57 are built in onCreateView but get neither.
		switch (mDialogId) {
		case 0:
		case 1:
		case 2:
		case 4:
		case 5:
		case 12:
		case 13:
		case 15:
		case 7:
		case 8:
		case 27:
		case 28:
		case 31:
		case 40:
		case 41:
		case 19:
		case 49:
		case 50:
		case 58:
		case 59:
			mIDialog.onDismissDialog(mDialogId, this, mView, getArguments());
			break;
		}
		super.onDismiss(dialog);
	}

	/**
	 * Must be set before onCreateView, which calls it for every handled id.
	 */
	public void setInterface(AlbusDialogInterface mIDialog){
		this.mIDialog = mIDialog;
	}

	public void setClickListener(AlbusDialog.OnActionClickListener listener){
		this.mActionListener = listener;
	}

	/**
	 * Needed by the branches that read resources through mContext, such as 28 and 29, and passed
	 * to the interface by all of them.
	 */
	public void setContext(Context context){
		this.mContext = context;
	}

	@Override
	public void onStart() {

		// The interface is told before super.onStart, and it receives the same view that
		// onCreateView built.
		switch (mDialogId) {
		case 0:
		case 1:
		case 2:
		case 4:
		case 5:
		case 12:
		case 13:
		case 15:
		case 7:
		case 8:
		case 27:
		case 28:
		case 31:
		case 40:
		case 41:
		case 19:
		case 49:
		case 50:
		case 58:
		case 59:
			mIDialog.onShowDialog(mDialogId, this, mView, getArguments());
			break;
		}
		super.onStart();
	}
}
