package com.ixnevex.jzb.bean.request;

import lombok.Setter;

/** The "system" block of a camera-cloud open API request: app, version, signature, time and nonce. */
@Setter
public class LCSystem {
    private String ver;
    private String appId;
    private String sign;
    private String time;
    private String nonce;
}
