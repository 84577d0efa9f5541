/*
 * Lets the user pick a VR glasses model and a phone screen size, then continue to wherever the
 * launching intent asks. onCreate wires the views, shows any selection already held under
 * "sglass", and starts getGlassInfo, whose callback feeds refreshGlasses; that parses the response
 * and attaches or refreshes the three-column grid built by MyAdapter. A tap in the grid replaces
 * the JSON of the chosen entry in the sglass field, in BaseApplication.sglass and under the
 * "sglass" key of sp. initPhoneView does the same for five size buttons, using codes 1 to 5 under
 * "phoneSize". The save button goes on only once both keys are filled.
 */
package com.sellario.vr;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sellario.vr.bean.GlassInfo;
import com.sellario.vr.bean.Play_Unity;
import com.sellario.vr.net.SellaRioCallback;
import com.sellario.vr.pageview.DoubleButton;
import com.sellario.vr.tools.MovieUtils;
import com.sellario.vr.tools.TokenUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate looks up views right after super.onCreate returns, so the layout named in getLayoutId
 * must already be in place by then; otherwise findViewById returns null and the first setText
 * fails.
 */
public class MyGlassesActivity extends BaseActivity {
    private RelativeLayout back;
    private TextView title;
    private TextView mSure;
    private  RecyclerView recyclerView;
    private TextView textSelected;
    private ImageView imageGlass;
    /**
     * Created in onCreate with yanjing53 as both the loading image and the failure image, so
     * imageGlass always shows something while a remote picture loads or after it fails.
     */
    BitmapUtils bitmapUtils;
    /**
     * Glasses list from the most recent parsed response. It is null until refreshGlasses accepts a
     * response, which is why the adapter is only attached there; getItemCount and onBindViewHolder
     * read this field directly.
     */
    ArrayList<GlassInfo.Glasses> datas;
    private  MyAdapter myAdapter;
    /**
     * JSON text of the selected glasses entry, or empty when none is chosen. onCreate fills it,
     * the MyAdapter constructor reads it, and a grid tap overwrites it.
     */
    String sglass;
    /**
     * Whole parsed response. It is kept only so that datas can be taken from it.
     */
    GlassInfo glassInfo;
    /**
     * Two-way toggle between the glasses grid and the phone-size panel; ButtonOneClick and
     * ButtonTowClick swap which of the two is visible.
     */
    private DoubleButton glass_doublebutton;
    /**
     * Container of the five phone-size buttons. It is shown in place of the recycler view when the
     * second toggle button is pressed or when the "select" extra is "phone".
     */
    private ScrollView phone_scroll;
    private  TextView tv_phonesize;
    /**
     * The five size buttons map to stored codes as follows: phone50 to 1, phone52 to 2, phone55 to
     * 3, phone57 to 4 and phone60 to 5. Any new size needs its own code, a listener, and a restore
     * branch in initPhoneView.
     */
    private ImageView phone50,phone55,phone57,phone52,phone60;

