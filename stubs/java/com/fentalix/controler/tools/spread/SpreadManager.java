/*
 * Stand-in for the promotion SDK (com.fentalix.controler.tools.spread): it has nothing to show.
 */
package com.fentalix.controler.tools.spread;

import android.content.Context;

import com.fentalix.controler.tools.spread.dialog.SpreadDialog;

public class SpreadManager {

    private static final SpreadManager instance = new SpreadManager();

    public static SpreadManager getInstance(Context context) {
        return instance;
    }

    public boolean canShow(String position) {
        return false;
    }

    public void show(SpreadDialog dialog, int type, boolean cancelable) {
    }
}
