/*
 * Shows the rooms of one hall as a list, lets the user narrow them by school through a drop-down
 * grid, and launches the live player for a chosen room. init restores the stored user, fills the
 * shared BaseApplication identity fields when they are empty, installs one ServerRequest listener
 * and sends the first school-list and room-list requests. Replies arrive in that listener keyed by
 * message type, replace roomList or schools, and are passed to the handler, which refreshes the
 * matching adapter. The text of homeType is the shared filter state: requests are built from it,
 * and room replies are applied only when they match it.
 */
package com.sellario.vr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sellario.server.Utils.GsonUtil;
import com.sellario.server.Utils.ServerRequest;
import com.sellario.server.module.HotMessage;
import com.sellario.vr.bean.Play_Unity;
import com.sellario.vr.bean.UserData;
import com.sellario.vr.imageView.MyCircleImageView;
import com.sellario.vr.moudle.Room;
import com.sellario.vr.moudle.User;
import com.sellario.vr.tools.MovieUtils;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选厅进入
 */
public class ChoiceHallActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Rows of the room list; replaced as a whole by each accepted 200 or 202 reply and read
     * directly by MyAdapter.
     */
    private List<Room> roomList;
    /**
     * Hall index from the launching intent's "position" extra, 1 when absent; it is the second
     * field of every request key, as in "u7:1".
     */
    private int hallPosition;
    /**
     * Drop-down panel holding the school grid; shown and hidden by clicks on the home selector,
     * the background and a school entry.
     */
    private LinearLayout dialog;
    private ImageView byHome;
    private ImageView byDistence;
    private ImageView choiceArrow;
    private ListView listView;
    private RelativeLayout leftBack;
    private ImageView mTips;
    /**
     * Filter entries for the grid; once a 201 reply has been applied, index 0 is the all-rooms
     * entry, and setPosition keeps at most one entry selected.
     */
    private List<School> schools;
    /**
     * User parsed from the "userData" preference; may be null, and the type 0 reply writes intid
     * and role back into it and into storage.
     */
    UserData userData ;
    @Override
    public int getLayoutId() {
        return R.layout.choce_hall_activity;
    }


    @Override
    public void init() {
        // Restores the saved user and, only when no partner id is set yet and a user was stored,
        // copies its sex, avatar, name, id and token into the BaseApplication fields that the User
        // sent below and every request key are built from.
        userData = GsonUtil.getInstance().fromJson(sp.select("userData",""),UserData.class);
        if((BaseApplication.partnerUid==null||"".equals(BaseApplication.partnerUid))&&userData!=null){
            BaseApplication.userSex = userData.getSex();
            BaseApplication.userImageHead = userData.getAvatar();
            BaseApplication.userName = userData.getUsername();
            BaseApplication.partnerUid = userData.getId();
            BaseApplication.partnerToken = userData.getLogin_token();
        }
        hallPosition = getIntent().getIntExtra("position",1);
        roomList = new ArrayList<>();
        schools = new ArrayList<>();
        // Both adapters exist before any request is sent, so the handler always has a target to
        // refresh.
        myGridAdapter = new MyGridAdapter();
        adapter = new MyAdapter();
        leftBack = (RelativeLayout) findViewById(R.id.left_back);
        leftBack.setVisibility(View.VISIBLE);
        leftBack.setOnClickListener(this);
        mTips = (ImageView) findViewById(R.id.ll_share);
        mTips.setImageResource(R.mipmap.tips);
        mTips.setVisibility(View.VISIBLE);
        mTips.setOnClickListener(this);
        homeType = (TextView) findViewById(R.id.home_type);
        ((TextView) findViewById(R.id.tv_title)).setText("选吧进入");
        listView = (ListView) findViewById(R.id.listview);
        byHome = (ImageView) findViewById(R.id.iv_home_choice);
        byDistence = (ImageView) findViewById(R.id.iv_distence_choice);
        choiceArrow = (ImageView) findViewById(R.id.iv_choice_down);
        findViewById(R.id.rl_choice_distence).setOnClickListener(this);
        findViewById(R.id.rl_choice_home).setOnClickListener(this);
        dialog = (LinearLayout) findViewById(R.id.ll_dialog);
        findViewById(R.id.rl_background).setOnClickListener(this);

        listView.setAdapter(adapter);
        mGridView = (GridView) findViewById(R.id.gridview);
        mGridView.setAdapter(myGridAdapter);
        // The listener is set before initServer and the first getData calls, because the replies
        // to those requests are handled in messageBack.
        ServerRequest.registerAndroid();
        ServerRequest.setOnMessageListener(new ServerRequest.MessageListener() {
            @Override
            public void messageBack(HotMessage.Message msg) {
                // Replies with agree false are only logged; the others are dispatched on message
                // type: 200 all rooms, 201 school names, 202 rooms of one school, 0 registration
                // result.
                if(msg.getAgree()) {
                    if(msg.getMsgType() == 200) {//获取房间表
                        // A 200 reply is applied only while the all-rooms filter is active, so a
                        // late reply cannot overwrite a school filter chosen meanwhile; an empty
                        // or missing list leaves the previous rows in place.
                        if(homeType.getText().toString().equals("所有房间")) {
                            try {
                                JSONObject object = new JSONObject(msg.getMsg().toStringUtf8());
                                // The rooms array is read from the "rooms" key of the UTF-8 JSON
                                // payload; a missing key throws JSONException, which is only
                                // printed.
                                List<Room> mList = GsonUtil.getInstance().fromJson(object.getString("rooms"), new TypeToken<List<Room>>() {
                                }.getType());
                                System.out.println("-------------------------------Room:" + msg.getMsg().toStringUtf8());
                                if (mList != null && mList.size() > 0) {
                                    roomList = mList;
                                    // Refresh goes through the handler, which was created on the
                                    // main thread when the activity was constructed, so
                                    // notifyDataSetChanged runs on that thread's looper.
                                    handler.sendEmptyMessage(1);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if(msg.getMsgType() == 201) {//获取学校列表
                        try {
                            JSONObject object = new JSONObject(msg.getMsg().toStringUtf8());
                            List<String> list = GsonUtil.getInstance().fromJson(object.getString("schoolarea"), new TypeToken<List<String>>(){}.getType());
                            // The grid is rebuilt from scratch: the all-rooms entry first and
                            // selected, then one unselected entry per name. An empty array yields
                            // only the all-rooms entry, a null one leaves the grid as it was, and
                            // any earlier selection is dropped.
                            if(list != null) {
                                schools.clear();
                            schools.add(new School(true,"所有房间"));
                                for(String str : list) {
                                        schools.add(new School(false,str));
                                }
                                handler.sendEmptyMessage(2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if(msg.getMsgType() == 202) {//获取某个学校的房间表
                        try {
                            JSONObject object = new JSONObject(msg.getMsg().toStringUtf8());
                            List<Room> mList = GsonUtil.getInstance().fromJson(object.getString("rooms"), new TypeToken<List<Room>>() {
                            }.getType());
                            if (mList != null && mList.size() > 0) {
                                // The school name is the part of the first room's hall id after
                                // the first dash: "7-North" gives "North", and with no dash
                                // indexOf returns -1, so the whole id is kept. Only a reply whose
                                // name equals the current filter label replaces the rows.
                                String str = mList.get(0).getHallId();
                                String hallName = str.substring(str.indexOf("-")+1,str.length());
                                if(homeType.getText().toString().equals(hallName)) {
                                    roomList = mList;
                                    handler.sendEmptyMessage(1);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if(msg.getMsgType() == 0 && userData != null) {//注册得到的
                        try {
                            JSONObject object = new JSONObject(msg.getMsg().toStringUtf8());
                            // A reply without a "user" object or its int fields throws
                            // JSONException, and nothing is saved.
                            JSONObject userObject = object.getJSONObject("user");
                            int intId =  userObject.getInt("intid");
                            userData.setIntid(intId);
                            userData.setRole(userObject.getInt("role"));
                            sp.add("userData",GsonUtil.getInstance().toJson(userData));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                } else {
                    System.out.println("----请求失败ChoiceHallActivity："+msg.getMsg().toStringUtf8());
                }

            }
        });
        // Builds the profile sent to initServer from the BaseApplication fields filled above, so
        // they must be set before this point.
        User user = new User();
        user.setId(BaseApplication.partnerUid);
        user.setUsername(BaseApplication.userName);
        user.setSex(BaseApplication.userSex);
        user.setAvatar(BaseApplication.userImageHead);
        // Age and photo come from the stored userData when there is one.
        if (userData != null) {
            user.setAge(userData.getAge());
            user.setPhoto(userData.getPhoto());
        }

        ServerRequest.OpenLog();
        String userJson = GsonUtil.getInstance().toJson(user);
        ServerRequest.initServer(userJson, BaseApplication.ip);
        // The school list is requested before the all-rooms list; each key is the partner id and
        // the hall position joined by a colon, for example "u7:1".
        ServerRequest.getData(201, BaseApplication.partnerUid + ":" + hallPosition);
        ServerRequest.getData(200, BaseApplication.partnerUid + ":" + hallPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches rooms for the current filter each time the screen returns to the foreground;
        // 202 adds the school label as a third key field, as in "u7:1:North". On first start this
        // repeats the 200 request sent in init.
        if(homeType.getText().toString().equals("所有房间")) {
            ServerRequest.getData(200,BaseApplication.partnerUid+":"+hallPosition);
        } else {
            ServerRequest.getData(202,BaseApplication.partnerUid+":"+hallPosition+":"+ homeType.getText());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void getIntentData(Intent intent) {

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * Bridges server replies to the views: what 1 refreshes the room list and what 2 refreshes the
     * school grid; other values are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    myGridAdapter.notifyDataSetChanged();

                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The home selector marks itself chosen and toggles the drop-down; the arrow image is
            // not changed here, while background and school clicks reset it to the down arrow.
            case R.id.rl_choice_home:
                byDistence.setImageResource(R.mipmap.no_choice);
                byHome.setImageResource(R.mipmap.choiced);
                if(dialog.getVisibility() == View.VISIBLE) {
                    dialog.setVisibility(View.GONE);
                } else {
                    dialog.setVisibility(View.VISIBLE);
                }
                break;
            // The distance selector only swaps the two indicator images; it sends no request and
            // leaves the list unchanged.
            case R.id.rl_choice_distence:
                byHome.setImageResource(R.mipmap.no_choice);
                byDistence.setImageResource(R.mipmap.choiced);

                break;
            // Tapping the background behind the panel closes it and resets the arrow to its down
            // image.
            case R.id.rl_background:
                dialog.setVisibility(View.GONE);
                choiceArrow.setImageResource(R.mipmap.choise_down);
                break;
            case R.id.left_back:
                finish();
                break;
            // Inside this case the local Dialog named dialog hides the drop-down field of the same
            // name. The tips dialog cannot be cancelled by back or outside touches, so the cancel
            // text closes it; its width is 80 percent of the display width, 864 px on a 1080 px
            // wide screen.
            case R.id.ll_share:

                    View view = View.inflate(this, R.layout.tips_layout, null);
                    final Dialog dialog = new AlertDialog.Builder(this).create();
                    dialog.setCancelable(false);
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setContentView(view);
                    window.setGravity(Gravity.CENTER);

                    WindowManager m = getWindowManager();
                    Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
                    WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
                    p.width = (int) (d.getWidth() * 0.8);    //宽度设置为屏幕宽度的0.8
                    dialog.getWindow().setAttributes(p);     //设置生效
                TextView mTips = (TextView)view.findViewById(R.id.tv_tips);
                    mTips.setText("欢迎来到"+"\""+"约会吧"+"\""+"体验版，更多精彩功能火速上线中，与更多小伙伴约电影欢迎加入官方交流群："+BaseApplication.QQ);
                TextView tvCancle = (TextView)view.findViewById(R.id.tv_cancle);
                tvCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                break;
        }
    }


    /**
     * Room rows; the list reads each row by index from roomList inside getView rather than through
     * getItem.
     */
    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return roomList.size();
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
            ViewHolder holder;
            // Row views are inflated once and their children cached in a ViewHolder tag, so
            // recycled rows skip the lookups and must have every view reset below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(ChoiceHallActivity.this, R.layout.list_room_item, null);
                holder.user1 = (MyCircleImageView) convertView.findViewById(R.id.image1);
                holder.user2 = (MyCircleImageView) convertView.findViewById(R.id.image2);
                holder.user3 = (MyCircleImageView) convertView.findViewById(R.id.image3);
                holder.user4 = (MyCircleImageView) convertView.findViewById(R.id.image4);

                holder.roomName = (TextView) convertView.findViewById(R.id.tv_rome_name);
                holder.roomState = (TextView) convertView.findViewById(R.id.tv_room_state);
                holder.roomButton = (TextView) convertView.findViewById(R.id.tv_button);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Room room = roomList.get(position);
            holder.roomName.setText(room.getRoomname());
            // A room has up to four seats, and slot i is filled only when more than i viewers are
            // present. Empty slots are reset to the placeholder with no tap action because rows are
            // recycled and may still show a previous room's avatar and open that viewer's space.
            if (room.getVuserNum() > 0) {
                // Border color shows sex: one color for a value of 1, another for any other value.
                if (room.getVusers().get(0).getSex() == 1) {
                    holder.user1.setBorderColor(Color.parseColor("#74a2f9"));
                } else {
                    holder.user1.setBorderColor(Color.parseColor("#f87475"));
                }
                holder.user1.isDrawCircle(true);
                // An avatar is loaded only when its URL is neither null nor empty.
                if(room.getVusers().get(0).getAvatar()!=null&&!"".equals(room.getVusers().get(0).getAvatar())) {
                    Picasso.with(ChoiceHallActivity.this).load(room.getVusers().get(0).getAvatar()).into(holder.user1);
                }
                // Tapping an occupied seat opens that viewer's space as a stranger; the viewer id
                // is read from the captured room at tap time.
                holder.user1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ChoiceHallActivity.this,MySpaceActivity.class);
                        intent.putExtra("isStranger",true);
                        intent.putExtra("user_id",room.getVusers().get(0).getId());
                        startActivity(intent);
                    }
                });

            } else {
                holder.user1.setOnClickListener(null);
                holder.user1.isDrawCircle(false);
                holder.user1.setImageResource(R.mipmap.no_people_sit);
            }

            // Seats two to four repeat the same pattern with indexes 1 to 3; getVuserNum, not the
            // size of the vusers list, decides which seats are filled.
            if (room.getVuserNum() > 1) {
                if (room.getVusers().get(1).getSex() == 1) {
                    holder.user2.setBorderColor(Color.parseColor("#74a2f9"));
                } else {
                    holder.user2.setBorderColor(Color.parseColor("#f87475"));
                }
                holder.user2.isDrawCircle(true);
                if(room.getVusers().get(1).getAvatar()!=null&&!"".equals(room.getVusers().get(1).getAvatar())) {
                    Picasso.with(ChoiceHallActivity.this).load(room.getVusers().get(1).getAvatar()).into(holder.user2);
                }
                holder.user2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ChoiceHallActivity.this,MySpaceActivity.class);
                        intent.putExtra("isStranger",true);
                        intent.putExtra("user_id",room.getVusers().get(1).getId());
                        startActivity(intent);
                    }
                });
            } else {
                holder.user2.setOnClickListener(null);
                holder.user2.isDrawCircle(false);
                holder.user2.setImageResource(R.mipmap.no_people_sit);
            }

            if (room.getVuserNum() > 2) {
                if (room.getVusers().get(2).getSex() == 1) {
                    holder.user3.setBorderColor(Color.parseColor("#74a2f9"));
                } else {
                    holder.user3.setBorderColor(Color.parseColor("#f87475"));
                }
                holder.user3.isDrawCircle(true);
                if(room.getVusers().get(2).getAvatar()!=null&&!"".equals(room.getVusers().get(2).getAvatar())) {
                    Picasso.with(ChoiceHallActivity.this).load(room.getVusers().get(2).getAvatar()).into(holder.user3);
                }
                holder.user3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ChoiceHallActivity.this,MySpaceActivity.class);
                        intent.putExtra("isStranger",true);
                        intent.putExtra("user_id",room.getVusers().get(2).getId());
                        startActivity(intent);
                    }
                });
            } else {
                holder.user3.setOnClickListener(null);
                holder.user3.isDrawCircle(false);
                holder.user3.setImageResource(R.mipmap.no_people_sit);
            }

            if (room.getVuserNum() > 3) {
                if (room.getVusers().get(3).getSex() == 1) {
                    holder.user4.setBorderColor(Color.parseColor("#74a2f9"));
                } else {
                    holder.user4.setBorderColor(Color.parseColor("#f87475"));
                }
                holder.user4.isDrawCircle(true);
                if(room.getVusers().get(3).getAvatar()!=null&&!"".equals(room.getVusers().get(3).getAvatar())) {
                    Picasso.with(ChoiceHallActivity.this).load(room.getVusers().get(3).getAvatar()).into(holder.user4);
                }
                holder.user4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ChoiceHallActivity.this,MySpaceActivity.class);
                        intent.putExtra("isStranger",true);
                        intent.putExtra("user_id",room.getVusers().get(3).getId());
                        startActivity(intent);
                    }
                });
            } else {
                holder.user4.setOnClickListener(null);
                holder.user4.isDrawCircle(false);
                holder.user4.setImageResource(R.mipmap.no_people_sit);
            }

            // With fewer than four seated the button shows the enter label; with four or more it
            // shows the spectate label, and when more than 34 spectators are present the state
            // text replaces the button, so 4 seated and 35 spectators hides the button.
            if (room.getVuserNum() < 4) {
                holder.roomState.setVisibility(View.GONE);
                holder.roomButton.setVisibility(View.VISIBLE);
                holder.roomButton.setText("进入");
            }else{
                holder.roomButton.setText("旁观");
                if(room.getAuserNum()>34) {
                    holder.roomState.setVisibility(View.VISIBLE);
                    holder.roomButton.setVisibility(View.GONE);
                } else {
                    holder.roomState.setVisibility(View.GONE);
                    holder.roomButton.setVisibility(View.VISIBLE);
                }
            }
            // Both filter branches build the same live_cinema payload: fixed quality keys, the
            // hall id from the launching intent's "cinema_id" extra and the tapped room's id. It
            // is handed to MovieUtils.jumpToUnlity together with the serialized userData and this
            // activity's class.
            holder.roomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(homeType.getText().toString().equals("所有房间")) {
                                Play_Unity play_unity =  new Play_Unity();
                                play_unity.setType("live_cinema");
                                play_unity.setUhd_url("uhd");
                                play_unity.setSd_url("sd");
                                play_unity.setHd_url("hd");
                                play_unity.setName("影院直播");
                                play_unity.setHallId(getIntent().getStringExtra("cinema_id"));
                                play_unity.setRoomId(room.getId());
                                MovieUtils.jumpToUnlity(ChoiceHallActivity.this,play_unity,GsonUtil.getInstance().toJson(userData),ChoiceHallActivity.this.getClass());
                    } else {
                        Play_Unity play_unity =  new Play_Unity();
                        play_unity.setType("live_cinema");
                        play_unity.setUhd_url("uhd");
                        play_unity.setSd_url("sd");
                        play_unity.setHd_url("hd");
                        play_unity.setName("影院直播");
                        play_unity.setHallId(getIntent().getStringExtra("cinema_id"));
                        play_unity.setRoomId(room.getId());
                        MovieUtils.jumpToUnlity(ChoiceHallActivity.this,play_unity,GsonUtil.getInstance().toJson(userData),ChoiceHallActivity.this.getClass());
                    }

                }
            });
            return convertView;
        }
    }

    /**
     * Per-row cache of the four seat avatars, the room name, the state text and the action button.
     */
    class ViewHolder{
        MyCircleImageView user1;
        MyCircleImageView user2;
        MyCircleImageView user3;
        MyCircleImageView user4;
        TextView roomName;
        TextView roomState;
        TextView roomButton;
    }

    /**
     * Current filter label; its text is the filter state read by onResume, the reply handlers and
     * the room button.
     */
    private TextView homeType;
    private MyGridAdapter myGridAdapter;
    private MyAdapter adapter;
    private GridView mGridView;
    /**
     * School grid; the selected entry is drawn in a highlight color and the rest in grey.
     */
    class MyGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return schools.size();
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
            TextView textView;
            if(convertView == null) {
                convertView = View.inflate(ChoiceHallActivity.this,R.layout.school_item,null);
                textView = (TextView) convertView.findViewById(R.id.tv_school_name);
                convertView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }
            textView.setText(schools.get(position).getSchoolName());
            if(schools.get(position).isSelect) {
                textView.setTextColor(Color.parseColor("#fb3b3a"));
            } else {
                textView.setTextColor(Color.parseColor("#7a7a80"));
            }
            // Tapping the already selected entry does nothing. Otherwise the label is set before
            // the request, because the 202 handler drops replies whose school does not match it;
            // entry 0 requests all rooms with 200, and the rest request that school with 202.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!schools.get(position).isSelect()) {
                        dialog.setVisibility(View.GONE);
                        choiceArrow.setImageResource(R.mipmap.choise_down);
                        homeType.setText(schools.get(position).getSchoolName());
                        setPosition(position);
                        if(position == 0) {
                            ServerRequest.getData(200,BaseApplication.partnerUid+":"+hallPosition);
                        } else {
                            ServerRequest.getData(202,BaseApplication.partnerUid+":"+hallPosition+":"+schools.get(position).getSchoolName());
                        }
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Marks only the entry at position as selected, clears the rest, and posts what 2 so the grid
     * redraws with the new colors; with an index outside the list, no entry is selected.
     */
    private void setPosition(int position) {
        for(int i = 0;i<schools.size();i++) {
            if(i==position) {
                schools.get(i).setSelect(true);
            } else {
                schools.get(i).setSelect(false);
            }

        }
        handler.sendEmptyMessage(2);

    }

    /**
     * Grid entry: a display name plus a selection flag, which setPosition and the 201 handler keep
     * true for at most one entry.
     */
    class School{

        public School(boolean isSelect, String schoolName) {
            this.isSelect = isSelect;
            this.schoolName = schoolName;
        }

        boolean isSelect = false;
        String schoolName;

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }
    }

}
