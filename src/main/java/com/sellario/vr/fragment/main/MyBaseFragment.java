/*
 * Base for fragments that build their view from their arguments. onCreateView reads a layout id,
 * an optional request URL and HttpParams, inflates the layout and calls the subclass's initView;
 * when both URL and params are present it adds a token and sends a GET through OkGo. Cached and
 * fresh responses both go to setViewData, and the After callback goes to after; both do nothing
 * here and are for subclasses to override, while errors are ignored.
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

public abstract class MyBaseFragment extends Fragment {

	ProgressView progressView;
	private String requestUrl;
	private HttpParams params;

	public abstract void initView(View view);

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Arguments must have been set, since getArguments() is used without a null check.
		int layout = getArguments().getInt("layout");
		requestUrl = getArguments().getString("requestUrl");
		params = (HttpParams) getArguments().getSerializable("params");
		View view = View.inflate(getActivity(), layout, null);
		initView(view);
		
		/**判断请求数据的url和请求数据的参数是否为空,为空的话,啥也不错，初始化一个视图就OK了*/  
		if (requestUrl != null && params != null ){
			// The token goes into the params object from the arguments, so later calls to
			// reFreshData() send it again.
			params.put("token", TokenUtils.createToken(getActivity()));
			reFreshData();
		}
		
		return view;
	}

	
	public void reFreshData(){
		OkGo.get(requestUrl).params(params).execute(new SellaRioCallback() {
			@Override
			public void CacheError(Call call, Exception e) {

			}

			@Override
			public void CacheSuccess(String s, Call call) {
				setViewData(s);
			}

			@Override
			public void Error(Call call, Response response, Exception e) {

			}

			@Override
			public void Success(String s, Call call, Response response) {
				setViewData(s);
			}

			@Override
			public void After(String s, Exception e) {
				after(s);
			}

		});
	}
	
	
	/**
	 * Uses the given URL and params as they are; no token is added here.
	 */
	public void reFreshData(String requestUrl , HttpParams params){	
		OkGo.get(requestUrl).params(params).execute(new SellaRioCallback() {
			@Override
			public void CacheError(Call call, Exception e) {

			}

			@Override
			public void CacheSuccess(String s, Call call) {
				setViewData(s);
			}

			@Override
			public void Error(Call call, Response response, Exception e) {

			}

			@Override
			public void Success(String s, Call call, Response response) {
				setViewData(s);
			}

			@Override
			public void After(String s, Exception e) {
				after(s);
			}

		});
	}
	
	/**
	 * The first show creates the ProgressView inside layout_loading; later shows only make it
	 * visible again and ignore the layout passed in. Hiding before any show does nothing.
	 */
	public void showProgress(boolean show, View layout_loading) {
		if (show) {
			if(progressView== null){
				progressView= new ProgressView(getActivity(),(ViewGroup) layout_loading);
			}else {
				progressView.setVisibility(View.VISIBLE);
			}
		}else {
			if(progressView != null){
				progressView.setVisibility(View.GONE);
			}
		}
	}


	public void setViewData(String s) {
	}

	public void after(String s) {
		
	}

}
