/*
 * Drives the account screens end to end under Robolectric: each test builds a screen, types into
 * fields, clicks views and follows the activities it starts through their shadows, feeding results
 * back with receiveResult where a screen was started for a result. Helpers wrap these steps, and
 * outcomes are checked through toast text, view text, finishing state and shared preference values
 * read via MyApplication; codes sent by SMS come from ApiServer.lastCode. The tests cover password
 * and SMS login, registration, password reset with another country, renaming and logging out,
 * binding a phone from an order screen, and uploading an avatar.
 */
package com.Lorritia.TubbanClient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Country;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Currency;
import com.Lorritia.TubbanClient.TestActivity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    static <T extends Activity> T open(Intent intent, Class<T> cls) {
        // Checks the target class before building, so a wrong next screen fails with both class
        // names; setup runs the activity up to resumed.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity takes the intent off the shadow's queue; with none started, open
        // fails with a NullPointerException.
        return open(shadowOf(from).getNextStartedActivity(), cls);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void toast(final String text) throws Exception {
        // Resetting after a match means the same text expected next must come from a new toast.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    static String pref(String key) {
        return MyApplication.getSharePrefsData(key);
    }

    static void smsCode(final Activity screen, String mobile) throws Exception {
        type(screen, R.id.edittext_register_mobile, mobile);
        final View button = screen.findViewById(R.id.button_register_getverificationcode);
        button.performClick();
        // The check waits for the verification-code row to show and the button to have its click
        // listener again before the code is typed.
        waitFor(() -> screen.findViewById(R.id.linearLayout_register).getVisibility() == View.VISIBLE && button.hasOnClickListeners());
        type(screen, R.id.edittext_register_verificationcode, ApiServer.lastCode(mobile));
    }

    static void pickCountry(Activity from, String name) {
        // Expects the caller to have just clicked the country row; every list row with the given
        // name is clicked, then the picker's result is delivered back to the caller.
        IntentForResult req = shadowOf(from).getNextStartedActivityForResult();
        ChooseCountry choose = open(req.intent, ChooseCountry.class);
        ListView list = (ListView) choose.findViewById(R.id.listview_country);
        for (int i = 0; i < list.getCount(); i++) {
            if (((Country) list.getItemAtPosition(i)).getName().equals(name)) {
                shadowOf(list).performItemClick(i);
            }
        }
        shadowOf(from).receiveResult(req.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
    }

    /** The main screen (Rome picked first) on its mine tab. */
    static ActivityController<MainActivity> mine() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf((GridView) welcome.findViewById(R.id.gridview_firstIn)).performItemClick(0);
        // MainActivity is built from the intent the welcome screen started after the first grid
        // item was clicked.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
        click(c.get(), R.id.tab_mine);
        return c;
    }

    static File jpeg(File f) throws Exception {
        // try-with-resources closes the stream before the file is returned; the image is 300 by
        // 200 at JPEG quality 90.
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    static boolean rename(Accounts accounts, String name) {
        click(accounts, R.id.linear_update_username);
        IntentForResult req = shadowOf(accounts).getNextStartedActivityForResult();
        UpdateUsername edit = open(req.intent, UpdateUsername.class);
        type(edit, R.id.edittext_updateusername, name);
        click(edit, R.id.textview_updateusernmae_finish);
        // The result goes back to Accounts only when the edit screen accepted the name and
        // finished; the return value tells the caller which happened.
        if (edit.isFinishing()) {
            shadowOf(accounts).receiveResult(req.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        }
        return edit.isFinishing();
    }

    @Test
    public void passwordAndThirdPartyLoginRefusals() throws Exception {
        final login screen = Robolectric.buildActivity(login.class).setup().get();
        click(screen, R.id.linear_weixin); // the sign-in stand-in has no network
        toast(screen.getString(R.string.doOauth_err));
        assertEquals(View.GONE, screen.findViewById(R.id.loading).getVisibility());
        click(screen, R.id.button_loginbypasswd);
        toast(screen.getString(R.string.input_empty_err));
        type(screen, R.id.edittext_login_mobile, "13800000001");
        type(screen, R.id.edittext_login_passwd, "654321");
        click(screen, R.id.button_loginbypasswd);
        toast("密码不正确");
        type(screen, R.id.edittext_login_mobile, "13899999999");
        click(screen, R.id.button_loginbypasswd);
        toast("用户名或密码不正确");
        assertEquals(View.GONE, screen.findViewById(R.id.loading).getVisibility());
        // An empty value means no login was stored after the refusals.
        assertEquals("", pref("1.1.3isLogin"));
        type(screen, R.id.edittext_login_mobile, "13800000001");
        type(screen, R.id.edittext_login_passwd, "123456");
        click(screen, R.id.button_loginbypasswd); // takes clicks again after a refusal
        waitFor(screen::isFinishing);
    }

    @Test
    public void smsCodeLoginClosesTheLoginScreen() throws Exception {
        login screen = Robolectric.buildActivity(login.class).setup().get();
        click(screen, R.id.textview_quicklogin);
        IntentForResult req = shadowOf(screen).getNextStartedActivityForResult();
        Register reg = open(req.intent, Register.class);
        smsCode(reg, "13800000001");
        String code = ApiServer.lastCode("13800000001");
        // Prefixing "x" makes the typed code wrong while the number's real code stays valid for
        // the retry.
        type(reg, R.id.edittext_register_verificationcode, "x" + code);
        // The same button id is clicked again to submit the typed code.
        click(reg, R.id.button_register_getverificationcode);
        toast("请输入正确的验证码");
        assertEquals("", pref("1.1.3isLogin"));
        type(reg, R.id.edittext_register_verificationcode, code);
        click(reg, R.id.button_register_getverificationcode);
        waitFor(reg::isFinishing);
        assertEquals("true", pref("1.1.3isLogin"));
        // Only the result code is passed back; the login screen then closes itself.
        shadowOf(screen).receiveResult(req.intent, shadowOf(reg).getResultCode(), null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void registerNewNumberThenSetPassword() throws Exception {
        login screen = Robolectric.buildActivity(login.class).setup().get();
        click(screen, R.id.textview_rightregister);
        Intent toRegister = shadowOf(screen).getNextStartedActivity();
        Register taken = open(toRegister, Register.class);
        type(taken, R.id.edittext_register_mobile, "13800000001");
        click(taken, R.id.button_register_getverificationcode);
        // A number that is already registered opens a dialog whose login button closes the
        // register screen.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_register_login).performClick();
        assertTrue(taken.isFinishing());

        // The same intent is reused to open a fresh Register for a new number.
        Register reg = open(toRegister, Register.class);
        smsCode(reg, "13900000001");
        click(reg, R.id.button_register_getverificationcode);
        waitFor(reg::isFinishing);
        SetPasswd set = next(reg, SetPasswd.class);
        assertEquals("13900000001", text(set, R.id.textview_setpasswd_mobile));
        type(set, R.id.edittext_setpasswd_passwd, "123");
        click(set, R.id.button_passwdset_nextstep);
        toast("请输入正确的密码格式");
        type(set, R.id.edittext_setpasswd_passwd, "abcdef");
        click(set, R.id.button_passwdset_nextstep);
        toast("密码设置成功");
        assertTrue(set.isFinishing());
        // Setting the password does not log in; the login that follows must.
        assertEquals("", pref("1.1.3isLogin"));
        type(screen, R.id.edittext_login_mobile, "13900000001");
        type(screen, R.id.edittext_login_passwd, "abcdef");
        click(screen, R.id.button_loginbypasswd);
        waitFor(screen::isFinishing);
    }

    @Test
    public void resetPasswordOfAnItalianNumber() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup(); // stores the countries
        login screen = Robolectric.buildActivity(login.class).setup().get();
        click(screen, R.id.textview_findpasswd);
        Register reg = next(screen, Register.class);
        click(reg, R.id.textview_chooseCountry);
        pickCountry(reg, "意大利");
        assertEquals("意大利 +39", text(reg, R.id.textview_chooseCountry));
        smsCode(reg, "3331234567");
        click(reg, R.id.button_register_getverificationcode);
        waitFor(reg::isFinishing);
        ResetPasswd reset = next(reg, ResetPasswd.class);
        type(reset, R.id.edittext_resetpasswd_passwd, "newpass");
        type(reset, R.id.edittext_resetpasswd_retrypasswd, "newpas");
        click(reset, R.id.button_resetpasswd_ensure);
        toast("密码不一致，请重新上输入");
        type(reset, R.id.edittext_resetpasswd_retrypasswd, "newpass");
        click(reset, R.id.button_resetpasswd_ensure);
        toast("密码修改成功");
        assertTrue(reset.isFinishing());

        // The login screen needs the same country as the reset for this number to log in.
        click(screen, R.id.textview_chooseCountry);
        pickCountry(screen, "意大利");
        type(screen, R.id.edittext_login_mobile, "3331234567");
        type(screen, R.id.edittext_login_passwd, "newpass");
        click(screen, R.id.button_loginbypasswd);
        waitFor(screen::isFinishing);
    }

    @Test
    public void accountScreenRenamesAndLogsOut() throws Exception {
        login();
        ActivityController<MainActivity> c = mine();
        MainActivity main = c.get();
        click(main, R.id.linear_login);
        Accounts accounts = next(main, Accounts.class);
        assertEquals("小林", text(accounts, R.id.textview_accounts_username));
        // 修改密码 with a mistyped SMS code leaves the logged-in user and session as they were
        String user = pref("1.1.3UserInfo"), session = pref("SESSIONID");
        click(accounts, R.id.linear_update_passwd);
        Register reg = next(accounts, Register.class);
        smsCode(reg, "13800000001");
        type(reg, R.id.edittext_register_verificationcode, "x" + ApiServer.lastCode("13800000001"));
        click(reg, R.id.button_register_getverificationcode);
        toast("请输入正确的验证码");
        assertEquals(user, pref("1.1.3UserInfo"));
        assertEquals(session, pref("SESSIONID"));
        // "abc" is refused, so rename returns false and no result reaches Accounts.
        assertFalse(rename(accounts, "abc"));
        toast("请输入正确的格式");
        rename(accounts, "Anna");
        toast("用户名已存在");
        rename(accounts, "小林子");
        toast("修改成功");
        assertEquals("小林子", text(accounts, R.id.textview_accounts_username));
        assertEquals("小林子", text(main, R.id.textview_mine_username));
        assertTrue(pref("1.1.3UserInfo").contains("小林子"));

        // Overwriting the session makes the next rename come back as expired, which logs out and
        // opens the login screen.
        MyApplication.updataSharePrefsData("SESSIONID", "expired");
        rename(accounts, "小林林");
        toast("登录过期");
        assertEquals("", pref("1.1.3isLogin"));
        next(accounts, login.class);

        // Logging out finishes Accounts, clears the stored user and puts the coupon prompt back on
        // the mine tab.
        click(accounts, R.id.checkout);
        assertTrue(accounts.isFinishing());
        assertEquals("", pref("1.1.3UserInfo"));
        assertEquals(main.getString(R.string.login_getcoupon), text(main, R.id.textview_mine_username));
        c.destroy();
    }

    @Test
    public void boundPhoneScreenLogsInBySmsCode() throws Exception {
        Intent toCommit = new Intent(RuntimeEnvironment.getApplication(), CommitMorder.class).putExtra("id", "1")
                .putExtra("name_cn", "套餐").putExtra("d_price", "20")
                .putExtra("currency", MyApplication.gson.fromJson("{id:'1',name:'欧元'}", Currency.class));
        ActivityController<CommitMorder> cc = Robolectric.buildActivity(CommitMorder.class, toCommit).setup();
        click(cc.get(), R.id.linear_bound_phone);
        ActivityBoundPhone bound = next(cc.get(), ActivityBoundPhone.class);
        click(bound, R.id.button_register_getverificationcode);
        toast(bound.getString(R.string.phone_format_err));
        smsCode(bound, "13800000001");
        String code = ApiServer.lastCode("13800000001");
        type(bound, R.id.edittext_register_verificationcode, "x" + code);
        click(bound, R.id.button_register_getverificationcode);
        toast(bound.getString(R.string.bound_phone_code_err_100));
        type(bound, R.id.edittext_register_verificationcode, code);
        click(bound, R.id.button_register_getverificationcode);
        toast(bound.getString(R.string.bound_phone_code_succ));
        assertTrue(bound.isFinishing());
        assertEquals("true", pref("1.1.3isLogin"));
        // Pausing and resuming makes the order screen show the bound number.
        cc.pause().resume();
        assertEquals("+86 13800000001", text(cc.get(), R.id.phone_num));
    }

    @Test
    public void avatarIsCroppedUploadedAndFetchedAtNextLogin() throws Exception {
        login();
        ActivityController<MainActivity> c = mine();
        MainActivity main = c.get();
        click(main, R.id.myroundimageview_userimg);
        // Chooses the album item of the popup the avatar click opened.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pick_photo).performClick();
        IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
        File photo = jpeg(new File(main.getCacheDir(), "photo.jpg"));
        shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        // Writes a JPEG at the crop intent's output path so the crop result has an image to
        // upload.
        jpeg(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()));
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        toast("上传成功");
        File icon = new File(main.getExternalFilesDir("user_icon"), "1user_icon.jpg");
        // The local icon is deleted so the check below shows that the next login fetches it again.
        assertTrue(icon.delete());
        login();
        waitFor(icon::exists);
        c.destroy();
    }
}
