/*
 * Shows a rotating banner of images parsed from a JSON response, with one dot per image, and opens
 * a web, video-set or topic screen when a banner is tapped. setViewData sets up image loading and
 * hands the response to initData, which fills mList and then rebuilds the dots and the pager
 * adapter. initViewPage sends message 100, which starts a handler loop that moves the pager
 * forward every 4000 ms. mList, curreatPosition and pagePosition are shared by that handler, the
 * page listener, the tap listener and the adapter. The handler, pager and dot layout made in
 * initView must exist before setViewData runs.
 */
package com.sellario.vr.pageview.homeitemview;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aliyun.logsdk.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellario.vr.BaseActivity;
import com.sellario.vr.DetailActivity;
import com.sellario.vr.DissertationActivity;
import com.sellario.vr.R;
import com.sellario.vr.SpicalTopicDetailActivity;
import com.sellario.vr.bean.HomeViewPageBean;
import com.sellario.vr.pageview.HotBaseView;
import com.sellario.vr.tools.AliyunLogUtils;
import com.sellario.vr.tools.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lzy.okgo.model.HttpParams;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页-->头部广告编辑
 */
public class HomeViewPage extends HotBaseView {

	private ChildViewPager viewPager;
	private LinearLayout layoutPoint;

	private MyPageAdapter adapter;
	private List<HomeViewPageBean> mList;
	private BitmapUtils bitmapUtils;

	private int displayWidth;
	private String recommendId;

	private Handler handler;
	/**
	 * pagePosition is the last selected page and drives tap handling; curreatPosition is the page
	 * the next rotation tick will show.
	 */
	private int pagePosition = 0;
	private int curreatPosition = 0;

	public HomeViewPage(BaseActivity activity, int layoutResource, String reurl, HttpParams hps) {
		super(activity, layoutResource, reurl, hps);
	}

	/**
	 * Holds page views released by destroyItem so instantiateItem can reuse them; each new adapter
	 * starts a fresh list.
	 */
	public LinkedList<View> viewCatch;
	/**
	 * created counts instances built by getHomeViewPage, and homeViewPages is the pool it draws
	 * reused instances from.
	 */
	public static int created = 0;
	public static LinkedList<HomeViewPage> homeViewPages;

	/**
	 * Takes a pooled instance from homeViewPages when one is there, refreshing it with the new url
	 * and params and detaching its root view from any old parent so it can be added again;
	 * otherwise builds a new one and counts it in created.
	 */
	public static HomeViewPage getHomeViewPage(BaseActivity activity, int layoutResource, String url, HttpParams hps,
			String TAG) {
		if (homeViewPages == null) {
			homeViewPages = new LinkedList<HomeViewPage>();
		}
		HomeViewPage homeViewPage;
		if (homeViewPages.size() < 1) {
			homeViewPage = new HomeViewPage(activity, layoutResource, url, hps);
			created++;
		} else {
			homeViewPage = homeViewPages.removeFirst();
			ViewGroup vg = (ViewGroup) homeViewPage.getRootView().getParent();
			homeViewPage.refreshView(url, hps);
			if (vg != null) {
				vg.removeView(homeViewPage.getRootView());
			}
		}
		return homeViewPage;
	}

	/**
	 * Builds one click log with fixed operation, action and page fields plus the tapped banner's
	 * position label, recommend id, resource id, media id and media type, then posts it under
	 * "app-index".
	 */
	private void maidian(String position, String recommend_id, String resource_id, String media_id, String media_type) {
		Log mLog = AliyunLogUtils.createLog(getActivity());
		mLog.PutContent("operation", "1002");
		mLog.PutContent("action", "click");
		mLog.PutContent("page", "index");
		mLog.PutContent("position", position);
		mLog.PutContent("recommend_id", recommend_id);
		mLog.PutContent("resource_id", resource_id);
		mLog.PutContent("media_id", media_id);
		mLog.PutContent("media_type", media_type);

		AliyunLogUtils.postLog(mLog, "app-index");
	}

