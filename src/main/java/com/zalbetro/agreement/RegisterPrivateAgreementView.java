/*
 * Shows the privacy agreement page from the server inside a WebView in a dialog. onCreate sets the
 * theme and layout and then runs initView. initView binds the views, configures the WebView and
 * attaches clients that show either a loading panel, the page or a failure panel, then loads a URL
 * assembled from config values. The isErro flag links the error callback, which sets it, the
 * progress callback, which reads it when loading completes, and the retry button, which resets it.
 * The return icon and the back key both dismiss the dialog and report onFailture with an empty
 * string.
 */
package com.zalbetro.agreement;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvadex.means.OutilString;
import com.lanvadex.means.OutilTool;
import com.lanvadex.msdk.api.ZsConfig;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.lanvadex.msdk.api.listener.ZSResultListener;
import com.tgsdkUi.view.TgBaseDialog;
import com.tgsdkUi.view.imview.TgLoginView;
import com.tgsdkUi.view.presenter.LoginPresenter;

public class RegisterPrivateAgreementView extends TgBaseDialog<TgLoginView, LoginPresenter> implements TgLoginView {

    String userName;

    private LoginPresenter presenter;

    private TextView tv_agreement_title;// 标题名字
    private FrameLayout zapaywebView_layout, register_agreement_load_fail;

    // 等待加载
    private FrameLayout zapaywebView_loadingLinear;


    WebView regist_agreement_text_webview;
    Button regist_agreement_load_again;

    // webview加载错误
    private boolean isErro = false;

    private String agreement_subject = "1";
    String gameId ="";
    String channel = "";
    String platform = "";
    String adid = "";

    private View root;
    private Context context;
    private ZSResultListener zeListener;

    /**
     * Only stores the context and the exit listener; the page is not requested until onCreate runs
     * initView.
     */
    public RegisterPrivateAgreementView(Context context, ZSResultListener zeListener) {
        super(context);
        this.context = context;
        this.zeListener = zeListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resources are resolved by name and type through OutilTool.getIdByName in the host
        // package, so the embedding app must ship a style, layout and ids with these names.
        getContext().setTheme(OutilTool.getIdByName("miya_sdk_style_dialog", "style", context.getPackageName(), context));
        root = View.inflate(context, OutilTool.getIdByName( "miya_register_agreemment_text", "layout", context.getPackageName(), context), null);
        setContentView(root);

        initView();
    }

    @Override
    protected LoginPresenter createPresenter() {
        presenter = new LoginPresenter(this);
        return presenter;
    }

