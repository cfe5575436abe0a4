/* Stand-in for the IM SDK (com.tencent.imsdk.v2), which is not served: an in-memory service in this process. */
package com.tencent.imsdk.v2;

public class V2TIMConversationListFilter {
    int conversationType;
    String conversationGroup;
    long markType;

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public void setConversationGroup(String conversationGroup) {
        this.conversationGroup = conversationGroup;
    }

    public void setMarkType(long markType) {
        this.markType = markType;
    }
}
