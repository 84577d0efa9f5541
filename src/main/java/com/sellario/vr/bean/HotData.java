/*
 * Mutable holder for a search term; id has a setter but no getter, so only name is read back.
 */
package com.sellario.vr.bean;

/**
 * A hot search term.
 */
public class HotData {
    String id;
    String name;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
