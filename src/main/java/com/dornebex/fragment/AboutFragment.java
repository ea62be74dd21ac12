/*
 * Builds the About screen, which shows the app's version, links that open a website, a rate button
 * and an overlay menu. The version text joins the package's version name, the CatfishService
 * version and a beta label. Taps on the icon, the version text and the title link all go through
 * openBraderaSite, and the rate button calls AlbusUtils.gotoBraderaPS. The right toolbar button
 * opens a FragmentMenu overlay through showMenu, which also registers a back-press interrupt with
 * the host so that back closes the overlay. The whole layout is wrapped for swipe-back from the
 * left edge, and a completed swipe goes through the activity's onBackPressed.
 */
package com.dornebex.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornebex.activity.AlbusMainActivity;
import com.dornebex.activity.MenuActivity;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.DialogUI;
import com.dornebex.dialog.FragmentMenu;
import com.dornebex.mainapp.BraderaMainApp;
import com.dornebex.util.AlbusUtils;
import com.dornebex.util.UIIface;
import com.dornebex.view.SwipeBackFragmentSupportLib;
import com.dornebex.view.SwipeBackLayout;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.Locale;
import com.dornebex.R;

public class AboutFragment extends SwipeBackFragmentSupportLib {
	public static final String TAG = AboutFragment.class.getSimpleName();
	private ImageView ivApp = null;
	private TextView tvTitle = null;
	private TextView tvVersion = null;
	private TextView tvVersionName = null;
	private TextView tvDailyCodeVersion = null;
	private FragmentMenu mRlMenu = null;
	public static AboutFragment newInstance() {
		return new AboutFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		((BraderaMainApp) getActivity().getApplication())
				.trackScreen(13);

		// getBradera() is only called when the host is AlbusMainActivity. Any other host skips it
		// and only tracks the screen.
		if (getActivity() instanceof AlbusMainActivity) {
			((AlbusMainActivity) getActivity()).getBradera();
			Log.d(TAG, ">>>>>>>>> onBraderaStarted:"
					+ System.currentTimeMillis() + " "
					+ Locale.getDefault().getLanguage());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View layout = inflater.inflate(R.layout.fragment_about, container, false);
		ImageButton ibBackBtn = (ImageButton)layout.findViewById(R.id.ibLeft);
		ibBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the same onBackPressed path as the swipe callback's finish below.
				getActivity().onBackPressed();
			}
		});
		TextView tvToolBarTitle = (TextView) layout.findViewById(R.id.tvTitle);
		tvToolBarTitle.setText(getActivity().getString(R.string.menu_about));
		ImageButton ibRigthBtn=(ImageButton)layout.findViewById(R.id.ibRight);
		ibRigthBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu(true);
			}
		});

		Configuration configuration = getResources().getConfiguration();
		// RTL only picks the mirrored arrow when Utils.hasKitKat is true; otherwise arrow_backward
		// is used even in an RTL locale.
		if (Utils.hasKitKat() && configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
			ibBackBtn.setImageResource(R.drawable.back_arrow_ic_rtl);
		}
		else {
			ibBackBtn.setImageResource(R.drawable.arrow_backward);
		}

		mRlMenu=(FragmentMenu)layout.findViewById(R.id.rlMenu);
		
		ivApp = (ImageView)layout.findViewById(R.id.ivApp);
		// tvTitle is bound to the link_leave_feedback view, not to the toolbar title set above.
		tvTitle = (TextView)layout.findViewById(R.id.link_leave_feedback);
		tvVersion = (TextView)layout.findViewById(R.id.tv_version);
		tvVersionName = (TextView)layout.findViewById(R.id.tv_version_name);
		tvDailyCodeVersion = (TextView)layout.findViewById(R.id.tv_daily_code_version);

		ivApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openBraderaSite();
			}
		});

		// This value is kept only if the package lookup throws NameNotFoundException, which is
		// printed and not rethrown.
		String versionName = "2.4.0";
		try {
			PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch(PackageManager.NameNotFoundException nnfe) {
			nnfe.printStackTrace();
		}

		tvVersion.setText((versionName +
				"." + CatfishService.getCatfishVersion() +
				" " +
				getResources().getString(R.string.ext_beta)));
		// Only tvVersion stays visible; the version-name and daily-code rows are hidden on every
		// creation.
		tvVersionName.setVisibility(View.GONE);
		tvVersion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openBraderaSite();
			}
		});
		tvDailyCodeVersion.setVisibility(View.GONE);

		tvTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openBraderaSite();
			}
		});

		Button btRate = (Button) layout.findViewById(R.id.bt_rate);
		btRate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the store page first, then tracks event 13/5/33 with the user PIN.
				AlbusUtils.gotoBraderaPS(getActivity());
				((BraderaMainApp) getActivity().getApplication())
						.TrackEvent(13, 5, 33, CatfishService.getUserPIN());
			}
		});
		setHasOptionsMenu(true);
		// The two strings are the menu's labels; the listener below maps a selected index to an
		// action.
		mRlMenu.setData(getActivity().getString(R.string.album_application_name), getActivity().getString(R.string.feedback_send_feedback));
		mRlMenu.setFragmentMenuIface(new FragmentMenu.FragmentMenuIface() {

			@Override
			public void onOptionSelect(int index) {
				Log.d(TAG, "... onOptionSelect:"+index);

				// The overlay is closed, and the back interrupt cleared, before any action runs,
				// so the dialog or chooser opens with normal back handling.
				showMenu(false);
				switch (index) {
					case 1:
						Bundle arguments = new Bundle();
						// The dialog id 58 is passed both as the first argument and under the
						// "dialog" key in the arguments.
						arguments.putInt("dialog", 58);

						AlbusDialog.showDialog(
								58,
								new DialogUI().getDialogInterface(),
								getActivity(),
								arguments,
								getActivity().getSupportFragmentManager());

						//++ Tracking line
						((BraderaMainApp) getActivity().getApplication())
								.TrackEvent(13, 5,
										35,
										CatfishService.getUserPIN());
						break;
					case 2:
						// ACTION_SENDTO with a bare "mailto:" URI limits the chooser to mail apps;
						// the recipient comes from EXTRA_EMAIL instead of the URI.
						Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
						intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.album_support_email)});
						intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
						intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.feedback_feedback));
						startActivity(Intent.createChooser(intent, getString(R.string.feedback_send_feedback)));

						//++ Tracking line
						((BraderaMainApp) getActivity().getApplication())
								.TrackEvent(13, 5,
										34,
										CatfishService.getUserPIN());
						break;
					// Any other index only closes the overlay.
					default:
						break;
				}
			}

			@Override
			public void onDismiss() {
				Log.d(TAG, "... onDismiss");
				showMenu(false);
			}
		});

		// Only finish does anything; position and animation events are ignored.
		UIIface.OnSwipeCallback swipeCB = new UIIface.OnSwipeCallback() {
			@Override
			public void finish() {
				getActivity().onBackPressed();
			}
			@Override
			public void onViewPositionChanged (boolean isEdge,float xvel, float yvel) {
			}
			@Override
			public void onAnimateCompletion (int state,int edge) {
			}
		};
		// The returned view is the swipe-back wrapper around the layout, dragged from the left
		// edge.
		return swipeViewInit(layout, SwipeBackLayout.DragEdge.LEFT, swipeCB,true);
	}

	/**
	 * Show or dismiss the option menu
	 * @param is_show true to show the menu, false to dismiss it
	 */
	final void showMenu(boolean is_show){
		// A host that is neither AlbusMainActivity nor MenuActivity still gets the visibility
		// change but no back-press listener.
		Log.d(TAG, "... showMenu:"+is_show);
		if (is_show) {
			mRlMenu.setVisibility(View.VISIBLE);
			// While the overlay is shown, the host's back interrupt calls showMenu(false) instead
			// of the normal back action.
			if (getActivity() instanceof AlbusMainActivity) {
				((AlbusMainActivity) getActivity()).setOnInterruptBackPressed(
						new UIIface.OnInterruptBackPressed() {
							@Override
							public void interrupt() {
								Log.d(TAG, "... dismissMenu from Back");
								showMenu(false);
							}
						});
			} else if (getActivity() instanceof MenuActivity) {
				((MenuActivity) getActivity()).setOnInterruptBackPressed(
						new UIIface.OnInterruptBackPressed() {
							@Override
							public void interrupt() {
								Log.d(TAG, "... dismissMenu from Back");
								showMenu(false);
							}
						});
			} else {
				return;
			}
		} else {
			mRlMenu.setVisibility(View.GONE);
			// Passing null removes the listener that the show branch registered.
			if (getActivity() instanceof AlbusMainActivity) {
				((AlbusMainActivity) getActivity()).setOnInterruptBackPressed(null);
			} else if (getActivity() instanceof MenuActivity) {
				((MenuActivity) getActivity()).setOnInterruptBackPressed(null);
			} else {
				return;
			}
		}
	}

	/**
	 * Sends an ACTION_VIEW intent for the fixed site address; used by the icon, version text and
	 * title link.
	 */
	protected void openBraderaSite(){
		Intent intent =
				new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://www.messenger-home.example"));
		startActivity(intent);
	}

	/**
	 * The lifecycle overrides below only log after calling super.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, ">>>>>>>> onDestroy:" + TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, ">>>>>>>> onPause:" + TAG);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, ">>>>>>>> onResume:" + TAG);
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, ">>>>>>>> onStop:"+TAG);
	}

}
