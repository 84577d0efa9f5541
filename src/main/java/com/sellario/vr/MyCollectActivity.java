/*
 * Reuses the watch history screen for the collection, changing only its title, its empty-list
 * picture and its row type.
 */
package com.sellario.vr;

import android.widget.ImageView;

import com.sellario.vr.bean.MyCollectBean;
import com.sellario.vr.bean.VideoItemBean;

//我的收藏: the collected video sets, shown and edited like the watch history
public class MyCollectActivity extends MyWatchHistoryActivity {

    @Override
    public void init() {
        super.init();
        ((ImageView) findViewById(R.id.no_collect_video)).setImageResource(R.mipmap.no_collect);
    }

    @Override
    public void initView() {
        super.initView();
        tv_title.setText(R.string.my_collect);
    }

    /**
     * MyCollectBean is the row type that DetailActivity's collect saves.
     */
    @Override
    protected Class<? extends VideoItemBean> getRowClass() {
        return MyCollectBean.class;
    }
}
