/*
 * Shows one of three QR-related screens, chosen by the int extra "flag" on the launching Intent.
 * Flag 0 encodes the "did" and "gapp_id" extras into a QR image; flag 1 only shows the text passed
 * in "data"; flag 10 fills name, sign and avatar from a serialized UserBean and encodes the
 * vCard-style text built by getQRCode. Any other flag value sets nothing after the views are
 * looked up. The view lookups must run after setContentView, because each mode only toggles
 * visibility and content on those views.
 */
package com.alvino.ui.gapp;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.UserBean;
import com.alvino.tool.zxing.EncodingHandler;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.Cfg;
import com.alvino.utils.UtilsTool;
import com.google.zxing.WriterException;

import java.io.UnsupportedEncodingException;

/**
 * 二维码结果界面
 */
@SuppressLint("ResourceAsColor")
public class QRShowActivity extends BaseActivity{
	
	private TextView mTitle;//顶部
	/**
	 * Mode selector read once in onCreate; only 0, 1 and 10 have branches.
	 */
	private int flag=0;
	private String did;//鉴别唯一标识
	private String gapp_id;//表单号
	/**
	 * Written only by getQRCode, as a side effect, holding the last unconverted card text.
	 */
	private String contactCode=null;//二维码图片中得数据
	
	
	private TextView tv ;           //显示二维码
	private TextView result ;       //二维码扫描结果
	private ImageView iv ;           //显示二维码图片
	private TextView tv_gapp_look_qr_name ;           //名字
	private TextView tv_gapp_look_qr_sign ;           //签名
	private ImageView iv_gapp_look_qr ;           //头像
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.activity_gapp_look_qr); 
        
        mTitle=(TextView) findViewById(R.id.textTitleName);
        tv = (TextView) findViewById(R.id.look_qr_tv);
        result= (TextView) findViewById(R.id.look_qr_result);
        iv = (ImageView) findViewById(R.id.look_qr_iv);
        tv_gapp_look_qr_name = (TextView) findViewById(R.id.tv_gapp_look_qr_name);
        tv_gapp_look_qr_sign = (TextView) findViewById(R.id.tv_gapp_look_qr_sign);
        iv_gapp_look_qr = (ImageView) findViewById(R.id.iv_gapp_look_qr);
        
        // With no "flag" extra the default 0 applies, so a bare launch lands in the form QR
        // branch.
        flag=getIntent().getIntExtra("flag", 0);
        
        if(flag==0){//查看表单二维码
        	did=getIntent().getStringExtra("did");
            gapp_id=getIntent().getStringExtra("gapp_id");
            
            mTitle.setText("查看二维码");
            result.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
            tv.setText("扫描二维码查找相应表单");
            iv.setVisibility(View.VISIBLE);
            
            try {
				  // The payload is did, gapp_id and a fixed tag joined by "|". A missing extra
				  // appears as the text "null" through string concatenation. On WriterException
				  // the image view stays empty and only a stack trace is printed.
				  Bitmap qrCodeBitmap = EncodingHandler.createQRCode(did+"|"+gapp_id+"|ExampleCorp",700);
				  iv.setImageBitmap(qrCodeBitmap);
			} catch (WriterException e) {
				   e.printStackTrace();
			}
        }else if(flag==1){//扫描二维码结果
        	mTitle.setText("二维码结果");
        	result.setVisibility(View.VISIBLE);
        	tv.setVisibility(View.GONE);
            iv.setVisibility(View.GONE);
        	
            String data=getIntent().getStringExtra("data");
            // The scanned text is shown as is; nothing is parsed.
            result.setText(data);
            
        }else if(flag==10){//查看个人二维码
        	// This branch requires the "contactData" extra, because name, sign and avatar are read
        	// from it straight away.
        	UserBean data=(UserBean) getIntent().getSerializableExtra("contactData");
        	tv_gapp_look_qr_name.setText(data.getName());
        	tv_gapp_look_qr_sign.setText(data.getSign());
        	tv_gapp_look_qr_sign.setVisibility(View.VISIBLE);
        	tv_gapp_look_qr_sign.setTextColor(getResources().getColor(R.color.gray2));
        	iv.setVisibility(View.VISIBLE);
        	tv.setVisibility(View.VISIBLE);
        	mTitle.setText(data.getName()+"的二维码名片");
        	
        	UtilsTool.imageloadnormal(this,iv_gapp_look_qr,data.getAvatar());
        	
        	tv.setText(R.string.text_lookqr_tip);
        	tv.setTextColor(getResources().getColor(R.color.gray2));
            
            try {
				  Bitmap qrCodeBitmap = EncodingHandler.createQRCode(getQRCode(data),700);
				  iv.setImageBitmap(qrCodeBitmap);
			} catch (WriterException e) {
				   e.printStackTrace();
			}
        }
       
    }
	
	/**
	 * 生成二维码字符串
	 */
	public String getQRCode(UserBean data){
		// Builds the uid, a fixed tag, then a block of CRLF-separated card fields, and returns
		// null when data is null. TITLE takes the department, ROLE the job, and ORG the "ename"
		// value loaded through Cfg.
		String qrText=null;
		if(data!=null){
			String name=data.getName();//姓名
			String division=data.getDname();//部门
			String job=data.getPname();//职位
			String email =data.getEmail();//邮箱
			String brithday=data.getBirth().toString();//生日
			// Concatenating with "" turns the phone values into strings; a null becomes "null".
			String telePhone=""+data.getPhone();//手机
			String homePhone=""+data.getTel_work();//座机
			String nickName=data.getNname();//昵称
			
			contactCode=data.getUid()+"|ExampleCorp_PersonBusinessCard"+"BEGIN:VCARD\r\n"
			            +"FN:"+name+"\r\n"
					    +"NICKNAME:"+nickName+"\r\n"
					    +"TITLE:"+division.toString()+"\r\n"
					    +"ORG:"+Cfg.loadStr(this, "ename", null)+"\r\n"
					    +"ROLE:"+job+"\r\n"
					    +"TEL;CELL,VOICE:"+telePhone+"\r\n"
					    +"TEL;HOME,VOICE:"+homePhone+"\r\n"
					    +"EMAIL;INTERNET,HOME:"+email+"\r\n"
					    +"BDAY:"+brithday+"\r\n"
					    +"END:VCARD";
				// Re-reading the UTF-8 bytes as ISO-8859-1 maps each byte to one char, so decoding
				// those chars back as UTF-8 bytes restores the Chinese text. Both charsets are
				// always present in Java, so the catch branch is not reached in practice.
				try {
					// 注意CHARSET应与名片的CHARSET一致，否则会造成乱码
					qrText = new String(contactCode.getBytes("UTF-8"), "ISO-8859-1");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		}
		return qrText;
	}
		
	
}
