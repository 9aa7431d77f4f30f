/*
 * Runs the account centre and its sub-dialogs on a Robolectric activity against StandInServer,
 * driving them as a player would. The test types into views found by resource name, clicks them
 * and idles the main looper. Each test first logs in, either by registering an account or by a
 * phone code login, and keepLogin stores the answer in LoginInfomayi. The server keeps every code
 * it sends per phone, so tests read codes back with codeSentTo instead of guessing them. Results
 * are checked through the rows the centre shows, the text of the latest TipDialog, LoginInfomayi
 * and the users saved in TgSPUtils.
 */
package com.zalbetro.floatview;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvadex.core.RequestCallBack;
import com.lanvadex.core.RequestManager;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.msdk.api.UserInfomayi;
import com.lanvadex.msdk.api.listener.TgListener_real_name_single;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.lanvadex.msdk.api.sdk.ZsPlatform;
import com.zalbetro.login.LoginDialog;
import com.zalbetro.util.TgSPUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.List;

import sdkserver.StandInServer;
import support.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static support.Player.idle;
import static support.Screens.view;

public class FloatViewAccountTest extends ServerTest {
    /**
     * Both fields are created per test instance, so each test gets a fresh activity and
     * RequestManager.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RequestManager requestManager = new RequestManager(activity);
    /** Keeps a login answer in LoginInfomayi; other answers are ignored. */
    private final RequestCallBack keepLogin = new RequestCallBack() {
        @Override
        public void success(String response) {
            try {
                // A response that is not JSON is dropped here without failing the test.
                LoginInfomayi.saveLogin(new JSONObject(response));
            } catch (JSONException ignored) {
            }
        }

        @Override
        public void failed(String errMsg, IOException e) {
        }
    };

    private void register(String name) throws InterruptedException {
        // Clearing the uid first makes the await below wait for this registration's answer rather
        // than an earlier login.
        LoginInfomayi.zhognshangUid = "";
        requestManager.registerAccount(name, "pass123", keepLogin);
        await("registered", () -> !LoginInfomayi.zhognshangUid.isEmpty());
    }

    /** A phone login makes a temporary account bound to that phone. */
    private void phoneLogin(String phone) throws InterruptedException {
        LoginInfomayi.zhognshangUid = "";
        requestManager.sendCode(phone, "phone_login", "", keepLogin);
        // The code is read back from the server, so the login always uses the code that was
        // actually sent to this phone.
        await("code sent", () -> StandInServer.codeSentTo(phone) != null);
        requestManager.phoneLogin(phone, StandInServer.codeSentTo(phone), keepLogin);
        await("logged in", () -> !LoginInfomayi.zhognshangUid.isEmpty());
    }

    private FloatViewAccountDialog centre() {
        // idle after show runs the work queued on the main looper before a test reads the dialog.
        FloatViewAccountDialog centre = new FloatViewAccountDialog(activity, requestManager, null, null);
        centre.show();
        idle();
        return centre;
    }

    private void type(Dialog dialog, String id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }

    /**
     * Click handlers can post work, and the idle lets that work run before the next assertion.
     */
    private void click(Dialog dialog, String id) {
        view(dialog, id).performClick();
        idle();
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the last dialog if it is a TipDialog. */
    private static String tip() {
        if (!(latest() instanceof TipDialog)) {
            return null;
        }
        // Takes the first child of the dialog's content root as the message, so this relies on
        // TipDialog putting its message view first.
        ViewGroup root = (ViewGroup) ((ViewGroup) latest().findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) root.getChildAt(0)).getText().toString();
    }

    @Test
    public void centreOffersBindingWithoutPhoneAndChangeAfterBinding() throws Exception {
        register("player01");
        FloatViewAccountDialog centre = centre();
        // The rows depend on the account's state once the centre has loaded it, hence the await.
        // An account without a phone shows the binding row and hides the change row.
        await("change row hidden", () -> view(centre, "ll_change_mobile_phone").getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, view(centre, "ll_binding_mobile_phone").getVisibility());

        click(centre, "ll_binding_mobile_phone");
        Dialog binding = latest();
        type(binding, "et_phone_number", "13800000001");
        click(binding, "tv_verification_code");
        // Once the code request is accepted, the send button turns into a 60-second countdown
        // label.
        await("countdown", () -> "重新发送(60)秒".equals(((TextView) view(binding, "tv_verification_code")).getText().toString()));
        type(binding, "et_verification_code", StandInServer.codeSentTo("13800000001"));
        click(binding, "btn_submit");
        await("bound", () -> "绑定成功".equals(tip()));
        // A successful bind closes the binding dialog, and a newly opened centre then shows the
        // change row instead of the binding row.
        assertFalse(binding.isShowing());

        FloatViewAccountDialog again = centre();
        await("bind row hidden", () -> view(again, "ll_binding_mobile_phone").getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, view(again, "ll_change_mobile_phone").getVisibility());
    }

