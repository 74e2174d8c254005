/*
 * Binds mail beans to swipeable rows in a list whose kind is given by mtype. Sign, unsign, delete
 * and read-all actions go to the mail data endpoint through the hosting BaseActivity. Sign toggles
 * change the bean's sign_flag at once and restore the old value if the request fails or the state
 * is not "ok". Deletes remove the bean only on "ok". Every change lands in the shared emailBeans
 * list and shows through notifyDataSetChanged.
 */
package com.alvino.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.EmailBean;
import com.alvino.tool.swipe.BaseSwipeAdapter;
import com.alvino.tool.swipe.ZSwipeItem;
import com.alvino.ui.base.BaseActivity;

import java.util.List;

/**
 * 邮件列表适配器
 */
public class EmailAdapter extends BaseSwipeAdapter {

    /**
     * These view fields are reassigned on each fillValues call and used only within that call.
     */
    private ImageView read_flag_imageview, attachView;
    private TextView from_nameText, subjectText, contentText, send_timeText;
    private List<EmailBean> emailBeans;
    private Activity mContext;
    /**
     * Sets the list kind. "smail", "omail" and "dmail" hide the sign action, "smail" shows
     * recipients instead of senders, and "signmail" drops a mail once it is unsigned. The value is
     * also sent with each sign or delete request.
     */
    private String mtype;
    //sod：标记(sign)或删除(delete)
    private String sod_sign = "sign";
    private String sod_delete = "delete";
    //标记类型：标记(add)或取消标记(cal)
    private String do_add = "add";
    private String do_cal = "cal";

    public EmailAdapter(Activity mContext, List<EmailBean> emailBeans, String mtype) {
        this.mContext = mContext;
        this.emailBeans = emailBeans;
        this.mtype = mtype;
    }

    @Override
    public int getCount() {
        return emailBeans.size() == 0 ? 0 : emailBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        return mContext.getLayoutInflater().inflate(R.layout.item_email_list, parent, false);
    }

