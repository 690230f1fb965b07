/*
 * Mutable one-string holder; getEntryFor fills one as a second result.
 */
package com.tme.sdk.util;

public class StringWrapper {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
