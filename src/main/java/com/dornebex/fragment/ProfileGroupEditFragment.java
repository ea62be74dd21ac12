/*
 * Edits a group's name, notes and open or closed type inside an activity that returns the result
 * to its caller. setGroup rebuilds the group from the host activity's intent extras. onCreateView
 * then builds the views and loads the current values into them. Text watchers and the type switch
 * copy each edit into mNamesToSave, mNotesToSave and mbOpenGroupStatus. Each copy calls
 * checkButtonToActivate, which compares these fields with the original group to enable or disable
 * save. Save writes the edited values back into the same intent as RESULT_OK and finishes. Close
 * finishes without setting a result. The notes field shares a bottom bar that has an emoji panel.
 */
package com.dornebex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import com.dornebex.R;
import com.dornebex.activity.CustomActionBarPageActivity;
import com.dornebex.imagespan.TextFormatter;
import com.dornebex.util.AlbusUtils;
import com.dornebex.view.ChatsBottomBarView;
import com.dornebex.view.ChatsBottomBarView.onEmojiPanelComponentListener;
import com.dornebex.view.ChatsBottomBarView.onPanelEmojiAnimation;
import com.dornebex.view.CustomActionbarView;
import com.dornebex.view.CustomActionbarView.OnActionbarButtonClicked;
import com.bradera.base.Bradera;
import com.bradera.base.IBradera;
import com.bradera.model.Group;
import com.bradera.model.User;
import com.bradera.signal.Signal;
import com.bradera.util.Log;

public class ProfileGroupEditFragment extends Fragment implements IBradera
{
	
	static final String TAG = ProfileGroupEditFragment.class.getSimpleName();
	private CustomActionbarView mActionbar = null;
	private Bradera mBradera = null;
	private Group mGroup = null;
	ChatsBottomBarView mBottomBar = null;
	EditText mEtNotes = null;
	TextView mTvNotesCount = null;
	String mNotesToSave = "";
	EditText mEtName = null;
	TextView mTvNameCount = null;
	String mNamesToSave = "";

	boolean mbOpenGroupStatus = false;

	public static ProfileGroupEditFragment newInstance()
	{
		return new ProfileGroupEditFragment();
	}

	public static ProfileGroupEditFragment newInstance(Bundle args)
	{
		return new ProfileGroupEditFragment();
	}

	/**
	 * Missing string extras come back as null, and a missing type falls back to 0, which
	 * checkButtonToActivate treats as not open. Any use of mGroup requires this to have run first.
	 */
	private void setGroup()
	{
		String id = getActivity().getIntent().getStringExtra("id");
		String notes = getActivity().getIntent().getStringExtra("notes");
		String owner = getActivity().getIntent().getStringExtra("owner");
		String name = getActivity().getIntent().getStringExtra("name");
		int type = getActivity().getIntent().getIntExtra("type", 0);
		mGroup = new Group(id);
		User user = new User(owner);
		mGroup.setNotes(notes);
		mGroup.setOwner(user);
		mGroup.setName(name);
		mGroup.setType(type);
		Log.d(TAG,"setGroup:" + id + " " + notes + " " + owner + " " + type);
	}

