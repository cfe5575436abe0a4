package com.ixnevex.jzb.bean.request;

import android.net.Uri;

import lombok.Setter;

/** Asks for the users the current user may send to; it travels as the URL's query. */
@Setter
public class GetMyAuthedUserList {
    private String departid;
    private String comid;
    private String keyword;
    private int page;
    private int rows;
    private String projid;
    private String userid;

    /** The query, "?departid=…&comid=…", each value encoded. */
    @Override
    public String toString() {
        return "?departid=" + Uri.encode(departid) + "&comid=" + Uri.encode(comid)
                + "&keyword=" + Uri.encode(keyword) + "&page=" + page + "&rows=" + rows
                + "&projid=" + Uri.encode(projid) + "&userid=" + Uri.encode(userid);
    }
}
