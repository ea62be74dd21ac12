package com.bradera;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Stand-in for the device's contacts provider (authority com.android.contacts), which Robolectric leaves out: an
 * address book with no entries unless a test puts some in {@link #ENTRIES} (name, number). A query answers them with the
 * asked columns (or those of a phone row), as the system's provider does, a phone lookup only the contacts of that number;
 * without it the app's contact sync gets a null cursor.
 */
public class DeviceContacts extends ContentProvider {
    private static final String[] PHONE_COLUMNS = {ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.HAS_PHONE_NUMBER};

    public static final java.util.List<String[]> ENTRIES = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor rows = new MatrixCursor(projection != null ? projection : PHONE_COLUMNS);
        // a phone lookup (PhoneLookup.CONTENT_FILTER_URI/number) answers only the contacts with that number
        String lookup = uri.toString().startsWith(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.toString()) ? uri.getLastPathSegment() : null;
        for (int i = 0; i < ENTRIES.size(); i++) {
            if (lookup != null && !ENTRIES.get(i)[1].replaceAll("[^0-9]", "").contains(lookup)) continue;
            MatrixCursor.RowBuilder row = rows.newRow();
            for (String column : rows.getColumnNames())
                row.add(column.equals(ContactsContract.Contacts.DISPLAY_NAME) ? ENTRIES.get(i)[0]
                        : column.equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? ENTRIES.get(i)[1] : String.valueOf(i + 1));
        }
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the address book is read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the address book is read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the address book is read-only");
    }
}
