/*
 * Binds a list of SocialEnterBean posts to rows of item_social_enterprise_detail for
 * SocialEnterpriseOthersActivity. Each row shows author, text, date, company, job, level badge,
 * avatar, and either one large picture or a two- or three-column picture grid. The owner must call
 * setListNameBeans before the list asks for rows, because every bind and click reads that list.
 * Picture taps join the post's picture URLs into one comma-separated string and open
 * ImageActivity. A tap on the text requests the post's comments, then its likes, stores both on
 * the bean, and only then opens SocialDetailsActivity with the bean in a Bundle.
 */
package com.alvino.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.inferface.SocialInterfaceCallBackDeleteItem;
import com.alvino.model.SocialComments;
import com.alvino.model.SocialEnterBean;
import com.alvino.model.SocialPics;
import com.alvino.model.SocialPraisePeople;
import com.alvino.tool.view.CircleImageView;
import com.alvino.tool.view.MyGridView;
import com.alvino.ui.content.SocialDetailsActivity;
import com.alvino.ui.content.SocialEnterpriseOthersActivity;
import com.alvino.ui.tool.ImageActivity;
import com.alvino.utils.AndroidEmoji;
import com.alvino.utils.DisplayUtil;
import com.alvino.utils.UtilsTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 社交圈的企业内看其他人的页面的适配器
 *
 */
@SuppressLint("ResourceAsColor")
public class SocialEnterpriseOthersAdapter extends BaseAdapter {
	
    private List<SocialEnterBean> listNameBeans;    // 需要被添加的数据源
    private SocialEnterpriseOthersActivity context;   
    /**
     * One buffer is shared by every click handler in every row, so each handler clears it before
     * building its URL string.
     */
    private StringBuffer sb_picsPath; //查看大图时传的图片路径
    private int widthNine;
    private int widthFour;
    /**
     * Sent on to the detail screen as "state" and compared with "RealNameFragment" when the text
     * is tapped.
     */
    private String getFlag;
    private SocialInterfaceCallBackDeleteItem cbDeleteItem;

    public SocialEnterpriseOthersAdapter(SocialEnterpriseOthersActivity context,String getFlag) {
        this.context = context;
        this.getFlag=getFlag;
        sb_picsPath=new StringBuffer();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Cell width for the three-column grid: the screen width less a 63dp margin, divided by 4.
        // For example, a 1080px screen where dip2px(63) returns 189 gives (1080-189)/4 = 222px.
        // The ViewHolder also sizes the single large picture from this value.
        widthNine = (dm.widthPixels-DisplayUtil.dip2px(context, 63))/4;
        // Cell width for the two-column grid, with the same margin divided by 3. With the numbers
        // above, 891/3 = 297px.
        widthFour = (dm.widthPixels-DisplayUtil.dip2px(context, 63))/3;
        // 删除某一条后刷新列表
        cbDeleteItem = new SocialInterfaceCallBackDeleteItem() {
            @Override
            public void remove(int position) {
                // Removes by index, so the list must already be set and position must be in range
                // before notifyDataSetChanged redraws.
                listNameBeans.remove(position);
                notifyDataSetChanged();
            }
        };
    }

    // 必须要经过初始化,才能有值
    public void setListNameBeans(List<SocialEnterBean> listBeans){
        this.listNameBeans = listBeans;

    }

