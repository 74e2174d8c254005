/*
 * Fetches a grouped list of apps for the saved host from the task endpoint and shows it as two
 * linked lists: group names on the left, and on the right a pinned-section list where each group
 * header is followed by its app rows. getGapp posts the request; on success the response map is
 * reordered by sortMapByKey, and each group becomes one SECTION bean plus one ITEM bean per app,
 * while alphaIndexer records where each header sits. Tapping a group name scrolls the right list
 * to its header. Tapping an app row opens ClientListActivity with request code 6, and
 * onActivityResult passes the chosen gapp_id and the returned "did" back to this activity's caller
 * before finishing.
 */
package com.alvino.ui.content;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.GappBean;
import com.alvino.tool.view.PinnedSectionListView;
import com.alvino.ui.adapter.MyTaskPinnerAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.gapp.ClientListActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyTaskGappActivity extends BaseActivity {

    private ListView mListView;
    private PinnedSectionListView mSectionListView;
    /**
     * Parsed response, one entry per group, holding a group object with "tname", "tid" and an
     * "app" array; replaced by the sorted copy once the reply arrives.
     */
    private Map<String, Object> map;
    /**
     * Maps a group name to the index of its header bean in rightlist; a repeated group name
     * overwrites the earlier index.
     */
    private HashMap<String, Integer> alphaIndexer;
    /**
     * Group names in display order, one per group, in the same order as the headers in rightlist.
     */
    private List<String> leftlist;
    /**
     * Flattened rows for the right list: each header bean followed directly by that group's app
     * beans.
     */
    private List<GappBean> rightlist;
    private MyTaskPinnerAdapter adapter;
    /**
     * Set when an app row is tapped and read back in onActivityResult, so it must outlive the
     * child activity.
     */
    private String gapp_id;
    /**
     * Row type codes stored in each GappBean: 0 for app rows, 1 for group headers.
     */
    private int ITEM = 0, SECTION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytask_gapp);

        mSectionListView = (PinnedSectionListView) findViewById(R.id.mytask_pinner_gapp_right);
        mListView = (ListView) findViewById(R.id.mytask_pinner_gapp_left);

        map = new LinkedHashMap<String, Object>();
        alphaIndexer = new HashMap<String, Integer>();
        leftlist = new ArrayList<String>();
        rightlist = new ArrayList<GappBean>();
        // getGapp runs only here, so the lists, which are only ever appended to, are filled once
        // per activity.
        getGapp();
    }


    private void getGapp() {
        DialogUtil.getInstance().showProgressDialog(this);

        RequestParams params = new RequestParams();
        params.put("flag", "5");
        params.put("host", Cfg.loadStr(this, "host", ""));
        RequestPost_Host("/app/task/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                map = (Map<String, Object>) JSON.parse(responseObj.toString());
                // sortMapByKey returns null for an empty reply, which the next check turns into an
                // empty map, so no rows are built.
                map = sortMapByKey(map);
                if (map == null) {
                    map = new LinkedHashMap<String, Object>();
                }
                // Iterates the map's values, so each element is a group object, not a key.
                for (Object key : map.values()) {
                    JSONObject json = JSONObject.parseObject(key.toString());
                    GappBean rightbean = new GappBean();
                    rightbean.setType(SECTION);
                    rightbean.setTname(json.getString("tname"));
                    rightbean.setTid(json.getString("tid"));
                    JSONArray array = JSON.parseArray(json.getString("app"));
                    leftlist.add(rightbean.getTname());
                    rightlist.add(rightbean);
                    // The index is taken after the header is added, so size minus one is the
                    // header's position; a first group with 3 apps puts its header at 0 and the
                    // second header at 4.
                    alphaIndexer.put(rightbean.getTname(), rightlist.size() - 1);
                    for (int i = 0; i < array.size(); i++) {
                        rightlist.add(getBean(array.getJSONObject(i).toString()));
                    }
                }

                // Adapters are attached only after every group has been flattened, so the header
                // indexes in alphaIndexer already match the rows.
                adapter = new MyTaskPinnerAdapter(MyTaskGappActivity.this, rightlist);
                mSectionListView.setAdapter(adapter);
                mSectionListView.setOnItemClickListener(rightOnClick);
                mSectionListView.setOnScrollListener(rightScrollListener);

                mListView.setAdapter(new ArrayAdapter<String>(MyTaskGappActivity.this, android.R.layout.simple_spinner_dropdown_item,
                        leftlist.toArray(new String[leftlist.size()])));
                mListView.setOnItemClickListener(leftOnClick);

                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getString(R.string.err_msg_upload));
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to an OK result for the request started by rightOnClick; the returned intent
        // is read for "did".
        if (resultCode == RESULT_OK && requestCode == 6) {
            Intent intent = new Intent();
            intent.putExtra("gapp_id", gapp_id);
            intent.putExtra("did", data.getStringExtra("did"));
            setResult(RESULT_OK, intent);
            AppManager.getAppManager().finishActivity(this);
        }
    }

    AdapterView.OnItemClickListener leftOnClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getChildAt covers only visible rows, so the tapped adapter position is shifted by
            // the first visible position; position 7 with row 5 at the top highlights child 2 and
            // clears the others.
            for (int i = 0; i < mListView.getChildCount(); i++) {
                if (i == position - mListView.getFirstVisiblePosition()) {
                    mListView.getChildAt(i).setBackgroundColor(Color.rgb(255, 255, 255));
                } else {
                    mListView.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                }
            }
            // The tapped item is a group name, and alphaIndexer turns it into its header's row in
            // the right list.
            mSectionListView.setSelection(alphaIndexer.get(parent.getAdapter().getItem(position)));
        }
    };

    /**
     * Both callbacks are empty; scrolling the right list has no effect on the left list.
     */
    AbsListView.OnScrollListener rightScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }
    };

    AdapterView.OnItemClickListener rightOnClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            GappBean bean = (GappBean) parent.getAdapter().getItem(position);
            // Header rows are ignored; only app rows open the client list.
            if (bean.getType() == ITEM) {
                gapp_id = bean.getGappid();
                Intent intent = new Intent(MyTaskGappActivity.this, ClientListActivity.class);
                // The app's gappid is sent under the key "gapp_url".
                intent.putExtra("gapp_url", bean.getGappid());
                intent.putExtra("title", bean.getName());
                intent.putExtra("aflag", true);
                startActivityForResult(intent, 6);
            }
        }
    };

    /**
     * Returns a TreeMap ordered by each key's leading integer, with ties broken by plain string
     * order, or null for a null or empty map. Keys "10a", "2b" and "x" come out as "x" (0), "2b"
     * (2), "10a" (10).
     */
    public Map<String, Object> sortMapByKey(Map<String, Object> oriMap) {
        if (oriMap == null || oriMap.isEmpty()) {
            return null;
        }
        Map<String, Object> sortedMap = new TreeMap<String, Object>(
                new Comparator<String>() {

                    @Override
                    public int compare(String key1, String key2) {
                        int intKey1, intKey2;
                        try {
                            intKey1 = getInt(key1);
                            intKey2 = getInt(key2);
                        } catch (Exception e) {
                            intKey1 = 0;
                            intKey2 = 0;
                        }
                        if (intKey1 != intKey2) {
                            // Both values are non-negative ints, so the difference always fits in
                            // an int and the sign gives the order.
                            return intKey1 - intKey2;
                        }
                        // Distinct keys never compare equal, so putAll keeps every entry of the
                        // original map.
                        return key1.compareTo(key2);
                    }
                });
        sortedMap.putAll(oriMap);
        return sortedMap;
    }

    /**
     * Reads only the digit run at the start of the string: "12ab" gives 12 and "a12" gives 0. A
     * run too large for an int throws NumberFormatException, and the result stays 0.
     */
    private int getInt(String str) {
        int i = 0;
        try {
            Pattern p = Pattern.compile("^\\d+");
            Matcher m = p.matcher(str);
            if (m.find()) {
                i = Integer.valueOf(m.group());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Builds an app row bean from one element of a group's "app" array.
     */
    private GappBean getBean(String res) {
        GappBean bean = new GappBean();
        JSONObject json = JSON.parseObject(res);
        bean.setType(ITEM);
        bean.setPic(json.getString("pic"));
        bean.setId(json.getString("id"));
        bean.setName(json.getString("name"));
        bean.setGappid(json.getString("gappid"));
        return bean;
    }
}
