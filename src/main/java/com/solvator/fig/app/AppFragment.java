package com.solvator.fig.app;

import com.hjq.base.BaseFragment;

/**
 * Fragment of the template screens, attached to an AppActivity.
 */
public abstract class AppFragment<A extends AppActivity> extends BaseFragment<A> {
}