    @Override
    public void fillValues(final int position, View convertView) {
        final ZSwipeItem swip = (ZSwipeItem) convertView.findViewById(R.id.swipe);
        LinearLayout ll_email_sign = (LinearLayout) convertView.findViewById(R.id.ll_email_sign);
        // Only GONE is set here. The check ignores case and evaluates all three comparisons.
        if (mtype.equalsIgnoreCase("smail")| mtype.equalsIgnoreCase("omail")| mtype.equalsIgnoreCase("dmail")) {//这些类型不可做标记
            ll_email_sign.setVisibility(View.GONE);
        }
        ll_email_sign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //标记/取消标记操作
                if (emailBeans.get(position).getSign_flag().equals(String.valueOf(Integer.valueOf(0)))) {
                    // Flag "0" flips to "1" and requests add, and any other value flips to "0" and
                    // requests cal. The bean changes before the request is sent, and the callback
                    // reverts it if the request does not succeed.
                    emailBeans.get(position).setSign_flag(String.valueOf(Integer.valueOf(1)));
                    swip.close();
                    setsign(emailBeans.get(position).getMid(), sod_sign, do_add, position);
                } else {
                    emailBeans.get(position).setSign_flag(String.valueOf(Integer.valueOf(0)));
                    swip.close();
                    setsign(emailBeans.get(position).getMid(), sod_sign, do_cal, position);
                }
            }
        });
        LinearLayout ll_email_del = (LinearLayout) convertView.findViewById(R.id.ll_email_del);
        ll_email_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //删除操作
                swip.close();
                // A delete sends a null do value. dostr is read only for sign requests, so the
                // null is never dereferenced.
                setsign(emailBeans.get(position).getMid(), sod_delete, null, position);
            }
        });
        from_nameText = (TextView) convertView.findViewById(R.id.from_nameText);
        subjectText = (TextView) convertView.findViewById(R.id.subjectText);
        contentText = (TextView) convertView.findViewById(R.id.contentText);
        send_timeText = (TextView) convertView.findViewById(R.id.send_timeText);
        read_flag_imageview = (ImageView) convertView.findViewById(R.id.read_flag_imageview);
        attachView = (ImageView) convertView.findViewById(R.id.attachView);

        // 发件箱展示收件人，其余均展示发件人
        if (mtype.equals("smail"))
            from_nameText.setText(emailBeans.get(position).getTname_str());
        else
            from_nameText.setText(emailBeans.get(position).getFrom_name());

        subjectText.setText(emailBeans.get(position).getMtitle());
        contentText.setText(emailBeans.get(position).getMessage());
        send_timeText.setText(emailBeans.get(position).getStime2());

        // 展示标记状态，0：未标记 1：标记
        if (emailBeans.get(position).getSign_flag() != null && emailBeans.get(position).getSign_flag().equalsIgnoreCase(
                "1") && !emailBeans.get(position).getRead_flag().equals("1")) {
            // The chain tests these cases in order: signed and unread shows email_icon_readflag,
            // signed and read shows email_icon_sign, unsigned and unread shows email_icon_read,
            // and anything else hides the icon. For example, sign_flag "1" with read_flag "0"
            // picks email_icon_readflag. A null sign_flag counts as unsigned, but read_flag must
            // not be null.
            read_flag_imageview.setVisibility(View.VISIBLE);
            read_flag_imageview.setBackgroundResource(R.drawable.email_icon_readflag);
            // 展示阅读状态 0：未阅 1：已阅
        } else if (emailBeans.get(position).getSign_flag() != null && emailBeans.get(position).getSign_flag().equalsIgnoreCase(
                "1")) {
            read_flag_imageview.setVisibility(View.VISIBLE);
            read_flag_imageview.setBackgroundResource(R.drawable.email_icon_sign);
        } else if (!emailBeans.get(position).getRead_flag().equalsIgnoreCase("1")) {
            read_flag_imageview.setVisibility(View.VISIBLE);
            read_flag_imageview.setBackgroundResource(R.drawable.email_icon_read);
        } else {
            read_flag_imageview.setVisibility(View.INVISIBLE);
        }
        // 展示是否带有附件标记
        if (emailBeans.get(position).getHas_file().equalsIgnoreCase("1")) {
            // has_file "1" in any case shows the attachment icon. Other values remove it from the
            // layout, and has_file must not be null.
            attachView.setVisibility(View.VISIBLE);
        } else {
            attachView.setVisibility(View.GONE);
        }
    }

    /**
     * 标记或删除操作
     */
    private void setsign(String mid, final String sod, final String dostr, final int position) {
        // The bean is taken now, so the callbacks act on it even if the list shifts before the
        // answer arrives.
        final EmailBean mail = emailBeans.get(position);
        RequestParams params = new RequestParams();
        params.put("mtype", mtype);
        params.put("mid", mid);
        //sod：标记(sign)或删除(delete)
        params.put("sod", sod);
        //标记类型：标记(add)或取消标记(cal)
        params.put("do", dostr);
        ((BaseActivity) mContext).RequestPost_Host("/app/mail/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject jsonObject = JSON.parseObject(responseObj.toString());
                String state = jsonObject.getString("state");
                // The comparison ignores case. A missing state gives null, and equalsIgnoreCase
                // treats that as not ok.
                if ("ok".equalsIgnoreCase(state)) {
                    if (sod.equalsIgnoreCase("delete"))//删除
                        emailBeans.remove(mail);
                    else if (sod.equalsIgnoreCase("sign")) {//标记/取消标记
                        // In the "signmail" list an unsigned mail is removed. In other lists the
                        // flag change already made is kept.
                        if (dostr.equalsIgnoreCase("cal") && mtype.equalsIgnoreCase("signmail"))
                            //当处于邮件标记且为取消标记操作时，将邮件移除
                            emailBeans.remove(mail);
                    }
                } else if (sod.equalsIgnoreCase("sign")) {
                    // This undoes the early flag change: an add goes back to "0" and a cal back to
                    // "1".
                    mail.setSign_flag(dostr.equalsIgnoreCase("add") ? "0" : "1");
                }
                // The redraw runs even when state is not "ok", so the reverted sign flag
                // shows as well.
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(Object reasonObj) {
                // A failed delete changed nothing beforehand, so only sign requests need reverting
                // and a redraw.
                if (sod.equalsIgnoreCase("sign")) {
                    mail.setSign_flag(dostr.equalsIgnoreCase("add") ? "0" : "1");
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 一键阅读操作
     */
    public void SetAllRead() {
        RequestParams params = new RequestParams();
        params.put("sod", "read_all");
        ((BaseActivity) mContext).RequestPost_Host("/app/mail/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject jsonObject = JSON.parseObject(responseObj.toString());
                // A response without state is ignored. With state, only "ok" marks mails as read.
                if (!jsonObject.containsKey("state"))
                    return;
                String state = jsonObject.getString("state");
                if (state.equalsIgnoreCase("ok")) {
                    for (EmailBean mEmailBean : emailBeans) {
                        // Only "0" becomes "1", and other values are left as they are. read_flag
                        // must not be null.
                        if (mEmailBean.getRead_flag().equals("0")) {
                            mEmailBean.setRead_flag("1");
                        }
                    }
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {

            }
        });
    }
}
