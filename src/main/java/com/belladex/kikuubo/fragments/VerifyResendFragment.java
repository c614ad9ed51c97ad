/*
 * Drives a one-time-code screen: it reads the user id and origin flags from the host activity's
 * intent, counts down a resend window whose length comes from a stored minute limit, and posts the
 * typed code to the verify endpoint. The resend label doubles as the countdown display, and a tap
 * on it only requests a new code once its text reads "Resend OTP". A successful verification stops
 * the timer, copies the returned profile into shared preferences and opens MenuListActivity with
 * flags and extras chosen by where the user came from. The onResume timer records its remaining
 * time in millisCompleted, so a stop and resume continue the countdown instead of restarting it.
 */
package com.belladex.kikuubo.fragments;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class VerifyResendFragment extends Fragment implements View.OnClickListener {

    private final static String TAG = VerifyResendFragment.class.getSimpleName();

    static {
        // Runs once when the class loads, so vector drawables such as the one placed on the code
        // field can be inflated through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private Button btnVerify;
    private EditText edtOTP;
    private TextView txtResendOtp;
    /**
     * Read from the "FrontUserId" intent extra, defaulting to 0, and sent as text in both the
     * verify and the resend request.
     */
    private long frontUserId = 0;

    /**
     * Remaining countdown in milliseconds; 0 means no timer has run yet, so onResume derives the
     * full window from preferences.
     */
    private long millisCompleted = 0;
    private boolean otpflag = false;
    private static final String BasicSettings = "Settings";
    /**
     * Holds "OTPVerificationTimeLimit", a minute count that sets the length of both countdowns.
     */
    private SharedPreferences preferancesettings;
    private MyCustomProgressDialog progressDialog;
    private AsyncWebServiceLoader asyncWebServiceLoader;
    /**
     * Replaced by each resend, and cancelled in onStop and after a successful verification.
     */
    public CountDownTimer countDownTimer;

    /**
     * These three intent flags pick which preferences doLogin writes and which navigation path it
     * takes.
     */
    private boolean isFromLogin = false;
    private boolean isFBReg = false;
    private boolean isFromCart = false;

    public VerifyResendFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_verifyotp_resend, container, false);
        mappingWidgets(view);
        return view;
    }

    private void mappingWidgets(View view) {

        // Relies on the fragment being attached, which holds during onCreateView, since every
        // intent read here goes through getActivity().
        preferancesettings = getActivity().getSharedPreferences(BasicSettings, Context.MODE_PRIVATE);
        isFromLogin = getActivity().getIntent().getBooleanExtra("isFromLogin", false);

        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        frontUserId = getActivity().getIntent().getLongExtra("FrontUserId", 0);

        if (getActivity().getIntent().hasExtra("FBReg")) {
            isFBReg = getActivity().getIntent().getBooleanExtra("FBReg",false);
        }

        if (getActivity().getIntent().hasExtra("isFromCart")) {
            isFromCart = getActivity().getIntent().getBooleanExtra("isFromCart", false);
        }

        edtOTP = (EditText) view.findViewById(R.id.edtOTP);
        txtResendOtp = (TextView) view.findViewById(R.id.txtResendOtp);

        btnVerify = (Button) view.findViewById(R.id.btnVerify);

        Utils.setVectorDrawable(edtOTP, 0, getResources().getDrawable(R.drawable.ic_action_verify));

        // Both widgets share onClick, which dispatches on the view id.
        txtResendOtp.setOnClickListener(VerifyResendFragment.this);
        btnVerify.setOnClickListener(VerifyResendFragment.this);


    }

    @Override
    public void onResume() {
        Log.e("onresume", "call" + millisCompleted);
        if (millisCompleted == 0) {
            // With a limit of 2 this gives 120000 ms; if the preference is missing it is 0, the
            // timer finishes almost at once and the label reads "Resend OTP" straight away.
            millisCompleted = 60000 * preferancesettings.getInt("OTPVerificationTimeLimit",0);
        }
        // Shows the remaining time as "mm : ss" until the OTP can be resent
        countDownTimer = new CountDownTimer(millisCompleted, 1000) {
            // Formats the remainder as "mm : ss": 95000 ms gives 95 s, so minutes 1 and seconds
            // 35, shown as "01 : 35". Minutes wrap at 60, so a 61-minute remainder shows "01 :
            // 00".
            public void onTick(long millisUntilFinished) {
                // Stored on every tick so that after onStop cancels the timer, the next onResume
                // restarts from this value.
                millisCompleted = millisUntilFinished;
                long seconds = millisUntilFinished / 1000;
                long minutes = seconds / 60;
                seconds = seconds % 60;
                minutes = minutes % 60;
                String secondsD = Long.toString(seconds);
                String minutesD = Long.toString(minutes);
                String timerDolar = null;

                if (seconds < 10) {
                    secondsD = "0" + secondsD;
                }
                if (minutes < 10) {
                    minutesD = "0" + minutesD;
                }
                timerDolar = minutesD + " : " + secondsD;
                txtResendOtp.setText(timerDolar);
            }

            public void onFinish() {
                // This exact text is what onClick compares against before it allows a resend.
                txtResendOtp.setText("Resend OTP");
            }
        }.start();
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            case R.id.btnVerify:
                // Empty input is ignored silently and no request is sent.
                if (edtOTP.getText().length() > 0)
                verifyOtp(edtOTP.getText().toString());
                break;

            case R.id.txtResendOtp:
                // While the countdown runs the label shows a time, so taps are ignored; the
                // comparison ignores case.
                if (txtResendOtp.getText().toString().equalsIgnoreCase("Resend OTP")) {
                    ResendOtpFrontUser();
                }
                break;

        }

    }

    /**
     * Posts the user id, the code and a fixed "true" login-verification flag; the progress dialog
     * shown here is dismissed in both callbacks.
     */
    private void verifyOtp(String otpString) {

        progressDialog.show();
        Log.e("Final", "" + frontUserId);
        HashMap<String, String> map = new HashMap<>();
        map.put("FrontUserId", "" + frontUserId);
        map.put("OTP", otpString);
        map.put("IsLoginVerification", "true");

        asyncWebServiceLoader.getStringResult(Request.Method.POST, "http://203.0.113.10:744/SimbaShoppeAPi/api/verifyOtp", map, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("VerifyResponse", "" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // A missing "Success" key throws JSONException, which is only logged, and the
                    // dialog is still dismissed below.
                    if (object.getBoolean("Success")) {

                        Toast.displayError(getActivity(), "Phone number verified successfully");
                        if (countDownTimer != null) {
                            // Cancelled so the hidden label is not rewritten by later ticks.
                            countDownTimer.cancel();
                        }
                        txtResendOtp.setVisibility(View.GONE);

                        // doLogin starts another activity and may finish this one before the
                        // dismiss below runs.
                        doLogin(object.getJSONObject("Data"));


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
                progressDialog.dismiss();
                Log.e("VerifyResponse", "" + result);
            }
        });
    }

    /**
     * Copies the "Data" profile into the "SilverSpoon" preferences, then opens MenuListActivity.
     * If any required key is missing, the JSONException skips both apply() and navigation, so none
     * of the edits are saved.
     */
    private void doLogin(JSONObject object) {

        SharedPreferences sharedPreferences = getActivity()
                .getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE);
        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor editor = sharedPreferences.edit();
        try {
            editor.putString("Email", object.getString("Email"));
            editor.putString("FirstName", object.getString("FirstName"));

            // A JSON null comes back from get() as an object whose text is "null", so it is stored
            // as ""; a literal string "null" is blanked too.
            if (!object.get("LastName").toString().equalsIgnoreCase("null")) {
                editor.putString("LastName", object.getString("LastName"));
            } else editor.putString("LastName", "");

            // Read as an int but stored as a long, matching the type read from the intent extra.
            editor.putLong("FrontUserId", object.getInt("FrontUserId"));
            editor.putString("Phone", object.getString("Phone"));

            // The "RestaurantId" key is required only on the login path; there, a missing key
            // aborts the whole method.
            if (isFromLogin) {
                editor.putInt("RestaurantId", object.getInt("RestaurantId"));
            }
            if (object.has("CustomerType")) {
                // optInt falls back to 0 when the value is not numeric.
                editor.putInt("CustomerType", object.optInt("CustomerType", 0));
            }

            editor.putBoolean("stayloggedin", true);
            editor.putBoolean("IsNotificationon", object.getBoolean("IsNotificationOn"));
            editor.apply();

            // The DBHelper table is dropped and the "DeliveryType" preferences are cleared exactly
            // when isFromCart is false, on both the login and the non-login path.
            DBHelper dbHelper = new DBHelper(getActivity());

            if (isFromLogin) {

                if (isFromCart) {
                    Intent intent = new Intent(getActivity(), MenuListActivity.class);
                    // CLEAR_TOP removes activities above an existing MenuListActivity instance
                    // rather than stacking a new copy on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("isFromCart", true);
                    startActivity(intent);
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.no_anim, R.anim.slide_out_down);
                } else {

                    dbHelper.dropTable();
                    getActivity().getSharedPreferences("DeliveryType", Context.MODE_PRIVATE)
                            .edit().clear().apply();
                    Intent intent = new Intent(getActivity(), MenuListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.no_anim, R.anim.slide_out_down);

                }
            } else {
                // Re-puts on the same editor and commits synchronously, so "facebookstayloggedin"
                // is written before the activity change.
                editor.putBoolean("stayloggedin", true);
                editor.putBoolean("facebookstayloggedin", true);
                editor.commit();

                if (!isFromCart) {
                    dbHelper.dropTable();
                    getActivity().getSharedPreferences("DeliveryType", Context.MODE_PRIVATE)
                            .edit().clear().apply();
                }

                Intent intent = new Intent(getActivity(), MenuListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Only the non-login path passes these two extras.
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
     * Posts the user id to request a new code. On success it starts a fresh full-length countdown;
     * on a false "Success" it logs out through LoginManager and returns to the menu.
     */
    private void ResendOtpFrontUser() {

        progressDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("FrontUserId", "" + frontUserId);
        otpflag = true;

        asyncWebServiceLoader.getStringResult(Request.Method.POST, "http://203.0.113.10:744/SimbaShoppeAPi/api/ResendOtpFrontUser", map, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("ResendOtpResponse", "" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("Success")) {

                        Toast.displayError(getActivity(), "OTP Resend to your Device");
                        // The minute count is multiplied as an int before widening, so a limit of
                        // 3 gives 180000 ms.
                        countDownTimer = new CountDownTimer(preferancesettings.getInt("OTPVerificationTimeLimit",0) * 60000, 1000){
                                // Unlike the onResume timer, this one leaves millisCompleted
                                // unchanged, so a later onResume restarts from whatever value the
                                // first timer last stored.
                                public void onTick(long millisUntilFinished) {
                                    long seconds = millisUntilFinished / 1000;
                                    long minutes = seconds / 60;
                                    seconds = seconds % 60;
                                    minutes = minutes % 60;
                                    String secondsD = Long.toString(seconds);
                                    String minutesD = Long.toString(minutes);
                                    String timerDolar = null;

                                    if (seconds < 10) {
                                        secondsD = "0" + secondsD;
                                    }
                                    if (minutes < 10) {
                                        minutesD = "0" + minutesD;
                                    }
                                    timerDolar = minutesD + " : " + secondsD;
                                    txtResendOtp.setText(timerDolar);


                                }

                                // When the second window expires, the label is hidden, the user is
                                // logged out and the menu is opened; unlike doLogin, this activity
                                // is not finished here.
                                public void onFinish() {
                                    txtResendOtp.setText("Resend OTP");
                                    txtResendOtp.setVisibility(View.GONE);
                                    Toast.displayMessage(getActivity(), getString(R.string.tryagain_aftersometime));
                                    LoginManager.getInstance().logOut();
                                    Intent intent = new Intent(getActivity(), MenuListActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.no_anim, R.anim.slide_out_down);
                                }
                            }.start();

                    } else{
                        // Takes the same exit as an expired second window, but at once and without
                        // starting a timer.
                        Toast.displayMessage(getActivity(), getString(R.string.tryagain_aftersometime));
                        LoginManager.getInstance().logOut();
                        Intent intent = new Intent(getActivity(), MenuListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onStop() {
        Log.e("onstop","call");
        // Stops ticks while the fragment is off screen; onResume builds a new timer from
        // millisCompleted.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onStop();


    }
}
