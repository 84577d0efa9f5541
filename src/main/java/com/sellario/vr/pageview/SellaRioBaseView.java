/*
 * Abstract page view that shows the last saved response at once and then fetches a fresh one.
 * refreshView(url, params) reads the body stored under the URL in SharedPreUtil and shows it if
 * long enough. It then adds token, platform and version to params and requests with OkGo's cache
 * off. A new body that differs from requestJson is saved under the URL and shown, and errors go to
 * onHotFailure. refreshView() repeats the last request and also reports each success through
 * onHotSuccess.
 */
package com.sellario.vr.pageview;

import com.sellario.vr.BaseActivity;
import com.sellario.vr.BaseApplication;
import com.sellario.vr.net.SellaRioCallback;
import com.sellario.vr.tools.SharedPreUtil;
import com.sellario.vr.tools.TokenUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import okhttp3.Call;
import okhttp3.Response;

public abstract  class SellaRioBaseView  extends BaseView {

    /**
     * getClass() gives the runtime subclass, so this holds the concrete page's name.
     */
    private final String PAGE_NAME=getClass().getName();
    public  String requestJson="{}";
    public   SharedPreUtil sp ;
    /**
     * This constructor sends no request, and refreshView() returns at once until refreshView(url,
     * params) has stored a URL and params; sp is set only after initView runs.
     */
    public SellaRioBaseView(BaseActivity context, int layoutId) {
        super(context, layoutId);
        initView();
        sp  = SharedPreUtil.getInstance(getActivity());
    }

    public  void initView(){};
    public  String reurl;
    HttpParams params;
    public  SellaRioBaseView(BaseActivity activity,int layoutId,String requestUrl,HttpParams params) {
        super(activity, layoutId);

        sp = SharedPreUtil.getInstance(getActivity());

        initView();


        refreshView(requestUrl,params);

    }


    public  void refreshView(final String requestUrl, final HttpParams params)
    {

        requestJson= sp.select(requestUrl,"");
        // The length check skips the empty default and "{}"; e.g. a stored {"a":1} has 7
        // characters and is shown.
        if(requestJson.length()>5)
        {
            setViewData(requestJson);
        }

        reurl=requestUrl;
        this.params=params;
        // This writes into the caller's params object, which is also kept in this.params for later
        // refreshes.
        params.put("token", TokenUtils.createToken(activity));
        params.put("platform", BaseApplication.platform);
        params.put("version", BaseApplication.version);
        // NO_CACHE replaces the app-wide cache-first mode, so OkGo's cache callbacks stay silent
        // and the SharedPreUtil copy plays that role.
        OkGo.get(requestUrl).params(params)
                .cacheMode(CacheMode.NO_CACHE)
                .execute( new SellaRioCallback() {

                    @Override
                    public void CacheSuccess(String s, Call call) {

                    }

                    @Override
                    public void Success(String s, Call call, Response response)
                    {
                        // An unchanged body is neither stored again nor redrawn, and onHotSuccess
                        // is not called on this path.
                        if(requestJson.equals(s)){return;}
                        requestJson =s;
                        sp.add(reurl,requestJson);
                        setViewData(s);
                    }

                    @Override
                    public void After(String s, Exception e) {

                    }

                    @Override
                    public void Error(Call call, Response response, Exception e) {
                        onHotFailure(e.toString());

                    }

                    @Override
                    public void CacheError(Call call, Exception e) {

                    }

                });
    }

    public void refreshView()
    {
        if(params==null)
        {
            return;
        }
        if(reurl==null)
        {
            return;
        }
        params.put("token", TokenUtils.createToken(activity));
        params.put("platform", BaseApplication.platform);
        params.put("version", BaseApplication.version);
        OkGo.get(reurl).params(params)
                .cacheMode(CacheMode.NO_CACHE)
                .execute( new SellaRioCallback() {
                    @Override
                    public void CacheSuccess(String s, Call call) {

                    }

                    @Override
                    public void Success(String s, Call call, Response response)
                    {
                        if(!requestJson.equals(s)){
                            requestJson =s;
                            sp.add(reurl,requestJson);
                            setViewData(s);
                        }


                        // Called for every success, whether or not the body changed.
                        onHotSuccess(s);

                    }



                    @Override
                    public void After(String s, Exception e) {



                    }

                    @Override
                    public void Error(Call call, Response response, Exception e) {
                        onHotFailure(e.toString());
                    }

                    @Override
                    public void CacheError(Call call, Exception e) {

                    }

                });
    }






    public abstract  void  setViewData(String s);

    public abstract  void onHotSuccess(String s);

    public abstract   void onHotFailure(String s);



}
