/*
 * A serializable row model for ContactsAdapter. One class carries both group rows, with a header
 * and a list of people, and department rows, with an id, name and member count. Data and Tag are
 * non-static inner classes describing each person and their labels.
 */
package com.zentania.generic.bean;

import java.io.Serializable;
import java.util.List;

public class ContactsBean implements Serializable {
    /**
     * Defaults to 1, which ContactsAdapter renders with the ordinary contacts layout.
     */
    public int type=1;
    public String title="";//提示,list相关
    public String letter;//索引
    public List<Data> data;

    public String deptId;
    public String name;
    public String memberCount;
    public String click;
    public String clickData;

    public class Data{
        public String staffId;
        public String userName="";
        public String duties;
        public String avatarUrl;
        public String unionid;

        public boolean divider=true;//分割线

        public List<Tag> tags;

        public String click;
        public String clickData;

        public class Tag{
            /**
             * Defaults to fully transparent when no background colour is supplied.
             */
            public String bgColor="#00000000";
            public String text;
            public String textColor;
            public String borderColor;
            public String style;
        }
    }
}
