/* Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn, not served; the service is a SaaS that
 * cannot be had):  the look of the service screen. */
package com.qiyukf.unicorn.api;

public class UICustomization {
    public int titleBackgroundColor;
    public boolean titleCenter;
    public boolean hideKeyboardOnEnterConsult;
}
