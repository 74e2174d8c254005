/*
 * Shows a grid of WidgetOfficeBean items received as the serializable "bean" extra, under the
 * title from the "name" extra. A tap copies the chosen item's path, code type, name, image and id
 * into a new FavorBean with an empty tid. It then passes that bean and the tapped position to
 * BaseActivity's IntentApp.
 */
package com.alvino.ui.content;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.FavorBean;
import com.alvino.model.WidgetOfficeBean;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.widget.adapter.WidgetGridAdapter;

import java.util.List;

public class AppHubNavOfficeMoreActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TextView textView;
    private GridView mGridView;
    private List<WidgetOfficeBean> officeBean;
    private String name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apphubnav_office_more);
        name=getIntent().getStringExtra("name");
        // The extra must hold a List of WidgetOfficeBean, and the cast is unchecked; the same list
        // feeds the adapter and onItemClick, so grid positions match list indexes.
        officeBean = (List<WidgetOfficeBean>) getIntent().getSerializableExtra("bean");

        textView = (TextView) findViewById(R.id.textTitleName);
        mGridView= (GridView) findViewById(R.id.nav_gridView);
        textView.setText(name);
        mGridView.setAdapter(new WidgetGridAdapter(this, officeBean));
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FavorBean favorBean = new FavorBean();
        favorBean.setPath_url(officeBean.get(position).getPath_url());
        favorBean.setCode_type(officeBean.get(position).getCode_type());
        favorBean.setAname(officeBean.get(position).getAname());
        favorBean.setImg(officeBean.get(position).getImg());
        favorBean.setAid(officeBean.get(position).getAid());
        favorBean.setTid("");
        // The bean's type and name are read back from the FavorBean just filled, rather than from
        // the list item.
        IntentApp(favorBean, favorBean.getType(), favorBean.getAname(), position);
    }
}
