/*
 * Shows group members as an alphabetical list with pinned letter headers, and lets the user pick
 * one member or, in transfer mode, long-press to remove members. The "flag" extra sets the mode: 1
 * is transfer and 3 is single choice, and both read members from the "data" extra; any other value
 * reads the cached address book. Each name is reduced to pinyin initials, and setlist turns these
 * into header rows and member rows in items. Typing a keyword swaps in a flat list of matches that
 * search builds in items2. The chosen name and the uids of removed members go back to the caller
 * as the activity result when the screen closes.
 */
package com.jalnelor.chatdemo.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.app.ChatConst;
import com.alvino.model.Item;
import com.alvino.model.UserBean;
import com.jalnelor.chatdemo.ui.adapter.Comm_ContactAdapter;
import com.alvino.tool.view.PinnedSectionListView;
import com.alvino.tool.view.QuickAlphabeticBar;
import com.alvino.utils.ACache;
import com.alvino.utils.HanziToPinyin;
import com.alvino.utils.MyDialogTool;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 选择群成员
@SuppressLint("DefaultLocale")
public class GroupChooseActivity extends FragmentActivity {
    /**
     * 1:群组转让  3：群聊单选
     **/
    private int flag = 0;
    /**
     * Shows the "title" extra; in flag 1 the member count is added in brackets.
     */
    public TextView title;
    private Comm_ContactAdapter mContactAdapter = null;
    /**
     * Latest search text, read by the filter runnable when it runs.
     */
    private String keyword;
    /**
     * ListView
     **/
    private PinnedSectionListView pinnedSectionListView;
    /**
     * 右边的A~Z提示显示
     **/
    public TextView overlay;
    /**
     * 添加到Window中
     **/
    private WindowManager windowManager;
    /**
     * 自定义的一个View，显示A~Z
     **/
    private QuickAlphabeticBar mQuickAlphabeticBar;
    /**
     * 标题以及内容数据
     **/
    private ArrayList<Item> items;
    /**
     * Flat list of search matches. The same object is refilled and handed to the adapter, so
     * removing a row from it also changes what the filtered view shows.
     */
    private ArrayList<Item> items2;
    /**
     * Pinyin initials per member, index-aligned with userBeans; setlist pairs strings.get(j) with
     * userBeans.get(j).
     */
    private ArrayList<String> strings;
    /**
     * Section labels in insertion order: "#" first, then letters A to Z. The set drops repeated
     * letters.
     */
    private LinkedHashSet<String> TitleStr;
    private String[] tstr;
    private Handler handler;
    private ACache mACache;
    private List<UserBean> userBeans;
    private ImageView back;
    private EditText editText;
    /**
     * The flag as text, passed to every adapter created here.
     */
    private String swison = "0";

    /**
     * In flag 1, the first member from the intent data, shown as the top entry instead of in a
     * letter section.
     */
    private UserBean firstMember = null;

    /**
     * Member count for the flag 1 title. It starts from the "num" extra and drops by one per
     * removal.
     */
    private int num = 0;

