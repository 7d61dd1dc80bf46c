/*
 * Stand-in for the ad SDK's entrance view (com.fentalix.entrance.view.freedom): it is always invalid
 * and has no view, so nothing is shown.
 */
package com.fentalix.entrance.view.freedom;

import android.content.Context;
import android.view.View;

import com.fentalix.controler.tools.entry.match.Entry;

public class FreedomEntrance {

    public boolean invalid = true;

    public FreedomEntrance(Context context, Entry entry, String layout) {
    }

    public View getView() {
        return null;
    }
}
