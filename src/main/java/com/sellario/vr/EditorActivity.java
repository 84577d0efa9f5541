/*
 * Lets the user edit their profile: name, sex, age, description, an avatar and a grid of up to six
 * photos. Starting values come from intent extras and the saved "userData" JSON in sp, and small
 * overlays (sex choice, age picker, name editor, image source chooser, delete button) open on top
 * of translucentview, which closes them all when tapped. A new image goes from camera or album
 * through startCrop to the CROP_REQUEST_CODE branch of onActivityResult, which hands it to
 * SaveAsyncTask for a multipart upload; mhander carries the upload's UI updates back to the main
 * thread. Text fields are saved with an OkGo GET, and photos are deleted with another GET. The
 * fields isHead, index and photos are shared across these paths: they hold the upload target, the
 * tapped grid cell and the grid contents.
 */
package com.sellario.vr;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sellario.server.Utils.GsonUtil;
import com.sellario.server.Utils.ServerRequest;
import com.sellario.vr.bean.UploadPhoto;
import com.sellario.vr.bean.UserData;
import com.sellario.vr.imageView.MyGridView;
import com.sellario.vr.imageView.MyNumberPiocker;
import com.sellario.vr.moudle.User;
import com.sellario.vr.net.SellaRioCallback;
import com.sellario.vr.tools.TokenUtils;
import com.sellario.vr.tools.Utils;
import com.lidroid.xutils.BitmapUtils;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Members used here but not declared here (sp, showToast, showProgress, the onClick hook and
 * getIntentData) come from the superclass chain. Every clickable view registers this activity as
 * its listener, so the single switch in onClick handles all of them.
 */
public class EditorActivity extends BaseActivity {
    /**
     * Request codes that onActivityResult switches on. Both camera and album results pass through
     * startCrop, so every uploaded image comes back under CROP_REQUEST_CODE.
     */
    private static final int ALBUM_REQUEST_CODE = 1;    //相册选取
    private static final int CAMERA_REQUEST_CODE = 2;   //拍照
    private static final int CROP_REQUEST_CODE = 4;     //截取
    private static final String IMAGE_UNSPECIFIED = "image/*";
    private TextView bt_camera, bt_pictue;
    TextView sex_y;
    /**
     * fileName is set just before the camera launches and read again when it returns, so the same
     * file is found; userpath is the directory chosen in initView.
     */
    private String fileName, userpath;
    /**
     * The image being cropped. startCrop passes this same Uri as the crop output, so after
     * cropping it points at the cropped file.
     */
    private Uri imagePath;
    /**
     * Grid contents. A position below size() shows a photo and the remaining cells show a
     * placeholder. Upload success appends to the list and delete success removes from it.
     */
    private List<String> photos;
    private MyAdapter adapter;
    MyGridView gridView;
    TextView delete, right_txt, et_username, et_age, txt_age, tv_sex, tv_age, tv_title;
    RadioGroup rg_sex;
    RelativeLayout left_back, rl_head, rl_username, rl_et, rl_sex, rl_age;
    CardView cv_sex, ll_age;
    EditText et_updatecount, et_name;
    ImageView iv_head;
    RadioButton rb_male, rb_female;
    Button bt_yes;
    View translucentview;
    String head, name, sex, desc;
    boolean ishowPopupWindow = false;
    LinearLayout popo;
    MyNumberPiocker np_age;
    /**
     * Target of the next cropped image: true for the avatar (set by rl_head), false for a grid
     * photo (set by tapping an empty cell).
     */
    private boolean isHead = true;
    private Bitmap bitmap;
    /**
     * age mirrors the picker and is sent on save; index is the grid position last tapped, which
     * delete uses; sexi is 1 for 男 and 2 for 女 and keeps its previous value (0 at first) for any
     * other text.
     */
    int age, index, sexi;

    @Override
    public int getLayoutId() {
        return R.layout.editor_activity;
    }