	/**
	 * Empty edited text never counts as a change. Clearing the name to "" leaves the button off
	 * unless notes or type changed. Example: group name "A", field typed to "B" gives "B" not
	 * equal to "A", so the button is activated.
	 */
	public void checkButtonToActivate()
	{
		// group type 1 is an open group
		boolean isOpenType = mGroup.getType() == 1;
		if (((!mNamesToSave.equals("") && !mNamesToSave.equals(mGroup.getName())) || (!mNotesToSave.equals("") && !mNotesToSave.equals(mGroup.getNotes())) || (isOpenType != mbOpenGroupStatus)))
		{
			mActionbar.setOnActionBtnActivated();
		}
		else
			mActionbar.setOnActionBtnDeactivated();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mBradera = new Bradera(getActivity(), this);
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args)
	{
		Log.d(TAG,"onCreateView:" + TAG);
		// Must run before the views are set up, because the switch setup and the setText calls at
		// the end read mGroup.
		setGroup();
		View contentView = inflater.inflate(R.layout.fragment_companyinfo_edit, container, false);
		mEtNotes = (EditText) contentView.findViewById(R.id.et_companyinfo_edit_notes);
		mEtNotes.setSelectAllOnFocus(true);
		mTvNotesCount = (TextView) contentView.findViewById(R.id.et_companyinfo_notes_count);
		// These starting counts are placeholders. The setText calls at the end fire the watchers,
		// which rewrite them with the real lengths.
		mTvNotesCount.setText("0/500");
		mEtName = (EditText) contentView.findViewById(R.id.et_companyinfo_edit_name);
		mTvNameCount = (TextView) contentView.findViewById(R.id.et_profile_name);
		mTvNameCount.setText("0/24");
		// The filter caps notes at 500 characters, so the watcher's limit branch is reached only
		// at exactly 500.
		mEtNotes.setFilters(new InputFilter[]
		{
			new InputFilter.LengthFilter(500)
		});
		mEtName.setFilters(new InputFilter[]
		{
			new InputFilter.LengthFilter(24)
		});
		mActionbar = (CustomActionbarView) contentView.findViewById(R.id.collage_actionbar);

		mActionbar.setButtonSave();
		mActionbar.setOnActionbarButtonClickListener(new OnActionbarButtonClicked()
		{
			@Override
			public void onBtnActionActiveClicked()
			{
				Log.d(TAG, " Change to commit" + mNamesToSave + " " + mNotesToSave + " "
						+ mbOpenGroupStatus);
				// Reuses the activity's incoming intent, so the result still carries the id, owner
				// and type extras. notes and name are overwritten, and the new open_group flag is
				// added. A cleared name is sent as "" when another field changed.
				Intent data = getActivity().getIntent();
				data.putExtra("notes", mNotesToSave);
				data.putExtra("name", mNamesToSave);
				data.putExtra("open_group", mbOpenGroupStatus);
				getActivity().setResult(Activity.RESULT_OK, data);
				getActivity().finish();
			}

			@Override
			public void onBtnCloseClicked()
			{
				// No setResult call here, so the caller gets whatever result was set earlier, by
				// default RESULT_CANCELED.
				getActivity().finish();
			}
		});

		mBottomBar = (ChatsBottomBarView) contentView.findViewById(R.id.chat_edit_edit_comment);
		ChatsBottomBarView.currentPanelAndKeyboard = 0;
		mBottomBar.changeEmojiIconBasedOnPrev();
		// The bottom bar is tied to the notes field. The keyboard button below likewise reopens
		// the keyboard on mEtNotes.
		mBottomBar.setEditProfileStatus(true, mEtNotes);
		mBottomBar.setOnEmojiPanelAnimation(new onPanelEmojiAnimation()
		{

			@Override
			public void onPanelUpFinished(View editText)
			{

			}

			@Override
			public void onPanelUp(View editText)
			{
				((CustomActionBarPageActivity) getActivity()).dismissKeyboard(editText);
			}

			@Override
			public void onPanelDownFinished()
			{

			}

			@Override
			public void onPanelDown()
			{

			}
		});

		mBottomBar.setOnEmojiPanelComponentListener(new onEmojiPanelComponentListener()
		{

			@Override
			public void onBtnSendPressed(String content)
			{

			}

			@Override
			public void onBtnKeyboardPressed(View v)
			{
				((CustomActionBarPageActivity) getActivity()).showKeyboard(mEtNotes);
			}

			@Override
			public void onBtnStickerActive(ImageButton btnSticker, boolean bIsActive)
			{

			}

			@Override
			public void onEditTextFocusChanged(boolean hasFocus)
			{

			}
		});
		mBottomBar.setFragmentManager(getChildFragmentManager());

		mEtName.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// The count shows the raw length, but the saved value has HTML tags stripped and
				// is trimmed, so the two can differ. The toast appears only while the field has
				// focus and the length is exactly 24. The length filter blocks a 25th character.
				int currentLength = mEtName.getText().length();
				mTvNameCount.setText(currentLength + "/" + 24);
				if (mEtName.isFocused() && currentLength == 24)
				{
					String content = AlbusUtils.removeUnecessaryHtmlTag(mEtName.getText().toString()).trim();
					mNamesToSave = content;
					checkButtonToActivate();
					String check_count = getString(R.string.name_character_limit).replace("[count]", 24 + "");
					AlbusUtils.setToastView(getActivity(), check_count);
				}
				else
				{
					String content = AlbusUtils.removeUnecessaryHtmlTag(mEtName.getText().toString()).trim();
					mNamesToSave = content;
					checkButtonToActivate();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			
			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}

		});

		mEtName.setOnFocusChangeListener(new OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Focusing the name hides the emoji button, and focusing the notes shows it, so
				// the emoji panel serves only the notes.
				if (hasFocus)
				{
					mBottomBar.setEmojiButton(false);
				}
			}
		});

		mEtNotes.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				int currentLength = mEtNotes.getText().length();
				mTvNotesCount.setText(currentLength + "/" + 500);
				if (mEtNotes.isFocused() && currentLength >= 500)
				{
					String content = AlbusUtils.removeUnecessaryHtmlTag(mEtNotes.getText().toString()).trim();
					mNotesToSave = content;
					checkButtonToActivate();
					String check_count = getString(R.string.character_limit).replace("[count]", 500 + "");
					AlbusUtils.setToastView(getActivity(), check_count);
				}
				else
				{
					String content = AlbusUtils.removeUnecessaryHtmlTag(mEtNotes.getText().toString()).trim();
					mNotesToSave = content;
					checkButtonToActivate();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Runs after every notes edit, so formatting is reapplied to the whole Editable as
				// the user types.
				TextFormatter.tryApplyFormatOnTheFly(s, TextFormatter.tryAddAllFormat(s, 287), 287);
				
			}

		});

		mEtNotes.setOnFocusChangeListener(new OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					mBottomBar.setEmojiButton(true);
				}

			}
		});

		Switch mSwType = (Switch) contentView.findViewById(R.id.sw_is_open_group);
		// the switch is checked for a closed group
		OnCheckedChangeListener onTypeChange = new OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				mbOpenGroupStatus = !isChecked;
				Log.d(TAG, "mbIsOpenGroup:" + mbOpenGroupStatus);
				checkButtonToActivate();
			}
		};
		mSwType.setOnCheckedChangeListener(onTypeChange);
		// setChecked notifies the listener only when the state actually changes. The explicit
		// assignment keeps mbOpenGroupStatus correct even when the layout's default already
		// matches.
		if (mGroup.getType() == 1)
	    {
			mSwType.setChecked(false);
			mbOpenGroupStatus = true;
	    }
		else
		{
			mSwType.setChecked(true);
			mbOpenGroupStatus = false;
		}

		// Fires the watchers, so the saved fields start from the cleaned originals. Example: name
		// "  A" is trimmed to "A", which differs from "  A" and activates save at once.
		mEtName.setText(mGroup.getName());
		mEtNotes.setText(mGroup.getNotes());
		return contentView;
	}

	@Override
	public boolean onSignalEvent(Signal signal)
	{
		return false;
	}

	@Override
	public void onRegisterProgress()
	{
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mBradera.destroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Starts the Bradera session on every resume. It is finished in onStop and released in
		// onDestroy.
		mBradera.start();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		mBradera.finish();
	}

	@Override
	public void onBraderaStopped()
	{
	}

	@Override
	public void onBraderaStarted()
	{
	}
}
