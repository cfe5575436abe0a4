/*
 * Stand-in for the camera-cloud SDK's ErrorInfo (plain stand-in, no vendor code): what a player sends
 * with a failure message.
 */
package com.videogo.errorlayer;

public class ErrorInfo {

    public int errorCode;
    public String moduleCode;
    public String description;
    public String sulution;

    public ErrorInfo(int errorCode, String description) {
        this.errorCode = errorCode;
        this.moduleCode = "stand-in";
        this.description = description;
    }
}
