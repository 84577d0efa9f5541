/*
 * Base fragment that takes its request URL, request params and layout id from its arguments,
 * inflates the layout once, and starts one GET request the first time lazyLoad runs after the
 * activity is created. Cached and network results are passed to setViewData and completion to
 * after, both empty hooks for subclasses, and showProgress manages one overlay view.
 */
package com.sellario.vr.fragment.main;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellario.vr.net.SellaRioCallback;
import com.sellario.vr.pageview.ProgressView;
import com.sellario.vr.tools.TokenUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import okhttp3.Call;
import okhttp3.Response;

public class LazyFragment extends Fragment {
    /**
     * Mirrors the user-visible hint for subclasses; lazyLoad does not read it.
     */
    protected boolean isVisible;
    /**
     * Becomes true in onActivityCreated; until then lazyLoad returns early.
     */
    private boolean isPrepared;
    /**
     * Cleared after the first load, so initData runs once per instance.
     */
    private boolean isFirst = true;
    private String requestUrl;
    private HttpParams params;
    ProgressView progressView;
    protected View mRootView;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must be set, and the keys read are requestUrl, params and layout.
        requestUrl = getArguments().getString("requestUrl");
        params = (HttpParams) getArguments().getSerializable("params");
        if (params != null) {
            // The token is put into the params each time the view is created.
            params.put("token", TokenUtils.createToken(getActivity()));
        }
        // The inflated root is kept and reused when the view is recreated, but initView still runs
        // each time.
        if (mRootView == null) {
            mRootView = initLayout();
        }
        initView(mRootView);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        // This is the first point where isPrepared is true, so the initial load normally starts
        // here.
        lazyLoad();
    }

    protected void lazyLoad() {
        if (!isPrepared || !isFirst) {
            return;
        }
        initData();
        // The request is asynchronous, so the flag is cleared before any data arrives.
        isFirst=false;
    }

    protected void onInvisible() {
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    public void initView(View view) {

    }

    public View initLayout() {

        int layoutId = getArguments().getInt("layout");
        return View.inflate(getActivity(), layoutId, null);
    }

    public void initData() {
        // With a missing URL or params argument, no request is made.
        if (requestUrl != null && params != null) {
            reFreshData();
        }
    }



    public void reFreshData() {

        OkGo.get(requestUrl)
                .params(params)
                .execute(new SellaRioCallback() {
                    @Override
                    public void CacheSuccess(String data, Call call) {
                        // Both a cached result and a network result reach setViewData, so it can
                        // run twice for one request.
                        setViewData(data);
                    }

                    @Override
                    public void Success(String data, Call call, Response response) {
                        setViewData(data);
                    }

                    @Override
                    public void After(String data, Exception e) {
                        after(data);
                    }

                    // Failures are ignored, and after is still the completion hook.
                    @Override
                    public void Error(Call call, Response response, Exception e) {

                    }

                    @Override
                    public void CacheError(Call call, Exception e) {

                    }
                });
    }

    /**
     *
     * @param show  true 显示   false 隐藏
     */
    public void showProgress(boolean show, View view) {
        if (show) {
            // The overlay is created once; the view passed on later calls is not used.
            if (progressView == null) {
                progressView = new ProgressView(getActivity(), (ViewGroup) view);
            } else {
                progressView.setVisibility(View.VISIBLE);
            }
        }
        else {
            // Hiding before any show does nothing.
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Empty hook that subclasses override to bind the response string.
     */
    public void setViewData(String data) {


    }


    public void after(String data){

    }



}
