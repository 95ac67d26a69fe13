// Stand-in for com.hjq.bar.OnTitleBarListener (TitleBar library, callbacks taking View).
package com.hjq.bar;

import android.view.View;

public interface OnTitleBarListener {

    default void onLeftClick(View view) {}

    default void onTitleClick(View view) {}

    default void onRightClick(View view) {}
}
