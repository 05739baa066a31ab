/*
 * Adds a plain coloured View to the activity's decor view just before the popup drops down, and
 * removes it again in dismiss. The colour, an optional enter animation and an optional view below
 * which the layer starts must all be set before showing, because showDark reads them only at that
 * moment. Only the four-argument showAsDropDown is overridden, so showAtLocation shows the popup
 * with no layer behind it.
 */
package com.elritra.ailove.v1.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A PopupWindow that dims its activity while it shows: the whole screen, or with darkBelow(view)
 * only the part below that view.
 */
public class BackgroundDarkPopupWindow extends PopupWindow {

    private int darkStyle = -1;
    /**
     * Defaults to 0, which as an ARGB colour is fully transparent, so no dimming is visible until
     * a colour is set.
     */
    private int darkColor;
    /**
     * When set, the layer's top edge is placed at this view's bottom; resetDarkPosition clears it
     * so the next show covers the whole screen.
     */
    private View darkBelowView;
    /**
     * The layer currently attached to the decor view, or null when none is attached.
     */
    private View darkView;

    public BackgroundDarkPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    /**
     * Animation style of the dimming layer; -1 for none.
     */
    public void setDarkStyle(int darkStyle) {
        this.darkStyle = darkStyle;
    }

    public void setDarkColor(int darkColor) {
        this.darkColor = darkColor;
    }

    public void resetDarkPosition() {
        darkBelowView = null;
    }

    public void darkBelow(View view) {
        darkBelowView = view;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        showDark(anchor);
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    private void showDark(View anchor) {
        // The anchor's context must be an Activity, since the layer is added to that activity's
        // window; any other context fails with a ClassCastException here.
        ViewGroup decor = (ViewGroup) ((Activity) anchor.getContext()).getWindow().getDecorView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (darkBelowView != null) {
            int[] location = new int[2];
            darkBelowView.getLocationInWindow(location);
            // Window coordinates are used so the margin matches the decor view; for example, a
            // view at y=200 that is 48px tall puts the layer's top at 248.
            params.topMargin = location[1] + darkBelowView.getHeight();
        }
        darkView = new View(anchor.getContext());
        darkView.setBackgroundColor(darkColor);
        // The value -1 means no animation; any other value is loaded as an animation resource and
        // runs when the layer is added.
        if (darkStyle != -1) {
            darkView.setAnimation(AnimationUtils.loadAnimation(anchor.getContext(), darkStyle));
        }
        decor.addView(darkView, params);
    }

    @Override
    public void dismiss() {
        // The layer is removed before the popup itself closes, and clearing the field lets a
        // second dismiss skip the removal.
        if (darkView != null) {
            ((ViewGroup) darkView.getParent()).removeView(darkView);
            darkView = null;
        }
        super.dismiss();
    }
}
