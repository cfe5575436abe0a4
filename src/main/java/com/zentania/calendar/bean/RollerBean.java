/*
 * Wraps a list of items, each holding one string, with plain getters and setters.
 */
package com.zentania.calendar.bean;

import java.util.List;

public class RollerBean {
    private List<RollerItemBean> list;

    /**
     * The list is kept by reference, not copied.
     */
    public RollerBean(List<RollerItemBean> list) {
        this.list = list;
    }

    public void setList(List<RollerItemBean> list) {
        this.list = list;
    }

    public List<RollerItemBean> getList() {
        return list;
    }

    public static class RollerItemBean {
        private String data;

        public void setData(String data) {
            this.data = data;
        }

        public String getData() {
            return data;
        }
    }
}
