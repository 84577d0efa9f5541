/*
 * Abstract page view that loads one URL through OkGo and hands each body to setViewData, both from
 * the cache and again from the network. SellaRioCallback skips a network body equal to the cached
 * one, and onAfter runs when a request ends. The URL and params are kept so refreshView() can
 * fetch them again.
 */
package com.sellario.vr.pageview;

import com.sellario.vr.BaseActivity;
import com.sellario.vr.net.SellaRioCallback;
import com.sellario.vr.tools.TokenUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import okhttp3.Call;
import okhttp3.Response;

public  abstract class HotBaseView extends BaseView {

HttpParams params;
    public HotBaseView(BaseActivity activity, int layoutId) {
        super(activity, layoutId);
        initView();

    }
    public  void initView()
    {

    }

    /**
     * No cache mode is set here, so the OkGo-wide default applies; after SellaRioNet.init that is
     * cache first, so setViewData may run twice.
     */
    public  void getNetData(final String url,HttpParams params)
    {
        OkGo.get(url).params(params).execute(new SellaRioCallback() {
            public  void CacheSuccess(String s, Call call)
            {
                setViewData(s);
            }

            public  void Success(String s, Call call, Response response)
            {
                setViewData(s);
            }

            public  void After(String s, Exception e)
            {
                HotBaseView.this.onAfter();
            }

            // Failures are ignored, and no error reaches the subclass.
            public  void Error(Call call, Response response, Exception e){}

            public  void CacheError(Call call, Exception e){}


        });
    }
    public  String reurl;
    /**
     * initView runs before the fields are set, so overrides cannot see params or reurl yet.
     */
    public  HotBaseView(BaseActivity activity,int layoutId,String requestUrl,HttpParams params) {
        super(activity, layoutId);
        initView();
        this.params=params;
        reurl=requestUrl;
        // Token is put into the given params, which are the same object as this.params, before the first
        // request.
        this.params.put("token", TokenUtils.createToken(getActivity()));
        getNetData(requestUrl,params);
    }

    /**
     * Unlike the four-argument constructor, this adds no token to the new params.
     */
    public void refreshView(String requestUrl,HttpParams params) {
        reurl=requestUrl;this.params=params;
        getNetData(requestUrl,params);
    }


   public  void refreshView()
   {
       getNetData(reurl,params);
   }




    public abstract  void  setViewData(String s);

    /**
     * getNetData calls neither onHotSuccess nor onHotFailure.
     */
    public abstract  void onHotSuccess(String s);

    public abstract  void onHotFailure(String s);

    public  void onAfter(){}




}
