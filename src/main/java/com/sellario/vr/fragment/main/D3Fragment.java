/*
 * Builds the 3D channel screen: a sliding tab strip bound to a ViewPager whose first page is a
 * recommendation fragment and whose other pages are one D3FragmentItem per category parsed from a
 * JSON response. The response string arrives through setViewData and is parsed by initData, while
 * after hides the progress indicator. The toggle button spins its icon and alternates between two
 * category endpoints through reFreshData, flipping isNormal on each press. On the first draw, when
 * the guide key is absent from preferences, the tab strip's vertical offset is reported to the
 * On3dDraw listener.
 */
package com.sellario.vr.fragment.main;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.logsdk.Log;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.sellario.vr.R;
import com.sellario.vr.SearchActivity;
import com.sellario.vr.bean.Tab_3D;
import com.sellario.vr.pageview.homeitemview.DepthPageTransformer;
import com.sellario.vr.tools.AliyunLogUtils;
import com.sellario.vr.tools.TokenUtils;
import com.sellario.vr.tools.Utils;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The search button in the title bar is routed to this class's onClick; the toggle button gets its
 * own anonymous listener.
 */
public class D3Fragment extends MyBaseFragment implements View.OnClickListener{
	SlidingTabLayout tab_3d;
	ViewPager viewpager_3D;
	String[] tabTexts;
	
	private LinearLayout mChange;
	private ImageView imageChange;
	private RotateAnimation animation;
	List<View> ItemViews_3D;
	private RelativeLayout tvSearch;
	/**
	 * True means the next toggle press requests the category list endpoint; false means it
	 * requests the recommend endpoint.
	 */
	private boolean isNormal = true;
	
	public On3dDraw on3dDraw;
	
	private void maidian(){
		Log log = AliyunLogUtils.createLog(getActivity());
		log.PutContent("operation", "1004");
		log.PutContent("action", "click");
		log.PutContent("page", "channel");
		log.PutContent("channel_3d_toggle", "1");
		AliyunLogUtils.postLog(log, "app-main");
	}

