/*
 * Drives a login screen that signs a user in by email or phone number, and offers a
 * forgot-password dialog and a phone-verification dialog. A login tap runs validation(), checks
 * connectivity, then doLogin() calls the authenticate endpoint and copies the returned profile
 * into SharedPreferences. The reply's verified flag and UserFlag decide what comes next: open
 * MenuListActivity, show a role-choice dialog that registers the device id through loginUser() or
 * loginAdminUser(), or show the OTP dialog that leads to sendOtpApi() and VerifyResendActivity.
 * The forgot-password dialog goes through validationForgetPwd() and sendMail() to
 * SetForgotPasswordActivity. Fields such as preferences, userId, adminId, emailRes, phoneRes,
 * userIdForVerify and isFromCart are written by one step and read by a later dialog, so those
 * steps must run in that order.
 */
package com.belladex.kikuubo.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.belladex.kikuubo.InternetErrorActivity;
import com.belladex.kikuubo.MenuListActivity;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.RegisterActivity;
import com.belladex.kikuubo.SetForgotPasswordActivity;
import com.belladex.kikuubo.VerifyResendActivity;
import com.belladex.kikuubo.data.DBHelper;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.utils.Config;
import com.belladex.kikuubo.utils.Toast;
import com.belladex.kikuubo.utils.Utils;
import com.belladex.kikuubo.views.MyCustomProgressDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick() handles the screen's own buttons and also buttons inside the forgot-password and
 * role dialogs, so a view id from any of those layouts may arrive there.
 */
public class LoginFragment extends Fragment implements View.OnClickListener {

    private EditText edtEmail = null;
    private EditText edtPassword = null;
    private Button btnLogin = null;
    private Button btnSignIn;
    /**
     * Holds whatever identifier doLogin() sends as emailAddress: the typed email in email mode, or
     * the bare phone number in phone mode.
     */
    private String Email = "";
    private String Password = "";
    private AsyncWebServiceLoader asyncWebServiceLoader;
    private MyCustomProgressDialog progressDialog;
    private ConnectivityManager connectivityManager;
    private TextView txtRegHere, txtForgotPassword, txtErrorPassword;
    private TextView txtErrorEmail,txtEmail,txtPassword;
    /**
     * Name of the SharedPreferences file that stores the signed-in profile; doLogin() points
     * preferences at this file once a verified login succeeds.
     */
    private String Session = "SilverSpoon";
    private TextInputLayout txtWrapperEmail;
    /**
     * preferences first refers to the file that holds the push registration id, then is reassigned
     * to the session file in doLogin(), so later writes to stayloggedin, isAdmin and FrontUserId
     * land in the session file; deliveryPreference is cleared whenever the cart table is dropped.
     */
    private SharedPreferences preferences,deliveryPreference;
    private LinearLayout llemail;
    private Dialog dialogForgotPwd, dialogLogin;
    private Button btnSendOtp, btnForgotCancel, btnOkDialog;
    private TextInputEditText edtInputEmail;
    private EditText edtPhoneNo;
    private CountryCodePicker ccp_FullNumber, ccp_getFullNumber, ccp_FullNumberforgot;
    private TextView emailerror, phoneerror;
    private RadioGroup forgotpassRadioGroup, rgLogin;
    private RadioButton radioemail, radiophone;
    private RelativeLayout llPhone;
    private LinearLayout linearlPhone;
    private RadioButton radioUser, radioAdmin;
   private String countryCode;
    private TextView txtCancel, txtForgotEmail, txtForgotPhnNumber;
    private EditText edtForgotEmail, edtForgotPhnNumber;
    private TextView txtErrorForgotEmail, txtErrorForgotPhnNumber;
    /**
     * Email and phone from an unverified login reply; mappingDialogWidgets() uses them to prefill
     * the OTP dialog, and an empty string means nothing is prefilled.
     */
    private String emailRes = "", phoneRes = "";
    private TextView txtErrorEmailDialog, txtEmailDialog, txtErrorPhoneNoDIalog, txtPhoneNoDialog;
    private EditText edtEmailDialog, edtPhoneNoDialog;
    private Dialog dialogAddData;
    /**
     * FrontUserId of an unverified account, taken from the login reply and sent by sendOtpApi()
     * and passed on to VerifyResendActivity.
     */
    private long userIdForVerify;

    /**
     * Both ids are set only when UserFlag is 2, then read by loginUser() or loginAdminUser() after
     * the user picks a role; they stay 0 otherwise.
     */
    private int userId=0;
    private int adminId=0;
    private DBHelper dbHelper;
    private static final String TAG=LoginFragment.class.getSimpleName();
    /**
     * Push registration id read from preferences, sent as the device id in every login and
     * device-registration call; it falls back to "NoNumber" when none has been stored.
     */
    private String RegisterID;
    /**
     * True when the host activity was opened with an isFromCart extra; it decides whether the
     * local cart table and delivery preferences are wiped on login and whether the flag is passed
     * on to the next screen.
     */
    private boolean isFromCart=false;

    static {
        // Lets vector drawable resources load through AppCompat on older platform versions, which
        // the compound drawables set on the input fields depend on.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public LoginFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Reads isFromCart from the host activity's intent, builds the progress dialog and the web
     * loader that shares it, opens both preference files and loads the registration id before
     * wiring the views, because the listeners set up in mappingWidgets() use these fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // The extra is checked with hasExtra first so that isFromCart keeps its false default when
        // the extra is absent.
        if (getActivity().getIntent().hasExtra("isFromCart")){
            isFromCart=getActivity().getIntent().getBooleanExtra("isFromCart",false);
        }
        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        preferences = getActivity().getSharedPreferences("Sharedfirebase",Context.MODE_PRIVATE);
        deliveryPreference=getActivity().getSharedPreferences("DeliveryType",Context.MODE_PRIVATE);
        // The stored registration id is read once here; a value saved after this view is created
        // is not seen until the view is created again.
        RegisterID=preferences.getString("regId","NoNumber");
        Log.e(TAG,"RegID"+RegisterID);
        mappingWidgets(view);
        return view;
    }

