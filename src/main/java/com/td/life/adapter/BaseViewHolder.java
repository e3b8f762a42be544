/*
 * Base row holder that binds a subclass's annotated view fields to the row view while the holder
 * is built.
 */
package com.td.life.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View view) {
        super(view);
        // This runs inside the subclass's super call, before that subclass's field initializers,
        // so a bound field given an initializer would overwrite the bound view.
        ButterKnife.bind(this, view);
    }
}
