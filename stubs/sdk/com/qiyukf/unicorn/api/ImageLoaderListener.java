/* Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn, not served; the service is a SaaS that
 * cannot be had):  callback of an asynchronous image load. */
package com.qiyukf.unicorn.api;

public interface ImageLoaderListener {
}
