/*
 * Stand-in for the object-storage SDK (not served by any registry): 
 * credentials that sign requests.
 */
package com.tencent.qcloud.core.auth;

public interface QCloudCredentials {

    String getSecretId();
}
