/*
 * Holds one chat row as a flat set of public fields, with nested static classes for its
 * sub-objects: element content and buttons, a merged emoji run and its senders, emoji replies, a
 * status line, a reminder, tags and link data. Nothing here validates or computes anything except
 * toUserInfoString. Every getter returns its field as it is and every setter only assigns, so code
 * may use the public field or the accessor interchangeably. Each nested class is Serializable too,
 * which writing the whole object to a file needs; the two textImageBeans lists are transient and
 * are skipped.
 */
package com.zentania.chat.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One message of the chat list, as the page sends it (JSON parsed by fastjson into the public
 * fields) and as the handlers read it. The fields after "list state" are set by the module, not by
 * the page.
 * The list is written to a file as it is (Serializable) for the next opening.
 */
public class DataBean implements Serializable {
    /**
     * Any key the page leaves out keeps the Java default here: null for strings, arrays and lists,
     * 0 for numbers and false for flags. Readers of these fields therefore have to handle null.
     */
    public String msgId;
    public int elemType;
    public int status;
    public long timestamp;
    public String timeText;
    public String sender;
    public String nickName;
    public String faceUrl;
    public String groupId;
    /**
     * Their accessors are isSelf(), isShowTime() and isShowUserName(); only the last two have
     * setters.
     */
    public boolean isSelf;
    public boolean showTime;
    public boolean showUserName;
    /**
     * The field is named isShowCheckButton, but its setter is setShowCheckButton.
     * checkButtonStatus is a String kept apart from the boolean checked, which setChecked changes.
     */
    public boolean isShowCheckButton;
    public String checkButtonStatus;
    public boolean checked;
    public boolean chehuiMessage;
    public String itemBgColor;
    public String fileMsgId;
    public int uploadProgress;
    /**
     * atNames and atStatus are separate arrays with their own setters, and nothing here keeps
     * their lengths equal. Code that pairs them by index has to check both lengths.
     */
    public String[] atNames;
    public boolean[] atStatus;
    public String[] groupAtUserList;
    public String collectTime;
    public String collectFrom;
    public String collectColor;
    public String collectClickData;
    /**
     * Two independent holders of the same type; no code here copies one into the other.
     */
    public ElemDTO elem;
    public ImgObjDTO elemImgObj;
    public ImgObjDTO elemImgObjOld;
    /**
     * elemMer and elemMerObjArr describe a merged emoji run; both stay null unless the JSON
     * carries them.
     */
    public ElemMerDTO elemMer;
    public List<ElemMerObjArrDTO> elemMerObjArr;
    public List<String> elemMerRevArr;
    /**
     * A message-level button list, typed like ElemDTO's own btns; the two are separate fields and
     * either may be null.
     */
    public List<ElemDTO.BtnsDTO> btns;
    public ReplyContentDTO replyContent;
    public StatusTextDTO statusText;
    public CuiMessageDTO cuiMessage;
    public List<Tag> aiTags;
    /** Read receipts count from this sequence number; -1 when unknown. */
    public long seq = -1;

    // list state
    public boolean isRecorder;
    /**
     * These fields are not transient, so they are written to the file with the message and come
     * back with the values they had.
     */
    public boolean isLocalData;
    public boolean isDataEmpty;
    public boolean execute;
    public int updateType;
    /**
     * Being transient, both lists come back null when the list is read back from the file,
     * whatever they held when it was written.
     */
    public transient List<TextImageBean> textImageBeans;
    public transient List<TextImageBean> textImageBeansReplied;

