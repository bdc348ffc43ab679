package com.obladex.prometheus.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;

import com.obladex.prometheus.common.preference.PreferenceManager;
import com.obladex.prometheus.common.wrapper.ActionBarActivityWrapper;

/**
 * Base of the screens with an action bar: the home button goes back when the screen enables it.
 */
public class BaseActionBarActivity extends ActionBarActivityWrapper {

    private PreferenceManager preferenceManager;

    /**
     * Inflates a screen's preference XML and binds it into a container of its own layout.
     */
    public PreferenceManager getPreferenceManager() {
        if (preferenceManager == null) {
            preferenceManager = new PreferenceManager(this);
        }
        return preferenceManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateWithSkin(savedInstanceState);
    }

    /**
     * Where a screen builds its views: called from onCreate once the skin is in place.
     */
    protected void onCreateWithSkin(Bundle savedInstanceState) {
    }

    public Context getContext() {
        return this;
    }

    /**
     * Whether the action bar shows the home button as up.
     */
    public boolean isHomeEnabled() {
        return false;
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && isHomeEnabled()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
