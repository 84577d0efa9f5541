package com.sellario.vr.bean;

import java.util.List;

/**
 * One recommend block: a name and its resources.
 */
public class RecomendOne {
    String id;
    String name;
    /**
     * Gson leaves resources null when the block has no resources key.
     */
    List<RecomendTwo> resources;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<RecomendTwo> getResources() {
        return resources;
    }
}
