/*
 * Shows a user profile page: the signed-in user's own, or another user's when opened as a stranger
 * view. On every start it clears the photo list, fetches the profile from the server, and fills in
 * the name, description, age and sex badge, avatar and photo grid. On one's own profile, tapping
 * the avatar opens a bottom dialog to take a photo or pick one from the gallery. The chosen image
 * goes through the system crop activity, then SaveAsyncTask saves and uploads it as the new avatar
 * and updates the stored user data. Logout posts to the server, then clears login state, stored
 * keys and third-party authorizations and closes the page.
 */
package com.sellario.vr;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.sellario.server.Utils.GsonUtil;
import com.sellario.server.Utils.ServerRequest;
import com.sellario.vr.adapter.PhotoAdapter;
import com.sellario.vr.bean.UserData;
import com.sellario.vr.bean.UserInfo;
import com.sellario.vr.dialog.AreYouSureDialog;
import com.sellario.vr.imageView.CircleTransform;
import com.sellario.vr.imageView.MyCircleImageView;
import com.sellario.vr.imageView.MyGridView;
import com.sellario.vr.moudle.User;
import com.sellario.vr.net.SellaRioCallback;
import com.sellario.vr.tools.FileUtils;
import com.sellario.vr.tools.TokenUtils;
import com.sellario.vr.tools.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import it.sephiroth.android.library.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的空间
 */

public class MySpaceActivity extends BaseActivity {
    /**
     * Camera/album choice dialog, rebuilt on each avatar tap; the bt_camera, bt_pictue and dismiss
     * cases act only while it is showing.
     */
    private Dialog popupWindow;
    private RelativeLayout rl_back;
    private TextView bt_camera;
    private TextView bt_pictue;
    MyCircleImageView iv_head;
    ImageView pull_down_up;
    TextView userName,tv_logout,tv_editor;
    MyGridView gridView;
    TextView tv_age ,tv_updatecount;
    /**
     * Cropped avatar, handed from onActivityResult to SaveAsyncTask.
     */
    private Bitmap bitmap;
    /**
     * Folder holding the camera shot and the uploaded file vrhotcastuser.jpg; it is set only for
     * one's own profile, and the camera and upload paths rely on it.
     */
    private String userpath;
    /**
     * Set true when the choice dialog opens and reset to isShowing() after each dismiss.
     */
    boolean ishowPopupWindow = false;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult: album 1,
     * camera 2, crop 4, so they must stay distinct.
     */
    private static final int CROP_REQUEST_CODE = 4;
    private static final String IMAGE_UNSPECIFIED = "image/*";
    private static final int ALBUM_REQUEST_CODE = 1;     //图册的常量
    private static final int CAMERA_REQUEST_CODE = 2;    //拍照的常量
    /**
     * Big-size photo URLs from the profile; cleared in onStart because showMasseg appends to it,
     * and also passed to PhotoAdapter and EditorActivity.
     */
    private List<String> photos;
    /**
     * Profile fields cached by showMasseg and forwarded to EditorActivity; head is replaced again
     * after an avatar upload.
     */
    String head 	;
    String username;
    String desc ;
    /**
     * Set only for sex codes 1 or 2, so for code 0 it keeps its previous value, null at first.
     */
    String sex ;
    int age ;
    PhotoAdapter adapter;
    /**
     * Read in getIntentData; decides whether editing controls appear and whose id getUserDate
     * requests.
     */
    boolean isStranger;//是否是陌生人
    String user_id;//陌生人id
    UserInfo userInfo;
    private Activity mActivity;
	View translucentview;//半透明view
    /**
     * Lets the upload callback show the "已更新" toast by sending message 1; other message codes are
     * ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(MySpaceActivity.this, "已更新", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };



    @Override
    public int getLayoutId() {
        return R.layout.my_space_activity;
    }

    @Override
    public void init() {
        mActivity = this;
        // Created before any start because onStart clears it and showMasseg appends to it.
        photos = new ArrayList<>();
        initView();
    }

    /**
     * Builds a new adapter over the already filled photos list, once per successful profile fetch.
     */
    private void initPhoto() {
        gridView = (MyGridView) findViewById(R.id.grid_photo);
         adapter = new PhotoAdapter(this,photos);
		 gridView.setAdapter(adapter);
    }

