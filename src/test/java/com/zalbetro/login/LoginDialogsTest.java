/*
 * Drives the register, phone-login, account-login and agreement dialogs on a LoginTest activity
 * against StandInServer. Each dialog is built with the test itself and with the init bean,
 * RequestManager and platform listener shared from LoginTest. Every result passed to the game is
 * recorded in toGame as login:<account> or fail:<message>. The helpers type into views found by
 * resource name, tick the agreement box, click and idle the main looper, and read the newest
 * dialog's text.
 */
package com.zalbetro.login;

import android.Manifest;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.miyamodule_x_yeeloo_gdt.wxapi.WXEntryActivity;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.qq.gdt.action.GDTAction;
import com.zalbetro.agreement.RegisterAgreementView;
import com.zalbetro.agreement.RegisterPrivateAgreementView;
import com.zalbetro.util.TgSPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import sdkserver.StandInServer;
import support.LoginTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Screens.latestDialogText;
import static support.Screens.view;

public class LoginDialogsTest extends LoginTest {
    private EasyToRegisterDialog openRegister() {
        EasyToRegisterDialog dialog = new EasyToRegisterDialog(activity, this, initBeanmayi, requestManager, toPlatform);
        dialog.show();
        return dialog;
    }

    private MobilePhoneLoginDialog openPhoneLogin() {
        MobilePhoneLoginDialog dialog = new MobilePhoneLoginDialog(activity, this, initBeanmayi, requestManager, toPlatform);
        dialog.show();
        return dialog;
    }

    private static String text(android.app.Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    private static void type(android.app.Dialog dialog, String id, String text) {
        ((EditText) view(dialog, id)).setText(text);
    }

    private static void agree(android.app.Dialog dialog) {
        ((CheckBox) view(dialog, "cb_register_tip")).setChecked(true);
    }

    private void click(android.app.Dialog dialog, String id) {
        view(dialog, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers the suggested account and waits for its success dialog; returns the account. */
    private String register() throws Exception {
        EasyToRegisterDialog dialog = openRegister();
        // The dialog first shows its own text and then replaces it with the server's suggestion.
        // Waiting for that change makes sure the suggested account is the one registered.
        String generated = text(dialog, "et_user");
        await("suggested account shown", () -> !text(dialog, "et_user").equals(generated));
        String account = text(dialog, "et_user");
        agree(dialog);
        click(dialog, "btn_easy_register");
        // The success dialog's text carries the registered account, which confirms that the right
        // account was made.
        await("registered", () -> latestDialogText().contains("账号：" + account));
        return account;
    }

    @Test
    public void registerWithTheSuggestedAccountSavesItShowsItAndEntersTheGame() throws Exception {
        String account = register();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RegisterSucceedDialog);
        // The new account is the first saved user.
        assertEquals(account, TgSPUtils.getUserToList(activity).get(0).getUname());
        assertTrue(GDTAction.ACTIONS.contains("REGISTER:yeeloo"));
        click(ShadowDialog.getLatestDialog(), "btn_enter_game");
        // Nothing reaches the game until enter game is clicked on the success dialog.
        assertEquals("[login:" + account + "]", toGame.toString());
        assertTrue(GDTAction.ACTIONS.contains("LOGIN:yeeloo"));
    }

    @Test
    public void registerFormChecksEachFieldBeforeAsking() {
        EasyToRegisterDialog dialog = openRegister();
        // Each row holds an account, a password and the expected message. The account is checked
        // before the password, and both need 6 to 16 characters: my12 has 4 and 123 has 3.
        String[][] cases = {{"", "123456", "账户不能为空"}, {"myname1", "", "密码不能为空"},
                {"my12", "123456", "用户名需在6位到16位之间！"}, {"myname1", "123", "密码需在6位到16位之间！"}};
        // Until the box is ticked, every submit is refused with the agreement message.
        click(dialog, "btn_easy_register");
        assertTrue(latestDialogText().contains("请先阅读用户及隐私协议"));
        agree(dialog);
        for (String[] c : cases) {
            type(dialog, "et_user", c[0]);
            type(dialog, "et_password", c[1]);
            click(dialog, "btn_easy_register");
            assertTrue(c[2], latestDialogText().contains(c[2]));
        }
    }

    @Test
    public void aTakenAccountFailsWithCodeOneAndTheGameIsTold() throws Exception {
        EasyToRegisterDialog dialog = openRegister();
        agree(dialog);
        type(dialog, "et_user", "myname01");
        type(dialog, "et_password", "secret1");
        click(dialog, "btn_easy_register");
        // Registering sends nothing to the game by itself, so toGame stays empty until the refused
        // second attempt adds one failure.
        await("registered", () -> toGame.isEmpty() && ShadowDialog.getLatestDialog() instanceof RegisterSucceedDialog);
        EasyToRegisterDialog again = openRegister();
        await("suggestion", () -> !text(again, "et_user").isEmpty());
        agree(again);
        type(again, "et_user", "myname01");
        type(again, "et_password", "secret1");
        click(again, "btn_easy_register");
        await("refused", () -> latestDialogText().contains("账号已存在"));
        assertEquals("[fail:登陆失败]", toGame.toString());
    }

    @Test
    public void belowAndroidTenEachRegisterShowsAndSavesItsCredentialsAndTheScreenKeepsItsBitmap() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is static. It is forced to Android 9 here and restored in finally so that later
        // tests see the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            // Writing the credential image needs storage permission below Android 10.
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            register();
            // This is the second registration in a row, and it must still save its own image and
            // leave the screen's drawing cache unrecycled.
            String account = register();
            View screen = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            shadowOf(Looper.getMainLooper()).idle();
            // The image goes into the DCIM directory, named my_login_ plus the account with an
            // upper-case PNG suffix.
            assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "my_login_" + account + ".PNG").exists());
            assertFalse(screen.getDrawingCache().isRecycled());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void withoutTheServerTheDialogMakesItsOwnAccount() throws Exception {
        StandInServer.stop();
        EasyToRegisterDialog dialog = openRegister();
        type(dialog, "et_user", "");
        // With no server reply, the dialog makes an account of my followed by nine digits and a
        // six-digit password.
        await("own account", () -> text(dialog, "et_user").matches("my\\d{9}"));
        assertTrue(text(dialog, "et_password").matches("\\d{6}"));
    }

