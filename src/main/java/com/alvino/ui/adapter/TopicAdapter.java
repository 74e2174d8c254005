/*
 * Binds a list of social posts to rows showing avatar, name, time, message, comment count, like
 * count and an optional delete button. getView fills each recycled row through ViewHolder and
 * attaches click handlers that open other activities or change the post's SNSBean in place. Likes
 * and deletions are sent through DeleteData, which posts to the server via the hosting
 * BaseActivity and, for a delete, drops the post from the shared list on success. showPop and
 * backgroundAlpha dim the host window while the delete popup is open and restore it when the popup
 * closes.
 */
package com.alvino.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.SNSBean;
import com.alvino.model.UserBean;
import com.alvino.tool.view.CircleImageView;
import com.alvino.tool.view.HightLightTextView;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.content.ContactInfoActivity;
import com.alvino.ui.content.SNSDetailsActivity;
import com.alvino.ui.content.SNSWriteCommentActivity;
import com.alvino.utils.ACache;
import com.alvino.utils.DateUtils;
import com.alvino.utils.UtilsTool;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class TopicAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    private ArrayList<SNSBean> mList;
    /**
     * Current user, read once in the constructor from the "userBean" cache entry; getView compares
     * posts against it to decide who may delete them.
     */
    private UserBean userBean;
    /**
     * Replaced by each showPop call; the button handlers and dismiss listener act on the most
     * recently shown popup.
     */
    private PopupWindow mPopupWindow;

    public TopicAdapter(Context context, ArrayList<SNSBean> list) {
        this.mContext = context;
        this.mList = list;
        inflater = LayoutInflater.from(context);
        // Every row needs this user, so a missing cache entry would fail on the first getView.
        userBean = (UserBean) ACache.get(context.getApplicationContext()).getAsObject("userBean");
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows already carry their ViewHolder as a tag (set in its constructor), so only
        // new rows pay for the findViewById lookups.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_toppic_list, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each handler below captures this bean and position as finals, so a reused row gets fresh
        // handlers bound to its current post every time it is shown.
        final SNSBean snsBean = mList.get(position);
        UtilsTool.imageload_Circle(mContext, holder.picture, snsBean.getAvatar());
        holder.name.setText(snsBean.getName());
        holder.time.setText(DateUtils.getTime(snsBean.getTime()));
        holder.time.setTextColor(mContext.getResources().getColor(R.color.textcolor_gray));
        holder.picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ContactInfoActivity.class);
                intent.putExtra("uid", snsBean.getUid());
                intent.putExtra("name", snsBean.getName());
                mContext.startActivity(intent);
            }
        });

        // The highlighted span is the text between the first pair of '#' marks, wrapped in '#'
        // again; for "a#tag#b" the split gives ["a","tag","b"] and "#tag#" is highlighted.
        if (snsBean.getMessage().contains("#")) {
            if (snsBean.getMessage().split("#").length > 1) {
                String[] arryStrings = snsBean.getMessage().split("#");
                UtilsTool.showTextHighlight(holder.hight_content, snsBean.getMessage(), "#" + arryStrings[1] + "#");
            }
        }

        Drawable drawable = null;
        // A missing or "0" comment count shows the generic label and opens the comment editor; any
        // other count is shown as-is and opens the post details instead.
        if (snsBean.getComment_num() == null || snsBean.getComment_num().equals("0")) {
            drawable = mContext.getResources().getDrawable(R.drawable.sns_comment_no);
            holder.comment.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            holder.comment.setText("评论");
            holder.comment.setTextColor(mContext.getResources().getColor(R.color.textcolor_gray));
            holder.comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SNSWriteCommentActivity.class);
                    intent.putExtra("wid", snsBean.getWid());
                    // The editor is told which post (wid), an operation flag of 4, and the list
                    // position so the result can be matched back to this row.
                    intent.putExtra("flag", 4);
                    intent.putExtra("position", position);
                    mContext.startActivity(intent);
                }
            });
        } else {
            drawable = mContext.getResources().getDrawable(R.drawable.sns_comment_ok);
            holder.comment.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            holder.comment.setText(snsBean.getComment_num());
            holder.comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SNSDetailsActivity.class);
                    intent.putExtra("data", snsBean);
                    intent.putExtra("position", position);
                    mContext.startActivity(intent);
                }
            });
        }

        // The delete button appears for the post's author or for any user whose is_admin is "1";
        // all others get it removed from the layout.
        if (snsBean.getUid().equals(userBean.getUid()) || userBean.getIs_admin().equals("1")) {
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPop(position);
                }
            });
        } else {
            holder.delete.setVisibility(View.GONE);
        }

        // is_like is compared as text, and both the string "null" and "0" mean not liked.
        if (snsBean.getIs_like().equals("null") || snsBean.getIs_like().equals("0")) {
            Drawable drawable2 = mContext.getResources().getDrawable(R.drawable.sns_praise_no);
            holder.praise.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
        } else {
            drawable = mContext.getResources().getDrawable(R.drawable.sns_praise_ok);
            holder.praise.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }

        if (snsBean.getLike_num() == null || snsBean.getLike_num().equals("0")) {
            holder.praise.setText("赞");
            holder.praise.setTextColor(mContext.getResources().getColor(R.color.textcolor_gray));
        } else {
            holder.praise.setText(snsBean.getLike_num());
        }

        // Toggles the like locally first, updates the bean and the label, then reports the change
        // to the server.
        holder.praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current state is read from the icon on the button, not from the bean:
                // matching the constant state of the "not liked" drawable means the tap is a like.
                Drawable.ConstantState praiserawableNo = mContext.getResources().getDrawable(R.drawable.sns_praise_no).getConstantState();
                Drawable[] drawable = ((TextView) v).getCompoundDrawables();
                // A null like_num counts as 0, otherwise it must hold a decimal integer. A count of
                // 3 becomes 4 on like and 2 on unlike.
                int count = snsBean.getLike_num() == null ? 0 : Integer.parseInt(snsBean.getLike_num());
                if (drawable[0].getCurrent().getConstantState().equals(praiserawableNo)) {
                    ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.sns_praise_ok), null, null, null);
                    count = count + 1;
                    snsBean.setLike_num("" + count);
                    snsBean.setIs_like("1");
                } else {
                    ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.sns_praise_no), null, null, null);
                    count = count - 1;
                    snsBean.setLike_num("" + count);
                    snsBean.setIs_like("0");
                }

                // A count that drops to 0 shows the generic label again, matching how getView
                // renders a zero count.
                if (snsBean.getLike_num().equals("0")) {
                    ((TextView) v).setText("赞");
                } else {
                    ((TextView) v).setText(snsBean.getLike_num());
                }
                // Flag "2" is sent for both like and unlike; the server call carries only the post
                // id, not the new state.
                DeleteData(position, "2");
            }
        });

        // Posts with no linked apps (null or "[]") show the plain message on a white background;
        // the others show none.
        if (snsBean.getConnect_app() == null || snsBean.getConnect_app().equals("[]")) {
            holder.hight_content.setVisibility(View.VISIBLE);
            holder.hight_content.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.hight_content.setText(snsBean.getMessage());
        } else {
            holder.hight_content.setVisibility(View.GONE);
        }

        // Tapping anywhere on the row opens the same details screen as a non-zero comment count.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SNSDetailsActivity.class);
                intent.putExtra("data", snsBean);
                intent.putExtra("position", position);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views; the constructor looks them up once and stores itself as the
     * row's tag.
     */
    private class ViewHolder {
        private TextView name;
        private TextView time;
        private TextView comment;
        private TextView praise;
        private ImageView delete;
        private CircleImageView picture;
        private HightLightTextView hight_content;
        private RelativeLayout relativeLayout;

        public ViewHolder(View view) {
            picture = (CircleImageView) view.findViewById(R.id.sns_item_picture);
            name = (TextView) view.findViewById(R.id.sns_item_name);
            hight_content = (HightLightTextView) view.findViewById(R.id.high_sns_item_content);
            time = (TextView) view.findViewById(R.id.sns_item_time);
            comment = (TextView) view.findViewById(R.id.sns_item_comment);
            praise = (TextView) view.findViewById(R.id.sns_item_praise);
            delete = (ImageView) view.findViewById(R.id.sns_item_del);
            relativeLayout = (RelativeLayout) view.findViewById(R.id.layout);
            view.setTag(this);
        }
    }

    /**
     * 提交操作（"2" 点赞，"7" 删除）
     *
     * @param position
     * @param flag
     */
    private void DeleteData(final int position, final String flag) {
        RequestParams params = new RequestParams();
        params.put("flag", flag);
        params.put("wid", mList.get(position).getWid());
        // The bean is captured before the request so a successful delete removes this post by
        // identity, even if the list has shifted by the time the reply arrives.
        final SNSBean target = mList.get(position);
        ((BaseActivity) mContext).RequestPost_Host("/app/wechatv1/a/wechat.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // Only a delete changes the list on success; a like reply needs no update because
                // the row was already changed on tap.
                if (flag.equals("7"))//删除数据
                {
                    mList.remove(target);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // Any failure, for like or delete, shows the same upload error toast, and the
                // local like change is kept.
                Toast.makeText(mContext, R.string.err_msg_upload, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 显示删除弹窗
     *
     * @param position
     */
    public void showPop(final int position) {
        // Reuses a shared action-sheet layout and hides every action except delete and cancel.
        View view = View.inflate(mContext, R.layout.pop_socialaddblacklist, null);
        // Passing true makes the popup focusable, so it takes touches and the back key while
        // shown.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new popOnDismissListener());
        // The host window is dimmed to half opacity while the popup is open; the dismiss listener
        // restores it when it closes.
        backgroundAlpha(0.5f);
        ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
        mPopupWindow.setBackgroundDrawable(drawable);
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 20, 20);
        View lineView1 = view.findViewById(R.id.line1);
        View lineView2 = view.findViewById(R.id.line2);
        Button deleteButton = (Button) view.findViewById(R.id.pop_social_delete);
        Button tipOffButton = (Button) view.findViewById(R.id.pop_social_tip_off);
        Button blacklistButton = (Button) view.findViewById(R.id.pop_social_blacklist);
        Button cancelButton = (Button) view.findViewById(R.id.pop_social_cancel);
        tipOffButton.setVisibility(View.GONE);
        blacklistButton.setVisibility(View.GONE);
        lineView1.setVisibility(View.GONE);
        lineView1.setVisibility(View.GONE);
        lineView2.setVisibility(View.GONE);
        deleteButton.setVisibility(View.VISIBLE);
        // Closes the popup, restores full opacity and sends the delete (flag "7") for the captured
        // position.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                DeleteData(position, "7");
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Requires the adapter's context to be an Activity, since the alpha is set on its window
        // attributes.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * Restores full window opacity whenever the popup closes, including outside taps and back
     * presses that skip the buttons.
     */
    class popOnDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
}