    // Built-in glasses list used when the cached response cannot be loaded
    String CacheErrorInfo="{" +
            "    \"code\": 0," +
            "    \"message\": \"success\"," +
            "    \"data\": {" +
            "        \"version\": 1," +
            "        \"glassesID\": [" +
            "            \"\"," +
            "            \"\"," +
            "            \"\"," +
            "            \"\"" +
            "        ]," +
            "        \"glassesName\": [" +
            "            \"\"," +
            "            \"\"," +
            "            \"\"," +
            "            \"\"" +
            "        ]," +
            "        \"glasses\": [" +
            "            {" +
            "                \"id\": \"584fec678de25\"," +
            "                \"name\": \"小米玩具版\"," +
            "                \"distortion\": [" +
            "                    0.225," +
            "                    0.56" +
            "                ]," +
            "                \"fov\": 97," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing1.png\"," +
            "                \"sort\": 153" +
            "            }," +
            "            {" +
            "                \"id\": \"584fec67b1ba8\"," +
            "                \"name\": \"小米VR眼镜\"," +
            "                \"distortion\": [" +
            "                    0.225," +
            "                    0.15" +
            "                ]," +
            "                \"fov\": 105," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing2.png\"," +
            "                \"sort\": 152" +
            "            }," +
            "            {" +
            "                \"id\": \"584fec67b630b\"," +
            "                \"name\": \"PicoVR\"," +
            "                \"distortion\": [" +
            "                    0.225," +
            "                    0.56" +
            "                ]," +
            "                \"fov\": 106," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing3.png\"," +
            "                \"sort\": 151" +
            "            }," +
            "            {" +
            "                \"id\": \"584fec67b91e1\"," +
            "                \"name\": \"大朋看看\"," +
            "                \"distortion\": [" +
            "                    0.225," +
            "                    0.221" +
            "                ]," +
            "                \"fov\": 100," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing4.png\"," +
            "                \"sort\": 150" +
            "            }," +
            "            {" +
            "                \"id\": \"584fec67bc0b8\"," +
            "                \"name\": \"暴风小D\"," +
            "                \"distortion\": [" +
            "                    0.12," +
            "                    0" +
            "                ]," +
            "                \"fov\": 75," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing5.png\"," +
            "                \"sort\": 149" +
            "            }," +
            "            {" +
            "                \"id\": \"584ffa082fc9d\"," +
            "                \"name\": \"暴风小M\"," +
            "                \"distortion\": [" +
            "                    0.12," +
            "                    0" +
            "                ]," +
            "                \"fov\": 75," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing6.png\"," +
            "                \"sort\": 148" +
            "            }," +
            "            {" +
            "                \"id\": \"584ffa0832176\"," +
            "                \"name\": \"暴风魔镜5\"," +
            "                \"distortion\": [" +
            "                    0.34," +
            "                    0.154" +
            "                ]," +
            "                \"fov\": 87," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing7.png\"," +
            "                \"sort\": 147" +
            "            }," +
            "            {" +
            "                \"id\": \"584fec67bf0cf\"," +
            "                \"name\": \"暴风魔镜4\"," +
            "                \"distortion\": [" +
            "                    0.361," +
            "                    0.228" +
            "                ]," +
            "                \"fov\": 98," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing8.png\"," +
            "                \"sort\": 146" +
            "            }," +
            "            {" +
            "                \"id\": \"584fec67c2b55\"," +
            "                \"name\": \"暴风魔镜3\"," +
            "                \"distortion\": [" +
            "                    0.2," +
            "                    0.12" +
            "                ]," +
            "                \"fov\": 90," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing9.jpg\"," +
            "                \"sort\": 145" +
            "            }," +
            "            {" +
            "                \"id\": \"584fec67c5db8\"," +
            "                \"name\": \"千幻魔镜1代\"," +
            "                \"distortion\": [" +
            "                    0.2," +
            "                    0" +
            "                ]," +
            "                \"fov\": 72," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing10.png\"," +
            "                \"sort\": 144" +
            "            }," +
            "            {" +
            "                \"id\": \"584fec67c925c\"," +
            "                \"name\": \"千幻魔镜2代\"," +
            "                \"distortion\": [" +
            "                    0.25," +
            "                    0" +
            "                ]," +
            "                \"fov\": 85," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing11.png\"," +
            "                \"sort\": 143" +
            "            }," +
            "            {" +
            "                \"id\": \"584ffa083ddba\"," +
            "                \"name\": \"CardBoard2\"," +
            "                \"distortion\": [" +
            "                    0.34," +
            "                    0.154" +
            "                ]," +
            "                \"fov\": 87," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing12.jpg\"," +
            "                \"sort\": 142" +
            "            }," +
            "            {" +
            "                \"id\": \"584fec67cbd41\"," +
            "                \"name\": \"Cardboard\"," +
            "                \"distortion\": [" +
            "                    0.34," +
            "                    0.154" +
            "                ]," +
            "                \"fov\": 87," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing13.jpg\"," +
            "                \"sort\": 141" +
            "            }," +
            "            {" +
            "                \"id\": \"584fec67cea56\"," +
            "                \"name\": \"GearVR\"," +
            "                \"distortion\": [" +
            "                    0.25," +
            "                    0.2" +
            "                ]," +
            "                \"fov\": 100," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing14.png\"," +
            "                \"sort\": 140" +
            "            }," +
            "            {" +
            "                \"id\": \"584fec67d1893\"," +
            "                \"name\": \"VR Box\"," +
            "                \"distortion\": [" +
            "                    0.09," +
            "                    0.02" +
            "                ]," +
            "                \"fov\": 70," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing15.png\"," +
            "                \"sort\": 139" +
            "            }," +
            "            {" +
            "                \"id\": \"584fec67d4398\"," +
            "                \"name\": \"蚁视小檬\"," +
            "                \"distortion\": [" +
            "                    0.046," +
            "                    0" +
            "                ]," +
            "                \"fov\": 82," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing16.png\"," +
            "                \"sort\": 138" +
            "            }," +
            "            {" +
            "                \"id\": \"584fec67d736b\"," +
            "                \"name\": \"小宅Z4\"," +
            "                \"distortion\": [" +
            "                    0.221," +
            "                    0.12" +
            "                ]," +
            "                \"fov\": 90," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing17.png\"," +
            "                \"sort\": 137" +
            "            }," +
            "            {" +
            "                \"id\": \"584ffa084d03d\"," +
            "                \"name\": \"小宅Z3\"," +
            "                \"distortion\": [" +
            "                    0.221," +
            "                    0.12" +
            "                ]," +
            "                \"fov\": 90," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing18.png\"," +
            "                \"sort\": 136" +
            "            }," +
            "            {" +
            "                \"id\": \"584fec67daa58\"," +
            "                \"name\": \"灵镜小白\"," +
            "                \"distortion\": [" +
            "                    0.3," +
            "                    0.25" +
            "                ]," +
            "                \"fov\": 90," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing19.png\"," +
            "                \"sort\": 135" +
            "            }," +
            "            {" +
            "                \"id\": \"584fec67ddd54\"," +
            "                \"name\": \"灵镜小小白\"," +
            "                \"distortion\": [" +
            "                    0.06," +
            "                    0" +
            "                ]," +
            "                \"fov\": 75," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing20.png\"," +
            "                \"sort\": 134" +
            "            }," +
            "            {" +
            "                \"id\": \"584fec67e1c19\"," +
            "                \"name\": \"GEPRO VR\"," +
            "                \"distortion\": [" +
            "                    0.2," +
            "                    0.04" +
            "                ]," +
            "                \"fov\": 92," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing21.png\"," +
            "                \"sort\": 133" +
            "            }," +
            "            {" +
            "                \"id\": \"584ffa08564ad\"," +
            "                \"name\": \"纽曼VR\"," +
            "                \"distortion\": [" +
            "                    0.221," +
            "                    0.12" +
            "                ]," +
            "                \"fov\": 90," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing22.png\"," +
            "                \"sort\": 132" +
            "            }," +
            "            {" +
            "                \"id\": \"584ffa085884c\"," +
            "                \"name\": \"憨豆VR\"," +
            "                \"distortion\": [" +
            "                    0.12," +
            "                    0" +
            "                ]," +
            "                \"fov\": 75," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing23.png\"," +
            "                \"sort\": 131" +
            "            }," +
            "            {" +
            "                \"id\": \"584ffa085aa7f\"," +
            "                \"name\": \"千幻小苍\"," +
            "                \"distortion\": [" +
            "                    0.12," +
            "                    0" +
            "                ]," +
            "                \"fov\": 75," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing24.png\"," +
            "                \"sort\": 130" +
            "            }," +
            "            {" +
            "                \"id\": \"584ffa085d321\"," +
            "                \"name\": \"乐技VR\"," +
            "                \"distortion\": [" +
            "                    0.34," +
            "                    0.154" +
            "                ]," +
            "                \"fov\": 87," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing25.png\"," +
            "                \"sort\": 129" +
            "            }," +
            "            {" +
            "                \"id\": \"584ffa085f92d\"," +
            "                \"name\": \"乐视VR\"," +
            "                \"distortion\": [" +
            "                    0.34," +
            "                    0.154" +
            "                ]," +
            "                \"fov\": 87," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing26.png\"," +
            "                \"sort\": 128" +
            "            }," +
            "            {" +
            "                \"id\": \"584ffa08628d0\"," +
            "                \"name\": \"幻侣VR\"," +
            "                \"distortion\": [" +
            "                    0.25," +
            "                    0" +
            "                ]," +
            "                \"fov\": 80," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing27.png\"," +
            "                \"sort\": 127" +
            "            }," +
            "            {" +
            "                \"id\": \"584ffa0864a6e\"," +
            "                \"name\": \"UGP 1\"," +
            "                \"distortion\": [" +
            "                    0.09," +
            "                    0.02" +
            "                ]," +
            "                \"fov\": 70," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing28.png\"," +
            "                \"sort\": 126" +
            "            }," +
            "            {" +
            "                \"id\": \"584ffa086708b\"," +
            "                \"name\": \"UGP 2\"," +
            "                \"distortion\": [" +
            "                    0.09," +
            "                    0.02" +
            "                ]," +
            "                \"fov\": 70," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing29.png\"," +
            "                \"sort\": 125" +
            "            }," +
            "            {" +
            "                \"id\": \"584ffa0869500\"," +
            "                \"name\": \"SJG VR\"," +
            "                \"distortion\": [" +
            "                    0.09," +
            "                    0.02" +
            "                ]," +
            "                \"fov\": 70," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing30.png\"," +
            "                \"sort\": 124" +
            "            }," +
            "            {" +
            "                \"id\": \"584ffa086b788\"," +
            "                \"name\": \"益思特\"," +
            "                \"distortion\": [" +
            "                    0.09," +
            "                    0.02" +
            "                ]," +
            "                \"fov\": 70," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing31.png\"," +
            "                \"sort\": 123" +
            "            }," +
            "            {" +
            "                \"id\": \"584fec67e48b2\"," +
            "                \"name\": \"Xshren VR\"," +
            "                \"distortion\": [" +
            "                    0.25," +
            "                    0" +
            "                ]," +
            "                \"fov\": 78," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing32.png\"," +
            "                \"sort\": 122" +
            "            }," +
            "            {" +
            "                \"id\": \"584ffa086fc0f\"," +
            "                \"name\": \"松觅\"," +
            "                \"distortion\": [" +
            "                    0.34," +
            "                    0.154" +
            "                ]," +
            "                \"fov\": 87," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing33.png\"," +
            "                \"sort\": 121" +
            "            }," +
            "            {" +
            "                \"id\": \"584ffa0871f4b\"," +
            "                \"name\": \"MOKE VR\"," +
            "                \"distortion\": [" +
            "                    0.25," +
            "                    0" +
            "                ]," +
            "                \"fov\": 78," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing34.png\"," +
            "                \"sort\": 120" +
            "            }," +
            "            {" +
            "                \"id\": \"584ffa0874024\"," +
            "                \"name\": \"pincare品佳\"," +
            "                \"distortion\": [" +
            "                    0.34," +
            "                    0.154" +
            "                ]," +
            "                \"fov\": 87," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing35.png\"," +
            "                \"sort\": 119" +
            "            }," +
            "            {" +
            "                \"id\": \"584ffa087619a\"," +
            "                \"name\": \"小派VR\"," +
            "                \"distortion\": [" +
            "                    0.34," +
            "                    0.154" +
            "                ]," +
            "                \"fov\": 87," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing36.png\"," +
            "                \"sort\": 118" +
            "            }," +
            "            {" +
            "                \"id\": \"584ffa0878207\"," +
            "                \"name\": \"嘉尼索\"," +
            "                \"distortion\": [" +
            "                    0.2," +
            "                    0" +
            "                ]," +
            "                \"fov\": 72," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing37.png\"," +
            "                \"sort\": 117" +
            "            }," +
            "            {" +
            "                \"id\": \"584ffa087a365\"," +
            "                \"name\": \"蔡司ZEISS\"," +
            "                \"distortion\": [" +
            "                    0.221," +
            "                    0.12" +
            "                ]," +
            "                \"fov\": 90," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing38.png\"," +
            "                \"sort\": 116" +
            "            }," +
            "            {" +
            "                \"id\": \"584ffa087c745\"," +
            "                \"name\": \"蚁视VR\"," +
            "                \"distortion\": [" +
            "                    0.046," +
            "                    0" +
            "                ]," +
            "                \"fov\": 82," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing39.png\"," +
            "                \"sort\": 115" +
            "            }," +
            "            {" +
            "                \"id\": \"584ffa087e815\"," +
            "                \"name\": \"PlayGlass\"," +
            "                \"distortion\": [" +
            "                    0.34," +
            "                    0.154" +
            "                ]," +
            "                \"fov\": 87," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing40.png\"," +
            "                \"sort\": 114" +
            "            }," +
            "            {" +
            "                \"id\": \"584ffa0880acd\"," +
            "                \"name\": \"小誉MAX\"," +
            "                \"distortion\": [" +
            "                    0.34," +
            "                    0.154" +
            "                ]," +
            "                \"fov\": 87," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing41.png\"," +
            "                \"sort\": 113" +
            "            }," +
            "            {" +
            "                \"id\": \"584ffa0882bed\"," +
            "                \"name\": \"小誉S1\"," +
            "                \"distortion\": [" +
            "                    0.2," +
            "                    0" +
            "                ]," +
            "                \"fov\": 72," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing42.png\"," +
            "                \"sort\": 112" +
            "            }," +
            "            {" +
            "                \"id\": \"584ffa0884d7c\"," +
            "                \"name\": \"乐技VR BOX\"," +
            "                \"distortion\": [" +
            "                    0.2," +
            "                    0" +
            "                ]," +
            "                \"fov\": 72," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing43.png\"," +
            "                \"sort\": 111" +
            "            }," +
            "            {" +
            "                \"id\": \"584ffa0887051\"," +
            "                \"name\": \"UCVR\"," +
            "                \"distortion\": [" +
            "                    0.2," +
            "                    0" +
            "                ]," +
            "                \"fov\": 72," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing44.png\"," +
            "                \"sort\": 110" +
            "            }," +
            "            {" +
            "                \"id\": \"584ffa088965e\"," +
            "                \"name\": \"MOTOSPEED摩豹\"," +
            "                \"distortion\": [" +
            "                    0.12," +
            "                    0" +
            "                ]," +
            "                \"fov\": 75," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing45.png\"," +
            "                \"sort\": 109" +
            "            }," +
            "            {" +
            "                \"id\": \"584ffa088ba63\"," +
            "                \"name\": \"lannier VR\"," +
            "                \"distortion\": [" +
            "                    0.2," +
            "                    0" +
            "                ]," +
            "                \"fov\": 72," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing46.png\"," +
            "                \"sort\": 108" +
            "            }," +
            "            {" +
            "                \"id\": \"584ffa088dee2\"," +
            "                \"name\": \"FiitVR 2S\"," +
            "                \"distortion\": [" +
            "                    0.34," +
            "                    0.154" +
            "                ]," +
            "                \"fov\": 87," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing47.png\"," +
            "                \"sort\": 107" +
            "            }," +
            "            {" +
            "                \"id\": \"584ffa088fecc\"," +
            "                \"name\": \"FiitVR 2N\"," +
            "                \"distortion\": [" +
            "                    0.34," +
            "                    0.154" +
            "                ]," +
            "                \"fov\": 87," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing48.png\"," +
            "                \"sort\": 106" +
            "            }," +
            "            {" +
            "                \"id\": \"584ffa0892121\"," +
            "                \"name\": \"BEPAK比派 VR\"," +
            "                \"distortion\": [" +
            "                    0.34," +
            "                    0.154" +
            "                ]," +
            "                \"fov\": 87," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing49.png\"," +
            "                \"sort\": 105" +
            "            }," +
            "            {" +
            "                \"id\": \"584ffa08948b1\"," +
            "                \"name\": \"美幻达VR\"," +
            "                \"distortion\": [" +
            "                    0.34," +
            "                    0.154" +
            "                ]," +
            "                \"fov\": 87," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing50.png\"," +
            "                \"sort\": 104" +
            "            }," +
            "            {" +
            "                \"id\": \"584ffa089692d\"," +
            "                \"name\": \"乐蜗SVR Glass\"," +
            "                \"distortion\": [" +
            "                    0.2," +
            "                    0" +
            "                ]," +
            "                \"fov\": 72," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing51.png\"," +
            "                \"sort\": 103" +
            "            }," +
            "            {" +
            "                \"id\": \"584ffa0898a33\"," +
            "                \"name\": \"Aiyitong VR\"," +
            "                \"distortion\": [" +
            "                    0.34," +
            "                    0.154" +
            "                ]," +
            "                \"fov\": 87," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing52.png\"," +
            "                \"sort\": 102" +
            "            }," +
            "            {" +
            "                \"id\": \"584ffa089af37\"," +
            "                \"name\": \"其他\"," +
            "                \"distortion\": [" +
            "                    0.221," +
            "                    0.12" +
            "                ]," +
            "                \"fov\": 90," +
            "                \"image\": \"http://media.glassapp.example/glass/fov/yanjing53.png\"," +
            "                \"sort\": 101" +
            "            }" +
            "        ]" +
            "    }" +
            "}";


