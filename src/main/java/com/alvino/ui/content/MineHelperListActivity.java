/*
 * Shows the sub-guides passed in by MineHelperActivity. The intent carries a title, a list of
 * guide titles, a parallel list of page addresses and one image address. Every row shows the same
 * image beside its own title. Tapping a row opens WebActivity at the address with the same index,
 * with sharing enabled.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.UtilsTool;

import java.util.ArrayList;

public class MineHelperListActivity extends BaseActivity implements
		 AdapterView.OnItemClickListener {
	private ListView mlist;
	private MineGuideHelpAdatapter adapter;
	private TextView title;

	private String img;
	private ArrayList<CharSequence> guides;
	private ArrayList<CharSequence> url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		// Extras are read once here; guides and url must match in order and length, since both are
		// built from the same reply array.
		img = getIntent().getStringExtra("img");
		guides = getIntent().getCharSequenceArrayListExtra("guides");
		url = getIntent().getCharSequenceArrayListExtra("url");
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.textTitleName);
		title.setText(getIntent().getStringExtra("title"));
		mlist = (ListView) findViewById(R.id.lv_listview);
		// The adapter holds the application context for inflation and the shared image address for
		// all rows.
		adapter = new MineGuideHelpAdatapter(
				MineHelperListActivity.this.getApplicationContext(), guides,
				img);
		mlist.setAdapter(adapter);
		mlist.setOnItemClickListener(this);
	}

	public class MineGuideHelpAdatapter extends BaseAdapter {

		private Context context;
		private ArrayList<CharSequence> guides;
		private String img;

		public MineGuideHelpAdatapter(Context context,
				ArrayList<CharSequence> guides, String img) {
			this.context = context;
			this.guides = guides;
			this.img = img;
		}

		@Override
		public int getCount() {
			// A missing guides extra yields an empty list rather than a null dereference.
			return guides == null ? 0 : guides.size();
		}

		@Override
		public Object getItem(int position) {
			return guides.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are reused through a ViewHolder tag, so recycled rows skip findViewById.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_helperlist_list, null);
				viewHolder = new ViewHolder();
				viewHolder.help_iv = (ImageView) convertView
						.findViewById(R.id.big_event_iv);
				viewHolder.help_tv = (TextView) convertView
						.findViewById(R.id.big_event_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The same image is loaded for every row; only the text changes with position.
			UtilsTool.imageloadnormal(mContext,viewHolder.help_iv, img);
			viewHolder.help_tv.setText(guides.get(position).toString());
			return convertView;
		}
		class ViewHolder {
			private ImageView help_iv;
			private TextView help_tv;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View itemview, int position,
			long id) {
		Intent intent = new Intent(MineHelperListActivity.this,WebActivity.class);
		intent.putExtra("share", true);
		// The position indexes both lists, so the opened page and its title belong to the tapped
		// guide.
		intent.putExtra("url", url.get(position));
		intent.putExtra("title", guides.get(position));
		startActivity(intent);
	}
}
