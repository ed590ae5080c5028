/* Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn, not served; the service is a SaaS that
 * cannot be had):  told when the unread count changes. */
package com.qiyukf.unicorn.api;

public interface UnreadCountChangeListener {
    void onUnreadCountChange(int count);
}
