/* Stand-in for the IM SDK (com.tencent.imsdk.v2), which is not served: an in-memory service in this process. */
package com.tencent.imsdk.v2;

public class V2TIMGroupApplication {
    String groupID;
    String fromUser;
    String fromUserNickName;
    String toUser;
    long addTime;
    String requestMsg;
    int handleStatus;
    int handleResult;
    int type;

    public String getGroupID() {
        return groupID;
    }

    public String getFromUser() {
        return fromUser;
    }

    public String getFromUserNickName() {
        return fromUserNickName;
    }

    public String getToUser() {
        return toUser;
    }

    public long getAddTime() {
        return addTime;
    }

    public String getRequestMsg() {
        return requestMsg;
    }

    public int getHandleStatus() {
        return handleStatus;
    }

    public int getHandleResult() {
        return handleResult;
    }

    public int getType() {
        return type;
    }
}
