package com.ixnevex.jzb.bean.response;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

/**
 * A person of a user list. The department list answers with userId, the search and the
 * authorised-user lists with userid; the screens copy the one into the other.
 */
@Getter
@Setter
public class PersonDataInfo {
    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private String userId;
    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private String userid;
    private String nickname;
    private String duties;
    private String avatarUrl;
    private String depName;

    public String getUserId() {
        return userId;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
