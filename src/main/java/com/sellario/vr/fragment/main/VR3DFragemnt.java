/*
 * Holds a toggle that switches between a VR channel page and a 3D page placed in the container
 * R.id.con, plus a button that opens search. The VR page is built and added in initView, while the
 * 3D page is built on the first switch to it and gets the activity as its draw callback.
 * switchContent hides the current page, then shows or adds the target, and records it in mContent,
 * so pages that were added stay alive while hidden.
 */
package com.sellario.vr.fragment.main;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.sellario.vr.R;
import com.sellario.vr.SearchActivity;
import com.lzy.okgo.model.HttpParams;

/**
 * 通过开关在VR和3D两个子Fragment之间切换
 */

public class VR3DFragemnt extends MyBaseFragment implements View.OnClickListener {

    private ToggleButton mToggleButton;

    /**
     * The child page shown now; every switch passes it as the page to hide.
     */
    private Fragment mContent;
    private FragmentManager mFragmentMan;
    private VRFragment vrFragment;
    private D3Fragment d3Fragment;


    private RelativeLayout right_search;

    @Override
    public void initView(View view) {

        // The VR and 3D pages live in this fragment's own manager, so they go and come back with
        // it.
        mFragmentMan = getChildFragmentManager();
        mToggleButton = (ToggleButton) view.findViewById(R.id.toggleBtn);
        right_search = (RelativeLayout) view.findViewById(R.id.right_search);
        right_search.setOnClickListener(this);
        vrFragment = new VRFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("layout", R.layout.sellario3d_layout);
        bundle.putString("requestUrl", "https://api.vrapp.example/v1/channel/vrchannel");
        bundle.putSerializable("params", new HttpParams());
        vrFragment.setArguments(bundle);
        // A null source makes switchContent do a plain add without hiding anything.
        switchContent(null, vrFragment);//切换
        mToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Rebuilt with the same arguments if it is missing, so switching back always
                    // has a VR page to show.
                    if (vrFragment == null) {
                        vrFragment = new VRFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("layout", R.layout.sellario3d_layout);
                        bundle.putString("requestUrl", "https://api.vrapp.example/v1/channel/vrchannel");
                        bundle.putSerializable("params", new HttpParams());
                        vrFragment.setArguments(bundle);
                    }
                    switchContent(mContent, vrFragment);//切换
                } else {
                    if (d3Fragment == null) {
                        d3Fragment = new D3Fragment();
                        // The callback is set only when the activity implements
                        // D3Fragment.On3dDraw; otherwise it stays unset.
                        if (getActivity() instanceof D3Fragment.On3dDraw) d3Fragment.on3dDraw = (D3Fragment.On3dDraw) getActivity();
                        Bundle bundle = new Bundle();
                        bundle.putInt("layout", R.layout.sellario3d_layout);
                        bundle.putString("requestUrl", "https://api.vrapp.example/v1/channel/3d-recommend");
                        bundle.putSerializable("params", new HttpParams());
                        d3Fragment.setArguments(bundle);
                    }
                    switchContent(mContent, d3Fragment);//切换
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * A switch to the page already shown does nothing. Otherwise the target is added the first
     * time and only shown after that. For example, the first toggle off hides VR and adds 3D, and
     * toggling back hides 3D and shows VR.
     */
    public void switchContent(Fragment from, Fragment to) {
        FragmentTransaction transaction = mFragmentMan.beginTransaction();
        if (from == null) {//初始化的过程
            transaction.add(R.id.con, to).commit();
            mContent = to;
        } else if (mContent != to) {
            mContent = to;
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.con, to).commit();
            } else {
                transaction.hide(from).show(to).commit();
            }
        }
    }

}
