/* Stand-in for the IM SDK (com.tencent.imsdk.v2), which is not served: an in-memory service in this process. */
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMFriendSearchParam {
    List<String> keywordList;
    boolean searchUserID;
    boolean searchNickName;
    boolean searchRemark;

    public void setKeywordList(List<String> keywordList) {
        this.keywordList = keywordList;
    }

    public void setSearchUserID(Boolean searchUserID) {
        this.searchUserID = searchUserID;
    }

    public void setSearchNickName(Boolean searchNickName) {
        this.searchNickName = searchNickName;
    }

    public void setSearchRemark(Boolean searchRemark) {
        this.searchRemark = searchRemark;
    }
}
