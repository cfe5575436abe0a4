/*
 * Response with a code, a message and one media record. Unlike the two list responses, neither
 * class here implements Serializable.
 */
package com.mibefen.jzb.bean;

public class UserUploadPubResponse {
    /**
     * code
     */
    public String code;
    /**
     * media
     */
    public MediaDTO media;
    /**
     * msg
     */
    public String msg;

    /**
     * pub and tmp start false and len 0 until set, and the other fields start null.
     */
    public static class MediaDTO {
        /**
         * createTime
         */
        public String createTime;
        /**
         * fmt
         */
        public String fmt;
        /**
         * len
         */
        public int len;
        /**
         * mediaId
         */
        public String mediaId;
        /**
         * name
         */
        public String name;
        /**
         * pub
         */
        public boolean pub;
        /**
         * tmp
         */
        public boolean tmp;
        /**
         * type
         */
        public String type;
        /**
         * url
         */
        public String url;
    }
}
