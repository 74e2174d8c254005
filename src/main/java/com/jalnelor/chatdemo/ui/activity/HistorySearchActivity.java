/*
 * Searches the stored messages of one conversation, given by the "jid" extra, as the user types,
 * and lists the matches newest first. Each text change runs a new GreenDAO query and replaces the
 * adapter; clearing the field shows an empty list. Tapping a result counts how many messages in
 * that conversation are at or after it, then opens the chat screen with that count so it can show
 * history back to the tapped message.
 */
package com.jalnelor.chatdemo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.db.ChatDbManager;
import com.jalnelor.chatdemo.db.ChatMessageBean;
import com.jalnelor.chatdemo.db.ChatMessageBeanDao;
import com.jalnelor.chatdemo.ui.adapter.HistorySearchAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

// 查找聊天记录
public class HistorySearchActivity extends FragmentActivity {

    private TextView toptext;
    private TextView righttext;
    private TextView righttext2;
    private HistorySearchAdapter adapter;
    private EditText editText;
    private ListView listView;
    private String jid;
    /**
     * Current results; each query replaces this list with the one it returns.
     */
    private List<ChatMessageBean> mList = new ArrayList<>();
    /**
     * Created on the first non-empty search. Rows can be tapped only after a search fills the
     * list, so clicks find it set.
     */
    private ChatDbManager mChatDbManager;
    //点击具体消息
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ChatMessageBean b = (ChatMessageBean) parent.getAdapter().getItem(position);
            Long time = b.getTime();
            // The count includes the tapped message itself and any message with the same time. For
            // example, a message with two newer ones gives 3.
            Long num = mChatDbManager.getAbstractDao().queryBuilder().where(ChatMessageBeanDao.Properties.OwnerID.eq(ChatConst.uid)).where(ChatMessageBeanDao.Properties.Type.notEq(999)).
                    where(ChatMessageBeanDao.Properties.UserName.eq(jid)).
                    where(ChatMessageBeanDao.Properties.Time.ge(time)).count();
            Intent intent = new Intent(HistorySearchActivity.this, RecyclerViewChatActivity.class);
            intent.putExtra("userName", jid);
            intent.putExtra("num", num.intValue());
            intent.putExtra("useRealName",getIntent().getStringExtra("subjectName"));//群名称
            // The chat screen also gets the group name from the "subjectName" extra.
            intent.putExtra("chatflag",3);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview_edittext1);
        jid = getIntent().getStringExtra("jid");
        initView();
    }

    void initView() {
        toptext = (TextView) findViewById(R.id.textTitleName);
        righttext = (TextView) findViewById(R.id.textTitleRight);
        righttext2 = (TextView) findViewById(R.id.textTitleRight2);
        editText = (EditText) findViewById(R.id.et_search);
        listView = (ListView) findViewById(R.id.lv_listview);
        findViewById(R.id.imageTitleBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toptext.setText("查找聊天记录");
        adapter = new HistorySearchAdapter(this, mList);
        listView.setAdapter(adapter);
        editText.addTextChangedListener(textWatcher);
        listView.setOnItemClickListener(itemClickListener);
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (!s.toString().isEmpty()) {
                mChatDbManager = new ChatDbManager();
                QueryBuilder<ChatMessageBean> qb = mChatDbManager.getAbstractDao().queryBuilder();
                // For a jid containing "@", the text is matched against message content or
                // GUserName; otherwise against content or UserId.
                if (jid.contains("@")){
                    qb.where(
                            qb.or(ChatMessageBeanDao.Properties.UserContent.like("%" + s.toString() + "%")
                                    , ChatMessageBeanDao.Properties.GUserName.like("%" + s.toString() + "%")
                            ));
                }else{
                    qb.where(
                            qb.or(ChatMessageBeanDao.Properties.UserContent.like("%" + s.toString() + "%")
                                    , ChatMessageBeanDao.Properties.UserId.like("%" + s.toString() + "%")
                            ));
                }
                // These conditions are ANDed with the text condition, and orderDesc sorts results
                // newest first.
                qb.where(ChatMessageBeanDao.Properties.OwnerID.eq(ChatConst.uid)).where(ChatMessageBeanDao.Properties.Type.notEq(999)).
                        where(ChatMessageBeanDao.Properties.UserName.eq(jid))
                        .orderDesc(ChatMessageBeanDao.Properties.Time).list();
                // The rows shown are the ones returned by this call.
                mList = qb.list();
                adapter = new HistorySearchAdapter(HistorySearchActivity.this, mList);
                listView.setAdapter(adapter);
            } else {
                // Empty text clears the current results and shows an empty list.
                mList.clear();
                adapter = new HistorySearchAdapter(HistorySearchActivity.this, mList);
                listView.setAdapter(adapter);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
