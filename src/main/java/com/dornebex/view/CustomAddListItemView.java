/*
 * A scrolling form for entering a list of values (phone numbers, emails, addresses or web links),
 * each row with a text field and a label spinner. The first row comes from the inflated layout;
 * the add button and setItemValue inflate extra rows, kept in two parallel lists and counted in
 * mCountEt. Text, close and spinner callbacks toggle the add button and close icon and report
 * through OnPrepareItemValue, which must be set before user interaction because several callbacks
 * call it without a null check. The context must be a CustomActionBarPageActivity, since adding
 * rows and opening the label dialog cast it. Picking the custom label opens a dialog whose text
 * replaces that entry in the row's spinner.
 */
package com.dornebex.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dornebex.activity.CustomActionBarPageActivity;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.AlbusDialogInterface;
import com.bradera.util.Log;
import com.bradera.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.dornebex.R;

public class CustomAddListItemView extends ScrollView {
	private static final String TAG = "CustomAddListItemView";
	Context mContext = null;
	LinearLayout mLlAddItemContainer = null;
	RelativeLayout mRlItemContainer = null;
	private ScrollView mSvRoot = null;
	private TextView mTvTitle = null;
	private TextView mTvHint = null;

	EditText mEtItemValue = null;
	private Spinner mSpinner = null;
	ImageView mIvClose = null;
	Button mBtnAddItem = null;
	OnPrepareItemValue prepareItemValue = null;
	/**
	 * Number of rows in play, starting at 1 for the fixed first row; each added row increments it
	 * and each removal decrements it.
	 */
	int mCountEt = 1;
	/**
	 * Fields and spinners of added rows only, kept in step so the same index in both lists refers
	 * to one row.
	 */
	List mListEtNew = new ArrayList();
	List mListSpinnerNew = new ArrayList();
	/**
	 * At most one of these is expected to be set by a setListFor call; AddField checks them in
	 * order to choose the hint for new rows.
	 */
	boolean mIsPhone = false;
	boolean mIsEmail = false;
	boolean mIsAddress = false;
	boolean mIsWeb = false;

	public CustomAddListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates into this view, so the returned root is this ScrollView and all lookups below
		// search its children.
		mSvRoot = (ScrollView) mInflater.inflate(
				R.layout.custom_add_list_item_view, this);
		// KitKat and later follow the locale direction; JellyBean MR1 forces left-to-right; older
		// platforms have no layout direction API.
		if (Utils.hasKitKat())
			mSvRoot.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
		else if (Utils.hasJellyBeanMR1())
			mSvRoot.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		mTvTitle = (TextView) mSvRoot
				.findViewById(R.id.caliv_text_title);
		mRlItemContainer = (RelativeLayout) mSvRoot
				.findViewById(R.id.caliv_rl_item_container);
		mEtItemValue = (EditText) mSvRoot
				.findViewById(R.id.caliv_et_item_value);
		mSpinner = (Spinner) mSvRoot.findViewById(R.id.caliv_spinner);
		mIvClose = (ImageView) mSvRoot.findViewById(R.id.caliv_iv_close);
		mLlAddItemContainer = (LinearLayout) mSvRoot
				.findViewById(R.id.caliv_ll_add_container);
		mBtnAddItem = (Button) mSvRoot
				.findViewById(R.id.caliv_btn_add_field);
		mTvHint = (TextView) mSvRoot.findViewById(R.id.caliv_tv_hint);

		String[] bubbleColors = getResources().getStringArray(
				R.array.label_array_contacts);
		// Wrapped in a new ArrayList because changeSpinnerList removes and adds adapter items,
		// which a fixed-size Arrays.asList list would reject with UnsupportedOperationException.
		List bubbleColorList = new ArrayList(Arrays.asList(bubbleColors));
		ArrayAdapter adapterTypes = new ArrayAdapter<>(context,
				android.R.layout.simple_spinner_item, bubbleColorList);
		adapterTypes
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(adapterTypes);
		mTvHint.setVisibility(View.VISIBLE);

		mEtItemValue.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		// isShow makes both the add button and close icon visible; the close icon is then hidden
		// again below, so only the add button shows at first.
		isShow();
		addEdittextListener(mEtItemValue);
		mBtnAddItem.setOnClickListener(new AddField());