    public void initView() {
        ImageView img_return = findViewById(OutilTool.getIdByName("img_return", "id", context.getPackageName(), context));
        regist_agreement_load_again = findViewById(OutilTool.getIdByName( "regist_agreement_load_again","id", context.getPackageName(), context));
        regist_agreement_text_webview = findViewById(OutilTool.getIdByName("zspaywebView", "id", context.getPackageName(), context));
        zapaywebView_loadingLinear = findViewById(OutilTool.getIdByName("zapaywebView_loadingLinear", "id", context.getPackageName(), context));

        register_agreement_load_fail = findViewById(OutilTool.getIdByName("register_agreement_load_fail", "id", context.getPackageName(), context));
        zapaywebView_layout = findViewById(OutilTool.getIdByName( "zapaywebView_layout", "id", context.getPackageName(), context));

        //标题名字
        tv_agreement_title =    findViewById( OutilTool.getIdByName( "tv_agreement_title","id", context.getPackageName(),  context ) );
        // Only this title and the URL constant below set this dialog apart from
        // RegisterAgreementView, which uses the same layout.
        tv_agreement_title.setText("隐私协议");
        agreement_subject = OutilTool.readPropertites(context,OutilString.CONFIG_FILE).getProperty("agreement_subject","1");

        img_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 返回注册
                dismiss();
                // Closes first, then reports an empty string to the listener, the same signal the
                // back key sends.
                zeListener.onFailture("");
            }
        });

        // 重新加载
        regist_agreement_load_again.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Resetting the flag before reload matters: left set, the next 100 percent
                // progress would show the failure panel even on a good retry.
                isErro = false;
                regist_agreement_text_webview.reload();
            } } );
        // Starts on the loading panel so nothing else shows before the first progress report.
        showLoadingView();
        // Together with LOAD_NO_CACHE below, this makes every opening fetch the page fresh.
        regist_agreement_text_webview.clearCache(true);
        regist_agreement_text_webview.clearHistory();

        WebSettings settings = regist_agreement_text_webview.getSettings();
        settings.setCacheMode( WebSettings.LOAD_NO_CACHE);   //取消缓存
        settings.setJavaScriptEnabled(true);
        // 是否支持缩放
        settings.setSupportZoom(true);
        //表明是否WebView应该使用其内置的变焦机制
        settings.setBuiltInZoomControls(true);
        // 不使用宽视口
        settings.setUseWideViewPort(false);
        // 设置布局方式
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 以概览模式加载页面
        settings.setLoadWithOverviewMode(true);

        regist_agreement_text_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Alerts and confirms from the page are accepted silently; returning true marks
                // them handled.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                result.confirm();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Below 100 the loading panel is shown; at 100, an error recorded during the load
                // picks the failure panel, otherwise the page panel.
                if (newProgress == 100) {
                    if (!isErro) {
                        showWebView();
                    } else {
                        showfaillayout();
                    }
                } else {
                    showLoadingView();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        regist_agreement_text_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // URLs starting with "http" return false and load in the WebView; any other scheme
                // returns true and is dropped.
                if (url.startsWith("http") || url.startsWith("https")) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Sets the flag only; the visible switch happens when progress reaches 100.
                isErro = true;
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }


        });

        String url_agree = OutilString.ApiGetRegisterPrivateAgreementUrl_4;

        String agreement_type = "1";
        // The config value "2" for registerType gives agreement_type "2"; anything else, or no
        // key, leaves "1".
        String registerType = OutilTool.readPropertites(context,OutilString.CONFIG_FILE).getProperty("registerType","1");
        if("2".equals(registerType)){
        	agreement_type = "2";
        }

        // On success the bundle values fill gameId, channel, platform and adid; on failure they
        // stay empty strings.
        new ZsConfig(context, new ZSResultListener() {

            @Override
            public void onSuccess(Bundle bundle) {
                gameId = bundle.getString( "gameid" );
                channel = bundle.getString( "channel" );
                platform = bundle.getString( "platform" );
                adid = bundle.getString( "adid" );
            }

            @Override
            public void onFailture(String errorCode) {
            }
        } );
        long mTime = System.currentTimeMillis();


        // The fields are read right here, so the URL holds whatever the ZsConfig callback has set
        // so far; time is in seconds, e.g. 9876543 ms gives 9876.
        String url = url_agree+"?gid="+gameId+"&gid="+gameId
                +"&aid="+adid+"&cid="+channel+"&osid=1&pid="+platform+"&agreement_type="+agreement_type+"&time="+mTime/1000;
        regist_agreement_text_webview.loadUrl(url);
    }

    public void userRegister(final String userName,final String userPwd) {

    }

    // 获取验证码
    @Override
    public void getCodeOnsuccess(int what, Bundle data) {

    }

    /**
     * The presenter is never called in this class, so these TgLoginView callbacks take no action.
     */
    @Override
    public void registOnsuccess(TgPlatFormListener tgPlatFormListener,Bundle arg1 ) {
    }


    // 用户登录请求成功
    @Override
    public void loginOnsuccess(TgPlatFormListener talkTag, Bundle args) {
    }

    @Override
    public void setAutoAccount(TgPlatFormListener tag, Bundle data, String id, String pw) {
    }

    @Override
    public void setOnfailture( int errorCode, String msg ) {

    }

    @Override

    public void show() {
        super.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of zero limits this to the first press; auto-repeats go to the default
        // handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            if (isShowing()) {
                dismiss();

            }
            // Reported whether or not the dialog was showing; returning true consumes the key.
            zeListener.onFailture("");

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each panel method shows exactly one of the loading, page and failure panels and hides the
     * other two.
     */
    private void showLoadingView() {
        zapaywebView_loadingLinear.setVisibility(View.VISIBLE);
        zapaywebView_layout.setVisibility(View.GONE);
        register_agreement_load_fail.setVisibility(View.GONE);
    }

    private void showWebView() {
        zapaywebView_loadingLinear.setVisibility(View.GONE);
        register_agreement_load_fail.setVisibility(View.GONE);
        zapaywebView_layout.setVisibility(View.VISIBLE);
    }

    private void showfaillayout() {
        zapaywebView_loadingLinear.setVisibility(View.GONE);
        zapaywebView_layout.setVisibility(View.GONE);
        register_agreement_load_fail.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        // The WebView is destroyed before the dialog closes, so this instance cannot load the page
        // again afterwards.
        regist_agreement_text_webview.removeAllViews();

        regist_agreement_text_webview.destroy();
        super.dismiss();
    }
}
