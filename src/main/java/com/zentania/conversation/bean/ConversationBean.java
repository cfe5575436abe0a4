package com.zentania.conversation.bean;

import java.util.List;

/**
 * One row of the conversation list, as the page sends it (fastjson reads the setters). A row with
 * layoutType "groupTag" is a section title and shows only showName.
 */
public class ConversationBean {
    private String conversationId;
    /** Empty for a single chat. */
    private String groupId;
    private String showName;
    /** Avatar of a single chat; a group shows faceUrls (its members' faces) when given. */
    private String faceUrl;
    private List<String> faceUrls;
    private String lastMessage;
    private String time;
    private int unreadCount;
    private boolean pinned;
    private boolean muted;
    /** A muted row shows its unread count as a number only while this is set, else a dot. */
    private boolean showNumber;
    private String layoutType = "";
    private Tag tag = new Tag();
    private Tag aiTag = new Tag();

    /** A label beside the name; hidden while its text is empty. */
    public static class Tag {
        private String text = "";

        public String getText() { return text; }
        public void setText(String text) { this.text = text == null ? "" : text; }
    }

    public String getConversationId() { return conversationId; }
    public void setConversationId(String conversationId) { this.conversationId = conversationId; }
    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getShowName() { return showName; }
    public void setShowName(String showName) { this.showName = showName; }
    public String getFaceUrl() { return faceUrl; }
    public void setFaceUrl(String faceUrl) { this.faceUrl = faceUrl; }
    public List<String> getFaceUrls() { return faceUrls; }
    public void setFaceUrls(List<String> faceUrls) { this.faceUrls = faceUrls; }
    public String getLastMessage() { return lastMessage; }
    public void setLastMessage(String lastMessage) { this.lastMessage = lastMessage; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public int getUnreadCount() { return unreadCount; }
    public void setUnreadCount(int unreadCount) { this.unreadCount = unreadCount; }
    public boolean isPinned() { return pinned; }
    public void setPinned(boolean pinned) { this.pinned = pinned; }
    public boolean isMuted() { return muted; }
    public void setMuted(boolean muted) { this.muted = muted; }
    public boolean isShowNumber() { return showNumber; }
    public void setShowNumber(boolean showNumber) { this.showNumber = showNumber; }
    public String getLayoutType() { return layoutType; }
    public void setLayoutType(String layoutType) { this.layoutType = layoutType == null ? "" : layoutType; }
    public Tag getTag() { return tag; }
    public void setTag(Tag tag) { this.tag = tag == null ? new Tag() : tag; }
    public Tag getAiTag() { return aiTag; }
    public void setAiTag(Tag aiTag) { this.aiTag = aiTag == null ? new Tag() : aiTag; }
}