    @Override
    public void init() {
        // photos may already have been filled from the intent; making it non-null here lets the
        // adapter and the upload callback use it.
        if (photos == null) photos = new ArrayList<>();
        // The adapter needs only a Context, so it can be built before the views; the grid receives
        // it only on the logged-in path.
        adapter = new MyAdapter(this);
        initView();
        // When logged out, the grid gets no adapter and only the default head image is shown.
        if (BaseApplication.isLogin) {
            showMasseg();
            initPhoto();
        } else {
            iv_head.setImageResource(R.mipmap.defaut_head);
        }
    }

    private void initPhoto() {
        gridView.setAdapter(adapter);
    }

    private void initView() {
        // Camera output goes under the external storage root when Utils.hasSDCard reports one,
        // otherwise under the data directory.
        if (Utils.hasSDCard()) {
            userpath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            userpath = Environment.getDataDirectory().getAbsolutePath();
        }
        delete = (TextView) findViewById(R.id.delete);
        delete.setOnClickListener(this);
        popo = (LinearLayout) findViewById(R.id.popo);
        gridView = (MyGridView) findViewById(R.id.grid_photo);
        sex_y = (TextView) findViewById(R.id.sex_y);
        sex_y.setOnClickListener(this);
        et_age = (TextView) findViewById(R.id.et_age);
        bt_yes = (Button) findViewById(R.id.bt_yes);
        ll_age = (CardView) findViewById(R.id.ll_age);
        txt_age = (TextView) findViewById(R.id.txt_age);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        right_txt = (TextView) findViewById(R.id.right_txt);
        left_back = (RelativeLayout) findViewById(R.id.left_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        right_txt.setVisibility(View.VISIBLE);
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        rl_username = (RelativeLayout) findViewById(R.id.rl_username);
        et_username = (TextView) findViewById(R.id.et_username);
        et_username.setOnClickListener(this);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        rl_age = (RelativeLayout) findViewById(R.id.rl_age);
        tv_age = (TextView) findViewById(R.id.tv_age);
        translucentview = findViewById(R.id.translucentview);
        cv_sex = (CardView) findViewById(R.id.cv_sex);
        rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
        rb_male = (RadioButton) findViewById(R.id.rb_male);
        rb_female = (RadioButton) findViewById(R.id.rb_female);
        et_updatecount = (EditText) findViewById(R.id.et_updatecount);
        np_age = (MyNumberPiocker) findViewById(R.id.np_age);
        rl_et = (RelativeLayout) findViewById(R.id.rl_et);
        rl_et.setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.et);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        findViewById(R.id.image_clear).setOnClickListener(this);
        // One row of 100 labels where index i reads "i岁", so the picker value equals the age in
        // years (value 25 shows "25岁"), over the range 0 to 99.
        String[][] ages = new String[1][100];
        for (int i = 0; i < ages[0].length; i++) {
            ages[0][i] = "" + i + "岁";
        }
        //设置NumberPicker无法获得焦点
        np_age.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // 设置所要显示的value,因为Picker是从下标0开始的,所以我们要从数据中减一
        np_age.setDisplayedValues(ages[0]);
        np_age.setMinValue(0);
        // Min 0 and max length-1 (99) keep every picker value aligned with a label index.
        np_age.setMaxValue(ages[0].length - 1);
        setNumberPickerDividerColor(np_age);
        // The stored userData seeds the picker position; if parsing gives no object, the picker
        // keeps its default.
        UserData userData = GsonUtil.getInstance().fromJson(sp.select("userData", ""), UserData.class);
        if (userData != null) np_age.setValue(userData.getAge());
        //监听NumberPicker里面的值发生变化的事件
        np_age.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                et_age.setText(newVal + "岁");
                age = newVal;
            }
        });
        tv_title.setText("编辑信息");
        bt_yes.setOnClickListener(this);
        left_back.setOnClickListener(this);
        right_txt.setOnClickListener(this);
        rl_head.setOnClickListener(this);
        rl_username.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        rl_age.setOnClickListener(this);
        translucentview.setOnClickListener(this);
        // Copies the checked button's label into tv_sex. saveInformation reads sex back from that
        // text, so the label is what decides sexi.
        rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int buttonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) findViewById(buttonId);
                tv_sex.setText(rb.getText());
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        String userData = sp.select("userData", "");
        if (!TextUtils.isEmpty(userData)) {
            BaseApplication.isLogin = true;
        }
    }


    /**
     * 设置numeberpicker的分隔线颜色
     *
     * @param numberPicker
     */
    private void setNumberPickerDividerColor(NumberPicker numberPicker) {
        // Reaches private NumberPicker fields by name through reflection. Each loop stops at its
        // first match; if a name is not present, the loop ends with the picker unchanged.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDividerHeight")) {
                pf.setAccessible(true);
                try {
                    // Sets the stored divider height to 1.
                    pf.set(numberPicker, 1);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    // Replaces the divider drawable with a flat dark gray ColorDrawable.
                    pf.set(numberPicker, new ColorDrawable(getResources().getColor(android.R.color.darker_gray)));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * 显示个人信息
     */
    private void showMasseg() {
        // head is the avatar URL taken from the intent; Picasso fetches it and places it into
        // iv_head.
        Picasso.with(this).load(head).into(iv_head);
        et_username.setText(name);
        showUserInfo();
    }


    /**
     * The annotation covers the Activity.requestPermissions call in the camera branch, which
     * exists only from API 23.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        // The base handler runs first for every click, then this switch handles the ids registered
        // in this class.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.et_username:
                rl_et.setVisibility(View.VISIBLE);
                et_name.setText(et_username.getText());
                break;
            case R.id.delete:
                translucentview.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
                // index was set by the grid cell's listener. The overlay closes at once, but
                // photos changes only after the server reports success.
                deletePhoto(photos.get(index));
                break;
            case R.id.left_back://返回按钮
                finish();
                break;
            case R.id.right_txt://完成按钮
                // The trimmed display name must be non-empty; otherwise a toast is shown and no
                // request is sent.
                name = et_username.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    saveInformation(name);
                } else {
                    showToast("用户名不能为空");
                }

                break;
            // Tapping the dim layer closes every overlay at once, whichever one is open.
            case R.id.translucentview:
                ll_age.setVisibility(View.GONE);
                cv_sex.setVisibility(View.GONE);
                popo.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
                translucentview.setVisibility(View.GONE);
                break;
            case R.id.rl_head://头像
                isHead = true;
                showPopupWinow(); //调出popowindow
                break;
            case R.id.rl_sex://性别
                cv_sex.setVisibility(View.VISIBLE);
                translucentview.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_age://年龄
                translucentview.setVisibility(View.VISIBLE);
                ll_age.setVisibility(View.VISIBLE);
                break;
            case R.id.bt_camera://拍照
                translucentview.setVisibility(View.GONE);
                popo.setVisibility(View.GONE);
                // Without camera permission, the code asks for it (request code 100) and returns,
                // so this tap does not open the camera.
                int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                    showToast("木有摄像头权限");
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
                    return;
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The name is currentTimeMillis plus ".jpg", which keeps each capture separate;
                // the same value rebuilds the path in onActivityResult.
                fileName = System.currentTimeMillis() + ".jpg";
                // With EXTRA_OUTPUT the camera writes to this file rather than returning data,
                // which is why the result branch ignores the returned intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(userpath, fileName)));
                startActivityForResult(intent, CAMERA_REQUEST_CODE);
                break;
            case R.id.bt_pictue://从相册选取
                translucentview.setVisibility(View.GONE);
                popo.setVisibility(View.GONE);
                Intent intent1 = new Intent(Intent.ACTION_PICK, null);
                intent1.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                startActivityForResult(intent1, ALBUM_REQUEST_CODE);
                break;
            case R.id.dismiss://取消调出popowindow
                translucentview.setVisibility(View.GONE);
                popo.setVisibility(View.GONE);
                break;
            case R.id.sex_y://完成选择性别
                cv_sex.setVisibility(View.GONE);
                translucentview.setVisibility(View.GONE);
                break;
            case R.id.bt_yes://完成选择年龄
                ll_age.setVisibility(View.GONE);
                translucentview.setVisibility(View.GONE);
                break;
            case R.id.rl_et:
                rl_et.setVisibility(View.GONE);
                break;
            case R.id.image_clear:
                et_name.setText("");
                break;
            case R.id.tv_sure:
                // Only non-empty text replaces the shown name, so confirming an empty field leaves
                // the old name in place.
                if (et_name.getText().toString() != null && !et_name.getText().toString().equals(""))
                    et_username.setText(et_name.getText());
                rl_et.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * 调出popowindow
     */

    public void showPopupWinow() {
        // Shows the image source chooser and binds its three buttons on every call; rebinding only
        // replaces the same listener.
        ishowPopupWindow = true;
        translucentview.setVisibility(View.VISIBLE);
        popo.setVisibility(View.VISIBLE);
        bt_camera = (TextView) findViewById(R.id.bt_camera);
        bt_pictue = (TextView) findViewById(R.id.bt_pictue);
        findViewById(R.id.dismiss).setOnClickListener(this);
        bt_camera.setOnClickListener(this);
        bt_pictue.setOnClickListener(this);
    }

    /**
     * Fills the form from the name, sex, desc and age fields. Checking a radio button also fires
     * the group listener, which writes tv_sex again.
     */
    private void showUserInfo() {
        et_username.setText(name);
        tv_sex.setText(sex);
        et_updatecount.setText(desc);
        et_age.setText(age + "岁");
        // Only the exact strings 男 and 女 check a button; any other value, including null, leaves
        // both unchecked.
        if ("男".equals(sex)) {
            rb_male.setChecked(true);
        } else if ("女".equals(sex)) {
            rb_female.setChecked(true);
        } else {
            rb_male.setChecked(false);
            rb_female.setChecked(false);
        }
    }


    private void saveInformation(String name) {
        // sex comes from the displayed text, so "女" gives sexi 2 and "男" gives 1.
        sex = tv_sex.getText().toString();
        if ("男".equals(sex)) {
            sexi = 1;
        } else if ("女".equals(sex)) {
            sexi = 2;
        }
        desc = et_updatecount.getText().toString();
        showProgress(true);
        HttpParams parmas = new HttpParams();
        // A fresh token is built for each request; every value, including login_token from sp,
        // goes as a GET parameter.
        parmas.put("token", TokenUtils.createToken(this));
        parmas.put("age", age);
        parmas.put("sex", sexi);
        parmas.put("desc", desc);
        parmas.put("username", name);
        parmas.put("login_token", sp.select("login_token", ""));
        OkGo.get("https://app.vrstudio.example/v1/user/edit/info")
                .params(parmas)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new SellaRioCallback() {
                    @Override
                    public void Success(String s, Call call, Response response) {
                        // A JSON failure forces code 10, and 10 or above counts as failure. For
                        // example, code 0 saves and finishes, while code 10 leaves the screen
                        // open.
                        int code = 0;
                        JSONObject j;
                        String data = null;
                        try {
                            j = new JSONObject(s);
                            code = j.getInt("code");
                            // The message value is not used, but a missing message or data key
                            // throws, which turns the response into a failure.
                            j.getString("message");
                            data = j.getString("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            code = 10;
                        }
                        if (code < 10) {
                            showUserInfo();
                            showToast("已保存");
                            showProgress(false);
                            // The returned data is copied field by field into a User for
                            // ServerRequest.reSetUser. The raw JSON is then stored as "userData",
                            // which onStart and initView read later.
                            UserData userData = GsonUtil.getInstance().fromJson(data, UserData.class);
                            if (userData != null) {
                                User user = new User();
                                user.setAge(userData.getAge());
                                user.setAvatar(userData.getAvatar());
                                user.setId(userData.getId());
                                user.setUsername(userData.getUsername());
                                user.setSex(userData.getSex());
                                ServerRequest.reSetUser(GsonUtil.getInstance().toJson(user));
                            }
                            sp.add("userData", data);
                            sp.add("username", name);
                            // Closes the editor only on success; on failure the user stays with
                            // their edits.
                            finish();
                        }
                    }

                    @Override
                    public void After(String s, Exception e) {
                        // Clears the progress shown at the start of saveInformation; Success hides
                        // it only on its success path.
                        showProgress(false);
                    }

                    @Override
                    public void CacheSuccess(String s, Call call) {

                    }

                    @Override
                    public void Error(Call call, Response response, Exception e) {
                        // The exception text is appended to the failure toast.
                        showToast("保存失败了" + e);
                    }

                    @Override
                    public void CacheError(Call call, Exception e) {

                    }
                });
    }

    /**
     * Holds the two views of a grid cell so a recycled convertView skips findViewById.
     */
    class ViewHoder {
        CardView cardView;
        ImageView photo;
    }

    @Override
    public void getIntentData(Intent intent) {
        // photos is null when the extra is absent; the adapter and init both check for null.
        photos = intent.getStringArrayListExtra("photos");
        head = intent.getStringExtra("head");
        name = intent.getStringExtra("username");
        age = intent.getIntExtra("age", 0);
        sex = intent.getStringExtra("sex");
        desc = intent.getStringExtra("desc");
    }

    /**
     * Created by a field initializer with the no-arg constructor, so it runs on the thread that
     * builds the activity and lets upload code reach the UI. Codes: 0 failure toast, 1 progress, 2
     * grid refresh, 3 and 4 show or hide progress, 5 avatar toast, 6 photo toast.
     */
    Handler mhander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showToast("照片上传失败");
                    break;
                case 1:
                    int value = 0;
                    // Percent is current*100/total in KB, guarded against a zero total. For
                    // example, 512 of 2048 KB gives 25.
                    if (msg.arg1 != 0) value = (msg.arg2 * 100) / msg.arg1;
                    break;
                case 2:
                    adapter.notifyDataSetChanged();
                    break;
                case 3:
                    showProgress(true);
                    break;
                case 4:
                    showProgress(false);
                    break;
                case 5:
                    Toast.makeText(EditorActivity.this, "已更新", Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    Toast.makeText(EditorActivity.this, "照片已上传", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ALBUM_REQUEST_CODE:
                if (data != null) {
                    if (data.getData().toString().contains("file")) {
                        imagePath = data.getData();
                        startCrop(data.getData());
                    } else {
                        Uri originalUri = data.getData();        //获得图片的uri
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        String path = cursor.getString(column_index);
                        imagePath = Uri.parse("file:///" + path);
                        startCrop(imagePath);
                    }
                }
                break;
            case CAMERA_REQUEST_CODE:
                // A cancelled capture does nothing more; the file name stays set until the next
                // capture.
                if (resultCode != RESULT_OK) break;
                imagePath = Uri.fromFile(new File(userpath, fileName));
                startCrop(imagePath);
                break;
            case CROP_REQUEST_CODE:
                if (resultCode != RESULT_OK) break;
                if (imagePath != null) {
                    Bitmap bitmap = decodeUriAsBitmap(imagePath);
                    // Continues for a square bitmap, such as the 512x512 that startCrop requests,
                    // or when decoding returned null; for example, a 640x480 image is skipped.
                    if (bitmap == null || bitmap.getHeight() == bitmap.getWidth()) {
                        String name = null;
                        File file = null;
                        try {
                            // Splits the file Uri into a File to get the bare name and its
                            // directory. For example, /storage/emulated/0/123.jpg gives the name
                            // 123.jpg and the directory /storage/emulated/0/.
                            file = new File(new URI(imagePath.getScheme(), imagePath.getSchemeSpecificPart(), null));
                            name = file.getName();
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                        if (isHead) {
                            // The cropped avatar is shown locally right away, before the upload
                            // finishes.
                            Picasso.with(this).load(imagePath).into(iv_head);
                            new SaveAsyncTask()
                                    .execute(name, "avatar",
                                            "https://app.vrstudio.example/v1/user/upload-avatar",
                                            file.getAbsolutePath().replace(name, ""));
                        } else {
                            // The photo upload uses the same argument layout as the avatar upload:
                            // file name, form field, endpoint, directory.
                            new SaveAsyncTask()
                                    .execute("" + name, "photo",
                                            "https://app.vrstudio.example/v1/user/upload/photo",
                                            file.getAbsolutePath().replace(name, ""));
                        }

                    }

                }
                break;
        }
    }

    /**
     * 异步图片的是保存。
     */

    class SaveAsyncTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(final String... params) {
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("token", TokenUtils.createToken(EditorActivity.this));
            requestParams.addBodyParameter("version", BaseApplication.version);
            requestParams.addBodyParameter("platform", BaseApplication.platform);
            requestParams.addBodyParameter("login_token", sp.select("login_token", ""));
            // The file is rebuilt from directory plus name and attached under the field name given
            // by the caller.
            requestParams.addBodyParameter(params[1], new File(params[3], params[0]));
            HttpUtils httpUtils = new HttpUtils();
            // Socket timeout of 10 seconds.
            httpUtils.configSoTimeout(10 * 1000);
            // Progress is shown through the handler because this line runs on the background
            // thread.
            mhander.sendEmptyMessage(3);
            httpUtils.send(HttpRequest.HttpMethod.POST, params[2], requestParams,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            //返回后 在主线程中 执行的方法
                            mhander.sendEmptyMessage(4);
                            try {
                                JSONObject j = new JSONObject(responseInfo.result);
                                int code = j.getInt("code");
                                // code below 10 means success; the endpoint string passed in
                                // decides between avatar and photo handling.
                                if (code < 10) {
                                    if (params[2].equals("https://app.vrstudio.example/v1/user/upload-avatar")) {
                                        // The new avatar URL is stored as "headImage", merged into
                                        // the saved userData JSON, and pushed through reSetUser.
                                        String url = j.getJSONObject("data").getString("avatar");
                                        sp.add("headImage", url);
                                        UserData userData = GsonUtil.getInstance().fromJson(sp.select("userData", ""), UserData.class);
                                        if (userData != null) {
                                            userData.setAvatar(url);
                                            sp.add("userData", GsonUtil.getInstance().toJson(userData));
                                            User user = new User();
                                            user.setAge(userData.getAge());
                                            user.setAvatar(url);
                                            user.setId(userData.getId());
                                            user.setSex(userData.getSex());
                                            user.setUsername(userData.getUsername());
                                            ServerRequest.reSetUser(GsonUtil.getInstance().toJson(user));
                                        }
                                        mhander.sendEmptyMessage(5);
                                        Picasso.with(EditorActivity.this).load(url).into(iv_head);
                                    } else {
                                        String data = j.getString("data");
                                        UploadPhoto uploadPhoto = new Gson().fromJson(data, UploadPhoto.class);
                                        // The photo path also requires the message "success". The
                                        // last element of the returned list is taken as the newly
                                        // added photo.
                                        if ("success".equals(j.getString("message"))) {
                                            List<UserData.Photo> uploadPhotos = uploadPhoto.getPhoto();
                                            User user = new User();
                                            // This User carries only partnerUid, userSex and the
                                            // photo list from BaseApplication.
                                            user.setId(BaseApplication.partnerUid);
                                            user.setSex(BaseApplication.userSex);
                                            user.setPhoto(uploadPhotos);
                                            ServerRequest.reSetUser(GsonUtil.getInstance().toJson(user));
                                            String newPhoto = uploadPhotos.get(uploadPhotos.size() - 1).getBig();
                                            // Appended before message 2 is posted, so the grid
                                            // refresh sees the new photo.
                                            photos.add(newPhoto);
                                            Message msg = Message.obtain();
                                            msg.obj = newPhoto;
                                            msg.what = 2;
                                            mhander.sendEmptyMessage(6);
                                            mhander.sendMessage(msg);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onLoading(long total, long current,
                                              boolean isUploading) {
                            Message msg = Message.obtain();
                            // Bytes are divided by 1024 before the int cast, so the arg fields
                            // hold KB; for example, 3,145,728 bytes becomes 3072.
                            msg.arg1 = (int) (total / 1024);
                            msg.arg2 = (int) (current / 1024);
                            msg.what = 1;
                            mhander.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // Hides progress, then posts code 0 with the failure text in obj to
                            // show the toast.
                            mhander.sendEmptyMessage(4);
                            Message msg_failure = Message.obtain();
                            msg_failure.obj = msg;
                            msg_failure.what = 0;
                            mhander.sendMessage(msg_failure);
                        }
                    });
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

        }
    }

    /**
     * 从URI中获得图片
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    //截取图片
    private void startCrop(Uri uri) {
        // Asks a crop activity for a 1:1, 512x512 JPEG written back over the input Uri with no
        // returned data. This 1:1 result is what the square check in the CROP branch expects.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 512);
        intent.putExtra("outputY", 512);
        intent.putExtra("scale", true);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }


    /**
     * Always shows six square cells: filled ones offer delete and empty ones open the chooser for
     * a grid photo.
     */
    class MyAdapter extends BaseAdapter {
        private BitmapUtils bitmapUtils;
        private LayoutInflater inflater;
        private int itemWidth, itemHight;
        private Context context;

        private void initWidth() {
            inflater = LayoutInflater.from(context);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Cell side = (screen width minus 20dp) / 3. For example, 1080 px with 20dp = 60 px
            // gives 340 px.
            int width = wm.getDefaultDisplay().getWidth();
            int spacing = Utils.dip2px(context, 20);
            itemWidth = (width - spacing) / 3;
            itemHight = (width - spacing) / 3;
            bitmapUtils = new BitmapUtils(context);
        }

        public MyAdapter(Context context) {
            this.context = context;
            initWidth();
        }

        @Override
        public int getCount() {
            // Fixed at six, so entries in photos past the sixth are never shown.
            return 6;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHoder viewHoder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.editephoto_item, null);
                viewHoder = new ViewHoder();
                viewHoder.cardView = (CardView) convertView.findViewById(R.id.cardview);
                viewHoder.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
                convertView.setTag(viewHoder);
            } else {
                viewHoder = (ViewHoder) convertView.getTag();
            }
            // Size is reapplied on every bind, so a recycled view always keeps the computed
            // square.
            viewHoder.cardView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHight));
            // Chooses a filled or empty cell from the position against the current list size.
            if (photos != null && position < photos.size()) {
                bitmapUtils.display(viewHoder.photo, photos.get(position));
                viewHoder.photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete.setVisibility(View.VISIBLE);
                        translucentview.setVisibility(View.VISIBLE);
                        // Records which photo the delete button in onClick will remove.
                        index = position;
                    }
                });
            } else {
                viewHoder.photo.setImageResource(R.mipmap.no_photo);
                viewHoder.photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the next cropped image to the photo upload instead of the avatar.
                        isHead = false;
                        showPopupWinow();
                    }
                });
            }
            return convertView;
        }


    }

    /**
     * 删除照片
     *
     * @param photoUrl
     */
    private void deletePhoto(String photoUrl) {
        // GET with token, the photo URL and login_token; the list changes only when the response
        // has code below 10.
        HttpParams parmas = new HttpParams();
        parmas.put("token", TokenUtils.createToken(EditorActivity.this));
        parmas.put("photo_url", photoUrl);
        parmas.put("login_token", sp.select("login_token", ""));
        OkGo.get("https://app.vrstudio.example/v1/user/del/photo")
                .params(parmas)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new SellaRioCallback() {
                    @Override
                    public void Success(String s, Call call, Response response) {
                        int code = 0;
                        JSONObject j;
                        try {
                            j = new JSONObject(s);
                            code = j.getInt("code");
                            j.getString("message");
                            j.getString("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            code = 10;
                        }
                        if (code < 10) {
                            // Removes at the value index holds when the response arrives, then
                            // refreshes the grid.
                            photos.remove(index);
                            showProgress(false);
                            adapter.notifyDataSetChanged();
                            showToast("已删除");
                        }
                    }

                    @Override
                    public void After(String s, Exception e) {

                    }

                    @Override
                    public void CacheSuccess(String s, Call call) {

                    }

                    @Override
                    public void Error(Call call, Response response, Exception e) {
                        // The exception text is appended to the failure toast; the photo stays in
                        // the list.
                        showToast("删除失败了" + e);
                    }

                    @Override
                    public void CacheError(Call call, Exception e) {

                    }
                });
    }
}
