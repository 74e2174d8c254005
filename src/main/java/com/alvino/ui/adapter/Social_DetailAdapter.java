/*
 * Binds a list of SocialDetailValue rows to item_social_detail_list views and forwards taps on
 * each row to three callbacks supplied by the owner. The owner builds the adapter with a Context,
 * supplies the rows with setListBean and registers the delete, business-card and reply callbacks
 * before the list is shown, because getCount reads the list directly and each click handler calls
 * its callback directly. getView reuses recycled views through a ViewHolder stored as the view's
 * tag, fills in the row's text and avatar, and attaches fresh click listeners that capture the
 * row's position.
 */
package com.alvino.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.inferface.SocialInterfaceCallBackDeleteItem2;
import com.alvino.inferface.SocialInterfaceCallBackReplyCommentUser;
import com.alvino.inferface.SoicalInterfaceCallBackIntoBusinessCard;
import com.alvino.model.SocialDetailValue;
import com.alvino.tool.view.CircleImageView;
import com.alvino.utils.AndroidEmoji;
import com.alvino.utils.Cfg;
import com.alvino.utils.UtilsTool;

import java.util.List;

public class Social_DetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * Rows shown by the adapter; setListBean stores the caller's reference, so later changes to
     * that list show up only after the adapter is asked to redraw.
     */
    private List<SocialDetailValue> listBean;
    private SocialInterfaceCallBackDeleteItem2 callBackDeleteItem;
    private SoicalInterfaceCallBackIntoBusinessCard callBackIntoBusinessCard;
    private SocialInterfaceCallBackReplyCommentUser replyCommentUser;

    public void setOnCommentsDeleteClickListener(SocialInterfaceCallBackDeleteItem2 callBackDeleteItem) {
        this.callBackDeleteItem = callBackDeleteItem;
    }

    public void setOnBusinessCardValues(SoicalInterfaceCallBackIntoBusinessCard callBackIntoBusinessCard) {
        this.callBackIntoBusinessCard = callBackIntoBusinessCard;
    }

    public void setOnReplyCommentUser(SocialInterfaceCallBackReplyCommentUser replyCommentUser) {
        this.replyCommentUser = replyCommentUser;
    }

    public void setListBean(List<SocialDetailValue> listBean) {
        this.listBean = listBean;
    }

    public Social_DetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Both branches of the conditional give the list size, so an empty list gives 0.
        return listBean.size() != 0 ? listBean.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so a row's id changes when rows before it are inserted or
        // removed.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Inflates with a null parent, so the item root's own layout params are not applied; the
        // new ViewHolder tags the view so a recycled view can fetch it later.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_social_detail_list, null);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (listBean != null) {
            // Message and time are written only when the row has a message or a time.
            if (listBean.get(position).getMessage() != null || listBean.get(position).getTime() != null) {
                // A row with a rid uses two text views: message0 shows gettName in textcolor3 and
                // message1 shows the message. Without a rid, message1 is hidden and message0 shows
                // the message itself.
                if (listBean.get(position).getRid() != null) {
                    viewHolder.tv_socialDetail_message1.setVisibility(View.VISIBLE);
                    viewHolder.tv_socialDetail_message0.setText(listBean.get(position).gettName());
                    viewHolder.tv_socialDetail_message0.setTextColor(context.getResources().getColor(R.color.textcolor3));
                    viewHolder.tv_socialDetail_message1.setText(getEmojiStr(listBean.get(position)));
                } else {
                    viewHolder.tv_socialDetail_message1.setVisibility(View.GONE);
                    // Restores the colors captured when the holder was created, because a recycled
                    // view may still carry textcolor3 from a rid row.
                    viewHolder.tv_socialDetail_message0.setTextColor(viewHolder.message0Colors);
                    viewHolder.tv_socialDetail_message0.setText(getEmojiStr(listBean.get(position)));

                }

                // A missing time is written as an empty string, so a recycled view shows no
                // leftover time.
                viewHolder.tv_socialDetail_time.setText(listBean.get(position).getTime() != null ? listBean.get(position).getTime().toString() : "");
            }

            viewHolder.tv_socialDetail_name.setText(listBean.get(position).getName().toString());

            // The delete control appears only for rows whose uid equals the value stored under
            // "uid" through Cfg. The else branch hides it again on recycled views.
            if (listBean.get(position).getUid().equals(Cfg.loadStr(context, "uid", null))) {
                viewHolder.tv_socialDelete_item.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_socialDelete_item.setVisibility(View.GONE);
            }
        }


        // Listeners are replaced on every bind, so each one captures this call's position and not
        // the position the view was first built for.
        viewHolder.tv_socialDelete_item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This uses the same rid test as the display code, so a row drawn in the two-view
                // form is removed by its rid, and any other row by its cid.
                if (listBean.get(position).getRid() != null) {
                    callBackDeleteItem.remove(position, "9", "rid", listBean.get(position).getRid());
                } else {
                    callBackDeleteItem.remove(position, "8", "cid", listBean.get(position).getCid());
                }

            }
        });

        // The name and the avatar both send the position to the business-card callback.
        viewHolder.tv_socialDetail_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callBackIntoBusinessCard.setBusinessCardValues(position);
            }
        });

        viewHolder.civ_socialDetail_headPic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callBackIntoBusinessCard.setBusinessCardValues(position);
            }
        });
        // A tap on the row itself passes the row's qwid, cid and uid to the reply callback.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                replyCommentUser.replyComment(listBean.get(position).getQwid(), listBean.get(position).getCid(), listBean.get(position).getUid());
            }
        });

        // The avatar is loaded on every bind, with the row's name and uid passed along with its
        // avatar value.
        UtilsTool.imageload_Circle(context, viewHolder.civ_socialDetail_headPic, listBean.get(position).getAvatar(), listBean.get(position).getName(), listBean.get(position).getUid());
        return convertView;
    }

    /**
     * Prefers message1: when it is non-empty, it is decoded with UtilsTool.decode and passed
     * through AndroidEmoji.ensure. When it is null or "", the plain getMessage value is returned
     * unchanged.
     */
    private CharSequence getEmojiStr(final SocialDetailValue value) {
        if (!TextUtils.isEmpty(value.getMessage1())) {
            return AndroidEmoji.ensure(UtilsTool.decode(value.getMessage1()));
        }
        return value.getMessage();
    }

    /**
     * Caches the row's child views and the original text colors of message0. Its constructor
     * stores it as the view's tag, which getView relies on when it casts getTag.
     */
    class ViewHolder {
        private TextView tv_socialDelete_item, tv_socialDetail_message0, tv_socialDetail_name, tv_socialDetail_time, tv_socialDetail_message1;
        private CircleImageView civ_socialDetail_headPic;
        private ColorStateList message0Colors;

        public ViewHolder(View view) {
            tv_socialDelete_item = (TextView) view.findViewById(R.id.tv_socialDelete_item);
            tv_socialDetail_message0 = (TextView) view.findViewById(R.id.tv_socialDetail_message0);
            tv_socialDetail_name = (TextView) view.findViewById(R.id.tv_socialDetail_name);
            tv_socialDetail_time = (TextView) view.findViewById(R.id.tv_socialDetail_time);
            civ_socialDetail_headPic = (CircleImageView) view.findViewById(R.id.civ_socialDetail_headPic);
            tv_socialDetail_message1 = (TextView) view.findViewById(R.id.tv_socialDetail_message1);
            message0Colors = tv_socialDetail_message0.getTextColors();
            view.setTag(this);
        }

    }

}
