// Stand-in for the maker's SDK (com.raldator.zh.bafenyilib): BFYBaseFragment, the base fragment
// that inflates its layout and binds ButterKnife views once the view exists.
package com.raldator.zh.bafenyilib.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

public abstract class BFYBaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getBaseLayoutId(), container, false);
    }

    /** Runs here, not in onCreateView, so subclasses can look views up through the activity. */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        initBaseView(savedInstanceState);
    }

    protected abstract int getBaseLayoutId();

    protected abstract void initBaseView(Bundle savedInstanceState);
}
