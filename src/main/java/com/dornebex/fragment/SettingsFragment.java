package com.dornebex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornebex.activity.MenuActivity;
import com.dornebex.activity.SettingsMenuActivity;
import com.dornebex.util.AlbusModelObject;
import com.bradera.util.Log;
import com.dornebex.R;

/**
 * The settings list shown by SettingsActivity. Each row opens its page: most in
 * SettingsMenuActivity by "page" number, data storage in this activity's own frame, about in
 * MenuActivity.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = SettingsFragment.class.getSimpleName();

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_settings, container, false);
        int[] rows = {R.id.setting_account, R.id.setting_notification, R.id.setting_chat_group,
                R.id.setting_data_storage, R.id.setting_blacklist, R.id.setting_backup,
                R.id.setting_language, R.id.setting_call, R.id.setting_update, R.id.setting_about};
        for (int id : rows) {
            layout.findViewById(id).setOnClickListener(this);
        }
        return layout;
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick:" + v.getId());
        switch (v.getId()) {
            case R.id.setting_account:
                openPage(AlbusModelObject.PAGE_ACCOUNT_SETTING);
                break;
            case R.id.setting_notification:
                openPage(AlbusModelObject.PAGE_SETTING_NOTIF);
                break;
            case R.id.setting_chat_group:
                openPage(AlbusModelObject.PAGE_CHATGROUP);
                break;
            case R.id.setting_blacklist:
                openPage(AlbusModelObject.PAGE_BLACKLIST);
                break;
            case R.id.setting_backup:
                openPage(AlbusModelObject.PAGE_SETTING_SUPER_BACKUP);
                break;
            case R.id.setting_language:
                openPage(AlbusModelObject.PAGE_SETTING_LANGUAGE);
                break;
            case R.id.setting_call:
                openPage(AlbusModelObject.PAGE_SETTING_CALL);
                break;
            case R.id.setting_update:
                // SettingsMenuActivity shows the update page for page 0
                openPage(0);
                break;
            case R.id.setting_data_storage:
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, SettingDataStorageFragment.newInstance(), SettingDataStorageFragment.TAG)
                        .addToBackStack(SettingDataStorageFragment.TAG)
                        .commit();
                break;
            case R.id.setting_about:
                Intent about = new Intent(getActivity(), MenuActivity.class);
                about.putExtra("page", AlbusModelObject.PAGE_SETTING_ABOUT);
                startActivity(about);
                break;
            default:
                break;
        }
    }

    private void openPage(int page) {
        Intent i = new Intent(getActivity(), SettingsMenuActivity.class);
        i.putExtra("page", page);
        startActivity(i);
    }
}
