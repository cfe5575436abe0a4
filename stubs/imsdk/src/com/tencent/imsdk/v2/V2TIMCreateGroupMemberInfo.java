/* Stand-in for the IM SDK (com.tencent.imsdk.v2), which is not served: an in-memory service in this process. */
package com.tencent.imsdk.v2;

public class V2TIMCreateGroupMemberInfo {
    String userID;
    int role;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
