/*
 * Holds one shortcut's strings as read from JS; the constructor is the only place the fields are
 * set, and getters read them.
 */
package com.zentania.jzbchattools.utils;

/**
 * One app shortcut asked for by JS: its id (intent), title, icon and what it runs when opened.
 */
public class ExpandData {
    private String title;
    private String intent;
    private String nomal;
    private String intentData;
    private String winName;
    private String frameName;
    private String script;

    /**
     * The argument order matches the call in JsParamsUtil.btns, which passes normalImg as nomal.
     * All parameters are strings, so reordering them here swaps values without a compile error.
     */
    public ExpandData(String title, String intent, String nomal, String intentData, String winName, String frameName, String script) {
        this.title = title;
        this.intent = intent;
        this.nomal = nomal;
        this.intentData = intentData;
        this.winName = winName;
        this.frameName = frameName;
        this.script = script;
    }

    public String getTitle() { return title; }
    public String getIntent() { return intent; }
    public String getNomal() { return nomal; }
    public String getIntentData() { return intentData; }
    public String getWinName() { return winName; }
    public String getFrameName() { return frameName; }
    public String getScript() { return script; }
}
