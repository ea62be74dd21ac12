package com.bradera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.provider.ContactsContract;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The part of Android's system that Robolectric leaves out: it creates the app's service and hands its binder to
 * the app's bindService calls, as the system does for a bind with BIND_AUTO_CREATE; the device's contacts provider is
 * DeviceContacts, and its shared storage is mounted.
 */
public final class Host {
    private static java.nio.file.Path storage;

    private Host() {}

    /** Creates the service class {@code name} and serves what its onBind gives for {@code bindAction}. */
    public static Service serve(String name, String bindAction) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // one shared storage for the app's process (StorageDir keeps the first it sees), where Robolectric makes one a test
        if (storage == null) storage = Environment.getExternalStorageDirectory().toPath();
        ShadowEnvironment.setExternalStorageDirectory(storage);
        Class<? extends Service> c = Class.forName(name).asSubclass(Service.class);
        Service service = Robolectric.buildService(c, new Intent(bindAction).setClassName(app, name)).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, name),
                service.onBind(new Intent(bindAction).setClassName(app, name)));
        return service;
    }

    /** Starts the app as a user does: CatfishService served, then the manifest's launcher activity. */
    public static android.app.Activity start() throws Exception {
        serve("com.bradera.service.CatfishService", "com.bradera.service.UISERVICE");
        return Start.launch();
    }

    /** How many receivers the app holds registered for this action. */
    public static long receivers(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction(action)).count();
    }
}
