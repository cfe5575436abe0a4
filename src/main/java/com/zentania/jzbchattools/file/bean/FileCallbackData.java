package com.zentania.jzbchattools.file.bean;

import java.util.List;

/**
 * The answer of the file chooser: eventType "nextStep" with the list, or "cancel".
 */
public class FileCallbackData {
    private String eventType;
    private List<FileData> list;

    public void setEventType(String eventType) { this.eventType = eventType; }
    public void setList(List<FileData> list) { this.list = list; }
}
