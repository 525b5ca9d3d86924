/*
 * Wraps one string that is fixed at construction and returned as-is by getValue; nothing here
 * parses it.
 */
package com.galvinex.saas.entities.event;

/**
 * The "uPref" paging cursor of an events page, kept as its raw JSON text (ApiClient's Gson
 * deserializer hands the text in) and sent back unchanged to ask for the next page.
 */
public final class UserPref {
    private String value;

    public UserPref(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