    @Override
    public int getCount() {
        // Throws if setListNameBeans has not been called yet. An empty list yields 0 rows.
        return (listNameBeans.size() != 0) ? listNameBeans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listNameBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so ids shift whenever an earlier item is removed.
        return position;
    }

   
    @SuppressLint("InflateParams")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	SocialEnterpriseOthersAdapter.ViewHolder holder;
        // Fresh rows are inflated and get a new ViewHolder, which stores itself as the view's tag.
        // Recycled rows fetch that holder back.
        if (convertView == null) {
           convertView = LayoutInflater.from(context).inflate(R.layout.item_social_enterprise_detail,null);
           holder = new ViewHolder(convertView);
        } else {
        	holder= (SocialEnterpriseOthersAdapter.ViewHolder) convertView.getTag();
        }
        // Forced visible on every bind because a recycled row keeps whatever state it had before.
        holder.tv_job.setVisibility(View.VISIBLE);
        /**填充值*/
        holder.tv_name.setText(listNameBeans.get(position).getName());
        // The non-empty message1 field wins and is passed through UtilsTool.decode and
        // AndroidEmoji.ensure. Otherwise the plain message is shown as is.
        if(!TextUtils.isEmpty(listNameBeans.get(position).getMessage1())){
        	holder.tv_values.setText(AndroidEmoji.ensure(UtilsTool.decode(listNameBeans.get(position).getMessage1())));//内容
        }else{
        	holder.tv_values.setText(listNameBeans.get(position).getMessage());//内容
        }
        holder.tv_date.setText(listNameBeans.get(position).getDate());//时间
        holder.tv_company.setText(listNameBeans.get(position).getPname());//公司名
        holder.tv_job.setText(listNameBeans.get(position).getEname());//工作
        //等级
        holder.iv_social_vip.setImageResource(getVipDrawable(listNameBeans.get(position).getVip().toString()));
        /**用户头像、昵称*/
        UtilsTool.imageload_Circle(context,holder.civ_headPic,listNameBeans.get(position).getHeadPicture(),listNameBeans.get(position).getName(),listNameBeans.get(position).getUid());
      
