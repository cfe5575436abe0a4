/*
 * Holds one company entry (comId, comName) together with contId, contName and contNo strings; only
 * the company id and name can be set here, and the rest are read-only.
 */
package com.ixnevex.jzb.bean.response;

/**
 * @brief 企业或者公司数据类
 */
public class ContComInfoData {
    private String contId;

    public void setComId(String comId) {
        this.comId = comId;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    private String comId;
    private String comName;

    public String getComId() {
        return comId;
    }

    public String getComName() {
        return comName;
    }

    public String getContId() {
        return contId;
    }

    public String getContName() {
        return contName;
    }

    public String getContNo() {
        return contNo;
    }

    private String contName;
    private String contNo;
}
