/*
 * Binds a phone number in two steps: request a verification code for a typed number, then submit
 * that code. Both steps go through TgFloatWindowPresenter, which answers through getCodeOnsuccess,
 * bandingPhoneOnSuccess or onfailture. A successful code request posts to timeHandler, which runs
 * a 60-second countdown on the get-code link. The countdown uses the num field and messages with
 * what 2 that the handler posts to itself. On submit, the number sent is the one stored in phone
 * at the last get-code click.
 */
package com.zalbetro.floatview;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvadex.core.RequestManager;
import com.lanvadex.means.OutilTool;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.tgsdkUi.view.TgBaseDialog;
import com.tgsdkUi.view.imview.TgFloatWindowUserCenterView;
import com.tgsdkUi.view.presenter.TgBasePresenter;
import com.tgsdkUi.view.presenter.TgFloatWindowPresenter;

/**
 * 
 * 绑定手机号
 **/
public class FloatViewBindingMobilePhoneDialog extends TgBaseDialog<TgFloatWindowUserCenterView, TgBasePresenter<TgFloatWindowUserCenterView>> implements TgFloatWindowUserCenterView
{
	/**
	 * GETCODE_SUCCESS is also the message that starts timeHandler's countdown.
	 * BANDING_PHONE_FAIL shares that value, so onfailture handles code 1 the same either way.
	 */
	public static final int GETCODE_SUCCESS=1;
	public static final int GETCODE_FAIL=0;
	public static final int BANDING_PHONE_FAIL=1;
	private RequestManager requestManager;
	private TgPlatFormListener tgPlatFormListener;
	private ImageView iv_close;
	private InitBeanmayi initBeanmayi;
	private Context mContext;
	/**
	 * Seconds left in the resend countdown. It is set to 60 at the start and lowered by one on
	 * each tick of what 2.
	 */
	private int num=0;
	private TextView tv_verification_code;
	private EditText et_phone_number,et_verification_code;
	private Button btn_submit;
	/**
	 * Holds the trimmed number captured when the get-code link is clicked. Submit sends this
	 * value, not the field's current text.
	 */
	private String phone;
	private TgFloatWindowPresenter tgFloatWindowPresenter;
	private TipDialog tipDialog;
	public FloatViewBindingMobilePhoneDialog(Context context)
	{
		super(context);
		mContext=context;
	}
	
	
	public FloatViewBindingMobilePhoneDialog(Context context,
			RequestManager requestManager,
			TgPlatFormListener tgPlatFormListener,
			InitBeanmayi initBeanmayi)
	{
		super(context);
		mContext=context;
		this.requestManager=requestManager;
		this.tgPlatFormListener=tgPlatFormListener;
		this.initBeanmayi=initBeanmayi;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		getContext().setTheme(OutilTool.getIdByName("miya_sdk_style_floatViewDialog", "style", mContext.getPackageName(),mContext));
		setContentView(OutilTool.getIdByName("miya_floatview_binding_mobile_phone_dialog", "layout", mContext.getPackageName(),mContext));
		oncreateView();
		oncreateListener();
	}
	
	@Override
	protected TgBasePresenter<TgFloatWindowUserCenterView> createPresenter(){
		// Stores the concrete presenter because the listeners call getComfirmCode and BandPhone on
		// it.
		return tgFloatWindowPresenter=new TgFloatWindowPresenter(this);
	}
	
	private void oncreateView(){
		tv_verification_code = findViewById(OutilTool.getIdByName("tv_verification_code", "id", mContext.getPackageName(), mContext));
		et_phone_number=findViewById(OutilTool.getIdByName("et_phone_number", "id", mContext.getPackageName(), mContext));
		et_verification_code=findViewById(OutilTool.getIdByName("et_verification_code", "id", mContext.getPackageName(), mContext));
		btn_submit=findViewById(OutilTool.getIdByName("btn_submit", "id", mContext.getPackageName(), mContext));
		iv_close =findViewById(OutilTool.getIdByName("iv_close", "id", mContext.getPackageName(), mContext));
	}
	
	private void oncreateListener(){
		tv_verification_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				phone = et_phone_number.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					tipDialog=new TipDialog(mContext, "手机号码不能为空");
			    	//显示
					tipDialog.show();
					return;
				}
				
