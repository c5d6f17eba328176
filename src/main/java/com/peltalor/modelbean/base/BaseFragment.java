/*
 * Base fragment that tracks whether it is visible through pager hints, hide and show changes and
 * its lifecycle, and reports each resume and pause to the host activity's ActivityBinder under the
 * fragment's simple class name. The protected visible flag is set true on resume and false on
 * pause, stop and destroy, so subclasses can check it before doing on-screen work.
 */
package com.peltalor.modelbean.base;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.peltalor.modelbean.util.ActivityBinder;

public class BaseFragment extends Fragment {

    protected boolean visible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visible = isVisibleToUser;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        visible = !hidden;
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;

        ActivityBinder.of(getActivity()).onFragmentResumed(getActivity(), this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        visible = false;

        ActivityBinder.of(getActivity()).onFragmentPaused(getActivity(), this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        visible = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        visible = false;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }
}
