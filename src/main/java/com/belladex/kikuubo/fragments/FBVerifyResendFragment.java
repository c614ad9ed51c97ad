/*
 * Runs the one-time-password step: it reads the user id and flow flags from the host activity's
 * intent, shows a countdown on the resend label, and posts the typed code to the verify endpoint.
 * The countdown length comes from "OTPVerificationTimeLimit" (in minutes) in the "Settings"
 * preferences. millisCompleted keeps the time left, so onResume can restart the timer that onStop
 * cancelled. Tapping the label sends a resend request only when it reads "Resend OTP". A
 * successful verify stores the returned profile in the "SilverSpoon" preferences and opens
 * MenuListActivity, picking the path from isFromLogin and isFromCart.
 */
package com.belladex.kikuubo.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.facebook.login.LoginManager;
import com.belladex.kikuubo.MenuListActivity;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.data.DBHelper;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.utils.Toast;
import com.belladex.kikuubo.utils.Utils;
import com.belladex.kikuubo.views.MyCustomProgressDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FBVerifyResendFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = FBVerifyResendFragment.class.getSimpleName();
    private EditText edtOTP;
    private TextView txtResendOtp;
    private Button btnVerify;
    /**
     * frontUserId comes from the "FrontUserId" intent extra and is sent with every request.
     * millisCompleted is the countdown time left in milliseconds, and 0 means no time has been
     * saved yet.
     */
    private long frontUserId = 0, millisCompleted = 0;
    private MyCustomProgressDialog progressDialog;
    private AsyncWebServiceLoader asyncWebServiceLoader;
    /**
     * Name of the preferences file that holds the OTP time limit; it is separate from the
     * "SilverSpoon" file that doLogin writes.
     */
    private static final String BasicSettings = "Settings"; //Shared Preferences Name
    private SharedPreferences preferancesettings;
    /**
     * Holds whichever timer was started last, either the first countdown from onResume or the one
     * from a resend, so onStop and a successful verify cancel the current one.
     */
    public CountDownTimer countDownTimer;
    /**
     * otpflag turns true when a resend is first requested and never goes back to false. The other
     * three flags come from intent extras and default to false.
     */
    private boolean otpflag = false, isFromLogin = false, isFBReg = false, isFromCart = false;

    static {
        // Runs once when the class loads, so AppCompat can inflate vector drawables from resources
        // before any view of this fragment is built.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fb_fragment_verifyotp_resend, container, false);
        mappingWidgets(v);
        return v;
    }

    private void mappingWidgets(View v) {
        // Called from onCreateView, which comes before onResume in the lifecycle, so
        // preferancesettings is set by the time onResume reads it.
        preferancesettings = getActivity().getSharedPreferences(BasicSettings, Context.MODE_PRIVATE);
        isFromLogin = getActivity().getIntent().getBooleanExtra("isFromLogin", false);
        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        frontUserId = getActivity().getIntent().getLongExtra("FrontUserId", 0);

        if (getActivity().getIntent().hasExtra("FBReg"))
            isFBReg = getActivity().getIntent().getBooleanExtra("FBReg", false);

        if (getActivity().getIntent().hasExtra("isFromCart"))
            isFromCart = getActivity().getIntent().getBooleanExtra("isFromCart", false);

        edtOTP = (EditText) v.findViewById(R.id.edtOTP);
        txtResendOtp = (TextView) v.findViewById(R.id.txtResendOtp);
        btnVerify = (Button) v.findViewById(R.id.btnVerify);
        Utils.setVectorDrawable(edtOTP, 0, getResources().getDrawable(R.drawable.ic_action_verify));

        // set click events to UI components
        txtResendOtp.setOnClickListener(this);
        btnVerify.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        Log.e("onresume", "call" + millisCompleted);

        if (millisCompleted == 0) {
            // Seeds the timer only when nothing is saved yet. For example, a limit of 2 gives
            // 60000 * 2 = 120000 ms. A missing setting gives 0 ms, and the timer then finishes at
            // once and shows "Resend OTP".
            millisCompleted = 60000 * preferancesettings.getInt("OTPVerificationTimeLimit", 0);
        }

        // Counts down in one-second steps. Because onStop cancels the timer, each resume builds a
        // new timer from the time that was left.
        countDownTimer = new CountDownTimer(millisCompleted, 1000) {

            public void onTick(long millisUntilFinished) {
                // Saving the time left on every tick lets a restart after onStop continue from
                // here instead of from the full limit.
                millisCompleted = millisUntilFinished;
                // Worked example: 125000 ms gives second = 125 % 60 = 5 and minute = 2, shown as
                // "02 : 05". Taking % 60 on the minutes drops any whole hours.
                long second = (millisUntilFinished / 1000) % 60;
                long minute = (millisUntilFinished / (1000 * 60)) % 60;

                String secondstring = Long.toString(second);
                String minutestring = Long.toString(minute);

                if (minute < 10)
                    minutestring = "0" + minutestring;

                if (second < 10)
                    secondstring = "0" + secondstring;

                String strtime = minutestring + " : " + secondstring;
                txtResendOtp.setText(strtime);
            }

            public void onFinish() {
                // onClick compares against this exact text, so the label's text acts as the state
                // that enables resend.
                txtResendOtp.setText("Resend OTP");
            }
        }.start();

        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnVerify:
                // An empty field does nothing; any other text is sent without a length or format
                // check.
                if (edtOTP.getText().length() > 0) {
                    verifyOtp(edtOTP.getText().toString());
                }
                break;

            case R.id.txtResendOtp:
                // While the countdown runs, the label shows a time, so taps are ignored until
                // onFinish sets "Resend OTP" again.
                if (txtResendOtp.getText().toString().equalsIgnoreCase("Resend OTP")) {
                    ResendOtpFrontUser();
                }
                break;
        }
    }

    private void verifyOtp(final String otpvalue) {
        progressDialog.show();
        Log.e("Final", "" + frontUserId);
        Log.e("Final", "" + otpvalue);

        String url = "http://203.0.113.10:744/ShopApi/api/verifyOtp";
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("FrontUserId", "" + frontUserId);
        hashMap.put("OTP", "" + otpvalue);
        // Sends "false" for the first code and "true" once a resend has been requested, because
        // otpflag stays set after that.
        hashMap.put("IsLoginVerification", "false");
        if (otpflag) {
            hashMap.put("IsLoginVerification", "true");
        }

        asyncWebServiceLoader.getStringResult(Request.Method.POST, url, hashMap, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("VerifyResponse", "" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getBoolean throws when "Success" is missing; the catch below lets the code
                    // carry on, so the dialog is still dismissed.
                    boolean success = jsonObject.getBoolean("Success");

                    if (success) {

                        Toast.displayError(getActivity(), "Phone number verified successfully");

                        // Stops the countdown so it cannot reach onFinish and relabel the hidden
                        // resend label.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        txtResendOtp.setVisibility(View.GONE);
                        // "Data" holds the profile fields that doLogin copies into preferences.
                        JSONObject dataJsonObject = jsonObject.getJSONObject("Data");
                        doLogin(dataJsonObject);
                    } else {
                        Toast.displayError(getActivity(), "Wrong OTP, Please Try Again");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String result) {
                // A failed request only closes the dialog and logs; the user sees no message.
                progressDialog.dismiss();
                Log.e("VerifyResponse", "" + result);
            }
        });
    }

    /**
     * Copies the verified profile into the "SilverSpoon" preferences, which other screens read
     * (for example "FrontUserId"), and then goes to MenuListActivity. If a required key is
     * missing, getString, getInt or getBoolean throws, and the catch skips both apply() and the
     * navigation, so nothing is saved.
     */
    private void doLogin(JSONObject jsonObject) {

        SharedPreferences prefs = getActivity().getSharedPreferences("SilverSpoon",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefseditor = prefs.edit();

        try {
            prefseditor.putString("Email", jsonObject.getString("Email"));
            prefseditor.putString("FirstName",
                    jsonObject.getString("FirstName"));
            // A JSON null comes back from get() as an object whose toString is "null". It is
            // stored as an empty string, and so is a literal "null" text.
            if (!jsonObject.get("LastName").toString()
                    .equalsIgnoreCase("null")) {
                prefseditor.putString("LastName",
                        jsonObject.getString("LastName"));
            } else {
                prefseditor.putString("LastName", "");
            }
            // The id is read with getInt and widened to the long that readers fetch with getLong.
            prefseditor.putLong("FrontUserId",
                    jsonObject.getInt("FrontUserId"));

            prefseditor.putString("Phone",
                    jsonObject.getString("Phone"));

            // "RestaurantId" is required only on the login path; elsewhere it is neither read nor
            // stored.
            if (isFromLogin) {
                prefseditor.putInt("RestaurantId", jsonObject.getInt("RestaurantId"));
            }

            if (jsonObject.has("CustomerType"))
                prefseditor.putInt("CustomerType", jsonObject.optInt("CustomerType", 0));

            prefseditor.putBoolean("stayloggedin", true);
            prefseditor.putBoolean("IsNotificationon", jsonObject.getBoolean("IsNotificationOn"));
            // apply() writes in the background. In the non-login branch the same editor is used
            // again and written with commit().
            prefseditor.apply();

            DBHelper db1 = new DBHelper(getActivity());
            // Three exits, all clearing the activity stack. Login from the cart passes isFromCart
            // and keeps stored data. Login from anywhere else calls dropTable and clears
            // "DeliveryType". The non-login path sets "facebookstayloggedin", passes value 2 and
            // message "fromRegister", and clears data only when not from the cart.
            if (isFromLogin) {
                if (isFromCart) {

                    Intent intent = new Intent(getActivity(), MenuListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isFromCart", true);
                    startActivity(intent);

                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.no_anim, R.anim.slide_out_down);

                } else {
                    db1.dropTable();
                    getActivity().getSharedPreferences("DeliveryType", Context.MODE_PRIVATE).edit().clear().apply();

                    Intent intent = new Intent(getActivity(), MenuListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.no_anim, R.anim.slide_out_down);
                }

            } else {

                prefseditor.putBoolean("stayloggedin", true);
                // commit() writes synchronously; "stayloggedin" is already true from the first
                // batch, so the new value here is "facebookstayloggedin".
                prefseditor.putBoolean("facebookstayloggedin", true);
                prefseditor.commit();
                if (!isFromCart) {
                    db1.dropTable();
                    getActivity().getSharedPreferences("DeliveryType", Context.MODE_PRIVATE).edit().clear().apply();
                }
                Intent intent = new Intent(getActivity(),
                        MenuListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("value", 2);
                intent.putExtra("message", "fromRegister");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.no_anim, R.anim.slide_out_down);
                getActivity().finish();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the server for a new code for frontUserId. otpflag is set before the reply arrives, so
     * even a failed resend makes later verifies send IsLoginVerification true.
     */
    private void ResendOtpFrontUser() {
        progressDialog.show();
        String url = "http://203.0.113.10:744/ShopApi/api/ResendOtpFrontUser";
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("FrontUserId", "" + frontUserId);

        otpflag = true;
        asyncWebServiceLoader.getStringResult(Request.Method.POST, url, hashMap, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("ResendOtpResponse", "" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    boolean success = jsonObject.getBoolean("Success");
                    if (success) {
                        Toast.displayError(getActivity(), "OTP Resend to your Device");
                        // Starts a fresh timer for the full limit, not for the time left. Its
                        // ticks do not update millisCompleted, so a later onResume builds its
                        // timer from the value last saved by the first countdown.
                        countDownTimer = new CountDownTimer(preferancesettings.getInt("OTPVerificationTimeLimit", 0) * 60 * 1000, 1000) {
                            public void onTick(long millisUntilFinished) {
                                long second = (millisUntilFinished / 1000) % 60;
                                long minute = (millisUntilFinished / (1000 * 60)) % 60;

                                String secondstring = Long.toString(second);
                                String minutestring = Long.toString(minute);

                                if (minute < 10) {
                                    minutestring = "0" + minutestring;
                                }

                                if (second < 10) {
                                    secondstring = "0" + secondstring;
                                }

                                String strtime = minutestring + " : " + secondstring;
                                txtResendOtp.setText(strtime);
                            }

                            // When this second window runs out, the label is hidden, a retry
                            // message is shown, LoginManager logs out, and MenuListActivity opens
                            // with the stack cleared.
                            public void onFinish() {
                                txtResendOtp.setText("Resend OTP");
                                txtResendOtp.setVisibility(View.GONE);
                                Toast.displayMessage(getActivity(), getString(R.string.tryagain_aftersometime));
                                LoginManager.getInstance().logOut();
                                Intent intent = new Intent(getActivity(),
                                        MenuListActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.no_anim, R.anim.slide_out_down);

                            }
                        }.start();
                    } else {
                        // If the server refuses the resend, the same exit happens right away.
                        Toast.displayMessage(getActivity(), getString(R.string.tryagain_aftersometime));
                        LoginManager.getInstance().logOut();
                        Intent intent = new Intent(getActivity(),
                                MenuListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.no_anim, R.anim.slide_out_down);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String result) {
                Log.e("ResendOtpFrontUser", "" + result);
                // A network failure only closes the dialog; the label keeps "Resend OTP", so the
                // user can tap again.
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onStop() {
        Log.e("onstop", "call");
        // Cancelling here stops the ticks while the screen is hidden; millisCompleted keeps the
        // time left for onResume.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onStop();
    }
}
