/*
 * Plain holder of a message's id, element type, event type and mentioned members.
 */
package com.zentania.chat.datahandle;

public class MessageDataBean {
    private String msgId;  //消息id
    private String elemType;   //消息类型
    private int eType;  //event类型
    private String groupAtUserList;   //被@的群成员

}
