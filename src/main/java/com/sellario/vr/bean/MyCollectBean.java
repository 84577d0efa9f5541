package com.sellario.vr.bean;

/**
 * A collected videoset, kept in the database by its id; the same fields as a history row, so the
 * collection screen shows and edits it the way the history screen does.
 */
public class MyCollectBean extends VideoItemBean {
}
