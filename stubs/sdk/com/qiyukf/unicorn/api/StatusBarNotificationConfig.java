/* Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn, not served; the service is a SaaS that
 * cannot be had): notification options; the app only creates it. */
package com.qiyukf.unicorn.api;

public class StatusBarNotificationConfig {
}
