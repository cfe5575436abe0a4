/*
 * Nests a code, msg and one VideoInfoData inside a public Result object.
 */
package com.ixnevex.jzb.bean.response;

public class PlayTokenInfoResponse {
    public Result result;

    public static class Result{
        public String code;
        public VideoInfoData data;
        public String msg;
    }
}
