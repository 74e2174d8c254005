/*
 * Lists notes in swipeable rows whose revealed action deletes the note on the server. generateView
 * inflates item_note, and fillValues binds the text, the time and a background chosen by the
 * note's colour code, then wires the delete button. A note is removed locally only after the
 * server replies with state ok, so the list stays in step with the server.
 */
package com.alvino.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.NoteBean;
import com.alvino.tool.swipe.BaseSwipeAdapter;
import com.alvino.tool.swipe.ZSwipeItem;
import com.alvino.ui.base.BaseActivity;

import java.util.List;

public class NoteAdapter extends BaseSwipeAdapter {

	private List<NoteBean> mList;

	private Context mContext;

	public NoteAdapter(List<NoteBean> mList, Context mContext) {
		this.mList = mList;
		this.mContext = mContext;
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
	public int getSwipeLayoutResourceId(int position) {
		return R.id.note_swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		return LayoutInflater.from(mContext).inflate(R.layout.item_note, parent,
				false);
	}

	@SuppressLint("NewApi")
	@Override
	public void fillValues(final int position, View convertView) {
		// The swipe container is found by the id that getSwipeLayoutResourceId returns, so the two
		// must change together.
		final ZSwipeItem swipeLayout = (ZSwipeItem) convertView
				.findViewById(getSwipeLayoutResourceId(position));
		LinearLayout delete = (LinearLayout) convertView
				.findViewById(R.id.note_delete);
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row closes right away, before the request completes; the note disappears
				// only when the response removes it.
				deleteNote(mList.get(position).getNid(), position);
				swipeLayout.close();
			}
		});

		TextView content = (TextView) convertView.findViewById(R.id.note_item_content);
		TextView time = (TextView) convertView.findViewById(R.id.note_item_time);
		RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.note_rl);
		content.setText(mList.get(position).getMessage().trim());
		time.setText(mList.get(position).getTime());

		// Switching on a String throws NullPointerException if the colour is null. Codes 0 to 5
		// map to six backgrounds, and any other value leaves the background as it was before.
		switch (mList.get(position).getColor()) {
		case "0":
			rl.setBackgroundResource(R.drawable.note_round_color0_item);
			break;
		case "1":
			rl.setBackgroundResource(R.drawable.note_round_color1_item);
			break;
		case "2":
			rl.setBackgroundResource(R.drawable.note_round_color2_item);
			break;
		case "3":
			rl.setBackgroundResource(R.drawable.note_round_color3_item);
			break;
		case "4":
			rl.setBackgroundResource(R.drawable.note_round_color4_item);
			break;
		case "5":
			rl.setBackgroundResource(R.drawable.note_round_color5_item);
			break;
		default:
			break;
		}

	}

	/**
	 * mContext must be a BaseActivity, because the request is sent through it by cast. Flag 4 with
	 * the note id makes up the delete request.
	 */
	private void deleteNote(String num, final int position) {
		RequestParams params = new RequestParams();
		params.put("flag", "4");
		params.put("nid", num);
		final NoteBean note = mList.get(position);

		((BaseActivity) mContext).RequestPost_Host("/app/note/a/data.php",
				params, new RequestListener() {

					@Override
					public void onSuccess(Object responseObj) {
						if (JSON.parseObject(responseObj.toString())
								.getString("state").equals("ok")) {
							// Removes the captured bean rather than the index, so the right note
							// goes even if the list shifted while the request was in flight.
							mList.remove(note);
							notifyDataSetChanged();
							Toast.makeText(mContext, "删除成功",
							Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(mContext, "删除失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Object reasonObj) {
						Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

}
