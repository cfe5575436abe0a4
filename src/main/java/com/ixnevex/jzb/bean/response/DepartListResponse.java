/*
 * Binds BaseResponse to DepartInfoData; each list entry can carry its own children tree.
 */
package com.ixnevex.jzb.bean.response;

public class DepartListResponse extends BaseResponse<DepartInfoData> {
}
