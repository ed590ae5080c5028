/* Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn, not served; the service is a SaaS that
 * cannot be had):  the user the service talks to. */
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String authToken;
    public String data;
}