    /**
     * The accessors add nothing to the fields: an array or list they return is the bean's own
     * object, so changing it changes the row.
     */
    public String getMsgId() { return msgId; }
    public void setMsgId(String msgId) { this.msgId = msgId; }
    public int getElemType() { return elemType; }
    public void setElemType(int elemType) { this.elemType = elemType; }
    public int getStatus() { return status; }
    public long getTimestamp() { return timestamp; }
    public String getTimeText() { return timeText; }
    public String getSender() { return sender; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getFaceUrl() { return faceUrl; }
    public void setFaceUrl(String faceUrl) { this.faceUrl = faceUrl; }
    public boolean isSelf() { return isSelf; }
    public boolean isShowTime() { return showTime; }
    public void setShowTime(boolean showTime) { this.showTime = showTime; }
    public boolean isShowUserName() { return showUserName; }
    public void setShowUserName(boolean showUserName) { this.showUserName = showUserName; }
    public boolean isShowCheckButton() { return isShowCheckButton; }
    public void setShowCheckButton(boolean showCheckButton) { isShowCheckButton = showCheckButton; }
    public String getCheckButtonStatus() { return checkButtonStatus; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
    public boolean isChehuiMessage() { return chehuiMessage; }
    public String getItemBgColor() { return itemBgColor; }
    public void setItemBgColor(String itemBgColor) { this.itemBgColor = itemBgColor; }
    public String getFileMsgId() { return fileMsgId; }
    public int getUploadProgress() { return uploadProgress; }
    public String[] getAtNames() { return atNames; }
    public void setAtNames(String[] atNames) { this.atNames = atNames; }
    public boolean[] getAtStatus() { return atStatus; }
    public void setAtStatus(boolean[] atStatus) { this.atStatus = atStatus; }
    public String[] getGroupAtUserList() { return groupAtUserList; }
    public String getCollectTime() { return collectTime; }
    public String getCollectFrom() { return collectFrom; }
    public String getCollectColor() { return collectColor; }
    public String getCollectClickData() { return collectClickData; }
    public ElemDTO getElem() { return elem; }
    public ImgObjDTO getElemImgObj() { return elemImgObj; }
    public ImgObjDTO getElemImgObjOld() { return elemImgObjOld; }
    public ElemMerDTO getElemMer() { return elemMer; }
    public List<ElemMerObjArrDTO> getElemMerObjArr() { return elemMerObjArr; }
    public List<String> getElemMerRevArr() { return elemMerRevArr; }
    public List<ElemDTO.BtnsDTO> getBtns() { return btns; }
    public ReplyContentDTO getReplyContent() { return replyContent; }
    public StatusTextDTO getStatusText() { return statusText; }
    public CuiMessageDTO getCuiMessage() { return cuiMessage; }
    public List<Tag> getAiTags() { return aiTags; }

    /** The sender as a head click reports it. */
    public String toUserInfoString() {
        // Fields are joined in as they are, and a null field becomes the word null inside the
        // quotes. For example, nickName null, sender "u1" and faceUrl "f" give
        // {"nickName":"null","sender":"u1","faceUrl":"f"}.
        return "{\"nickName\":\"" + nickName + "\",\"sender\":\"" + sender + "\",\"faceUrl\":\"" + faceUrl + "\"}";
    }

    /**
     * The fields of every element kind sit side by side in this one flat class, all optional.
     * Nothing here ties any of them to elemType.
     */
    public static class ElemDTO implements Serializable {
        public String text, text2, msgData, msgNickName, msgImg, title, name, desc, description, avatar;
        public String path, localPath, snapPath, videoPath, previewUrl, faceUrl, url, suffix, fileType;
        public String bgColor, tipText, tipMsg, statusText, statusRightText, sizeTxt, downloadStatus;
        public String folderName, folderSize, click, clickData, taskId;
        public String topLeft, topRight, bottomLeft, bottomRight, bottomRightClick;
        public int width, height, duration, emojiWidth, tipType;
        /**
         * size is a long and sizeTxt a separate string; nothing here derives one from the other.
         */
        public long size;
        /**
         * btnsHide is a flag kept next to the btns list; setting it does not clear the list.
         */
        public boolean noUseCache, btnsHide;
        public List<BtnsDTO> btns;
        public List<String> abstractList;
        public UrlDataDTO urlData;

        public String getText() { return text; }
        public String getText2() { return text2; }
        public String getMsgData() { return msgData; }
        public String getMsgNickName() { return msgNickName; }
        public String getMsgImg() { return msgImg; }
        public String getTitle() { return title; }
        public String getName() { return name; }
        public String getDesc() { return desc; }
        public String getDescription() { return description; }
        public String getAvatar() { return avatar; }
        public String getPath() { return path; }
        public String getLocalPath() { return localPath; }
        public String getSnapPath() { return snapPath; }
        public String getVideoPath() { return videoPath; }
        public String getPreviewUrl() { return previewUrl; }
        public String getFaceUrl() { return faceUrl; }
        public String getUrl() { return url; }
        public String getSuffix() { return suffix; }
        public String getFileType() { return fileType; }
        public String getBgColor() { return bgColor; }
        public String getTipText() { return tipText; }
        public String getTipMsg() { return tipMsg; }
        public String getStatusText() { return statusText; }
        public String getStatusRightText() { return statusRightText; }
        public String getSizeTxt() { return sizeTxt; }
        public String getDownloadStatus() { return downloadStatus; }
        public String getFolderName() { return folderName; }
        public String getFolderSize() { return folderSize; }
        public String getClick() { return click; }
        public String getClickData() { return clickData; }
        public String getTaskId() { return taskId; }
        public String getTopLeft() { return topLeft; }
        public String getTopRight() { return topRight; }
        public String getBottomLeft() { return bottomLeft; }
        public String getBottomRight() { return bottomRight; }
        public String getBottomRightClick() { return bottomRightClick; }
        public int getWidth() { return width; }
        /**
         * setWidth and setHeight are the only setters in this class. Every other field is changed
         * by direct assignment or not at all.
         */
        public void setWidth(int width) { this.width = width; }
        public int getHeight() { return height; }
        public void setHeight(int height) { this.height = height; }
        public int getDuration() { return duration; }
        public int getEmojiWidth() { return emojiWidth; }
        public int getTipType() { return tipType; }
        public long getSize() { return size; }
        public boolean isNoUseCache() { return noUseCache; }
        public boolean isBtnsHide() { return btnsHide; }
        public List<BtnsDTO> getBtns() { return btns; }
        public List<String> getAbstractList() { return abstractList; }
        public UrlDataDTO getUrlData() { return urlData; }

        /** A button under a message: its label, the event it reports and that event's data. */
        public static class BtnsDTO implements Serializable {
            /**
             * All five are plain strings; none is parsed here.
             */
            public String text, click, clickData, color, leftIcon;

            public String getText() { return text; }
            public String getClick() { return click; }
            public String getClickData() { return clickData; }
            public String getColor() { return color; }
            public String getLeftIcon() { return leftIcon; }
        }
    }

    /** The image a tap hands to the page; preImgPath is the address shown. */
    public static class ImgObjDTO implements Serializable {
        public String preImgPath;

        public String getPreImgPath() { return preImgPath; }
        /**
         * The setter changes the shared holder in place, so every reference to this DataBean sees
         * the new address.
         */
        public void setPreImgPath(String preImgPath) { this.preImgPath = preImgPath; }
    }

    /** A run of equal emoji messages merged into one row; only the main one is drawn. */
    public static class ElemMerDTO implements Serializable {
        /**
         * allCount is an int as the page sends it; nothing here checks it against the size of
         * elemMerObjArr.
         */
        public boolean main, showAdd;
        public int allCount;

        public boolean isMain() { return main; }
        public boolean isShowAdd() { return showAdd; }
        public int getAllCount() { return allCount; }
    }

    /**
     * One entry of elemMerObjArr: a sender's identity strings, as in DataBean, plus the int
     * sameCount.
     */
    public static class ElemMerObjArrDTO implements Serializable {
        public String sender, nickName, faceUrl;
        public int sameCount;

        public String getSender() { return sender; }
        public String getNickName() { return nickName; }
        public String getFaceUrl() { return faceUrl; }
        public int getSameCount() { return sameCount; }
    }

    /**
     * Emoji replies nest two lists deep, emojis and then users; either level is null when the JSON
     * omits it.
     */
    public static class ReplyContentDTO implements Serializable {
        public List<EmojisDTO> emojis;

        public List<EmojisDTO> getEmojis() { return emojis; }

        /** An emoji reply and the users who gave it. */
        public static class EmojisDTO implements Serializable {
            public String emoji;
            public List<UsersDTO> users;

            public String getEmoji() { return emoji; }
            public List<UsersDTO> getUsers() { return users; }

            public static class UsersDTO implements Serializable {
                public String id, nick;

                public String getId() { return id; }
                public String getNick() { return nick; }
            }
        }
    }

    /**
     * Text, colour string and click value: the same trio of strings the buttons use.
     */
    public static class StatusTextDTO implements Serializable {
        public String text, color, click;

        public String getText() { return text; }
        public String getColor() { return color; }
        public String getClick() { return click; }
    }

    /** The reminder ("cui") shown under a message. */
    public static class CuiMessageDTO implements Serializable {
        /**
         * statusText, statusTextColor and statusClick follow the text, colour and click pattern of
         * StatusTextDTO as separate fields; userIdList is a plain list of strings.
         */
        public String content, statusText, statusTextColor, statusClick, lineBgColor;
        public List<String> userIdList;

        public String getContent() { return content; }
        public String getStatusText() { return statusText; }
        public String getStatusTextColor() { return statusTextColor; }
        public String getStatusClick() { return statusClick; }
        public String getLineBgColor() { return lineBgColor; }
        public List<String> getUserIdList() { return userIdList; }
    }

    public static class Tag implements Serializable {
        public String text;

        public String getText() { return text; }
    }

    /**
     * Five independent strings; none is checked or derived here.
     */
    public static class UrlDataDTO implements Serializable {
        public String url, title, text, content, img;

        public String getUrl() { return url; }
        public String getTitle() { return title; }
        public String getText() { return text; }
        public String getContent() { return content; }
        public String getImg() { return img; }
    }
}
