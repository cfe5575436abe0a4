/*
 * Code, message and a list of emoji id strings, each null until assigned.
 */
package com.mibefen.jzb.bean;

import java.util.List;

public class UserAddMultiResponse {
    /**
     * code
     */
    public String code;
    /**
     * emojiIds
     */
    public List<String> emojiIds;
    /**
     * msg
     */
    public String msg;
}
