/*
 * Binds each JSON object of a fastjson array to one row of the item_crm_sale layout, showing four
 * string fields plus dial and SMS buttons for the row's phone number. getView reuses a recycled
 * row through the ViewHolder kept in the view tag, fills the texts, shows or hides both buttons
 * from the phone value, and attaches fresh listeners that capture that row's object. The
 * constructor stores the array reference, so count and items follow that array.
 */
package com.alvino.ui.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;

public class WidgetPurchaseAdapter extends BaseAdapter{

    private LayoutInflater mInflater;
    private Context mContext;
    private JSONArray mJSONArray;
    public WidgetPurchaseAdapter(Context context,JSONArray jsonArray){
        this.mContext=context;
        this.mInflater=LayoutInflater.from(context);
        this.mJSONArray=jsonArray;
    }
    @Override
    public int getCount() {
        // Requires the constructor to have received a non-null array.
        return mJSONArray.size();
    }

    @Override
    public Object getItem(int position) {
        return mJSONArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            holder = new ViewHolder();
            convertView=mInflater.inflate(R.layout.item_crm_sale,null);
            holder.textView1=(TextView) convertView.findViewById(R.id.crm_sale_item_tv1);
            holder.textView2=(TextView) convertView.findViewById(R.id.crm_sale_item_tv2);
            holder.textView3=(TextView) convertView.findViewById(R.id.crm_sale_item_tv3);
            holder.textView4=(TextView) convertView.findViewById(R.id.crm_sale_item_tv4);
            holder.tel=(ImageView)convertView.findViewById(R.id.crm_sale_item_iv2);
            holder.msg=(ImageView)convertView.findViewById(R.id.crm_sale_item_iv3);
            // Storing the holder in the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final JSONObject object=mJSONArray.getJSONObject(position);
        holder.textView1.setText(object.getString("lname"));
        holder.textView2.setText(object.getString("ctime"));
        holder.textView3.setText(object.getString("gname"));
        holder.textView4.setText(object.getString("dhdate"));
        // TextUtils.isEmpty is true for null or "", so a missing phone hides both buttons; the
        // else branch is needed because a recycled row may still have them hidden from an earlier
        // item.
        if (TextUtils.isEmpty(object.getString("phone"))){
            holder.tel.setVisibility(View.GONE);
            holder.msg.setVisibility(View.GONE);
        }else {
            holder.tel.setVisibility(View.VISIBLE);
            holder.msg.setVisibility(View.VISIBLE);
        }

        // Listeners are replaced on every bind, and the captured final object makes a click use
        // the row now shown, not the item the view was first built for.
        holder.tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL with a tel: URI opens the dialer with the number filled in, without
                // placing the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                String num="tel:"+object.getString("phone");
                Uri uri= Uri.parse(num);
                intent.setData(uri);
                mContext.startActivity(intent);
            }
        });

        holder.msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the phone
                // number.
                Uri uri = Uri.parse("smsto:"+object.getString("phone"));
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
    class ViewHolder{
        TextView textView1,textView2,textView3,textView4;
        ImageView tel,msg;
    }
}