    /**
     * Finds the login widgets, registers the click listeners and attaches live validation to the
     * email, phone and password fields; the email/phone radio group decides which identifier field
     * is visible.
     */
    private void mappingWidgets(View view) {
        edtEmail = view.findViewById(R.id.edtEmail);
        edtPhoneNo = view.findViewById(R.id.edtPhoneNo);
        ccp_FullNumber = view.findViewById(R.id.ccp_FullNumber);
        // Ties the phone field to the country picker so the picker can read the number typed
        // there.
        ccp_FullNumber.registerCarrierNumberEditText(edtPhoneNo);
        edtPassword = view.findViewById(R.id.edtPassword);
        // Masks the password characters on screen while keeping the raw text in the field.
        edtPassword.setTransformationMethod(new PasswordTransformationMethod());
        btnLogin = view.findViewById(R.id.btnLogin);
        txtRegHere = view.findViewById(R.id.txtRegHere);
        txtForgotPassword = view.findViewById(R.id.txtForgotPassword);
        txtErrorPassword = view.findViewById(R.id.txtErrorPassword);
        txtPassword=view.findViewById(R.id.txtPassword);
        txtErrorEmail = view.findViewById(R.id.txtErrorEmail);
        txtEmail = view.findViewById(R.id.txtEmail);

        btnLogin.setOnClickListener(this);
        txtRegHere.setOnClickListener(this);
        txtForgotPassword.setOnClickListener(this);

        dbHelper=new DBHelper(getActivity());

        // On the keyboard's Done action, focus is cleared and the soft keyboard hidden; returning
        // false leaves the editor's default Done handling in place.
        edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    edtPassword.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtPassword.getWindowToken(), 0);
                }
                return false;
            }
        });

        // Re-checks the email after each edit: empty text shows the empty-field message, badly
        // formed text shows the invalid message, and valid text clears the error icon and restores
        // the white underline.
        edtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (Utils.isEmpty(edtEmail.getText().toString())) {
                    txtErrorEmail.setText(getResources().getString(R.string.empty_field));
                    edtEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_email, 0, R.drawable.error, 0);
                    txtErrorEmail.setVisibility(View.VISIBLE);
                    txtEmail.setBackground(ContextCompat.getDrawable(getActivity(),R.color.holo_red_dark));
                } else if (!Utils.isValidEmail(edtEmail.getText().toString())) {
                    // Same red styling as the empty case; only the message text differs.
                    txtErrorEmail.setText(getResources().getString(R.string.invalid_input));
                    txtErrorEmail.setVisibility(View.VISIBLE);
                    edtEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_email, 0, R.drawable.error, 0);
                    txtEmail.setBackground(ContextCompat.getDrawable(getActivity(),R.color.holo_red_dark));
                } else {
                    txtErrorEmail.setVisibility(View.GONE);
                    edtEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_email, 0, 0, 0);
                    txtEmail.setBackground(ContextCompat.getDrawable(getActivity(),android.R.color.white));
                }
            }
        });
        // Live phone check that writes into the email error label and underline, since the email
        // and phone fields share one error row and only one of them is visible at a time. Under 7
        // characters is flagged, so "12345" shows the digit message and "1234567" clears it.
        edtPhoneNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(Utils.isEmpty(edtPhoneNo.getText().toString())) {
                    txtErrorEmail.setText(getResources().getString(R.string.empty_field));
                    edtPhoneNo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.error, 0);
                    txtErrorEmail.setVisibility(View.VISIBLE);
                    txtEmail.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
                }
                else if(edtPhoneNo.getText().toString().length()<7){
                    // This literal duplicates the phone_must_have_7_digits string resource that
                    // validation() shows for the same case.
                    txtErrorEmail.setText("Phone No Must have 7 digits");
                    edtPhoneNo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.error, 0);
                    txtErrorEmail.setVisibility(View.VISIBLE);
                    txtEmail.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
                }
                else{
                    txtErrorEmail.setVisibility(View.GONE);
                    edtPhoneNo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    txtEmail.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.white));
                }


            }
        });
        // Live password check in order: blank or containing a space, then shorter than 6, then
        // longer than 20; any other length clears the error.
        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // trim() drops spaces at the ends before contains(" ") is tested, so only a space
                // inside the password is caught here, and it shows the empty-field message. For
                // example "ab cd12" fails, while " abcd12" passes this test.
                if (Utils.isEmpty(edtPassword.getText().toString()) || edtPassword.getText().toString().trim().contains(" ")) {
                    txtErrorPassword.setText(getResources().getString(R.string.empty_field));
                    txtErrorPassword.setVisibility(View.VISIBLE);
                    edtPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_password, 0, R.drawable.error, 0);
                    txtPassword.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
                } else {
                    // Length is measured on the untrimmed text, so a space at either end still
                    // counts toward the 6 and 20 limits.
                    if (edtPassword.getText().toString().length() < 6) {
                        txtErrorPassword.setText("Password must have 6 characters");
                        txtErrorPassword.setVisibility(View.VISIBLE);
                        edtPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_password, 0, R.drawable.error, 0);
                        txtPassword.setBackground(ContextCompat.getDrawable(getActivity(),R.color.holo_red_dark));
                    }
                    else if (edtPassword.getText().toString().length() > 20) {
                        txtErrorPassword.setText("Password must not exceed 20 characters");
                        txtErrorPassword.setVisibility(View.VISIBLE);
                        edtPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_password, 0, R.drawable.error, 0);
                        txtPassword.setBackground(ContextCompat.getDrawable(getActivity(),R.color.holo_red_dark));
                    }else {
                        txtErrorPassword.setVisibility(View.GONE);
                        edtPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_password, 0, 0, 0);
                        txtPassword.setBackground(ContextCompat.getDrawable(getActivity(),android.R.color.white));
                    }


                }

            }
        });

        // The phone row is a container holding the picker and phone field; validation() reads this
        // container's visibility to decide whether to check the phone.
        linearlPhone = view.findViewById(R.id.linearlPhone);
        rgLogin = view.findViewById(R.id.rgLogin);
        // Switching between email and phone login shows one input and hides the other, so
        // validation() and doLogin() read whichever is active.
        rgLogin.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(group.getCheckedRadioButtonId()==R.id.rbEmail){
                    edtEmail.setVisibility(View.VISIBLE);
                    linearlPhone.setVisibility(View.GONE);
                    // Clearing the text fires the email watcher synchronously, which shows an
                    // empty-field error; the drawable reset just after and the error hiding at the
                    // end of this method undo that, so a fresh switch starts with no error shown.
                    edtEmail.setText("");
                    edtEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_email,0,0,0);
                }
                else {
                    edtEmail.setVisibility(View.GONE);
                    linearlPhone.setVisibility(View.VISIBLE);
                    edtPhoneNo.setText("");
                    edtPhoneNo.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                }
                // Runs for both branches because the email and phone fields share this error label
                // and underline.
                txtErrorEmail.setVisibility(View.GONE);
                txtEmail.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.white));
            }
        });
    }

    /**
     * Focus is cleared first so neither field keeps the cursor or keyboard focus while a dialog or
     * new screen opens.
     */
    @Override
    public void onClick(View v) {
        edtEmail.clearFocus();
        edtPassword.clearFocus();
        // Dispatches on the id of the tapped view; dialog buttons reach this switch only after
        // their dialog has been built and has registered this fragment as listener.
        switch (v.getId()) {
            case R.id.btnLogin:
                if (validation()) {
                    if (!isNetworkAvailable()) {
                        startActivity(new Intent(getActivity(), InternetErrorActivity.class));
                    } else {
                        doLogin(RegisterID);
                    }
                }
                break;

            // The register screen replaces this one because the activity is finished afterwards;
            // the cart flag is forwarded only when it is set.
            case R.id.txtRegHere:
                if (isFromCart){
                    startActivity(new Intent(getActivity(), RegisterActivity.class).putExtra("isFromCart",true));
                }
                else {
                    startActivity(new Intent(getActivity(), RegisterActivity.class));
                }
                getActivity().finish();
                break;

            case R.id.txtForgotPassword:
                showForgotPwdDialog();
                break;

            // Forgot-password submit: sends the request only when the visible email or phone input
            // passes validationForgetPwd().
            case R.id.btnSendOtp:
                if (validationForgetPwd()) {
                    sendMail();
                }
                break;

            // Dismisses the forgot-password dialog created by showForgotPwdDialog();
            // dialogForgotPwd is set there, so this id can only arrive after that dialog exists.
            case R.id.txtCancel:
                dialogForgotPwd.dismiss();
                break;

            // Role choice from the login dialog, reached only when UserFlag was 2. preferences
            // already refers to the session file here, because doLogin() reassigned it before
            // showing the dialog.
            case R.id.btnOkDialog:
                preferences.edit().putBoolean("stayloggedin",true).apply();
                // Any selection other than the admin radio button, including none, takes the
                // front-user path.
                if (radioAdmin.isChecked()){
                    preferences.edit().putBoolean("isAdmin" ,true).apply();
                    loginAdminUser();
                }
                else {
                    loginUser();
                }
                break;
        }
    }

    /**
     * Registers this device for notifications under the admin id saved by doLogin(), then opens
     * MenuListActivity in a fresh task whether the call succeeds or fails; only the toast differs.
     */
    private void loginAdminUser() {
        progressDialog.show();
        // Query built from adminId, the configured device type, the registration id and
        // isAdmin=true; the values are appended without URL encoding.
        String url= "http://203.0.113.10:744/ShopApi/api/UpdateAdminDeviceId?userId="+adminId+"&deviceType="+Config.DEVICE_TYPE+"&deviceId="+RegisterID+"&isAdmin=true";
        Log.e("api ",url);
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("api response",result);
                try{
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("Success");
                    // A Success of false only warns that notifications will not arrive; login
                    // still goes ahead.
                    if (!success) {
                        Toast.displayError(getActivity(), "Something Went Wrong...!!!You will not get notification");
                    }
                }
                catch (JSONException e){
                    e.printStackTrace();
                }

                // With isFromCart set, the local cart table and delivery preferences are wiped
                // before the admin menu opens; no isFromCart extra is forwarded on this path.
                if (isFromCart) {
                    dbHelper.dropTable();
                    deliveryPreference.edit().clear().apply();
                }
                // CLEAR_TASK together with NEW_TASK removes the login screens from the back stack,
                // so Back from the menu does not return here.
                Intent intent = new Intent(getActivity(), MenuListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().finish();

                dialogLogin.dismiss();
                progressDialog.dismiss();

            }

            // Network or server failure still lets the admin in; only the device registration is
            // lost.
            @Override
            public void onFailure(String error) {

                Intent intent = new Intent(getActivity(), MenuListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().finish();

                dialogLogin.dismiss();
                Toast.displayError(getActivity(), "Something Went Wrong...!!!You will not get notification");
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Front-user version of loginAdminUser(): registers the device under userId with
     * isAdmin=false, stores userId as FrontUserId, and forwards isFromCart so the menu can return
     * to the cart flow.
     */
    private void loginUser() {
        progressDialog.show();
        // Same endpoint as the admin path; only the id and the isAdmin value differ.
        String url= "http://203.0.113.10:744/ShopApi/api/UpdateAdminDeviceId?userId="+userId+"&deviceType="+Config.DEVICE_TYPE+"&deviceId="+RegisterID+"&isAdmin=false";
        Log.e("api ",url);
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("api response",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("Success");
                    if (!success) {
                        Toast.displayError(getActivity(), "Something Went Wrong...!!!You will not get notification");
                    }
                }
                catch (JSONException e){
                    e.printStackTrace();
                }


                // Overwrites the admin id that doLogin() stored as FrontUserId before showing the
                // role dialog, so the front-user id is the one kept after this success.
                preferences.edit().putLong("FrontUserId",userId).apply();
              Intent  intent = new Intent(getActivity(), MenuListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The cart is not cleared on this path, which fits forwarding isFromCart to the
                // menu.
                if (isFromCart){
                    intent.putExtra("isFromCart",true);
                }
                startActivity(intent);
                getActivity().finish();
                dialogLogin.dismiss();


                progressDialog.dismiss();

            }

            // Failure opens the menu without storing FrontUserId or forwarding isFromCart.
            @Override
            public void onFailure(String error) {
                Intent intent = new Intent(getActivity(), MenuListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().finish();
                dialogLogin.dismiss();
                Toast.displayError(getActivity(), "Something Went Wrong...!!!You will not get notification");
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Looks up the system ConnectivityManager on each call; getActiveNetworkInfo() returns null
     * when no network is active, so the null test comes first.
     */
    private boolean isNetworkAvailable() {
        connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // True only for a present and connected network; a connecting or absent network counts as
        // offline and sends the user to InternetErrorActivity.
        return networkInfo != null && networkInfo.isConnected();

    }

    /**
     * Posts a forgot-password request for the email or phone chosen in the dialog; on success it
     * shows the last server message and opens SetForgotPasswordActivity with the first FrontUserId
     * in Data.
     */
    private void sendMail() {
        HashMap<String, String> hashMap = new HashMap<>();
        // Email mode needs both the field's own visibility and the email radio button, since
        // getVisibility() reports only the field's own flag and the dialog hides its parent row
        // instead. Any other state sends the phone number.
        if (edtInputEmail.getVisibility() == View.VISIBLE & radioemail.isChecked()) {
            hashMap.put("Email", edtInputEmail.getText().toString());
            // RestaurantId is fixed to "1" here, matching the value hard-coded in the login URL.
            hashMap.put("RestaurantId", "1");
        } else {
            hashMap.put("Phone", edtForgotPhnNumber.getText().toString());
            hashMap.put("CountryCode", String.valueOf(ccp_FullNumberforgot.getSelectedCountryCodeAsInt()));
            hashMap.put("RestaurantId", "1");
        }

        Log.e("parameter", String.valueOf(hashMap));
        progressDialog.show();
        // POST form with the hash map as parameters; the progress dialog stays up until one of the
        // callbacks dismisses it.
        asyncWebServiceLoader.getStringResult(Request.Method.POST, "http://203.0.113.10:744/ShopApi/api/ForgotPasswordUserFront", hashMap, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("responseforforgot", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Data is read before Success is checked, so a reply without a Data array goes
                    // to the JSONException branch and shows "Try Again" even when Success is
                    // false.
                    JSONArray JsonArray = jsonObject.getJSONArray("Data");
                    if (jsonObject.getBoolean("Success")) {
                        String messagedata="";
                        // Each pass overwrites messagedata, so only the last entry is shown:
                        // ["Sent", "Check inbox"] shows "Check inbox", and an empty array shows an
                        // empty toast.
                        for (int i = 0; i < jsonObject.getJSONArray("Message").length(); i++) {
                            messagedata = jsonObject.getJSONArray("Message").getString(i);
                        }
                        Toast.displayError(getActivity(), messagedata);
                        dialogForgotPwd.dismiss();
                        Log.e("dddddd", JsonArray.getJSONObject(0).getString("FrontUserId"));
                        // Only the first element of Data is read; the FrontUserId is passed on as
                        // a string.
                        startActivity(new Intent(getActivity(), SetForgotPasswordActivity.class).putExtra("FrontUserId", JsonArray.getJSONObject(0).getString("FrontUserId")));
                    } else {
                        String msg="Try Again";
                        // Same last-entry rule; an empty Message array leaves the "Try Again"
                        // default.
                        for (int i = 0; i < jsonObject.getJSONArray("Message").length(); i++) {
                           msg = jsonObject.getJSONArray("Message").getString(i);
                        }
                        Toast.displayError(getActivity(), msg);
                    }
                    progressDialog.dismiss();

                } catch (JSONException e) {
                    // A reply that is not valid JSON, or lacks Success or Message, ends here with
                    // the spinner closed and a retry prompt.
                    e.printStackTrace();
                    progressDialog.dismiss();
                   Toast.displayError(getActivity(), "Try Again");
                }

            }

            // Transport failure keeps the forgot-password dialog open so the user can retry.
            @Override
            public void onFailure(String error) {
                Toast.displayError(getActivity(), "Try Again");
                progressDialog.dismiss();
            }
        });


    }

    /**
     * Authenticates with the active identifier and password, sending token as the device id, then
     * branches on the reply: verified accounts are saved and routed by UserFlag, unverified ones
     * get the OTP dialog, and a false Success shows an invalid-credentials toast.
     */
    private void doLogin(final String token) {
        Email = edtEmail.getText().toString();
        Password = edtPassword.getText().toString();

        // The radio group, not field visibility, picks the identifier here; email mode sends the
        // literal text "null" as the country code.
        if(rgLogin.getCheckedRadioButtonId()==R.id.rbEmail){
            countryCode="null";
            Email = edtEmail.getText().toString();
        }
        else {
            // Phone mode sends the picker's numeric country code and the bare number from the
            // phone field.
            countryCode = "" + ccp_FullNumber.getSelectedCountryCodeAsInt();
            Email = edtPhoneNo.getText().toString();
        }

        // Email and password go through Uri.encode so characters such as + or & cannot break the
        // query; the country code is a number or the word "null" and is appended as is.
        String Url = "http://203.0.113.10:744/ShopApi/api/AuthenticateFrontUser?emailAddress=" + Uri.encode(Email) + "&password=" + Uri.encode(Password) + "&countryCode=" + countryCode + "&RestaurantId=1&orderId=null&devicetype=" + Config.DEVICE_TYPE + "&DeviceId=" + token;
        Log.e(TAG,"Reg Toke to API Email"+token);
        // the password is masked before logging
        Log.e("Url", Url.replace("&password=" + Uri.encode(Password) + "&", "&password=****&"));

        // The progress dialog is shown here and must be dismissed on every branch of the
        // callbacks; on the flag 2 path it is dismissed before the role dialog opens.
        progressDialog.show();

        asyncWebServiceLoader.getStringResult(Request.Method.GET, Url, new HashMap<String, String>(), new RequestCallback() {

            // All profile fields come from the Data object; a missing required key throws
            // JSONException and only closes the spinner.
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("Success")) {
                        // Unverified accounts skip the profile save entirely and go to the OTP
                        // dialog branch below.
                        if(jsonObject.getJSONObject("Data").getBoolean("IsVerified")) {
                            // From here on preferences refers to the session file, which the role
                            // dialog handler and loginUser() rely on when they write to it.
                            preferences = getActivity().getSharedPreferences(Session, Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = preferences.edit();
                            edit.putString("Email", jsonObject.getJSONObject("Data").getString("Email"));
                            edit.putString("FirstName", jsonObject.getJSONObject("Data").getString("FirstName"));
                            edit.putString("AuthenticationKey", jsonObject.getJSONObject("Data").getString("AuthenticationKey"));
                            // get().toString() turns a JSON null into the text "null", so a null
                            // LastName is stored as an empty string; the comparison ignores case,
                            // so a last name spelled "Null" would also be stored empty.
                            if (!jsonObject.getJSONObject("Data").get("LastName").toString().equalsIgnoreCase("null")) {
                                edit.putString("LastName", jsonObject.getJSONObject("Data").getString("LastName"));
                            } else {
                                edit.putString("LastName", "");
                            }
                            edit.putString("Phone", jsonObject.getJSONObject("Data").getString("Phone"));
                            edit.putInt("RestaurantId", jsonObject.getJSONObject("Data").getInt("RestaurantId"));
                            // CustomerType is stored only when the key exists, so an older value
                            // stays in the session file when the reply omits it.
                            if (jsonObject.getJSONObject("Data").has("CustomerType")) {
                                edit.putInt("CustomerType", jsonObject.getJSONObject("Data").optInt("CustomerType",0));
                            }
                            // The server's IsNotificationOn value is saved under IsNotificationon;
                            // readers elsewhere must use that spelling.
                            edit.putBoolean("IsNotificationon",jsonObject.getJSONObject("Data").getBoolean("IsNotificationOn"));
                            Log.e(TAG,""+jsonObject.getJSONObject("Data").getBoolean("IsNotificationOn"));
                            progressDialog.dismiss();

                            // UserFlag: 0 = front user, 1 = admin, 2 = both (the user picks a role in a dialog)
                            int flag=jsonObject.getJSONObject("Data").getInt("UserFlag");
                       // Outside the cart flow every login wipes the local cart table and delivery
                       // preferences. Inside it only flag 1 wipes them, so with isFromCart true a
                       // flag 0 user keeps the cart and a flag 1 user loses it.
                       if (!isFromCart){
                           dbHelper.dropTable();
                           deliveryPreference.edit().clear().apply();
                       }
                       else {
                          if (flag==1){
                              dbHelper.dropTable();
                              deliveryPreference.edit().clear().apply();
                          }
                       }
                            // The profile editor is committed only after the cart decision; later
                            // flag values are written through separate editors.
                            edit.apply();
                            // Flags 0 and 1 finish login here; any flag value other than 0, 1 or 2
                            // saves the profile but leaves the user on this screen.
                            if (flag==0||flag==1){
                                preferences.edit().putBoolean("stayloggedin",true).apply();
                                if (flag==1){
                                    // The admin id is stored under the same FrontUserId key that
                                    // front users use, with isAdmin set to tell them apart.
                                    preferences.edit().putLong("FrontUserId",jsonObject.getJSONObject("Data").getInt("AdminUserId")).apply();
                                    preferences.edit().putBoolean("isAdmin",true).apply();
                                }
                                else {
                                    preferences.edit().putLong("FrontUserId",jsonObject.getJSONObject("Data").getInt("FrontUserId")).apply();
                                }

                                Intent intent=new Intent(getActivity(),MenuListActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                // Only front users are returned to the cart flow; admins open the
                                // menu without the extra.
                                if (flag==0){
                                    if (isFromCart) {
                                        intent.putExtra("isFromCart", true);
                                    }
                                }
                                startActivity(intent);
                                getActivity().finish();
                                getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                            }
                            else if(flag==2){
                                // Both ids are kept for the role dialog; the admin id is
                                // provisionally stored as FrontUserId until a role is picked.
                                userId=jsonObject.getJSONObject("Data").getInt("FrontUserId");
                                adminId=jsonObject.getJSONObject("Data").getInt("AdminUserId");
                                // This provisional value is replaced by userId only if loginUser()
                                // succeeds.
                                preferences.edit().putLong("FrontUserId",jsonObject.getJSONObject("Data").getInt("AdminUserId")).apply();
                                showLoginDialog();
                            }

                        }
                        else {
                            // The three values prefill and back the OTP dialog; they are read
                            // after showVerifyOTP() builds it.
                            emailRes = jsonObject.getJSONObject("Data").getString("Email");
                            phoneRes = jsonObject.getJSONObject("Data").getString("Phone");
                            userIdForVerify = jsonObject.getJSONObject("Data").getLong("FrontUserId");
                            progressDialog.dismiss();
                            showVerifyOTP();
                        }
                    } else {
                        // Any false Success is reported as bad credentials, whatever the server's
                        // message says.
                        Toast.displayError(getActivity(), "Invalid Username or Password");
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }

            }

            // On transport failure the spinner closes and nothing else is shown.
            @Override
            public void onFailure(String error) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Builds the role-choice dialog shown for UserFlag 2; it cannot be cancelled, so the user
     * leaves it only through the OK button.
     */
    private void showLoginDialog(){
        dialogLogin = new Dialog(getActivity());
        dialogLogin.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLogin.setContentView(R.layout.dialog_login);
        // setCancelable(false) blocks Back and outside taps, so the role choice cannot be skipped.
        dialogLogin.setCancelable(false);
        dialogLogin.show();
        dialogLogin.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mapDialogLogin();
    }

    /**
     * Must run after the content view is set; the OK button is routed to the fragment's shared
     * onClick().
     */
    private void mapDialogLogin() {
        btnOkDialog = dialogLogin.findViewById(R.id.btnOkDialog);
        radioUser=dialogLogin.findViewById(R.id.user);
        radioAdmin=dialogLogin.findViewById(R.id.admin);
        btnOkDialog.setOnClickListener(this);
    }

    /**
     * Creates a new forgot-password dialog on each tap, sets its animation before show(), and
     * sizes it to full width afterwards, since the window layout is applied once the dialog is
     * shown.
     */
    private void showForgotPwdDialog() {
        dialogForgotPwd = new Dialog(getActivity());
        dialogForgotPwd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogForgotPwd.setContentView(R.layout.dialog_forgotpassword);
        // Unlike the role and OTP dialogs, this one closes on Back or an outside tap.
        dialogForgotPwd.setCancelable(true);
        dialogForgotPwd.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogForgotPwd.show();
        dialogForgotPwd.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mapDialogWidget();
    }

    /**
     * Finds the forgot-password widgets and wires the email/phone toggle and the live field
     * checks.
     */
    private void mapDialogWidget() {
        txtWrapperEmail = dialogForgotPwd.findViewById(R.id.txtWrapperEmail);
        edtInputEmail = dialogForgotPwd.findViewById(R.id.edtInputEmail);

        ccp_FullNumberforgot = dialogForgotPwd.findViewById(R.id.ccp_FullNumberforgot);
        edtForgotPhnNumber = dialogForgotPwd.findViewById(R.id.edtPhoneNo);
        // Binds the dialog's phone field to its own country picker, whose code sendMail() sends.
        ccp_FullNumberforgot.registerCarrierNumberEditText(edtForgotPhnNumber);


        radioemail = dialogForgotPwd.findViewById(R.id.radioemail);
        radioemail.isChecked();
        radiophone = dialogForgotPwd.findViewById(R.id.radiophone);
        forgotpassRadioGroup = dialogForgotPwd.findViewById(R.id.forgotpassRadioGroup);

        btnSendOtp = dialogForgotPwd.findViewById(R.id.btnSendOtp);
        txtCancel = dialogForgotPwd.findViewById(R.id.txtCancel);

        phoneerror = dialogForgotPwd.findViewById(R.id.phoneerror);
        emailerror = dialogForgotPwd.findViewById(R.id.emailerror);
        llPhone = dialogForgotPwd.findViewById(R.id.llPhone);
        llemail = dialogForgotPwd.findViewById(R.id.llemail);
        btnSendOtp.setOnClickListener(this);
        txtCancel.setOnClickListener(this);

        // Switching mode shows one input row and hides the other along with its error label; the
        // newly shown label keeps whatever text it had before.
        forgotpassRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.radioemail) {
                    llemail.setVisibility(View.VISIBLE);
                    llPhone.setVisibility(View.GONE);
                    phoneerror.setVisibility(View.GONE);
                    emailerror.setVisibility(View.VISIBLE);

                } else if (i == R.id.radiophone) {
                    llPhone.setVisibility(View.VISIBLE);
                    llemail.setVisibility(View.GONE);
                    emailerror.setVisibility(View.GONE);
                    phoneerror.setVisibility(View.VISIBLE);
                }
            }
        });

        // Live phone check on each change: empty shows the empty-field text and fewer than 7
        // characters shows the invalid text.
        edtForgotPhnNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (Utils.isEmpty(edtForgotPhnNumber.getText().toString())) {
                    phoneerror.setVisibility(View.VISIBLE);
                    phoneerror.setText(getResources().getString(R.string.empty_field));
                } else {
                    if(edtForgotPhnNumber.getText().toString().length()<7){
                        phoneerror.setVisibility(View.VISIBLE);
                        phoneerror.setText(getResources().getString(R.string.invalid_input));
                    }
                    else {
                        phoneerror.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Live email check in the dialog: empty, then badly formed, then clears the error.
        edtInputEmail.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (Utils.isEmpty(edtInputEmail.getText().toString())) {
                    emailerror.setVisibility(View.VISIBLE);
                    emailerror.setText(getResources().getString(R.string.empty_field));
                } else {
                    if (!Utils.isValidEmail(edtInputEmail.getText().toString())) {
                        emailerror.setVisibility(View.VISIBLE);
                        emailerror.setText(getResources().getString(R.string.invalid_input));
                    } else {
                        emailerror.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        btnSendOtp.setOnClickListener(this);
        txtCancel.setOnClickListener(this);
    }

    /**
     * Checks every visible input and styles each one rather than stopping at the first error, so
     * one tap can flag both the identifier and the password; returns true only when all checks
     * pass.
     */
    private boolean validation() {
        Boolean result = true;
        // Email and phone are checked by visibility, which the radio group keeps exclusive, so
        // only one of these two blocks runs.
        if(edtEmail.getVisibility()==View.VISIBLE){
            if (Utils.isEmpty(edtEmail.getText().toString())) {
                txtErrorEmail.setText(getResources().getString(R.string.empty_field));
                edtEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_email, 0, R.drawable.error, 0);
                txtErrorEmail.setVisibility(View.VISIBLE);
                txtEmail.setBackground(getResources().getDrawable(R.color.holo_red_dark));
                result = false;
            } else if (Utils.isValidEmail(edtEmail.getText().toString())) {
                txtErrorEmail.setVisibility(View.GONE);
                edtEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_email, 0, 0, 0);
                txtEmail.setBackground(getResources().getDrawable(android.R.color.white));
            } else {
                txtErrorEmail.setText(getResources().getString(R.string.invalid_input));
                txtErrorEmail.setVisibility(View.VISIBLE);
                edtEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_email, 0, R.drawable.error, 0);
                txtEmail.setBackground(getResources().getDrawable(R.color.holo_red_dark));
                result = false;
            }
        }

        // The phone container's visibility stands for phone mode; the number must have at least 7
        // characters.
        if(linearlPhone.getVisibility()==View.VISIBLE){
            if (Utils.isEmpty(edtPhoneNo.getText().toString())) {
                txtErrorEmail.setText(getResources().getString(R.string.empty_field));
                edtPhoneNo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.error, 0);
                txtErrorEmail.setVisibility(View.VISIBLE);
                txtEmail.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
                result = false;
            }
            else if(edtPhoneNo.getText().toString().length()<7){
                txtErrorEmail.setText(R.string.phone_must_have_7_digits);
                edtPhoneNo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.error, 0);
                txtErrorEmail.setVisibility(View.VISIBLE);
                txtEmail.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
                result = false;
            }
            else{
                txtErrorEmail.setVisibility(View.GONE);
                edtPhoneNo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                txtEmail.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.white));
            }
        }

        // Same password rules as the live watcher, written out again here so a login tap flags
        // fields that were never edited.
        if (Utils.isEmpty(edtPassword.getText().toString()) || edtPassword.getText().toString().trim().contains(" ")) {
            txtErrorPassword.setText(getResources().getString(R.string.empty_field));
            txtErrorPassword.setVisibility(View.VISIBLE);
            edtPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_password, 0, R.drawable.error, 0);
            txtPassword.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
            result = false;
        } else {
            if (edtPassword.getText().toString().length() < 6) {
                txtErrorPassword.setText(R.string.password_must_have_6_characters);
                txtErrorPassword.setVisibility(View.VISIBLE);
                edtPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_password, 0, R.drawable.error, 0);
                txtPassword.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
                result = false;
            }
            else if (edtPassword.getText().toString().length() > 20) {
                txtErrorPassword.setText(R.string.password_must_not_exceed_20_characters);
                txtErrorPassword.setVisibility(View.VISIBLE);
                edtPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_password, 0, R.drawable.error, 0);
                txtPassword.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
                result = false;
            }
            else {
                txtErrorPassword.setVisibility(View.GONE);
                edtPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_password, 0, 0, 0);
                txtPassword.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.white));

            }
        }
        return result;
    }

    /**
     * Each mode's result starts false and becomes true only when its input passes; the mode that
     * is not selected counts as passed.
     */
    private boolean validationForgetPwd() {
        Boolean result1 = false;
        Boolean result2 = false;

        // The single & evaluates both sides; email is checked only when its field is visible and
        // its radio button is selected.
        if (edtInputEmail.getVisibility() == View.VISIBLE & radioemail.isChecked()) {
            if (Utils.isEmpty(edtInputEmail.getText().toString())) {
                emailerror.setVisibility(View.VISIBLE);
                emailerror.setText(getResources().getString(R.string.empty_field));
            } else {
                if (Utils.isValidEmail(edtInputEmail.getText().toString())) {
                    result1 = true;
                }

                else {
                    emailerror.setVisibility(View.VISIBLE);
                    emailerror.setText(getResources().getString(R.string.invalid_input));
                }
            }
        } else {
            result1 = true;
        }
        // getVisibility() reads the field's own flag while the dialog hides the parent row, so the
        // radio button is what decides phone mode.
        if (edtForgotPhnNumber.getVisibility() == View.VISIBLE & radiophone.isChecked()) {
            if (Utils.isEmpty(edtForgotPhnNumber.getText().toString())) {
                phoneerror.setVisibility(View.VISIBLE);
                phoneerror.setText(getResources().getString(R.string.empty_field));
            } else {
                if (edtForgotPhnNumber.getText().toString().length() < 7) {
                    phoneerror.setVisibility(View.VISIBLE);
                    phoneerror.setText(getResources().getString(R.string.invalid_input));
                } else {
                    result2 = true;
                }
            }
        } else {
            result2 = true;
        }
        // Both parts must pass; for example email mode with a valid address gives true and true,
        // so true.
        return (result1 & result2);
    }

    /**
     * Opens the non-cancellable dialog that lets an unverified user confirm their email and phone
     * before an OTP is sent.
     */
    private void showVerifyOTP() {
        dialogAddData = new Dialog(getActivity());
        dialogAddData.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAddData.setContentView(R.layout.dialog_fb_data);
        // Back cannot close it, but the dialog has its own cancel button wired in
        // mappingDialogWidgets().
        dialogAddData.setCancelable(false);
        dialogAddData.show();
        dialogAddData.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mappingDialogWidgets();
    }

    /**
     * Finds the OTP dialog widgets, prefills them from the login reply, and gives the buttons
     * their own listeners instead of the fragment's onClick().
     */
    private void mappingDialogWidgets() {
        txtErrorPhoneNoDIalog = dialogAddData.findViewById(R.id.txtErrorPhoneNoDIalog);
        txtPhoneNoDialog = dialogAddData.findViewById(R.id.txtPhoneNoDialog);
        txtErrorEmailDialog = dialogAddData.findViewById(R.id.txtErrorEmailDialog);
        txtEmailDialog = dialogAddData.findViewById(R.id.txtEmailDialog);
        edtEmailDialog = dialogAddData.findViewById(R.id.edtEmailDialog);
        edtPhoneNoDialog = dialogAddData.findViewById(R.id.edtPhoneNoDialog);
        ccp_getFullNumber = dialogAddData.findViewById(R.id.ccp_getFullNumber);
        ccp_getFullNumber.registerCarrierNumberEditText(edtPhoneNoDialog);

        // This layout reuses the btnOkDialog id, but an anonymous listener is attached below, so
        // taps never reach the role-dialog case in onClick().
        Button btnSendOtpDialog = dialogAddData.findViewById(R.id.btnOkDialog);
        Button btnCancel = dialogAddData.findViewById(R.id.btnCancelDialog);
        // A returned email is shown and locked so it cannot be edited; the phone is prefilled but
        // stays editable, and sendOtpApi() sends the edited value.
        if (!emailRes.equalsIgnoreCase("")) {
            edtEmailDialog.setText(emailRes);
            edtEmailDialog.setEnabled(false);
        }
        if (!phoneRes.equalsIgnoreCase("")) {
            edtPhoneNoDialog.setText(phoneRes);
        }

        btnSendOtpDialog.setText("Send OTP");
        // The OTP is requested only when validationFB() passes.
        btnSendOtpDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validationFB()) {
                    sendOtpApi();
                }

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogAddData.dismiss();

            }
        });


        // Live email check in the OTP dialog; the valid state uses a darker-gray underline rather
        // than white.
        edtEmailDialog.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the underline and message change here; the error icon is set by
                // validationFB().
                if (Utils.isEmpty(edtEmailDialog.getText().toString())) {
                    txtEmailDialog.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
                    txtErrorEmailDialog.setText(getString(R.string.empty_field));
                    txtErrorEmailDialog.setVisibility(View.VISIBLE);

                } else if (!Utils.isValidEmail(edtEmailDialog.getText().toString())) {
                    txtEmailDialog.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
                    txtErrorEmailDialog.setText(getString(R.string.invalid_input));
                    txtErrorEmailDialog.setVisibility(View.VISIBLE);

                } else {
                    edtEmailDialog.setCompoundDrawablesWithIntrinsicBounds(R.drawable.atemail, 0, 0, 0);
                    txtErrorEmailDialog.setVisibility(View.GONE);
                    txtEmailDialog.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.darker_gray));
                }
            }
        });

        edtPhoneNoDialog.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (Utils.isEmpty(edtPhoneNoDialog.getText().toString())) {
                    txtPhoneNoDialog.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
                    txtErrorPhoneNoDIalog.setText(getString(R.string.empty_field));
                    txtErrorPhoneNoDIalog.setVisibility(View.VISIBLE);

                } else if (edtPhoneNoDialog.getText().toString().length() < 7) {
                    txtPhoneNoDialog.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
                    txtErrorPhoneNoDIalog.setText("Phone No Must have 7 digits");
                    txtErrorPhoneNoDIalog.setVisibility(View.VISIBLE);

                } else {
                    txtPhoneNoDialog.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.darker_gray));
                    txtErrorPhoneNoDIalog.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Unlike validation(), this stops at the first failure in the order email then phone, so an
     * invalid email with an empty phone shows only the email error.
     */
    private boolean validationFB() {
        Boolean result = true;
        // An email locked by mappingDialogWidgets() is still validated, so a malformed address
        // from the server blocks sending.
        if (Utils.isEmpty(edtEmailDialog.getText().toString())) {
            edtEmailDialog.setCompoundDrawablesWithIntrinsicBounds(R.drawable.atemail, 0, R.drawable.error, 0);
            txtEmailDialog.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
            txtErrorEmailDialog.setText(getString(R.string.empty_field));
            txtErrorEmailDialog.setVisibility(View.VISIBLE);
            result = false;

        } else if (!Utils.isValidEmail(edtEmailDialog.getText().toString())) {
            edtEmailDialog.setCompoundDrawablesWithIntrinsicBounds(R.drawable.atemail, 0, R.drawable.error, 0);
            txtEmailDialog.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
            txtErrorEmailDialog.setText(getString(R.string.invalid_input));
            txtErrorEmailDialog.setVisibility(View.VISIBLE);
            result = false;
        } else if (Utils.isEmpty(edtPhoneNoDialog.getText().toString())) {
            edtPhoneNoDialog.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.error, 0);
            txtPhoneNoDialog.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
            txtErrorPhoneNoDIalog.setText(getString(R.string.empty_field));
            txtErrorPhoneNoDIalog.setVisibility(View.VISIBLE);
            result = false;

        } else if (edtPhoneNoDialog.getText().toString().length() < 7) {
            edtPhoneNoDialog.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.error, 0);
            txtPhoneNoDialog.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
            txtErrorPhoneNoDIalog.setText("Phone No Must have 7 digits");
            txtErrorPhoneNoDIalog.setVisibility(View.VISIBLE);
            result = false;
        }
        return result;
    }

    /**
     * Posts the phone, country code and FrontUserId as login verification, then opens
     * VerifyResendActivity on success.
     */
    private void sendOtpApi() {
        HashMap hashMap = new HashMap();
        hashMap.put("Phone", edtPhoneNoDialog.getText().toString());
        hashMap.put("FrontUserId", userIdForVerify + "");
        // Marks this as a login-time verification, sent as the text "true".
        hashMap.put("IsLoginVerification", "true");
        hashMap.put("CountryCode", ccp_getFullNumber.getSelectedCountryCodeAsInt()+ "");

        progressDialog.show();
        asyncWebServiceLoader.getStringResult(Request.Method.POST, "http://203.0.113.10:744/ShopApi/api/SendOtpToNewNumber", hashMap, new RequestCallback() {
            @Override

            public void onSuccess(String result) {
                Log.e("response", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // On success the dialog closes and the verify screen opens as a new task,
                    // taking the user id and both flags along.
                    if (jsonObject.getBoolean("Success")) {
                        dialogAddData.dismiss();
                        // CLEAR_TASK with NEW_TASK drops this activity from the stack, so Back
                        // from the verify screen does not come back to login.
                        Intent intent = new Intent(getActivity(), VerifyResendActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("FrontUserId", userIdForVerify);
                        intent.putExtra("isFromLogin", true);
                        // The cart flag is always sent here, true or false, so the verify screen
                        // knows where to return.
                        intent.putExtra("isFromCart",isFromCart);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_anim);
                    } else {
                        // Shows the last Message entry, or "Try Again" when the array is empty;
                        // the dialog stays open so the user can edit and retry.
                        JSONArray jsonArray = jsonObject.getJSONArray("Message");
                        String message="Try Again";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            message = jsonObject.getJSONArray("Message").getString(i);
                        }
                        Toast.displayError(getActivity(), message);
                    }

                    progressDialog.dismiss();

                } catch (JSONException e) {
                    // On a malformed reply the dialog is closed, unlike a false Success, which
                    // leaves it open.
                    e.printStackTrace();
                    dialogAddData.dismiss();
                    progressDialog.dismiss();
                   Toast.displayError(getActivity(), "Try Again");
                }
            }

            // Transport failure closes both the spinner and the dialog; the user has to log in
            // again to reopen it.
            @Override
            public void onFailure(String error) {

                Toast.displayError(getActivity(), "Try Again");
                progressDialog.dismiss();
                dialogAddData.dismiss();

            }
        });
    }

}
