package com.ixnevex.jzb.bean.request;

import lombok.Setter;

/** A camera-cloud open API request: its system block, its params and the caller's id. */
@Setter
public class ControlPTZ {
    private LCSystem system;
    private PTZParams params;
    private String id;
}
