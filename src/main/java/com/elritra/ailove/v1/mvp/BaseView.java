package com.elritra.ailove.v1.mvp;

import android.content.Context;

/**
 * The view side of a screen: presenters reach their screen only through this and its contract.
 */
public interface BaseView {

    Context getContext();
}
