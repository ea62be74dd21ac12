package com.dornebex.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.bradera.BraderaTestRunner;
import com.bradera.Session;
import com.bradera.service.CatfishService;
import com.dornebex.R;
import com.dornebex.activity.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Settings, data page: "No media" over Wi-Fi stops the service downloading group photos by itself on Wi-Fi. */
@RunWith(BraderaTestRunner.class)
public class SettingDataStorageFragmentTest {

    @After
    public void tearDown() {
        Session.stop();
    }

    @Test
    public void noMediaOverWifiStopsAutoDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new Session("+628110000971").serve();
        CatfishService service = CatfishService.getServiceInstance();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        assertTrue(service.isAttachAutoDownload());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.setting_data_storage).performClick();
        ShadowLooper.idleMainLooper();
        settings.findViewById(R.id.wifi_connection).performClick();
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        options.performItemClick(null, 2, 2);

        assertFalse(service.isAttachAutoDownload());
    }
}
