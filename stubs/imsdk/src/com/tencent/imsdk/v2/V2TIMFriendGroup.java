/* Stand-in for the IM SDK (com.tencent.imsdk.v2), which is not served: an in-memory service in this process. */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMFriendGroup {
    String name;
    long friendCount;
    List<String> friendIDList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public long getFriendCount() {
        return friendCount;
    }

    public List<String> getFriendIDList() {
        return friendIDList;
    }
}
