/*
 * Lets the user pick up to a set number of files from a remote folder tree and hands their ids,
 * names and paths back to the screen that opened it. The tree is fetched once and flattened by
 * getData and getFile into beanList, where each entry gets a sequential id and a level holding its
 * parent's id (0 at the root). The entries are then split by stype into public and personal lists,
 * which the radio tabs copy into beanList. Every view of the list is getFavBeanlist(level) over
 * beanList: tapping a folder shows its children and adds a header whose two rows go back to the
 * root or up one level. Ticked files collect in CheckPath, which the title button returns as the
 * result.
 */
package com.alvino.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.KnowBoxSdataBean;
import com.alvino.ui.adapter.KnowChooseFileAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KnowChooseFileActivity extends BaseActivity implements View.OnClickListener {


    private TextView toptext,right_text;
    private RadioGroup rg_type;
    private RadioButton mydocument,konwledgebase;
    private ListView listView;
    private TextView no_data_text;
    private KnowChooseFileAdapter adapter;
    /**
     * The list being browsed; its contents are replaced with the public or personal entries on a
     * tab change, and every shown list is filtered from it.
     */
    private List<KnowBoxSdataBean> beanList = new ArrayList<>();
    private List<KnowBoxSdataBean> beanListPublic = new ArrayList<>();
    private List<KnowBoxSdataBean> beanListPersonal = new ArrayList<>();
    private View topview;
    private RelativeLayout top1, top2;
    /**
     * True while the root is shown and the header is detached; set false when the header is added,
     * so it is added only once.
     */
    private boolean showheader = true;
    /**
     * Maximum number of files that may be ticked, from the fileSize extra, or 9 when that extra is
     * absent.
     */
    private int size = 0;
    /**
     * Id of the last folder opened; the up row uses it when the shown list offers no first item.
     */
    private int id;
    /**
     * Selected files, one map per tick with file_id, file_name and file_real_path; passed back as
     * the result extra named file.
     */
    private List<Map<String,String>> CheckPath = new ArrayList<>();
    /**
     * Makes the first check of the knowledge base tab load from the server; later checks reuse
     * beanListPublic.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_know);
        initView();
    }

    private void initView() {
        toptext = (TextView) findViewById(R.id.textTitleName);
        right_text = (TextView) findViewById(R.id.textTitleRight2);
        rg_type=(RadioGroup) findViewById(R.id.rg_know_type);
        rg_type.setOnCheckedChangeListener(onCheckedChangeListener);
        mydocument=(RadioButton) findViewById(R.id.bt_konwledge_mydocument);
        konwledgebase=(RadioButton) findViewById(R.id.bt_konwledge_konwledgebase);
        right_text.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.gv_konwledge);
        listView.setOnItemClickListener(clickListener);
        no_data_text = (TextView)findViewById(R.id.no_data_text);
        topview = View.inflate(this,R.layout.item_know_list_top,null);
        top1 = (RelativeLayout)topview.findViewById(R.id.rl_know_top1);
        top1.setOnClickListener(top1Listener);
        top2 = (RelativeLayout)topview.findViewById(R.id.rl_know_top2);
        top2.setOnClickListener(top2Listener);
        size = getIntent().getIntExtra("fileSize", 9);
        toptext.setText("网盘选取附件");
        // Shows the count against the limit, e.g. 0/9 at start.
        right_text.setText("完成(" + CheckPath.size() + "/" + size + ")");

        // Checking this tab fires the listener, and with isFirst still true that starts the first
        // download.
        konwledgebase.setChecked(true);
    }


    RadioGroup.OnCheckedChangeListener onCheckedChangeListener=new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // A tab switch replaces beanList's contents and returns to the root view.
            if(checkedId==mydocument.getId()){
                beanList.clear();
                beanList.addAll(beanListPersonal);
                setListData();
            }else if(checkedId==konwledgebase.getId()){
                if (isFirst) {
                    isFirst = false;
                    getJson();
                } else {
                    beanList.clear();
                    beanList.addAll(beanListPublic);
                    setListData();
                }
            }
        }
    };
    /**
     * Returns to the root: detaches the header, drops the old adapter and rebuilds from the level
     * 0 entries.
     */
    public void setListData(){
            showheader = true;
            listView.removeHeaderView(topview);
            listView.setAdapter(null);
            adapter = null;
            setChangeAdapter();

    }


    /**
     * Shows the root entries; the empty text depends on the whole beanList, so it appears only
     * when the tab has no entries at all.
     */
    private void setChangeAdapter(){
        adapter = new KnowChooseFileAdapter(this, getFavBeanlist(0));
        listView.setAdapter(adapter);
        if (beanList.size() == 0) {
            no_data_text.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else{
            no_data_text.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }
    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long aid) {
            final KnowBoxSdataBean bean = (KnowBoxSdataBean) parent.getAdapter().getItem(position);
            // A non-null sname marks a folder entry; getData and getFile build file entries with a
            // null sname.
            if (bean.getSname() != null) {
                if (showheader) {
                    // The adapter is cleared before addHeaderView so the header is in place when
                    // the children adapter is set again.
                    listView.setAdapter(null);
                    listView.addHeaderView(topview);
                    showheader = false;
                }
                id = bean.getId();
                // Children are the entries whose level equals this folder's id; e.g. opening
                // folder id 1 lists the entries with level 1.
                adapter = new KnowChooseFileAdapter(KnowChooseFileActivity.this, getFavBeanlist(bean.getId()));
                listView.setAdapter(adapter);
            } else {
                    bean.checked = !bean.checked;
                    if (bean.checked) {
                        // At the limit the toggle is undone and nothing is added; e.g. with size 9
                        // and nine maps held, a tenth tick only shows the toast.
                        if (CheckPath.size() >= size) {
                            bean.checked = !bean.checked;
                            Toast.makeText(KnowChooseFileActivity.this, "最多只能选" + size + "项", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            bean.checked = true;
                            Map<String, String> map = new HashMap<>();
                            map.put("file_id", bean.getFile_id());
                            map.put("file_name", bean.getFile_name());
                            map.put("file_real_path", bean.getFile_real_path());
                            CheckPath.add(map);
                            right_text.setText("完成(" + CheckPath.size() + "/" + size + ")");
                        }
                    } else {
                        bean.checked = false;
                        // One entry with this file id is removed, matching the single tick undone.
                        for (int s = 0; s < CheckPath.size(); s++) {
                            if (TextUtils.equals(CheckPath.get(s).get("file_id"), bean.getFile_id())) {
                                CheckPath.remove(s);
                                break;
                            }
                        }
                        right_text.setText("完成(" + CheckPath.size() + "/" + size + ")");
                    }
                    //一定要重新赋值回去

                    for (int i = 0; i < beanList.size(); i++) {

                        // Ids are unique in beanList, so this copies the new state onto the one
                        // entry for this file.
                        if (beanList.get(i).getId() == bean.getId()) {
                            beanList.get(i).setChecked(bean.checked);
                        }
                    }
                // Redraws the shown rows so the tick state appears.
                adapter.notifyDataSetChanged();
            }
        }
    };

    View.OnClickListener top1Listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Goes to the root like setListData, but leaves the empty text as it is.
            showheader = true;
            listView.removeHeaderView(topview);
            listView.setAdapter(null);
            adapter = new KnowChooseFileAdapter(KnowChooseFileActivity.this, getFavBeanlist(0));
            listView.setAdapter(adapter);
        }
    };

    View.OnClickListener top2Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All shown items share a level equal to the current folder's id; looking that folder
            // up and taking its level gives the parent. E.g. with folder A (id 1, level 0), its
            // subfolder B (id 2, level 1) and a file in B (id 3, level 2), the file list gives id
            // 2, B's level gives 1, and A's children are shown.
            if (adapter.getItem(0) != null) {
                id = ((KnowBoxSdataBean) adapter.getItem(0)).getLevel();
            }
            for (int i = 0; i < beanList.size(); i++) {
                if (beanList.get(i).getId() == id) {
                    id = beanList.get(i).getLevel();
                }
            }
            // A result of 0 means the root comes next, so the header is removed and the root state
            // restored.
            if (id == 0) {
                listView.removeHeaderView(topview);
                listView.setAdapter(null);
                showheader = true;
            }
            adapter = new KnowChooseFileAdapter(KnowChooseFileActivity.this, getFavBeanlist(id));
            listView.setAdapter(adapter);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Returns the selections, possibly none, as a Serializable extra and closes the
            // screen.
            case R.id.textTitleRight2:
                Intent intent = new Intent();
                intent.putExtra("file", (Serializable) CheckPath);
                setResult(RESULT_OK,intent);
                AppManager.getAppManager().finishActivity(this);
                break;
        }
    }

    public void getJson () {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        // eid and uid come from stored settings and are sent as empty text when unset; pid 0 asks
        // for the tree from the top.
        params.put("eid", Cfg.loadStr(getApplicationContext(), "eid", ""));
        params.put("pid", "0");
        params.put("ctype","1");
        params.put("uid",Cfg.loadStr(getApplicationContext(),"uid",""));
        params.put("flag","1");
        RequestPost_Host("/app/knowledge_center/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // The response is read as a JSON array of nested entries and flattened starting at
                // level 0.
                List<KnowBoxSdataBean> knowSdataBeen = JSON.parseArray(responseObj.toString(), KnowBoxSdataBean.class);
                getData(knowSdataBeen, 0);
                for (int i =0;i<beanList.size();i++){
                    // Any entry whose stype is not public goes to the personal list.
                    if(beanList.get(i).getStype().equals("public")){
                        beanListPublic.add(beanList.get(i));
                    }else{
                        beanListPersonal.add(beanList.get(i));
                    }
                }
                // The knowledge base tab is the one checked on load, so the public entries are
                // shown first.
                beanList.clear();
                beanList.addAll(beanListPublic);
                setChangeAdapter();
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object reasonObj) {
                // On failure the lists stay empty.
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getResources().getString(R.string.err_msg_upload));
            }
        });
    }

    /**
     * Returns, in beanList order, the entries whose level equals the given id, i.e. the children
     * of that node, with 0 for the root.
     */
    private List<KnowBoxSdataBean> getFavBeanlist(int id) {
        List<KnowBoxSdataBean> getfavBeans = new ArrayList<>();
        for (int i = 0; i < beanList.size(); i++) {
            if (beanList.get(i).getLevel() == id) {
                getfavBeans.add(beanList.get(i));
            }
        }
        return getfavBeans;
    }

    /**
     * Recursively appends each folder, or each file from a file_info JSON array string, to
     * beanList at level userlevel with id beanList.size()+1, so ids run 1, 2, 3 in insertion
     * order.
     */
    public void getData(List<KnowBoxSdataBean> knowSdataBeen, int userlevel) {
        int level = 0;
        for (int i = 0; i < knowSdataBeen.size(); i++) {
            level = userlevel;
            // Folder entries keep sid and sname and have no file fields.
            if (knowSdataBeen.get(i).getSname() != null) {
                beanList.add(new KnowBoxSdataBean(
                        beanList.size() + 1,
                        level,
                        knowSdataBeen.get(i).getSid(),
                        null,
                        knowSdataBeen.get(i).getStype(),
                        knowSdataBeen.get(i).getSname(),
                        null,
                        false,
                        null,
                        null
                ));

            }else{
                // An entry without sname adds one file per element of its file_info array; an
                // empty file_info adds nothing.
                if (!TextUtils.isEmpty(knowSdataBeen.get(i).getFile_info())) {
                    JSONArray array = JSONArray.parseArray(knowSdataBeen.get(i).getFile_info());
                    for (int j = 0; j < array.size(); j++) {
                        KnowBoxSdataBean fileBean = JSON.parseObject(array.get(j).toString(), KnowBoxSdataBean.class);
                        beanList.add(new KnowBoxSdataBean(
                                beanList.size() + 1,
                                level,
                                null,
                                fileBean.getFile_id(),
                                knowSdataBeen.get(i).getStype(),
                                null,
                                fileBean.getFile_name(),
                                false,
                                fileBean.getFile_mimetype(),
                                fileBean.getFile_real_path()
                        ));
                    }
                }
            }
                // After the adds, beanList.size() is the id of the last entry appended, which
                // becomes the level for this entry's child folders and content files.
                level = beanList.size();
                if (knowSdataBeen.get(i).getChild()!=null&&knowSdataBeen.get(i).getChild().size() != 0) {
                    getData(knowSdataBeen.get(i).getChild(), level);
                }
                if (knowSdataBeen.get(i).getContent() != null && knowSdataBeen.get(i).getContent().size() != 0) {
                    getFile(knowSdataBeen.get(i).getContent(), level);
                }
            }
        }

    /**
     * Appends each file in every content entry's file_info array at the given level, taking stype
     * from the enclosing content entry.
     */
    public void getFile(List<KnowBoxSdataBean> list, int level) {
        for (KnowBoxSdataBean bean : list) {
            if (!TextUtils.isEmpty(bean.getFile_info())) {
                JSONArray array = JSONArray.parseArray(bean.getFile_info());
                for (int i = 0; i < array.size(); i++) {
                    KnowBoxSdataBean fileBean = JSON.parseObject(array.get(i).toString(), KnowBoxSdataBean.class);
                    beanList.add(new KnowBoxSdataBean(
                            beanList.size() + 1,
                            level,
                            null,
                            fileBean.getFile_id(),
                            bean.getStype(),
                            null,
                            fileBean.getFile_name(),
                            false,
                            fileBean.getFile_mimetype(),
                            fileBean.getFile_real_path()
                    ));
                }
            }
        }

    }
}
