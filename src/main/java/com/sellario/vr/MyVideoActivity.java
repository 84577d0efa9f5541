/*
 * Shows a download fragment and a local fragment in one container, switches between them with a
 * two-button control, and shares one edit bar between them. downOrLocal records which fragment is
 * showing and routes edit, delete and select-all clicks to it. The texts of tv_edit and selectall
 * double as the edit state and the select-all state. initView uses the injected views, so they
 * must be bound before it runs. It creates both fragments with the shared handler and then calls
 * initFragment to add them.
 */
package com.sellario.vr;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.sellario.vr.fragment.DownFragment;
import com.sellario.vr.fragment.LocalFragment;
import com.sellario.vr.pageview.DoubleButton;

public class MyVideoActivity extends BaseActivity {


    @InjectView(R.id.doublebutton)
    DoubleButton doublebutton;
    @InjectView(R.id.edit)
    TextView tv_edit;
    @InjectView(R.id.ll_edit)
    LinearLayout ll_edit;
    @InjectView(R.id.selectall)
    TextView selectall;
    @InjectView(R.id.delete)
    TextView delete;
    @InjectView(R.id.left_back)
    RelativeLayout left_back;
    @InjectView(R.id.tv_title)
    TextView tv_title;
    @InjectView(R.id.fl)
    FrameLayout fl;


    DownFragment downFragment;

    LocalFragment localFragment;
    /**
     * Chooses which fragment receives setEdit and selectAll calls. ButtonOneClick sets it true and
     * ButtonTowClick sets it false.
     */
    public boolean downOrLocal = true;
    /**
     * Handed to both fragments when they are created. Any message toggles the edit label and edit
     * bar the same way a click on the label does, but it ignores the message contents and calls no
     * setEdit on a fragment.
     */
    Handler mhandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            // The label text is the state test: 编辑 means edit mode is off, so this branch turns it
            // on.
            if (tv_edit.getText().equals("编辑")){
                tv_edit.setText("取消");

                ll_edit.setVisibility(View.VISIBLE);
            }else{
                tv_edit.setText("编辑");
                selectall.setText("全选");
                ll_edit.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Only the back button reaches this method, through setOnClickListener(this) in initView.
     * Other ids fall through unhandled.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_back:
                onBackPressed();
                break;

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_myvideo;
    }

    @Override
    public void getIntentData(Intent intent) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void init() {
        initView();
    }

    public void initView() {
        // The null checks keep existing fragments if initView runs again, so the handler is passed
        // only at first creation.
        if (downFragment==null){
            downFragment = new DownFragment(mhandler);
        }
        if (localFragment==null){
            localFragment = new LocalFragment(mhandler);
        }
        left_back.setVisibility(View.VISIBLE);
        left_back.setOnClickListener(this);
        doublebutton.setVisibility(View.VISIBLE);
        tv_edit.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.GONE);
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isCancle ends true only when leaving edit mode. For example, a tap while the
                // label reads 取消 resets it to 编辑, hides the bar and calls setEdit(true, true) on
                // the active fragment.
                boolean isCancle = false;
                if (tv_edit.getText().equals("编辑")){
                    tv_edit.setText("取消");
                    isCancle=false;
                    ll_edit.setVisibility(View.VISIBLE);
                }else{
                    tv_edit.setText("编辑");
                    isCancle=true;
                    selectall.setText("全选");
                    ll_edit.setVisibility(View.GONE);
                }
                if (downOrLocal){
                    downFragment.setEdit(true,isCancle);
                }else{
                    localFragment.setEdit(true,isCancle);
                }
            }
        });

        // Delete sends setEdit(false, false) to the active fragment and leaves the labels and the
        // edit bar as they are.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (downOrLocal){
                    downFragment.setEdit(false,false);
                }else{
                    localFragment.setEdit(false,false);
                }

            }
        });

        selectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (downOrLocal){
                    if (selectall.getText().equals("全选")){
                        downFragment.selectAll(true);
                    }else{
                        downFragment.selectAll(false);
                    }
                }else{
                    if (selectall.getText().equals("全选")){
                        localFragment.selectAll(true);
                    }else{
                        localFragment.selectAll(false);
                    }
                }
                // The label flips only after the fragment call. So the fragment gets
                // selectAll(true) exactly when the label read 全选 before the click, and the next
                // click reverses it.
                if (selectall.getText().equals("全选")){
                    selectall.setText("取消全选");
                }else{
                    selectall.setText("全选");
                }
            }
        });

        doublebutton.setOnButtonClickListener(new DoubleButton.OnButtonClickListener() {
            @Override
            public void ButtonOneClick() {
                downOrLocal=true;
                // Before the swap, both fragments' selections are cleared and the edit label,
                // select-all label and edit bar are reset. This keeps edit mode from carrying over
                // to the fragment being shown.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                downFragment.cancelSelete();
                localFragment.cancelSelete();
                tv_edit.setText("编辑");
                selectall.setText("全选");
                ll_edit.setVisibility(View.GONE);
                ft.hide(localFragment);
                ft.show(downFragment);
                ft.commit();
            }

            @Override
            public void ButtonTowClick() {
                downOrLocal=false;
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                downFragment.cancelSelete();
                localFragment.cancelSelete();
                tv_edit.setText("编辑");
                selectall.setText("全选");
                ll_edit.setVisibility(View.GONE);
                ft.hide(downFragment);
                ft.show(localFragment);
                ft.commit();
            }
        });
        // Runs after the fragments above exist, because the transaction needs both non-null
        // instances.
        initFragment();
    }

    public void initFragment(){
        // Both fragments stay added to R.id.fl, so the tab buttons only hide and show them rather
        // than replacing one with the other.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(R.id.fl,localFragment,"localFragment");
        ft.hide(localFragment);
        // Only downFragment starts visible, which matches downOrLocal starting true.
        ft.add(R.id.fl, downFragment,"downFragment");
        ft.commit();
    }
}
