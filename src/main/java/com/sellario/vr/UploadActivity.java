/*
 * Lets the user pick a video through the system chooser, turns the returned Uri into a filesystem
 * path, and posts a multipart form holding the auth fields, the title and the file. init routes
 * the back button, the upload button and the file label to onClick. onActivityResult fills path,
 * which upload() then checks and sends. The request callback updates the progress bar and, on a
 * server code below 10, closes the screen.
 */
package com.sellario.vr;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sellario.vr.tools.TokenUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a video file picked on the device, with its title, to the user's uploads; the bar shows
 * how much is sent.
 */
public class UploadActivity extends BaseActivity {
    /**
     * Lets onActivityResult tell the picker's result apart from other results.
     */
    private static final int VIDEO_REQUEST_CODE = 1;
    EditText et_title;
    TextView tv_file, tv_progress;
    ProgressBar pb_upload;
    /**
     * Filesystem path of the chosen video; it is null until a pick succeeds, and upload() refuses
     * to send while it is empty.
     */
    String path;

    @Override
    public int getLayoutId() {
        return R.layout.upload_activity;
    }

    @Override
    public void getIntentData(Intent intent) {

    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.upload_video);
        et_title = (EditText) findViewById(R.id.et_title);
        tv_file = (TextView) findViewById(R.id.tv_file);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        pb_upload = (ProgressBar) findViewById(R.id.pb_upload);
        // The activity itself is the listener, so these clicks reach onClick below.
        findViewById(R.id.left_back).setOnClickListener(this);
        findViewById(R.id.bt_upload).setOnClickListener(this);
        tv_file.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Calls super first so BaseActivity's own click handling still runs.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.tv_file:
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), VIDEO_REQUEST_CODE);
                break;
            case R.id.bt_upload:
                upload();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request leaves path unchanged.
        if (requestCode == VIDEO_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            if ("file".equals(uri.getScheme())) {
                path = uri.getPath();
            } else {
                Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // If the query returns no row, path keeps its previous value.
                        path = cursor.getString(0);
                    }
                    cursor.close();
                }
            }
            tv_file.setText(path);
        }
    }

    private void upload() {
        String title = et_title.getText().toString().trim();
        // The title is trimmed first, so a title of only spaces counts as empty.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(title)) {
            showToast("请选择视频并填写标题");
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", TokenUtils.createToken(this));
        params.addBodyParameter("version", BaseApplication.version);
        params.addBodyParameter("platform", BaseApplication.platform);
        // An empty string is sent when no login token is stored.
        params.addBodyParameter("login_token", sp.select("login_token", ""));
        params.addBodyParameter("title", title);
        // Adding a File makes the request multipart and streams that file's contents.
        params.addBodyParameter("video", new File(path));
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://app.vrstudio.example/v1/user/upload/video", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // The long multiplication runs before the division, so 512 of 2048 bytes
                        // gives 25.
                        int progress = (int) (current * 100 / total);
                        pb_upload.setProgress(progress);
                        tv_progress.setText(progress + "%");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject j = new JSONObject(responseInfo.result);
                            // Codes below 10 mean success and close the screen; otherwise the
                            // server's message is shown and the form stays open.
                            if (j.getInt("code") < 10) {
                                showToast("上传成功");
                                finish();
                            } else {
                                showToast(j.getString("message"));
                            }
                        } catch (JSONException e) {
                            // A response that is not valid JSON is only logged, and the user sees
                            // no toast.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On a network or HTTP failure the screen stays open, so the user can try
                        // again.
                        showToast("上传失败");
                    }
                });
    }
}
