/*
 * Opens a link intent and routes it by host. onCreate reads the host and last path segment,
 * rejects a missing segment, and only then creates Bradera. Bradera is started on each resume and
 * finished on stop. When Bradera reports that it has started, short links on one host are resolved
 * asynchronously into a file chooser, a file viewer or a profile dialog. Channel hosts open a
 * channel profile dialog, and every other host opens a profile dialog. The dialogs are shown under
 * the tags NIC and CHANNEL, so a later start can tell that one is already up.
 */
package com.dornebex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dornebex.cfspan.CFURLSpan;
import com.dornebex.dialog.ChannelProfileDialog;
import com.dornebex.dialog.NicProfileDialog;
import com.dornebex.media.ImageCache;
import com.dornebex.media.UserPhotoLoader;
import com.dornebex.util.AlbusUtils;
import com.bradera.base.Callback;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.signal.Signal;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.Locale;
import com.dornebex.R;

public class NicLinkActivity extends FragmentActivity implements IBradera {

	private static final String TAG = NicLinkActivity.class.getSimpleName();

	private Bradera mBradera = null;
	private String mFullUri = null;
	private String mHost = null;
	private String mUrl = null;
	private UserPhotoLoader mUserPhotoLoader = null;

	/**
	 * Removes the fixed short-link prefix wherever it occurs. A URL without the prefix comes back
	 * unchanged, and the prefix followed by abc gives abc.
	 */
	final String getTrueLinkFromUrl(String url) {
		return url.replace("http://fizz.id/", "");
	}

	@Override
	public void onBraderaStarted() {
		Log.d(TAG, "onBraderaStarted host:" + mHost + ", url:" + mUrl);
		// If a dialog from an earlier start is still attached, nothing is dispatched again.
		if (getSupportFragmentManager().findFragmentByTag("NIC") != null
				|| getSupportFragmentManager().findFragmentByTag("CHANNEL") != null) {
			return;
		}
		// This host check is case-sensitive, while the channel check below lowercases the host
		// first.
		if (mHost.equals("fizz.id")) {
			mBradera.getFizzIdInfoFromShortLink(mUrl,
					new Callback.FetchInfoFromShortlink() {

						@Override
						public void onData(String fileUrl, int type) {
							// Types 0 and 1 open the raw URL in an app chooser, and type 2 opens
							// the file viewer with the stripped link. Type 3 shows a profile and
							// returns without finishing, so the activity stays behind the dialog.
							// Any other type returns without finishing.
							switch (type) {
							case 0:
							case 1: {
									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									intent.setData(Uri.parse(fileUrl));
									Intent chooser = Intent
											.createChooser(intent,
													"Choose Apps To Open This");
									startActivity(chooser);
								}
								break;
							case 2: {
									Intent intent = new Intent(
											NicLinkActivity.this,
											FizzlinkFileViewerActivity.class);
									intent.putExtra("slink",
											getTrueLinkFromUrl(fileUrl));
									startActivity(intent);
								}
								break;
							case 3: {
									Bundle bundle = new Bundle();
									bundle.putString("id",
											getTrueLinkFromUrl(fileUrl));
									bundle.putBoolean("is_outside", true);

									NicProfileDialog dialog = NicProfileDialog
											.newInstance(bundle,
													getSupportFragmentManager());
									dialog.show(getSupportFragmentManager(),
											"NIC");
									return;
								}
							default:
								return;
							}

							// Reached only from types 0 to 2, once another activity has been
							// launched.
							NicLinkActivity.this.finish();
						}

						@Override
						public void onError() {
							NicLinkActivity.this.finish();
						}

						@Override
						public void onSuccess() {
						}

					});
		} else if (mHost.toLowerCase(Locale.US).equals("channel.bradera.com")
				|| mHost.toLowerCase(Locale.US).equals(CFURLSpan.CHANNEL_DOMAIN)) {
			// The last path segment is passed as the channel identifier.
			Bundle bundle = new Bundle();
			bundle.putString("ch_nic", mUrl);
			ChannelProfileDialog dialog = ChannelProfileDialog
					.newInstance(bundle);
			dialog.show(getSupportFragmentManager(), "CHANNEL");
		} else {
			// Any host not matched above is treated as a profile link.
			Bundle bundle = new Bundle();
			bundle.putString("id", mUrl);
			bundle.putBoolean("is_outside", true);

			NicProfileDialog dialog = NicProfileDialog.newInstance(bundle,
					getSupportFragmentManager());
			dialog.show(getSupportFragmentManager(), "NIC");
		}
	}

	@Override
	public void onBraderaStopped() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Uri data = intent.getData();

		Log.d(TAG, "data:" + data);

		if (data == null) {
			finish();
		} else {
			// Keeps only the last path segment. For example, a path of /a/b yields b both here and
			// in mUrl.
			mFullUri = data.getScheme() + "://" + data.getHost() + "/"
					+ data.getLastPathSegment();
			mUrl = data.getLastPathSegment();
			mHost = data.getHost();

			Log.d(TAG, "data >>> : " + mFullUri + " " + mUrl + " " + mHost);

			// getLastPathSegment returns null when the URI has no path, so the user sees a notice
			// and the activity closes.
			if( mUrl == null )
			{
				AlbusUtils.setToastView( this, getString( R.string.notice_nic_url_not_valid ) );	
				finish();
				return;
			}
			
			// A segment whose text is literally null is also rejected, but without a notice.
			if( mUrl.compareTo("null") == 0 )
			{
				finish();
				return;
			}
			
			// The photo loader exists only for this exact, case-sensitive host, so later uses
			// check it for null.
			if( mHost.equals("channel.bradera.com") )
			{
				// An eighth of the maximum memory; for example, 64,000,000 gives 8,000,000.
				int defaultImageSize = Utils.getMaxMemory() / 8;
				
				ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams( "" );
				cacheParams.memCacheSize = defaultImageSize;
				cacheParams.diskCacheEnabled = false;
				
				mUserPhotoLoader = new UserPhotoLoader( this, cacheParams );
				mUserPhotoLoader.setLoadingImage( R.drawable.default_channel_photo );			
			}		
			
			// Bradera is created only after the link passes the checks above. The rest of the
			// lifecycle treats a null mBradera as an activity that is closing.
			mBradera = new Bradera( this, this );
			
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mBradera stays null when onCreate finished early.
		if (mBradera != null) {
			mBradera.destroy();
		}
		Log.d(TAG, "onDestory");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
	}

	@Override
	public void onRegisterProgress() {
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mBradera != null) {
			mBradera.start();
		}
		Log.d(TAG, "onResume");

		// For userphotoloader
		if( mUserPhotoLoader != null )
			mUserPhotoLoader.start();
		
	}

	@Override
	public boolean onSignalEvent(Signal signal) {
		return false;
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mBradera != null) {
			mBradera.finish();
		}
		Log.d(TAG, "onStop");
		
		if( mUserPhotoLoader != null )
        	mUserPhotoLoader.stop();
	}
}
