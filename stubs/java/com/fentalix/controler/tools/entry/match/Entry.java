/*
 * Stand-in for the ad SDK's entry (com.fentalix.controler.tools.entry.match.Entry); see EntryManager.
 */
package com.fentalix.controler.tools.entry.match;

public class Entry {
}
