/*
 * Shows a list of movie halls, each expandable into its program of screenings, fed by messages
 * from ServerRequest. initView sets up the image loader and the list, installs a message listener,
 * reads the stored user data, starts the server with the user as JSON, and asks for message type
 * 102. A type 102 reply is parsed into movieHallList, and the handler then builds a new adapter
 * from it. A type 0 reply writes intid and role into the stored user. refreshMovieData puts the
 * same listener back before asking again, and onDestroy removes the listener only while it is
 * still the installed one.
 */
package com.sellario.vr.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sellario.server.Utils.GsonUtil;
import com.sellario.server.Utils.ServerRequest;
import com.sellario.server.module.HotMessage;
import com.sellario.vr.BaseApplication;
import com.sellario.vr.ChoiceHallActivity;
import com.sellario.vr.R;
import com.sellario.vr.SearchActivity;
import com.sellario.vr.bean.MovieHall;
import com.sellario.vr.bean.UserData;
import com.sellario.vr.moudle.User;
import com.sellario.vr.tools.SharedPreUtil;
import com.sellario.vr.tools.Utils;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieHallFragment extends MyBaseFragment {

    private MyExpandableListViewAdapter adapter;
    private BitmapUtils bitmapUtils;
    private ExpandableListView listview;
    /**
     * Replaced whole by each type 102 reply; the adapter keeps the list it was built from, so a
     * newer list shows only once the handler builds a fresh adapter.
     */
    private List<MovieHall> movieHallList;
    private UserData userData;
    /**
     * Kept so refreshMovieData can reinstall the same object and onDestroy can compare by
     * identity.
     */
    private ServerRequest.MessageListener listener;

    @Override
    public void initView(View view) {
        bitmapUtils = new BitmapUtils(getActivity());
        bitmapUtils.configThreadPoolSize(10);
        // The height limit is width*22/71, with the multiplication done first so integer division
        // keeps a value: for a width of 1080 it is 23760/71 = 334, while 22/71 alone would be 0.
        bitmapUtils.configDefaultBitmapMaxSize(Utils.getDisplayWidth(getActivity()), Utils.getDisplayWidth(getActivity())*22/71);

        listview = (ExpandableListView) view.findViewById(R.id.expandablelistview);
        // The default arrow is removed; each group view shows its own marker instead, which
        // getGroupView hides while the group is expanded.
        listview.setGroupIndicator(null);
        view.findViewById(R.id.right_search).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(getActivity(),SearchActivity.class));
            }
        });

        ServerRequest.registerAndroid();
        final SharedPreUtil sp = SharedPreUtil.getInstance(getActivity());
        // The assignment stores the listener in the field while installing it, so later code can
        // compare it and reinstall it.
        ServerRequest.setOnMessageListener(listener = new ServerRequest.MessageListener() {
            @Override
            public void messageBack(HotMessage.Message msg){
                System.out.println("-------------------------------Message:" + msg.getMsg().toStringUtf8());

                try {
                    // A payload that is not a JSON object throws JSONException, which is caught
                    // below, and the message is dropped.
                    JSONObject object = new JSONObject(msg.getMsg().toStringUtf8());
                    // This listener replaces the app's one, so it keeps the login's intid and role too.
                    if (msg.getMsgType() == 0 && userData != null) {
                        userData.setIntid(object.getJSONObject("user").getInt("intid"));
                        userData.setRole(object.getJSONObject("user").getInt("role"));
                        sp.add("userData", GsonUtil.getInstance().toJson(userData));
                    } else if (msg.getMsgType() == 102) {
                        // The "data" field holds the hall array as text, and Gson turns it into a
                        // List<MovieHall> through the TypeToken.
                        movieHallList = GsonUtil.getInstance().fromJson(object.getString("data"), new TypeToken<List<MovieHall>>(){}.getType());
                        // The adapter is built in the handler rather than here, so the list view
                        // is changed on the handler's thread.
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        // userData is read back from stored JSON; if nothing was stored, the empty default parses
        // to null and the user goes without age and photos.
        userData = GsonUtil.getInstance().fromJson(sp.select("userData", ""), UserData.class);

        // The user sent to the server comes from BaseApplication's static fields, plus age and
        // photo when stored data exists.
        User user = new User();
        user.setId(BaseApplication.partnerUid);
        user.setUsername(BaseApplication.userName);
        user.setSex(BaseApplication.userSex);
        user.setAvatar(BaseApplication.userImageHead);
        if (userData != null) {
            user.setAge(userData.getAge());
            user.setPhoto(userData.getPhoto());
        }

        ServerRequest.OpenLog();

        String str = GsonUtil.getInstance().toJson(user);
        // The user's JSON and the server address go to initServer before any data request is made.
        ServerRequest.initServer(str, BaseApplication.ip);

        //请求电影数据
        ServerRequest.getData(102, "");
    }

    //刷新电影数据
    public void refreshMovieData(){
        // A hall's screen sets its own listener; the answer comes back here.
        ServerRequest.setOnMessageListener(listener);
        //请求电影数据
        ServerRequest.getData(102, "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is static in ServerRequest; it goes with this fragment unless a screen has
        // set its own.
        if (ServerRequest.messageListener == listener) {
            ServerRequest.setOnMessageListener(null);
        }
    }

    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            // Only what 1 is sent, by the listener after a type 102 reply.
            switch(msg.what){
                case 1:
                    // This stays null until a reply parses, and then nothing is shown; a reply
                    // that comes after the fragment has left its activity is dropped.
                    if(movieHallList != null && getActivity() != null){
                        adapter = new MyExpandableListViewAdapter(movieHallList);
                        listview.setAdapter(adapter);
                    }
                    break;
            }
        }

    };

    /**
     * Splits a count of seconds into h:mm:ss, padding minutes and seconds but not hours: 3725
     * gives hour 1, minu (3725-3600)/60 = 2 and sec 5, so "1:02:05"; 59 gives "0:00:59".
     */
    private String longToTime(long second) {
        long hour = (second / 3600);
        long minu = (second - hour * 3600) / 60;
        String minute;
        if (minu < 10) {
            minute = "0" + minu;
        } else {
            minute = "" + minu;
        }
        long sec = (second - hour * 3600 - minu * 60);
        String sec2;
        if (sec < 10) {
            sec2 = "0" + sec;
        } else {
            sec2 = "" + sec;
        }
        return hour + ":" + minute + ":" + sec2;
    }

    /**
     * Group views are all inflated up front in the constructor and returned again on every call;
     * child views are recycled through a ViewHolder.
     */
    private class MyExpandableListViewAdapter extends BaseExpandableListAdapter{

        private List<MovieHall> movieHallList;
        /**
         * Same order and index as movieHallList, one inflated parent_item per hall.
         */
        private List<View> mListGroupView;

        public MyExpandableListViewAdapter(List<MovieHall>movieHallList){
            this.movieHallList = movieHallList;
            mListGroupView = new ArrayList<View>();
            for (MovieHall movieHall : movieHallList) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.parent_item, null);
                TextView name = (TextView) view.findViewById(R.id.name);
                ImageView imageView = (ImageView) view.findViewById(R.id.image);
                TextView desc = (TextView) view.findViewById(R.id.desc);
                name.setText(movieHall.getTitle());
                // The image is loaded by bitmapUtils, within the size limit set in initView.
                bitmapUtils.display(imageView, movieHall.getImages().getHeng());
                desc.setText(movieHall.getDesc());

                TextView online = (TextView) view.findViewById(R.id.online);
                // Joined with "" so setText gets text; an int argument would be taken as a string
                // resource id.
                online.setText(movieHall.getAudiences() + "");

                TextView onLineMovie = (TextView) view.findViewById(R.id.movie_name);
                onLineMovie.setText(movieHall.getMovie());

                mListGroupView.add(view);
            }
        }

        @Override
        public Object getChild(int parentPos, int childPos) {
            // Children of a group are the entries of that hall's program list.
            return (movieHallList.get(parentPos).getProgram()).get(childPos);
        }

        @Override
        public int getGroupCount() {
            return movieHallList.size();
        }

        @Override
        public int getChildrenCount(int parentPos) {
            return movieHallList.get(parentPos).getProgram().size();
        }

        @Override
        public Object getGroup(int parentPos) {
            return movieHallList.get(parentPos);
        }

        @Override
        public long getGroupId(int parentPos) {
            // Ids are just positions, in line with hasStableIds returning false.
            return parentPos;
        }

        @Override
        public long getChildId(int parentPos, int childPos) {
            return childPos;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int parentPos, boolean isExpanded, View convertView, ViewGroup parent) {
            // convertView is ignored; the view prebuilt for this position is returned, and its
            // R.id.view marker is hidden while expanded and shown while collapsed.
            View view = mListGroupView.get(parentPos);
            View v = view.findViewById(R.id.view);
            if (isExpanded) {
                v.setVisibility(View.GONE);
            } else {
                v.setVisibility(View.VISIBLE);
            }
            return view;
        }

        @Override
        public View getChildView(final int parentPos, final int childPos, boolean isLastChild, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.child_item, null);
                holder.first = (LinearLayout) convertView.findViewById(R.id.first);
                holder.last = (LinearLayout) convertView.findViewById(R.id.last);
                holder.online = (ImageView) convertView.findViewById(R.id.iv_online);
                holder.goToMovieHall = (TextView) convertView.findViewById(R.id.tv_goto_movie_hall);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.start = (TextView) convertView.findViewById(R.id.tv_start);
                holder.state = (TextView) convertView.findViewById(R.id.tv_state);
                holder.time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Positions are stored under keyed tags; the layout ids serve as keys because
            // setTag(int, Object) requires resource ids.
            convertView.setTag(R.layout.parent_item, parentPos);
            convertView.setTag(R.layout.child_item, childPos);

            // The click listener is set on every bind, so a recycled row never keeps the hall of
            // its earlier position; the position extra is 1-based.
            holder.goToMovieHall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ChoiceHallActivity.class);
                    intent.putExtra("cinema_id",movieHallList.get(parentPos).getId());
                    intent.putExtra("position",parentPos + 1);
                    startActivity(intent);
                }
            });

            // first shows only on the first child and last only on the final one, so a hall with
            // one program shows both.
            if (childPos == 0) {
                holder.first.setVisibility(View.VISIBLE);
            } else {
                holder.first.setVisibility(View.GONE);
            }

            if (childPos == movieHallList.get(parentPos).getProgram().size()-1) {
                holder.last.setVisibility(View.VISIBLE);
            } else {
                holder.last.setVisibility(View.GONE);
            }

            LinearLayout itemLayout = (LinearLayout) convertView.findViewById(R.id.child_item);

            // Even rows get the light grey and odd rows white; a playing program overrides this
            // below.
            if (childPos % 2 == 0) {
                itemLayout.setBackgroundColor(Color.parseColor("#f5f5f9"));
            } else {
                itemLayout.setBackgroundColor(Color.WHITE);
            }

            MovieHall.Program program = movieHallList.get(parentPos).getProgram().get(childPos);
            String movieTitle;
            // Pads the number to two digits: childPos 0 gives "01.", 8 gives "09.", and 9 gives
            // "10.".
            if(childPos < 9){
                movieTitle = "0" + (childPos + 1) + "." + program.getTitle();
            }else{
                movieTitle = (childPos + 1) + "." + program.getTitle();
            }

            holder.time.setText(longToTime(program.getVideo_length()));

            if(program.getStart_time() == 0){ //起始时间为0  代表正在播放
                // Visibility and colors are set in both branches because a recycled row may still
                // carry the other state.
                holder.online.setVisibility(View.VISIBLE);
                holder.name.setText(movieTitle);
                holder.state.setText("正在播放");
                holder.start.setText("--");
                itemLayout.setBackgroundColor(Color.parseColor("#ffeded"));
                holder.setCommorColor("#fb3b3a");
            } else{
                holder.state.setText("未开始");
                holder.name.setText(movieTitle);
                // Formats the start time in the device's default time zone, on a 24-hour clock.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                // start_time is in seconds; casting to long before multiplying by 1000 keeps the
                // product in long arithmetic.
                Date dt = new Date(((long)program.getStart_time()) * 1000);
                String sDateTime = sdf.format(dt);
                holder.start.setText(sDateTime);
                holder.online.setVisibility(View.GONE);
                holder.setCommorColor("#7a7a80");
            }
            return convertView;
        }

        class ViewHolder{
            LinearLayout first,last;
            ImageView online;
            TextView goToMovieHall,start,name,state,time;

            /**
             * Gives the four text views of the row the same color.
             */
            public void setCommorColor(String color) {
                name.setTextColor(Color.parseColor(color));
                time.setTextColor(Color.parseColor(color));
                start.setTextColor(Color.parseColor(color));
                state.setTextColor(Color.parseColor(color));
            }
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows cannot be selected; a hall is opened only through its goToMovieHall button.
            return false;
        }

    }

}
