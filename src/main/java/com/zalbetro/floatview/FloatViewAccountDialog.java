/*
 * Shows the floating window's account menu, with rows to edit the account, change the password,
 * bind or change the phone, log out and close. Each time show() runs, it asks
 * TgFloatWindowPresenter for the user's info. The presenter answers through getUserInfo, which
 * decides whether the bind row or the change row is visible. The edit, password and bind rows open
 * their own dialogs and pass on the request manager, listener and init bean this dialog was built
 * with. The change-phone row first requests a check code through the presenter, and only its
 * success callback opens the change dialog.
 */
package com.zalbetro.floatview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanvadex.core.RequestManager;
import com.lanvadex.means.OutilTool;
import com.lanvadex.msdk.ZSwanCore;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.tgsdkUi.view.TgBaseDialog;
import com.tgsdkUi.view.imview.TgFloatWindowUserCenterView;
import com.tgsdkUi.view.presenter.TgBasePresenter;
import com.tgsdkUi.view.presenter.TgFloatWindowPresenter;

/**
 * 
 * 修改账号信息
 **/
public class FloatViewAccountDialog extends TgBaseDialog<TgFloatWindowUserCenterView, TgBasePresenter<TgFloatWindowUserCenterView>> implements TgFloatWindowUserCenterView
{
	
	private RequestManager requestManager;
	private TgPlatFormListener tgPlatFormListener;
	private LinearLayout ll_account_update,ll_change_password,ll_binding_mobile_phone,ll_change_mobile_phone,ll_exit_login;
	private ImageView iv_close;
	private View v_binding_mobile_phone_line;
	private View v_change_mobile_phone_line;
	private InitBeanmayi initBeanmayi;
	private Context mContext;
	public static boolean isshow=false;
	private TgFloatWindowPresenter tgPresenter;
	
