package com.quaroria.ohmanapp.eng.utils.listener;

import android.view.View;

import com.quaroria.ohmanapp.eng.utils.Utils;

/**
 * An abstract click listener whose onClick passes the clicked view and 200 to
 * Utils.SetPreventButtonClick.
 */
public abstract class MyOnclickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        Utils.getInstance().SetPreventButtonClick(v, 200);
    }
}
