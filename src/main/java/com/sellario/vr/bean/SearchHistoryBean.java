package com.sellario.vr.bean;

import com.lidroid.xutils.db.annotation.Id;

/**
 * A searched keyword, kept in the database with the keyword as its id.
 */
public class SearchHistoryBean {
    /**
     * The keyword is the primary key, so searching a word again maps to the same row, not a new
     * one.
     */
    @Id
    String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
