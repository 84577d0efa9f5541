/*
 * Hosts a single channel fragment under a back button and title bar. getIntentData reads "id",
 * "title" and "type" from the launching intent. It builds a VRFragmentItem for "vr" or a
 * D3FragmentItem for "3d", passing its layout and these values as arguments, and adds it to the
 * container; init then shows the stored title.
 */
package com.sellario.vr;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellario.vr.fragment.main.D3FragmentItem;
import com.sellario.vr.fragment.main.VRFragmentItem;

public class JumpChannelActivity extends BaseActivity {

    private RelativeLayout leftView;
    private TextView titleTxt;

    private String title;


    @Override
    public int getLayoutId() {
        return R.layout.jump_channel_activity;
    }

    @Override
    public void init() {
        leftView = (RelativeLayout) findViewById(R.id.left_back);
        leftView.setVisibility(View.VISIBLE);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleTxt = (TextView) findViewById(R.id.tv_title);
        titleTxt.setVisibility(View.VISIBLE);
        // title is filled in getIntentData, so that must have run before init for the heading to
        // show.
        titleTxt.setText(title);
    }

    @Override
    public void getIntentData(Intent intent) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The intent parameter is not used; extras are read from getIntent(), and a missing "type"
        // extra throws at the equals check.
        String id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        String type = getIntent().getStringExtra("type");

        // Types other than "vr" and "3d" add no fragment, leaving the container empty.
        if(type.equals("vr")){
            VRFragmentItem jumpChannelFragment = new VRFragmentItem();
            Bundle bundle = new Bundle();
            bundle.putInt("layout", R.layout.vr_video_fragment_layout);
            bundle.putString("id", id);
            bundle.putString("title", title);
            bundle.putString("type", type);
            jumpChannelFragment.setArguments(bundle);
            ft.add(R.id.container,jumpChannelFragment).commit();
        }else if(type.equals("3d")){//如果是3D的Type
            D3FragmentItem d3FragmentItem = new D3FragmentItem();
            Bundle bundle = new Bundle();
            bundle.putInt("layout",R.layout.fragment_3d);
            bundle.putString("id", id);
            bundle.putString("title", title);
            bundle.putString("type", type);
            d3FragmentItem.setArguments(bundle);
            ft.add(R.id.container,d3FragmentItem).commit();
        }
    }
}
