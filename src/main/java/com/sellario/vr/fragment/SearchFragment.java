/*
 * Search landing screen. onCreateView shows the progress overlay, reads the stored search history
 * from the database once, and requests the hot-search terms with a token. Both the cached answer
 * and the network answer parse into list and call initview, which rebuilds the history tag row and
 * the hot tag row; After then hides the overlay. Tapping any tag passes its trimmed text to the
 * static onTextClick listener. The delete icon asks for confirmation before it removes all history
 * rows and hides the history section.
 */
package com.sellario.vr.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellario.vr.R;
import com.sellario.vr.bean.HotData;
import com.sellario.vr.bean.SearchHistoryBean;
import com.sellario.vr.dialog.AreYouSureDialog;
import com.sellario.vr.imageView.FlowLayout;
import com.sellario.vr.net.SellaRioCallback;
import com.sellario.vr.tools.TokenUtils;
import com.lidroid.xutils.exception.DbException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索界面
 */

public class SearchFragment extends BaseFragment {
    /**
     * Hot terms from the latest successful response; each parse clears it first.
     */
    private ArrayList<HotData> list;
    private FlowLayout listSearchHistory;
    private FlowLayout listHotSearch;
    /**
     * Read once in onCreateView; it stays null if the query throws, and initview treats that as no
     * history.
     */
    private List<SearchHistoryBean> listHistory;
    private ImageView imageDelete;
    private RelativeLayout searchHistory;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.search_fragment_layout, null);
        // The overlay is attached to the newly inflated root and hidden again in After.
        showProgress(true, view);
        imageDelete = (ImageView) view.findViewById(R.id.image_delete);
        searchHistory = (RelativeLayout) view.findViewById(R.id.rl_search_history);
        imageDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Dialog dialog = AreYouSureDialog.creatAreYouSureDialog(getActivity(), "温馨提示", "您确定要清空搜索历史吗？");
                AreYouSureDialog.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Deletes every SearchHistoryBean row. The tags and section are hidden
                            // only when the delete succeeds, while the dialog closes either way.
                            db.deleteAll(SearchHistoryBean.class);
                            listSearchHistory.removeAllViews();
                            searchHistory.setVisibility(View.GONE);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                }, null);
                AreYouSureDialog.areYouSureShow(dialog);
            }
        });
        try {
            listHistory = db.findAll(SearchHistoryBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        list = new ArrayList<>();
        // 初始化控件
        listSearchHistory = (FlowLayout) view.findViewById(R.id.layout_search_history);
        listHotSearch = (FlowLayout) view.findViewById(R.id.layout_hot_search);
        HttpParams params = new HttpParams();
        params.put("token", TokenUtils.createToken(getActivity()));
        GetRequest request = OkGo.get("https://api.vrapp.example/v1/search/hot").params(params);
        // CacheSuccess and Success parse the same way. Each replaces the list, so a network
        // answer that differs from the cached one shows its hot terms once.
        request.execute(new SellaRioCallback() {
            @Override
            public void CacheSuccess(String s, Call call) {
                // The fragment may be detached by the time the reply arrives; getActivity() is
                // then null and the reply is dropped.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A code below 10 counts as success. For example, code 0 parses data, while
                    // code 10 shows the server's message as a toast.
                    if (jsonObject.getInt("code") < 10) {
                        list.clear();
                        JSONArray array = jsonObject.getJSONArray("data");
                        // Each entry needs "id" and "name" strings. A missing key throws
                        // JSONException, which is caught below, leaving list partly filled and
                        // initview not called.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            HotData h = new HotData();
                            h.setId(o.getString("id"));
                            h.setName(o.getString("name"));
                            list.add(h);
                        }
                        initview();
                    } else {
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void Success(String s, Call call, Response response) {
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("code") < 10) {
                        list.clear();
                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            HotData h = new HotData();
                            h.setId(o.getString("id"));
                            h.setName(o.getString("name"));
                            list.add(h);
                        }
                        initview();
                    } else {
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Hides the overlay built at the start of onCreateView.
            @Override
            public void After(String s, Exception e) {

                showProgress(false, view);
            }

            // Failures show nothing, and initview is not called, so the history tags are not added
            // either.
            @Override
            public void Error(Call call, Response response, Exception e) {

            }

            @Override
            public void CacheError(Call call, Exception e) {

            }
        });

        return view;
    }

    /**
     * Runs after each successful hot-search response, so a cache hit followed by a network success
     * calls it twice. The tags are cleared first, so the history and hot tags show once.
     */
    private void initview() {
        listSearchHistory.removeAllViews();
        listHotSearch.removeAllViews();

        // A null list from a failed database read and an empty list both hide the history section.
        if (listHistory == null || listHistory.size() == 0) {
            searchHistory.setVisibility(View.GONE);
        } else {
            searchHistory.setVisibility(View.VISIBLE);
            for (int i = 0; i < listHistory.size(); i++) {
                final TextView textView = new TextView(getActivity());
                textView.setTextColor(Color.parseColor("#313133"));
                textView.setTextSize(15);
                textView.setPadding(0, 30, 80, 30);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the tag's own text at click time and sends it, trimmed, to the
                        // static listener.
                        onTextClick.onTextClick(textView.getText().toString().trim());
                    }
                });
                // History rows keep the keyword in their id field, which is how
                // SearchResultFragement saves it.
                textView.setText(listHistory.get(i).getId());
                listSearchHistory.addView(textView);
            }
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        for (int i = 0; i < list.size(); i++) {
            final TextView textView = new TextView(getActivity());
            textView.setTextColor(Color.parseColor("#313133"));
            textView.setTextSize(15);
            textView.setPadding(0, 30, 80, 30);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTextClick.onTextClick(textView.getText().toString().trim());
                }
            });
            textView.setText(list.get(i).getName());
            listHotSearch.addView(textView);
        }
    }

    /**
     * Receives the text of a tapped history tag or hot tag.
     */
    public interface OnTextClick {
        void onTextClick(String text);
    }

    /**
     * Static, so all instances share one listener; it must be set before a tag is tapped.
     */
    public static OnTextClick onTextClick;
}
