// Stand-in for the SwiftPass pay SDK (com.switfpass.pay): its trade type names.
package com.switfpass.pay;

public class MainApplication {
    /** WeChat in-app payment. */
    public static final String WX_APP_TYPE = "wx_app";
}
