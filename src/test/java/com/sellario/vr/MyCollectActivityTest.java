/*
 * Runs the inherited watch-history tests against the collection screen, with collection beans as
 * the list rows.
 */
package com.sellario.vr;

import com.sellario.vr.bean.MyCollectBean;
import com.sellario.vr.bean.VideoItemBean;

public class MyCollectActivityTest extends MyWatchHistoryActivityTest {

    @Override
    protected Class<? extends MyWatchHistoryActivity> screen() {
        return MyCollectActivity.class;
    }

    @Override
    protected VideoItemBean newRow() {
        return new MyCollectBean();
    }
}
