/* Stand-in for the IM SDK (com.tencent.imsdk.v2), which is not served: an in-memory service in this process. */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/** One user's conversation: its settings are kept, its messages and counts are read when asked. */
public class V2TIMConversation {
    String conversationID;
    String draftText;
    long draftTimestamp;
    boolean pinned;
    String customData;
    List<Long> markList = new ArrayList<>();
    List<String> conversationGroupList = new ArrayList<>();
    String owner;

    public String getConversationID() {
        return conversationID;
    }

    public int getType() {
        return conversationID.startsWith("group_") ? 2 : 1;
    }

    public String getUserID() {
        return getType() == 1 ? conversationID.substring(4) : null;
    }

    public String getGroupID() {
        return getType() == 2 ? conversationID.substring(6) : null;
    }

    public String getGroupType() {
        V2TIMGroupManager.Group g = V2TIMManager.getGroupManager().groups.get(getGroupID());
        return g == null ? null : g.info.groupType;
    }

    public String getShowName() {
        if (getType() == 2) {
            V2TIMGroupManager.Group g = V2TIMManager.getGroupManager().groups.get(getGroupID());
            return g == null || g.info.groupName == null ? getGroupID() : g.info.groupName;
        }
        // For a one-to-one conversation, the shown name falls back from the nickname to the
        // userID. The SDK's own getShowName puts the friend remark ahead of the nickname, and this
        // stub has no remark step.
        V2TIMUserFullInfo u = V2TIMManager.getInstance().users.get(getUserID());
        return u == null || u.nickName == null ? getUserID() : u.nickName;
    }

    public int getUnreadCount() {
        int n = 0;
        for (V2TIMMessage m : V2TIMManager.getMessageManager().history(conversationID)) {
            if (!m.isRead() && !m.excludedFromUnreadCount) {
                n++;
            }
        }
        return n;
    }

    public V2TIMMessage getLastMessage() {
        List<V2TIMMessage> history = V2TIMManager.getMessageManager().history(conversationID);
        for (int i = history.size() - 1; i >= 0; i--) {
            if (!history.get(i).excludedFromLastMessage) {
                return history.get(i);
            }
        }
        return null;
    }

    public String getDraftText() {
        return draftText;
    }

    public long getDraftTimestamp() {
        return draftTimestamp;
    }

    public boolean isPinned() {
        return pinned;
    }

    public int getRecvOpt() {
        return V2TIMManager.getMessageManager().receiveOpts.getOrDefault(owner + "/" + conversationID, 0);
    }

    public List<Long> getMarkList() {
        return markList;
    }

    public String getCustomData() {
        return customData;
    }

    public List<String> getConversationGroupList() {
        return conversationGroupList;
    }

    public long getOrderKey() {
        V2TIMMessage last = getLastMessage();
        return last == null ? 0 : last.order;
    }
}