    private void initView() {
        tv_logout = (TextView) findViewById(R.id.tv_logout);
		translucentview = findViewById(R.id.translucentview);
		translucentview.setOnClickListener(this);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_editor = (TextView) findViewById(R.id.tv_editor);
        iv_head = (MyCircleImageView) findViewById(R.id.iv_head);
        iv_head.isDrawCircle(true);
        iv_head.setBorderColor(Color.WHITE);
        iv_head.setBorderWidth(2);
        pull_down_up = (ImageView) findViewById(R.id.pull_down_up);
        userName = (TextView) findViewById(R.id.tv_userName);
        tv_age = (TextView) findViewById(R.id.age);
        tv_updatecount = (TextView) findViewById(R.id.tv_updatecount);
        pull_down_up.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        // Relies on isStranger being set already. For one's own profile it picks the storage
        // folder, adds the edit icon, and makes the avatar and logout clickable. For a stranger,
        // edit and logout are hidden and the avatar gets no listener, so it cannot be changed.
        if (!isStranger){
            //获取本地存储的图片地址
            if (Utils.hasSDCard()) {
                userpath = Environment.getExternalStorageDirectory().getAbsolutePath();
            }else {
                userpath = Environment.getDataDirectory().getAbsolutePath();
            }
            Drawable drawable = getResources().getDrawable(R.mipmap.editer);
            // setCompoundDrawables draws using the drawable's bounds, so they must be set here;
            // the width gets 2 extra pixels.
            drawable.setBounds(0,0,drawable.getMinimumWidth()+2,drawable.getMinimumHeight());
            tv_editor.setCompoundDrawables(drawable,null,null,null);
            tv_editor.setOnClickListener(this);
            iv_head.setOnClickListener(this);
            tv_logout.setOnClickListener(this);
            tv_logout.setVisibility(View.VISIBLE);
        }else{
            tv_editor.setVisibility(View.GONE);
            tv_logout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the base class handler first, then dispatches by view id. TargetApi M matches
     * Activity.requestPermissions, which needs API 23.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
    	super.onClick(v);
        switch (v.getId()) {
		case R.id.translucentview:
			translucentview.setVisibility(View.GONE);
			break;
		case R.id.iv_head:
            showPopupWinow();
                break;

            case R.id.bt_camera:
                // Acts only while the dialog is showing. If camera permission is missing, it asks
                // with request code 100 and does not open the camera on this tap.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    ishowPopupWindow = popupWindow.isShowing();

                    int cameraPermission = ContextCompat.checkSelfPermission(MySpaceActivity.this, Manifest.permission.CAMERA);
                    if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                        showToast("木有摄像头权限");
                        requestPermissions(new String[] {Manifest.permission.CAMERA}, 100);
                    } else {
                        // EXTRA_OUTPUT makes the camera write the full image to
                        // userpath/vrhotcastuser.jpg, which is why the camera result is later read
                        // from that file rather than from the returned data.
                        Intent intentCarme = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intentCarme.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(userpath, "vrhotcastuser.jpg")));
                        startActivityForResult(intentCarme, CAMERA_REQUEST_CODE);
                    }
                }
                break;

            case R.id.bt_pictue:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    ishowPopupWindow = popupWindow.isShowing();
                    // Picking from external images returns the chosen image's URI as the result
                    // data.
                    Intent intentPicture = new Intent(Intent.ACTION_PICK, null);
                    intentPicture.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                    startActivityForResult(intentPicture, ALBUM_REQUEST_CODE);
                }
                break;
            case R.id.dismiss:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    ishowPopupWindow = popupWindow.isShowing();
                }
                break;
            case R.id.tv_logout:
                // Confirmation dialog: the confirm listener reads the stored login token, calls
                // logout, then dismisses; the second listener is null.
                final Dialog dialog = AreYouSureDialog.creatAreYouSureDialog(this, "温馨提示", "您确定要退出吗？");
                AreYouSureDialog.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String token = sp.select("login_token","");
                        logout(token);
                        dialog.dismiss();
                    }
                } , null);
                AreYouSureDialog.areYouSureShow(dialog);
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_editor:
                // Hands the cached profile to the editor; casting photos is valid because init
                // created it as an ArrayList.
                Intent mIntent = new Intent(this,EditorActivity.class);
                mIntent.putExtra("head",head);
                mIntent.putExtra("username",username);
                mIntent.putExtra("sex",sex);
                mIntent.putExtra("desc",desc);
                mIntent.putExtra("age",age);
                mIntent.putStringArrayListExtra("photos",(ArrayList<String>) photos);
                startActivity(mIntent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }

    /**
     * Posts the app token, version, platform and given login token. Only After has a body, so the
     * local cleanup does not depend on Success or Error handling.
     */
    private void logout(String login_token) {
        String mUrl = "https://app.vrspace.example/v1/user/logout";
        HttpParams params = new HttpParams();
        params.put("token", TokenUtils.createToken(this));
        params.put("version", BaseApplication.version);
        params.put("platform", BaseApplication.platform);
        params.put("login_token",login_token);
        httpPost(mUrl, params, new SellaRioCallback() {
            @Override
            public void CacheSuccess(String s, Call call) {

            }

            @Override
            public void onSuccess(String s, Call call, Response response) {

            }

            @Override
            public void Success(String s, Call call, Response response) {

            }

            @Override
            public void After(String s, Exception e) {
                // Resets global login state and stops ServerRequest before deleting the stored
                // keys, revoking third-party logins, hiding logout and finishing the page.
                BaseApplication.isLogin =false;
                BaseApplication.partnerUid =null;
                BaseApplication.partnerToken=null;
                BaseApplication.userSex=0;
                ServerRequest.stopServer();
                sp.delete("userData");
                sp.delete("username");
                sp.delete("avatar");
                sp.delete("headImage");
                sp.delete("login_token");
                sp.delete("userId");
                loginOutSanFang();
                tv_logout.setVisibility(View.GONE);
                finish();
            }

            @Override
            public void Error(Call call, Response response, Exception e) {

            }

            @Override
            public void CacheError(Call call, Exception e) {

            }
        });

    }

    /**
     * For each of QQ, WeChat and Weibo, removes the account only when its authorization is still
     * valid.
     */
    private void loginOutSanFang() {
        String[] platformNames = {QQ.NAME, Wechat.NAME, SinaWeibo.NAME };
        for (int i = 0 ; i < platformNames.length; i++){
            Platform platform = ShareSDK.getPlatform(platformNames[i]);
            if (platform.isAuthValid()){
                platform.removeAccount(true);
            }
        }
    }

    /**
     * Clearing first keeps photos from being appended twice when the page restarts, for example on
     * returning from EditorActivity with edited data.
     */
    @Override
    protected void onStart() {
        super.onStart();
        photos.clear();
        getUserDate();
    }

    /**
     * adapter stays null until a profile fetch succeeds, hence the null check before closeDialg.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter!=null){
            adapter.closeDialg();
        }
    }

    /**
     * Saves the cropped bitmap to disk, then sends it as a multipart POST with token, version,
     * platform and login token. The result is handled in the request callback; doInBackground
     * always returns null.
     */
    class SaveAsyncTask extends AsyncTask<Integer, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Integer... integers) {
            // The upload below reads new File(userpath, "vrhotcastuser.jpg"), so this save has to
            // produce that same file.
            FileUtils.saveBitmap(bitmap, "vrhotcastuser");
            RequestParams params = new RequestParams();
           params.addBodyParameter("token",TokenUtils.createToken(MySpaceActivity.this));
           params.addBodyParameter("version",BaseApplication.version);
           params.addBodyParameter("platform",BaseApplication.platform);
           params.addBodyParameter("login_token",sp.select("login_token",""));
            params.addBodyParameter("avatar",new File(userpath, "vrhotcastuser.jpg"));
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.vrspace.example/v1/user/upload-avatar", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                    try {
                        JSONObject j = new JSONObject(stringResponseInfo.result);
                        int code = j.getInt("code");
                        // As in getUserDate, any code below 10 counts as success; for example 0 is
                        // accepted and 10 is not.
                        if(code<10){
                            JSONObject data = j.getJSONObject("data");
                            String avatar = data.getString("avatar");
                            sp.add("headImage",avatar);
                            //更新页面
                            head = avatar;

                            //更新mainactivity中已经加载过的住处
                            UserData userData = GsonUtil.getInstance().fromJson(sp.select("userData", ""), UserData.class);
                            if(null!=userData){
                                userData.setAvatar(avatar);
                                sp.add("userData", GsonUtil.getInstance().toJson(userData));
                                User user = new User();
                                user.setAge(userData.getAge());
                                user.setAvatar(avatar);
                                user.setUsername(userData.getUsername());
                                user.setId(userData.getId());
                                user.setSex(userData.getSex());
                                ServerRequest.reSetUser(GsonUtil.getInstance().toJson(user));
                            }

                            // Shows the toast, then loads the new avatar circle-cropped, falling
                            // back to the default picture
                            // BaseApplication.pics[BaseApplication.pic] on error.
                            mHandler.sendEmptyMessage(1);
                            Picasso.with(MySpaceActivity.this).load(avatar).error(BaseApplication.pics[BaseApplication.pic]).transform(new CircleTransform()).into(iv_head);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ALBUM_REQUEST_CODE:
                // The album branch does not check resultCode; a cancel usually returns null data,
                // which is skipped.
                if (data != null) {
                    Uri uri = data.getData();
                    startCrop(uri);
                }
                break;
            case CAMERA_REQUEST_CODE:
                // Only RESULT_OK proceeds; the image is taken from the file the camera wrote, not
                // from data.
                if (resultCode != RESULT_OK) break;
                File file = new File(userpath, "vrhotcastuser.jpg");
                Uri uri = Uri.fromFile(file);
                startCrop(uri);
                break;
            case CROP_REQUEST_CODE:
                // Because startCrop asks for return-data, the cropped bitmap arrives in the extras
                // under "data"; a missing bundle or bitmap stops here.
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        Bitmap photo = bundle.getParcelable("data");
                        if (photo == null) break;
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                        bitmap = photo;
                        new SaveAsyncTask().execute();
                    }
                }
                break;

        }
    }


    /**
     * isStranger defaults to false when the extra is absent; user_id may be null, which
     * getUserDate treats as not given.
     */
    @Override
    public void getIntentData(Intent intent) {
        isStranger = intent.getBooleanExtra("isStranger",false);
        user_id = intent.getStringExtra("user_id");
    }

    /**
     * Inflates a fresh layout each time and sends the three buttons' clicks to this activity's
     * onClick. show() runs before setContentView so the dialog's own layout is in place before it
     * is replaced.
     */
    private void showPopupWinow() {
        ishowPopupWindow = true;
        View view = LayoutInflater.from(this).inflate(R.layout.popopwindow_mineview, null);
        bt_camera = (TextView) view.findViewById(R.id.bt_camera);
        bt_pictue = (TextView) view.findViewById(R.id.bt_pictue);
        view.findViewById(R.id.dismiss).setOnClickListener(this);
        bt_camera.setOnClickListener(this);
        bt_pictue.setOnClickListener(this);
        popupWindow = new AlertDialog.Builder(this).create();
        popupWindow.show();
        Window window = popupWindow.getWindow();
        window.setContentView(view);
        // Places the dialog at the bottom at full screen width; for example, a 1080 px wide
        // display gives 1080 * 1.0 = 1080.
        window.setGravity(Gravity.BOTTOM);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = popupWindow.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 1.0); // 宽度设置为屏幕的1.0
        popupWindow.getWindow().setAttributes(p); // 设置生效
    }


    /**
     * Asks the system crop activity for a square 1:1 crop scaled to 300 x 300, returned as a
     * bitmap in the result extras so onActivityResult can upload it.
     */
    private void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);          //X方向上的比例
        intent.putExtra("aspectY", 1);          //Y方向上的比例
        intent.putExtra("outputX", 300);        //裁剪区的宽
        intent.putExtra("outputY", 300);        //裁剪区的高
        intent.putExtra("scale", true);         //是否缩放
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    /**
     * Does nothing for a null bean; otherwise caches the profile fields for the editor and fills
     * the views.
     */
    private void showMasseg(UserInfo bean) {
        if(null!=bean){
            this.username = bean.getUsername();
             head =bean.getAvatar();
             desc =bean.getDesc();
            int sexi =bean.getSex();
             age =bean.getAge();
            userName.setText(username);
            // A null or empty description shows the placeholder text instead.
            if (desc != null &&!desc.equals("")){
                tv_updatecount.setText(desc);
            }else {
                tv_updatecount.setText("主人去火星旅游，暂无人打理~");
            }
            tv_age.setText(""+age);
            // Sex code 1 gets the boy badge and "男", 2 the girl badge and "女", and 0 hides the age
            // badge; any other value leaves visibility and sex unchanged.
            if (sexi == 1){
                tv_age.setBackgroundResource(R.mipmap.boy);
                sex = "男";
                tv_age.setVisibility(View.VISIBLE);
            }else if (sexi == 2){
                tv_age.setBackgroundResource(R.mipmap.girl);
                sex = "女";
                tv_age.setVisibility(View.VISIBLE);

            }else if (sexi == 0){
                tv_age.setVisibility(View.GONE);
            }
            Picasso.with(this).load(head).error(BaseApplication.pics[BaseApplication.pic]).transform(new CircleTransform()).into(iv_head);
            // Appends each photo's big URL in server order; a null list leaves the grid empty, and
            // initPhoto then builds it.
            if (bean.getPhoto() != null){
                for (int i = 0 ;i < bean.getPhoto().size();i++){
                    photos.add(bean.getPhoto().get(i).getBig());
                }

            }
            initPhoto();
        }
    }
    /**
     * Skips parsing when Utils.textIsNull reports the text empty; otherwise parses it with Gson
     * into userInfo and shows it.
     */
    private void setViewData(String data){

        if(!Utils.textIsNull(data)){
           userInfo = new Gson().fromJson(data,UserInfo.class);
            showMasseg(userInfo);
        }
    }

    /**
     * 获取个人信息（自己或陌生人）
     */
    private void getUserDate() {
        // The spinner is hidden in After, and again on a successful response.
        showProgress(true);
        HttpParams parmas = new HttpParams();
        parmas.put("token",TokenUtils.createToken(this));
        // A stranger with a non-empty id is looked up by that id; otherwise partnerUid is used, so
        // a stranger view without an id shows one's own profile.
        if (isStranger && !TextUtils.isEmpty(user_id)){
            parmas.put("user_id",user_id);
        }else {
            parmas.put("user_id",BaseApplication.partnerUid);
        }

        // NO_CACHE makes each start fetch fresh data from the network.
        OkGo.get("https://app.vrspace.example/v1/user/info")
                .params(parmas)
                .cacheMode(CacheMode.NO_CACHE)//不缓存
                .execute(new SellaRioCallback() {
                    @Override
                    public void CacheSuccess(String s, Call call) {

                    }

                    @Override
                    public void After(String s, Exception e) {
                        showProgress(false);
                    }

                    @Override
                    public void CacheError(Call call, Exception e) {

                    }

                    @Override
                    public void Error(Call call, Response response, Exception e) {

                    }

                    @Override
                    public void Success(String s, Call call, Response response) {
                        // If parsing fails before "code" is read, code stays 0 and the success
                        // branch runs with data null. If only "data" is missing, code and message
                        // are already set.
                        String message = null;
                        String data = null;
                        int code = 0;
                        try {
                            JSONObject j = new JSONObject(s);
                            code = j.getInt("code");
                            message = j.getString("message");
                            data = j.getString("data");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Below 10 the data is shown; otherwise the server's message is shown as a
                        // toast.
                        if (code < 10) {
                            showProgress(false);
                            setViewData(data);
                        } else {
                            showToast(message);
                        }
                    }
                });
    }


    /**
     * Has an empty body; stranger profiles are loaded by getUserDate when isStranger is set.
     */
    public void getStrangerInfo(){

    }
}
