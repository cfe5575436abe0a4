package com.ixnevex.jzb.bean.request;

import com.ixnevex.jzb.bean.response.PersonDataInfo;

import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;

/** Saves a taken picture with its summary and the people it is sent to. */
@Setter
public class SaveCapture {
    private String ch;
    private String nickname;
    private String photoid;
    private String summary;
    private String toWho;
    @Getter
    private String urlImg;
    private ArrayList<PersonDataInfo> userInfo;
    private String userid;
    private String username;
    private String videoid;
    private String videoname;
    private int videotype;
}