	@Override
	public void initView() {
		super.initView();
		// Message 100 is the only one handled; with zero or one item it leaves the page alone but
		// still reschedules itself.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 100:
					if (mList.size() == 1 || mList.size() == 0) {

					} else {
						// Example from a fresh load: the first tick sets item 0, which is already
						// shown, then curreatPosition becomes 1. The next tick moves to page 1,
						// onPageSelected sets curreatPosition to 1, and it is then raised to 2.
						viewPager.setCurrentItem(curreatPosition);
						// The modulo maps the large virtual page index to a dot, e.g. page 7 with
						// 3 items lights dot 1.
						changePoint(curreatPosition % mList.size());
						curreatPosition++;
					}
					// Clearing pending 100 messages first keeps only one rotation tick queued,
					// even when initViewPage sends another 100. The tick goes on only while the
					// pager is on a window.
					handler.removeMessages(100);
					if (getRootView().getWindowToken() != null) {
						handler.sendEmptyMessageDelayed(100, 4000);
					}
					break;
				}
			};
		};
		// Leaving the window (pooled, or its screen gone) stops the rotation; coming back restarts it.
		getRootView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				if (mList != null) {
					// Restarts only once data has been loaded, since the tick reads mList.
					handler.sendEmptyMessageDelayed(100, 4000);
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				handler.removeMessages(100);
			}
		});
		displayWidth = Utils.getDisplayWidth(getActivity());
		viewPager = (ChildViewPager) getRootView().findViewById(R.id.viewpage);

		// Height keeps a 750:350 ratio to the screen width, e.g. 1080 wide gives 1080*350/750 =
		// 504 tall.
		viewPager.setLayoutParams(new RelativeLayout.LayoutParams(displayWidth, displayWidth * 350 / 750));
		viewPager.setPageTransformer(true, new DepthPageTransformer());
		viewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
			@Override
			public void onSingleTouch() {
				// 数据埋点
				if(reurl.contains("recommend/roll")){
					// Tracking only applies to the roll recommendation feed; recommendId is set in
					// initData only when data is an object.
					maidian("roll", recommendId, mList.get(pagePosition % mList.size()).getId(), mList.get(pagePosition % mList.size()).getMedia_id(),
							mList.get(pagePosition % mList.size()).getType());
				}
				
				// Routing uses the type of the item at pagePosition: "web" opens
				// DissertationActivity with rec_url and title unless rec_url is "live", "videoset"
				// opens DetailActivity, and "subject" opens SpicalTopicDetailActivity with the
				// media id; any other type only gets the tracking call.
				if (mList.get(pagePosition % mList.size()).getType().equals("web")) {
					if (!"live".equals(mList.get(pagePosition % mList.size()).getRec_url())) {
						Intent in = new Intent(getActivity(), DissertationActivity.class);
						in.putExtra("path", mList.get(pagePosition % mList.size()).getRec_url());
						in.putExtra("title", mList.get(pagePosition % mList.size()).getTitle());
						getActivity().startActivity(in);
					}
				} else if (mList.get(pagePosition % mList.size()).getType().equals("videoset")) {
					Intent i = new Intent(getActivity(), DetailActivity.class);
					i.putExtra("videoset_id", mList.get(pagePosition % mList.size()).getMedia_id());
					i.putExtra("type", mList.get(pagePosition % mList.size()).getType());
					getActivity().startActivity(i);
				} else if (mList.get(pagePosition % mList.size()).getType().equals("subject")) {// 判断活动类型
																								// type=subject和id
					Intent i = new Intent(getActivity(), SpicalTopicDetailActivity.class);
					i.putExtra("topicBean", mList.get(pagePosition % mList.size()).getMedia_id());
					getActivity().startActivity(i);
				}
			}
		});
		setViewPagerScrollSpeed(viewPager);
		layoutPoint = (LinearLayout) getRootView().findViewById(R.id.l_point);
	}

	/**
	 * A null str does nothing. A code of 10 or more leaves mList as it was, and the dots and pager
	 * are then rebuilt from that list. A JSONException is printed and skips the rebuild.
	 */
	private void initData(String str) {

		if (str != null)
			try {
				JSONObject jsonObject = new JSONObject(str);
				if (jsonObject.getInt("code") < 10) {

					Gson gson = new Gson();
					String data = jsonObject.getString("data");
					// data is either an object holding an id and a resources array, or a bare
					// array of items.
					if (data.startsWith("{")) {
						recommendId = jsonObject.getJSONObject("data").getString("id");// 数据埋点用
						mList = gson.fromJson(jsonObject.getJSONObject("data").getString("resources"),
								new TypeToken<List<HomeViewPageBean>>() {
								}.getType());
					} else if (data.startsWith("[")) {
						mList = gson.fromJson(data, new TypeToken<List<HomeViewPageBean>>() {
						}.getType());
					}
				}

				// Both calls skip their work while mList is still null.
				initPoint();
				initViewPage();

			} catch (JSONException e) {
				e.printStackTrace();
			}
	}

	@Override
	public void setViewData(String str) {
		// A new loader is built on every call. Its maximum bitmap size is half the banner size,
		// e.g. 540x252 on a 1080-wide screen, and images are not kept in the memory cache.
		bitmapUtils = new BitmapUtils(getActivity());
		bitmapUtils.configThreadPoolSize(15);
		bitmapUtils.configDefaultBitmapMaxSize(displayWidth / 2, displayWidth * 350 / 750 / 2);
		bitmapUtils.configMemoryCacheEnabled(false);
		bitmapUtils.configDefaultLoadingImage(R.mipmap.default_pic);
		initData(str);
	}

	/**
	 * Failures reported here leave the banner as it is.
	 */
	@Override
	public void onHotFailure(String msg) {

	}

	/**
	 * Adds one 20x20 dot with 10-pixel margins per item, replacing any old dots; the first dot is
	 * focused to match page 0.
	 */
	private void initPoint() {
		if (mList != null) {
			layoutPoint.removeAllViews();
			for (int i = 0; i < mList.size(); i++) {
				ImageView imgvPoint = new ImageView(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
				params.setMargins(10, 10, 10, 10);
				imgvPoint.setLayoutParams(params);
				imgvPoint.setScaleType(ImageView.ScaleType.FIT_XY);
				if (i == 0) {
					imgvPoint.setImageResource(R.drawable.dot_focus);
				} else {
					imgvPoint.setImageResource(R.drawable.dot_normal);
				}
				layoutPoint.addView(imgvPoint);
			}
		}
	}

	/**
	 * Relies on layoutPoint holding at least mList.size() dots, as built by initPoint from the
	 * same list.
	 */
	private void changePoint(int number) {
		for (int i = 0; i < mList.size(); i++) {
			ImageView imgvPoint = (ImageView) layoutPoint.getChildAt(i);
			if (i == number) {
				imgvPoint.setImageResource(R.drawable.dot_focus);
			} else {
				imgvPoint.setImageResource(R.drawable.dot_normal);
			}
		}
	}

	private void initViewPage() {
		if (mList != null) {
			adapter = new MyPageAdapter();
			// Each call replaces the page listener of the previous load.
			viewPager.setAdapter(adapter);
			viewPager.clearOnPageChangeListeners();
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int arg0) {

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageSelected(int arg0) {
					curreatPosition = arg0;
					pagePosition = arg0;
					changePoint(curreatPosition % mList.size());
				}
			});
			// The first tick is sent at once, not after the delay, so the dot state is set right
			// away and the loop begins.
			handler.sendEmptyMessage(100);
		}
	}

	/**
	 * Uses reflection to swap ViewPager's private mScroller for a FixedSpeedScroller. If the field
	 * is missing or cannot be set, the exception is swallowed and the default scroller stays.
	 */
	private void setViewPagerScrollSpeed(ViewPager view) {
		try {
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller fs = new FixedSpeedScroller(view.getContext());
			mScroller.set(view, fs);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}

	/**
	 * With two or more items the count is Integer.MAX_VALUE, so the pager can keep moving forward,
	 * and each position maps to an item by position % size. getCount also hides the dots for zero
	 * or one item.
	 */
	class MyPageAdapter extends PagerAdapter {
		public MyPageAdapter() {
			viewCatch = new LinkedList<View>();
		}

		@Override
		public int getCount() {
			if (mList.size() == 1) {
				layoutPoint.setVisibility(View.GONE);
				return 1;
			} else if (mList.size() == 0) {
				layoutPoint.setVisibility(View.GONE);
				return 0;
			} else {
				layoutPoint.setVisibility(View.VISIBLE);
				return Integer.MAX_VALUE;
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			// Released views are queued for reuse instead of being discarded.
			viewCatch.add((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view;
			ImageView img;
			if (viewCatch.size() < 1) {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.viewpage_imageview, null);
				img = (ImageView) view.findViewById(R.id.image);
				// The ImageView is stored in the tag so that a reused view can find it without
				// another lookup.
				view.setTag(img);
			} else {
				view = viewCatch.removeFirst();
				img = (ImageView) view.getTag();
			}
			// Example: position 5 with 3 items shows item 2.
			bitmapUtils.display(img, mList.get(position % mList.size()).getImage());
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			// Keeps the default result, so existing pages are not redrawn when the adapter is
			// notified of changes.
			return super.getItemPosition(object);
		}
	}

	/**
	 * Success messages reported here are not used; data arrives through setViewData.
	 */
	@Override
	public void onHotSuccess(String msg) {

	}

}
