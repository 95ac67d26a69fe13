/*
 * A fragment hosted by MainActivity that so far only supplies its layout resource. Both init hooks
 * are left empty.
 */
package com.solvator.fig.ui.fragment;

import android.os.Bundle;

import com.solvator.fig.R;
import com.solvator.fig.base.BaseLazyFragment;
import com.solvator.fig.ui.MainActivity;

public class DifficultyFragment extends BaseLazyFragment<MainActivity> {
    /**
     * Use this factory instead of the constructor, so that getArguments() returns a non-null,
     * empty Bundle.
     */
    public static DifficultyFragment newInstance(){
        Bundle bundle = new Bundle();
        DifficultyFragment  fragment = new DifficultyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.difficulty_fragment;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }


}
