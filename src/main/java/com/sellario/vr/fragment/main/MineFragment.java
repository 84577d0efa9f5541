/*
 * Backs the profile tab: it fills the header from values kept in SharedPreUtil, sends each row tap
 * to an activity, and lets a logged-in user replace the avatar. The avatar path runs from a bottom
 * dialog through the camera or the gallery, then the system crop activity, and ends in
 * onActivityResult. That method stores the cropped bitmap in a field and starts SaveAsyncTask,
 * which uploads it, saves the returned URL under "headImage", patches the stored user JSON and
 * redraws the head image. initView must run before onStart and onClick, because it sets sp,
 * userpath and the view fields they read. If the "guideMine" preference is absent, the host must
 * assign onMineDraw before the first draw, because the pre-draw listener calls it without a null
 * check.
 */
package com.sellario.vr.fragment.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sellario.server.Utils.GsonUtil;
import com.sellario.server.Utils.ServerRequest;
import com.sellario.vr.AboutActivity;
import com.sellario.vr.BaseApplication;
import com.sellario.vr.GlassesActivity;
import com.sellario.vr.HelpActivity;
import com.sellario.vr.LoginActivity;
import com.sellario.vr.MyCollectActivity;
import com.sellario.vr.MyGlassesActivity;
import com.sellario.vr.MySpaceActivity;
import com.sellario.vr.MyVideoActivity;
import com.sellario.vr.MyWatchHistoryActivity;
import com.sellario.vr.R;
import com.sellario.vr.SettingsActivity;
import com.sellario.vr.UpdateAppManager;
import com.sellario.vr.UploadActivity;
import com.sellario.vr.bean.GlassInfo;
import com.sellario.vr.bean.UserData;
import com.sellario.vr.imageView.CircleTransform;
import com.sellario.vr.moudle.User;
import com.sellario.vr.tools.FileUtils;
import com.sellario.vr.tools.SharedPreUtil;
import com.sellario.vr.tools.TokenUtils;
import com.sellario.vr.tools.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import it.sephiroth.android.library.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for every row and dialog button, and as the receiver for the
 * camera permission result.
 */
