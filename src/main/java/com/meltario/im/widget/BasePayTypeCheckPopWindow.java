/*
 * Builds a bottom-sliding list of payment choices from a SendSingleEnvelopesVO and reports the
 * chosen one as a (paytype, tag) pair. The constructor inflates the container and then appends
 * rows in a fixed order: balance, Alipay, each saved bank card, WeChat, and finally the add-card
 * row. Every row is inflated from the same item layout and gets its own MyOnClickListener. A tap
 * dismisses the popup and passes that row's pay type and tag to the listener set by
 * setOnClickListener. While the saved-card rows are built, setIcon fills iconCache, so getIcon can
 * later return the icon shown for a given bank number.
 */
package com.meltario.im.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltario.im.R;
import com.meltario.im.util.ConstantUtil;
import com.meltario.im.vo.AccountVO;
import com.meltario.im.vo.SendSingleEnvelopesVO;

import java.util.HashMap;
import java.util.List;

public class BasePayTypeCheckPopWindow extends PopupWindow {
    private Context context;
    private View mMenuView;
    private TextView tv_exit;
    private LinearLayout layout_paytype;

    /**
     * Stays null until setOnClickListener is called; row taps still dismiss the popup without a
     * listener.
     */
    private OnClickListener onClickListener = null;

    /**
     * Maps a bank number to the background drawable given to that card's icon view; setIcon writes
     * it and getIcon reads it.
     */
    HashMap<String, Drawable> iconCache = new HashMap<String, Drawable>();

