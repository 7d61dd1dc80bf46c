/*
 * Stand-in for the billing SDK's payment request (com.fentalix.da.wrapper); see PayManager.
 */
package com.fentalix.da.wrapper;

public class PayRequest {

    public String id;

    public String payPoint;

    public String name;

    public String previewPath;

    public String guidePath;

    public int useMode;
}