    /**
     * Uids of members removed on this screen, sent back as JSON under "deleteDiscuMember".
     */
    private ArrayList<String> mIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard closed when the screen opens, although a search field is present.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_comm_contact1);
        flag = getIntent().getIntExtra("flag", 0);
        swison = "" + flag;
        initview();
    }

    /**
     * True while no filter is active. It also changes getFirstPinYin1: when true, tokens not of
     * type 2 add "#" and case is kept; when false, those tokens are skipped and the result is
     * lowercased.
     */
    private boolean search = true;

    private void initview() {
        editText = (EditText) findViewById(R.id.et_search);
        back = (ImageView) findViewById(R.id.imageTitleBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("text", "");
                // The back button and both back-key paths return the same result: empty text plus
                // the removed uids.
                intent.putExtra("deleteDiscuMember", JSON.toJSONString(mIds));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        title = (TextView) findViewById(R.id.textTitleName);
        title.setText(getIntent().getStringExtra("title"));
        editText.addTextChangedListener(textWatcher);
        /** ListView **/
        pinnedSectionListView = (PinnedSectionListView) this
                .findViewById(R.id.lv_contact_list);
        // In flag 1, a title "X" with num 5 is shown as "X(5)".
        if (flag == 1) {
            num = getIntent().getIntExtra("num", 0);
            title.setText(getIntent().getStringExtra("title") + "(" + num + ")");
            pinnedSectionListView.setOnItemClickListener(mOnItemClickListener1);
        } else if (flag == 3) {
            pinnedSectionListView.setOnItemClickListener(mOnItemClickListener3);//群聊单选
        }
        /** 标题以及内容数据 **/
        items = new ArrayList<Item>();
        items2 = new ArrayList<Item>();
        strings = new ArrayList<String>();
        TitleStr = new LinkedHashSet<String>();
        /** 显示A~Z的一个自定义View **/
        mQuickAlphabeticBar = (QuickAlphabeticBar) this
                .findViewById(R.id.MyLetterListView01);
        handler = new Handler();
        // The overlay must exist before initDate, because initDate hands this.overlay to the
        // alphabet bar.
        initOverlay();

        mACache = ACache.get(this);
        // The cached "addressbook" string is used only when flag is neither 1 nor 3.
        initDate(mACache.getAsString("addressbook"));
    }

    private void initDate(String sting) {
        if (flag == 1 || flag == 3) {
            userBeans = JSON.parseArray(getIntent().getStringExtra("data"), UserBean.class);
            // Long-press removal is enabled only in flag 1, and only when the first member's uid
            // equals ChatConst.uid.
            if (flag == 1 && userBeans != null && !userBeans.isEmpty() && userBeans.get(0).getUid().equals(ChatConst.uid)) {
                pinnedSectionListView.setOnItemLongClickListener(onItemLongClickListener1);
            }
        } else {
            userBeans = JSON.parseArray(sting, UserBean.class);
        }
        // A null parse result becomes an empty list, so the loops below run zero times and only
        // the top entry or no rows appear.
        if (userBeans == null) {
            userBeans = new ArrayList<UserBean>();
        }
        for (int i = 0; i < this.userBeans.size(); i++) {
            String name = this.userBeans.get(i).getName();
            // strings is filled in the same order as userBeans, and setlist relies on that
            // alignment.
            strings.add(getFirstPinYin1(name));
        }

        // setlist fills items before the adapter is built over it.
        setlist(strings);

        mContactAdapter = new Comm_ContactAdapter(this, items,
                swison);
        pinnedSectionListView.setAdapter(mContactAdapter);
        mQuickAlphabeticBar.setmSelectIndex(mContactAdapter);
        mQuickAlphabeticBar.setQuickAlphabeticLv(pinnedSectionListView);
        mQuickAlphabeticBar.setSelectCharTv(this.overlay);
    }
    //群转让
    AdapterView.OnItemClickListener mOnItemClickListener1 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The item comes from the current adapter, which may hold the filtered list rather
            // than items.
            Item item = (Item) parent.getAdapter().getItem(position);
            if (item.type == 0) {

            } else if (item.type == 2) {

            }
        }
    };
    //群聊单选
    AdapterView.OnItemClickListener mOnItemClickListener3 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // A member row returns that member's name as "text"; the top entry returns the fixed
            // label used for everyone. Both close the screen.
            Item item = (Item) parent.getAdapter().getItem(position);
            if (item.type == 0) {
                Intent intent = new Intent();
                intent.putExtra("text", item.userBean.getName());
                setResult(RESULT_OK, intent);
                finish();
            } else if (item.type == 2) {
                Intent intent = new Intent();
                intent.putExtra("text", "所有人");
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };
    //群成员删除
    AdapterView.OnItemLongClickListener onItemLongClickListener1 = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int i, long id) {
            final Item item = (Item) parent.getAdapter().getItem(i);
            if (item.type == 0) {
                String[] photosStyle = new String[]{"移除此人",
                        "取消"};
                // Only the first dialog option (position 0) removes the member; the other option
                // does nothing.
                MyDialogTool.showCustomDialog(GroupChooseActivity.this, "确定移除" + item.userBean.getName() + "吗？", photosStyle, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                // Removal is local to this screen; the caller receives the
                                // collected uids when the screen closes.
                                mIds.add(item.userBean.getUid());
                                // While filtering, the row is also dropped from the filtered list.
                                if (!search) {
                                    items2.remove(item);
                                }
                                // k is the member's position in the full list.
                                int k = indexOfMember(item.userBean);
                                // Item types are 0 = member, 1 = letter header and 2 = top entry.
                                // If the member is the last item, or is the only one between two
                                // headers, its header is removed with it. Both calls use k - 1
                                // because the list shifts after the first removal. For example,
                                // [H"A", U1, H"B", U2] with k = 3 becomes [H"A", U1].
                                if (k >= 0) {
                                    if (k == items.size() - 1 && items.get(k - 1).type == 1) {
                                        items.remove(k - 1);
                                        items.remove(k - 1);
                                    } else if (k != items.size() - 1 && items.get(k - 1).type == 1 && items.get(k + 1).type == 1) {
                                        items.remove(k - 1);
                                        items.remove(k - 1);
                                    } else {
                                        items.remove(k);
                                    }
                                }

                                // The title count follows each removal, for example from "X(5)" to
                                // "X(4)".
                                num = num - 1;
                                title.setText(getIntent().getStringExtra("title") + "(" + num + ")");
                                // Refreshes the current adapter, which wraps items or, while
                                // filtering, items2.
                                mContactAdapter.notifyDataSetChanged();
                                break;
                            default:
                                break;
                        }
                    }
                });
            } else if (item.type == 2) {
            }
            return false;
        }
    };

    /**
     * Matches by reference, which works because rows in items and items2 hold the same UserBean
     * objects taken from userBeans. Returns -1 if the member is not found; for example, in [top,
     * H"A", U1], U1 is at 2.
     */
    private int indexOfMember(UserBean bean) {
        for (int j = 0; j < items.size(); j++) {
            if (items.get(j).type == 0 && items.get(j).userBean == bean) {
                return j;
            }
        }
        return -1;
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only afterTextChanged acts; the other two callbacks are empty.
            keyword = s.toString();
            // search is cleared before the check, so any filtering run sees false; it is set back
            // to true only when the field is empty.
            search = false;
            if (keyword.isEmpty()) {
                // An empty field restores the full sectioned list and shows the alphabet bar
                // again.
                mContactAdapter = new Comm_ContactAdapter(
                        GroupChooseActivity.this, items, swison);
                pinnedSectionListView.setAdapter(mContactAdapter);
                mQuickAlphabeticBar.setVisibility(View.VISIBLE);
                search = true;
            } else {
                // Dropping a pending filter before posting means only the newest keyword is
                // processed. The handler was created on the main thread, so the post runs there
                // after the current event.
                handler.removeCallbacks(thread);
                handler.post(thread);
            }
        }
    };
    /**
     * 搜索过滤的结果
     **/
    Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
            // This Thread is never started; run() executes only when posted to the handler, so the
            // adapter swap happens on the UI thread.
            mContactAdapter = new Comm_ContactAdapter(GroupChooseActivity.this,
                    search(keyword, userBeans, items2), swison);
            pinnedSectionListView.setAdapter(mContactAdapter);

            mContactAdapter.notifyDataSetChanged();

            // The alphabet bar is hidden because the filtered list has no letter sections.
            mQuickAlphabeticBar.setVisibility(View.GONE);
            pinnedSectionListView
                    .setVisibility(View.VISIBLE);
        }
    });

    /**
     * Refills and returns items2 with member rows in userBeans order, each with a null section and
     * no headers.
     */
    public ArrayList<Item> search(String keyword, List<UserBean> userBeans,
                                  ArrayList<Item> items2) {
        items2.clear();
        if(flag == 1 && firstMember != null){
            // In flag 1, setlist moved the first member out of userBeans into firstMember. It is put
            // back here so it can match, then taken out again below so userBeans stays aligned
            // with strings.
            userBeans.add(0,firstMember);
        }
        for (UserBean bean : userBeans) {
            // The keyword is converted to lowercase pinyin; a Latin keyword keeps its own letters.
            String str = getPinYin(keyword);
            if (contains(bean, str))
                items2.add(new Item(0, null, bean));
            else {
                // Falls back to a plain, case-sensitive substring test of the raw keyword against
                // getPname.
                if (bean.getPname().contains(keyword))
                    items2.add(new Item(0, null, bean));
            }
        }
        if(flag == 1 && firstMember != null){
            userBeans.remove(0);
        }
        return items2;
    }

    /**
     * Returns false for a member with an empty name, without trying any match.
     */
    public boolean contains(UserBean userBean, String str) {
        boolean contain = false;
        if (!TextUtils.isEmpty(userBean.getName())) {
            // Keywords shorter than 6 characters are also tested against the initials. For
            // example, "zs" matches initials "ZS" from tokens ZHANG and SAN; "zhangs" has 6
            // characters, so it is tested only against the full pinyin "zhangsan".
            if (str.length() < 6) {
                Pattern p;
                Matcher m;
                String s = getFirstPinYin1(userBean.getName());
                // Pattern.quote makes characters such as "." match literally; CASE_INSENSITIVE
                // lets "zs" match "ZS".
                p = Pattern.compile(Pattern.quote(str), Pattern.CASE_INSENSITIVE);
                m = p.matcher(s);
                contain = m.find();
            }
            if (!contain) {
                Pattern p;
                Matcher m;
                p = Pattern.compile(Pattern.quote(str), Pattern.CASE_INSENSITIVE);
                m = p.matcher(getPinYin(userBean.getName()));
                contain = m.find();
            }
        }
        return contain;
    }

    /**
     * Joins the pinyin of type 2 tokens and the source text of every other token, then lowercases.
     * For example, tokens ZHANG and SAN give "zhangsan"; with no tokens the result is "".
     */
    public static String getPinYin(String str) {
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance()
                .get(str);
        StringBuilder sb = new StringBuilder();
        if (tokens != null && tokens.size() > 0) {
            for (HanziToPinyin.Token token : tokens) {
                if (2 == token.type) {
                    sb.append(token.target);
                } else {
                    sb.append(token.source);
                }
            }
        }
        return sb.toString().toLowerCase();
    }


    /**
     * Returns "#" when the Collator has no Chinese locale or the name yields no tokens, so all
     * such names land in the "#" section.
     */
    public String getFirstPinYin1(String str) {
        if (!Arrays.asList(Collator.getAvailableLocales()).contains(
                Locale.CHINESE)) {
            return "#";
        }
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(str);
        if (tokens == null || tokens.size() == 0) {
            return "#";
        }
        StringBuffer sb = new StringBuffer();
        for (HanziToPinyin.Token token : tokens) {
            if (2 == token.type) {
                // Only the first letter of each type 2 token's pinyin is kept, so ZHANG and SAN
                // give "ZS".
                sb.append(token.target.charAt(0));
            } else {
                if (search)
                    sb.append("#");
            }
        }
        // While filtering, initials are lowercased.
        if (!search)
            return sb.toString().toLowerCase();
        return sb.toString();
    }

    private void setlist(List<String> strings) {

        // Index 0 is removed from both lists together so that strings and userBeans stay aligned.
        if (flag == 1 && !userBeans.isEmpty()) {
            strings.remove(0);
            firstMember = userBeans.get(0);
            userBeans.remove(0);
        }
        // "#" is added before any letter so its section comes first in the set's order.
        for (int i = 0; i < strings.size(); i++) {
            if (strings.get(i).substring(0, 1).equalsIgnoreCase("#")) {
                TitleStr.add("#");
            }
        }
        // i + 65 runs through 'A' to 'Z', adding each letter that begins at least one set of
        // initials, in alphabetical order.
        for (char i = 0; i < 26; i++) {
            for (int j = 0; j < strings.size(); j++) {
                if (String.valueOf((char) (i + 65)).equalsIgnoreCase(
                        strings.get(j).substring(0, 1))) {
                    TitleStr.add(String.valueOf((char) (i + 65)));
                }
            }
        }
        tstr = TitleStr.toArray(new String[0]);
        //transfer
        if (flag == 1 && firstMember != null) {
            UserBean bean = firstMember;
            Item item0 = new Item(2, "0", bean);
            items.add(item0);
        } else if (flag == 3) {
            UserBean bean = new UserBean();
            bean.setName("所有人");
            bean.setAvatar(R.drawable.groupchat + "");
            Item item0 = new Item(2, "0", bean);
            items.add(item0);
        }

        // Each label adds a header row followed by the members whose initials start with it. For
        // example, initials ["ZS", "#", "LS"] for M0, M1, M2 give [H"#", M1, H"L", M2, H"Z", M0].
        for (char i = 0; i < tstr.length; i++) {
            Item item = new Item(1, tstr[i], null);
            items.add(item);

            for (int j = 0; j < strings.size(); j++) {
                if (tstr[i].equalsIgnoreCase(strings.get(j).substring(0, 1))) {
                    item = new Item(0, tstr[i], userBeans.get(j));
                    items.add(item);
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    private void initOverlay() {
        LayoutInflater inflater = LayoutInflater.from(this);
        overlay = (TextView) inflater.inflate(R.layout.item_contact_list_title,
                null);
        overlay.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The overlay was added straight to the window manager, so it must be removed when the
        // activity is destroyed.
        windowManager.removeViewImmediate(overlay);
    }

    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent();
        intent.putExtra("text", "");
        intent.putExtra("deleteDiscuMember", JSON.toJSONString(mIds));

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The first press of the back key is handled here and returns true, sending the result itself;
     * repeated key events go to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            intent.putExtra("text", "");
            intent.putExtra("deleteDiscuMember", JSON.toJSONString(mIds));

            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
