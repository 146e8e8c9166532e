/*
 * Checks that the sign-up, sign-in, verification, password and add-number forms reject bad or
 * incomplete input where it is entered. Each refusal must show a field error or a toast and start
 * no activity. Several tests make service calls fail by pointing the service address at a loopback
 * port, either through the url helper or through a freshly loaded WebService. They restore the
 * previous address in a finally block so later tests reach the real service.
 */
package com.jalrizo.gloco;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.jalrizo.gloco.Api.WebService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

public class FormValidationTest extends AppTest {

    @Test
    public void signUpScreensRefuseBadInput() {
        SignUp signUp = start(SignUp.class);
        Spinner countries = signUp.findViewById(R.id.country_name_spinner);
        // The country list fills asynchronously; submitting before the adapter exists would hit
        // the country check instead of the number checks.
        waitFor(() -> countries.getAdapter() != null);
        assertEquals("Please enter mobile number.", submit(signUp, R.id.mobile_sign_up, "", R.id.submit_sign_up));
        assertEquals("Please enter valid mobile number.", submit(signUp, R.id.mobile_sign_up, "98765", R.id.submit_sign_up));

        // The expected code is passed with its surrounding quotes, as the verification reply
        // carries them; a different six-digit code must still be refused.
        VerificationActivity verification = start(VerificationActivity.class, new Intent(context(), VerificationActivity.class)
                .putExtra("number", "9876543210").putExtra("countrycode", "+91").putExtra("OTP", "\"123456\""));
        assertEquals("OTP should not be empty.", submit(verification, R.id.v_mobile_no, "", R.id.verify_button));
        assertEquals("Please Enter Valid OTP", submit(verification, R.id.v_mobile_no, "654321", R.id.verify_button));

        PersonalInformation info = start(PersonalInformation.class, new Intent(context(), PersonalInformation.class)
                .putExtra("number", "9876543210").putExtra("countrycode", "+91"));
        type(info, R.id.edittext4, "Asha");
        type(info, R.id.editText, "Rao");
        type(info, R.id.edittext10, "secret2");
        // Password and confirmation differ, so the error lands on the password field; they are
        // then made equal so only the email check can fail.
        assertEquals("Please enter valid password.", submit(info, R.id.edittext9, "secret1", R.id.button9));
        type(info, R.id.edittext10, "secret1");
        assertEquals("Enter valid email", submit(info, R.id.edittext8, "asha@mail", R.id.button9));
        assertEquals("Enter valid email", submit(info, R.id.edittext8, "asha@mail.c", R.id.button9));

        SelectUsername username = start(SelectUsername.class);
        assertEquals("Please enter valid username.", submit(username, R.id.edit_username, "a", R.id.button3));
    }

