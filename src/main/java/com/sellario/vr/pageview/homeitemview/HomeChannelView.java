/*
 * Builds the home page channel grid and a cinema button, and answers login requests broadcast by a
 * partner app. The constructor wires everything: it finds the views, adds a one-shot pre-draw
 * check that reports the cinema button's position through the static onMovieHall callback, keeps
 * the broadcast receiver registered while the root view is attached, and starts a GET request
 * whose cached and fresh responses both go to setData. setData parses the JSON and installs a
 * MyAdapter with up to ten channels, and a tap logs a click event through maidian before opening a
 * screen chosen by the item's type and resource. onMovieHall has to be set before the first draw
 * for the guide to appear.
 */
package com.sellario.vr.pageview.homeitemview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.logsdk.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellario.vr.BaseActivity;
import com.sellario.vr.BaseApplication;
import com.sellario.vr.DetailActivity;
import com.sellario.vr.DissertationActivity;
import com.sellario.vr.GlassesActivity;
import com.sellario.vr.JumpChannelActivity;
import com.sellario.vr.R;
import com.sellario.vr.SpicalTopicDetailActivity;
import com.sellario.vr.UserChannelActivity;
import com.sellario.vr.bean.HomeRecommendBean;
import com.sellario.vr.imageView.CircleTransform;
import com.sellario.vr.imageView.MyGridView;
import com.sellario.vr.net.SellaRioCallback;
import com.sellario.vr.pageview.BaseView;
import com.sellario.vr.tools.AliyunLogUtils;
import com.sellario.vr.tools.MovieUtils;
import com.sellario.vr.tools.TokenUtils;
import com.sellario.vr.tools.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeChannelView extends BaseView {
    private MyGridView gridView;
    private int displayWidth;
    private ImageView movieHall;
    private SellarioBroadcastReceiver broadcastReceiver;
    /**
     * Action of the reply this view sends; SEND is the action it listens for.
     */
    private String RECEIVER = "com.sellario.android.xiaohx.receiver";
    private String SEND = "com.sellario.android.xiaohx.send";
    /**
     * Static, so one listener is shared by every instance; it is assigned outside this class.
     */
    public static OnMovieHall onMovieHall;
    private int count = 0;

    public HomeChannelView(final BaseActivity activity) {
        super(activity, R.layout.layout_channel_item);
        displayWidth = Utils.getDisplayWidth(getActivity());
        gridView = (MyGridView) getRootView().findViewById(R.id.gridview);
        final IntentFilter intentFilter = new IntentFilter();
        movieHall = (ImageView) getRootView().findViewById(R.id.im_movie_hall);
        movieHall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks the activity's d3 view, so the cinema button does whatever that view
                // does.
                getActivity().findViewById(R.id.d3).performClick();
            }
        });
        // First-use guide to the cinema, once its button is laid out (as D3Fragment's 3D guide).
        movieHall.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first means only the first pre-draw runs the check.
                movieHall.getViewTreeObserver().removeOnPreDrawListener(this);
                // The guide is reported only while the "guideMovieHall" key in the "guide"
                // preferences has no value.
                if (onMovieHall != null && getActivity().getSharedPreferences("guide", 0).getString("guideMovieHall", null) == null) {
                    int[] location = new int[2];
                    movieHall.getLocationInWindow(location);
                    int statusBar = getActivity().getResources().getIdentifier("status_bar_height", "dimen", "android");
                    // Reports the button's top edge below the status bar, raised by a sixtieth of
                    // the screen width; a window y of 900, a 72 px status bar and a 1080 px screen
                    // give 900 − 72 − 18 = 810.
                    onMovieHall.onMovieHall(location[1] - getActivity().getResources().getDimensionPixelSize(statusBar) - displayWidth / 60);
                }
                return true;
            }
        });
        intentFilter.addAction(SEND);
        broadcastReceiver = new SellarioBroadcastReceiver();
        // The partner app is answered while this view is on its activity's window, which it leaves when the activity is destroyed.
        getRootView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                getActivity().registerReceiver(broadcastReceiver, intentFilter);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                getActivity().unregisterReceiver(broadcastReceiver);
            }
        });
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", TokenUtils.createToken(getActivity()));
        // Both the cached and the network result go to setData, so a cached grid is replaced when
        // fresh data arrives; the error callbacks do nothing and leave the grid as it was.
        OkGo.<String>get("https://app.vrstream.example/v1/recommend/channel/16").params(httpParams).execute(new SellaRioCallback() {
            @Override
            public void CacheSuccess(String result, Call call) {
                setData(result);
            }

            @Override
            public void Success(String result, Call call, Response response) {
                setData(result);

            }

            @Override
            public void After(String caseResult, Exception e) {

            }

            @Override
            public void Error(Call call, Response response, Exception e) {

            }

            @Override
            public void CacheError(Call call, Exception e) {

            }
        });
    }

    public interface OnMovieHall {
        void onMovieHall(int type);
    }

    private class SellarioBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            android.util.Log.i("junjun", "receiver");
            // Missing extras default to -1, which matches neither branch below.
            int type = intent.getIntExtra("type", -1);
            int result = intent.getIntExtra("result", -1);
            android.util.Log.i("junjun", "receiver：type:" + type + "，result:" + result);
            //登录
            if (intent.getAction().equals(SEND)) {
                // Type 1 is a login request, and a reply is sent only when a partner uid is set
                // and the user is logged in.
                if (type == 1) {
                    intent.putExtra("token", "aG90Y2FzdA==");
                    intent.putExtra("uid", "123123");
                    android.util.Log.i("junjun", "sendReceiver");
                    if (BaseApplication.partnerUid != null && BaseApplication.isLogin) {
                        android.util.Log.i("junjun", "uid:" + BaseApplication.partnerUid);
                        // The partner token is sent Base64-encoded with DEFAULT flags, which add
                        // line breaks, including a trailing newline.
                        sendReceiver(Base64.encodeToString(BaseApplication.partnerToken.getBytes(), Base64.DEFAULT), BaseApplication.partnerUid);
                    }

                } else if (type == 2) {//认证
                    // Type 2 maps results 0, 1 and 2 to a word that is only logged; any other
                    // result logs an empty string.
                    String verify = "";
                    if (result == 0) {
                        verify = "default";
                    } else if (result == 1) {
                        verify = "success";
                    } else if (result == 2) {
                        verify = "failed";
                    }
                    android.util.Log.i("junjun", "verify : " + verify);
                }
            }
        }
    }


    /**
     * Posts a click event for the index page to the "app-index" log store, with fixed operation,
     * action and page fields plus the given position and ids.
     */
    private void maidian(String position, String recommendId, String resourceId, String mediaId, String mediaType) {
        Log sLog = AliyunLogUtils.createLog(getActivity());
        sLog.PutContent("operation", "1002");
        sLog.PutContent("action", "click");
        sLog.PutContent("page", "index");
        sLog.PutContent("position", position);
        sLog.PutContent("recommend_id", recommendId);
        sLog.PutContent("resource_id", resourceId);
        sLog.PutContent("media_id", mediaId);
        sLog.PutContent("media_type", mediaType);
        AliyunLogUtils.postLog(sLog, "app-index");
    }

    class MyAdapter extends BaseAdapter {
        List<HomeRecommendBean> channelBeanList;

        public MyAdapter(List<HomeRecommendBean> channelBeans) {
            this.channelBeanList = channelBeans;
        }

        @Override
        public int getCount() {
            // Caps the grid at ten cells, so position 9 is the last cell that can exist.
            return channelBeanList.size() <= 10 ? channelBeanList.size() : 10;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final MyViewHolder holder;
            // Every recycled view was built below as a LinearLayout, so the cast holds for this
            // adapter.
            LinearLayout view = (LinearLayout) convertView;
            if (view == null) {
                holder = new MyViewHolder();
                view = new LinearLayout(getActivity());
                view.setOrientation(LinearLayout.VERTICAL);
                view.setGravity(Gravity.CENTER);

                holder.imageView = new ImageView(getActivity());
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Icons are square, an eighth of the screen width: 135 px on a 1080 px screen.
                LinearLayout.LayoutParams imageLay = new LinearLayout.LayoutParams(displayWidth / 8, displayWidth / 8);
                imageLay.gravity = Gravity.CENTER;
                holder.imageView.setLayoutParams(imageLay);
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                view.addView(holder.imageView);

                holder.textView = new TextView(getActivity());
                LinearLayout.LayoutParams textLay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                holder.textView.setLayoutParams(textLay);
                // Padding is in pixels, while setTextSize(12) is in scaled pixels.
                holder.textView.setPadding(0, 10, 0, 5);
                holder.textView.setTextSize(12);
                holder.textView.setGravity(Gravity.CENTER);
                holder.textView.setTextColor(Color.parseColor("#313133"));

                view.addView(holder.textView);

                view.setTag(holder);
            } else {
                holder = (MyViewHolder) view.getTag();
            }
            Picasso.with(getActivity()).load(channelBeanList.get(position).getLogo()).fit().transform(new CircleTransform()).fit().into(holder.imageView);
            // The tenth cell always shows the fixed live label and not the item's title, whatever
            // the data holds at that position.
            if (position == 9) {
                holder.textView.setText("VR直播");
            } else {
                holder.textView.setText(channelBeanList.get(position).getTitle());
            }
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tenth cell jumps through MovieUtils and logs no click event; every other
                    // cell logs a click, then routes on its type.
                    if (position == 9) {
                        MovieUtils.jumpToXiaoHua(getActivity());
                        holder.textView.setText("VR直播");
                    } else {
                        // The click log uses the fixed position "doudou" and passes the item id as
                        // the recommend id, with the other ids left empty.
                        maidian("doudou", channelBeanList.get(position).getId(), "", "", "");
                        String type = channelBeanList.get(position).getType();
                        String pos = channelBeanList.get(position).getPos();
                        String resource = channelBeanList.get(position).getResource();
                        String title = channelBeanList.get(position).getTitle();
                        Intent intent = new Intent();
                        // A channel opens JumpChannelActivity with resource as id and pos as type,
                        // "other" with pinpai or shop opens the brand list or the glasses screen,
                        // videoset and web pass resource as videoset_id or path, and subject
                        // passes it as topicBean. "other" with live and any unmatched type start
                        // nothing.
                        if ("channel".equals(type)) {
                            intent.setClass(getActivity(), JumpChannelActivity.class);
                            intent.putExtra("id", resource);
                            intent.putExtra("title", title);
                            intent.putExtra("type", pos);
                            getActivity().startActivity(intent);
                        } else if ("other".equals(type) && "pinpai".equals(resource)) {
                            intent.setClass(getActivity(), UserChannelActivity.class);
                            getActivity().startActivity(intent);
                        } else if ("other".equals(type) && "shop".equals(resource)) {
                            intent.setClass(getActivity(), GlassesActivity.class);
                            getActivity().startActivity(intent);
                        } else if ("videoset".equals(type)) {
                            intent.setClass(getActivity(), DetailActivity.class);
                            intent.putExtra("videoset_id", resource);
                            intent.putExtra("type", pos);
                            getActivity().startActivity(intent);
                        } else if ("web".equals(type)) {
                            intent.setClass(getActivity(), DissertationActivity.class);
                            intent.putExtra("path", resource);
                            intent.putExtra("title", channelBeanList.get(position).getTitle());
                            getActivity().startActivity(intent);
                        } else if ("subject".equals(type)) {
                            intent.setClass(getActivity(), SpicalTopicDetailActivity.class);
                            intent.putExtra("topicBean", resource);
                            getActivity().startActivity(intent);
                        } else if("other".equals(type)&&"live".equals(resource)){
                        }

                    }
                }
            });

            return view;
        }
    }

    class MyViewHolder {
        ImageView imageView;
        TextView textView;
    }


    /**
     * Sends the encoded token and uid back as a broadcast with the RECEIVER action.
     */
    private void sendReceiver(String verifyToken, String uid) {
        Intent intent = new Intent();
        intent.putExtra("token", verifyToken);
        intent.putExtra("uid", uid);
        intent.setAction(RECEIVER);
        // Only the partner app, which asked for them, receives the token and uid.
        intent.setPackage("com.sellario.android.xiaohx");
        getActivity().sendBroadcast(intent);
    }

    private void setData(String result) {
        try {
            JSONObject response = new JSONObject(result);
            // Codes below 10 count as success; a "data" value that Gson reads as null leaves the
            // grid unchanged, and parse errors are only printed.
            if (response.getInt("code") < 10) {
                Gson gson = new Gson();
                List<HomeRecommendBean> list = gson.fromJson(response.getString("data"), new TypeToken<List<HomeRecommendBean>>() {
                }.getType());
                if (list != null) {
                    gridView.setAdapter(new MyAdapter(list));
                    // Row spacing is 15 pixels.
                    gridView.setVerticalSpacing(15);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
