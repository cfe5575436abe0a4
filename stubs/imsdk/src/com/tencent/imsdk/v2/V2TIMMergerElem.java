/* Stand-in for the IM SDK (com.tencent.imsdk.v2), which is not served: an in-memory service in this process. */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMMergerElem extends V2TIMElem {
    String title;
    List<String> abstractList = new ArrayList<>();
    List<V2TIMMessage> messageList = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public List<String> getAbstractList() {
        return abstractList;
    }

    public void downloadMergerMessage(V2TIMValueCallback<List<V2TIMMessage>> callback) {
        callback.onSuccess(new ArrayList<>(messageList));
    }
}
