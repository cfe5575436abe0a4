/*
 * Describes one department of a company as strings plus an int sort, and nests sub-departments of
 * the same type in children, so a list of these forms a tree.
 */
package com.ixnevex.jzb.bean.response;

import java.util.ArrayList;

public class DepartInfoData {
    private String comId;
    private String comName;
    private String depId;
    private String code;
    private String depName;
    private String depManagerId;
    private String depManager;
    private String depTel;
    private String depMemo;
    private String depType;
    /**
     * Stays 0 unless filled from outside, since no setter exists here.
     */
    private int sort;
    /**
     * Child departments of this one; it has no initializer, so it is null when nothing was filled
     * in, and code walking the tree must check for that before recursing.
     */
    private ArrayList<DepartInfoData> children;

    public int getSort() {
        return sort;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public String getComId() {
        return comId;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public String getComName() {
        return comName;
    }

    public void setDepId(String depId) {
        this.depId = depId;
    }

    public String getDepId() {
        return depId;
    }

    public String getCode() {
        return code;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public String getDepName() {
        return depName;
    }

    public String getDepManagerId() {
        return depManagerId;
    }

    public String getDepManager() {
        return depManager;
    }

    public String getDepTel() {
        return depTel;
    }

    public String getDepMemo() {
        return depMemo;
    }

    public String getDepType() {
        return depType;
    }

    public ArrayList<DepartInfoData> getChildren() {
        return children;
    }
}
