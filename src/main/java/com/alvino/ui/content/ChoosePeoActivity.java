/*
 * Activity for choosing people from a contact list, then acting on the choice according to the
 * integer "request" extra. onCreate gets the candidate list in one of two ways. It takes it from
 * the intent when "social" is 101, or else parses a cached address-book JSON string. It then
 * pre-marks rows by mode: 1/4 from a passed list of people, 2/3 from a comma-separated "takers"
 * uid string, and 8/10 for adding or removing discussion members. Row taps, select-all, search
 * results and resetData all keep each row's selectflag and the userBeanPeo list in step. The
 * complete button rebuilds userBeanPeo from the flags and calls ResultFinish. ResultFinish either
 * returns the choice to the caller or opens a chat.
 */
package com.alvino.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.UserBean;
import com.alvino.ui.adapter.ChoosePeoAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.rongIM.RongCloudEvent;
import com.alvino.utils.ACache;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.ui.activity.RecyclerViewChatActivity;
import com.jalnelor.chatdemo.xmppUtil.ChatHelp;
import com.jalnelor.chatdemo.xmppUtil.ForChoosePeople;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人
 */
public class ChoosePeoActivity extends BaseActivity {

    /**
     * Rows currently shown. Each row's selectflag is its selection state. The list is replaced
     * whole by cached data or search results, so the new list is always handed to the adapter
     * through UpdataAdapter.
     */
    private List<UserBean> userBeans;
    /**
     * Chosen people, returned or acted on by ResultFinish.
     */
    private List<UserBean> userBeanPeo;
    private TextView toptext, righttext, righttext2;
    private ChoosePeoAdapter adapter;

    private ListView listView;
    private ACache mACache;
    /**
     * Uids gathered for discussion creation or for member-change results. In mode 10, onCreate
     * already puts the existing members' uids here.
     */
    private ArrayList<String> mIds;
    /**
     * Mode 8 member lists from the intent. Whichever one is non-empty decides the add or remove
     * title and the result key used by ResultFinish.
     */
    private ArrayList<UserInfo> addDisList;
    private ArrayList<UserInfo> deleDisList;

    /**
     * Mode 10 counterparts of the lists above, parsed from JSON strings instead of read as
     * serialized UserInfo.
     */
    private ArrayList<UserBean> addDisGIMList;
    private ArrayList<UserBean> deleDisGIMList;

