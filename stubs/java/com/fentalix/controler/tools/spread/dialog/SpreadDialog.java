/*
 * Stand-in for the promotion SDK's dialog (com.fentalix.controler.tools.spread.dialog); never shown.
 */
package com.fentalix.controler.tools.spread.dialog;

import android.graphics.Bitmap;

public class SpreadDialog {

    public void setImage(Bitmap image) {
    }
}