	/**
	 * Leaves requestManager, tgPlatFormListener and initBeanmayi null, and those nulls are then
	 * passed to the child dialogs and presenter calls made from this dialog.
	 */
	public FloatViewAccountDialog(Context context)
	{
		super(context);
		mContext=context;
	}
	
	
	public FloatViewAccountDialog(Context context,
			RequestManager requestManager,
			TgPlatFormListener tgPlatFormListener, InitBeanmayi initBeanmayi)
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
		// The theme is set after super.onCreate but before setContentView so the layout is
		// inflated with it. Style, layout and ids are looked up by name in mContext's package, so
		// they must exist there.
		getContext().setTheme(OutilTool.getIdByName("miya_sdk_style_floatViewDialog", "style", mContext.getPackageName(),mContext));
		setContentView(OutilTool.getIdByName("miya_floatview_account_dialog", "layout", mContext.getPackageName(),mContext));
		oncreateView();
		oncreateListener();
	}
	
	/**
	 * Also keeps the presenter in tgPresenter, because show() and the change-phone click call its
	 * concrete methods. tgPresenter is assigned nowhere else in this class.
	 */
	@Override
	protected TgBasePresenter<TgFloatWindowUserCenterView> createPresenter(){
		return tgPresenter =new TgFloatWindowPresenter(this);
	}
	
	private void oncreateView(){
		// Each id is resolved by name at run time. A view that isn't found comes back null from
		// findViewById, and the setOnClickListener or setVisibility call on it then throws.
		ll_account_update=findViewById(OutilTool.getIdByName("ll_account_update", "id", mContext.getPackageName(), mContext));
		ll_change_password=findViewById(OutilTool.getIdByName("ll_change_password", "id", mContext.getPackageName(), mContext));
		ll_binding_mobile_phone=findViewById(OutilTool.getIdByName("ll_binding_mobile_phone", "id", mContext.getPackageName(), mContext));
		ll_change_mobile_phone=findViewById(OutilTool.getIdByName("ll_change_mobile_phone", "id", mContext.getPackageName(), mContext));
		ll_exit_login=findViewById(OutilTool.getIdByName("ll_exit_login", "id", mContext.getPackageName(), mContext));
		iv_close =findViewById(OutilTool.getIdByName("iv_close", "id", mContext.getPackageName(), mContext));
		v_binding_mobile_phone_line=findViewById(OutilTool.getIdByName("v_binding_mobile_phone_line", "id", mContext.getPackageName(), mContext));
		v_change_mobile_phone_line =findViewById(OutilTool.getIdByName("v_change_mobile_phone_line", "id", mContext.getPackageName(), mContext));
	}
	
	private void oncreateListener(){
		ll_account_update.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0)
			{
				// Unlike the other child dialogs, the edit-account dialog gets only the context.
				FloatViewAccountUpdateDialog dialog=new FloatViewAccountUpdateDialog(mContext);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		});
		
		ll_change_password.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0)
			{
				FloatViewChangePasswordDialog dialog=new FloatViewChangePasswordDialog(mContext, requestManager, tgPlatFormListener, initBeanmayi);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		});
		
		ll_binding_mobile_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				//绑定手机
				FloatViewBindingMobilePhoneDialog dialog = new FloatViewBindingMobilePhoneDialog(mContext, requestManager, tgPlatFormListener, initBeanmayi);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		});
		
		ll_change_mobile_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				//点击更换手机号码
				tgPresenter.getComfirmCode(1, requestManager, "", mContext, "", "check_phone", true); 
			}
		});
		
		ll_exit_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// Logs out through the SDK core, then closes this menu in the same click.
				ZSwanCore.getInstance().zhuxiao(mContext);
				dismiss();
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


	/**
	 * This callback and the other empty ones below, onfailture included, leave the dialog
	 * unchanged. A failed user-info or check-code request therefore changes nothing here.
	 */
	@Override
	public void ChangeBandingPhoneOnSuccess(Bundle bundle)
	{
		
	}


	@Override
	public void bandingPhoneOnSuccess(Bundle bundle)
	{
		
	}


	@Override
	public void deletePhoneOnSuccess(Bundle bundle)
	{
		
	}


	@Override
	public void getCodeOnsuccess(int code, Bundle bundle)
	{
		// Ignores both code and bundle: any success reply opens the change-phone dialog over this
		// one and then shows the toast.
		FloatViewChangeMobilePhoneDialog dialog = new FloatViewChangeMobilePhoneDialog(mContext, requestManager, tgPlatFormListener, initBeanmayi);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Toast.makeText(mContext, "已发送旧手机验证码成功", Toast.LENGTH_SHORT).show();
	}


	@Override
	public void getUserInfo(Bundle bundle)
	{
		// The rows change only when state is "1". Any other state, or no reply at all, leaves the
		// phone rows as they are (both visible at first).
		String state = bundle.getString("state");
		String phone = bundle.getString("phone");
		// These debug prints show the raw reply. The length line prints 0 for a null phone instead
		// of throwing.
		System.out.println("state= "+state);
		System.out.println("phone= "+phone);
		System.out.println("phone长度= "+(phone==null?0:phone.length()));
		if ("1".equals(state)) {
			// A missing number, an empty one or the literal text "null" all count as not bound, so
			// only the bind row shows. Any other value hides the bind row and shows the change
			// row.
			if (phone==null||"".equals(phone)||"null".equals(phone)||TextUtils.isEmpty(phone)) {
				System.out.println("没绑定手机号");
				if ("null".equals(phone)) {
					System.out.println("手机号是null字符串");
				}
				ll_change_mobile_phone.setVisibility(View.GONE);
				v_change_mobile_phone_line.setVisibility(View.GONE);
				ll_binding_mobile_phone.setVisibility(View.VISIBLE);
				v_binding_mobile_phone_line.setVisibility(View.VISIBLE);
			} else {
				ll_binding_mobile_phone.setVisibility(View.GONE);
				v_binding_mobile_phone_line.setVisibility(View.GONE);
				ll_change_mobile_phone.setVisibility(View.VISIBLE);
				v_change_mobile_phone_line.setVisibility(View.VISIBLE);
			}
		}
	}


	@Override
	public void onfailture(int code, String msg)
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
	@Override
	public void show(){
		super.show();
		// User info is requested on every show, after super.show(), from the static login fields.
		// The reply arrives later through getUserInfo, so the phone rows keep their layout
		// defaults until then.
		tgPresenter.getUserInfo(requestManager, LoginInfomayi.zhognshangAccount, LoginInfomayi.zhognshangUid, LoginInfomayi.zhognshangToken, "");
	}
}
