/*
 * Checks sign-in with a wrong and then a right password, and the forgotten-password flow, by
 * driving each screen and following the intents it starts. After the reset, signInId asks the
 * service directly which credentials it now accepts. waitForStarted polls until a screen has
 * started the expected activity.
 */
package com.jalrizo.gloco;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.jalrizo.gloco.Api.WebService;
import com.jalrizo.gloco.Util.PasswordEncryption;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SignInTest extends AppTest {

    @Test
    public void wrongPasswordFails_rightPasswordOpensMainAndRemembersTheUser() throws Exception {
        String number = newNumber();
        String userId = signUp("Lena", number, "secret1");
        SignInActivity signIn = start(SignInActivity.class);

        type(signIn, R.id.edittext3, number);
        type(signIn, R.id.edit4, "wrong1");
        click(signIn, R.id.button);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast text is trimmed before the comparison, and a failed sign-in starts no
        // activity.
        assertEquals("Login Failed !", ShadowToast.getTextOfLatestToast().toString().trim());
        assertNull(nextStarted(signIn));

        type(signIn, R.id.edittext3, number);
        type(signIn, R.id.edit4, "secret1");
        click(signIn, R.id.button);
        waitForStarted(signIn, MainActivity.class);
        // A successful sign-in stores the "logged" flag and the user id in the ContactShare
        // preferences.
        SharedPreferences prefs = context().getSharedPreferences("ContactShare", 0);
        assertEquals("logged", prefs.getString("logged", null));
        assertEquals(userId, prefs.getString("userId", null));
    }

    @Test
    public void forgottenPasswordIsReplacedByTheNewOne() throws Exception {
        String number = newNumber();
        String userId = signUp("Omar", number, "oldpass1");
        ForgotPassword forgot = start(ForgotPassword.class);
        type(forgot, R.id.mobile_no, number);
        click(forgot, R.id.button2);
        Intent verify = waitForStarted(forgot, PasswordVerification.class);

        PasswordVerification verification = start(PasswordVerification.class, verify);
        // A wrong code is refused without starting the next screen.
        type(verification, R.id.password_v_mobile_no, "000000");
        click(verification, R.id.password_verify_button);
        assertNull(nextStarted(verification));
        // SERVER gives the code sent to this number. With it, verification goes on to
        // EnterPassword and passes the number along.
        type(verification, R.id.password_v_mobile_no, SERVER.codeSentTo(number));
        click(verification, R.id.password_verify_button);
        Intent enter = waitForStarted(verification, EnterPassword.class);
        assertEquals(number, enter.getStringExtra("number"));

        EnterPassword password = start(EnterPassword.class, enter);
        type(password, R.id.enter_new_password, "newpass2");
        type(password, R.id.enter_confirm_password, "newpass2");
        click(password, R.id.save_password);
        waitForStarted(password, SignInActivity.class);

        assertEquals(userId, signInId(number, "newpass2"));
        // The old password no longer works, so the service answers "0".
        assertEquals("0", signInId(number, "oldpass1"));
    }

    /** The user id the service's SignIn answers for these credentials ("0" when refused). */
    private static String signInId(String number, String password) throws Exception {
        // The password is hashed through PasswordEncryption.md5 before it is sent, together with
        // the device's manufacturer and model.
        String r = WebService.LoginUser(number, new PasswordEncryption().md5(password), Build.MANUFACTURER, Build.MODEL, null, TOKEN, "SignIn");
        return new JSONObject(r).getJSONArray("Table").getJSONObject(0).getString("userId");
    }

    private static Intent waitForStarted(Activity activity, Class<?> next) {
        Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the first non-null intent, and its component
        // class is checked afterwards.
        waitFor(() -> (started[0] = nextStarted(activity)) != null);
        assertEquals(next.getName(), started[0].getComponent().getClassName());
        return started[0];
    }
}
