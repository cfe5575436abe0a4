package com.ixnevex.jzb.bean.request;

import lombok.Setter;

/** Asks for the contract companies of a user's project. */
@Setter
public class GetContComList {
    private String userId;
    private String projId;
}
