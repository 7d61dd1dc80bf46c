/*
 * Stand-in for the ad SDK's entry manager (com.fentalix.controler.tools.entry): it has no entries.
 */
package com.fentalix.controler.tools.entry;

import android.content.Context;

import com.fentalix.controler.tools.entry.match.Entry;

import java.util.Collections;
import java.util.List;

public class EntryManager {

    private static final EntryManager instance = new EntryManager();

    public static EntryManager getInstance(Context context) {
        return instance;
    }

    public List<Entry> getEntries(String position, int count) {
        return Collections.emptyList();
    }
}
