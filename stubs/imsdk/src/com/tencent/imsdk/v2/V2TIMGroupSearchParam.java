/* Stand-in for the IM SDK (com.tencent.imsdk.v2), which is not served: an in-memory service in this process. */
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMGroupSearchParam {
    List<String> keywordList;
    boolean searchGroupID;
    boolean searchGroupName;

    public void setKeywordList(List<String> keywordList) {
        this.keywordList = keywordList;
    }

    public void setSearchGroupID(Boolean searchGroupID) {
        this.searchGroupID = searchGroupID;
    }

    public void setSearchGroupName(Boolean searchGroupName) {
        this.searchGroupName = searchGroupName;
    }
}