    /**
     * Sets up the screen in a fixed order: the image loader, the header and save button, the
     * current glasses label, the grid and the network request, then the toggle and the phone-size
     * panel. initPhoneView runs last because it uses tv_phonesize, phone_scroll and
     * glass_doublebutton, all of which are looked up earlier here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before the selection label is filled further down, because a stored selection
        // has its image shown through bitmapUtils straight away.
        bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultLoadingImage(R.drawable.yanjing53);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.yanjing53);

        glass_doublebutton = (DoubleButton) findViewById(R.id.glass_doublebutton);
        back = (RelativeLayout) findViewById(R.id.left_back);
        title = (TextView) findViewById(R.id.tv_title);
        // The header shows the screen title, and the right-hand "edit" text view is reused as the
        // save button.
        title.setText(getResources().getString(R.string.selectVRglasses));
        mSure = (TextView) findViewById(R.id.edit);
        mSure.setText("保存");


        mSure.setVisibility(View.VISIBLE);
        // Save first checks that a glasses model is chosen, then that a phone size is chosen; only
        // when both pass does it route on the "from" extra.
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty result means no glasses entry was ever handed to sp, so the user gets
                // the incomplete-selection prompt and stays on this screen.
                String glass = sp.select("sglass", "");
                if ("".equals(glass)) {
                    Toast.makeText(MyGlassesActivity.this, "请完善选择信息", Toast.LENGTH_SHORT).show();
                } else {
                    // 0 is the default for a missing size. Stored codes run from 1 to 5, so 0 can
                    // only mean that no size button was ever pressed.
                    int size = sp.select("phoneSize", 0);
                    if (size == 0) {
                        Toast.makeText(MyGlassesActivity.this, "请完善选择信息", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = getIntent();
                        // "from" picks one of three exits. "mine" just closes this screen,
                        // "movieHall" opens the movie hall and closes, and any other value,
                        // including a missing extra, takes the playback path below.
                        String from=intent.getStringExtra("from");

                        // The null check comes first because callers that launch playback may
                        // leave "from" unset.
                        if (from!=null&&from.equals("mine")){
                            finish();
                        }
                        else if (from!=null&&from.equals("movieHall")){
                            // Called with 1 before finish(), so the next screen is started while
                            // this activity is still alive.
                            MovieUtils.jumpToMoviewHall(MyGlassesActivity.this, 1);
                            finish();
                        }
                        else {
                            // The playback path forwards three extras exactly as they arrived: the
                            // serializable Play_Unity, the userData string and the target activity
                            // Class. If the launcher omitted any of them, null is passed on to
                            // MovieUtils.jumpToUnlity.
                            Play_Unity play_unity = (Play_Unity) intent.getSerializableExtra("play_unity");
                            String userData = intent.getStringExtra("userData");
                            Class cls = (Class) intent.getSerializableExtra("activityClass");
                            MovieUtils.jumpToUnlity(MyGlassesActivity.this, play_unity, userData, cls);
                            // Applied after the new activity is started and before finish(), so
                            // the switch uses a fade instead of the default transition.
                            overridePendingTransition(android.R.anim.fade_in,
                                    android.R.anim.fade_out);
                            finish();
                        }
                    }
                }

            }
        });
        // Back only closes the screen, so whatever was already handed to sp during this visit
        // stays in place.
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        textSelected = (TextView) findViewById(R.id.tv_selected);
        // tv_phonesize must be found here, before initPhoneView, whose listeners and restore
        // branches write to it.
        tv_phonesize=(TextView)findViewById(R.id.tv_phonesize);
        imageGlass = (ImageView) findViewById(R.id.image_galss);
        // Read once at start-up; later grid taps update this field directly rather than reading
        // the value again.
        sglass = sp.select("sglass", "");
        // A length under 1 means empty, so a placeholder label and the default image are shown
        // instead of parsing JSON.
        if (sglass.length() < 1) {
            textSelected.setText("当前品牌：未选择");
            imageGlass.setImageResource(R.drawable.yanjing53);
        } else {
            // Turns the stored JSON back into a Glasses object to get the name for the label and
            // the image for imageGlass.
            GlassInfo.Glasses   glass = new Gson().fromJson(sglass, GlassInfo.Glasses.class);
            textSelected.setText("当前品牌：" + glass.getName());
            bitmapUtils.display(imageGlass, glass.getImage());
        }
        // Three columns, so the grid fills row by row. For example, 10 entries take 4 rows, with a
        // single entry in the last row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        // The request is asynchronous. The grid stays empty and has no adapter until one of the
        // callbacks reaches refreshGlasses.
        getGlassInfo();

        // Looked up before the toggle listener is set, because both toggle callbacks change its
        // visibility.
        phone_scroll=(ScrollView) findViewById(R.id.phone_scroll);
        // The two callbacks are exact opposites: each shows one panel and sets the other to GONE,
        // so only one panel ever takes space.
        glass_doublebutton.setOnButtonClickListener(new DoubleButton.OnButtonClickListener() {
            @Override
            public void ButtonOneClick() {
                recyclerView.setVisibility(View.VISIBLE);
                phone_scroll.setVisibility(View.GONE);
            }

            @Override
            public void ButtonTowClick() {
                phone_scroll.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
        // Restores the stored phone size and handles the "select" prompt. It has to run after all
        // the view lookups above.
        initPhoneView();
    }



    /**
     * Accepts any response whose "code" is below 10. For example, the built-in fallback carries
     * code 0 and passes, while a code of 10 or more is ignored and the grid keeps its current
     * contents. Text that is not JSON, or has no "code" field, raises JSONException, which is
     * printed and otherwise ignored.
     */
    public void refreshGlasses(String result){
        try {
            int code= new JSONObject(result).getInt("code");
            if (code<10){
                // Gson maps the whole response onto GlassInfo, and the list is read from
                // data.glasses; the glassesID and glassesName arrays are not used on this screen.
                glassInfo = new Gson().fromJson(result, GlassInfo.class);
                // datas is replaced with a new list instead of being cleared and refilled. The
                // adapter still sees the new entries because it reads the field each time, not a
                // copy.
                datas=glassInfo.getData().getGlasses();
                // The first accepted response creates the adapter, whose constructor parses sglass
                // for highlighting. Later responses, such as a network result after a cached one,
                // only tell the existing adapter to redraw.
                if ( myAdapter==null) {
                    myAdapter=new MyAdapter();
                    recyclerView.setAdapter(myAdapter);
                }else {
                    myAdapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Sends a GET carrying a token from TokenUtils. The network result and the cached result both
     * go to refreshGlasses, and a cache failure goes to refreshGlasses with the built-in
     * CacheErrorInfo. Error and After are left empty, so only those three paths ever fill the
     * grid.
     */
    public void getGlassInfo(){
        HttpParams params = new HttpParams();
        params.put("token",TokenUtils.createToken(this));
        OkGo.<String>get("https://api.glassapp.example/v3/glass/fov").params(params).execute(new SellaRioCallback() {
            @Override
            public void Success(String result, Call call, Response response) {
                // May run after a CacheSuccess on the same request; refreshGlasses then takes the
                // notifyDataSetChanged branch instead of creating a second adapter.
                refreshGlasses(result);
            }

            @Override
            public void After(String result, Exception e) {

            }

            @Override
            public void Error(Call call, Response response, Exception e) {

            }

            @Override
            public void CacheSuccess(String result, Call call) {
                refreshGlasses(result);
            }

            @Override
            public void CacheError(Call call, Exception e) {
                // Gives the grid content when the cache callback fails, using the embedded list,
                // which carries a success code and the same fields as a server response.
                refreshGlasses(CacheErrorInfo);
            }
        });
    }


    /**
     * Binds one cell per entry in datas. It highlights the entry that matches the current
     * selection and makes each cell a tap target that changes the selection.
     */
    class MyAdapter  extends RecyclerView.Adapter<MyViewHolder> {
           /**
            * Parsed copy of the current selection, used only for comparisons. It is null when
            * nothing was selected when the adapter was built, in which case no cell is highlighted
            * until the first tap.
            */
           GlassInfo.Glasses glass;
         MyAdapter(){
             // The check is for more than one character, so empty JSON text leaves glass null
             // instead of being handed to Gson.
             if(sglass.length() > 1) {
                 glass = new Gson().fromJson(sglass, GlassInfo.Glasses.class);
             }

         }
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent with attachToRoot false lets the item layout take its size from
            // the grid cell without being added to the parent twice.
            return new MyViewHolder(LayoutInflater.from(MyGlassesActivity.this).inflate(R.layout.textview_item,parent,false));
        }
        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // Every cell shows the entry's name, whatever its highlight state.
            holder.textView.setText(datas.get(position).getName());

             // The red style marks the selected entry. The name is tried first, and the id check
             // below is a second way to match.
             if(glass != null && datas.get(position).getName().equals(glass.getName())){
                 holder.textView.setTextColor(Color.parseColor("#fb3b3a"));
                 holder.textView.setBackgroundResource(R.drawable.rectangle_box_red);
                 // The selected entry is matched by name, so a server-side change to its
                 // distortion or fov rewrites the stored "sglass" with the fresh entry. The
                 // distortion lists are compared by value; a match on every field leaves the
                 // stored value untouched.
                 if (!glass.getDistortion().equals(datas.get(position).getDistortion())||glass.getFov()!=datas.get(position).getFov()){
                     glass.setDistortion(datas.get(position).getDistortion());

                     sp.add("sglass",datas.get(position).toJson());

                 }
             }
             else if(glass != null && datas.get(position).getId().equals(glass.getId())){
                 holder.textView.setTextColor(Color.parseColor("#fb3b3a"));
                 holder.textView.setBackgroundResource(R.drawable.rectangle_box_red);
                 // Same refresh rule as the name branch: a difference in distortion or fov
                 // replaces what is stored under "sglass" with the entry from the current list.
                 if (!glass.getDistortion().equals(datas.get(position).getDistortion())||glass.getFov()!=datas.get(position).getFov()){
                     glass.setDistortion(datas.get(position).getDistortion());

                     sp.add("sglass",datas.get(position).toJson());

                 }
             }
             else {
                 // Resetting to the gray style is needed because view holders are recycled; a cell
                 // scrolled into reuse would otherwise keep the red style of the entry it showed
                 // before.
                 holder.textView.setTextColor(Color.parseColor("#313133"));
                 holder.textView.setBackgroundResource(R.drawable.rectangle_box_gray);
             }
            // position is captured when the cell is bound. Since every tap ends in
            // notifyDataSetChanged, all cells are bound again and their captured positions stay in
            // line with datas.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The label and image change right away, before anything is stored, so the
                    // header reflects the tap even while the grid redraws.
                    textSelected.setText("当前品牌："+datas.get(position).getName());
                    bitmapUtils.display(imageGlass,datas.get(position).getImage());
                    // The three copies of the selection are written in turn: this field, the
                    // static BaseApplication.sglass for other screens, and the "sglass" key of sp.
                    // The save button checks only that key.
                    sglass=datas.get(position).toJson();
                    BaseApplication.sglass = sglass;

                    // Re-parsing updates the adapter's comparison object, so the redraw below
                    // moves the red highlight to the tapped entry.
                    if(sglass.length() > 1) {
                        glass = new Gson().fromJson(sglass, GlassInfo.Glasses.class);
                    }

                    sp.add("sglass",datas.get(position).toJson());
                    // Goes through the activity's myAdapter field, which refers to this same
                    // adapter because it is set when the adapter is created in refreshGlasses.
                    myAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Safe to read without a null check only because the adapter is attached after datas
            // has been assigned.
            return datas.size();
        }
    }

    /**
     * Holds the single name view of each grid cell, so binding does not look it up again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
         private TextView textView;
        public MyViewHolder(View itemView) {
            super(itemView);
            textView=(TextView)itemView.findViewById(R.id.glasses_name);
        }
    }


    /**
     * Adds the same padding on the left, right and bottom of every item, and on the top of item 0
     * only. For example, with a space of 8 two items side by side are 16 apart (8 right plus 8
     * left), and rows are 8 apart because only bottoms add space.
     */
    class  SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;

            // Add top margin only for the first item to avoid double space between items
            if(parent.getChildPosition(view) == 0)
                outRect.top = space;
        }
    }

