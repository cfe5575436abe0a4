/*
 * Serializable result carrying a code, a message and a list of emoji records. The nested record
 * also implements Serializable, because Java serialization of the outer object must write each
 * list element too.
 */
package com.mibefen.jzb.bean;

import java.io.Serializable;
import java.util.List;

public class UserMultiResponse implements Serializable {
    /**
     * code
     */
    public String code;
    /**
     * emojis
     */
    public List<EmojisDTO> emojis;
    /**
     * msg
     */
    public String msg;

    /**
     * Static, so instances need no outer object.
     */
    public static class EmojisDTO implements Serializable {
        /**
         * attachId
         */
        public String attachId;
        /**
         * createTime
         */
        public String createTime;
        /**
         * creatorId
         */
        public String creatorId;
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
         * id
         */
        public String id;
        /**
         * name
         */
        public String name;
        /**
         * packageId
         */
        public String packageId;
        /**
         * updateTime
         */
        public String updateTime;

        /**
         * localUrl starts null and isChecked false, and both are serialized along with the fields
         * above.
         */
        public String localUrl;
        public boolean isChecked;
    }
}