    @Test
    public void phoneIsChangedWithTheOldAndTheNewPhonesCodes() throws Exception {
        phoneLogin("13800000002");
        FloatViewAccountDialog centre = centre();
        click(centre, "ll_change_mobile_phone");
        // Clicking the change row first sends a code to the old phone, and the change dialog
        // appears only after that.
        await("change dialog after the old phone's code", () -> latest() instanceof FloatViewChangeMobilePhoneDialog);
        Dialog change = latest();
        type(change, "et_old_phone_verification_code", StandInServer.codeSentTo("13800000002"));
        type(change, "et_phone_number", "13800000003");
        click(change, "tv_verification_code");
        await("new phone's code", () -> StandInServer.codeSentTo("13800000003") != null);
        type(change, "et_verification_code", StandInServer.codeSentTo("13800000003"));
        click(change, "btn_submit");
        await("changed", () -> "更换手机绑定成功".equals(tip()));

        // codes for the bound phone now go to the new one
        click(centre, "ll_change_mobile_phone");
        await("code to the new phone", () -> StandInServer.codeSentTo("13800000003") != null);
    }

    @Test
    public void changedPasswordIsSavedAndUsedByTheNextLogin() throws Exception {
        register("player04");
        FloatViewAccountDialog centre = centre();
        click(centre, "ll_change_password");
        Dialog change = latest();
        type(change, "et_old_password", "pass123");
        type(change, "et_new_password", "newpass1");
        type(change, "et_confirm_new_password", "newpass1");
        click(change, "btn_submit");
        // Changing the password logs the player out, which clears the uid.
        await("logged out", () -> LoginInfomayi.zhognshangUid.isEmpty());

        LoginDialog login = new LoginDialog(activity, null, null, requestManager, new TgListener_real_name_single() {
            @Override
            public void onCallback_sucees(int code, Bundle bundle) {
            }

            @Override
            public void onCallback_fail(int code, Bundle bundle) {
            }
        });
        login.show();
        idle();
        // The login dialog is pre-filled with the new password from the saved users, and
        // submitting it signs in as player04.
        assertEquals("newpass1", ((TextView) view(login, "et_password")).getText().toString());
        click(login, "btn_submit");
        await("logged in with the new password", () -> "player04".equals(LoginInfomayi.zhognshangAccount));
    }

    @Test
    public void temporaryAccountIsUpgradedToAFormalOne() throws Exception {
        phoneLogin("13800000005");
        FloatViewAccountDialog centre = centre();
        click(centre, "ll_account_update");
        Dialog upgrade = latest();
        type(upgrade, "et_user", "formal05");
        type(upgrade, "et_password", "pass456");
        click(upgrade, "btn_submit");
        await("upgraded", () -> "升级成功".equals(tip()));
        // The upgrade renames the account to formal05 and saves it, last in the list, as a user
        // that is no longer temporary.
        assertEquals("formal05", LoginInfomayi.zhognshangAccount);
        List<UserInfomayi> saved = TgSPUtils.getUserToList(activity);
        UserInfomayi user = saved.get(saved.size() - 1);
        assertEquals("formal05 pass456 false", user.getUname() + " " + user.getUpwd() + " " + user.isIstemp());

        FloatViewAccountDialog again = centre();
        // The account is now formal and still bound to the login phone, so the centre hides the
        // binding row.
        await("formal with a phone: change row only", () -> view(again, "ll_binding_mobile_phone").getVisibility() == View.GONE);
    }

    @Test
    public void logOutClearsTheLoginAndTellsTheGame() throws Exception {
        register("player06");
        final int[] logouts = {0};
        // The listener is static, so it is cleared right after the click. The logout has already
        // been delivered by then because the click idles the looper.
        ZsPlatform.setTgPlatFormListener(new TgPlatFormListener() {
            @Override
            public void onLoginSuccess(Bundle bundle) {
            }

            @Override
            public void onLoginFail(Bundle bundle) {
            }

            @Override
            public void onLogout() {
                logouts[0]++;
            }
        });
        FloatViewAccountDialog centre = centre();
        click(centre, "ll_exit_login");
        ZsPlatform.setTgPlatFormListener(null);
        assertEquals(1, logouts[0]);
        // Concatenating the uid and the token checks that both are empty in a single assertion.
        assertEquals("", LoginInfomayi.zhognshangUid + LoginInfomayi.zhognshangToken);
        assertFalse(centre.isShowing());
    }

