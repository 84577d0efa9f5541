/*
 * Builds a VR video screen whose pager tabs come from a JSON channel list. setViewData parses the
 * list with Gson, puts a fixed recommended page first and then one item page per channel, and
 * binds both the pager and the sliding tab strip. The inner adapter attaches each page fragment on
 * demand and inserts its view into the pager, so tab titles and fragments share the same indexes.
 * The search button opens the search screen.
 */
package com.sellario.vr.fragment.main;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.sellario.vr.R;
import com.sellario.vr.SearchActivity;
import com.sellario.vr.bean.Tab_3D;
import com.sellario.vr.pageview.homeitemview.DepthPageTransformer;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class VRFragment extends MyBaseFragment implements View.OnClickListener {
    private ViewPager viewpager_3D;
    private SlidingTabLayout tab_3d;
    private RelativeLayout tvSearch;
    /**
     * Index 0 holds the recommended title and index i+1 holds channel i, so the length is the
     * channel count plus one.
     */
    private String[] tabTexts;
    private Tab_3D tabBean;
    private List<Tab_3D.Data> datas;
    private List<LazyFragment> mList;
    private RecommendVrFragment fragment;

    @Override
    public void initView(View view) {
        // The progress indicator stays visible until after() hides it.
        showProgress(true, view);
        viewpager_3D = (ViewPager) view.findViewById(R.id.viewpager_3D);
        viewpager_3D.setPageTransformer(true,new DepthPageTransformer());
        tab_3d = (SlidingTabLayout) view.findViewById(R.id.tab_3D);
        tvSearch = (RelativeLayout) view.findViewById(R.id.right_search);
        tvSearch.setVisibility(View.VISIBLE);
        tvSearch.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_title)).setText("VR视频");
    }

    @Override
    public void setViewData(String data) {
        initData(data);
    }

    @Override
    public void after(String title) {
        showProgress(false, getView());
    }

    private void initData(String data) {
        tabBean = new Gson().fromJson(data, Tab_3D.class);
        // Only codes below 10 count as success; any other code leaves the pager without an
        // adapter.
        if (tabBean.getCode() < 10) {
            datas = tabBean.getData();
            // A missing or empty channel list returns before any adapter is set, so the pager and
            // tabs stay empty.
            if (datas == null || datas.size() == 0) {
                return;
            }
            // For example, 3 channels give 4 titles and 4 fragments, with the recommended page at
            // position 0.
            tabTexts = new String[datas.size()+1];
            mList = new ArrayList<>();
            tabTexts[0] = "推荐";
            fragment = new RecommendVrFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putInt("layout", R.layout.recommend_3d_layout);
            bundle1.putString("requestUrl","https://app.vrstream.example/v1/recommend/channel-vr");
            HttpParams params=new HttpParams();
            // An empty HttpParams is passed, so the recommended request carries no extra
            // parameters.
            bundle1.putSerializable("params",params);
            fragment.setArguments(bundle1);
            mList.add(fragment);
            for (int i = 0; i < datas.size(); i++) {
                tabTexts[i+1] = datas.get(i).getName();
                VRFragmentItem fragmentItem = new VRFragmentItem();
                Bundle bundle = new Bundle();
                bundle.putInt("layout", R.layout.vr_video_fragment_layout);
                bundle.putString("id", datas.get(i).getId());
                bundle.putString("title", datas.get(i).getName());
                fragmentItem.setArguments(bundle);
                mList.add(fragmentItem);
            }
            viewpager_3D.setAdapter(new MyPagerAdapter(mList));
            // The title array must match the adapter count, which holds because both are built in
            // the same loop.
            tab_3d.setViewPager(viewpager_3D, tabTexts);
        }
    }

    //设置每个item的View和参数
    class MyPagerAdapter extends PagerAdapter {
        /**
         * Position 0 is a RecommendVrFragment and every other position is a VRFragmentItem, and
         * the casts in instantiateItem and destroyItem rely on that.
         */
        public List<LazyFragment> views;

        private FragmentManager manager;

        public MyPagerAdapter(List<LazyFragment> views) {
            this.views = views;
            manager = getFragmentManager();
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the fragment's own view, so a plain identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = views.get(position);
            if (!fragment.isAdded()) { // 如果fragment还没有added
                FragmentTransaction ft = manager.beginTransaction();
                // The fragment is added without a container id, so its view is created but not
                // placed; the adapter places it by hand below.
                ft.add(fragment, fragment.getClass().getSimpleName());
                ft.commitAllowingStateLoss();
                // Runs the add immediately so that getView() on the next check is not null.
                manager.executePendingTransactions();
            }

            // A view that already has a parent is not added again, which avoids an exception from
            // addView.
            if (fragment.getView().getParent() == null) {
                container.addView(fragment.getView()); // 为viewpager增加布局
            }
            if(position!=0) {
                ((VRFragmentItem) fragment).addViewPager();
            }
            return fragment.getView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is detached and the fragment stays added, so the next instantiateItem
            // skips the transaction and just re-adds the view.
            container.removeView(views.get(position).getView());
            if(position!=0) {
                ((VRFragmentItem) views.get(position)).removeViewPager();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_search://跳转到搜索界面
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
