/* Stand-in for the IM SDK (com.tencent.imsdk.v2), which is not served: an in-memory service in this process. */
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMConversationListener {
    public void onSyncServerStart() {}
    public void onSyncServerFinish() {}
    public void onSyncServerFailed() {}
    public void onNewConversation(List<V2TIMConversation> list) {}
    public void onConversationChanged(List<V2TIMConversation> list) {}
    public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {}
    public void onConversationGroupCreated(String groupName, List<V2TIMConversation> list) {}
    public void onConversationGroupDeleted(String groupName) {}
    public void onConversationGroupNameChanged(String oldName, String newName) {}
    public void onConversationsAddedToGroup(String groupName, List<V2TIMConversation> list) {}
    public void onConversationsDeletedFromGroup(String groupName, List<V2TIMConversation> list) {}
}