				// A trimmed number of 10 characters or fewer is rejected, so at least 11 are
				// needed. For example, "1380013800" (10) fails and "13800138000" (11) passes. Only
				// the length is checked, not whether the characters are digits.
				if (et_phone_number.getText().toString().trim().length()<=10) {
		    		tipDialog=new TipDialog(mContext, "请填写正确的手机号码");
			    	//显示
					tipDialog.show();
					return;
		    	}
				// Request code GETCODE_SUCCESS comes back in getCodeOnsuccess, which starts the
				// countdown only for that value.
				tgFloatWindowPresenter.getComfirmCode(GETCODE_SUCCESS, requestManager, phone, mContext, "", "update_phone", true);
			}
		});
		
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// The length test runs first, so an empty number never reaches the next test,
				// which in practice catches only an empty code field. The code is checked
				// untrimmed but sent trimmed.
				if (et_phone_number.getText().toString().trim().length()<=10) {
		    		tipDialog=new TipDialog(mContext, "请填写正确的手机号码");
			    	//显示
					tipDialog.show();
					return;
		    	}
				
				if (TextUtils.isEmpty(et_phone_number.getText().toString())
						|| TextUtils.isEmpty(et_verification_code.getText().toString())) {
					tipDialog=new TipDialog(mContext, "请把数据填写完整");
			    	//显示
					tipDialog.show();
					return;
				}
				// phone holds what was typed at the last get-code click. If the field was edited
				// since then, the length test above reads the new text while this call sends the
				// earlier value.
				tgFloatWindowPresenter.BandPhone(requestManager, phone, mContext, et_verification_code.getText().toString().trim());
			}
		});
		
		iv_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
	}

	

	@Override
	public void bandingPhoneOnSuccess(Bundle bundle)
	{
		// This dialog closes first, and the tip then shows on its own over mContext.
		dismiss();
		tipDialog=new TipDialog(mContext, "绑定成功");
     	//显示
		tipDialog.show();
	}


	@Override
	public void getCodeOnsuccess(int code, Bundle bundle)
	{
		// Codes other than GETCODE_SUCCESS are ignored.
		switch (code) {
            //获取验证码回调成功
            case GETCODE_SUCCESS:

                //发送handler告知UI显示
                timeHandler.sendEmptyMessage(GETCODE_SUCCESS);
                break;
        }
	}


	@Override
	public void onfailture(int code, String msg)
	{
		// Codes 0 and 1 both show the server message in a tip, and any other code shows nothing.
		if (code==GETCODE_FAIL) {
            tipDialog = new TipDialog(mContext, msg);
            tipDialog.show();
        }
        if (code==BANDING_PHONE_FAIL) {
            tipDialog = new TipDialog(mContext, msg);
            tipDialog.show();
        }
	}


	@Override
	public void ChangeBandingPhoneOnSuccess(Bundle bundle)
	{
		
	}


	@Override
	public void deletePhoneOnSuccess(Bundle bundle)
	{
		
	}


	@Override
	public void getUserInfo(Bundle bundle)
	{
		
	}


	@Override
	public void tempAccountToFormalSuccess(Bundle bundle)
	{
		
	}


	@Override
	public void updatePwsONSuccess(Bundle bundle)
	{
		
	}
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the dialog. Because it overrides dispatchMessage, every message it receives goes
	 * through this switch, the delayed ticks included.
	 */
	Handler timeHandler=new Handler(){
        @Override
        public void dispatchMessage(Message msg)
        {
            switch (msg.what)
            {
                // GETCODE_SUCCESS starts a 60-second countdown. It greys and disables the link, drops
                // pending start messages and schedules the first tick a second later.
                case GETCODE_SUCCESS:
                    num=60;
                    tv_verification_code.setText("重新发送("+num+")秒");
                    tv_verification_code.setEnabled(false);
                    tv_verification_code.setTextColor(mContext.getResources().getColor(OutilTool.getIdByName("miya_sdk_color_grey", "color", mContext.getPackageName(), mContext)));
                    // what 2 is the tick message. Each tick posts the next one, so normally only
                    // one tick is pending at a time.
                    Message message=new Message();
                    message.what=2;
                    timeHandler.removeMessages(GETCODE_SUCCESS);
                    timeHandler.sendMessageDelayed(message, 1000);
                    break;
                case 2:
                    // Trace: the start sets 60, the ticks after each second show 59, then 58 and
                    // so on, and the 60th tick reaches 0 and restores the link.
                    num=num-1;
                    if (num==0)
                    {
                        tv_verification_code.setText("获取验证码");
                        tv_verification_code.setEnabled(true);
                        tv_verification_code.setTextColor(mContext.getResources().getColor(OutilTool.getIdByName("miya_sdk_color_blue", "color", mContext.getPackageName(), mContext)));
                        // Clears any tick still queued so the restored link stays as it is.
                        timeHandler.removeMessages(2);
                    }
                    else
                    {
                        tv_verification_code.setText("重新发送("+num+")秒");
                        tv_verification_code.setEnabled(false);
                        tv_verification_code.setTextColor(mContext.getResources().getColor(OutilTool.getIdByName("miya_sdk_color_grey", "color", mContext.getPackageName(), mContext)));
                        Message message1=new Message();
                        message1.what=2;
                        timeHandler.sendMessageDelayed(message1, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
