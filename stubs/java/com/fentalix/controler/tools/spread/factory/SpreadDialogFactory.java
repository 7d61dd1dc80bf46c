/*
 * Stand-in for the promotion SDK's dialog factory (com.fentalix.controler.tools.spread.factory).
 */
package com.fentalix.controler.tools.spread.factory;

import android.content.Context;

import com.fentalix.controler.tools.spread.dialog.SpreadDialog;

public class SpreadDialogFactory {

    public SpreadDialogFactory(Context context) {
    }

    public SpreadDialog create(String position, String name) {
        return new SpreadDialog();
    }
}
