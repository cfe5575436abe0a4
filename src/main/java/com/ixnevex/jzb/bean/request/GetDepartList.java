package com.ixnevex.jzb.bean.request;

import lombok.Setter;

/** Asks for the departments of a company under a parent department (null: the top level). */
@Setter
public class GetDepartList {
    private String comId;
    private String depPid;
}
