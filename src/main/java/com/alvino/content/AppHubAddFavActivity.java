/*
 * Lets the user pick apps from a category tree loaded from the server, then submits the picks or
 * passes them on, depending on the "requestCode" extra. initData requests the tree, and jsonBack
 * flattens it through getDept into favBeans. In favBeans each entry's id is its position plus one
 * and its level is its parent category's id, with 0 for the top level. getFavBeanlist shows one
 * level at a time, item clicks descend or toggle an app's checked flag, and top1/top2 return to
 * the root or go up one level. Checked entries go to an edit screen, to ChoiceAddActivity in mode
 * "1", or to the server through sendBack.
 */
package com.alvino.content;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.BaseActivity;
import com.alvino.R;
import com.alvino.adapter.AppHubFavAddAdapter;
import com.alvino.fragment.AppHub_FavFragment;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.AddFavBean;
import com.alvino.model.AppBean;
import com.alvino.model.ChoiceBean;
import com.alvino.model.FavorBean;
import com.alvino.utils.ACache;
import com.alvino.utils.AppManager;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppHubAddFavActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_check_img;
    private CheckBox cb_check_checkbox;
    private ListView listView;
    private AppHubFavAddAdapter adapter;
    private RelativeLayout top1,top2;
    private View topviewEdit,topview;
    /**
     * Id of the category whose children are listed; 0 means the top level.
     */
    private int id;
    private TextView add_text,titleName;
    private String requestCode;
    private List<AddFavBean> favBeans = new ArrayList<>();
    /**
     * True while the root header topviewEdit is attached, false while the navigation header
     * topview is; item clicks use it to offset the position.
     */
    private boolean showheader = true;
    private ImageView iv_addfav;
    private TextView tv_addfav;
    /**
     * Makes getArray rewrite only the outermost array, since getDept calls itself for child
     * categories.
     */
    private Boolean isFirst = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        requestCode = getIntent().getStringExtra("requestCode");
        initView();
        initData();

    }

    public void initView() {
        titleName = (TextView)findViewById(R.id.textTitleName);
        add_text = (TextView)findViewById(R.id.textTitleRight2);
        listView = (ListView) this.findViewById(R.id.lv_listview);
        listView.setOnItemClickListener(clickListener);

        topview = View.inflate(this, R.layout.item_know_list_top, null);
        top1 = (RelativeLayout)topview.findViewById(R.id.rl_know_top1);
        top1.setOnClickListener(top1Listener);
        top2 = (RelativeLayout)topview.findViewById(R.id.rl_know_top2);
        top2.setOnClickListener(top2Listener);
        add_text.setOnClickListener(this);

        topviewEdit = View.inflate(this, R.layout.item_addfav_list, null);
        LinearLayout linearLayout = (LinearLayout) topviewEdit.findViewById(R.id.app_LinearLayout);
        iv_addfav = (ImageView) topviewEdit.findViewById(R.id.iv_addfav);
        tv_addfav = (TextView) topviewEdit.findViewById(R.id.tv_addfav);
        tv_check_img = (TextView) topviewEdit.findViewById(R.id.tv_check_img);
        cb_check_checkbox = (CheckBox)topviewEdit.findViewById(R.id.cb_check_checkbox);
        cb_check_checkbox.setVisibility(View.GONE);
        tv_check_img.setVisibility(View.VISIBLE);
        // The selected-apps header row opens the edit screen with the current picks.
        linearLayout.setOnClickListener(linearLayoutListener);
        tv_addfav.setText("已选中的应用");
        iv_addfav.setImageDrawable(getResources().getDrawable(R.drawable.choice_add));
        listView.addHeaderView(topviewEdit);
    }

    public void initData(){
        // Mode "1" reads the FavorBean list passed by the caller before the request, so getIsLove
        // can match against it when getDept runs.
        if(requestCode.equals("1")){
            choiceBeans = (List<FavorBean>) getIntent().getSerializableExtra("choiceBean");
            titleName.setText("添加精选应用");
            add_text.setText("排序管理");
        }else{
            titleName.setText(R.string.btn_add_favor);
            add_text.setText("提交");
        }
        DialogUtil.getInstance().showProgressDialog(this);
        if(requestCode.equals("1")){
            getJson(jsonBack, "","1");
        }else{
            getJson(jsonBack,"1","");
        }
    }

    private void getJson(RequestListener back,String aid_str,String flag){
        RequestDate rdate = new RequestDate(back);
        getJson(rdate,aid_str,flag);
    }

    /**
     * Chooses the server flag: empty flag with aid_str "1" sends flag 2 (first load outside mode
     * "1"); empty flag with any other aid_str sends it with flag 1 (submit); flag "1" sends flag 3
     * (first load in mode "1"); any other flag goes out as aid_str with flag 4.
     */
    private void getJson(RequestDate back,String aid_str,String flag){
        RequestParams params=new RequestParams();
        if(flag.isEmpty ()){
            if(!aid_str.equals("1")){
                params.put("aid_str",aid_str);
                params.put("flag","1");
            }else{
                params.put("flag", "2");
            }
        }else{
            if(!flag.equals("1")){
                params.put("aid_str",flag);
                params.put("flag","4");
            }else{
                params.put("flag", "3");
            }
        }
        RequestPost_Host("/app/home/a/data.php", params, back);
    }

    RequestListener jsonBack=new RequestListener() {

        @Override
        public void onSuccess(Object dataObj) {
            try {
                JSONObject jsonobj = new JSONObject(dataObj.toString());
                int level = 0;
                // getDept appends to the existing favBeans list and returns that same list; only
                // level-0 entries are shown at first.
                favBeans = getDept(jsonobj.getJSONArray("module"), level);
                adapter = new AppHubFavAddAdapter(AppHubAddFavActivity.this, getFavBeanlist(0));
                listView.setAdapter(adapter);
            } catch (Exception e) {
                // Any parse failure, including getArray on an empty module array, leaves an empty
                // list on screen with an error toast.
                LogUtil.e("AppHubAddFavActivity", e.toString());
                favBeans.clear();
                adapter = new AppHubFavAddAdapter(AppHubAddFavActivity.this, getFavBeanlist(0));
                listView.setAdapter(adapter);
                ShowToast(getString(R.string.err_msg_upload));
            }
            DialogUtil.getInstance().dismissProgressDialog();
        }

        @Override
        public void onFailure(Object msg) {
            DialogUtil.getInstance().dismissProgressDialog();
            ShowToast(getString(R.string.err_msg_upload));
        }
    };

    RequestDate sendBack=new RequestDate(AppBean.class,new RequestListener() {

        @Override
        public void onSuccess(Object dataObj) {

            AppBean bean = (AppBean) dataObj;
            // Only states "1" and "0" are handled; on "1" the result is cached under "appBean",
            // the favorites fragment reloads and the screen closes.
            if (bean.getState() != null && bean.getState().equals("1")) {
                ShowToast(bean.getMsg());
                ACache.get(getApplicationContext()).put("appBean", bean); //将数据缓存到本地
                AppHub_FavFragment.refreshList();
                DialogUtil.getInstance().dismissProgressDialog();
                AppManager.getAppManager().finishActivity(AppHubAddFavActivity.this);
            } else if (bean.getState() != null && bean.getState().equals("0")) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(bean.getMsg());
            }
        }

        @Override
        public void onFailure(Object msg) {
            DialogUtil.getInstance().dismissProgressDialog();
            ShowToast(getString(R.string.err_msg_upload));
        }
    });

    View.OnClickListener linearLayoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing opens when the filtered list is empty; the picks travel as a JSON string and
            // come back in onActivityResult under request 100.
            List<AddFavBean> objectsToList = setCheckedList(favBeans);
            if(objectsToList.size()!=0){
                Intent intent = new Intent(AppHubAddFavActivity.this, AppHubAddFavEditActivity.class);
                String listJson = JSON.toJSONString(objectsToList);
                intent.putExtra("list",listJson);
                startActivityForResult(intent, 100);
            }

        }
    };

    View.OnClickListener top1Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showheader = true;
            // Clearing the adapter before addHeaderView keeps older ListView versions from
            // rejecting a header added after an adapter is set.
            listView.removeHeaderView(topview);
            listView.setAdapter(null);
            listView.addHeaderView(topviewEdit);
            adapter = new AppHubFavAddAdapter(AppHubAddFavActivity.this,getFavBeanlist(0));
            listView.setAdapter(adapter);
        }
    };

    View.OnClickListener top2Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The first shown item's level is the current parent's id, and the loop swaps it for
            // that parent's own level. For example, items under category 4, which sits at level 0,
            // give 4 and then 0, restoring the root header. A parent is added before its children,
            // so its id is lower and the loop matches at most once.
            if(adapter.getItem(0)!=null){
                id = ((AddFavBean)adapter.getItem(0)).getLevel();
            }
            for (int i=0;i<favBeans.size();i++){
                if(favBeans.get(i).getId() == id ){
                    id = favBeans.get(i).getLevel();
                }
            }
            if(id == 0){
                listView.removeHeaderView(topview);
                listView.setAdapter(null);
                listView.addHeaderView(topviewEdit);
                showheader = true;
            }
            adapter = new AppHubFavAddAdapter(AppHubAddFavActivity.this,getFavBeanlist(id));
            listView.setAdapter(adapter);
        }
    };

    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long aid) {
            // The root header is dropped on any click; once it is gone the wrapped adapter no
            // longer counts it, so the position is shifted by one, whereas the attached navigation
            // header is skipped by the wrapped adapter itself.
            listView.removeHeaderView(topviewEdit);
            int p = position;
            if(showheader){
                p = position-1;
            }
            AddFavBean bean = (AddFavBean)parent.getAdapter().getItem(p);
            // Entries with a tname are categories: entering one swaps to the navigation header and
            // lists its children; entries without one are apps and only flip their checked flag.
            if(bean.getTname() != null){
                if(showheader){
                    listView.setAdapter(null);
                    listView.addHeaderView(topview);
                    showheader = false;
                }
                id = bean.getId();
                adapter = new AppHubFavAddAdapter(AppHubAddFavActivity.this,getFavBeanlist(bean.getId()));
                listView.setAdapter(adapter);
            } else {
                boolean check = bean.checked;
                if (!check) {
                    bean.checked = true;
                } else {
                    bean.checked = false;
                }
                // Copies the new flag to every favBeans entry with that id, so submitting and
                // filtering see the shown state.
                for (int i=0;i<favBeans.size();i++){
                    if(favBeans.get(i).getId() == bean.getId()){
                        favBeans.get(i).setChecked(bean.checked);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Flattens the tree depth first: each category gets id size+1 and its parent's id as level,
     * then its child categories recurse with its id as their level, then its apps follow at that
     * level. For example, [{A, apps x,y}, {B, child [C]}] gives A(1,0), x(2,1), y(3,1), B(4,0),
     * C(5,4).
     */
    private List<AddFavBean> getDept(JSONArray array,int level) throws JSONException {
        int userlevel = level;
        if(requestCode.equals("1") && !isFirst){
            isFirst = true;
            array = getArray(array);
        }
        for (int i=0;i<array.length();i++){
            JSONObject jsonObject = array.getJSONObject(i);
            String tname = jsonObject.getString("tname");
            String img = jsonObject.getString("img");
            favBeans.add(new AddFavBean(favBeans.size()+1,level,tname,false,img));  //创建类别的数据对象
            // level now holds the new category's id for its children and apps; it is reset to
            // userlevel at the end of each pass so siblings keep the original parent.
            level = favBeans.size();

            if(jsonObject.optJSONArray("child") != null && !jsonObject.getString("child").equals("")){
                JSONArray childarray = jsonObject.getJSONArray("child");
                getDept(childarray,level);
                }

            if(jsonObject.optJSONArray("app") != null){ //创建各个页面的模块
                JSONArray app = jsonObject.getJSONArray("app");
                for(int a=0;a<app.length();a++){
                    JSONObject jsonObject2 = app.getJSONObject(a);
                    String aname = jsonObject2.getString("aname");
                    String aid = jsonObject2.getString("aid"); //页面模块的id
                    String img2 = jsonObject2.getString("img");
                    String islove;
                    // In mode "1" an app counts as picked if its name is in choiceBeans, falling
                    // back to the server's is_love; an entry starts checked only when the value is
                    // "1".
                    if(requestCode.equals("1")){
                        islove = getIsLove(aname);
                        if(islove.isEmpty()){
                            islove = jsonObject2.getString("is_love");
                        }
                    }else{
                        islove = jsonObject2.getString("is_love");
                    }
                    if(islove.equals("1")){
                        favBeans.add(new AddFavBean(favBeans.size()+1,level,aid,aname,islove,true,img2));
                    }else{
                        favBeans.add(new AddFavBean(favBeans.size()+1,level,aid,aname,islove,false,img2));
                    }
                }
            }
            level = userlevel;
            }
        return favBeans;
    }


    /**
     * Returns entries whose level equals the given parent id, in flattened order; 0 gives the
     * top-level categories.
     */
    private List<AddFavBean> getFavBeanlist(int id) {
        List<AddFavBean> getfavBeans = new ArrayList<>();
        for(int i=0;i<favBeans.size();i++){
            if(favBeans.get(i).getLevel() == id){
                getfavBeans.add(favBeans.get(i));
            }
        }
        return getfavBeans;
    }
    private List<FavorBean> choiceBeans; //接受精选添加的页面上传的数据
    private List<ChoiceBean> favorBeanLists;
    /**
     * Returns "1" when any passed-in entry has the same app name, otherwise an empty string, which
     * getDept treats as undecided.
     */
    public String getIsLove(String aname){
        String islove = "";
        for(int k=0;k<choiceBeans.size();k++){
            if(choiceBeans.get(k).getAname().equals(aname)){
                islove = "1";
            }
        }
        return islove;
    }
    /**
     * Builds a first category "门户" whose apps are the incoming categories turned into entries
     * named tname plus "门户", skipping the first, and puts it before all original categories. For
     * example, P, Q, R give [portal with Q门户 and R门户, P, Q, R]; the copy loop runs
     * array1.length()+1 times, equal to the original count, so an empty input makes array.get(0)
     * throw.
     */
    public JSONArray getArray(JSONArray array) throws JSONException {
        favorBeanLists = new ArrayList<>();
        ChoiceBean bean;
        for(int i=0;i<array.length();i++){
            bean = new ChoiceBean();
            bean.setAid(array.getJSONObject(i).getString("tid"));
            bean.setAname(array.getJSONObject(i).getString("tname")+"门户");
            bean.setImg(array.getJSONObject(i).getString("img"));
            bean.setNo(array.getJSONObject(i).getString("no"));
            favorBeanLists.add(bean);
        }
        JSONObject object = new JSONObject();
        object.put("tid", "");
        object.put("img", "http://app-host.example/file0/APPC/TYPE/menhu.png");
        object.put("tname", "门户");
        JSONArray array1 = new JSONArray();
        for(int i=1;i<favorBeanLists.size();i++){
            JSONObject object1 = new JSONObject();
            object1.put("aname", favorBeanLists.get(i).getAname());
            object1.put("aid", favorBeanLists.get(i).getAid());
            object1.put("img", favorBeanLists.get(i).getImg());
            object1.put("no", favorBeanLists.get(i).getNo());
            object1.put("tname", "");
            object1.put("is_love", "");
            object1.put("code_type", "");
            array1.put(object1);
        }
        object.put("app", array1);
        object.put("child", "");
        JSONArray array2 = new JSONArray();
        array2.put(0,object);
        for(int x=1;x<(array1.length()+2);x++){
            array2.put(x,array.get(x-1));
        }
        return array2;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textTitleRight2:
                // Mode "1" passes every checked entry to ChoiceAddActivity and stays open;
                // otherwise checked aids are joined with a trailing comma, e.g. "12,15,", and sent
                // with flag 1.
                if (requestCode.equals("1")) {
                    List<AddFavBean> getList = new ArrayList<>();
                    Intent intent = new Intent(AppHubAddFavActivity.this, ChoiceAddActivity.class);
                    for (int i = 0; i < favBeans.size(); i++) {
                        if (favBeans.get(i).checked) {
                            getList.add(favBeans.get(i));
                        }
                    }
                    intent.putExtra("favbeans", (Serializable) getList);
                    startActivity(intent);
                } else {
                    StringBuilder id_arr = new StringBuilder();
                    for (int i = 0; i < favBeans.size(); i++) {
                        if (favBeans.get(i).checked) {
                            id_arr.append(favBeans.get(i).getAid());
                            id_arr.append(",");
                        }
                    }
                    DialogUtil.getInstance().showProgressDialog(this);
                    getJson(sendBack, id_arr.toString(), "");
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Here requestCode is the int parameter, hiding the String field; returned flags are
        // matched to favBeans by id, and entries not returned keep their state.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    List<AddFavBean> addFavBeans = JSON.parseArray(data.getExtras().getString("objectLists"),AddFavBean.class);
                    for(AddFavBean bean : favBeans){
                        for(AddFavBean bean2 : addFavBeans){
                            if(bean.getId() == bean2.getId()){
                                bean.setChecked(bean2.checked);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Keeps every level-0 category and every checked app with an aname and no tname; deeper
     * categories are left out. The loop below removes a category that is last or followed by
     * another category, restarting at 0 after the latter. For example, [A, B, x, C] with x checked
     * under B becomes [B, x].
     */
    public List<AddFavBean> setCheckedList(List<AddFavBean> favBeans) {
        List<AddFavBean> bean = new ArrayList<>();
        for (AddFavBean addFavBean:favBeans
             ) {
            if(addFavBean.getLevel() == 0){
                bean.add(addFavBean);
            }else{
                if(TextUtils.isEmpty(addFavBean.getTname()) && !TextUtils.isEmpty(addFavBean.getAname())&&addFavBean.checked){
                    bean.add(addFavBean);
                }
            }
        }
        // drop top-level categories that have no checked app after them
        for(int s=0;s<bean.size();) {
            if(bean.get(s).getLevel()==0&&(s+1)==bean.size()){
                bean.remove(s);
            }else{
                if (bean.get(s).getLevel() == 0&&bean.get(s+1).getLevel()==0) {
                    bean.remove(s);
                    s=0;
                }else{
                    s++;
                }
            }
        }
        return bean;
    }
}
