package com.ixnevex.jzb.bean.request;

import lombok.AccessLevel;
import lombok.Setter;

/**
 * Asks for users: the department list takes comId, depId and keywords; the search takes comid,
 * departid, projid, keyword, page and rows. Unset fields are left out of the JSON.
 */
@Setter
public class GetUserList {
    @Setter(AccessLevel.NONE)
    private String comId;
    private String depId;
    private String keywords;
    @Setter(AccessLevel.NONE)
    private String comid;
    private String departid;
    private String projid;
    private String keyword;
    private Integer page;
    private Integer rows;

    public void setComId(String comId) {
        this.comId = comId;
    }

    public void setComid(String comid) {
        this.comid = comid;
    }
}
