/* Stand-in for the IM SDK (com.tencent.imsdk.v2), which is not served: an in-memory service in this process. */
package com.tencent.imsdk.v2;

public class V2TIMConversationOperationResult {
    String conversationID;
    int resultCode;
    String resultInfo;

    public String getConversationID() {
        return conversationID;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultInfo() {
        return resultInfo;
    }
}
