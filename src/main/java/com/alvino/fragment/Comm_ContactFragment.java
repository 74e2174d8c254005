/*
 * Shows the company address book as an A-to-Z sectioned list with a letter index bar, and filters
 * it live from a search box. The user list comes from the "addressbook" cache entry when present,
 * otherwise from a server request whose reply is then cached. initDate parses that JSON, setlist
 * groups users by the first pinyin initial of their names, and a new Comm_ContactAdapter is bound
 * each time the rows change. A separate request fetches the swison value and rebinds the adapter
 * with it. Typed keywords are matched against phone numbers or pinyin by search and contains, and
 * matches are shown as a flat list with the index bar hidden.
 */
package com.alvino.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.BaseFragment;
import com.alvino.MyApplication;
import com.alvino.R;
import com.alvino.adapter.Comm_ContactAdapter;
import com.alvino.content.ContactInfoActivity;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.Item;
import com.alvino.model.UserBean;
import com.alvino.utils.ACache;
import com.alvino.utils.Cfg;
import com.alvino.utils.ContactsTool;
import com.alvino.utils.HanziToPinyin;
import com.alvino.utils.LogUtil;
import com.alvino.utils.MyDialogTool;
import com.alvino.widget.view.QuickAlphabeticBar;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshPinnedSectionListView;
import com.umeng.analytics.MobclickAgent;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class Comm_ContactFragment extends BaseFragment {
    /**
     * Inflated once and reused by later onCreateView calls, so every field below keeps its state
     * while the fragment is detached and reattached.
     */
    private View view;
    private EditText editText;
    private PullToRefreshPinnedSectionListView pinneListView;
    private ListView mlistView;
    /**
     * Full sectioned row list built by setlist; it is handed back to a fresh adapter whenever the
     * search box is emptied.
     */
    private ArrayList<Item> items;
    private Comm_ContactAdapter mContactAdapter = null;
    private QuickAlphabeticBar mQuickAlphabeticBar;// 字母索引
    private Handler handler;
    /**
     * Letter popup added directly to the window in initOverlay and removed in onDestroy; the index
     * bar gets it through setSelectCharTv.
     */
    public TextView overlay; // 对话框首字母textview
    private WindowManager windowManager;
    private ACache mACache;
    /**
     * Parsed users in server order; setlist picks users by index from this list, so the initials
     * list it is given must be built from it in the same order.
     */
    private List<UserBean> userBeans;
    private String keyword;
    /**
     * Switches getFirstPinYin1 between two modes: true keeps "#" for tokens of other types and
     * keeps the case, false drops them and lowercases. It is false while a keyword is being
     * filtered.
     */
    private boolean search = true;
    /**
     * Value read by GetInviteSetting and passed to every adapter; it stays empty until that
     * request succeeds.
     */
    private String swison="";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The layout, list setup and both requests happen only on the first call.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_comm_contact, container, false);
            view.findViewById(R.id.rl_topview).setVisibility(View.GONE);
            initview();
            GetInviteSetting();
        }
        ViewGroup group = (ViewGroup) view.getParent();// 当view加入到group的时候，先删除原有的view视图
        if (null != group)
            group.removeView(view);
        return view;
    }

    private void initview() {
        editText = (EditText) view.findViewById(R.id.et_search);
        editText.addTextChangedListener(textWatcher);
        pinneListView = (PullToRefreshPinnedSectionListView) view.findViewById(R.id.lv_contact_list);
        pinneListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData(true);
            }
        });
        mlistView = pinneListView.getRefreshableView();
        mlistView.setOnItemClickListener(mOnItemClickListener);
        items = new ArrayList<Item>();
        mQuickAlphabeticBar = (QuickAlphabeticBar) view.findViewById(R.id.MyLetterListView01);
        handler = new Handler();
        initOverlay();
        mACache = ACache.get(MyApplication.getInstance());
        // A cached list always wins over the network, so once the cache exists only a
        // pull-to-refresh fetches fresh data.
        if (mACache.getAsString("addressbook") == null) {
            requestData(false);
        } else {
            initDate(mACache.getAsString("addressbook"));
        }
    }

    /**
     * Rebuilds the whole list from a JSON array of users: each name becomes an initials string,
     * setlist groups the rows, and a new adapter is attached to the list and to the index bar.
     */
    private void initDate(String date) {
        userBeans = JSON.parseArray(date, UserBean.class);
        ArrayList<String> strings = new ArrayList<String>();
        // search is forced to true for the loop so each initials string gets one character per
        // token and is never empty, which setlist needs when it reads the first character; the old
        // value is restored so a filter in progress keeps its mode.
        boolean searching = search;
        search = true;
        for (int i = 0; i < userBeans.size(); i++) {
            String name = userBeans.get(i).getName();
            strings.add(getFirstPinYin1(name));
        }
        search = searching;
        setlist(strings);
        mContactAdapter = new Comm_ContactAdapter(getActivity(), items,swison);
        mlistView.setAdapter(mContactAdapter);
        mQuickAlphabeticBar.setmSelectIndex(mContactAdapter);
        mQuickAlphabeticBar.setQuickAlphabeticLv(mlistView);
        mQuickAlphabeticBar.setSelectCharTv(overlay);
    }

    /**
     * Posts flag=1 to fetch the user list; both the first load and pull-to-refresh go through
     * here.
     */
    public void requestData(boolean isRefresh) {
        RequestParams params = new RequestParams();
        params.put("flag", "1");
        RequestPost_Host("/app/user/a/data.php", params, new RequestDate(new RequestListener() {

            @Override
            public void onSuccess(Object responseObj) {
                try {
                    // The raw response is cached once it parses, so the next start reads the same
                    // data without a request.
                    initDate(responseObj.toString());
                    mACache.put("addressbook", responseObj.toString());
                } catch (Exception e) {
                    LogUtil.e("Contact", e.toString());
                }
                // Ends the pull-to-refresh spinner whether or not parsing succeeded.
                pinneListView.onRefreshComplete();
            }

            @Override
            public void onFailure(Object reasonObj) {
                ShowToast(getString(R.string.err_msg_upload));
                pinneListView.onRefreshComplete();
            }
        }));
    }

    /**
     * Type 0 rows are users and open their detail screen, type 2 is the invite row and starts the
     * share, and section rows (type 1) do nothing.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
            Item item = (Item) arg0.getAdapter().getItem(position);
            if (item.type == 0) {
                Intent intent = new Intent(getActivity(), ContactInfoActivity.class);
                intent.putExtra("uid", item.userBean.getUid());
                intent.putExtra("name", item.userBean.getName());
                startActivity(intent);
            }else if (item.type == 2) {
                MobclickAgent.onEvent(getActivity(), "event_invitefriends");
                ShareWeiXin();
            }
        }
    };

    /**
     * Long press on a user row asks before saving that user's name and phone as a local contact;
     * returning true only for user rows consumes the event for them alone.
     */
    AdapterView.OnItemLongClickListener longClickListener=new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long id) {
            final Item item = (Item) arg0.getAdapter().getItem(position);
            if (item.type == 0) {
                MyDialogTool.showCustomDialog(getActivity(), "是否导入本地联系人？", new MyDialogTool.DialogCallBack() {
                    @Override
                    public void setOnCancelListener() {
                    }

                    @Override
                    public void setOnConfrimListener() {
                        ContactsTool tool = new ContactsTool();
                        try {
                            tool.testAddContact(getActivity(), item.userBean.getName(), item.userBean.getPhone());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            return item.type == 0;
        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @SuppressLint("DefaultLocale")
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty box restores the full sectioned list and the index bar; otherwise the
            // filter runnable is removed and re-posted, so only one filter is queued per change.
            keyword = s.toString();
            // false makes getFirstPinYin1, called from contains during filtering, drop other
            // tokens and lowercase its result.
            search = false;
            if (keyword.isEmpty()) {
                mContactAdapter = new Comm_ContactAdapter(getActivity(), items,swison);
                mlistView.setAdapter(mContactAdapter);
                mQuickAlphabeticBar.setVisibility(View.VISIBLE);
                search = true;
            } else {
                handler.removeCallbacks(thread);
                handler.post(thread);
            }
        }
    };

    /**
     * Used only as a Runnable posted to handler, so run() executes on the looper that created
     * handler, the UI thread here, rather than as a started thread.
     */
    Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
            // Builds a flat list of matching users without section rows from the current keyword
            // and hides the index bar, since letter jumps do not apply to it.
            mContactAdapter = new Comm_ContactAdapter(getActivity(), search(keyword, userBeans),swison);
            mlistView.setAdapter(mContactAdapter);
            mContactAdapter.notifyDataSetChanged();
            mQuickAlphabeticBar.setVisibility(View.GONE);
            pinneListView.setVisibility(View.VISIBLE);
        }
    });


    /**
     * Keywords starting with 0, 1 or + count as phone input and match as substrings of the phone
     * or the name, skipping users missing either. Other keywords are converted to pinyin and
     * tested with contains, falling back to a raw phone substring check. Example: "138" matches
     * phone "13800001111". A null user list gives an empty result.
     */
    public ArrayList<Item> search(String keyword, List<UserBean> userBeans) {
        ArrayList<Item> items = new ArrayList<Item>();
        if (userBeans == null) {
            return items;
        }
        if (keyword.startsWith("0") || keyword.startsWith("1") || keyword.startsWith("+")) {
            for (UserBean item : userBeans) {
                if (item.getPhone() != null) {
                    if (item.getPhone() != null && item.getName() != null) {
                        if (item.getPhone().contains(keyword) || item.getName().contains(keyword)) {
                            items.add(new Item(0, null, item));
                        }
                    }
                }
            }
        } else {
            for (UserBean item : userBeans) {
                String pinYin = getPinYin(keyword);
                if (contains(item, pinYin)) {
                    items.add(new Item(0, null, item));
                } else if (item.getPhone() != null && item.getPhone().contains(keyword)) {
                    items.add(new Item(0, null, item));
                }
            }
        }
        return items;
    }


    /**
     * Keywords under six characters are first matched against the name's initials, so "zs" can hit
     * initials "zs"; if that fails, or the keyword is longer, it is matched against the name's
     * full lowercase pinyin. Both tests ignore case, and a null or empty name never matches.
     */
    public boolean contains(UserBean item, String search) {
        boolean flag = false;
        if (TextUtils.isEmpty(item.getName())) {
            return false;
        }
        // 按字面匹配，输入中的正则符号不作特殊处理
        String literal = Pattern.quote(search);
        if (search.length() < 6) {
            String firstLetters = getFirstPinYin1(item.getName());
            Pattern firstLetterMatcher = Pattern.compile(literal, Pattern.CASE_INSENSITIVE);
            flag = firstLetterMatcher.matcher(firstLetters).find();
        }
        if (!flag) {
            Pattern fullPattern = Pattern.compile(literal, Pattern.CASE_INSENSITIVE);
            Matcher fullMatcher = fullPattern.matcher(getPinYin(item.getName()));
            return fullMatcher.find();
        }
        return flag;
    }


    /**
     * Tokens of type 2 contribute their target text and all others their source text, and the
     * result is lowercased; no tokens give an empty string.
     */
    public static String getPinYin(String input) {
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(input);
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
     * Each type 2 token adds the first character of its target, and other tokens add "#" only when
     * search is true. In search mode the case is kept, otherwise the result is lowercased. "#" is
     * returned when no Chinese collator locale exists or the title yields no tokens. Example: in
     * search mode, two type 2 tokens then one other token give two initials followed by "#".
     */
    public String getFirstPinYin1(String title) {
        String pinyinArray = "";
        String selling = "";
        List<Locale> localeList = Arrays.asList(Collator.getAvailableLocales());
        if (localeList.contains(Locale.CHINESE)) {
            ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(title);
            StringBuffer sb = new StringBuffer();
            if (tokens == null || tokens.size() == 0) {
                return "#";
            }
            for (HanziToPinyin.Token token : tokens) {
                if (token.type == 2) {
                    sb.append(token.target.charAt(0));
                } else if (search) {
                    sb.append("#");
                }
            }
            if (search) {
                pinyinArray = sb.toString();
            } else {
                selling = sb.toString();
                pinyinArray = selling.toLowerCase();
            }
        } else {
            return "#";
        }
        return pinyinArray;
    }

    /**
     * Builds items as an optional invite row, then for each title a section row followed by the
     * users whose initials start with it. Titles go into an insertion-ordered set, so "#" comes
     * first when present, then A to Z, each once. Users are picked by index j, so str must run
     * parallel to userBeans.
     */
    private void setlist(List<String> str) {
        LinkedHashSet<String> TitleStr = new LinkedHashSet<String>();// 去重复
        items.clear();
        for (int i = 0; i < str.size(); i++) {// 非字母开头的归入#
            if (str.get(i).substring(0, 1).equalsIgnoreCase("#")) {
                TitleStr.add("#");
            }
        }
        // i runs from 0 to 25 and i + 65 gives 'A' to 'Z'; the match ignores case, so lowercase
        // initials land in the same section.
        for (char i = 0; i < 26; i++) {// 按A-Z收集出现的首字母标题
            for (int j = 0; j < str.size(); j++) {
                if (String.valueOf((char) (i + 65)).equalsIgnoreCase(str.get(j).substring(0, 1))) {
                    TitleStr.add(String.valueOf((char) (i + 65)));
                }
            }
        }
        String[] tstr = TitleStr.toArray(new String[0]);
        // The invite row appears only when "softtype" is set. It reads tstr[0], so it is added
        // only when at least one titled user exists.
        if (Cfg.loadBool(getActivity(), "softtype", false) && tstr.length > 0) {
            UserBean userBean=new UserBean();
            userBean.setName("邀请同事");
            Item inviteItem=new Item(2, tstr[0], userBean);
            items.add(inviteItem);
        }

        // A user whose initials start with anything other than "#" or a letter gets no row.
        for (String aTstr : tstr) {
            Item section = new Item(1, aTstr, null);
            items.add(section);
            for (int j = 0; j < str.size(); j++) {
                if (aTstr.equalsIgnoreCase(str.get(j).substring(0, 1))) {
                    Item item = new Item(0, aTstr, userBeans.get(j));
                    items.add(item);
                }
            }
        }
    }

    // 初始化汉语拼音首字母弹出提示框
    @SuppressLint("InflateParams")
    private void initOverlay() {
        // The popup is its own non-focusable, non-touchable window so it floats over the list
        // without taking input; it starts invisible.
        overlay = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_contact_list_title, null);
        overlay.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }

    /**
     * Posts flag=2 and reads "swison" from the JSON reply, then rebinds the current items with a
     * new adapter carrying it. A bad reply or missing key shows the error toast and keeps the old
     * adapter. This runs alongside the user list load, so whichever finishes last sets the
     * adapter.
     */
    public void GetInviteSetting() {
        RequestParams params=new RequestParams();
        params.put("flag", "2");
        RequestPost_Host("/app/invite_on/a/data.php", params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject object=new JSONObject(responseObj.toString());
                    swison=object.getString("swison");
                    mContactAdapter = new Comm_ContactAdapter(getActivity(), items,swison);
                    mlistView.setAdapter(mContactAdapter);
                    mQuickAlphabeticBar.setmSelectIndex(mContactAdapter);
                    mQuickAlphabeticBar.setQuickAlphabeticLv(mlistView);
                    mQuickAlphabeticBar.setSelectCharTv(overlay);

                } catch (Exception e) {
                    ShowToast(getString(R.string.err_msg_upload));
                }
            }
            @Override
            public void onFailure(Object reasonObj) {
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The popup belongs to the window manager, not to the fragment's view tree, so it has to
        // be removed here explicitly.
        windowManager.removeViewImmediate(overlay);
    }
}