    @Test
    public void passwordFormChecksAndWrongOldPassword() throws Exception {
        register("player07");
        Dialog change = new FloatViewChangePasswordDialog(activity, requestManager, null, null);
        change.show();
        click(change, "btn_submit");
        // The local checks run in this order: empty fields, then mismatched new passwords, then
        // length (abc has 3 characters, abcdef1 has 7). Only a form that passes all three reaches
        // the server, which refuses the wrong old password.
        assertEquals("请将数据填写完整", tip());
        type(change, "et_old_password", "wrong12");
        type(change, "et_new_password", "abcdef1");
        type(change, "et_confirm_new_password", "abcdef2");
        click(change, "btn_submit");
        assertEquals("填写的新密码不一致", tip());
        type(change, "et_new_password", "abc");
        type(change, "et_confirm_new_password", "abc");
        click(change, "btn_submit");
        assertEquals("密码必须大于6小于16位", tip());
        type(change, "et_new_password", "abcdef1");
        type(change, "et_confirm_new_password", "abcdef1");
        click(change, "btn_submit");
        await("refused", () -> "原密码错误".equals(tip()));
    }

    @Test
    public void phoneFormChecksAndRefusedCodes() throws Exception {
        phoneLogin("13800000008");
        Dialog binding = new FloatViewBindingMobilePhoneDialog(activity, requestManager, null, null);
        binding.show();
        click(binding, "tv_verification_code");
        // The number is checked before any request is made: an empty number and then a seven-digit
        // one are both refused. Submitting without a code is refused as well.
        assertEquals("手机号码不能为空", tip());
        type(binding, "et_phone_number", "1380000");
        click(binding, "tv_verification_code");
        assertEquals("请填写正确的手机号码", tip());
        type(binding, "et_phone_number", "13800000009");
        click(binding, "btn_submit");
        assertEquals("请把数据填写完整", tip());
        click(binding, "tv_verification_code");
        await("code sent", () -> StandInServer.codeSentTo("13800000009") != null);
        type(binding, "et_verification_code", StandInServer.codeSentTo("13800000009"));
        click(binding, "btn_submit");
        // The phone login's account already has a phone, so the server refuses a second binding.
        await("one phone per account", () -> "已绑定手机".equals(tip()));

        Dialog change = new FloatViewChangeMobilePhoneDialog(activity, requestManager, null, null);
        change.show();
        click(change, "tv_verification_code");
        // The change dialog will not send a code to the new phone until the old phone's code has
        // been entered.
        assertEquals("旧手机验证码不能为空", tip());
        type(change, "et_old_phone_verification_code", "1234567");
        type(change, "et_phone_number", "13800000010");
        click(change, "tv_verification_code");
        // A wrong old code is refused by the server, so no code reaches the new phone.
        await("old code refused", () -> "旧手机验证码错误".equals(tip()));
        // An empty phone with check_phone sends a code to the account's bound phone, 13800000008.
        requestManager.sendCode("", "check_phone", "", keepLogin);
        await("old phone's code", () -> StandInServer.codeSentTo("13800000008") != null);
        type(change, "et_old_phone_verification_code", StandInServer.codeSentTo("13800000008"));
        click(change, "tv_verification_code");
        await("new phone's code", () -> StandInServer.codeSentTo("13800000010") != null);
        type(change, "et_verification_code", "1234567");
        click(change, "btn_submit");
        // A valid old code lets the new code be sent, but a wrong new code is still refused on
        // submit.
        await("new code refused", () -> "验证码错误".equals(tip()));
    }

    @Test
    public void upgradeFormChecksAndRefusals() throws Exception {
        register("player11");
        Dialog upgrade = new FloatViewAccountUpdateDialog(activity);
        upgrade.show();
        click(upgrade, "btn_submit");
        // The account and the password must each have 6 to 16 characters, and abc has only 3.
        assertEquals("账号和密码不能为空", tip());
        type(upgrade, "et_user", "abc");
        type(upgrade, "et_password", "pass456");
        click(upgrade, "btn_submit");
        assertEquals("账号和密码需在6位到16位之间", tip());
        type(upgrade, "et_user", "formal11");
        click(upgrade, "btn_submit");
        // An account made by registering is already formal, so the server refuses to upgrade it.
        await("formal accounts stay", () -> "已是正式账号".equals(tip()));
        // After switching to a temporary phone account, the name player11 is refused because it is
        // already taken.
        phoneLogin("13800000011");
        type(upgrade, "et_user", "player11");
        click(upgrade, "btn_submit");
        await("names are unique", () -> "账号已存在".equals(tip()));
    }
}
