/*
 * Robolectric tests that drive the account screens end to end against the ShopServer held in
 * server. They cover individual and company registration with OTP confirmation, three kinds of
 * login, verification of an unverified account, password reset, the drawer's settings rows, and
 * profile and logout. Each test builds activities, types into fields and clicks by view id,
 * follows started intents with next(), and checks views, toasts, dialogs, the "SilverSpoon"
 * preferences and the users the server stored. open, type, click, select, idle, waitFor, prefs,
 * logIn and server are inherited from ShopTestBase.
 */
package com.belladex.kikuubo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belladex.kikuubo.data.DBHelper;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hbb20.CountryCodePicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;

/** Register, verify by OTP, log in, reset the password, settings, profile and log out (J27-J31, J42). */
public class AccountJobsTest extends ShopTestBase {

    /**
     * Individual path over two screens. An invalid email first keeps the user on screen one.
     * Screen two then goes through city, area and address, the terms page, an attempt while
     * offline, a first registration, a repeat and the OTP step. The stored user and the home
     * greeting are checked last.
     */
    @Test
    public void registerAsIndividualWithOtp() {
        loadSettings();
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.txtRegHere);
        RegisterActivity reg = next(login, RegisterActivity.class);
        click(reg, R.id.btnUser);
        type(reg, R.id.edtName, "Ruth");
        type(reg, R.id.edtLastName, "Auma");
        type(reg, R.id.edtEmailReg, "ruth@example.com");
        phone(reg, R.id.ccp_getFullNumber, R.id.edtPhoneNo, "700000009");
        type(reg, R.id.edtPasswordReg, "ruthpw1");
        // Choosing item 3 must reveal the salesman code field, which the assertion checks before
        // typing into it.
        select(reg, R.id.spnCustomerType, 3);
        assertTrue(reg.findViewById(R.id.edtSalesmanCode).isShown());
        type(reg, R.id.edtSalesmanCode, "S12");
        // The email is broken only after every other field is filled, so the refusal can come from
        // the email alone.
        type(reg, R.id.edtEmailReg, "ruth@example");
        click(reg, R.id.btnNext);
        assertEquals("Invalid input", text(reg.findViewById(R.id.txtErrorEmailReg)));
        // No started activity means the invalid email kept the user on the first screen.
        assertNull(shadowOf(reg).getNextStartedActivity());
        type(reg, R.id.edtEmailReg, "ruth@example.com");
        click(reg, R.id.btnNext);
        RegisterSecondActivity second = next(reg, RegisterSecondActivity.class);
        select(second, R.id.spnCity, 1);
        select(second, R.id.spnArea, 2);
        type(second, R.id.edtAddressOne, "Plot 7, Jinja Road");
        click(second, R.id.txtTermConditions);
        // The terms link opens a web page; next() consumes that intent before the checkbox is
        // ticked.
        next(second, WebViewActivity.class);
        click(second, R.id.chkAcceptTermConditions);
        // Order matters: first an attempt with the server stopped, then the real registration,
        // then a repeat after cancelling the OTP dialog. verifyOtp answers the dialog that the
        // repeat brings up.
        failsOffline(second, R.id.btnRegister);
        click(second, R.id.btnRegister);
        registerAgain(second, R.id.btnRegister, "ruth@example.com");
        verifyOtp(false);
        // The fields are read back from the server's stored user, which shows that type, code and
        // first address reached the request.
        JsonObject user = user("ruth@example.com");
        assertEquals(3, user.get("CustomerType").getAsInt());
        assertEquals("S12", user.get("SalesmanCode").getAsString());
        assertEquals("Plot 7, Jinja Road", user.getAsJsonArray("Addresses").get(0).getAsJsonObject().get("Address1").getAsString());
        assertGreets(home(second), "Ruth Auma");
    }

    /**
     * Company path on a single screen. A mismatched confirmation, an empty confirmation and an
     * invalid email are each refused without adding a server user. Then the registration goes
     * through offline and online, is repeated, and OTP is confirmed after a resend.
     */
    @Test
    public void registerCompanyWithResend() {
        loadSettings();
        RegisterActivity reg = open(RegisterActivity.class);
        type(reg, R.id.edtCompanyName, "Auma Traders");
        type(reg, R.id.edtTinNumber, "1000200030");
        phone(reg, R.id.ccp_getFullNumber1, R.id.edtCompanyPhone, "414000111");
        type(reg, R.id.edtCompanyAddress, "Plot 1, Nakasero");
        select(reg, R.id.spnCompanyCity, 1);
        select(reg, R.id.spnCompanyArea, 1);
        type(reg, R.id.edtCompanyFirstName, "Moses");
        type(reg, R.id.edtCompanyUserEmail, "moses@example.com");
        type(reg, R.id.edtCompanyUserAddress1, "Flat 3, Bukoto");
        select(reg, R.id.spnCompanyUserCity, 1);
        select(reg, R.id.spnCompanyUserArea, 2);
        type(reg, R.id.edtCompanyUserPassword, "moses12");
        phone(reg, R.id.ccp_getFullNumber2, R.id.edtCompanyUserPhone, "700000010");
        select(reg, R.id.spnCustomerTypeCompany, 2);
        click(reg, R.id.txtTermConditions);
        next(reg, WebViewActivity.class);
        click(reg, R.id.chkAcceptTermConditions);
        // User count taken before the refused attempts; it is compared after each one to show
        // nothing reached the server.
        int users = server.data().getAsJsonArray("Users").size();
        type(reg, R.id.edtCompanyUserConfirmPassword, "moses13");
        click(reg, R.id.btnCompanyUserRegister);
        assertEquals("Password must be same", text(reg.findViewById(R.id.txtErrorCompanyUserConformPassword)));
        type(reg, R.id.edtCompanyUserConfirmPassword, "");
        click(reg, R.id.btnCompanyUserRegister);
        assertEquals("This field is required", text(reg.findViewById(R.id.txtErrorCompanyUserConformPassword)));
        // Leaves time for any request to arrive before the user count is compared.
        idle(500);
        assertEquals(users, server.data().getAsJsonArray("Users").size());
        type(reg, R.id.edtCompanyUserConfirmPassword, "moses12");
        type(reg, R.id.edtCompanyUserEmail, "moses@example");
        click(reg, R.id.btnCompanyUserRegister);
        assertEquals("Invalid input", text(reg.findViewById(R.id.txtErrorCompanyUserEmail)));
        idle(500);
        assertEquals(users, server.data().getAsJsonArray("Users").size());
        type(reg, R.id.edtCompanyUserEmail, "moses@example.com");
        failsOffline(reg, R.id.btnCompanyUserRegister);
        click(reg, R.id.btnCompanyUserRegister);
        registerAgain(reg, R.id.btnCompanyUserRegister, "moses@example.com");
        verifyOtp(true);
        JsonObject user = user("moses@example.com");
        assertEquals("Auma Traders", user.get("CompanyName").getAsString());
        // Two addresses: the company's and the company user's own.
        assertEquals(2, user.getAsJsonArray("Addresses").size());
        // The greeting holds the first name and a trailing space, since no last name was typed.
        assertGreets(home(reg), "Moses ");
    }

    /**
     * Three logins: by email as a customer, by phone as an admin (radio child 1), and as an
     * account holding both roles that picks admin in a dialog. Each one checks the greeting and
     * the stored FrontUserId.
     */
    @Test
    public void logInAsCustomerAdminOrBoth() {
        loadSettings();
        LoginActivity login = logInWith("customer@example.com", "secret1");
        assertGreets(home(login), "Jane Nakato");
        assertEquals(1, prefs("SilverSpoon").getLong("FrontUserId", 0));

        login = open(LoginActivity.class);
        click(login, R.id.txtForgotPassword);
        // The forgot-password dialog is opened and cancelled first, so the phone login that
        // follows shows it leaves the screen usable.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtCancel).performClick();
        ((RadioGroup) login.findViewById(R.id.rgLogin)).getChildAt(1).performClick();
        phone(login, R.id.ccp_FullNumber, R.id.edtPhoneNo, "700000002");
        type(login, R.id.edtPassword, "admin1");
        click(login, R.id.btnLogin);
        assertGreets(home(login), "Amos Okello");
        assertEquals(901, prefs("SilverSpoon").getLong("FrontUserId", 0));
        assertTrue(prefs("SilverSpoon").getBoolean("isAdmin", false));

        // Clears the saved session so the third login starts with no stored login data.
        prefs("SilverSpoon").edit().clear().commit();
        login = logInWith("manager@example.com", "manager1");
        // The role choice comes as a dialog; dialogWith waits until one containing the admin
        // option is showing.
        Dialog roles = dialogWith(R.id.admin);
        roles.findViewById(R.id.admin).performClick();
        roles.findViewById(R.id.btnOkDialog).performClick();
        assertGreets(home(login), "Grace ");
        assertEquals(902, prefs("SilverSpoon").getLong("FrontUserId", 0));
        assertTrue(prefs("SilverSpoon").getBoolean("isAdmin", false));
    }

    /**
     * An unverified account is asked for a phone number in a dialog whose email field is disabled,
     * then sent to the OTP screen. The countdown survives leaving the screen, a wrong code is
     * refused, and the right code verifies the account and saves the phone.
     */
    @Test
    public void logInUnverifiedVerifiesByOtp() {
        loadSettings();
        LoginActivity login = logInWith("new@example.com", "newuser1");
        Dialog details = dialogWith(R.id.edtPhoneNoDialog);
        assertFalse(details.findViewById(R.id.edtEmailDialog).isEnabled());
        ((CountryCodePicker) details.findViewById(R.id.ccp_getFullNumber)).setCountryForNameCode("UG");
        ((EditText) details.findViewById(R.id.edtPhoneNoDialog)).setText("700000044");
        details.findViewById(R.id.btnOkDialog).performClick();
        // The OTP screen is built from the intent the login started, through a controller, so its
        // lifecycle can be driven by hand.
        ActivityController<VerifyResendActivity> controller = Robolectric.buildActivity(VerifyResendActivity.class, nextStarted(login)).setup();
        VerifyResendActivity verify = controller.get();
        leaveAndReturnMidCountdown(controller);
        type(verify, R.id.edtOTP, "12345");
        click(verify, R.id.btnVerify);
        waitFor(() -> "Wrong OTP, Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
        type(verify, R.id.edtOTP, ShopServer.lastOtp());
        click(verify, R.id.btnVerify);
        assertGreets(home(verify), "Peter Mukasa");
        JsonObject user = user("new@example.com");
        assertTrue(user.get("IsVerified").getAsBoolean());
        assertEquals("700000044", user.get("Phone").getAsString());
    }

    /**
     * Each of these is refused with its own message and without starting another screen: a wrong
     * password, a phone that is too short, a registration password that is too short, an empty
     * company form, and an incomplete address screen.
     */
    @Test
    public void loginAndRegistrationRefuseWrongInput() {
        loadSettings();
        LoginActivity login = logInWith("customer@example.com", "wrong12");
        waitFor(() -> "Invalid Username or Password".equals(ShadowToast.getTextOfLatestToast()));
        // Reset so the null check below sees only toasts caused by the phone attempt.
        ShadowToast.reset();
        ((RadioGroup) login.findViewById(R.id.rgLogin)).getChildAt(1).performClick();
        type(login, R.id.edtPhoneNo, "70000");
        type(login, R.id.edtPassword, "secret1");
        click(login, R.id.btnLogin);
        // A second of waiting gives any request time to return, so the missing toast and the
        // missing started activity show none was sent.
        idle(1000);
        assertEquals("Phone number must have at least 7 digits", text(login.findViewById(R.id.txtErrorEmail)));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        RegisterActivity reg = open(RegisterActivity.class);
        click(reg, R.id.btnUser);
        type(reg, R.id.edtName, "Ruth");
        type(reg, R.id.edtPhoneNo, "700000009");
        type(reg, R.id.edtPasswordReg, "abc");
        select(reg, R.id.spnCustomerType, 1);
        click(reg, R.id.btnNext);
        assertEquals("Password must have 6 characters", text(reg.findViewById(R.id.txtErrorPasswordReg)));
        // Switches to the company form and submits it empty.
        click(reg, R.id.btnCompnayUser);
        click(reg, R.id.btnCompanyUserRegister);
        assertEquals("This field is required", text(reg.findViewById(R.id.txtErrorTinNumber)));
        assertEquals("Please read the terms and conditions", text(reg.findViewById(R.id.txtErrorTermsConditions)));
        assertNull(shadowOf(reg).getNextStartedActivity());

        RegisterSecondActivity second = open(RegisterSecondActivity.class);
        type(second, R.id.edtAddressOne, "Plot 7");
        click(second, R.id.btnRegister);
        assertEquals("Please read the terms and conditions", text(second.findViewById(R.id.txtErrorTermsConditions)));
        assertEquals("This field is required", text(second.findViewById(R.id.txtErrorCity)));
    }

    /**
     * Reset by email. The code comes from the server, two confirmations are refused, then a
     * matching one is accepted. Afterwards the old password fails and the new one logs in.
     */
    @Test
    public void forgotPasswordSetsANewOne() {
        loadSettings();
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.txtForgotPassword);
        Dialog forgot = ShadowDialog.getLatestDialog();
        ((EditText) forgot.findViewById(R.id.edtInputEmail)).setText("customer@example.com");
        forgot.findViewById(R.id.btnSendOtp).performClick();
        SetForgotPasswordActivity reset = next(login, SetForgotPasswordActivity.class);
        assertEquals("A reset code was sent to your phone and email", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.edtcode, ShopServer.lastOtp());
        type(reset, R.id.edtnewpass, "fresh99");
        type(reset, R.id.edtconformnewpass, "fresh98");
        click(reset, R.id.btnSignIn);
        assertEquals("Passwords did not match", ((TextInputLayout) reset.findViewById(R.id.txtWrappercoonfirmnewpass)).getError().toString());
        // Differs from the new password only in letter case, so the match must be case-sensitive
        // to refuse it.
        type(reset, R.id.edtconformnewpass, "Fresh99");
        click(reset, R.id.btnSignIn);
        assertEquals("Passwords did not match", ((TextInputLayout) reset.findViewById(R.id.txtWrappercoonfirmnewpass)).getError().toString());
        type(reset, R.id.edtconformnewpass, "fresh99");
        click(reset, R.id.btnSignIn);
        next(reset, LoginActivity.class);

        logInWith("customer@example.com", "secret1");
        waitFor(() -> "Invalid Username or Password".equals(ShadowToast.getTextOfLatestToast()));
        assertGreets(home(logInWith("customer@example.com", "fresh99")), "Jane Nakato");
    }

    /**
     * With the FBReg extra, the OTP screen verifies the phone after a resend. Success sets
     * facebookstayloggedin and leads to home, where the name loads asynchronously.
     */
    @Test
    public void phoneCheckAfterFacebookSignUp() {
        loadSettings();
        ActivityController<VerifyResendActivity> controller = Robolectric.buildActivity(VerifyResendActivity.class,
                new Intent(ctx(), VerifyResendActivity.class).putExtra("FrontUserId", 4L).putExtra("FBReg", true)).setup();
        VerifyResendActivity verify = controller.get();
        leaveAndReturnMidCountdown(controller);
        click(verify, R.id.txtResendOtp);
        waitFor(() -> "OTP Resend to your Device".equals(ShadowToast.getTextOfLatestToast()));
        type(verify, R.id.edtOTP, ShopServer.lastOtp());
        click(verify, R.id.btnVerify);
        MenuListActivity home = home(verify);
        assertTrue(prefs("SilverSpoon").getBoolean("facebookstayloggedin", false));
        waitFor(() -> "Peter Mukasa".equals(text(content(home).findViewById(R.id.txtName))));
    }

    /**
     * Settings in the drawer. The notification switch starts on and opening it shows no extra
     * dialog; turning it off updates both the server and the preferences. Each info row opens its
     * page, and the contact, share and rate rows are exercised.
     */
    @Test
    public void settingsFromTheDrawer() {
        logIn("customer@example.com", "secret1");
        MenuListActivity home = open(MenuListActivity.class);
        idle(500);
        // Dialog count before Settings is opened, compared afterwards to show that opening it
        // shows no dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        drawer(home, "Settings");
        CompoundButton notify = home.findViewById(R.id.switchNotification);
        assertTrue(notify.isChecked() && notify.isShown());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        notify.performClick();
        // The server's flag changes after a network round trip, so waitFor polls it.
        waitFor(() -> !user("customer@example.com").get("IsNotificationOn").getAsBoolean());
        assertFalse(prefs("SilverSpoon").getBoolean("IsNotificationon", true));

        // Each row must open a WebViewActivity whose last loaded URL contains the matching path.
        String[] pages = {"UserFront/TermsAndConditions", "RestaurantPortalAPP/homepage", "UserFront/AboutUs"};
        int[] rows = {R.id.txtTermsNconditions, R.id.txtPrivacyPolicy, R.id.txtAboutUs};
        for (int i = 0; i < 3; i++) {
            click(home, rows[i]);
            WebViewActivity page = next(home, WebViewActivity.class);
            assertTrue(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl().contains(pages[i]));
        }
        click(home, R.id.txtContactUs);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        click(home, R.id.txtShareApp);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text must carry the store listing for the app's package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details?id=com.belladex.kikuubo"));
        click(home, R.id.txtRateApp);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGiveRating).performClick();
        // Rating sends the user to the market URI for the package.
        assertEquals("market://details?id=com.belladex.kikuubo", shadowOf(home).getNextStartedActivity().getDataString());
    }

    /**
     * The profile shows the server's details with the address parts joined. Logout empties the
     * preferences and the local order table and restarts at the splash screen, which leads back to
     * home as a guest.
     */
    @Test
    public void profileAndLogOutFromTheDrawer() {
        logIn("customer@example.com", "secret1");
        // An order saved locally before logout, so logout can be seen removing it.
        new DBHelper(ctx()).addOrder(1001);
        MenuListActivity home = open(MenuListActivity.class);
        drawer(home, "Profile");
        View profile = content(home);
        waitFor(() -> "Jane Nakato".equals(text(profile.findViewById(R.id.txtName))));
        assertEquals("customer@example.com", text(profile.findViewById(R.id.txtEmail)));
        assertEquals("700000001", text(profile.findViewById(R.id.txtPhone)));
        assertEquals("Plot 5, Kampala Road, Near the clock tower, Nakasero, Kampala", text(profile.findViewById(R.id.txtAddress)));

        drawer(home, "Logout");
        assertTrue(prefs("SilverSpoon").getAll().isEmpty());
        assertEquals(0, new DBHelper(ctx()).getAllOrder());
        MenuListActivity guest = home(next(home, SplashScreenActivity.class));
        // After the clear, the splash screen stores a guest authentication key again.
        assertEquals("store-guest-key", prefs("SilverSpoon").getString("AuthenticationKey", ""));
        // A guest sees no welcome line.
        assertEquals(View.GONE, guest.findViewById(R.id.txtwelcome).getVisibility());
        drawer(guest, "Login");
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
    }

    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Asserts that the next started intent targets the expected class, then builds that activity
     * from the same intent so its extras arrive.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    private static MenuListActivity home(Activity from) {
        return next(from, MenuListActivity.class);
    }

    /**
     * The two spaces after the comma are part of the expected text; idle(300) gives the greeting
     * time to be filled.
     */
    private static void assertGreets(MenuListActivity home, String name) {
        idle(300);
        TextView welcome = home.findViewById(R.id.txtwelcome);
        assertEquals(View.VISIBLE, welcome.getVisibility());
        assertEquals("Welcome,  " + name, welcome.getText().toString());
    }

    private static LoginActivity logInWith(String email, String password) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edtEmail, email);
        type(login, R.id.edtPassword, password);
        click(login, R.id.btnLogin);
        return login;
    }

    /**
     * Country UG is set before typing so the number is read with that country code.
     */
    private static void phone(Activity activity, int picker, int field, String number) {
        ((CountryCodePicker) activity.findViewById(picker)).setCountryForNameCode("UG");
        type(activity, field, number);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * The fragment currently in the container, as switched by drawer().
     */
    private static View content(MenuListActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    /**
     * Polls until the newest dialog contains the given view, which also separates it from any
     * dialog shown earlier.
     */
    private static Dialog dialogWith(int id) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Enters a wrong OTP (refused), maybe asks for a new one, then enters the one the stand-in sent. */
    private static void verifyOtp(boolean resend) {
        // A wrong code goes in first; the dialog must show the refusal and a visible resend button
        // before the real code is entered.
        Dialog dialog = dialogWith(R.id.edtOtp);
        ((EditText) dialog.findViewById(R.id.edtOtp)).setText("12345");
        dialog.findViewById(R.id.btnVerify).performClick();
        waitFor(() -> text(dialog.findViewById(R.id.txtMsg)).equals("Wrong OTP, Please Try Again"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnResend).getVisibility());
        if (resend) {
            dialog.findViewById(R.id.btnResend).performClick();
            waitFor(() -> text(dialog.findViewById(R.id.txtMsg)).equals("OTP Resend to your Device"));
        }
        ((EditText) dialog.findViewById(R.id.edtOtp)).setText(ShopServer.lastOtp());
        dialog.findViewById(R.id.btnVerify).performClick();
    }

    /** The OTP wait (the store's 2 minutes) is the same when the user leaves the screen halfway and comes back. */
    private static void leaveAndReturnMidCountdown(ActivityController<VerifyResendActivity> controller) {
        // Half of the wait passes, then pause, stop, restart and resume as when the user leaves
        // and returns, then the other half plus one second. The resend text must be back by then,
        // so the countdown kept counting while the screen was away.
        idle(60000);
        controller.pause().stop().restart().resume();
        idle(60000 + 1000);
        assertEquals("Resend OTP", text(controller.get().findViewById(R.id.txtResendOtp)));
    }

    /** Registering without a network says so and unblocks the screen. */
    private void failsOffline(Activity screen, int register) {
        // With the server stopped the request fails, and the screen must show the error toast and
        // hide its progress dialog.
        server.stop();
        click(screen, register);
        waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A new server is started and kept in server for the rest of the test.
        server = ShopServer.start(0).useAsProxy();
    }

    /** Cancels the OTP dialog and registers again, the server accepting the same registration again. */
    private void registerAgain(Activity screen, int register, String email) {
        dialogWith(R.id.btnCancelOTP).findViewById(R.id.btnCancelOTP).performClick();
        // A copy of the user the first registration stored, with RestaurantId added, becomes the
        // server's answer to the repeated registration.
        JsonObject again = user(email).deepCopy();
        again.addProperty("RestaurantId", 1);
        server.answer("FrontUserRegistration", "{\"Success\":true,\"Message\":[],\"Data\":" + again + "}");
        click(screen, register);
    }

    private JsonObject user(String email) {
        // Synchronized on the data object, so the scan cannot interleave with other code holding
        // the same lock.
        synchronized (server.data()) {
            for (JsonElement u : server.data().getAsJsonArray("Users")) {
                if (email.equals(u.getAsJsonObject().get("Email").getAsString())) return u.getAsJsonObject();
            }
        }
        // When no user matches, the test fails with the email as its message.
        throw new AssertionError(email);
    }

}
