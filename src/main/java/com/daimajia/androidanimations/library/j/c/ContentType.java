/*
 * Maps each request body format to its MIME string.
 */
package com.daimajia.androidanimations.library.j.c;

public enum ContentType {

    JSON("application/json;charset=UTF-8"),
    FORM("application/x-www-form-urlencoded"),
    MULTIPART("multipart/form-data"),
    STREAM("application/octet-stream");

    private String contentType;

    ContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Matches the whole string ignoring case, so "application/json" without the charset gives
     * null, not JSON. A null argument throws NullPointerException.
     */
    public static ContentType fromMimeType(String mimeType) {
        for (ContentType ct : values()) {
            if (mimeType.equalsIgnoreCase(ct.contentType)) {
                return ct;
            }
        }
        return null;
    }

    public String getContentType() {
        return contentType;
    }

}
