package com.ixnevex.jzb.bean.request;

import android.net.Uri;

import lombok.Setter;

/**
 * Asks for a page of videos: the project list by offset, limit and cont_id in the URL's query
 * (toString), the enterprise list by page, size, comId and deptId in the JSON body.
 */
@Setter
public class GetVideoInfo {
    private transient int offset;
    private transient int limit;
    private transient String cont_id;
    private Integer page;
    private Integer size;
    private String comId;
    private String deptId;

    @Override
    public String toString() {
        return "?offset=" + offset + "&limit=" + limit + (cont_id == null ? "" : "&cont_id=" + Uri.encode(cont_id));
    }
}
