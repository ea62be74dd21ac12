package com.dornebex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.dornebex.R;
import com.dornebex.activity.CreateGroupActivity;
import com.dornebex.activity.SendsToActivity;
import com.dornebex.crop.Crop;
import com.dornebex.dialog.AlbusDialog;
import com.dornebex.dialog.DialogUI;
import com.dornebex.themes.base.IBaseThemeFragment;
import com.dornebex.util.AlbusModelObject;
import com.dornebex.util.AlbusUtils;
import com.bradera.util.Log;

/**
 * The first step of a new group: its name, its photo and whether it is open. "Next" goes on to
 * choosing the members (SendsToActivity page 12, SelectFriendsFragment), which creates the group;
 * when that succeeds this screen closes too.
 */
public class CreateGroupFragment extends Fragment implements IBaseThemeFragment {
    private static final String TAG = "CreateGroupFragment";
    private static final int REQUEST_SELECT_MEMBERS = 12;

    private EditText mEtName;
    private ImageView mIvPhoto;
    private CompoundButton mSwOpen;
    private Uri mPhotoUri = null;

    public static CreateGroupFragment newInstance() {
        return new CreateGroupFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_create_group, container, false);
        mEtName = (EditText) v.findViewById(R.id.et_create_group_name);
        mIvPhoto = (ImageView) v.findViewById(R.id.iv_create_group_photo);
        mSwOpen = (CompoundButton) v.findViewById(R.id.sw_create_group_open);
        Button next = (Button) v.findViewById(R.id.btn_create_group_next);
        mIvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choosePhoto();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMembers();
            }
        });
        return v;
    }

    /**
     * From a file or the camera (dialog 32); the host crops the picture and hands the result to
     * handleCropResult.
     */
    final void choosePhoto() {
        Bundle bundle = new Bundle();
        bundle.putInt("dialog", 32);
        AlbusDialog.showDialog(32, new DialogUI().getDialogInterface(), getActivity(), bundle, getFragmentManager());
    }

    final void selectMembers() {
        if (!isAnyGroupName()) {
            AlbusUtils.setToastView(getActivity(), getString(R.string.df_hint_group_name));
            return;
        }
        CreateGroupActivity activity = (CreateGroupActivity) getActivity();
        Intent intent = new Intent(activity, SendsToActivity.class);
        intent.putExtra("page", AlbusModelObject.PAGE_CREATE_GROUP);
        intent.putExtra("identity", 12);
        intent.putExtra("name", mEtName.getText().toString().trim());
        intent.putExtra("image", mPhotoUri != null ? mPhotoUri.getPath() : "");
        intent.putExtra("open_group", mSwOpen.isChecked());
        intent.putExtra("category_id", activity.getCategoryId());
        startActivityForResult(intent, REQUEST_SELECT_MEMBERS);
    }

    /**
     * Whether a name was typed; without one the screen may not be left by back.
     */
    public boolean isAnyGroupName() {
        return mEtName != null && mEtName.getText().toString().trim().length() > 0;
    }

    public void handleCropResult(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            mPhotoUri = Crop.getOutput(result);
            mIvPhoto.setImageDrawable(null);
            mIvPhoto.setImageURI(mPhotoUri);
        } else if (resultCode == 404) {
            AlbusUtils.setToastView(getActivity(), Crop.getError(result).getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
        if (requestCode == REQUEST_SELECT_MEMBERS && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void applyTheme() {
    }
}
