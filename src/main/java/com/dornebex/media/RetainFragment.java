package com.dornebex.media;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Object를 보유하고 Fragment Destroy 시 onObjectDestroyed()를 호출하는 Fragment
 */
public class RetainFragment extends Fragment {
    private static final String TAG = RetainFragment.class.getSimpleName();

    private Object mObject;

    /**
     * RetainFragment가 Destroy될 때 onObjectDestroyed()를 호출한다.
     * 이 함수를 implements 해야 함.
     */
    public interface ObjectFinalizer {
        /**
         * RetainFragment가 Destroy될 때 onObjectDestroyed()를 호출한다.
         * Object가 가진 메모리 clean 등의 resource 회수 처리를 여기서 한다.
         */
        public void onObjectDestroyed();
    }

    /**
     * There is one instance per FragmentManager, found by TAG. The add is committed
     * asynchronously, so findFragmentByTag cannot see it until the transaction runs. Keep the
     * returned instance instead of calling this again at once.
     */
    public static RetainFragment findOrCreateRetainFragment(FragmentManager fm) {
        RetainFragment fragment = (RetainFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RetainFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        }
        return fragment;
    }

    public Object getObject() {
        return mObject;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Activity가 재생성되어도 인스턴스를 유지
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Because the instance is retained, this runs only when the fragment is really removed,
        // not on configuration changes.
        if (mObject != null && (mObject instanceof ObjectFinalizer)) {
            ((ObjectFinalizer)mObject).onObjectDestroyed();
        }
    }

    /**
     * A replaced object gets no onObjectDestroyed call. Only the object held at destroy time is
     * notified.
     */
    public void setObject(Object object) {
        mObject = object;
    }
}
