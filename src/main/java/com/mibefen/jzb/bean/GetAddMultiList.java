/*
 * Public-field holder for an account plus two lists of nested records, emoji entries and user
 * emoji entries. Both lists stay null until assigned.
 */
package com.mibefen.jzb.bean;

import java.util.List;

public class GetAddMultiList {
    /**
     * account
     */
    public String account;
    /**
     * emojis
     */
    public List<EmojisDTO> emojis;
    /**
     * userEmojis
     */
    public List<UserEmojisDTO> userEmojis;

    /**
     * Static, so it can be built without an outer instance. fileContentLength and packageId are
     * ints that default to 0, while packageId is a String in UserMultiResponse.EmojisDTO.
     */
    public static class EmojisDTO {
        /**
         * attachId
         */
        public String attachId;
        /**
         * fileContentLength
         */
        public int fileContentLength;
        /**
         * fileId
         */
        public String fileId;
        /**
         * fileType
         */
        public String fileType;
        /**
         * fileUrl
         */
        public String fileUrl;
        /**
         * imFileId
         */
        public String imFileId;
        /**
         * name
         */
        public String name;
        /**
         * packageId
         */
        public int packageId;
        /**
         * tag
         */
        public String tag;
        /**
         * updateId
         */
        public String updateId;
    }

    /**
     * Three string fields, each null until set.
     */
    public static class UserEmojisDTO {
        /**
         * account
         */
        public String account;
        /**
         * emoJiId
         */
        public String emoJiId;
        /**
         * type
         */
        public String type;
    }
}
