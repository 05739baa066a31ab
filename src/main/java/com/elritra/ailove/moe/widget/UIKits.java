/*
 * Wires an EditText to a clear button through a TextWatcher and a click listener, keeping the
 * button's visibility in step with the text.
 */
package com.elritra.ailove.moe.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Small view helpers.
 */
public class UIKits {

    /**
     * Shows delete only while edit holds text; tapping delete clears the text.
     */
    public static void linkEditAndDel(final EditText edit, final View delete) {
        // Sets the starting state, since the watcher only reacts to later changes.
        delete.setVisibility(TextUtils.isEmpty(edit.getText()) ? View.GONE : View.VISIBLE);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                delete.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });
        // Clearing fires afterTextChanged with length 0, which hides the button.
        delete.setOnClickListener(v -> edit.setText(""));
    }
}
