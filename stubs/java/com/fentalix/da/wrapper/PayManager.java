/*
 * Stand-in for the billing SDK (com.fentalix.da.wrapper.PayManager). No store is reached: every item
 * is unpaid, and pay() answers payOver only for an id that a test's own call to markPaid marked paid.
 */
package com.fentalix.da.wrapper;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class PayManager {

    private static PayManager instance;

    private static final Set<String> paid = new HashSet<>();

    private PayListener listener;

    public static synchronized PayManager getInstance(Context context) {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /** For tests only: the store answers this id as paid. */
    public static void markPaid(String id) {
        paid.add(id);
    }

    public void init(Activity activity, Object config) {
    }

    public void setListener(PayListener listener) {
        this.listener = listener;
    }

    public void resume(Activity activity) {
    }

    public void pay(Activity activity, PayRequest request, PayListener listener) {
        this.listener = listener;
        if (paid.contains(request.id)) {
            listener.payOver();
        }
    }
}
