/*
 * Stand-in for the billing SDK's configuration (com.fentalix.da.wrapper.WrapperConfig): it reads
 * whether the evaluate entry is hidden from the "wrapper_config" setting, false unless set.
 */
package com.fentalix.da.wrapper;

import android.content.Context;

public class WrapperConfig {

    private final Context context;

    private WrapperConfig(Context context) {
        this.context = context;
    }

    public static WrapperConfig getInstance(Context context) {
        return new WrapperConfig(context);
    }

    public boolean isEvaluateHidden() {
        return context.getSharedPreferences("wrapper_config", Context.MODE_PRIVATE)
                .getBoolean("evaluate_hidden", false);
    }
}
