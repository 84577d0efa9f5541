package com.sellario.vr.bean;

import java.io.Serializable;

/**
 * One video of a videoset; its id names the play url.
 */
public class Video implements Serializable {
    /**
     * id is the only state, so it is all that Java serialization writes.
     */
    String id;

    public String getId() {
        return id;
    }
}
