/*
 * Adapts OkGo's string callback to this app. convertSuccess reads the body once, closes the
 * response, passes any text not starting with "{" through Decode.decodeJson, then gives the result
 * to the Hotconvert hook. Each lifecycle event is forwarded to a matching abstract method, with
 * startLoading before the request and stopLoading after it. cacheJson holds the last cached body
 * so that an identical network body is not delivered twice.
 */
package com.sellario.vr.net;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract  class  SellaRioCallback extends AbsCallback<String> {

  String cacheJson="";

    public abstract  void Success(String s, Call call, Response response);
    public abstract  void CacheSuccess(String s, Call call);
    public abstract  void Error(Call call, Response response, Exception e);
    public abstract  void After(String s, Exception e);
    public abstract  void CacheError(Call call, Exception e);
    public  void startLoading(){};
    public  void stopLoading(){};

    @Override
    public void onBefore(BaseRequest request) {
        startLoading();
    }


    @Override
    public void onSuccess(String s, Call call, Response response)
    {

        // A network body equal to the cached one already delivered is dropped, so Success runs
        // only when the data changed.
        if(cacheJson.equals(s))return;
        Success(s,call,response);

    }


    @Override
    public void onCacheSuccess(String s, Call call)
    {
        cacheJson=s;
        CacheSuccess(s,call);
    }

    @Override
    public void onError(Call call, Response response, Exception e)
    {
        Error(call,response,e);
    }

    @Override
    public void onCacheError(Call call, Exception e)
    {
        CacheError(call,e);
    }

    @Override
    public void parseError(Call call, Exception e) {

    }

    @Override
    public void onAfter(String s, Exception e) {
        super.onAfter(s, e);
        stopLoading();
        After(s,e);

    }

    @Override
    public String convertSuccess(Response response) throws Exception
    {
        String s=Decode(response.body().string());
        response.close();
        Hotconvert(s);
        return  s;
    }
    public  void Hotconvert(String s){}
    public String Decode(String s)
    {
        if(!s.startsWith("{"))
        {
            s= Decode.decodeJson(s);
        }
        return  s;
    }
}
