/*
 * Base for the app's fragments. onCreate fetches a SharedPreUtil instance and a DbUtils handle for
 * the host activity, and subclasses use them after that point. showProgress toggles a single,
 * lazily built ProgressView overlay. selectGlassAndPhone checks that both a glass choice and a
 * phone size are stored; if either is missing, it opens MyGlassesActivity with a "select" extra
 * naming what is missing.
 */
package com.sellario.vr.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.sellario.vr.MyGlassesActivity;
import com.sellario.vr.pageview.ProgressView;
import com.sellario.vr.tools.SharedPreUtil;
import com.sellario.vr.tools.Utils;
import com.lidroid.xutils.DbUtils;

public class BaseFragment extends Fragment {
    SharedPreUtil sp;
    public Handler handler;
    ProgressView progressView;
    /**
     * Set in onCreate, so sp and db stay null until then; a subclass's onCreateView runs after
     * onCreate and can use them.
     */
    DbUtils db;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp=SharedPreUtil.getInstance(getActivity());
        db= Utils.getDbutils(getActivity());
    }
    /**
     * show true shows the overlay, building it on the first call only; false hides it if it
     * exists. Passing false before any true call does nothing.
     */
    public void showProgress(boolean show, View v){
        if(show){
            if(progressView==null){
                progressView=new ProgressView(getActivity(), (ViewGroup)v);
            }else{
                progressView.setVisibility(View.VISIBLE);
            }
        }else{
            if(progressView!=null){
                progressView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Returns true only when both values are stored; an empty string and -99 are the defaults that
     * mean nothing is saved. For example, a saved glass with phoneSize still -99 sends the extra
     * "phone" and returns false.
     */
    public boolean selectGlassAndPhone(){
        String sglass=sp.select("sglass","");
        int phoneSize=sp.select("phoneSize",-99);
       Intent i=new Intent(getActivity(), MyGlassesActivity.class);
        boolean isState=true;
        if(sglass.length()<1 && phoneSize==-99){
            i.putExtra("select","phoneandglass");
            startActivity(i);
            isState=false;
        }else if(sglass.length()<1){
            i.putExtra("select","glass");
            startActivity(i);
            isState=false;
        }else if(phoneSize==-99){
            i.putExtra("select","phone");
            startActivity(i);
            isState=false;
        }
        return isState;
    }
}
