/*
 * Builds the screen for editing one profile field, chosen by mPosition as an index into the
 * field_name array: position 8 shows a single note box, and the others show a value box with a
 * type spinner plus extra rows the user can add and remove. Each extra row's EditText and Spinner
 * are appended in step to mListEtNew and mListSpinnerNew, while mCountEt counts the value boxes on
 * screen. Text watchers and spinner selections switch the save button on and off through
 * SaveActivated and SaveDeactivated, which install or clear its click handler. Picking the custom
 * label in a spinner opens an AlbusDialog whose yes action appends the typed label to that spinner
 * through changeSpinnerList. mPosition must hold a valid index before onCreateView runs, mValue
 * must be non-null on the note page, and mUser must be non-null on the email page.
 */
package com.dornebex.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dornebex.R;
import com.dornebex.activity.CustomActionBarPageActivity;
import com.dornebex.activity.ProfileGroupActivity;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialog.OnActionClickListener;
import com.dornebex.dialog.AlbusDialogInterface;
import com.bradera.model.Email;
import com.bradera.model.User;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileAddListFragment extends Fragment{

    private static final String TAG = "ProfileAddListFragment";

    /**
     * Shown by isShow and hidden by isGone, so the add button's visibility follows whichever text
     * box last changed.
     */
    Button mBtnAdd = null;
    private Button mBtnCancel = null;
    private Button mBtnCreate = null;
    private Dialog mDialog = null;
    private EditText mEtCustomField = null;
    EditText mEtValue = null;
    EditText mEtValueNew = null;
    private Intent mIntent = null;
    ImageView mIvClose = null;
    private ImageView mIvSave = null;
    private LinearLayout mLlCancel = null;
    private LinearLayout mLlSave = null;
    LinearLayout mLlContainer = null;
    RelativeLayout mRlArea = null;
    /**
     * mSpinner picks the type of the primary value; mAddSpinner always points at the spinner of
     * the most recently added row, which updateAddSpinner reads.
     */
    Spinner mSpinner = null,
            mAddSpinner = null;
    private TextView mTvName = null;
    private TextView mTvHint = null;
    private TextView mTvSave = null;

    private View mAddView = null;

    private ArrayAdapter mAdapter = null;

    /**
     * Backing list of mAdapter, a resizable copy of profile_number_type_entries; rows added with
     * the add button share this same list object.
     */
    ArrayList mFields = null;
    /**
     * Parallel lists: index i in mListEtNew and index i in mListSpinnerNew belong to the same row,
     * and save and close both rely on that pairing.
     */
    List mListEtNew = new ArrayList();
    List mListSpinnerNew = new ArrayList();

    private String mName = null;
    String mValue = null;
    private String mCustomField = null;

    /**
     * Counts the value boxes on screen, starting at 1 for the primary box; each extra row adds one
     * and each removal subtracts one.
     */
    int mCountEt = 1;
    /**
     * Index into field_name; the switch below treats 4 as email, 5 as phone, 6 as address, 7 as
     * website and 8 as note. The default of -1 makes onCreateView throw.
     */
    int mPosition = -1;
    /**
     * Insertion index for updateSpinner, pre-incremented, so the first custom label goes in at 4,
     * the next at 5.
     */
    private int mSumSpinner = 3;
    int mFieldCount = 0;
    boolean mFirst = true;

    private User mUser = null;

    /**
     * Cleared before each programmatic setSelection and set only when the listener sees a
     * non-custom item.
     */
    boolean mIsSpinnerActive = false;

    public static ProfileAddListFragment newInstance(){
        return new ProfileAddListFragment();
    }

    public ProfileAddListFragment(){
        // Required empty public constructor
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View view;

        // Reads the label before any branch, so an unset mPosition of -1 fails here with
        // ArrayIndexOutOfBoundsException.
        mName = getResources().getStringArray(R.array.field_name)[mPosition];
        if (mPosition == 8){
            Log.d(TAG, "success open page note");

            view = inflater.inflate(R.layout.profile_note_field, container, false);
            // When Utils.hasKitKat() is true the view follows the locale's direction; otherwise,
            // if Utils.hasJellyBeanMR1() is true, it is forced to LTR; if neither holds, the
            // inflated default is kept.
            if (Utils.hasKitKat()){
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            } else if (Utils.hasJellyBeanMR1()){
                view.setLayoutDirection(0); // 0 for LTR
            }

            mEtValue = (EditText) view.findViewById(R.id.note_content);
            mLlCancel = (LinearLayout) view.findViewById(R.id.ll_cancel);
            mLlSave = (LinearLayout) view.findViewById(R.id.ll_save);
            mIvSave = (ImageView) view.findViewById(R.id.iv_save);
            mTvSave = (TextView) view.findViewById(R.id.tv_save);
            // Throws NullPointerException if mValue was never set, so the caller must supply at
            // least an empty string.
            if (!mValue.equals("")){
                mEtValue.setText(mValue);
            }
            mEtValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Save turns off only when the box is empty and mValue is empty too. With
                    // mValue "abc", clearing the box gives "" which differs from "abc", so
                    // SaveActivated still runs.
                    if (mEtValue.getText().toString().equals("") &&
                            mEtValue.getText().toString().equals(mValue)){
                        SaveDeactivated();
                    } else {
                        SaveActivated();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        } else {
            view = inflater.inflate(R.layout.profile_add_field, container, false);
            if (Utils.hasKitKat()){
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            } else if (Utils.hasJellyBeanMR1()){
                view.setLayoutDirection(0); // 0 for LTR
            }
            mIvClose = (ImageView) view.findViewById(R.id.iv_remove);
            mEtValue = (EditText) view.findViewById(R.id.value);
            mSpinner = (Spinner) view.findViewById(R.id.spinner);
            mBtnAdd = (Button) view.findViewById(R.id.addvalue);
            mLlContainer = (LinearLayout) view.findViewById(R.id.ll_contact_detail_edit);
            // Wrapped in a new ArrayList because the list from Arrays.asList is fixed-size, and
            // the adapter's insert and remove would throw UnsupportedOperationException on it.
            mFields = new ArrayList(Arrays.asList(getResources().
                    getStringArray(R.array.profile_number_type_entries)));
            mTvHint = (TextView) view.findViewById(R.id.tvHint);
            mAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, mFields);
            mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mRlArea = (RelativeLayout) view.findViewById(R.id.rl_et);
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mLlCancel = (LinearLayout) view.findViewById(R.id.ll_cancel);
            mLlSave = (LinearLayout) view.findViewById(R.id.ll_save);
            mIvSave = (ImageView) view.findViewById(R.id.iv_save);
            mTvSave = (TextView) view.findViewById(R.id.tv_save);

            Log.d(TAG, "success open page" + mName);
            Log.d(TAG, "value=" + mValue);
            mTvName.setText(mName);
            mSpinner.setAdapter(mAdapter);

            // Unmodified copy of the type entries, used only to map a stored email type to its
            // spinner position.
            List list = Arrays.asList(getActivity().getResources().getStringArray(R.array.profile_number_type_entries));

            switch (mPosition){
                case 4:
                    mTvHint.setText(R.string.profile_add_new_field_email);
                    mEtValue.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
                    mEtValue.setHint(R.string.email_address);

                    // The first email fills the primary box; each later email gets its own
                    // inflated row, as if the user had pressed add.
                    List<Email> listEmails = mUser.getEmails();
                    for (int i=0 ; i<listEmails.size(); i++){
                        int pos;
                        // indexOf returns -1 when the stored type is not one of the standard
                        // entries, which sends it down the custom-type path.
                        pos = list.indexOf(listEmails.get(i).getType());
                        Log.d(TAG, i + "-type=" + listEmails.get(i).getType() + "--" + pos);
                        if (i == 0){
                            mEtValue.setText(listEmails.get(i).getEmail());
                            mIsSpinnerActive = false;
                            Log.d(TAG, "--mIsSpinnerActive=" + mIsSpinnerActive);
                            // After changeSpinnerList appends the type and then the custom label,
                            // the type sits second from the end. With 5 entries, the type goes to
                            // 4, the label to 5, the count becomes 7 and count - 2 selects 5.
                            mSpinner.setSelection(mSpinner.getCount() - 1);
                            if (pos == -1){
                                // unknown type: append it to the list and select it
                                changeSpinnerList(mSpinner, listEmails.get(i).getType());
                                mIsSpinnerActive = false;
                                Log.d(TAG, "----mIsSpinnerActive=" + mIsSpinnerActive);
                                mSpinner.setSelection(mSpinner.getCount() - 2);
                            } else {
                                mSpinner.setSelection(pos);
                            }
                        } else {
                            // Each loaded extra email raises mCountEt, so the close handlers know
                            // more than one box exists.
                            mCountEt++;
                            final View views = getActivity().getLayoutInflater().inflate(R.layout.profile_add_multiple_field_et, null);
                            if (Utils.hasKitKat()){
                                views.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                            } else if (Utils.hasJellyBeanMR1()){
                                views.setLayoutDirection(0); // 0 for LTR
                            }
                            final ImageView iv = (ImageView) views.findViewById(R.id.iv_add_delete_field);
                            final EditText et = (EditText) views.findViewById(R.id.et_value);
                            final Spinner spinner = (Spinner) views.findViewById(2131297471);
                            // Each loaded row gets its own list and adapter, so appending a custom
                            // type to this row leaves the others unchanged.
                            final ArrayList field = new ArrayList(Arrays.asList
                                    (getResources().getStringArray(R.array.profile_number_type_entries)));
                            final ArrayAdapter adap = new ArrayAdapter(getActivity(),
                                    android.R.layout.simple_spinner_item, field);
                            adap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner.setAdapter(adap);
                            mIsSpinnerActive = false;
                            spinner.setSelection(spinner.getCount() - 1);
                            if (pos == -1){
                                changeSpinnerList(spinner, listEmails.get(i).getType());
                                mIsSpinnerActive = false;
                                spinner.setSelection(spinner.getCount() - 2);
                            } else {
                                spinner.setSelection(pos);
                            }
                            et.setText(listEmails.get(i).getEmail());
                            iv.setVisibility(View.VISIBLE);
                            // Registered in both parallel lists at the same index so that save and
                            // close can find the pair.
                            mListEtNew.add(et);
                            mListSpinnerNew.add(spinner);

                            addEdittextListener(et);
                            addCloseBtnListener(iv, views, et, spinner);
                            setSpinnerClickListener(spinner);
                            mLlContainer.addView(views);
                        }
                    }
                    // After loading, the add button and hint are shown and the primary email box
                    // is made read-only.
                    isShow();
                    mTvHint.setVisibility(View.VISIBLE);
                    mEtValue.setEnabled(false);

                    break;

                case 5:
                    mTvHint.setText(R.string.profile_add_new_field_phone);
                    mEtValue.setRawInputType(InputType.TYPE_CLASS_PHONE);
                    mEtValue.setMaxLines(1);
                    mEtValue.setHint(R.string.phone_number);
                    break;

                case 6:
                    mTvHint.setText(R.string.profile_add_new_field_address);
                    // Address drops the first type entry from mFields; rows added later share
                    // mFields, so they lack it too.
                    mFields.remove(0);
                    mEtValue.setHint(R.string.address);
                    break;

                case 7:
                    mTvHint.setText(R.string.profile_add_new_field_website);
                    mEtValue.setHint(R.string.website);
                    // Website has no type, so its spinner is hidden.
                    mSpinner.setVisibility(View.GONE);
                    break;
            }

            addEdittextListener(mEtValue);

            mBtnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "action add click");
                    // The added row counts as another box for the close handlers below.
                    mCountEt++;
                    mFieldCount++;
                    mFirst = false;

                    // Hidden until the new row's text watcher calls isShow, so the user fills a
                    // row before adding another.
                    mBtnAdd.setVisibility(View.GONE);

                    final View views = inflater.inflate(R.layout.profile_add_multiple_field_et, null);
                    if (Utils.hasKitKat()){
                        views.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                    } else if (Utils.hasJellyBeanMR1()){
                        views.setLayoutDirection(0); // 0 for LTR
                    }

                    ImageView iv = (ImageView) views.findViewById(R.id.iv_add_delete_field);
                    iv.setVisibility(View.VISIBLE);
                    mEtValueNew = (EditText) views.findViewById(R.id.et_value);
                    mAddSpinner = (Spinner) views.findViewById(2131297471);
                    switch (mPosition){
                        case 4:
                            mEtValueNew.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
                            mEtValueNew.setHint(R.string.email_address);
                            break;

                        case 5:
                            mEtValueNew.setRawInputType(InputType.TYPE_CLASS_PHONE);
                            mEtValueNew.setMaxLines(1);
                            mEtValueNew.setHint(R.string.phone_number);
                            break;

                        case 6:
                            mEtValueNew.setHint(R.string.address);
                            mEtValueNew.setInputType(InputType.TYPE_CLASS_TEXT);
                            break;

                        case 7:
                            mEtValueNew.setHint(R.string.website);
                            mAddSpinner.setVisibility(View.GONE);
                            mEtValueNew.setInputType(InputType.TYPE_CLASS_TEXT);
                            break;
                    }
                    ArrayList field = new ArrayList(Arrays.asList
                            (getResources().getStringArray(R.array.profile_number_type_entries)));
                    // Backed by mFields, the same list object behind mAdapter, so anything
                    // changeSpinnerList inserts through this adapter also changes the data that
                    // mSpinner shows.
                    ArrayAdapter adap = new ArrayAdapter(getActivity(),
                            android.R.layout.simple_spinner_item, mFields);
                    adap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mAddSpinner.setAdapter(adap);

                    mEtValueNew.requestFocus();
                    // Appended at matching indexes so that the save loop pairs this box with this
                    // spinner.
                    mListEtNew.add(mEtValueNew);
                    mListSpinnerNew.add(mAddSpinner);

                    addEdittextListener(mEtValueNew);
                    addCloseBtnListener(iv, views, mEtValueNew, mAddSpinner);
                    setSpinnerClickListener(mAddSpinner);
                    mLlContainer.addView(views);
                }
            });

            // The primary close icon starts hidden; only the handler below uses it.
            mIvClose.setVisibility(View.INVISIBLE);
            mIvClose.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {

                    // With a single box it is only cleared and the add button hidden; otherwise
                    // the whole primary area is hidden and the count drops.
                    if (mCountEt == 1){
                        mEtValue.setText("");
                        isGone();
                    } else {
                        mCountEt--;
                        mEtValue.setText("");
                        mIvClose.setVisibility(View.INVISIBLE);
                        mRlArea.setVisibility(View.GONE);
                    }
                }
            });
            setSpinnerClickListener(mSpinner);
        }
        // Leaves the page without reading any box.
        mLlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "didn't save the field");
                BackToProfile();
            }
        });

        return view;
    }

    /**
     * Every box gets the same rule as the note page: when both the text and mValue are empty, the
     * add button hides and save turns off; any other change shows add and turns save on.
     */
    final void addEdittextListener(final EditText et){
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (et.getText().toString().equals("") &&
                        et.getText().toString().equals(mValue)){
                    isGone();
                    SaveDeactivated();
                    Log.d(TAG, "add new edittext, close and add must hide");
                } else {
                    isShow();
                    SaveActivated();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Android also calls onItemSelected after programmatic setSelection calls and for the initial
     * selection, so this runs while loaded rows are set up, not only on taps, and each run turns
     * save on.
     */
    final void setSpinnerClickListener(final Spinner spinner){
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
                SaveActivated();
                // Only an item whose text equals the custom label resource opens the dialog; any
                // other selection just marks the spinner as active.
                if (adapterView.getSelectedItem().toString().equals(getString(R.string.bubble_label_custom))){
                    Log.d(TAG, "create dialog");
                    Bundle arg = new Bundle();
                    // Dialog id 21 has to match the id that ProfileAddDialog registers its action
                    // listener under, or the yes and no buttons would not reach it.
                    arg.putInt("dialog", 21);
                    AlbusDialog.showDialog(21, new ProfileAddDialog(ProfileAddListFragment.this, spinner)
                            , getActivity(), arg, getActivity().getSupportFragmentManager());
                } else {
                    mIsSpinnerActive = true;
                    Log.d(TAG, "--------mIsSpinnerActive=" + mIsSpinnerActive);
                }
            }

            @Override
            public void onNothingSelected(AdapterView adapterView) {

            }
        });
    }

    /**
     * Removes one added row: its views leave the container and its EditText and Spinner leave both
     * parallel lists, looked up by identity.
     */
    final void addCloseBtnListener(final ImageView iv, final View views,
                                   final EditText et, final Spinner spinner){
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaveActivated();
                // With only one box counted, nothing is removed; the most recently added box is
                // cleared instead.
                if (mCountEt == 1){
                    mEtValueNew.setText("");
                    isGone();
                } else {
                    int pos = mListEtNew.indexOf(et);
                    int spinnerPos = mListSpinnerNew.indexOf(spinner);

                    mListEtNew.remove(pos);
                    mListSpinnerNew.remove(spinnerPos);

                    // The row's parent is the LinearLayout it was added to, mLlContainer.
                    LinearLayout parent = (LinearLayout) views.getParent();
                    parent.removeView(views);

                    mCountEt--;
                    isShow();
                }
            }
        });
    }

    /**
     * Identity 7 navigates up to ProfileGroupActivity, and CLEAR_TOP with SINGLE_TOP reuses an
     * instance already on the back stack instead of stacking a new one. Identity 5 delegates to
     * the activity, and any other value does nothing. The host must be a
     * CustomActionBarPageActivity or the cast throws ClassCastException.
     */
    public void BackToProfile() {
        int identity = ((CustomActionBarPageActivity) getActivity()).getIdentity();
        if (identity == 7){
            mIntent = new Intent(getActivity(), ProfileGroupActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            NavUtils.navigateUpTo(getActivity(), mIntent);
        } else if (identity == 5){
            ((CustomActionBarPageActivity) getActivity()).backToProfile();
        }
    }

    final void isShow(){
        mBtnAdd.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding the add button always turns save off as well.
     */
    public void isGone(){
        mBtnAdd.setVisibility(View.GONE);
        SaveDeactivated();
    }

    /**
     * Appends the new type at the end and then the custom label after it, so the custom choice
     * stays last. Example: 6 items puts the type at 6 and the label at 7.
     */
    final void changeSpinnerList(Spinner spinner, String changes){
        ArrayAdapter adapter = (ArrayAdapter) spinner.getAdapter();
        int pos = spinner.getCount();

        String custom = getActivity().getResources().getString(R.string.profile_add_other_fields);

        adapter.insert(changes, pos);
        adapter.insert(custom, pos + 1);
    }

    /**
     * Swaps the text selected in mAddSpinner for selectedItem at index 4 of mAdapter; it requires
     * that a row has been added, since mAddSpinner is null before that. remove drops only the
     * first equal entry.
     */
    public void updateAddSpinner(String selectedItem){
        mAdapter.remove(mAddSpinner.getSelectedItem().toString());
        mAdapter.insert(selectedItem, 4);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the primary spinner's selected text with selectedItem at the next slot from
     * mSumSpinner. The index must not exceed the list size, or ArrayList.add throws
     * IndexOutOfBoundsException.
     */
    public void updateSpinner(String selectedItem){
        mSumSpinner++;
        mAdapter.remove(mSpinner.getSelectedItem().toString());
        mAdapter.insert(selectedItem, mSumSpinner);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Each call installs a fresh save handler, replacing the previous one, and gives the button
     * its enabled look.
     */
    public void SaveActivated(){

        mLlSave.setBackgroundResource(R.drawable.button_bg);
        mLlSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For email, each value becomes a JSON string with "email" and "type" keys: first
                // the primary box, then each added row in list order.
                if (mPosition == 4){
                    final String email = mEtValue.getText().toString();
                    final String type = mSpinner.getSelectedItem().toString();
                    final List emails = new ArrayList();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("email", email);
                        json.put("type", type);
                        emails.add(json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Reads the box and spinner at the same index, which relies on the two lists
                    // being kept in step.
                    for (int i=0; i<mListEtNew.size(); i++){
                        EditText et = (EditText) mListEtNew.get(i);
                        Spinner spinner = (Spinner) mListSpinnerNew.get(i);
                        JSONObject json2 = new JSONObject();
                        try {
                            json2.put("email", et.getText().toString());
                            json2.put("type", spinner.getSelectedItem().toString());
                            emails.add(json2.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    ((CustomActionBarPageActivity) getActivity()).backToProfile();
                }
            }
        });
        mIvSave.setBackgroundResource(R.drawable.ic_save_enabled);
        mTvSave.setTextColor(getResources().getColor(R.color.text_color_title));
    }

    /**
     * Clearing the click listener makes taps on save do nothing; only the background and text
     * color change, while the icon keeps the same drawable.
     */
    public void SaveDeactivated(){
        mLlSave.setBackgroundResource(2131099862);
        mLlSave.setOnClickListener(null);
        mIvSave.setBackgroundResource(R.drawable.ic_save_enabled);
        mTvSave.setTextColor(getResources().getColor(R.color.text_color_title_disabled));
    }

    /**
     * Static nested class holding an explicit fragment reference and the spinner that opened the
     * dialog, so the yes action edits that spinner and no other.
     */
    static class ProfileAddDialog implements AlbusDialogInterface{

        Spinner mSpinner;
        private final ProfileAddListFragment profileFragment;

        public ProfileAddDialog(ProfileAddListFragment profileFragment, Spinner spinner){
            this.profileFragment = profileFragment;
            this.mSpinner = spinner;
        }

        @Override
        public void onShowDialog(final int id, DialogFragment fragment, View contentView, Bundle arg) {

        }

        /**
         * The yes action appends the typed text, even an empty one, to the triggering spinner
         * through changeSpinnerList and closes the dialog; the no action only closes it.
         */
        @Override
        public void onCreateDialog(int id, final DialogFragment fragment, View contentView, Bundle arg, final Context context) {

            final EditText typeField = (EditText) contentView.findViewById(R.id.name);
            // Registered under 21, the same id used in setSpinnerClickListener when the dialog is
            // shown.
            AlbusDialog.setOnActionClickListener(21, new OnActionClickListener() {
                @Override
                public void onActionNoListener() {
                    fragment.dismiss();
                }

                @Override
                public void onActionYesListener() {
                    String type = typeField.getText().toString();
                    Log.d(TAG, "selected=" + mSpinner.getSelectedItem().toString());
                    Log.d(TAG, "type=" + type + " spinner count=" + mSpinner.getCount());

                    profileFragment.changeSpinnerList(mSpinner, type);
                    fragment.dismiss();
                }
            });
        }

        @Override
        public void onCancelDialog(int id, DialogInterface dialog, Context context) {

        }

        @Override
        public void onDismissDialog(int id, DialogFragment fragment, View contentView, Bundle arg) {

        }
    }
}