    /**
     * Read from the "request" extra in initView. Modes 0-4 return the choice as JSON, 7 starts a
     * group chat or discussion, 8 and 10 change discussion members, and 9 opens a one-to-one chat.
     * Modes 2, 4 and 9 allow only one choice.
     */
    private int requestcode = 0;
    /**
     * True while select-all is in effect; it also decides the right button's label.
     */
    private boolean isall = false;
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview_edittext);
        // initView must run first because it sets requestcode, which the adapter constructor and
        // every branch below read.
        initView();
        mIds = new ArrayList<String>();
        userBeans = new ArrayList<UserBean>();
        // The adapter starts on the empty list. userBeans is reassigned below, so each branch ends
        // with UpdataAdapter to pass the final list.
        adapter = new ChoosePeoAdapter(this, userBeans, requestcode);
        listView.setAdapter(adapter);
        // In social mode the candidates come straight from the "userBeanPeo" extra, and no
        // preselection is read, so userBeanPeo becomes an empty list further down.
        if (this.getIntent().getIntExtra("social", 0) == 101) {
            userBeans = (List<UserBean>) this.getIntent().getSerializableExtra("userBeanPeo");
        } else {
            mACache = ACache.get(getApplicationContext());
            userBeanPeo = (List<UserBean>) this.getIntent().getSerializableExtra("userBeanPeo");
            if (mACache.getAsString("addressbook") == null) {
                // Without a cached address book the list stays empty until a search loads it.
                if (userBeanPeo == null) userBeanPeo = new ArrayList<>();
                return;
            }
            // Candidates are parsed from the cached "addressbook" JSON as UserBean objects.
            userBeans = JSON.parseArray(mACache.getAsString("addressbook"), UserBean.class);
        }
        if (userBeanPeo == null) {
            userBeanPeo = new ArrayList<>();
        }
        // Rows whose uid matches a passed-in chosen person get flagged. For example, chosen uids a
        // and c over rows a, b, c flag rows a and c. The break stops at the first match.
        if (requestcode == 1 || requestcode == 4) {
            for (int i = 0; i < userBeans.size(); i++) {
                for (int j = 0; j < userBeanPeo.size(); j++) {
                    if (userBeans.get(i).getUid().equals(userBeanPeo.get(j).getUid())) {
                        userBeans.get(i).setSelectflag(true);
                        break;
                    }
                }
            }
            adapter.UpdataAdapter(userBeans);
        } else if (requestcode == 2 || requestcode == 3) {
            // The preselection arrives as a uid string such as "a,c", which splits into two
            // entries. A missing or empty string leaves every row unflagged.
            if (!TextUtils.isEmpty(this.getIntent().getStringExtra("takers"))) {
                String[] split = this.getIntent().getStringExtra("takers").split(",");
                for (int i = 0; i < userBeans.size(); i++) {
                    for (int j = 0; j < split.length; j++) {
                        if (userBeans.get(i).getUid().equals(split[j])) {
                            userBeans.get(i).setSelectflag(true);
                            break;
                        }
                    }
                }
            }
            adapter.UpdataAdapter(userBeans);
        } else if (this.getIntent() != null && requestcode == 8) {
            // Current discussion members come in as UserInfo lists. When adding, each member found
            // in the list is flagged and placed in userBeanPeo, so it shows as already chosen.
            addDisList = (ArrayList<UserInfo>) this.getIntent().getSerializableExtra("AddDiscuMember");
            deleDisList = (ArrayList<UserInfo>) this.getIntent().getSerializableExtra("DeleteDiscuMember");
            if (addDisList != null && addDisList.size() > 0) {
                toptext.setText("增加讨论组成员");
                for (UserInfo userInfo : addDisList) {
                    for (int i = 0; i < userBeans.size(); i++) {
                        if (userBeans.get(i).getUid().equals(userInfo.getUserId())) {
                            userBeans.get(i).setSelectflag(true);
                            userBeanPeo.add(userBeans.get(i));
                            break;
                        }
                    }
                }
            } else if (deleDisList != null && deleDisList.size() > 0) {
                toptext.setText("移除讨论组成员");
                editText.setVisibility(View.GONE);
                for (int j = 0; j < deleDisList.size(); j++) {
                    for (int i = 0; i < userBeans.size(); i++) {
                        // When removing, only current members other than the signed-in user
                        // (stored under "uid") are kept. There is no break here, so a uid listed
                        // twice in userBeans is added twice.
                        if (!deleDisList.get(j).getUserId().equals(Cfg.loadStr(mContext, "uid", ""))
                                && userBeans.get(i).getUid().equals(deleDisList.get(j).getUserId())) {
                            userBeanPeo.add(userBeans.get(i));
                        }
                    }
                }
                // The list is narrowed in place to that member subset. resetData then re-flags any
                // rows whose userBeanPeo entry is flagged.
                userBeans.clear();
                userBeans.addAll(userBeanPeo);
                resetData();
            }
            adapter.UpdataAdapter(userBeans);
        } else if (this.getIntent() != null && requestcode == 10) {
            // Same flow as mode 8, but the members arrive as JSON strings of UserBean and are
            // matched by uid.
            addDisGIMList = (ArrayList<UserBean>) JSON.parseArray(this.getIntent().getStringExtra("AddDiscuMember"), UserBean.class);
            deleDisGIMList = (ArrayList<UserBean>) JSON.parseArray(this.getIntent().getStringExtra("DeleteDiscuMember"), UserBean.class);
            if (addDisGIMList != null && addDisGIMList.size() > 0) {
                toptext.setText("增加讨论组成员");
                for (UserBean u : addDisGIMList) {
                    // The loop walks backwards so that remove(i) does not shift the next unchecked
                    // row. Existing members are not flagged here: they are taken out of the list,
                    // and their uids go into mIds.
                    for (int i = userBeans.size() - 1; i >= 0; i--) {
                        if (userBeans.get(i).getUid().equals(u.getUid())) {
                            mIds.add(u.getUid());
                            userBeanPeo.add(userBeans.get(i));
                            userBeans.remove(i);
                            break;
                        }
                    }
                }
            } else if (deleDisGIMList != null && deleDisGIMList.size() > 0) {
                toptext.setText("移除讨论组成员");
                editText.setVisibility(View.GONE);
                for (int j = 0; j < deleDisGIMList.size(); j++) {
                    for (int i = 0; i < userBeans.size(); i++) {
                        if (!deleDisGIMList.get(j).getUid().equals(Cfg.loadStr(mContext, "uid", ""))
                                && userBeans.get(i).getUid().equals(deleDisGIMList.get(j).getUid())) {
                            userBeanPeo.add(userBeans.get(i));
                        }
                    }
                }
                userBeans.clear();
                userBeans.addAll(userBeanPeo);
                resetData();
            }
            adapter.UpdataAdapter(userBeans);
        } else {
            adapter.UpdataAdapter(userBeans);
        }

    }

    /**
     * 初始化界面
     */
    void initView() {
        toptext = (TextView) findViewById(R.id.textTitleName);
        righttext = (TextView) findViewById(R.id.textTitleRight);
        righttext2 = (TextView) findViewById(R.id.textTitleRight2);
        editText = (EditText) findViewById(R.id.et_search);
        listView = (ListView) findViewById(R.id.lv_listview);

        toptext.setText(getString(R.string.select_pepople));
        righttext2.setText(R.string.text_complete);
        righttext2.setOnClickListener(rightcomplete);

        righttext.setText(R.string.chooseall);
        righttext.setOnClickListener(rightchoose);

        editText.addTextChangedListener(textWatcher);
        listView.setOnItemClickListener(itemClickListener);

        // requestcode is set here, which is why onCreate calls initView before anything else.
        requestcode = this.getIntent().getIntExtra("request", 0);
        // Single-choice modes hide the select-all button.
        if (requestcode == 2 || requestcode == 4 || requestcode == 9)
            righttext.setVisibility(View.GONE);
        if (this.getIntent().getIntExtra("social", 0) == 101)
            editText.setVisibility(View.GONE);
    }

    //全选或取消全选
    View.OnClickListener rightchoose = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // userBeanPeo is rebuilt from scratch. Deselect-all leaves it empty, while select-all
            // fills it with every listed row, so it matches the flags.
            userBeanPeo.clear();
            if (isall) {
                for (int i = 0; i < userBeans.size(); i++)
                    userBeans.get(i).setSelectflag(false);
                isall = false;
                righttext.setText(R.string.chooseall);
            } else {
                for (int i = 0; i < userBeans.size(); i++)
                    userBeans.get(i).setSelectflag(true);
                isall = true;
                righttext.setText(R.string.text_cancel);
                userBeanPeo.addAll(userBeans);
            }
            adapter.notifyDataSetChanged();
        }
    };
    //选择人员完成
    View.OnClickListener rightcomplete = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The choice passed to ResultFinish is exactly the rows flagged in the current list,
            // in list order. Entries from an earlier list that are not shown now are dropped.
            if (userBeanPeo != null && userBeanPeo.size() > 0)
                userBeanPeo.clear();
            if (userBeanPeo == null) {
                userBeanPeo = new ArrayList<>();
            }
            for (int i = 0; i < userBeans.size(); i++) {
                if (userBeans.get(i).getSelectflag()) {
                    userBeanPeo.add(userBeans.get(i));
                }
            }
            ResultFinish();
        }
    };

    /**
     * 获取数据
     *
     * @param s
     */
    private void getJson(String s) {
        // Posts "flag" 1, the stored "eid" and the keyword to the user data endpoint. Because the
        // search box calls this on each change, every keystroke sends a request.
        RequestParams params = new RequestParams();
        params.put("flag", "1");
        params.put("eid", Cfg.loadStr(this, "eid", ""));
        params.put("keyword", s);
        RequestPost_Host("/app/user/a/data.php", params, new RequestListener() {

            @Override
            public void onSuccess(Object responseObj) {
                // On success the server list replaces the rows, and resetData re-flags rows chosen
                // before, so a choice survives a new search. A failure leaves the list as it was.
                userBeans = JSON.parseArray(responseObj.toString(), UserBean.class);
                resetData();
                adapter.UpdataAdapter(userBeans);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Object reasonObj) {
            }
        });
    }

    /**
     * 根据已选人员恢复列表中的选中状态
     */
    public void resetData() {
        // Uids are compared without regard to case, so a flagged chosen entry "AB1" flags a listed
        // "ab1". This only ever sets flags and never clears them.
        for (int i = 0; i < userBeanPeo.size(); i++) {
            for (int j = 0; j < userBeans.size(); j++) {
                if (userBeans.get(j).getUid().equalsIgnoreCase(userBeanPeo.get(i).getUid())) {
                    if (userBeanPeo.get(i).getSelectflag()) {
                        userBeans.get(j).setSelectflag(true);
                    }
                }
            }
        }
    }

    /**
     * 输入搜索内容后更新数据
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An emptied box sends a null keyword instead of an empty string.
            if (!s.toString().isEmpty())
                getJson(s.toString());
            else
                getJson(null);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 选择人员完毕返回
     */
    public void ResultFinish() {
        // These modes return the chosen people as a JSON array string under "user", with
        // RESULT_OK.
        if (requestcode == 0
                || requestcode == 1
                || requestcode == 2
                || requestcode == 3
                || requestcode == 4) {
            Intent intent = new Intent();
            intent.putExtra("user", JSON.toJSONString(userBeanPeo));
            setResult(RESULT_OK, intent);
            AppManager.getAppManager().finishActivity(this);
        } else if (requestcode == 7) {
            // ChatConst.isUseIM picks the in-app chat path. Otherwise a RongIM discussion is
            // created.
            if (ChatConst.isUseIM) {
                boolean isChat = false; //标记是否为单聊
                // The mere presence of the "isChat" extra, whatever its value, means the caller
                // wants the chat returned as a result rather than opened.
                if (getIntent().hasExtra("isChat")) {
                    isChat = true;
                }
                // Names and ids start with the current user and are joined by "、". For example,
                // user "Li" (u0) choosing "Wang" (u1) gives "Li、Wang" and "u0、u1" once the
                // trailing separator is cut.
                String groupName = Cfg.loadStr(getApplicationContext(), "name", "") + "、";
                String groupId = ChatConst.uid + "、";
                if (userBeanPeo.size() == 0) {
                    Toast.makeText(this, "请选择好友", Toast.LENGTH_SHORT).show();
                    return;
                } else if (isChat && userBeanPeo.size() == 1) {//单聊
                    Intent intent = new Intent();
                    intent.putExtra("jid", userBeanPeo.get(0).getUid());
                    intent.putExtra("name", userBeanPeo.get(0).getName());
                    setResult(0, intent);
                    AppManager.getAppManager().finishActivity();
                } else {//群聊
                    for (int i = 0; i < userBeanPeo.size(); i++) {
                        // The current user is skipped if chosen, so the name is not listed twice.
                        if (!userBeanPeo.get(i).getUid().equals(ChatConst.uid)) {
                            groupName += userBeanPeo.get(i).getName() + "、";
                            groupId += userBeanPeo.get(i).getUid() + "、";
                        }
                    }
                    // If every chosen person was the current user, groupId still holds only that
                    // user's entry, so the request is refused.
                    if (groupId.equals(ChatConst.uid + "、")) {
                        Toast.makeText(this, "不能只选择自己", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    groupName = groupName.substring(0, groupName.length() - 1);
                    groupId = groupId.substring(0, groupId.length() - 1);
                    // The callback is an anonymous class, so it can only read a final copy of
                    // isChat.
                    final boolean finalIsChat = isChat;
                    // The callback receives the room jid, room name and jidPref. With isChat it
                    // returns the room as a result. Otherwise it opens the room chat with chatflag
                    // 2 and registers the room with ChatHelp.
                    ForChoosePeople forChoosePeople = new ForChoosePeople(groupName, groupId, this, new ForChoosePeople.MyIsOkCallBack() {
                        @Override
                        public void isOK(String jid, String roomName, String jidPref) {
                            if (finalIsChat) {
                                Intent intent = new Intent();
                                intent.putExtra("jid", jid);
                                intent.putExtra("name", roomName);
                                setResult(0, intent);
                                AppManager.getAppManager().finishActivity();
                            } else {
                                Intent intent = new Intent(ChoosePeoActivity.this, RecyclerViewChatActivity.class);
                                intent.putExtra("userName", jid);
                                intent.putExtra("useRealName", roomName);
                                intent.putExtra("roomName", jidPref);
                                intent.putExtra("chatflag", 2);
                                intent.putExtra("isGroupEnable", true);
                                startActivity(intent);
                                ChatHelp.getInstance(ChoosePeoActivity.this).addNewRoom(jid, roomName);
                                AppManager.getAppManager().finishActivity();
                            }
                        }
                    });
                    // Room creation only begins here, and the activity finishes from the callback.
                    forChoosePeople.start();
                }

            } else {//融云
                // 创建讨论组：name 为讨论组名称，userIds 为用户 id 的列表
                StringBuilder builder = new StringBuilder();
                // The discussion is named by the comma-joined names of everyone chosen, for
                // example "Wang,Zhao".
                mIds.clear();
                for (int i = 0; i < userBeanPeo.size(); i++) {
                    mIds.add(userBeanPeo.get(i).getUid());
                    builder.append(userBeanPeo.get(i).getName()).append(",");
                }
                if (mIds.size() == 0)
                    Toast.makeText(this, "请选择好友", Toast.LENGTH_SHORT).show();
                else {
                    // builder is non-empty here because at least one uid was added, so cutting the
                    // last character removes the trailing comma.
                    final String str = builder.substring(0, builder.length() - 1).toString();
                    // On success the discussion chat opens and this screen closes. On error a
                    // toast is shown and the screen stays open.
                    RongIM.getInstance().createDiscussion(str, mIds, new RongIMClient.CreateDiscussionCallback() {
                        @Override
                        public void onSuccess(String targetId) {
                            RongIM.getInstance().startDiscussionChat(ChoosePeoActivity.this, targetId, str);
                            AppManager.getAppManager().finishActivity(ChoosePeoActivity.this);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            Toast.makeText(ChoosePeoActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        } else if (requestcode == 8) {
            // Mode 8 returns the uids as an ArrayList of strings, not as JSON.
            mIds.clear();
            for (int i = 0; i < userBeanPeo.size(); i++) {
                mIds.add(userBeanPeo.get(i).getUid());
            }
            // Selected uids go back under "deleteDiscuMember" when removing members and under
            // "addDiscuMember" when adding; with nothing selected the screen stays open.
            if (deleDisList != null && mIds != null && mIds.size() > 0) {
                Intent intent = new Intent();
                intent.putExtra("deleteDiscuMember", mIds);
                setResult(RESULT_OK, intent);
                AppManager.getAppManager().finishActivity(this);
            } else if (addDisList != null && mIds != null && mIds.size() > 0) {
                Intent intent = new Intent();
                intent.putExtra("addDiscuMember", mIds);
                setResult(RESULT_OK, intent);
                AppManager.getAppManager().finishActivity(this);
            }
        } else if (requestcode == 9) {
            if (userBeanPeo.size() == 0)
                Toast.makeText(this, "请选择好友", Toast.LENGTH_SHORT).show();
            else {//开启单聊
                // Mode 9 is single-choice, so the first entry is the one person tapped.
                UserBean bean = userBeanPeo.get(0);
                if (ChatConst.isUseIM) {
                    Intent intent = new Intent(this, RecyclerViewChatActivity.class);
                    intent.putExtra("userName", bean.getUid());
                    intent.putExtra("useRealName", bean.getName());
                    intent.putExtra("chatflag", 1);
                    intent.putExtra("bean", bean);//直接传JavaBean
                    startActivity(intent);
                } else {
                    RongCloudEvent.getInstance().starChatActivity(this, -1, bean.getUid(), bean.getName());
                }
                AppManager.getAppManager().finishActivity(this);
            }
        } else if (requestcode == 10) {
            // mIds is not cleared here, so an add result holds the existing members' uids from
            // onCreate plus the new ones. For example, member a plus chosen b gives ["a","b"].
            for (int i = 0; i < userBeanPeo.size(); i++) {
                mIds.add(userBeanPeo.get(i).getUid());
            }
            if (deleDisGIMList != null && mIds != null && mIds.size() > 0) {
                Intent intent = new Intent();
                intent.putExtra("deleteDiscuMember", JSON.toJSONString(mIds));
                setResult(RESULT_OK, intent);
                AppManager.getAppManager().finishActivity(this);
            } else if (addDisGIMList != null && mIds != null && mIds.size() > 0) {
                Intent intent = new Intent();
                intent.putExtra("addDiscuMember", JSON.toJSONString(mIds));
                setResult(RESULT_OK, intent);
                AppManager.getAppManager().finishActivity(this);
            }
        }

    }

    /**
     * listview的item点击监听事件
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped row comes from the adapter rather than from userBeans by index.
            UserBean mBean = (UserBean) parent.getAdapter().getItem(position);
            //只能选中一个人时，先取消所有已经选中的用户状态
            if (requestcode == 2 || requestcode == 4 || requestcode == 9) {
                for (UserBean bean : userBeans) {
                    bean.setSelectflag(false);
                    userBeanPeo.clear();
                }
            }
            mBean.setSelectflag(!mBean.getSelectflag());
            //判断用户是否选中，如果选中，则添加到用户集合中，否则移出
            if (mBean.getSelectflag())
                userBeanPeo.add(mBean);
            else {
                // Unselecting any row also ends the select-all state, so the button offers
                // select-all again.
                userBeanPeo.remove(mBean);
                if (isall) {
                    isall = false;
                    righttext.setText(R.string.chooseall);
                }
            }
            adapter.notifyDataSetChanged();
        }
    };
}
