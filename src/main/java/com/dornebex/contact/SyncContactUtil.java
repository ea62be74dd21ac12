/*
 * Reads the device contacts through the ContentResolver and builds a User for each contact with at
 * least one email row, holding its display name and distinct addresses. For each row of the outer
 * contacts query, a second query fetches that contact's email rows. The isStop flag, set by
 * stop(), is checked before each contact and each email row, so calling stop() during a fetch
 * makes it return null instead of a list.
 */
package com.dornebex.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.bradera.model.Email;
import com.bradera.model.User;
import com.bradera.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SyncContactUtil {
    private static final String TAG = "ContactSyncUtil";

    /**
     * Set only by stop() and never cleared, so a stopped instance returns null at the first row
     * any later fetch reaches.
     */
    private boolean isStop = false;

    public SyncContactUtil() {
    }

    public List<User> fetchContactData(Context context){

        List<User> contacts = new ArrayList<>();

        try {
            ContentResolver cr = context.getContentResolver();
            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                    null, null, null, null);

            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    if (isStop) {
                        return null;
                    }
                    String cId = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                    // The contact id is concatenated into the selection, so each inner query sees
                    // only that contact's email rows.
                    Cursor emailCursor = cr.query(
                            ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + cId, null,
                            null);

                    User user = new User();

                    // Stays false when a contact has no email rows, which keeps that contact out
                    // of the result.
                    boolean isAdd = false;

                    List<Email> emails = new ArrayList<>();
                    List<String> emailAddresses = new ArrayList<>();

                    while (emailCursor.moveToNext()) {
                        if (isStop) {
                            return null;
                        }
                        isAdd = true;
                        String name = emailCursor
                                .getString(emailCursor
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));

                        String emailId = emailCursor.getString(emailCursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

                        // The name comes from the first email row with a non-empty display name;
                        // later rows do not overwrite it.
                        if (user.getName()==null || user.getName().equals("")) {
                            user.setName(name);
                        }

                        // An address seen before for this contact is skipped, so a repeated
                        // address yields one Email.
                        if (emailAddresses.contains(emailId)) {
                            continue;
                        }

                        Email email = new Email();
                        email.setEmail(emailId);
                        emails.add(email);
                        emailAddresses.add(emailId);
                    }

                    if (isAdd){
                        user.setEmails(emails);
                        contacts.add(user);
                    }

                    emailCursor.close();
                }
            }

            cur.close();
        } catch (Exception e) {
            Log.e(TAG, "Exception : " + e);
        }

        return contacts;
    }

    public void stop () {
        this.isStop = true;
    }

}
