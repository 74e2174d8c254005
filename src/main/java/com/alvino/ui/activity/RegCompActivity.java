/*
 * Collects a new company's name, industry and region and posts them to the registration service
 * for the uid passed in the launching intent. onCreate fills the industry spinner from a fixed
 * list and the region spinner from province names parsed from an asset XML file. The send button
 * checks the name before getJson runs. Every reply dialog that offers a confirm button uses the
 * shared back callback, which opens the login screen and closes the other activities.
 */
package com.alvino.ui.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.LogUtil;
import com.alvino.utils.MyDialogTool;
import com.gartelio.datetimepacker.XmlParserHandler;
import com.gartelio.datetimepacker.model.ProvinceModel;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;

public class RegCompActivity extends BaseActivity {
    private TextView toptext;
    private TextView buttonSend;
    private EditText companyName;
    private Spinner sp_type;
    private Spinner sp_address;
    /**
     * Read from the "uid" extra and passed to RequestPost_Reg together with the form.
     */
    private String uid;
    private ArrayAdapter<String> adapter;
    private ArrayAdapter<String> addAdapter;
    /**
     * The selected index, not the text, is sent as "type". The order of this array therefore
     * defines the codes the server receives, and reordering or inserting entries changes them.
     */
    private String[] companyTypes = {"计算机/互联网", "通信/电子", "金融/银行/保险", "贸易/消费/营运",
            "加工/制造", "制药/医疗", "广告/媒体", "房地产/建筑", "教育/培训", "服务业",
            "物流/运输", "能源/原材料", "政府/非盈利机构", "其他"};

    /**
     * Holds one name per province from province_data.xml, in file order. It stays null if reading
     * or parsing throws, because the catch only prints the trace.
     */
    protected String[] mProvinceDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regcomp);
        uid = getIntent().getStringExtra("uid");
        toptext = (TextView) findViewById(R.id.textTitleName);
        toptext.setText(getString(R.string.register_company_name));
        buttonSend = (TextView) findViewById(R.id.tv_Found_send);
        buttonSend.setText(R.string.register_found);
        companyName = (EditText) findViewById(R.id.et_Found_Company);

        sp_type = (Spinner) findViewById(R.id.sp_Found_companytype);
        sp_address = (Spinner) findViewById(R.id.sp_Found_address);
        // 将可选内容与ArrayAdapter连接起来
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, companyTypes);
        sp_type.setAdapter(adapter);
        sp_type.setPrompt("所属行业");

        AssetManager asset = this.getAssets();
        try {
            InputStream input = asset.open("province_data.xml");
            // 创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 解析xml
            SAXParser parser = spf.newSAXParser();
            XmlParserHandler handler = new XmlParserHandler();
            parser.parse(input, handler);
            input.close();
            // 获取解析出来的数据
            List<ProvinceModel> provinceList = handler.getDataList();
            mProvinceDatas = new String[provinceList.size()];
            for (int i = 0; i < provinceList.size(); i++) {
                mProvinceDatas[i] = provinceList.get(i).getName();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The region spinner shows these names, and the selected text itself is later sent as
        // "location".
        addAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, mProvinceDatas);
        sp_address.setAdapter(addAdapter);
        sp_address.setPrompt("所属地区");
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = companyName.getText().toString();
                // Only an empty name is rejected here. A name of spaces passes this check and is
                // then trimmed to empty in getJson.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(RegCompActivity.this, getString(R.string.err_msg_enternull), Toast.LENGTH_SHORT).show();
                } else {
                    getJson();
                }
            }
        });
    }

    public void getJson() {
        // Both callbacks dismiss this progress dialog first, so it closes whatever the reply.
        DialogUtil.getInstance().showProgressDialog(this, getString(R.string.loading));
        RequestParams params = new RequestParams();
        params.put("ename", companyName.getText().toString().trim());
        params.put("flag", "2");
        params.put("type", sp_type.getSelectedItemPosition() + "");
        params.put("location", sp_address.getSelectedItem().toString());
        // The sid comes from resources, so the value sent depends on the build's string resources.
        params.put("sid", getResources().getString(R.string.text_sid));
        RequestPost_Reg("/app/reg/a/reg.php?", uid, params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(responseObj.toString());
                    // State "1" (compared ignoring case) and "2" (company already created) both
                    // show a two-button dialog wired to back, so confirming in either case leads
                    // to login. Any other state gets a one-button failure dialog, and a reply that
                    // is not JSON is only logged, with no dialog.
                    if (object.getString("state").equalsIgnoreCase("1")) {
                        //成功
                        MyDialogTool.showCustomDialog(RegCompActivity.this, "恭喜你，创建企业成功", "马上使用", getString(R.string.text_cancel), back);

                    } else if (object.getString("state").equals("2")) {
                        MyDialogTool.showCustomDialog(RegCompActivity.this,
                                "您已经创建过企业，请直接登录", getString(R.string.text_right), getString(R.string.text_cancel), back);
                    } else {
                        MyDialogTool.showSigleDialog(RegCompActivity.this,
                                "创建企业失败，请重试", getString(R.string.text_right), false);

                    }
                } catch (Exception e) {
                    LogUtil.e("RegComp", e.toString());
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                MyDialogTool.showSigleDialog(RegCompActivity.this,
                        "创建企业失败，请重试", getString(R.string.text_right), false);
            }
        }));
    }

    /**
     * Confirm starts LoginActivity before finishAllActivity closes the existing stack. Cancel
     * leaves this screen open for another attempt.
     */
    MyDialogTool.DialogCallBack back = new MyDialogTool.DialogCallBack() {
        @Override
        public void setOnConfrimListener() {
            Intent intent = new Intent(RegCompActivity.this, LoginActivity.class);
            startActivity(intent);
            AppManager.getAppManager().finishAllActivity();
        }

        @Override
        public void setOnCancelListener() {
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
