/*
 * A URLSpan that also keeps the start and end offsets of the text it links, and decides on tap
 * where the URL leads. onClick tests the URL in a fixed order. nic: and @ links, and the nickname
 * and user domains, open a NicProfileDialog, while the channel domain opens a
 * ChannelProfileDialog. bradera, http and https links to the fizzlink hosts start
 * FizzlinkFileViewerActivity, cfls links go to the live-stream player, and everything else goes to
 * the browser. The dialogs need a FragmentActivity taken from the view's context.
 */
package com.dornebex.cfspan;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.text.style.URLSpan;
import android.view.View;

import com.dornebex.activity.FizzlinkFileViewerActivity;
import com.dornebex.dialog.ChannelProfileDialog;
import com.dornebex.dialog.NicProfileDialog;
import com.dornebex.util.AlbusUtils;
import com.bradera.util.Log;

import java.util.Locale;

public class CFURLSpan extends URLSpan
{
    public final static String TAG = "CFURLSpan";

    public static final String HTTP_SCHEME = "http";
    public static final String HTTPS_SCHEME = "https";
    public static final String BRADERA_SCHEME = "bradera";
    public static final String FIZZLIVESTREAM_SCHEME = "cfls";

    public static final String BRADERA_DOMAIN = "chatapp.example";
    public static final String BRADERA_WEB_DOMAIN = "www.chatapp.example";
    public static final String BRADERA_DOWNLOAD_PATH = "/download";

    public static final String FIZZLINK_DOMAIN = "fizzlink.chatapp.example";
    public static final String FL_DOMAIN  = "fl.chatapp.example";

    public static final String NIC_DOMAIN = "nic.chatapp.example";
    public static final String NIC_SCHEME = "nic:";
    public static final String NIC_FRAGMENT_TAG = "NIC";

    public static final String USERNAME_DOMAIN = "user.chatapp.example";
    public static final String USERNAME_AT = "@";

    public static final String CHANNEL_DOMAIN = "channel.chatapp.example";

	/**
	 * Offsets of the linked text as passed to the constructor; the Parcel and String constructors
	 * leave them at 0, and this class never changes them.
	 */
	public int			mStart = 0;

	public int			mEnd = 0;

	public CFURLSpan(Parcel src)
	{
		super(src);
	}

	/**
	 * Copies the URL of any URLSpan, and copies the offsets only when the source is a CFURLSpan.
	 */
	public CFURLSpan(URLSpan src)
	{
		super(src.getURL());

		if(src instanceof CFURLSpan)
		{
            CFURLSpan span = (CFURLSpan) src;

			mStart = span.mStart;
			mEnd = span.mEnd;
		}
	}

	public CFURLSpan(String url)
	{
		super(url);
	}

	public CFURLSpan(String url, int start, int end)
	{
		super(url);

		mStart = start;
		mEnd = end;
	}

