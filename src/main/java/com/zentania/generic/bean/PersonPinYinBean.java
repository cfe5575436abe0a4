/*
 * A person record that carries pinyin fields, pinYinStr and firstChar, alongside avatar, phone and
 * id values. The constructor sets only the name, and every other field starts as null until it is
 * assigned.
 */
package com.zentania.generic.bean;

import java.io.Serializable;

public class PersonPinYinBean implements Serializable {
    public String avatarUrl;
    public String phone;
    public String name;
    public String staffId;
    public String unionid;
    public String pinYinStr; // 拼音字符串
    public String firstChar; // 拼音首字母

    public PersonPinYinBean(String name) {
        this.name = name;
    }

    /**
     * Prints only name, phone, pinYinStr and firstChar, and a null field appears as 'null' within
     * the quotes.
     */
    @Override
    public String toString() {
        return "{" +
                "name: '" + name + '\'' +
                ", phone: '" + phone + '\'' +
                ", pinYinStr: '" + pinYinStr + '\'' +
                ", firstChar: '" + firstChar + '\'' +
                '}';
    }
}
