/*
 * Base class for the app's fragments. It keeps the host Context in mContext from onAttach until
 * onDetach, gives each subclass a TAG from its runtime class name, and offers a guarded way to
 * show NothingWindow.
 */
package com.fenvilia.wisdomstation.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.fenvilia.wisdomstation.view.NothingWindow;

public abstract class BaseFragment extends Fragment {
    /**
     * getClass() returns the runtime subclass, so TAG names the concrete fragment rather than
     * BaseFragment.
     */
    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Valid only between onAttach and onDetach, so anything using it later must expect null.
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that code running after detach sees null instead of the old host Context.
        mContext = null;
    }

    /** 弹出“功能暂未开放”的窗口，layoutResId 是当前页面的布局。 */
    public void showNothingWindow(int layoutResId) {
        // getActivity() returns null while the fragment is detached, and then no window is shown.
        if (getActivity() != null) {
            NothingWindow.show(getActivity());
        }
    }
}
