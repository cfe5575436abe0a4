/* Stand-in for the IM SDK (com.tencent.imsdk.v2), which is not served: an in-memory service in this process. */
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberOperationResult {
    String memberID;
    int result;

    public String getMemberID() {
        return memberID;
    }

    public int getResult() {
        return result;
    }
}