        //图片
        if(listNameBeans.get(position).getlistPics()!=null&&listNameBeans.get(position).getlistPics().size()==1){
        	// Exactly one picture shows as the large image and hides the grid.
        	UtilsTool.imageload(context,holder.iv_bigPicture,listNameBeans.get(position).getlistPics().get(0).getPic());
			holder.iv_bigPicture.setVisibility(View.VISIBLE);
			holder.gv_socialEnterPics.setVisibility(View.GONE);
		}else if(listNameBeans.get(position).getlistPics()!=null&&listNameBeans.get(position).getlistPics().size()>=5){
			// Five or more pictures use three columns of widthNine cells.
			Social_EnterGridViewAdapter srngvAdapter = new Social_EnterGridViewAdapter(context, listNameBeans.get(position).getlistPics(),1);
			holder.gv_socialEnterPics.setNumColumns(3);
			holder.gv_socialEnterPics.setLayoutParams(new LinearLayout.LayoutParams(widthNine*3+DisplayUtil.dip2px(context, 2), LinearLayout.LayoutParams.WRAP_CONTENT)); //  每个item大小为 widthNine，间隔为3dp，故 *3px+DisplayUtil.dip2px(context, 2)
			srngvAdapter.setWidthPixels(9);
			holder.gv_socialEnterPics.setAdapter(srngvAdapter);
			holder.gv_socialEnterPics.setVisibility(View.VISIBLE);
			holder.iv_bigPicture.setVisibility(View.GONE);
		}else if(listNameBeans.get(position).getlistPics()!=null&&listNameBeans.get(position).getlistPics().size()<5){
			// One to four pictures, and also a non-null empty list, take this branch: the grid is
			// shown in two columns of widthFour cells.
			Social_EnterGridViewAdapter srngvAdapter = new Social_EnterGridViewAdapter(context, listNameBeans.get(position).getlistPics(),1);
			holder.gv_socialEnterPics.setNumColumns(2);
			holder.gv_socialEnterPics.setLayoutParams(new LinearLayout.LayoutParams(widthFour*2+DisplayUtil.dip2px(context, 2), LinearLayout.LayoutParams.WRAP_CONTENT));  //  每个item大小为 widthFour，间隔为3dp，故 *2px+DisplayUtil.dip2px(context, 2) 
			srngvAdapter.setWidthPixels(4);
			holder.gv_socialEnterPics.setVisibility(View.VISIBLE);
			holder.iv_bigPicture.setVisibility(View.GONE);
			holder.gv_socialEnterPics.setAdapter(srngvAdapter);
	     }else{
			// A null picture list hides both the grid and the large image.
			holder.iv_bigPicture.setVisibility(View.GONE);
			holder.gv_socialEnterPics.setVisibility(View.GONE);
	     }
        //GridView的监听事件,点击大图查看
        holder.gv_socialEnterPics.setTag(position);
        // The listener finds its row through the grid's tag, which was reset to the current
        // position just above. A recycled grid therefore opens the right post's pictures.
        holder.gv_socialEnterPics
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View v,
					int pos_Item, long id) {
				sb_picsPath.delete(0, sb_picsPath.length());
				// Reads the row index from the tag rather than the captured position.
				int num = (Integer) adapterView.getTag();
				for (int i = 0; i < listNameBeans.get(num)
						.getlistPics().size(); i++) {
					sb_picsPath.append(listNameBeans.get(num)
							.getlistPics().get(i).getPic());
					if (i != listNameBeans.get(num)
							.getlistPics().size() - 1) {
						// Commas go only between URLs, so pictures a, b, c give "a,b,c", and
						// pos_Item tells ImageActivity which one to show first.
						sb_picsPath.append(",");
					}
				}
				Intent intent = new Intent(context,
						ImageActivity.class);
				intent.putExtra("picurl", sb_picsPath.toString());
				intent.putExtra("position", pos_Item);
				context.startActivity(intent);
			}
		});
        //iv_bigPicture的监听事件,点击大图查看
        holder.iv_bigPicture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击图片查看大图
				sb_picsPath.delete(0, sb_picsPath.length());
				// The single URL is followed by a comma, so picture a gives "a,". The list must
				// hold at least one picture here.
				sb_picsPath.append(listNameBeans.get(position).getlistPics().get(0).getPic()+",");
		     	Intent intent=new Intent(context, ImageActivity.class);
		     	intent.putExtra("picurl", sb_picsPath.toString());
		     	intent.putExtra("position", 0);//int
		     	context.startActivity(intent);
				
			}
		});
        //事件到详情
        holder.tv_values.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both branches load the same details for the row; only the label passed differs.
				if (getFlag.equals("RealNameFragment")) {
					initOnClickToDetail(position,"RealNameFragment");
				} else {
					initOnClickToDetail(position,"CryptonymFragment");
				}
			}
		});//点击文字
        return convertView;
    }
    
    /**
     * 这是整个自定义的Adapter最最最重要的地方就是关系对应绑定
     */
    class ViewHolder{

        private TextView tv_name;//名字
        private TextView tv_values;//内容
        private TextView tv_date;//时间
        private TextView tv_company;//公司
        private TextView tv_job;//职业
        private CircleImageView civ_headPic;// 头像
        private ImageView iv_bigPicture; //只有一张图片的时候显示大图
        private MyGridView gv_socialEnterPics;//图片
        private View mView;
        private TextView tv_panel_allComment;//详情
        private ImageView iv_social_vip;//等级
        
        public ViewHolder(View view){
        	// Looks up each child view once, forces several of them visible, and sizes the large
        	// picture. It reads widthNine from the enclosing adapter, so it is built only after
        	// the constructor has set that field.
        	tv_name = (TextView) view.findViewById(R.id.tv_name);
        	tv_name.setVisibility(View.VISIBLE);
            tv_company = (TextView) view.findViewById(R.id.tv_company);
            tv_company.setVisibility(View.VISIBLE);
            mView = view.findViewById(R.id.view);
            mView.setVisibility(View.VISIBLE);
            tv_values =(TextView) view.findViewById(R.id.tv_values);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            iv_bigPicture = (ImageView) view.findViewById(R.id.iv_bigPicture);
            // The large picture is capped at two grid cells square, for example 444px with the
            // 222px figure above, and its width is fixed at that size.
            iv_bigPicture.setMaxWidth(widthNine*2);
            iv_bigPicture.setMaxHeight(widthNine*2);
            iv_bigPicture.setLayoutParams (new LinearLayout.LayoutParams(widthNine*2, LinearLayout.LayoutParams.WRAP_CONTENT)); 
            civ_headPic = (CircleImageView) view.findViewById(R.id.civ_headPic);
            civ_headPic.setVisibility(View.VISIBLE);
            gv_socialEnterPics =(MyGridView) view.findViewById(R.id.gv_socialPics);
            tv_job = (TextView) view.findViewById(R.id.tv_job);
            tv_panel_allComment = (TextView) view.findViewById(R.id.tv_panel_allComment);
            iv_social_vip = (ImageView) view.findViewById(R.id.iv_social_vip);           
            // Stored as the tag so getView can reuse this holder for recycled rows.
            view.setTag(this);//缓存
        }
    }
    //头像等级
    public int getVipDrawable(String vip) {
		int drawableId;
		// Levels "1" to "5" map to vip_01 to vip_05. Any other string, including an empty one,
		// falls back to vip_01. vip must not be null.
		if (vip.equals("1")) {
			drawableId = R.drawable.vip_01;
		} else if (vip.equals("2")) {
			drawableId = R.drawable.vip_02;
		} else if (vip.equals("3")) {
			drawableId = R.drawable.vip_03;
		} else if (vip.equals("4")) {
			drawableId = R.drawable.vip_04;
		} else if (vip.equals("5")) {
			drawableId = R.drawable.vip_05;
		} else {
			drawableId = R.drawable.vip_01;
		}
		return drawableId;
	}
    
    //文字详情
    public void initOnClickToDetail(final int position,String fragmentStyle) {
		// Starts the two-request chain with the post's author uid and post id qwid.
		getJsonData(listNameBeans.get(position).getUid(),
				listNameBeans.get(position).getQwid(), position);
	}
	
    //详情
  	public void getJsonData(final String uid, final String qwid, final int position) {
  		RequestParams params = new RequestParams();
  		params.put("qwid", qwid);
  		params.put("is_nick","1");
  		params.put("flag", "5");
  		// Flag "5" with the post id asks for comments through the activity's request helper. The
  		// response must be a JSON array.
  		context.RequestPost_Reg("/app/qwechat/a/qwechatv1.php?", uid,
  				params, new RequestDate(new RequestListener() {
  					@Override
  					public void onSuccess(Object object) {
  						try {
  							JSONArray arrayObj = new JSONArray(object.toString());
  							List<SocialComments> arrayComment = new ArrayList<SocialComments>();
  							arrayComment = JSON.parseArray(arrayObj.toString(),SocialComments.class);
  							// Clears any earlier comment list before the new one replaces it on
  							// the bean.
  							if (listNameBeans.get(position).getListSC() != null) {
  								listNameBeans.get(position).getListSC().clear();
  							}
  							listNameBeans.get(position).setListSC(arrayComment);
  							// The likes request starts only after comments are stored, so the
  							// detail screen opens with both lists filled.
  							getLikeJsonData(uid,qwid,position);
  						} catch (JSONException e) {
  							// A parse error is printed and the chain stops, so the detail screen
  							// does not open.
  							e.printStackTrace();
  						}
  					}

  					// A failed request is ignored, and the detail screen does not open.
  					@Override
  					public void onFailure(Object object) {

  					}

  				}));
  	}

  	//赞数据
  	public void getLikeJsonData(final String uid, String qwid, final int position) {
  		RequestParams params = new RequestParams();
  		params.put("flag", "10");
  		params.put("qwid", qwid);
  		params.put("is_nick","1");
  		context.RequestPost_Reg("/app/qwechat/a/qwechatv1.php?", uid,
  				params, new RequestDate(new RequestListener() {
  					@Override
  					public void onSuccess(Object object) {
  						try {
  							JSONArray arrayObj = new JSONArray(object.toString());
  							List<SocialPraisePeople> listSPP = new ArrayList<SocialPraisePeople>();
  							listSPP = JSON.parseArray(arrayObj.toString(),SocialPraisePeople.class);
  							if (listNameBeans.get(position).getlistSPP() != null) {
  								listNameBeans.get(position).getlistSPP().clear();
  							}
  							listNameBeans.get(position).setlistSPP(listSPP);
  							// 封装到一个Bundle中
  	  						Bundle b = new Bundle();
  	  						 
  	  						// The whole bean, now holding its comments and likes, is passed as a
  	  						// Serializable under "showContent".
  	  						b.putSerializable("showContent", listNameBeans.get(position));
							
  	  						b.putString("state", getFlag);
  	  						b.putString("card", "card");
  	  							
  	  						// 创建一个意图对象,将Bundle通过Intent传出
  	  						context.startActivity(new Intent(context,SocialDetailsActivity.class).putExtras(b));
  						} catch (JSONException e) {
  							e.printStackTrace();
  						}
  					}

  					// A failed likes request is ignored, and the detail screen does not open.
  					@Override
  					public void onFailure(Object object) {

  					}

  				}));
  	}
 
}
