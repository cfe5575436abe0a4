package com.mibefen.jzb.bean;

/** The payload type of an upload answer (UploadMultiResponse); nothing reads its fields. */
public class GetUploadMultiList {
}
