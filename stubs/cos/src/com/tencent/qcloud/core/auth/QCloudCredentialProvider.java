/*
 * Stand-in for the object-storage SDK (not served by any registry): 
 * what hands the service its credentials.
 */
package com.tencent.qcloud.core.auth;

import com.tencent.qcloud.core.common.QCloudClientException;

public interface QCloudCredentialProvider {

    QCloudCredentials getCredentials() throws QCloudClientException;
}
