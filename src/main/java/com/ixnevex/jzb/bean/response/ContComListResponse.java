/*
 * Binds BaseResponse to ContComInfoData, so data and list hold company entries.
 */
package com.ixnevex.jzb.bean.response;

public class ContComListResponse extends BaseResponse<ContComInfoData> {
}
