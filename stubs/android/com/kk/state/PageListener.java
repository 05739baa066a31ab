// Stand-in for com.kk.state's page-state callback (no published artifact). PageManager calls
// onRetry when the user taps its error page.
package com.kk.state;

import android.view.View;

public abstract class PageListener {

    public abstract void onRetry(View retryView);
}
