/*
 * Shows one group of favourite apps from a FavorBeanList as a titled grid inside a LinearLayout.
 * The constructor inflates and finds the views in getView, then configures them in setWidgetData,
 * which depends on those views already existing. A group with a tid gets its own image and, when
 * it holds 5 or more apps, a toggle text that switches the grid adapter between "flag" and ""
 * modes; a group without a tid gets a fixed image and no toggle. Tapping an item opens that app
 * through the hosting BaseActivity.
 */
package com.alvino.ui.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.FavorBean;
import com.alvino.model.FavorBeanList;
import com.alvino.ui.adapter.AppHubFavGridAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.UtilsTool;

import java.util.List;

//常用grid组件
public class AppHubFavFragmentWidget extends LinearLayout {
    public View widget;
    /**
     * Must be non-null; its app list feeds both the adapter and the five-item toggle check.
     */
    public FavorBeanList favorBeanList;
    public TextView groupTitle;
    public ImageView app_image;
    public GridView gv;
    public TextView fold;
    public AppHubFavGridAdapter ga;//GridView 适配器

    public AppHubFavFragmentWidget(Context context,FavorBeanList favorBeanList) {
        super(context);
        this.favorBeanList=favorBeanList;
        getView();
        setWidgetData();
    }

    /**
     * Adds the inflated layout each time it runs, so it is meant to run once, from the
     * constructor.
     */
    public void getView(){
        widget = LayoutInflater.from(getContext()).inflate(R.layout.widget_item_fav_tab_list,null);
        groupTitle= (TextView) widget.findViewById(R.id.group_title);
        app_image= (ImageView) widget.findViewById(R.id.app_image);
        gv = (GridView) widget.findViewById(R.id.fav_list_gv);
        fold = (TextView) widget.findViewById(R.id.fold);
        addView(widget);
    }

    /**
     * Relies on ga, which is only created in setWidgetData.
     */
    public void setGridList(List<FavorBean> favorBeans) {
        ga.setmList(favorBeans);
    }

    public void setWidgetData(){
        // A null tid selects the default image and no toggle.
        if (favorBeanList.getTid()!=null){
            UtilsTool.imageload(getContext(),app_image,favorBeanList.getImg());
            //设置折叠
            if (favorBeanList.getApp().size()>=5){
                fold.setVisibility(VISIBLE);
                fold.setText("展开");
            }else {
                fold.setVisibility(GONE);
            }

            ga = new AppHubFavGridAdapter(getContext(), favorBeanList.getApp(),"flag");
            ga.setListData("flag");
        }else {
            app_image.setImageResource(R.drawable.fav_img);
            fold.setVisibility(GONE);
            ga = new AppHubFavGridAdapter(getContext(), favorBeanList.getApp(),"");
            ga.setListData("");
        }
        groupTitle.setText(favorBeanList.getTname());
        // A transparent selector removes the grid's default press highlight.
        gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv.setAdapter(ga);
        gv.setOnItemClickListener(onItemClickListener);
        fold.setOnClickListener(onClickListener);
    }

    /**
     * 展开/折叠按钮的监听器
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppHubFavGridAdapter adapter = (AppHubFavGridAdapter) gv.getAdapter();
            // The displayed text is the only toggle state: "展开" switches to "折叠" with mode "", and
            // "折叠" switches back with mode "flag".
            if (fold.getText().equals("展开") && favorBeanList.getApp().size() >=5){
                fold.setText("折叠");
                adapter.setListData("");
            }else if(fold.getText().equals("折叠") && favorBeanList.getApp().size() >=5){
                fold.setText("展开");
                adapter.setListData("flag");
            }
            // Hands the same app list back to the adapter after the mode change.
            adapter.setmList(favorBeanList.getApp());
        }
    };

    /**
     * Like onClickListener, this field initializer runs before the constructor body, so both
     * listeners exist when setWidgetData attaches them.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The cast requires the widget to have been created with a BaseActivity as its
            // context.
            FavorBean fb = (FavorBean) adapterView.getAdapter().getItem(i);
            ((BaseActivity) widget.getContext()).IntentApp(fb, "type", "常用", 1);
        }
    };
}
