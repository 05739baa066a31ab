/*
 * Gives every MVP activity its presenter without a factory. createPresenter reads the generic
 * superclass chain and builds the last type argument by reflection, and onCreate attaches the
 * activity as its view. onDestroy detaches it, so background results that arrive later see a null
 * mView and skip their callbacks. The other helpers are shared status bar, toolbar, dialog and
 * up-navigation code for subclasses.
 */
package com.elritra.ailove.v1.mvp;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.BarUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of the MVP screens. The presenter named by the second type argument is created and
 * attached before the subclass's onCreate body runs, and detached in onDestroy.
 */
public abstract class MVPActivity<V extends BaseView, P extends BasePresenterImpl<V>> extends AppCompatActivity implements BaseView {

    protected P mPresenter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so mPresenter is attached by the time the subclass's
        // onCreate body continues after its own super call.
        mPresenter = createPresenter(getClass());
        mPresenter.attachView((V) this);
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    static <P> P createPresenter(Class<?> cls) {
        Type type = cls.getGenericSuperclass();
        // Climbs until a superclass is declared with type arguments. For Foo extends
        // MVPActivity<FooView, FooPresenter>, the first step already yields it.
        while (!(type instanceof ParameterizedType)) {
            cls = cls.getSuperclass();
            type = cls.getGenericSuperclass();
        }
        Type[] args = ((ParameterizedType) type).getActualTypeArguments();
        try {
            // The last argument is the presenter, so it needs an accessible no-argument
            // constructor. Any reflection failure becomes a RuntimeException that stops the screen
            // being created.
            return ((Class<P>) args[args.length - 1]).newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected void setStatusBarWhite() {
        BarUtils.setStatusBarColor(this, Color.WHITE);
        BarUtils.setStatusBarLightMode(this, true);
    }

    protected void setStatusBarTransparent() {
        BarUtils.transparentStatusBar(this);
    }

    protected void setToolBar(Toolbar toolbar, boolean showBack) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(showBack);
    }

    /**
     * Shows a spinner that can't be cancelled; the caller dismisses it.
     */
    protected MaterialDialog showProgressDialog(String title, String content) {
        return new MaterialDialog.Builder(this)
                .title(title)
                .content(content)
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and sets mView to null, which is what every presenter
        // callback tests.
        mPresenter.detachView();
    }
}
