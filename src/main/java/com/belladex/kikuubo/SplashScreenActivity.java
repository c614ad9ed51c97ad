/*
 * Shows the launch screen and loads the restaurant's settings before the menu opens. onCreate lays
 * out the views and animates the logo. onResume checks connectivity and then either requests the
 * settings from a fixed server or shows a retry dialog. A successful response is parsed entry by
 * entry: its image paths feed Picasso loads into the two ImageViews, and its fields are written to
 * the "Settings" preferences file. The authentication key goes to the "SilverSpoon" file unless
 * the user chose to stay logged in. DoneLoading then posts a delayed Runnable through mHandler
 * that opens MenuListActivity, and onDestroy cancels that Runnable.
 */
package com.belladex.kikuubo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.crashlytics.android.Crashlytics;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.utils.Toast;
import com.belladex.kikuubo.utils.Utils;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity class for Splash screen view
 */
public class SplashScreenActivity extends Activity {

    private String TAG = SplashScreenActivity.class.getSimpleName();
    /**
     * Name of the preferences file that receives the settings copied from the server response.
     */
    private String BasicSettings = "Settings";
    /**
     * Session preferences file: its "stayloggedin" flag is read here, and its "AuthenticationKey"
     * is replaced when that flag is false or was never set.
     */
    private String Session = "SilverSpoon";
    private SharedPreferences pref;
    private boolean stayLoggedIn;
    /**
     * Delay in milliseconds from DoneLoading to the jump to MenuListActivity, so 3000 keeps the
     * splash visible for three seconds after the settings are handled.
     */
    private int splashWait = 3000;
    private ProgressBar progress_bar;
    private TextView txtLoading;
    private ImageView imgAppIcon, imgFullScreen;
    private ConnectivityManager connectivityManager;
    private Dialog dialogAlert;
    private Button btnok, btnTryagainnet;
    private AsyncWebServiceLoader asyncWebServiceLoader;
    private Animation animation;
    /**
     * preferences points at the BasicSettings file, while pref and prefSession both open the
     * Session file.
     */
    private SharedPreferences preferences;
    private SharedPreferences prefSession;

    /**
     * Absolute image URLs built from server paths by replacing "~" with the server base;
     * loadAppLogo and loadFullImage load logoUrl and SplashUrl from these fields.
     */
    String logoUrl, SplashUrl, homeScreenImageUrl;

    /**
     * Null until DoneLoading first runs; kept as a field so DoneLoading and onDestroy can both
     * cancel a pending mRunnable.
     */
    private Handler mHandler = null;
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            Intent intent = new Intent(SplashScreenActivity.this, MenuListActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.enter, R.anim.no_anim);

