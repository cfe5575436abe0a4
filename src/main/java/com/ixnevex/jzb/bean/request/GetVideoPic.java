package com.ixnevex.jzb.bean.request;

import lombok.Setter;

/** Asks the backend to take a picture of a device's channel now. */
@Setter
public class GetVideoPic {
    private String accessToken;
    private String appkey;
    private String appsecret;
    private String channelNo;
    private String deviceSerial;
    private String videotype;
    private String videoname;
    private String videoid;
}