	@Override
	public void initView(final View view) {
		showProgress(true, view);
		viewpager_3D=(ViewPager) view.findViewById(R.id.viewpager_3D);
		viewpager_3D.setPageTransformer(true, new DepthPageTransformer());
		tab_3d=(SlidingTabLayout) view.findViewById(R.id.tab_3D);
		tvSearch = (RelativeLayout) view.findViewById(R.id.right_search);
		tvSearch.setVisibility(View.VISIBLE);
		tvSearch.setOnClickListener(this);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		title.setText("3D影视");
		mChange = (LinearLayout) view.findViewById(R.id.tv_change);
		mChange.setVisibility(View.VISIBLE);
		imageChange = (ImageView) view.findViewById(R.id.image_change);
		
		
		ViewTreeObserver vto = tab_3d.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// Unregistering first makes this body run only once per registration; returning
				// true lets the pending draw go ahead.
				tab_3d.getViewTreeObserver().removeOnPreDrawListener(this);
				SharedPreferences sharedPreferences = getActivity().getSharedPreferences("guide", Context.MODE_PRIVATE); 
				SharedPreferences.Editor editor = sharedPreferences.edit();
				String guide3D = sharedPreferences.getString("guide3D", null);
				if(guide3D == null) {
					editor.putString("guide3D", "guide3D");
					int[] location = new int[2];
					tab_3d.getLocationInWindow(location);
					int y = location[1];
					// Stays -1 when the platform dimension is missing, so the subtraction below
					// then adds one pixel.
					int statusbarHeight = -1;
					int resourceId = getActivity().getResources().getIdentifier("status_bar_height", "dimen", "android");
					if (resourceId > 0) {
						statusbarHeight = getActivity().getResources().getDimensionPixelSize(resourceId);
					}
					if(on3dDraw != null){
						// Worked example: tab strip at y=300, status bar 60, display width 1080
						// gives 300 - 60 - 18 = 222.
						on3dDraw.on3dDraw(y - statusbarHeight - Utils.getDisplayWidth(getActivity()) / 60);
					}
				}
				return true;
			}
		});
		
		animation = new RotateAnimation(0, 360, 
				Animation.RELATIVE_TO_SELF, 0.5f , Animation.RELATIVE_TO_SELF, 0.5f); 
		view.findViewById(R.id.shu).setVisibility(View.VISIBLE);
		
		animation.setDuration(1000);
		animation.setFillAfter(true);
		mChange.setVisibility(View.VISIBLE);
		mChange.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				maidian();
				imageChange.startAnimation(animation);
				
				HttpParams params = new HttpParams();
				params.put("token", TokenUtils.createToken(getActivity()));
				
				if(isNormal){
					// Each press sends the endpoint selected by the current flag, then flips the
					// flag so the next press requests the other endpoint.
					reFreshData("https://app.streamsite.example/v1/channel/3dchannel", params);
					isNormal = false;
				} else {
					isNormal = true;
					reFreshData("https://app.streamsite.example/v1/channel/3d-recommend", params);
				}
			}
		});
	}

	@Override
	public void setViewData(String back) {
		initData(back);
	}

	@Override
	public void after(String back) {
		showProgress(false, getView());
	}
	
	private List<Tab_3D.Data> datas;
	private void initData(String result) {
		Gson gson = new Gson();
        Tab_3D tabBean = gson.fromJson(result, Tab_3D.class);
        // A code below 10 is treated as success; any other code, a null list or an empty list
        // returns early and leaves the current pager untouched.
        if (tabBean.getCode() < 10) {
            datas = tabBean.getData();
            if (datas == null) return;
            if (datas.size() == 0) return;
            // One extra slot because index 0 is always the recommendation tab added ahead of the
            // categories.
            tabTexts = new String[datas.size() + 1];
        } else {
            return;
        }
        List<LazyFragment> mList = new ArrayList<LazyFragment>();
        tabTexts[0] = "推荐";
        Recommend3DFrgement fragment = new Recommend3DFrgement();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("layout", R.layout.recommend_3d_layout);
        bundle1.putString("requestUrl", "https://app.streamsite.example/v1/recommend/channel-3d");
        HttpParams httpParams = new HttpParams();
        bundle1.putSerializable("params",httpParams);
        fragment.setArguments(bundle1);
        mList.add(fragment);

        // Category i goes to tab and page i+1, so the page order must match tabTexts exactly.
        for (int i = 0; i < datas.size(); i++) {
            tabTexts[i + 1] = datas.get(i).getName();
            D3FragmentItem fragmentItem = new D3FragmentItem();
            Bundle bundle = new Bundle();
            bundle.putInt("layout", R.layout.fragment_3d);
            bundle.putString("id", datas.get(i).getId());
            bundle.putString("title", datas.get(i).getName());
            fragmentItem.setArguments(bundle);
            mList.add(fragmentItem);
        }
        viewpager_3D.setAdapter(new MyPagerAdapter(mList));
        tab_3d.setViewPager(viewpager_3D, tabTexts);
        // Forces the first tab to be drawn as selected right after binding.
        tab_3d.onPageSelected(0);
	}
	
	/**
	 * Pages are fragments added without a container; the adapter puts their root views into the
	 * pager itself and returns that view as the page key.
	 */
	class MyPagerAdapter extends PagerAdapter{
		
		public List<LazyFragment> views; 
		private FragmentManager manager;
		public MyPagerAdapter(List<LazyFragment> views){
			this.views = views;
			manager = getFragmentManager();
		}
		
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the fragment's root view, so identity comparison against
			// that view is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LazyFragment fragement = views.get(position);
			if (!fragement.isAdded()) {  
                FragmentTransaction ft = manager.beginTransaction();  
                ft.add(fragement, fragement.getClass().getSimpleName());  
                ft.commitAllowingStateLoss();  
                // Running the transaction immediately makes the fragment create its view, so
                // getView below is not null.
                manager.executePendingTransactions();  
            }  
            // A view kept from an earlier instantiation may still be attached; adding it again to
            // a parent would throw.
            if (fragement.getView().getParent() == null) {  
                container.addView(fragement.getView());  
            }
			if(position != 0){
				// 第0页为推荐页，其余页面需要加入轮播图
				((D3FragmentItem)fragement).addViewPager();
			}
			return fragement.getView();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			// Only the view is detached; the fragment stays added and is reused when the page
			// returns.
			container.removeView(views.get(position).getView());
			// Relies on initData's layout: index 0 is the recommendation fragment and every later
			// index is a D3FragmentItem.
			if(position != 0){
				((D3FragmentItem)views.get(position)).removeViewPager();
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		// Only the search button is handled; it opens SearchActivity.
		switch (v.getId()) {
		case R.id.right_search:
			Intent i = new Intent(getActivity() , SearchActivity.class);
			startActivity(i);
			break;

		default:
			break;
		}
	}
	
	public interface On3dDraw {
		public void on3dDraw(int y);
	}
}
