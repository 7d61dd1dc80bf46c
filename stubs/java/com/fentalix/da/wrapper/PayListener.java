/*
 * Stand-in for the billing SDK's pay listener (com.fentalix.da.wrapper); see PayManager.
 */
package com.fentalix.da.wrapper;

public interface PayListener {

    /** Called when a payment is over and the item is paid. */
    void payOver();
}
