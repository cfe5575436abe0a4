/* Stand-in for the IM SDK (com.tencent.imsdk.v2), which is not served: an in-memory service in this process. */
package com.tencent.imsdk.v2;

public class V2TIMTopicInfoResult {
    int errorCode;
    String errorMessage;
    V2TIMTopicInfo topicInfo;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public V2TIMTopicInfo getTopicInfo() {
        return topicInfo;
    }
}