    @Test
    public void signInShowsWhatIsMissing() {
        SignInActivity signIn = start(SignInActivity.class);
        click(signIn, R.id.button);
        // Pressing sign-in with both fields empty keeps the form visible and marks both fields at
        // once, not just the first.
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.signinrelative).getVisibility());
        assertEquals("Please enter mobile number.", error(signIn, R.id.edittext3));
        assertEquals("Please enter password.", error(signIn, R.id.edit4));
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void forgotPasswordScreensRefuseBadInput() {
        ForgotPassword forgot = start(ForgotPassword.class);
        assertEquals("Please enter valid mobile number.", submit(forgot, R.id.mobile_no, "98765", R.id.button2));

        // Without an OTP extra, a five-digit code is refused; with the quoted code supplied, a
        // wrong six-digit code gives the same message.
        PasswordVerification verification = start(PasswordVerification.class,
                new Intent(context(), PasswordVerification.class).putExtra("number", "9876543210"));
        assertEquals("Please enter valid OTP", submit(verification, R.id.password_v_mobile_no, "12345", R.id.password_verify_button));
        verification = start(PasswordVerification.class, new Intent(context(), PasswordVerification.class)
                .putExtra("number", "9876543210").putExtra("OTP", "\"123456\""));
        assertEquals("Please enter valid OTP", submit(verification, R.id.password_v_mobile_no, "654321", R.id.password_verify_button));

        EnterPassword password = start(EnterPassword.class);
        type(password, R.id.enter_confirm_password, "abc");
        // Three characters fail the length check before any match is compared. After a
        // six-character password, a one-letter difference fails the match check on the
        // confirmation field.
        assertEquals("Please enter more then 4 character", submit(password, R.id.enter_new_password, "abc", R.id.save_password));
        type(password, R.id.enter_new_password, "abcdef");
        assertEquals("Passwords do not match", submit(password, R.id.enter_confirm_password, "abcdeg", R.id.save_password));
    }

    /** WebService loaded fresh, as in a process whose server setting names a closed port. */
    @Test
    public void unreachableServiceAnswersErrorOccured() throws Exception {
        // Keeps the loaded class's current server setting so the system property can be put back
        // afterwards.
        String setting = WebService.HOST;
        int closed;
        // Binding to port 0 picks a free loopback port, and closing the socket right away leaves
        // that port with no listener.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        // Removing the package path from the resource URL of WebService's class file gives the
        // root of the compiled classes, used below as the fresh loader's classpath.
        String name = WebService.class.getName().replace('.', '/') + ".class";
        String url = WebService.class.getClassLoader().getResource(name).toString();
        System.setProperty("gloco.server", "127.0.0.1:" + closed);
        try (URLClassLoader fresh = new URLClassLoader(new URL[]{new URL(url.substring(0, url.length() - name.length()))},
                ClassLoader.getPlatformClassLoader())) {
            // The platform loader is the parent, so the class is defined and initialized anew by
            // the fresh loader. Its static state is therefore built again after gloco.server was
            // set above.
            Class<?> service = Class.forName(WebService.class.getName(), true, fresh);
            // GetProfile is called reflectively because the fresh class is a different type from
            // the WebService known to this test; the failed connection must yield the text Error
            // occured.
            assertEquals("Error occured", service.getMethod("GetProfile", String.class, String.class, String.class, String.class)
                    .invoke(null, "1", "1", TOKEN, "GetProfile"));
        } finally {
            System.setProperty("gloco.server", setting);
        }
    }

    @Test
    public void numberDialogsRefuseAShortNumber() {
        SignInActivity host = start(SignInActivity.class);
        Dialog add = new AddNumberDialog(host, "1", null), addPrivate = new AddPrivateNumberDialog(host, "1", null);
        add.show();
        addPrivate.show();
        // Both spinners must have a selection, meaning the countries loaded, so the refusal below
        // comes from the short number rather than a missing country.
        waitFor(() -> ((Spinner) addPrivate.findViewById(R.id.country_name_spinner_dialog_private)).getSelectedItem() != null
                && ((Spinner) add.findViewById(R.id.country_name_spinner_dialog)).getSelectedItem() != null);
        refused(add, R.id.add_mobile_edittext, "98765", R.id.submit_sign_up_dialog, R.id.relative_layout_otp);
        refused(addPrivate, R.id.add_mobile_edittext_private, "98765", R.id.submit_sign_up_dialog_private, R.id.private_relative_layout_otp);
    }

    @Test
    public void numberFormsWithoutCountriesRefuseToSend() throws Exception {
        // url switches the service address and returns the previous one. The screens are created
        // while it points at port 1 on loopback, so their country lists fail to load. The address
        // is restored before submitting.
        String served = url("http://127.0.0.1:1/Service.asmx");
        SignUp signUp;
        Dialog add, addPrivate;
        try {
            signUp = start(SignUp.class);
            add = new AddNumberDialog(signUp, "1", null);
            addPrivate = new AddPrivateNumberDialog(signUp, "1", null);
            add.show();
            addPrivate.show();
            // Waits until no progress dialog is still showing, that is, until every country
            // request has ended.
            waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        } finally {
            url(served);
        }
        // With no country there is no field error, only a toast; both dialogs also refuse a full
        // ten-digit number.
        assertNull(submit(signUp, R.id.mobile_sign_up, "9876543210", R.id.submit_sign_up));
        assertEquals("Please select country.", ShadowToast.getTextOfLatestToast());
        refused(add, R.id.add_mobile_edittext, "9876543210", R.id.submit_sign_up_dialog, R.id.relative_layout_otp);
        refused(addPrivate, R.id.add_mobile_edittext_private, "9876543210", R.id.submit_sign_up_dialog_private, R.id.private_relative_layout_otp);
    }

    @Test
    public void unreachableServiceFailsSignInAndPasswordChangeVisibly() throws Exception {
        SignInActivity signIn = start(SignInActivity.class);
        // Both screens start before the address is switched, so only the sign-in and password
        // requests meet the unreachable service.
        EnterPassword password = start(EnterPassword.class, new Intent(context(), EnterPassword.class).putExtra("number", "9876543210"));
        String served = url("http://127.0.0.1:1/Service.asmx");
        try {
            type(signIn, R.id.edittext3, "9876543210");
            type(signIn, R.id.edit4, "secret1");
            click(signIn, R.id.button);
            // Each failed request is expected to show one toast, so the count of 2 below belongs
            // to the password change.
            waitFor(() -> ShadowToast.shownToastCount() == 1);
            assertEquals(View.VISIBLE, signIn.findViewById(R.id.signinrelative).getVisibility());
            type(password, R.id.enter_new_password, "newpass2");
            type(password, R.id.enter_confirm_password, "newpass2");
            click(password, R.id.save_password);
            waitFor(() -> ShadowToast.shownToastCount() == 2);
            assertNull(nextStarted(password));
        } finally {
            url(served);
        }
    }

    /** Submits the number in the dialog: it must stay on the number, not ask for a code. */
    private static void refused(Dialog dialog, int field, String number, int button, int codeLayout) {
        ((EditText) dialog.findViewById(field)).setText(number);
        dialog.findViewById(button).performClick();
        // Any visibility other than VISIBLE passes, since the code layout may be invisible or
        // gone.
        assertNotEquals(View.VISIBLE, dialog.findViewById(codeLayout).getVisibility());
    }

    /** Types into one field, presses the button, and returns that field's error; nothing may start. */
    private static String submit(Activity activity, int field, String text, int button) {
        type(activity, field, text);
        click(activity, button);
        assertNull(nextStarted(activity));
        return error(activity, field);
    }

    private static String error(Activity activity, int field) {
        CharSequence error = ((EditText) activity.findViewById(field)).getError();
        // Null when the field has no error, as in the no-country case where only a toast appears.
        return error == null ? null : error.toString();
    }
}