	/**
	 * flag decides whether the balance row is enabled, and blance is only placed in that row's
	 * label, never parsed. sendSingleEnvelopesVO must be non-null, because only addOldCardView
	 * checks it while the other row builders read its fields directly.
	 */
	public BasePayTypeCheckPopWindow(Activity context, SendSingleEnvelopesVO sendSingleEnvelopesVO, String blance,boolean flag) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout._dialog_paytype, null);
		tv_exit = (TextView) mMenuView.findViewById(R.id.tv_exit);
		// This only dismisses the popup and never calls the listener, so backing out reports no
		// choice.
		tv_exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BasePayTypeCheckPopWindow.this.dismiss();
			}
		});
		layout_paytype = (LinearLayout) mMenuView.findViewById(R.id.layout_paytype);
        
        // The call order here is the on-screen order, since each builder appends its row to the
        // end of layout_paytype.
        addChangeView(inflater,flag,blance);
        addAlipayView(inflater,sendSingleEnvelopesVO);
        addOldCardView(inflater,sendSingleEnvelopesVO);
        addWechatView(inflater,sendSingleEnvelopesVO);
        addMulCardView(inflater,sendSingleEnvelopesVO);
		setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽 
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高 
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击 
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果 
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置SelectPicPopupWindow弹出窗体的背景 
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听，消费所有触摸事件
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			// Returning true marks every touch that reaches the root view itself as handled,
			// whatever its y relative to the top of pop_layout. Taps on the rows are dispatched to
			// the rows first, so their click listeners still fire.
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {

					if (y < height) {
					}
				}
				return true;
			}
		});

	}
    
    @SuppressLint("NewApi")
	private void addChangeView(LayoutInflater inflater,boolean flag,String blance){
    	LinearLayout includeView = (LinearLayout) inflater.inflate(R.layout._dialog_paytype_old_card_item, null);
		LinearLayout layout = (LinearLayout) includeView.findViewById(R.id.bank_layout);
		// The tag is fixed at 0 here; only saved-card rows use the tag as an index.
		layout.setOnClickListener(new MyOnClickListener(ConstantUtil.PAY_TYPE_change,0));
		
		ImageView bankIcon = (ImageView) includeView.findViewById(R.id.iv_bank_icon);
		TextView bankName = (TextView) includeView.findViewById(R.id.tv_bank_name);
		bankIcon.setBackgroundResource(R.drawable._ic_charge);
		
		if(flag){
			bankName.setText("零钱支付（ 余额 ￥ "+blance+" ）");
			// mutate() gives this row its own drawable state, so the alpha change does not spread
			// to other users of the same resource. 255 is fully opaque, while 100 out of 255 dims
			// the icon when the balance is short.
			bankIcon.getBackground().mutate().setAlpha(255);
        	bankName.setTextColor(context.getResources().getColor(R.color.black));
        }else{
        	bankIcon.getBackground().mutate().setAlpha(100);
        	bankName.setText("零钱不足（ 余额 ￥ "+blance+" ）");
        	bankName.setTextColor(context.getResources().getColor(R.color.gray));
        }
			
		// A disabled layout ignores clicks, so when flag is false the balance row never reaches
		// MyOnClickListener.
		layout.setEnabled(flag);
		layout_paytype.addView(includeView);
		
    }
    
    private void addOldCardView(LayoutInflater inflater,SendSingleEnvelopesVO sendSinglePeakVO){
    	// A null VO, a null card list or an empty card list adds no card rows.
    	if(sendSinglePeakVO!=null){
    		List<AccountVO> accountVOs = sendSinglePeakVO.myBankcards;
    		if(accountVOs!=null&&accountVOs.size()>0){
    			for(int i=0;i<accountVOs.size();i++){
    				
	    			LinearLayout includeView = (LinearLayout) inflater.inflate(R.layout._dialog_paytype_old_card_item, null);
	        		LinearLayout layout = (LinearLayout) includeView.findViewById(R.id.bank_layout);
					// The tag is the card's position in myBankcards, so the listener can fetch the
					// chosen card with myBankcards.get(tag); for example, the third card reports
					// tag 2.
					layout.setOnClickListener(new MyOnClickListener(ConstantUtil.PAY_TYPE_oldCard,i));
	        		
	        		ImageView bankIcon = (ImageView) includeView.findViewById(R.id.iv_bank_icon);
	        		TextView bankName = (TextView) includeView.findViewById(R.id.tv_bank_name);
	        		bankName.setText(accountVOs.get(i).bankName+"（"+accountVOs.get(i).bankCardNoDesc+"）");
	        		// Besides setting the icon, this records the card's drawable in iconCache
	        		// under its bankNo.
	        		setIcon(bankIcon,accountVOs.get(i).bankNo);
	        			
	        		layout_paytype.addView(includeView);
        		}
    		}
    	}
    }

    
    private void setIcon(ImageView iv,String bankno){
    	// Only the listed bank numbers change the icon. A null, empty or unlisted number leaves
    	// the view's existing background in place.
    	if(bankno!=null&&bankno.length()>0){
    		if(bankno.equals("102")){
    			iv.setBackgroundResource(R.drawable._102);
    		}else if(bankno.equals("103")){
    			iv.setBackgroundResource(R.drawable._103);
    		}else if(bankno.equals("104")){
    			iv.setBackgroundResource(R.drawable._104);
    		}else if(bankno.equals("105")){
    			iv.setBackgroundResource(R.drawable._105);
    		}else if(bankno.equals("106")){
    			iv.setBackgroundResource(R.drawable._106);
    		}else if(bankno.equals("302")){
    			iv.setBackgroundResource(R.drawable._302);
    		}else if(bankno.equals("303")){
    			iv.setBackgroundResource(R.drawable._303);
    		}else if(bankno.equals("304")){
    			iv.setBackgroundResource(R.drawable._304);
    		}else if(bankno.equals("305")){
    			iv.setBackgroundResource(R.drawable._305);
    		}else if(bankno.equals("306")){
    			iv.setBackgroundResource(R.drawable._306);
    		}else if(bankno.equals("307")){
    			iv.setBackgroundResource(R.drawable._307);
    		}else if(bankno.equals("308")){
    			iv.setBackgroundResource(R.drawable._308);
    		}else if(bankno.equals("403")){
    			iv.setBackgroundResource(R.drawable._403);
    		}else if(bankno.equals("405")){
    			iv.setBackgroundResource(R.drawable._405);
    		}
    	}
    	// This runs on every call, so unlisted numbers, and even a null bankno (HashMap accepts a
    	// null key), get an entry. A repeated bankno is overwritten with the newest drawable.
    	iconCache.put(bankno, iv.getBackground());
    	
    }
    
    private void addWechatView(LayoutInflater inflater,SendSingleEnvelopesVO sendSinglePeakVO){
		// Only the exact string "1" shows the row; null or any other value hides it.
		if(sendSinglePeakVO.isSupportWeChat!=null&&sendSinglePeakVO.isSupportWeChat.equals("1")){
			LinearLayout includeView = (LinearLayout) inflater.inflate(R.layout._dialog_paytype_old_card_item, null);
	    	LinearLayout layout1 = (LinearLayout) includeView.findViewById(R.id.bank_layout);
			layout1.setOnClickListener(new MyOnClickListener(ConstantUtil.PAY_TYPE_WeChat,0));
    		
    		ImageView bankIcon = (ImageView) includeView.findViewById(R.id.iv_bank_icon);
    		TextView bankName = (TextView) includeView.findViewById(R.id.tv_bank_name);
    		bankIcon.setBackgroundResource(R.drawable._ic_wx);
    		bankName.setText("微信支付");
    		layout_paytype.addView(includeView);
		}
    }
    
	private void addAlipayView(LayoutInflater inflater,SendSingleEnvelopesVO sendSinglePeakVO){
		// Follows the same "1"-only rule as the WeChat row.
		if(sendSinglePeakVO.isSupportAliPay!=null&&sendSinglePeakVO.isSupportAliPay.equals("1")){
			LinearLayout includeView = (LinearLayout) inflater.inflate(R.layout._dialog_paytype_old_card_item, null);
	    	LinearLayout layout1 = (LinearLayout) includeView.findViewById(R.id.bank_layout);
			layout1.setOnClickListener(new MyOnClickListener(ConstantUtil.PAY_TYPE_alipay,0));
    		
    		ImageView bankIcon = (ImageView) includeView.findViewById(R.id.iv_bank_icon);
    		TextView bankName = (TextView) includeView.findViewById(R.id.tv_bank_name);
    		bankIcon.setBackgroundResource(R.drawable._ic_alipay);
    		bankName.setText("支付宝支付");
    		layout_paytype.addView(includeView);
		}
    }
	
	private void addMulCardView(LayoutInflater inflater,SendSingleEnvelopesVO sendSinglePeakVO){
		boolean isHasBind=false;
		boolean isSupportMulCard=false;
		if(sendSinglePeakVO.myBankcards!=null&&sendSinglePeakVO.myBankcards.size()>0){
    		isHasBind=true;
    	}else{
    		isHasBind=false;
    	}
		if(sendSinglePeakVO.isSupportMulCard!=null&&sendSinglePeakVO.isSupportMulCard.equals("1")){
			isSupportMulCard=true;
		}else{
			isSupportMulCard=false;
		}
		
		// Shows the add-card row when no card is bound, or when cards are bound and
		// isSupportMulCard is "1". For example, two saved cards with isSupportMulCard "0" hide it,
		// while no saved cards show it whatever the flag says.
		if((isHasBind&&isSupportMulCard)||!isHasBind){
			LinearLayout includeView = (LinearLayout) inflater.inflate(R.layout._dialog_paytype_old_card_item, null);
	    	LinearLayout layout1 = (LinearLayout) includeView.findViewById(R.id.bank_layout);
			layout1.setOnClickListener(new MyOnClickListener(ConstantUtil.PAY_TYPE_newCard,0));
    		ImageView bankIcon = (ImageView) includeView.findViewById(R.id.iv_bank_icon);
    		TextView bankName = (TextView) includeView.findViewById(R.id.tv_bank_name);
    		bankIcon.setBackgroundResource(R.drawable._ic_card);
    		bankName.setText("添加银行卡支付");
    		layout_paytype.addView(includeView);
		}
    }
	
    public interface OnClickListener {
        /**
         * paytype is the ConstantUtil PAY_TYPE value given to the tapped row; tag is the card
         * index for saved cards and 0 for every other row.
         */
        void onClick(int paytype, int tag);
    }

    /**
     * Carries one row's pay type and tag. Both default to -1, and the one-argument constructor
     * leaves tag at -1.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int paytype = -1;
        private int tag = -1;
        private MyOnClickListener(int paytype) {
            this.paytype = paytype;
        }
        private MyOnClickListener(int paytype, int tag) {
            this.paytype = paytype;
            this.tag = tag;
        }
        public void onClick(View v) {
        	// The popup is dismissed before the callback, so the listener runs with it already
        	// closed.
        	dismiss();
        	if (onClickListener!=null)
        		onClickListener.onClick(paytype,tag);
        }
    }
    
    /**
     * Only one listener is kept, and a later call replaces it.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    
    public Drawable getIcon(String bankNo){
    	// Returns null for a bank number that no saved-card row used, because only setIcon fills
    	// the cache.
    	return iconCache.get(bankNo);
    }

}
