/*
 * Lists the ReplyBean replies under a post. When tname is non-empty, the content is prefixed with
 * a reply-to marker naming tname. Rows whose uid matches the "uid" stored in Cfg show a delete
 * control. Delete posts flag "8" with cid, or flag "9" with rid, through
 * BaseActivity.RequestPost_Host. On success the reply is removed, the list refreshes, and for "8"
 * SNSDetailsActivity.upDateNum runs. A row tap opens the comment writer with flag 6, and a name
 * tap opens the contact screen.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.ReplyBean;
import com.alvino.tool.view.CircleImageView;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.content.ContactInfoActivity;
import com.alvino.ui.content.SNSDetailsActivity;
import com.alvino.ui.content.SNSWriteCommentActivity;
import com.alvino.utils.AndroidEmoji;
import com.alvino.utils.Cfg;
import com.alvino.utils.UtilsTool;

import java.util.ArrayList;

public class SNSDetailsAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ReplyBean> mList;
	private LayoutInflater inflater;

	public SNSDetailsAdapter(Context mContext, ArrayList<ReplyBean> mList) {
		this.mContext = mContext;
		this.mList = mList;
		inflater = LayoutInflater.from(mContext);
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
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the layout params declared on the XML root are not
			// applied.
			convertView = inflater.inflate(R.layout.item_sns_details, null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ReplyBean replyBean = mList.get(position);
		UtilsTool.imageload_Circle(mContext, holder.picture, replyBean.getAvatar());
		holder.name.setText(replyBean.getName());
		holder.time.setText(replyBean.getTime());
		// message1 不为空时优先使用
		final String message = replyBean.getMessage();
		final String trim = replyBean.getMessage1();
		String content = message;
		if (!TextUtils.isEmpty(trim)) {
			content = trim;
		}
		// getTname() must be non-null; an empty string selects the plain content without the
		// prefix.
		if (replyBean.getTname().equals("")) {
			holder.content.setText(AndroidEmoji.ensure(UtilsTool.decode(content)));
		} else {
			holder.content.setText("回复@" + replyBean.getTname() + ":" + AndroidEmoji.ensure(UtilsTool.decode(content)));
		}
		// Compared with the uid saved through Cfg; when nothing is stored, the default "" is used.
		if (replyBean.getUid().equals(Cfg.loadStr(mContext, "uid", ""))) {
			holder.del.setVisibility(View.VISIBLE);
			holder.del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The same tname test picks the request: "8" sends cid with an empty rid, and
					// "9" sends rid with an empty cid.
					if (replyBean.getTname().equals("")) {
						deleteData("8", replyBean.getCid(), "", position);
					} else {
						deleteData("9", "", replyBean.getRid(), position);
					}
				}
			});
		} else {
			holder.del.setVisibility(View.GONE);
		}

		holder.name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ContactInfoActivity.class);
				intent.putExtra("uid", replyBean.getUid());
				intent.putExtra("name", replyBean.getName());
				mContext.startActivity(intent);
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SNSWriteCommentActivity.class);
				intent.putExtra("data", replyBean);
				intent.putExtra("flag", 6);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {

		private CircleImageView picture;
		private TextView name, time, content, del;

		public ViewHolder(View view) {
			picture = (CircleImageView) view.findViewById(R.id.sns_details_item_picture);
			name = (TextView) view.findViewById(R.id.sns_details_item_name);
			content = (TextView) view.findViewById(R.id.sns_details_item_content);
			time = (TextView) view.findViewById(R.id.sns_details_item_time);
			del = (TextView) view.findViewById(R.id.sns_details_item_del);
			view.setTag(this);
		}
	}

	/**
	 * The context must be a BaseActivity for the request, and an SNSDetailsActivity when flag is
	 * "8".
	 */
	private void deleteData(final String flag, String cid, String rid, final int position) {
		// The object is captured before the request, so success removes that exact reply even if
		// positions have shifted while the request was pending.
		final ReplyBean target = mList.get(position);
		RequestParams params = new RequestParams();
		params.put("flag", flag);
		params.put("cid", cid);
		params.put("rid", rid);
		((BaseActivity) mContext).RequestPost_Host("/app/wechatv1/a/wechat.php", params, new RequestListener() {
			@Override
			public void onSuccess(Object responseObj) {
				// If the reply is already gone, remove returns false and both the refresh and the
				// count update are skipped.
				if (!mList.remove(target)) {
					return;
				}
				notifyDataSetChanged();
				if (flag.equals("8")) {
					SNSDetailsActivity mSNSDetailsActivity = (SNSDetailsActivity) mContext;
					mSNSDetailsActivity.upDateNum();
				}
			}

			@Override
			public void onFailure(Object reasonObj) {
				// On failure the list is left unchanged and only a toast is shown.
				Toast.makeText(mContext, R.string.err_msg_upload, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