		mIvClose.setVisibility(View.INVISIBLE);
		mIvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With only the fixed row, closing clears its text and hides the controls;
				// otherwise the fixed row itself is hidden and the count drops, leaving the added
				// rows.
				if (mCountEt == 1) {
					mEtItemValue.setText("");
					isGone();
				} else {
					mCountEt--;
					mEtItemValue.setText("");
					mIvClose.setVisibility(View.INVISIBLE);
					mRlItemContainer.setVisibility(View.GONE);
				}
			}
		});
		setSpinnerClickListener(mSpinner);
	}

	public CustomAddListItemView(Context context) {
		super(context);
	}

	/**
	 * Fills the first row from index 0 and inflates one new row for each later index; itemType
	 * must have at least as many entries as itemValue. Types not in the label array are inserted
	 * through changeSpinnerList.
	 */
	public void setItemValue(String[] itemValue, String[] itemType) {
		String[] bubbleColors = mContext.getResources().getStringArray(
				R.array.label_array_contacts);
		// Read only, used just for indexOf, so the fixed-size list is enough here.
		List bubbleColorList = Arrays.asList(bubbleColors);
		int index;
		Log.d(TAG, "setitemvalue");
		for (int i = 0; i < itemValue.length; i++) {
			index = bubbleColorList.indexOf(itemType[i]);
			if (i == 0) {
				mEtItemValue.setText(itemValue[i]);
				// Selecting the last entry first makes changeSpinnerList remove that last entry;
				// with labels A, B, Custom and unknown type X the list becomes A, B, X, Custom and
				// X sits at count - 2.
				mSpinner.setSelection(mSpinner.getCount() - 1);
				if (index == -1) {
					changeSpinnerList(mSpinner, itemType[i]);
					mSpinner.setSelection(mSpinner.getCount() - 2);
				} else {
					mSpinner.setSelection(index);
				}
			} else {
				mCountEt++;
				CustomActionBarPageActivity act = ((CustomActionBarPageActivity) mContext);
				View view = act.getLayoutInflater().inflate(
								R.layout.custom_list_add_item_inflater, null);
				if (Utils.hasKitKat())
					view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
				else if (Utils.hasJellyBeanMR1())
					view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
				final ImageView btnClose = (ImageView) view
						.findViewById(R.id.claiv_iv_close);
				final EditText etNew = (EditText) view
						.findViewById(R.id.claiv_et_item_value);
				final Spinner spinner = (Spinner) view
						.findViewById(R.id.claiv_spinner);
				String[] bubbleColors1 = getResources().getStringArray(
						R.array.label_array_contacts);
				List bubbleColorList1 = new ArrayList(
						Arrays.asList(bubbleColors1));
				ArrayAdapter adapterTypes = new ArrayAdapter<>(mContext,
						android.R.layout.simple_spinner_item, bubbleColorList1);
				adapterTypes
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(adapterTypes);
				// Same trick as the first row: the last entry is selected so an unknown type
				// replaces it and ends up at index count - 2.
				spinner.setSelection(spinner.getCount() - 1);
				if (index == -1) {
					changeSpinnerList(spinner, itemType[i]);
					index = spinner.getCount() - 2;
				}
				spinner.setSelection(index);
				etNew.setText(itemValue[i]);
				btnClose.setVisibility(View.VISIBLE);
				// Registering in both lists lets the close listener find and remove this row's
				// field and spinner later.
				mListEtNew.add(etNew);
				mListSpinnerNew.add(spinner);
				addEdittextListener(etNew);
				addCloseBtnListener(btnClose, view, etNew, spinner);
				setSpinnerClickListener(spinner);
				mLlAddItemContainer.addView(view);
			}
		}
	}

	/**
	 * Shows the add button and the first row's close icon.
	 */
	void isShow() {
		mBtnAddItem.setVisibility(View.VISIBLE);
		mIvClose.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the add button, hides the close icon without giving up its space, and reports that
	 * saving is inactive.
	 */
	void isGone() {
		mBtnAddItem.setVisibility(View.GONE);
		mIvClose.setVisibility(View.INVISIBLE);
		prepareItemValue.onSaveUnactive();
	}

	/**
	 * Reads the fixed first row only; added rows come from getListOfEdittext.
	 */
	public String getFirstEmail() {
		return mEtItemValue.getText().toString();
	}

	public String getFirstType() {
		return mSpinner.getSelectedItem().toString();
	}

	/**
	 * Returns the internal list itself, so later adds and removals are visible to callers.
	 */
	public List getListOfEdittext() {
		return mListEtNew;
	}

	public List getListOfSpinner() {
		return mListSpinnerNew;
	}

	/**
	 * Adds one empty row: hides the add button until the new field gets text, builds the row with
	 * a fresh mutable label adapter, wires its listeners and appends it to the container.
	 */
	class AddField implements OnClickListener {

		@Override
		public void onClick(View v) {
			Log.d(TAG, "action add click");
			mCountEt++;
			mBtnAddItem.setVisibility(View.GONE);

			CustomActionBarPageActivity act = (CustomActionBarPageActivity) mContext;
			View view = act.getLayoutInflater().inflate(
							R.layout.custom_list_add_item_inflater, null);
			if (Utils.hasKitKat())
				view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
			else if (Utils.hasJellyBeanMR1())
				view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			final ImageView btnClose = (ImageView) view
					.findViewById(R.id.claiv_iv_close);
			btnClose.setVisibility(View.VISIBLE);
			final EditText etNew = (EditText) view
					.findViewById(R.id.claiv_et_item_value);
			Spinner spinner = (Spinner) view
					.findViewById(R.id.claiv_spinner);
			etNew.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			// The hint follows the first flag set by a setListFor call; with none set the row has
			// no hint.
			if (mIsPhone)
				etNew.setHint(R.string.hint_add_phone);
			else if (mIsEmail)
				etNew.setHint(R.string.hint_add_email);
			else if (mIsAddress)
				etNew.setHint(R.string.hint_add_address);
			else if (mIsWeb)
				etNew.setHint(R.string.hint_add_web);
			String[] bubbleColors = getResources().getStringArray(
					R.array.label_array_contacts);
			List bubbleColorList = new ArrayList(Arrays.asList(bubbleColors));
			ArrayAdapter adapterTypes = new ArrayAdapter<>(mContext,
					android.R.layout.simple_spinner_item, bubbleColorList);
			adapterTypes
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapterTypes);

			// Focus moves to the new field so the user can type at once.
			etNew.requestFocus();
			mListEtNew.add(etNew);
			mListSpinnerNew.add(spinner);
			addEdittextListener(etNew);
			addCloseBtnListener(btnClose, view, etNew, spinner);
			setSpinnerClickListener(spinner);
			mLlAddItemContainer.addView(view);
		}
	}

	/**
	 * Close handler for a single row; the row's own view, field and spinner are captured so the
	 * right entries are removed from the parallel lists.
	 */
	void addCloseBtnListener(final ImageView btnClose, final View view,
			final EditText etValue, final Spinner spinner) {
		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				prepareItemValue.onSaveActive();
				// Only when the fixed row is the last one left and still visible is it cleared
				// instead of removing this row.
				if (mCountEt == 1 && mRlItemContainer.getVisibility() == View.VISIBLE) {
					mEtItemValue.setText("");
					isGone();
				} else {
					int index = 0;
					// indexOf finds the captured field and spinner; removing by int index keeps
					// the lists in step.
					index = mListEtNew.indexOf(etValue);
					int index1 = 0;
					index1 = mListSpinnerNew.indexOf(spinner);
					mListEtNew.remove(index);
					mListSpinnerNew.remove(index1);
					((LinearLayout) view.getParent()).removeView(view);
					// After removal the add button and first close icon are shown again.
					mCountEt--;
					isShow();
				}
			}
		});
	}

	/**
	 * Any selection marks the form as changed; selecting the custom label also opens the naming
	 * dialog for this spinner.
	 */
	void setSpinnerClickListener(final Spinner spinner) {
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				prepareItemValue.onSaveActive();
				// Opens the dialog only when the label equals the custom label resource.
				if (parent.getSelectedItem().toString().equals(mContext.getResources().getString(
						R.string.bubble_label_custom))) {
					Log.d(TAG, "create dialog");
					Bundle bundle = new Bundle();
					bundle.putInt("dialog", 21);
					// The same id 21 is put in the bundle and passed to showDialog, and
					// ProfileAddDialog registers its action listener under 21, so these must stay
					// equal.
					AlbusDialog.showDialog(21, new ProfileAddDialog(spinner), mContext, bundle,
							((CustomActionBarPageActivity) mContext)
									.getSupportFragmentManager());
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
	}

	/**
	 * Dialog callbacks bound to one spinner; only onCreateDialog does work, wiring the yes and no
	 * actions.
	 */
	class ProfileAddDialog implements AlbusDialogInterface {
		Spinner mSpinner = null;

		public ProfileAddDialog(Spinner spinner) {
			super();
			this.mSpinner = spinner;
		}

		@Override
		public void onCreateDialog(int id, final DialogFragment fragment,
				View v, Bundle bundle, Context context) {
			final EditText etType = (EditText) v
					.findViewById(R.id.delaiiv_et_bubble_type);
			// Yes takes the typed text and puts it in place of the spinner's current selection; no
			// just dismisses.
			AlbusDialog.setOnActionClickListener(21, new AlbusDialog.OnActionClickListener() {
				@Override
				public void onActionNoListener() {
					fragment.dismiss();
				}

				@Override
				public void onActionYesListener() {
					String type = etType.getText().toString();
					Log.d(TAG, "selected=" + mSpinner.getSelectedItem().toString());
					Log.d(TAG, "type=" + type+" spinner count="+mSpinner.getCount());
					// At this point the selection is the custom label that opened the dialog, so
					// that entry is removed and appended again after the new type.
					changeSpinnerList(mSpinner, type);
					fragment.dismiss();
				}
			});
		}

		@Override
		public void onShowDialog(int id, final DialogFragment fragment,
				View v, Bundle bundle) {
		}

		public void onCancelDialog(int id, DialogInterface dialog, Context context) {
		}

		public void onDismissDialog(int id, final DialogFragment fragment,
				View v, Bundle bundle) {
		}

	}

	/**
	 * Non-empty text shows the add and close controls and reports save active; clearing the field
	 * hides them and reports save inactive.
	 */
	void addEdittextListener(final EditText et) {
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!et.getText().toString().equals("")) {
					isShow();
					if (prepareItemValue != null) {
						prepareItemValue.onSaveActive();
					}
				} else {
					isGone();
					if (prepareItemValue != null) {
						prepareItemValue.onSaveUnactive();
					}
					Log.d(TAG, "add new edittext, close and add must hide");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	// Replaces the selected entry with the given type and keeps the custom entry last.
	void changeSpinnerList(Spinner spinner, String type) {
		// The adapter must be backed by a mutable list, as every adapter built in this view is.
		ArrayAdapter adapter = (ArrayAdapter) spinner.getAdapter();
		String custom = mContext.getResources().getString(
				R.string.bubble_label_custom);
		String spinnerSelected = (String) spinner.getSelectedItem();
		// ArrayAdapter.remove drops the first entry equal to the selection, then the new type and
		// the custom label are appended in that order.
		adapter.remove(spinnerSelected);
		adapter.add(type);
		adapter.add(custom);
	}

	/**
	 * Switches the first row to phone entry: phone keypad, single line, phone hint and titles; the
	 * flag also sets hints for rows added later.
	 */
	public void setListForPhone(boolean isPhone) {
		this.mIsPhone = isPhone;
		mEtItemValue.setHint(R.string.hint_add_phone);
		// setRawInputType changes the keyboard without replacing the field's existing
		// transformation.
		mEtItemValue.setRawInputType(InputType.TYPE_CLASS_PHONE);
		mEtItemValue.setMaxLines(1);
		mTvHint.setText(R.string.bub_type_input_phone);
		mTvTitle.setText(R.string.add_new_number);
	}

	public void setListForEmail(boolean isEmail) {
		this.mIsEmail = isEmail;
		mEtItemValue.setHint(R.string.hint_add_email);
		mEtItemValue.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		mTvHint.setText(R.string.input_email_note);
		mTvTitle.setText(R.string.add_new_email);
	}

	public void setListForAddress(boolean isAddress) {
		this.mIsAddress = isAddress;
		mEtItemValue.setHint(R.string.hint_add_address);
		mTvHint.setText(R.string.bubble_type_input_address);
		mTvTitle.setText(R.string.hint_add_address);
	}

	public void setListForWeb(boolean isWeb) {
		this.mIsWeb = isWeb;
		mEtItemValue.setHint(R.string.hint_add_web);
		mTvHint.setText(R.string.web_input_note);
		mTvTitle.setText(R.string.hint_add_web);
		// Web rows use no label, so the first row's spinner is removed from layout.
		mSpinner.setVisibility(View.GONE);
	}

	/**
	 * Must be called before the user can close a row or pick a label, since those paths use the
	 * listener without a null check.
	 */
	public void setOnPrepareItemValue(
			OnPrepareItemValue pIV) {
		prepareItemValue = pIV;
	}

	/**
	 * Told when the form has something to save (onSaveActive) or nothing to save (onSaveUnactive).
	 */
	public interface OnPrepareItemValue {
		void onSaveActive();
		void onSaveUnactive();
	}
}
