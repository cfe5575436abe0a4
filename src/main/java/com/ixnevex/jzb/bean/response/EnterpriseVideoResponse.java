/*
 * Binds BaseResponse to EnterpriseVideoData, so data and list hold company camera records.
 */
package com.ixnevex.jzb.bean.response;

public class EnterpriseVideoResponse extends BaseResponse<EnterpriseVideoData> {
}
