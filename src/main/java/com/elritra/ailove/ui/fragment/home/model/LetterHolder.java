/*
 * Holds one letter row of a RecyclerView list: the constructor finds the row's TextView once, and
 * setData writes the given letter into it each time the row is bound.
 */
package com.elritra.ailove.ui.fragment.home.model;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.oem.wyl8t8s.R;

public class LetterHolder extends RecyclerView.ViewHolder {

    private TextView mTvLetter;

    public LetterHolder(@NonNull View itemView) {
        super(itemView);
        mTvLetter = itemView.findViewById(R.id.tv_letter_contact_item);
    }

    public void setData(String letter) {
        mTvLetter.setText(letter);
    }

}
