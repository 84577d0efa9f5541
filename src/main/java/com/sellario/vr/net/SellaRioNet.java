/*
 * Sets up OkGo for the app, and must run before any request. It adds version and platform from
 * BaseApplication to every request and makes requests show cached data first and then fetch.
 */
package com.sellario.vr.net;

import android.app.Application;

import com.sellario.vr.BaseApplication;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

public class SellaRioNet {


    public  void init(Application app)
    {

        OkGo.init(app);
        HttpParams params = new HttpParams();
        params.put("version", BaseApplication.version);
        params.put("platform", BaseApplication.platform);

        OkGo.getInstance()
                .setCacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .addCommonParams(params);
    }

    public  void get(String URL,HttpParams httpParams)
    {
    }



    public void post()
    {

    }
}
