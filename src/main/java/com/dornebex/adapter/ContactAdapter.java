/*
 * Lists User contacts with their name and first email address. Each row has an image button that
 * opens an email draft addressed to that first address. A row is inflated once: the text button is
 * hidden, the image button is shown, and one click listener is attached. Later binds only refresh
 * the texts and store the current User as the tag of both buttons, and the listener reads that tag
 * when a click happens. The draft's subject and body come from string resources, and the body ends
 * with the PIN from CatfishService.getUserPIN().
 */
package com.dornebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dornebex.view.CircleImageView;
import com.bradera.model.Email;
import com.bradera.model.User;
import com.bradera.service.CatfishService;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.List;

public class ContactAdapter extends BaseAdapter {

	static class ViewHolder {
		TextView tvName;
		TextView tvEmail;
		Button btnAction;
		ImageButton btnImageAction;
		CircleImageView rivIcon;
	}

	Activity mActivity = null;
	private List mData = null;
	private static final String TAG = "ContactAdapter";

	public ContactAdapter(Activity a, List inData) {

		mActivity = a;
		mData = inData;
	}

	@Override
	public int getCount() {
		// The list is stored as given, so it must not be null by the time the ListView asks for
		// the count.
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			holder = new ViewHolder();
			convertView = inflater.inflate(2131427778, null);
			if (Utils.hasKitKat()) {
				convertView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
			} else if (Utils.hasJellyBeanMR1()) {
				convertView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			}
			holder.tvName = (TextView) convertView.findViewById(2131297678);
			holder.btnAction = (Button) convertView.findViewById(2131296330);
			holder.tvEmail = (TextView) convertView.findViewById(2131297806);
			holder.rivIcon = (CircleImageView) convertView.findViewById(2131297238);
			holder.btnImageAction = (ImageButton) convertView.findViewById(2131296349);

			// Only the image button is ever shown. The text button stays hidden, although it still
			// gets a label and a tag.
			holder.btnAction.setVisibility(View.GONE);
			holder.btnImageAction.setVisibility(View.VISIBLE);

			holder.btnAction.setText(mActivity.getString(2131624091));
			// Every row gets the same default icon, and no per-user image is loaded.
			holder.rivIcon.setImageResource(2131231109);

			holder.btnImageAction.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					User user = (User) v.getTag();
					// A null tag is logged and the click is ignored.
					if (user == null) {
						Log.e(TAG, "fail to get holder object from view");
						return;
					}

					List emails = user.getEmails();
					// With no emails the address part stays empty, so the mailto URI has a subject
					// and body but no recipient.
					String email = "";
					if (emails.size() > 0) {
						email = ((Email) emails.get(0)).getEmail();
					}

					// ACTION_SENDTO with a mailto: URI addresses apps that handle email. The
					// subject and body are placed in the URI's query.
					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email + "?subject="
							+ mActivity.getString(2131624427) + "&body="
							+ mActivity.getString(2131625025) + "\nprofile.example/"
							+ CatfishService.getUserPIN()));

					mActivity.startActivity(intent);
				}
			});

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The cast requires every element of mData to be a User.
		final User user = (User) mData.get(position);

		holder.btnAction.setTag(user);
		// the visible image button reads the user from its own tag when clicked
		holder.btnImageAction.setTag(user);
		// The typeface is reset to normal on every bind, so a recycled row always shows the name
		// unstyled.
		holder.tvName.setTypeface(null, Typeface.NORMAL);
		holder.tvName.setText(user.getName());

		List emails = user.getEmails();
		// Only the first email is shown. With no emails the field is cleared, so a recycled row
		// does not keep the previous contact's address.
		if (emails.size() > 0) {
			holder.tvEmail.setText(((Email) emails.get(0)).getEmail());
		} else {
			holder.tvEmail.setText("");
		}

		return convertView;
	}
}
