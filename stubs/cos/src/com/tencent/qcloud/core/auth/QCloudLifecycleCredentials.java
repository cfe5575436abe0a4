/*
 * Stand-in for the object-storage SDK (not served by any registry): 
 * credentials valid from a start to an end time (epoch seconds).
 */
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials extends QCloudCredentials {

    boolean isValid();
}
