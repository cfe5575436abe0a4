// Stand-in for the Ezviz camera SDK (not served by a registry; it drives devices): a player's error.
package com.videogo.errorlayer;

public class ErrorInfo {
    public int errorCode;
    public String description;
}
