/*
 * Builds the home screen by stacking a banner pager, a channel view, a thin divider and a
 * recommendation list into one vertical container, inside a pull-to-refresh scroll view. Pulling
 * down asks the pager and the list to reload, and the list's completion callback hides the
 * progress overlay and ends the refresh animation. When the fragment is attached, it also requests
 * the current glass parameters and, if the glass saved in preferences has the same name but a
 * changed distortion or fov, it replaces the saved copy in memory and in preferences.
 */
package com.sellario.vr.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.sellario.vr.BaseActivity;
import com.sellario.vr.BaseApplication;
import com.sellario.vr.R;
import com.sellario.vr.SearchActivity;
import com.sellario.vr.bean.GlassInfo;
import com.sellario.vr.net.SellaRioCallback;
import com.sellario.vr.pageview.CommonView;
import com.sellario.vr.pageview.homeitemview.HomeChannelView;
import com.sellario.vr.pageview.homeitemview.HomeViewPage;
import com.sellario.vr.tools.SharedPreUtil;
import com.sellario.vr.tools.TokenUtils;
import com.sellario.vr.tools.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends MyBaseFragment implements View.OnClickListener, CommonView.OnComplete {
    private TextView textTitle;
    private PullToRefreshScrollView circleRefreshLayout;
    private RelativeLayout tvSearch;
    private LinearLayout main;
    private ImageView logo;
    private HomeViewPage homeViewPage;
    private CommonView commonView;

    @Override
    public void initView(View view) {
        // The container must be found before addView runs, because addView appends every section
        // to it.
        main = (LinearLayout) view.findViewById(R.id.main);
        addView();
        logo = (ImageView) view.findViewById(R.id.iv_logo);
        logo.setVisibility(View.VISIBLE);
        tvSearch = (RelativeLayout) view.findViewById(R.id.right_search);
        tvSearch.setVisibility(View.VISIBLE);
        tvSearch.setOnClickListener(this);
        textTitle = (TextView) view.findViewById(R.id.tv_title);
        circleRefreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.refresh_layout);
        // The overlay stays up until onComplete hides it.
        showProgress(true, view);
        circleRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A missing connection only shows a toast; the refresh still goes ahead.
                if (!Utils.isNetworkConnected(getActivity())) {
                    Toast.makeText(getActivity(), "网络连接异常", Toast.LENGTH_SHORT).show();
                }
                pullRefresh();
            }
        });
    }

    /**
     * Relies on homeViewPage and commonView having been created by addView during initView.
     */
    private void pullRefresh() {
        homeViewPage.refreshView();
        commonView.refreshView();
    }

    private void addView() {
        HttpParams params = new HttpParams();
        // The banner pager gets empty params and this fragment's class name.
        homeViewPage = HomeViewPage.getHomeViewPage((BaseActivity) getActivity(), R.layout.home_view_page_layout, "https://app.sellario.cn/v1/recommend/roll", params, this.getClass().getName());

        main.addView(homeViewPage.getRootView());

        HomeChannelView homeChannelView=new HomeChannelView((BaseActivity)getActivity());
        main.addView(homeChannelView.getRootView());
        // The divider sits between the channel view and the recommendation list because views are
        // appended in call order.
        addLineBackGround();
        commonView = new CommonView((BaseActivity) getActivity(), R.layout.linearlayout, "https://app.sellario.cn/v1/recommend/index", new HttpParams());
        main.addView(commonView.getRootView());
        // The fragment is stored as the list's completion listener; onComplete below hides the
        // progress and ends the pull-to-refresh.
        commonView.complete=this;
    }


    private void addLineBackGround() {
        View view = new View(getActivity());
        // The divider height scales with screen width, for example 1080 / 70 = 15 px after integer
        // division.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getDisplayWidth(getActivity()) / 70);
        view.setLayoutParams(param);
        view.setAlpha(0.2f);
        view.setBackgroundColor(Color.parseColor("#c4c4cc"));
        main.addView(view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before the view exists, so this request does not touch any view field.
        getGlassInfo();
    }

    @Override
    public void onComplete(String data) {
        // The data argument is not used; circleRefreshLayout must already be set by initView.
        showProgress(false, getView());
        circleRefreshLayout.onRefreshComplete();
    }

    public void getGlassInfo() {
        final HttpParams params = new HttpParams();
        // The token is sent as a query parameter of the GET request.
        params.put("token", TokenUtils.createToken(getActivity()));
        OkGo.get("https://api.sellario.cn/v3/glass/fov")
                .params(params)
                .execute(new SellaRioCallback() {
                    // Only Hotconvert acts on the response; this hook and the four below do
                    // nothing here.
                    @Override
                    public void CacheError(Call call, Exception e) {

                    }

                    @Override
                    public void Error(Call call, Response response, Exception e) {

                    }

                    @Override
                    public void After(String data, Exception e) {

                    }

                    @Override
                    public void Success(String data, Call call, Response response) {

                    }

                    @Override
                    public void CacheSuccess(String data, Call call) {

                    }

                    @Override
                    public void Hotconvert(String responseData) {
                        // The default is an empty string, so with no saved glass the length check
                        // fails and nothing is compared; a one-character value is skipped too.
                        String gstr = SharedPreUtil.getInstance(getActivity()).select("sglass", "");
                        if (gstr.length() > 1) {
                            GlassInfo.Glasses savedGlass = new Gson().fromJson(gstr, GlassInfo.Glasses.class);
                            try {
                                JSONObject object = new JSONObject(responseData);
                                // Only responses whose code field is below 10 are parsed; a
                                // missing code throws JSONException, which is caught below.
                                if (object.getInt("code") < 10) {
                                    GlassInfo info = new Gson().fromJson(responseData, GlassInfo.class);
                                    ArrayList<GlassInfo.Glasses> glassList = info.getData().getGlasses();
                                    // Store the first glass with the saved name whose parameters have changed
                                    for (GlassInfo.Glasses glass : glassList) {
                                        // Glasses are matched to the saved one by name alone.
                                        if (!glass.getName().equals(savedGlass.getName())) {
                                            continue;
                                        }
                                        // The distortion lists are compared by value.
                                        if (glass.getDistortion().equals(savedGlass.getDistortion()) && glass.getFov() == savedGlass.getFov()) {
                                            // Same name with unchanged distortion and fov needs no
                                            // update, so the search moves on.
                                            continue;
                                        }
                                        // For example, a saved glass whose fov differs from the
                                        // server's gets replaced here, both in memory and in
                                        // preferences.
                                        BaseApplication.sglass = glass.toJson();
                                        SharedPreUtil.getInstance(getActivity()).add("sglass", glass.toJson());
                                        // Stops after the first changed match, so any later glass
                                        // with the same name is ignored.
                                        break;
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }


}