    /**
     * Names the layout that holds every view looked up in onCreate and initPhoneView; a view id
     * missing from it makes the matching lookup return null.
     */
    @Override
    public int getLayoutId() {
        return R.layout.my_glasses_layout;
    }

    /**
     * Left empty; all setup is done in onCreate.
     */
    @Override
    public void init() {

    }

    /**
     * Left empty; the "from", "select", "play_unity", "userData" and "activityClass" extras are
     * read through getIntent() where they are needed.
     */
    @Override
    public void getIntentData(Intent intent) {

    }

    /**
     * Gives each of the five size buttons a listener that updates the label, hands its code to sp,
     * sets BaseApplication.phoneSize, calls getPpi, and marks itself selected while resetting the
     * other four. It then restores any stored size and shows the prompt asked for by the "select"
     * extra.
     */
    public void initPhoneView(){
        phone50=(ImageView) findViewById(R.id.phone50);
        phone55=(ImageView) findViewById(R.id.phone55);
        phone57=(ImageView) findViewById(R.id.phone57);
        phone52=(ImageView) findViewById(R.id.phone52);
        phone60=(ImageView) findViewById(R.id.phone60);
        phone50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_phonesize.setText("当前尺寸：5.0寸");
                // This code is what the save button later checks; any value from 1 to 5 passes its
                // check against 0.
                sp.add("phoneSize",1);
                // Kept in step with the value given to sp, so code that reads the static field
                // sees the same size.
                BaseApplication.phoneSize = 1;
                // Called only after both the sp value and the static field hold the new code.
                getPpi();
                phone50.setImageResource(R.mipmap.phone_50_select);
                phone50.setBackgroundResource(R.drawable.phone_select);

                // Every listener sets all five buttons, one selected and four unselected, so
                // exactly one is marked whatever was selected before.
                phone52.setImageResource(R.mipmap.phone_52_unselect);
                phone52.setBackgroundResource(R.drawable.phone_unselect);

                phone55.setImageResource(R.mipmap.phone_55_unselect);
                phone55.setBackgroundResource(R.drawable.phone_unselect);

                phone57.setImageResource(R.mipmap.phone_57_unselect);
                phone57.setBackgroundResource(R.drawable.phone_unselect);

                phone60.setImageResource(R.mipmap.phone_60_unselect);
                phone60.setBackgroundResource(R.drawable.phone_unselect);

            }
        });
        phone52.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_phonesize.setText("当前尺寸：5.2寸");
                // Code 2 stands for the 5.2 button, so the codes follow button order and not
                // numeric inch order in the ids (50, 52, 55, 57, 60).
                sp.add("phoneSize",2);
                BaseApplication.phoneSize = 2;
                getPpi();
                phone50.setImageResource(R.mipmap.phone_50_unselect);
                phone50.setBackgroundResource(R.drawable.phone_unselect);

                phone52.setImageResource(R.mipmap.phone_52_select);
                phone52.setBackgroundResource(R.drawable.phone_select);

                phone55.setImageResource(R.mipmap.phone_55_unselect);
                phone55.setBackgroundResource(R.drawable.phone_unselect);

                phone57.setImageResource(R.mipmap.phone_57_unselect);
                phone57.setBackgroundResource(R.drawable.phone_unselect);

                phone60.setImageResource(R.mipmap.phone_60_unselect);
                phone60.setBackgroundResource(R.drawable.phone_unselect);

            }
        });
        phone55.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_phonesize.setText("当前尺寸：5.5寸");
                // Code 3, for the 5.5 button; the rest of this listener repeats the pattern of the
                // 5.0 listener.
                sp.add("phoneSize",3);
                BaseApplication.phoneSize = 3;
                getPpi();
                phone50.setImageResource(R.mipmap.phone_50_unselect);
                phone50.setBackgroundResource(R.drawable.phone_unselect);

                phone52.setImageResource(R.mipmap.phone_52_unselect);
                phone52.setBackgroundResource(R.drawable.phone_unselect);

                phone55.setImageResource(R.mipmap.phone_55_select);
                phone55.setBackgroundResource(R.drawable.phone_select);

                phone57.setImageResource(R.mipmap.phone_57_unselect);
                phone57.setBackgroundResource(R.drawable.phone_unselect);

                phone60.setImageResource(R.mipmap.phone_60_unselect);
                phone60.setBackgroundResource(R.drawable.phone_unselect);

            }
        });
        phone57.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_phonesize.setText("当前尺寸：5.7寸");
                // Code 4, for the 5.7 button.
                sp.add("phoneSize",4);
                BaseApplication.phoneSize = 4;
                getPpi();
                phone50.setImageResource(R.mipmap.phone_50_unselect);
                phone50.setBackgroundResource(R.drawable.phone_unselect);

                phone52.setImageResource(R.mipmap.phone_52_unselect);
                phone52.setBackgroundResource(R.drawable.phone_unselect);

                phone55.setImageResource(R.mipmap.phone_55_unselect);
                phone55.setBackgroundResource(R.drawable.phone_unselect);

                phone57.setImageResource(R.mipmap.phone_57_select);
                phone57.setBackgroundResource(R.drawable.phone_select);

                phone60.setImageResource(R.mipmap.phone_60_unselect);
                phone60.setBackgroundResource(R.drawable.phone_unselect);

            }
        });
        phone60.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_phonesize.setText("当前尺寸：6.0寸");
                // Code 5, for the 6.0 button, the largest code that any restore branch below
                // recognises.
                sp.add("phoneSize",5);
                BaseApplication.phoneSize = 5;
                getPpi();
                phone50.setImageResource(R.mipmap.phone_50_unselect);
                phone50.setBackgroundResource(R.drawable.phone_unselect);

                phone52.setImageResource(R.mipmap.phone_52_unselect);
                phone52.setBackgroundResource(R.drawable.phone_unselect);

                phone55.setImageResource(R.mipmap.phone_55_unselect);
                phone55.setBackgroundResource(R.drawable.phone_unselect);

                phone57.setImageResource(R.mipmap.phone_57_unselect);
                phone57.setBackgroundResource(R.drawable.phone_unselect);

                phone60.setImageResource(R.mipmap.phone_60_select);
                phone60.setBackgroundResource(R.drawable.phone_select);

            }
        });
        // -99 as the default tells a never-chosen size apart from a real code. A stored value
        // outside 1 to 5 matches no branch, so the label and images are left as the layout defines
        // them.
        int phoneSize=sp.select("phoneSize",-99);
        // With no stored size, the label says unselected and four buttons are set to their
        // unselected look; phone60 is not touched in this branch.
        if (phoneSize==-99){
            tv_phonesize.setText("当前尺寸：未选择");
            phone50.setImageResource(R.mipmap.phone_50_unselect);
            phone50.setBackgroundResource(R.drawable.phone_unselect);
            phone52.setImageResource(R.mipmap.phone_52_unselect);
            phone52.setBackgroundResource(R.drawable.phone_unselect);
            phone55.setImageResource(R.mipmap.phone_55_unselect);
            phone55.setBackgroundResource(R.drawable.phone_unselect);
            phone57.setImageResource(R.mipmap.phone_57_unselect);
            phone57.setBackgroundResource(R.drawable.phone_unselect);
        }
        else if (phoneSize==1){
            // The label is set here and again inside the listener. callOnClick runs the listener,
            // which hands the same code back to sp, refreshes BaseApplication.phoneSize, calls
            // getPpi and sets the button images.
            tv_phonesize.setText("当前尺寸：5.0寸");
            phone50.callOnClick();
        }
        else if (phoneSize==2){
            tv_phonesize.setText("当前尺寸：5.2寸");
            // Stored code 2 replays the 5.2 button, giving it the selected look and the other four
            // the unselected look.
            phone52.callOnClick();
        }
        else if (phoneSize==3){
            tv_phonesize.setText("当前尺寸：5.5寸");
            // For example, a stored 3 replays phone55's listener, so the label reads 5.5 and only
            // phone55 shows as selected.
            phone55.callOnClick();
        }
        else if (phoneSize==4){
            tv_phonesize.setText("当前尺寸：5.7寸");
            // Stored code 4 replays the 5.7 button.
            phone57.callOnClick();
        }
        else if (phoneSize==5){
            tv_phonesize.setText("当前尺寸：6.0寸");
            // Stored code 5 replays the 6.0 button.
            phone60.callOnClick();
        }
        // "select" names what the caller found missing: "phoneandglass", "glass" or "phone". Each
        // value shows a long prompt, and any other value or a missing extra shows nothing.
        String select=getIntent().getStringExtra("select");
        if ("phoneandglass".equals(select)){
            Toast.makeText(this, "您未选择眼镜型号/手机尺寸，请选择", Toast.LENGTH_LONG).show();
        }
        else if ("glass".equals(select)){
            Toast.makeText(this, "您未选择眼镜型号，请选择", Toast.LENGTH_LONG).show();
         }
        else if ("phone".equals(select)){
            // For a missing phone size only, the screen also opens on the size panel instead of
            // the grid, swapping visibility directly the way ButtonTowClick does, and calls
            // setSelectView(false) on the toggle.
            Toast.makeText(this, "您未选择手机尺寸，请选择", Toast.LENGTH_LONG).show();
            phone_scroll.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            glass_doublebutton.setSelectView(false);
        }
    }
}