            // finish() takes the splash off the back stack, so Back from the menu does not return
            // here.
            finish();
        }
    };

    /**
     * on create method
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set, so the signing digests are logged each time the activity
        // is created.
        printHashKey(this);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.fragment_splash_screen);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        txtLoading = (TextView) findViewById(R.id.txtLoading);
        imgAppIcon = (ImageView) findViewById(R.id.imgAppIcon);
        imgFullScreen = (ImageView) findViewById(R.id.imgFullScreen);
        animation = AnimationUtils.loadAnimation(SplashScreenActivity.this, R.anim.logo_animation);
        imgAppIcon.startAnimation(animation);
    }

    /**
     * on resume method
     *
     */
    @Override
    protected void onResume() {
        // Runs on every return to the foreground, so a fresh loader, the network check and the
        // settings request repeat each time the activity resumes.
        super.onResume();
        asyncWebServiceLoader = new AsyncWebServiceLoader(SplashScreenActivity.this);
        // The bar sits at 20 while the request is in flight; no other code here changes its
        // progress.
        progress_bar.setProgress(20);
        if (isNetworkAvailable()) {
            //Call to Get Restaurant Basic Settings for Mobile
            GetRestaurantSettingsForMobile();
        } else {
            // Hides the loading views before the offline dialog; the retry button shows them
            // again.
            progress_bar.setVisibility(View.GONE);
            txtLoading.setVisibility(View.GONE);
            //Show Alert Dialog with Retry and ok buttons
            showAlertDialog();
        }
    }

    /**
     * Done Loading and call menulist activity
     *
     */
    public void DoneLoading() {
        // Cancels any pending navigation, so repeated calls (for example after a second onResume)
        // schedule only one launch of MenuListActivity.
        if (mHandler != null) mHandler.removeCallbacks(mRunnable);
        // Schedules nothing once the activity is finishing, for example after the dialog's OK
        // button has called finish().
        if (isFinishing()) return;
        mHandler = new Handler();
        mHandler.postDelayed(mRunnable, splashWait);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes the queued Runnable so it cannot start MenuListActivity after the splash is
        // destroyed.
        if (mHandler != null) mHandler.removeCallbacks(mRunnable);
    }

    //check network availablity
    private boolean isNetworkAvailable() {
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network (null) or one that is not connected both count as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }



    private void showAlertDialog() {
        // A new dialog is built on each call; setCancelable(false) means Back and outside taps
        // cannot close it, leaving only Try Again or OK.
        dialogAlert = new Dialog(SplashScreenActivity.this);
        dialogAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAlert.setContentView(R.layout.dialog_nonetwork);
        dialogAlert.setCancelable(false);
        dialogAlert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        if (!dialogAlert.isShowing()) {
            dialogAlert.show();
        }

        // Stretches the dialog to the screen width, with its height wrapping the content.
        dialogAlert.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The buttons belong to the dialog's layout, so they are looked up on the dialog rather
        // than the activity.
        btnok = (Button) dialogAlert.findViewById(R.id.btnOkNet);
        btnTryagainnet = (Button) dialogAlert.findViewById(R.id.btnTryagainnet);

        btnTryagainnet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry checks connectivity again: when online it closes the dialog, shows the
                // loading views again and repeats the request; otherwise the dialog stays open and
                // a toast is shown.
                if (isNetworkAvailable()) {
                    dialogAlert.dismiss();
                    progress_bar.setVisibility(View.VISIBLE);
                    txtLoading.setVisibility(View.VISIBLE);
                    //Call to Get Restaurant Basic Settings for Mobile
                    GetRestaurantSettingsForMobile();
                } else {
                    Toast.displayMessage(SplashScreenActivity.this, " Check your network connection !!");
                }
            }
        });

        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK closes the dialog and the activity without loading any settings.
                dialogAlert.dismiss();
                finish();
            }
        });


    }


    /**
     * Get Restaurant Basic Settings for Mobile by calling api GetRestaurantSettingsForMobile
     *
     */
    private void GetRestaurantSettingsForMobile() {
        // GET request for restaurant 1 with an empty parameter map; onSuccess parses and stores
        // the result, and onFailure ends the activity.
        asyncWebServiceLoader.getStringResult(Request.Method.GET, "http://203.0.113.10:744/StoreApi/api/GetRestaurantSettingsForMobile?restaurantId=1", new HashMap(), new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject arrayObject = new JSONObject(result);
                    // A false Success flag leads to the else branch, which stores only a default
                    // OTP limit and still moves on to the menu.
                    boolean success = arrayObject.getBoolean("Success");
                    if (success) {
                        JSONArray jsonArray = arrayObject.getJSONArray("Data");
                        // Each entry is fully processed, so later entries would overwrite the same
                        // keys and image views; an empty array writes nothing and goes straight to
                        // DoneLoading.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Every "~" is replaced with the server base, so a path
                            // "~/img/logo.png" becomes the base followed by "/img/logo.png".
                            // getString throws JSONException on a missing key, which sends control
                            // to the catch block and skips DoneLoading.
                            logoUrl = jsonArray.getJSONObject(i).getString("LogoPath").replace("~", "http://203.0.113.10:744/StoreApp/");
                            SplashUrl = jsonArray.getJSONObject(i).getString("SplashScreenImage").replace("~", "http://203.0.113.10:744/StoreApp/");
                            homeScreenImageUrl = jsonArray.getJSONObject(i).getString("NavImage").replace("~", "http://203.0.113.10:744/StoreApp/");

                            Log.e("splurl",SplashUrl);

                            loadAppLogo(logoUrl);

                            // loadFullImage gets the raw path only to decide whether to load a
                            // remote image; the image it loads is the converted SplashUrl field.
                            if (jsonArray.getJSONObject(i).has("SplashScreenImage")) {
                                loadFullImage(jsonArray.getJSONObject(i).getString("SplashScreenImage"));
                            }

                            // All settings go through one editor that is applied at the end of the
                            // entry, so a JSONException midway leaves none of this entry's editor
                            // values saved.
                            preferences = getApplicationContext().getSharedPreferences(BasicSettings, MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();

                            editor.putString("PhoneNo", jsonArray.getJSONObject(i).getString("PhoneNumber"));
                            // The stored "LogoPath" value is taken from the AppFrontImage field.
                            editor.putString("LogoPath", jsonArray.getJSONObject(i).getString("AppFrontImage"));
                            if (jsonArray.getJSONObject(i).has("HomeScreenImagePath")) {
                                editor.putString("homeScreenImageUrl", jsonArray.getJSONObject(i).getString("HomeScreenImagePath"));
                            }

                            pref = getSharedPreferences(Session, MODE_PRIVATE);

                            // When the user chose to stay logged in, the stored key is kept;
                            // otherwise the server's key replaces it and is applied at once, apart
                            // from the main editor.
                            stayLoggedIn = pref.getBoolean("stayloggedin", false);
                            if (stayLoggedIn) {
                                Log.e(TAG, "No auth update");
                            } else {
                                prefSession = getApplicationContext().getSharedPreferences(Session, MODE_PRIVATE);
                                prefSession.edit().putString("AuthenticationKey", jsonArray.getJSONObject(i).getString("AuthenticationKey")).apply();
                            }

                            // A JSON null reaches getString as the text "null", which maps to a
                            // default of 2 minutes-limit value 2; any other text is parsed as an
                            // int.
                            if (!jsonArray.getJSONObject(i).getString("OTPVerificationTimeLimit").equalsIgnoreCase("null")) {
                                editor.putInt("OTPVerificationTimeLimit", Integer.parseInt(jsonArray.getJSONObject(i).getString("OTPVerificationTimeLimit")));
                            } else {
                                editor.putInt("OTPVerificationTimeLimit", 2);
                            }
                            if (jsonArray.getJSONObject(i).has("NavImage")) {
                                editor.putString("NavImage", jsonArray.getJSONObject(i).getString("NavImage"));
                            }
                            editor.putString("Website", jsonArray.getJSONObject(i).getString("Website"));
                            editor.putBoolean("AcceptTakeoutOrder", jsonArray.getJSONObject(i).getBoolean("AcceptTakeoutOrder"));
                            editor.putBoolean("AcceptDeliveryOrder", jsonArray.getJSONObject(i).getBoolean("AcceptDeliveryOrder"));
                            Log.e("MinimumDeliveryAmount",jsonArray.getJSONObject(i).getString("MinimumDeliveryAmount"));
                            // Both minimum amounts map "null" to 0 and otherwise parse the text as
                            // a float, so "15.50" is stored as 15.5f.
                            if(jsonArray.getJSONObject(i).getString("MinimumDeliveryAmount").equalsIgnoreCase("null"))
                            {
                                editor.putFloat("MinimumDeliveryAmount", 0);
                            }
                            else
                            {
                                editor.putFloat("MinimumDeliveryAmount", Float.parseFloat(jsonArray.getJSONObject(i).getString("MinimumDeliveryAmount")));
                            }
                            if(jsonArray.getJSONObject(i).getString("MinimumTakoutAmount").equalsIgnoreCase("null"))
                            {
                                editor.putFloat("MinimumTakoutAmount", 0);
                            }
                            else
                            {
                                editor.putFloat("MinimumTakoutAmount", Float.parseFloat(jsonArray.getJSONObject(i).getString("MinimumTakoutAmount")));
                            }
                            // These two values are stored as raw strings, so a JSON null is saved
                            // as the text "null".
                            editor.putString("FreeDeliveryAmount", jsonArray.getJSONObject(i).getString("FreeDeliveryAmount"));
                            editor.putString("ExtraDeliveryTime", jsonArray.getJSONObject(i).getString("ExtraDeliveryTime"));
                            editor.putBoolean("IsMaintainanceMode", jsonArray.getJSONObject(i).getBoolean("IsMaintainanceMode"));
                            editor.putBoolean("IsAllowMasterCategory", jsonArray.getJSONObject(i).getBoolean("IsAllowMasterCategory"));
                            editor.putBoolean("IsOrderingOn", jsonArray.getJSONObject(i).getBoolean("IsOrderingOn"));
                            editor.putBoolean("IsActive", jsonArray.getJSONObject(i).getBoolean("IsActive"));
                            editor.putBoolean("AllowAdvanceOrder", jsonArray.getJSONObject(i).getBoolean("AllowAdvanceOrder"));
                            editor.putString("WorkingHours", jsonArray.getJSONObject(i).getString("WorkingHours"));
                            editor.putString("RestaurantName", jsonArray.getJSONObject(i).getString("RestaurantName"));
                            editor.putBoolean("IsRestaurantAvailabile", jsonArray.getJSONObject(i).getBoolean("IsRestaurantAvailabile"));
                            editor.putString("DeliveryAvailableMessage", jsonArray.getJSONObject(i).getString("DeliveryAvailableMessage"));
                            editor.putString("AllowSpecialInstructions", jsonArray.getJSONObject(i).getString("AllowSpecialInstructions"));
                            editor.putString("CurrencyCode", jsonArray.getJSONObject(i).getString("CurrencyCode"));
                            // getInt needs a number or numeric string; a null here throws
                            // JSONException and stops the load in the catch block.
                            editor.putInt("WarningOrderTime", jsonArray.getJSONObject(i).getInt("WarningOrderTime"));

                            editor.putInt("CountryCode", jsonArray.getJSONObject(i).getInt("CountryCode"));
                            Log.e(TAG, "onLoginSuccess:" + jsonArray.getJSONObject(i).getString("WorkingHours"));
                            Log.e(TAG, "onLoginSuccess:" + jsonArray.getJSONObject(i).getString("DeliveryAvailableMessage"));
                            // MaxOrderAmount follows the same rule: "null" stores 0, and any other
                            // text is parsed as a float.
                            if (!jsonArray.getJSONObject(i).getString("MaxOrderAmount").equalsIgnoreCase("null")) {
                                Log.e("MaxOrderAmount", "not null");
                                editor.putFloat("MaxOrderAmount", Float.parseFloat(jsonArray.getJSONObject(i).getString("MaxOrderAmount")));
                                Log.e("MaxOrderAmount", jsonArray.getJSONObject(i).getString("MaxOrderAmount"));
                            } else {
                                Log.e("MaxOrderAmount", "null");
                                editor.putFloat("MaxOrderAmount", 0);
                            }
                            // DefaultOrderType falls back to 1 when null; otherwise it is read
                            // with getInt.
                            if (!jsonArray.getJSONObject(i).getString("DefaultOrderType").equalsIgnoreCase("null")) {
                                editor.putInt("DefaultOrderType", jsonArray.getJSONObject(i).getInt("DefaultOrderType"));
                            } else {
                                editor.putInt("DefaultOrderType", 1);
                            }
                            editor.putBoolean("IsCreditCardAllowed", jsonArray.getJSONObject(i).getBoolean("IsCreditCardAllowed"));
                            editor.putBoolean("IsDebitCardAllowed", jsonArray.getJSONObject(i).getBoolean("IsDebitCardAllowed"));
                            editor.putBoolean("IsCODAllowed", jsonArray.getJSONObject(i).getBoolean("IsCODAllowed"));
                            // Writes this entry's editor values in the background; this happens
                            // once per array entry.
                            editor.apply();
                        }
                        // Reached only after every entry has parsed without error; it starts the
                        // delayed move to the menu.
                        DoneLoading();
                    } else {
                        // The server reported failure: a message is shown, only
                        // OTPVerificationTimeLimit = 2 is stored, and the app still goes to the
                        // menu with whatever settings were saved earlier.
                        Toast.displayMessage(getApplicationContext(), getString(R.string.settings_notload));
                        preferences = getApplicationContext().getSharedPreferences(BasicSettings, MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("OTPVerificationTimeLimit", 2);
                        editor.apply();
                        DoneLoading();
                    }
                } catch (JSONException e) {
                    // On malformed data the progress bar is hidden and the error text is shown,
                    // but DoneLoading is not called, so the splash stays on screen.
                    e.printStackTrace();
                    progress_bar.setVisibility(View.GONE);
                    Log.e("DataLoad", "" + e);
                    Toast.displayError(SplashScreenActivity.this, "" + e);
                }
            }

            @Override
            public void onFailure(String result) {
                // A failed request shows a generic error and ends the activity instead of
                // retrying.
                Log.e("DataLoad", "" + result);
                Toast.displayError(SplashScreenActivity.this, getString(R.string.somrthingwentwrong));
                finish();
            }
        });
    }

    //Load the restaurant splash image
    private void loadFullImage(String splImageUrl) {
        // The converted argument only picks between the remote image and the bundled app icon: the
        // icon is used when Utils.isEmpty reports the path empty or it is a single space. A white
        // placeholder shows while downloading, and the icon is shown on error.
        if (!Utils.isEmpty(splImageUrl.replace("~", "http://203.0.113.10:744/StoreApp/")) && !splImageUrl.replace("~", "http://203.0.113.10:744/StoreApp/").equalsIgnoreCase(" ") && splImageUrl.replace("~", "http://203.0.113.10:744/StoreApp/") != " ") {
            Picasso.with(SplashScreenActivity.this).load(SplashUrl).placeholder(R.color.white)
                    .error(R.drawable.app_icon).fit().into(imgFullScreen);
        } else {
            Picasso.with(SplashScreenActivity.this).load(R.drawable.app_icon).placeholder(R.color.white)
                    .error(R.drawable.app_icon).fit().into(imgFullScreen);
        }
    }

    //Load the restaurant app logo
    private void loadAppLogo(String logoImgUrl) {
        // Same choice as loadFullImage for the logo: the logoUrl field loads when the path is
        // usable, otherwise the app icon, with the icon also used as placeholder and on error.
        if (!Utils.isEmpty(logoImgUrl.replace("~", "http://203.0.113.10:744/StoreApp/")) && !logoImgUrl.replace("~", "http://203.0.113.10:744/StoreApp/").equalsIgnoreCase(" ") && logoImgUrl.replace("~", "http://203.0.113.10:744/StoreApp/") != " ") {
            Picasso.with(SplashScreenActivity.this).load(logoUrl).placeholder(R.drawable.app_icon)
                    .error(R.drawable.app_icon).fit().into(imgAppIcon);
        } else {
            Picasso.with(SplashScreenActivity.this).load(R.drawable.app_icon).placeholder(R.drawable.app_icon)
                    .error(R.drawable.app_icon).fit().into(imgAppIcon);
        }
    }

    //Project Hash Key
    public void printHashKey(Context pContext) {
        // For each signing certificate of this package, computes a SHA digest, Base64-encodes it
        // and logs it at info level; any exception is only logged, so startup continues.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT adds a trailing line break, so each logged key ends with a
                // newline.
                String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.i(TAG, "printHashKey() Hash Key: " + hashKey);
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "printHashKey()", e);
        } catch (Exception e) {
            Log.e(TAG, "printHashKey()", e);
        }
    }

}
