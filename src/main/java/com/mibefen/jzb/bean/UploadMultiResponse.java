/*
 * Binds BaseResponse's type parameter to GetUploadMultiList and adds no members of its own.
 */
package com.mibefen.jzb.bean;

import com.ixnevex.jzb.bean.response.BaseResponse;

public class UploadMultiResponse extends BaseResponse<GetUploadMultiList> {

}