public class MineFragment extends MyBaseFragment implements View.OnClickListener,ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Despite its name this is an AlertDialog holding the camera/gallery chooser; each
     * showPopupWinow call replaces it with a new one.
     */
    private Dialog popupWindow;
    /**
     * Set true when the chooser opens, and reset from isShowing() after each dismiss.
     */
    boolean ishowPopupWindow=false;
    private TextView bt_camera;
    private TextView bt_pictue;
    private ImageView iv_head;
    private TextView userName;
    private TextView myGlasses;
    private RelativeLayout myShebei;
    private RelativeLayout mySpace;
    private TextView qqQun;
    /**
     * The three request codes let onActivityResult tell album, camera and crop results apart; the
     * permission request uses its own code, 100.
     */
    private static final int CROP_REQUEST_CODE = 4;
    /**
     * Cropped photo handed from onActivityResult to SaveAsyncTask, which reads this field rather
     * than a parameter.
     */
    private Bitmap bitmap;
    /**
     * Directory chosen in initView; the camera output and the uploaded file are both
     * vrhotcastuser.jpg under it.
     */
    private String userpath;

    public OnMineDraw onMineDraw;

    private static final int ALBUM_REQUEST_CODE = 1;
    private static final int CAMERA_REQUEST_CODE = 2;
    private static final String IMAGE_UNSPECIFIED = "image/*";

    public SharedPreUtil sp;
    /**
     * Update details read once in initView and passed unchanged to UpdateAppManager, so later
     * changes to these preferences are seen only after the view is rebuilt.
     */
    private String spec;
    private String is_force;
    private String newFeatures;
    private UpdateAppManager updateAppManager;
    /**
     * Message 1 is sent after a successful avatar upload and shows an "updated" toast; any other
     * what value is ignored.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    Toast.makeText(getActivity(), "已更新",Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ALBUM_REQUEST_CODE:
                if (data != null) {
                    startCrop(data.getData());
                }
                break;
            case CAMERA_REQUEST_CODE:
                if (resultCode != android.app.Activity.RESULT_OK) break;
                // The camera writes to the file passed as EXTRA_OUTPUT, so the returned Intent may
                // carry no data; the crop source is rebuilt from that same path.
                File tempFile= new File(userpath,"vrhotcastuser.jpg");
                startCrop(Uri.fromFile(tempFile));
                break;
            case CROP_REQUEST_CODE:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // With "return-data" set in startCrop, the cropped image comes back inline
                        // under the "data" extra instead of as a file.
                        Bitmap photo = extras.getParcelable("data");

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                        // Must be assigned before execute(), because the task reads the field when
                        // it runs.
                        bitmap = photo;

                        new SaveAsyncTask().execute();
                }
                }
                break;
        }
    }

    /*
    * 裁剪图片
    */

    private void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);// 输出图片大小
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }
    @Override
    public void initView(View v) {
        if (Utils.hasSDCard()) { // 优先保存到SD卡中
            userpath= Environment.getExternalStorageDirectory().getAbsolutePath();
        } else { // 如果SD卡不存在就保存到本应用的目录下
            userpath= Environment.getDataDirectory().getAbsolutePath();
        }
        sp=SharedPreUtil.getInstance(getActivity());
        spec=sp.select("spec", "");
        is_force=sp.select("is_force", "");
        newFeatures=sp.select("newFeatures", "");
        iv_head = (ImageView) v.findViewById(R.id.iv_head);
        userName = (TextView) v.findViewById(R.id.tv_username);
        myGlasses = (TextView) v.findViewById(R.id.my_glass);
        myShebei = (RelativeLayout) v.findViewById(R.id.myshebei);
        mySpace = (RelativeLayout) v.findViewById(R.id.rl_my_space);
        qqQun=(TextView)v.findViewById(R.id.tv_qq);
        String userData = sp.select("userData", "");
        // The flag is only ever set to true here and in onStart; an empty userData leaves an
        // earlier true value in place.
        if (!TextUtils.isEmpty(userData)) { BaseApplication.isLogin=true;}
        setLinsenter(v);
        qqQun.setText(BaseApplication.QQ);

    }
    private void setLinsenter(View v) {
        v.findViewById(R.id.rl_setting).setOnClickListener(this);
        v.findViewById(R.id.myshebei).setOnClickListener(this);
        v.findViewById(R.id.my_video).setOnClickListener(this);
        v.findViewById(R.id.my_collect).setOnClickListener(this);
        v.findViewById(R.id.my_history).setOnClickListener(this);
        v.findViewById(R.id.rl_shangdian).setOnClickListener(this);
        v.findViewById(R.id.rl_shangchuan).setOnClickListener(this);
        v.findViewById(R.id.rl_help).setOnClickListener(this);
        v.findViewById(R.id.rl_genxin).setOnClickListener(this);
        v.findViewById(R.id.rl_about).setOnClickListener(this);
        v.findViewById(R.id.rl_my_space).setOnClickListener(this);
        myShebei.setOnClickListener(this);
        iv_head.setOnClickListener(this);


        // The row's position is known only after layout, so it is read in a pre-draw listener,
        // which removes itself first so the work runs once per view creation.
        ViewTreeObserver vto = myShebei.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                myShebei.getViewTreeObserver().removeOnPreDrawListener(this);

                // 首次进入时回调设备项在屏幕上的位置（去掉状态栏高度），用于显示引导
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("guide", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The "guide" preference marks the guide as seen; once "guideMine" is set this
                // block never runs again. The editor is not committed here: the host saves the
                // flag when the user taps the guide's button (MainActivity.onMineDraw), so the
                // guide comes back until the user has taken it.
                if (sharedPreferences.getString("guideMine", null) == null) {
                    editor.putString("guideMine", "guideMine");
                    // The y passed to the host is the row's top in the window, minus the status
                    // bar and a margin of one sixtieth of the width from Utils.getDisplayWidth.
                    // Example: top 500, status bar 60, width 1080 gives 500 - 60 - 18 = 422.
                    int[] location = new int[2];
                    myShebei.getLocationInWindow(location);
                    int y = location[1];
                    // If the status_bar_height resource is not found, the value stays -1, so the
                    // result becomes y + 1 minus the margin.
                    int statusHeight = -1;
                    int resourceId = getActivity().getResources().getIdentifier("status_bar_height", "dimen", "android");
                    if (resourceId > 0) {
                        statusHeight = getActivity().getResources().getDimensionPixelSize(resourceId);
                    }
                    onMineDraw.onMineDraw(y-statusHeight-Utils.getDisplayWidth(getActivity())/60);

                }
                // Returning true lets the current frame draw.
                return true;
            }
        });

    }
    /**
     * Fills the header for a logged-in user; an empty userData string leaves the views as they
     * are.
     */
    private void showMasseg( String userData) {

        if (!TextUtils.isEmpty(userData)) {
            UserData user = new Gson().fromJson(userData, UserData.class);
            // A separately stored "username" wins over the name inside the userData JSON.
            String username = sp.select("username", "");
            String avatar = sp.select("avatar", "");
            if (!TextUtils.isEmpty(username)) {
                userName.setText(username);
            } else {
                userName.setText(user.getUsername());
            }
            // Avatar source order: "headImage" (written after a successful upload), then the
            // stored "avatar", then the avatar inside userData; every load falls back to
            // BaseApplication.pics[BaseApplication.pic] on error.
            if (!sp.select("headImage", "").equals("")) {

                Picasso.with(getActivity()).load(sp.select("headImage", "")).error(BaseApplication.pics[BaseApplication.pic]).transform(new CircleTransform()).into(iv_head);
            } else if (!TextUtils.isEmpty(avatar)) {

                Picasso.with(getActivity()).load(avatar).error(BaseApplication.pics[BaseApplication.pic]).transform(new CircleTransform()).into(iv_head);
            } else {
                Picasso.with(getActivity()).load(user.getAvatar()).error(BaseApplication.pics[BaseApplication.pic]).transform(new CircleTransform()).into(iv_head);
            }

        }
    }
    @Override
    public void onStart() {
        super.onStart();
        String sglass = sp.select("sglass", "");
        // An empty "sglass" shows the "not selected" label; otherwise it is parsed as
        // GlassInfo.Glasses JSON and its name is shown.
        if (sglass.length() < 1) {
            myGlasses.setText("未选择");
        } else {
            GlassInfo.Glasses g = new Gson().fromJson(sglass, GlassInfo.Glasses.class);
            myGlasses.setText(g.getName());
        }
        String userData = sp.select("userData", "");
        if (!TextUtils.isEmpty(userData)) {
            BaseApplication.isLogin=true;
        }
        if (BaseApplication.isLogin) {
            showMasseg(userData);
        } else {
            // The logged-out header shows a "tap to log in" prompt and the default head picture.
            userName.setText("点击登录");
            iv_head.setImageResource(R.mipmap.defaut_head);
        }
    }
    @Override
    @TargetApi(23)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head:
                // Tapping the head opens the avatar chooser when logged in, and the login screen
                // otherwise.
                if (BaseApplication.isLogin) {
                    showPopupWinow();
                }else {
                    Intent intentLogin=new Intent(getActivity(), LoginActivity.class);
                    intentLogin.putExtra("isFromApp",true);
                    startActivity(intentLogin);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                break;
            case R.id.bt_camera:

                // Both chooser buttons act only while the dialog is showing, so a tap after
                // dismissal does nothing.
                if (popupWindow!=null&&popupWindow.isShowing()){
                    popupWindow.dismiss();
                    ishowPopupWindow=popupWindow.isShowing();
                    // Without the camera permission it shows a toast and asks for it with code
                    // 100; onRequestPermissionsResult then launches the same capture Intent.
                    int cameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
                    if (cameraPermission == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File file = new File(userpath,"vrhotcastuser.jpg");
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(file));
                        startActivityForResult(intent,CAMERA_REQUEST_CODE);
                    } else {
                        Toast.makeText(getActivity(),"木有摄像头权限",Toast.LENGTH_SHORT).show();
                        requestPermissions(new String[]{Manifest.permission.CAMERA},100);
                    }
                }
                break;
            case R.id.bt_pictue:
                if (popupWindow!=null&&popupWindow.isShowing()){
                    popupWindow.dismiss();
                    ishowPopupWindow=popupWindow.isShowing();
                    // The pick result comes back as a content URI in data.getData(), which
                    // onActivityResult passes to startCrop.
                    Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
                    //设置文件类型
                    intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            IMAGE_UNSPECIFIED);
                    startActivityForResult(intentFromGallery, ALBUM_REQUEST_CODE);
                }
                break;
            case R.id.dismiss:
                if (popupWindow!=null&&popupWindow.isShowing()){
                    popupWindow.dismiss();
                    ishowPopupWindow=popupWindow.isShowing();
                }

                break;
            case R.id.my_video:
                Intent videoIntent = new Intent(getActivity(),MyVideoActivity.class);
                startActivity(videoIntent);
                getActivity().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                break;
            case R.id.my_collect:
                Intent collectIntent = new Intent(getActivity(),MyCollectActivity.class);
                startActivity(collectIntent);
                getActivity().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                break;
            case R.id.my_history:
               Intent historyIntent = new Intent(getActivity(),MyWatchHistoryActivity.class);
                startActivity(historyIntent);
                getActivity().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                break;
            case R.id.myshebei:
                Intent intentSchebei = new Intent(getActivity(), MyGlassesActivity.class);
                intentSchebei.putExtra("from","mine");
                startActivity(intentSchebei);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.rl_my_space:
                if(BaseApplication.isLogin){
                    Intent intent=new Intent(getActivity(), MySpaceActivity.class);
                    intent.putExtra("isStranger",false);
                    startActivity(intent);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }else {
                    Toast.makeText(getActivity(),"请先登录",Toast.LENGTH_SHORT).show();
                    Intent intentLogin=new Intent(getActivity(), LoginActivity.class);
                    intentLogin.putExtra("isFromApp",true);
                    startActivity(intentLogin);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }

                break;
            case R.id.rl_shangdian:
                Intent intentMall = new Intent(getActivity(), GlassesActivity.class);
                startActivity(intentMall);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.rl_shangchuan:
                Intent intentUpload = new Intent(getActivity(), UploadActivity.class);
                startActivity(intentUpload);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.rl_help:
                Intent intentHelp = new Intent(getActivity(), HelpActivity.class);
                startActivity(intentHelp);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.rl_genxin:
                // When BaseApplication.isUpdate is false, only a "latest version" toast is shown.
                if (BaseApplication.isUpdate) {
                    updateAppManager = new UpdateAppManager(getActivity(), spec, is_force,newFeatures);
                    updateAppManager.checkUpdateInfo();
                }else {
                    Toast.makeText(getActivity(),getResources().getString(R.string.latest_version),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_setting:
                Intent intentSet = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intentSet);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.rl_about:
                Intent intentAbout = new Intent(getActivity(), AboutActivity.class);
                startActivity(intentAbout);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }

    /**
     * Opens the chooser as a dialog docked to the bottom of the screen. Its window content is set
     * after show(), because the AlertDialog builds its own layout when shown and would otherwise
     * overwrite it.
     */
    public void showPopupWinow(){
        ishowPopupWindow=true;
        View window= LayoutInflater.from(getActivity()).inflate(R.layout.popopwindow_mineview,null);
        bt_camera = (TextView) window.findViewById(R.id.bt_camera);
        bt_pictue= (TextView) window.findViewById(R.id.bt_pictue);
        window.findViewById(R.id.dismiss).setOnClickListener(this);
        bt_camera.setOnClickListener(this);
        bt_pictue.setOnClickListener(this);

        popupWindow = new AlertDialog.Builder(getActivity()).create();
        popupWindow.show();
        Window w = popupWindow.getWindow();
        w.setContentView(window);
        w.setGravity(Gravity.BOTTOM);
        // 设置弹出框的宽度
        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = popupWindow.getWindow().getAttributes();
        // Stretches the dialog to the full display width.
        p.width = d.getWidth();
        popupWindow.getWindow().setAttributes(p);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File file = new File(userpath,"vrhotcastuser.jpg");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(file));
                    startActivityForResult(intent,CAMERA_REQUEST_CODE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Receives the profile row's vertical position, in pixels, so the host can place the first-run
     * guide.
     */
    public interface OnMineDraw{
        void onMineDraw(int y);
    }
    /**
     * Uploads the cropped avatar. The bitmap is first handed to FileUtils.saveBitmap, then the
     * file under userpath is sent with xUtils' asynchronous send, so doInBackground returns null
     * right after queuing the request and the outcome arrives in the callback.
     */
    class SaveAsyncTask extends AsyncTask<Integer, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Integer... params) {

            // 保存图片
            FileUtils.saveBitmap(bitmap, "vrhotcastuser");

            // Multipart body: the app token, version and platform, the stored login_token, and the
            // image file under the "avatar" field.
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("token", TokenUtils.createToken(getActivity()));
            requestParams.addBodyParameter("version", BaseApplication.version);
            requestParams.addBodyParameter("platform", BaseApplication.platform);
            requestParams.addBodyParameter("login_token", sp.select("login_token", ""));
            requestParams.addBodyParameter("avatar", new File(userpath, "vrhotcastuser.jpg"));
            final HttpUtils httpUtils= new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.vrvideo.example/v1/user/upload-avatar",requestParams, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject j=new JSONObject(responseInfo.result);
                        // A code below 10 counts as success. For example, code 0 stores
                        // data.avatar, while code 10 or more shows the server's "message" text.
                        if(j.getInt("code")<10){
                            String url=j.getJSONObject("data").getString("avatar");
                            // Saving under "headImage" makes showMasseg prefer the new URL over
                            // older avatar values.
                            sp.add("headImage", url);
                            // Patches the stored user JSON with the new URL, then passes a User
                            // copy of id, name, age, sex and avatar to ServerRequest.reSetUser; if
                            // userData is empty or does not parse, this step is skipped.
                            UserData user = GsonUtil.getInstance().fromJson(sp.select("userData",""), UserData.class);
                            if (user != null) {
                                user.setAvatar(url);
                                sp.add("userData", GsonUtil.getInstance().toJson(user));
                                User newUser=new User();
                                newUser.setAge(user.getAge());
                                newUser.setAvatar(url);
                                newUser.setUsername(user.getUsername());
                                newUser.setId(user.getId());
                                newUser.setSex(user.getSex());
                                ServerRequest.reSetUser(GsonUtil.getInstance().toJson(newUser));
                            }
                            // Shows the "updated" toast through mHandler, then loads the new URL
                            // into the head view.
                            mHandler.sendEmptyMessage(1);
                            Picasso.with(getActivity()).load(url).error(BaseApplication.pics[BaseApplication.pic]).transform(new CircleTransform()).into(iv_head);

                        } else {
                            Toast.makeText(getActivity(), j.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        // A malformed response is only logged; the user sees no message.
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(HttpException error, String msg) {
                    // Any transport failure shows an "avatar upload failed" toast; the stored
                    // preferences are left unchanged.
                    Toast.makeText(getActivity(), "头像上传失败", Toast.LENGTH_SHORT).show();
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(String s) {



        }
    }
}