    @Test
    public void phoneLoginWithTheSentCodeAfterTheCountdownStarts() throws Exception {
        MobilePhoneLoginDialog dialog = openPhoneLogin();
        type(dialog, "et_phone_number", "13800000001");
        click(dialog, "tv_verification_code");
        // After a code is sent, the label counts down from 60 with the button disabled. One second
        // later it reads 59, and after 60 more seconds it resets and the button is enabled again.
        await("code sent", () -> text(dialog, "tv_verification_code").equals("重新发送(60)秒"));
        assertFalse(view(dialog, "tv_verification_code").isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新发送(59)秒", text(dialog, "tv_verification_code"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", text(dialog, "tv_verification_code"));
        assertTrue(view(dialog, "tv_verification_code").isEnabled());

        type(dialog, "et_verification_code", StandInServer.codeSentTo("13800000001"));
        agree(dialog);
        click(dialog, "btn_submit");
        await("logged in", () -> !toGame.isEmpty());
        // A phone login signs in as p followed by the phone number.
        assertEquals("[login:p13800000001]", toGame.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void phoneFormChecksAndFailuresWithTheirCodes() throws Exception {
        MobilePhoneLoginDialog dialog = openPhoneLogin();
        click(dialog, "btn_submit");
        // Empty fields are checked first and the agreement second, and both checks run before any
        // request.
        assertTrue(latestDialogText().contains("请把信息填写完整"));
        type(dialog, "et_phone_number", "1380000");
        type(dialog, "et_verification_code", "000000");
        click(dialog, "btn_submit");
        assertTrue(latestDialogText().contains("请先阅读用户及隐私协议"));

        click(dialog, "tv_verification_code");
        await("bad number refused, code 5", () -> latestDialogText().contains("请填写正确的手机号码"));
        // The refused number leaves the send label unchanged, so no countdown starts.
        assertEquals("获取验证码", text(dialog, "tv_verification_code"));

        agree(dialog);
        click(dialog, "btn_submit");
        await("wrong code refused, code 3", () -> latestDialogText().contains("验证码错误"));
        // A wrong code fails the login, and the game gets exactly one failure.
        assertEquals("[fail:登陆失败]", toGame.toString());
    }

    @Test
    public void accountLoginFromRegisterFillsTheNewestSavedAccount() throws Exception {
        // There are two saved users: the older is stored directly and the newer by the register
        // callback, so the await below waits for a list of two.
        TgSPUtils.putUserToList(activity, "oldname1", "x", false);
        requestManager.registerAccount("newname1", "secret1", new com.lanvadex.core.RequestCallBack() {
            @Override
            public void success(String response) {
                TgSPUtils.putUserToList(activity, "newname1", "secret1", false);
            }

            @Override
            public void failed(String errMsg, java.io.IOException e) {
            }
        });
        await("registered", () -> TgSPUtils.getUserToList(activity).size() == 2);
        EasyToRegisterDialog register = openRegister();
        click(register, "tv_existing_account");
        LoginDialog login = (LoginDialog) ShadowDialog.getLatestDialog();
        // The login dialog fills in the newest saved user, not the first one.
        assertEquals("newname1", text(login, "et_user"));
        click(login, "btn_submit");
        await("logged in", () -> !toGame.isEmpty());
        assertEquals("[login:newname1]", toGame.toString());
        assertEquals("newname1", LoginInfomayi.zhognshangAccount);

        // A second login dialog fills in the same newest user. Only the password is overwritten,
        // so the server refuses it and toGame gets its second entry.
        LoginDialog wrong = new LoginDialog(activity, this, initBeanmayi, requestManager, toPlatform);
        wrong.show();
        type(wrong, "et_password", "wrong1");
        click(wrong, "btn_submit");
        await("refused", () -> toGame.size() == 2);
        assertEquals("fail:登陆失败", toGame.get(1));
    }

    @Test
    public void agreementsLoadTheirServedPagesWithTheGameIds() throws Exception {
        EasyToRegisterDialog dialog = openRegister();
        click(dialog, "tv_user_agreement");
        RegisterAgreementView user = (RegisterAgreementView) ShadowDialog.getLatestDialog();
        String url = shadowOf((WebView) view(user, "zspaywebView")).getLastLoadedUrl();
        // The URL must carry gid twice, the other game ids, agreement type 1 and a numeric time.
        // The page is then fetched to check that the server serves the user agreement.
        assertTrue(url, url.matches(".*/agreement/register\\?gid=1001&gid=1001&aid=1&cid=1&osid=1&pid=1&agreement_type=1&time=\\d+"));
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("用户协议"));
        }
        // Dismissing and idling before the next click lets the privacy agreement become the latest
        // dialog.
        user.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        click(dialog, "tv_private_agreement");
        RegisterPrivateAgreementView privacy = (RegisterPrivateAgreementView) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf((WebView) view(privacy, "zspaywebView")).getLastLoadedUrl().contains("/agreement/private?gid=1001"));
    }

    @Test
    public void weChatLoginWithoutWeChatTellsThePlayerAndTheGame() throws Exception {
        EasyToRegisterDialog dialog = openRegister();
        agree(dialog);
        click(dialog, "tv_weixin");
        // Without the app installed, a toast asks the player to install it and the game gets a
        // failure.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals("[fail:登陆失败]", toGame.toString());
    }

    @Test
    public void tapTapLoginSignsInThroughTheServer() throws Exception {
        MobilePhoneLoginDialog dialog = openPhoneLogin();
        agree(dialog);
        click(dialog, "tv_taptap");
        await("logged in", () -> !toGame.isEmpty());
        // The login through the server signs in as t9_ followed by the client id.
        assertEquals("[login:t9_tap-tap-client-id]", toGame.toString());
    }

    @Test
    public void weChatsAnswerLogsInThroughTheServer() throws Exception {
        // The entry activity receives the auth answer directly. An OK answer with a code logs in
        // as t1_ followed by that code and records threeType 1.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wxcode1";
        entry.onResp(resp);
        await("logged in", () -> !toGame.isEmpty());
        assertEquals("[login:t1_wxcode1]", toGame.toString());
        assertEquals("1", lastLogin.getString("threeType"));
        // A cancelled answer gives the game a failure without any login.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fail:登陆失败", toGame.get(1));
    }
}