	@Override
	public void onClick(View widget)
	{
		Context context = widget.getContext();
		String  urlStr = getURL();
		Uri     uri = Uri.parse(urlStr);
		String  scheme = uri.getScheme();

		Log.d(TAG, "FIZZLINK: " + urlStr + " " + uri.getLastPathSegment());

		// The prefix and domain checks come before the scheme checks: nic:x would otherwise fall
		// to the browser branch, and http links to the channel, nickname or user domains would
		// open in the browser instead of a dialog. The domain checks also accept the bare host
		// with no scheme.
		if(urlStr.startsWith(NIC_SCHEME))
		{
			showNicProfile(widget.getContext(), urlStr);
		}
        else if(urlStr.startsWith(USERNAME_AT))
        {
            // Every @ is replaced by nic:, so @bob is shown as the profile of bob.
            showNicProfile(widget.getContext(), urlStr.replace(USERNAME_AT, NIC_SCHEME));
        }
		else if(urlStr.toLowerCase(Locale.US).startsWith(CHANNEL_DOMAIN) ||
                urlStr.toLowerCase(Locale.US).startsWith(HTTP_SCHEME + "://" + CHANNEL_DOMAIN) ||
                urlStr.toLowerCase(Locale.US).startsWith(HTTPS_SCHEME + "://" + CHANNEL_DOMAIN))
        {
            // The last path segment names the channel; for example, channel.chatapp.example/abc
            // gives abc.
            showChannelProfile(widget.getContext(), uri.getLastPathSegment());
        }
		else if(urlStr.toLowerCase(Locale.US).startsWith(NIC_DOMAIN) ||
                urlStr.toLowerCase(Locale.US).startsWith(HTTP_SCHEME + "://" + NIC_DOMAIN) ||
                urlStr.toLowerCase(Locale.US).startsWith(HTTPS_SCHEME + "://" + NIC_DOMAIN) ||
                urlStr.toLowerCase(Locale.US).startsWith(USERNAME_DOMAIN) ||
                urlStr.toLowerCase(Locale.US).startsWith(HTTP_SCHEME + "://" + USERNAME_DOMAIN) ||
                urlStr.toLowerCase(Locale.US).startsWith(HTTPS_SCHEME + "://" + USERNAME_DOMAIN))
        {
            showNicProfile(widget.getContext(), NIC_SCHEME + uri.getLastPathSegment());
        }
		else if(BRADERA_SCHEME.equals(scheme))
		{
			if(uri.getHost().equals(FL_DOMAIN) || uri.getHost().equals(FIZZLINK_DOMAIN))
			{
                Intent intent = new Intent(context, FizzlinkFileViewerActivity.class);
                // Passes the last path segment as slink, with an empty file path and FL_DOMAIN as
                // the room.
                intent.putExtra("slink", uri.getLastPathSegment());
                intent.putExtra("filepath", "");
                intent.putExtra("room", FL_DOMAIN);
                context.startActivity(intent);
            }
            else
            {
                AlbusUtils.tryOpenBrowser(context, uri);
            }
		}
		else if(HTTP_SCHEME.equals(scheme) || HTTPS_SCHEME.equals(scheme))
        {
            if(uri.getHost().equals(BRADERA_WEB_DOMAIN) || uri.getHost().equals(BRADERA_DOMAIN))
            {
                String path = uri.getPath();

                // The download page on the main site goes straight to the browser.
                if(path != null && path.equals(BRADERA_DOWNLOAD_PATH))
                {
                    AlbusUtils.tryOpenBrowser(context, uri);
                    return;
                }
            }

            if(uri.getHost().equals(FL_DOMAIN) || uri.getHost().equals(FIZZLINK_DOMAIN))
			{
				Intent intent = new Intent(context, FizzlinkFileViewerActivity.class);
				intent.putExtra("slink", uri.getLastPathSegment());
				intent.putExtra("filepath", "");
                intent.putExtra("room", FL_DOMAIN);
				context.startActivity(intent);
			}
			else
			{
				AlbusUtils.tryOpenBrowser(context, uri);
			}
		}
		else if(FIZZLIVESTREAM_SCHEME.equals(scheme))
		{
            AlbusUtils.tryPlayFizzLiveStream(context, uri);
		}
		else
		{
            AlbusUtils.tryOpenBrowser(context, uri);
		}
	}

    /**
     * Does nothing when the context is not a FragmentActivity.
     */
    private void showChannelProfile(Context context, String slink)
    {
        Log.d(TAG, "showChannelProfile:" + slink);

        if(context instanceof FragmentActivity)
        {
            Bundle args = new Bundle();
            args.putString("ch_nic", slink);

            FragmentActivity a = (FragmentActivity)context;
            ChannelProfileDialog.newInstance(args).show(a.getSupportFragmentManager(), "CHANNEL");
        }
    }

    private void showNicProfile(Context context, String urlStr)
    {
        Log.d(TAG, "showNicProfile:" + urlStr);

        // Takes the text between the first and second colon, so nic:bob yields bob.
        String nic = urlStr.split(":")[1];

        Bundle args = new Bundle();
        args.putString("id", nic);

        FragmentActivity a = null;

        // Unwraps one ContextWrapper layer to reach the activity; any other context shows no
        // dialog.
        if(context instanceof FragmentActivity)
        {
            a = (FragmentActivity)context;
        }
        else if(context instanceof ContextWrapper && ((ContextWrapper)context).getBaseContext() instanceof FragmentActivity)
        {
            a = (FragmentActivity)((ContextWrapper)context).getBaseContext();
        }
        else
        {
            return;
        }

        NicProfileDialog.newInstance(args, a.getSupportFragmentManager()).show(a.getSupportFragmentManager(), NIC_FRAGMENT_TAG);
    }
}
