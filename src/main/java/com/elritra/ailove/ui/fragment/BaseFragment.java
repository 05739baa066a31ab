package com.elritra.ailove.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment that inflates getLayoutId(). newInstance gives one with an empty arguments Bundle.
 */
public abstract class BaseFragment extends Fragment {

    public static <T extends BaseFragment> T newInstance(Class<T> cls) {
        try {
            T fragment = cls.newInstance();
            fragment.setArguments(new Bundle());
            return fragment;
        } catch (Exception e) {
            throw new IllegalArgumentException(cls.getName(), e);
        }
    }

    protected abstract int getLayoutId();

    /** The "more" button of a title bar in the fragment's layout. */
    protected abstract void titleMoreClick(View v);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }
}
