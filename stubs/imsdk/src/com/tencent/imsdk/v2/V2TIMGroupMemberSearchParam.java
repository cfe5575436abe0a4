/* Stand-in for the IM SDK (com.tencent.imsdk.v2), which is not served: an in-memory service in this process. */
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMGroupMemberSearchParam {
    List<String> groupIDList;
    List<String> keywordList;
    boolean searchMemberUserID;
    boolean searchMemberNickName;
    boolean searchMemberRemark;
    boolean searchMemberNameCard;

    public void setGroupIDList(List<String> groupIDList) {
        this.groupIDList = groupIDList;
    }

    public void setKeywordList(List<String> keywordList) {
        this.keywordList = keywordList;
    }

    public void setSearchMemberUserID(Boolean searchMemberUserID) {
        this.searchMemberUserID = searchMemberUserID;
    }

    public void setSearchMemberNickName(Boolean searchMemberNickName) {
        this.searchMemberNickName = searchMemberNickName;
    }

    public void setSearchMemberRemark(Boolean searchMemberRemark) {
        this.searchMemberRemark = searchMemberRemark;
    }

    public void setSearchMemberNameCard(Boolean searchMemberNameCard) {
        this.searchMemberNameCard = searchMemberNameCard;
    }
}
