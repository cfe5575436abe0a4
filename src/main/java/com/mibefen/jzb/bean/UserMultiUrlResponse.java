/*
 * Serializable result with a code, a message and a list of attachment records. The list field is
 * declared as ArrayList, which is a Serializable class, rather than the List interface.
 */
package com.mibefen.jzb.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UserMultiUrlResponse implements Serializable {
    /**
     * attachments
     */
    public ArrayList<AttachmentsDTO> attachments;
    /**
     * code
     */
    public String code;
    /**
     * msg
     */
    public String msg;

    /**
     * len and sort are ints that default to 0, and the remaining fields are strings or props.
     */
    public static class AttachmentsDTO implements Serializable {
        /**
         * attachId
         */
        public String attachId;
        /**
         * createTime
         */
        public String createTime;
        /**
         * fmt
         */
        public String fmt;
        /**
         * id
         */
        public String id;
        /**
         * len
         */
        public int len;
        /**
         * mediaId
         */
        public String mediaId;
        /**
         * modifiedTime
         */
        public String modifiedTime;
        /**
         * name
         */
        public String name;
        /**
         * presignedUrl
         */
        public String presignedUrl;
        /**
         * presignedUrlExpireTime
         */
        public String presignedUrlExpireTime;
        /**
         * props
         */
        public PropsDTO props;
        /**
         * sort
         */
        public int sort;

        /**
         * isChecked starts false and localUrl null until assigned.
         */
        public boolean isChecked;

        public String localUrl;

        /**
         * Empty but Serializable, so a non-null props value does not stop the enclosing attachment
         * from being serialized.
         */
        public static class PropsDTO implements Serializable {
        }
    }
}
