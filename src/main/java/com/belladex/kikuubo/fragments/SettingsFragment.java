/*
 * Builds the settings screen: rows that open web pages in WebViewActivity, a share action, a
 * contact dialog, a rate-app dialog and a notification switch. onCreateView reads the login state,
 * the notification flag and the user id from the SilverSpoon shared preferences before mapWidget
 * wires the views, so those values decide what the screen shows. A single onClick handles both the
 * screen's rows and the rate dialog's buttons, because mapDialogWidget registers this fragment on
 * them as well. Flipping the switch saves the new flag locally and posts it to the server with the
 * stored user id through AsyncWebServiceLoader.
 */
package com.belladex.kikuubo.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.belladex.kikuubo.MenuListActivity;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.WebViewActivity;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.views.MyCustomProgressDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class SettingsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    CardView cardViewNotification;
    Button btnRemindMeLater;
    Button btnGiveRating;
    TextView txtVersion;
    SwitchCompat switchNotification;

    /**
     * This is the switch's starting state, read from the IsNotificationon preference; it is false
     * when the key is unset.
     */
    private boolean Notification;
    /**
     * The id is stored as a long under FrontUserId and narrowed to int here, which keeps only the
     * low 32 bits; it is 0 when unset.
     */
    private int frontUserId;
    /**
     * Name of the shared preferences file used for every read and write in this fragment.
     */
    private String Session = "SilverSpoon";
    /**
     * showRateDialog sets this field and the btnRemindMeLater case in onClick reads it. That works
     * because the button exists only inside this dialog, so the dialog has always been created
     * first.
     */
    private Dialog dialogRateApp;
    TextView txtTermsNconditions, txtPrivacyPolicy, txtAboutUs, txtSendFeedback, txtContactUs, txtShareApp,txtRateApp;
    private SharedPreferences preferences;
    private AsyncWebServiceLoader asyncWebServiceLoader;
    /**
     * Built once when the fragment is constructed, from MenuListActivity.PACKAGE_NAME; it is
     * shared as plain text by the share row.
     */
    private String SharingURL = "https://play.google.com/store/apps/details?id=" + MenuListActivity.PACKAGE_NAME + "&hl=en";

    private boolean isLoggedIn= false;

    /**
     * Page loaded by the privacy policy row.
     */
    String WebURL = "http://203.0.113.20:81/RestaurantPortalAPP/homepage/0AF3628D-CEFF-421D-BF0C-72E3BB3736CD";


    private MyCustomProgressDialog progressDialog;



    public SettingsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);

        preferences = getActivity().getSharedPreferences(Session, Context.MODE_PRIVATE);
        // The round trip through String returns the same boolean that getBoolean read, which is
        // false when the key is unset.
        isLoggedIn= Boolean.parseBoolean(String.valueOf(preferences.getBoolean("stayloggedin",false)));

        Notification = Boolean.parseBoolean(String.valueOf(preferences.getBoolean("IsNotificationon", false)));

        // The user id is read here so turnNotificationOnOff can put it in the request.
        frontUserId = (int) preferences.getLong("FrontUserId", 0);

        mapWidget(view);
        return view;
    }

    private void mapWidget(View view) {
        switchNotification = view.findViewById(R.id.switchNotification);
        txtTermsNconditions = view.findViewById(R.id.txtTermsNconditions);
        txtPrivacyPolicy = view.findViewById(R.id.txtPrivacyPolicy);
        txtAboutUs = view.findViewById(R.id.txtAboutUs);
        txtSendFeedback = view.findViewById(R.id.txtSendFeedback);
        txtContactUs = view.findViewById(R.id.txtContactUs);
        txtShareApp = view.findViewById(R.id.txtShareApp);
        txtRateApp = view.findViewById(R.id.txtRateApp);
        txtVersion = view.findViewById(R.id.txtVersion);
        cardViewNotification = view.findViewById(R.id.cardViewNotification);

        // The version label is fixed text and always reads Version 1.0.
        txtVersion.setText(String.format("Version %s", "1.0"));
        txtTermsNconditions.setOnClickListener(this);
        txtPrivacyPolicy.setOnClickListener(this);
        txtAboutUs.setOnClickListener(this);
        txtSendFeedback.setOnClickListener(this);
        txtContactUs.setOnClickListener(this);
        txtShareApp.setOnClickListener(this);
        txtRateApp.setOnClickListener(this);

        // This re-reads the same preferences file that onCreateView already opened.
        preferences = getActivity().getSharedPreferences(Session, Context.MODE_PRIVATE);

        // The notification card is shown only to users whose stayloggedin flag is true.
        if (isLoggedIn) {
            cardViewNotification.setVisibility(View.VISIBLE);
        } else {
            cardViewNotification.setVisibility(View.GONE);
        }

        if (Notification) {
            switchNotification.setChecked(true);
        } else {
            switchNotification.setChecked(false);
        }
        // The saved state is applied before the listener is attached, so restoring it does not
        // fire onCheckedChanged or a server call.
        switchNotification.setOnCheckedChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Handles rows of the settings screen and the two rate-dialog buttons, which all share
        // this listener.
        switch (view.getId()) {

            case R.id.txtTermsNconditions:
                intent=new Intent(getActivity(),WebViewActivity.class);
                // Terms and about rows pass fixed page addresses to WebViewActivity through the
                // loadUrl extra.
                intent.putExtra("loadUrl","http://203.0.113.10:744/SimbaShoppeAPP//UserFront/TermsAndConditions");
                startActivity(intent);
                break;

            case R.id.txtPrivacyPolicy:

                intent=new Intent(getActivity(),WebViewActivity.class);
                intent.putExtra("loadUrl",WebURL);
                startActivity(intent);
                break;

            case R.id.txtAboutUs:
                intent=new Intent(getActivity(),WebViewActivity.class);
                intent.putExtra("loadUrl","http://203.0.113.10:744/SimbaShoppeAPP//UserFront/AboutUs");
                startActivity(intent);
                break;

            case R.id.txtContactUs:
                openContactUsDialog();
                break;



            // ACTION_SEND with type text/plain lets the system offer any app that accepts shared
            // text. If starting it throws, the exception text is shown in a long toast.
            case R.id.txtShareApp:
                try {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, "Hey check out my app at:" + SharingURL);
                    intent.setType("text/plain");
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "" + e, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.txtRateApp:
                // Passing false means the rate dialog can be closed only through its own buttons.
                showRateDialog(getActivity(), false);
                break;
            case R.id.btnRemindMeLater:
                dialogRateApp.dismiss();
                break;
            case R.id.btnGiveRating:
                // Tries the store app through a market: URI first. If no activity can handle it,
                // ActivityNotFoundException falls back to the same listing over http.
                Uri uri = Uri.parse("market://details?id=" + MenuListActivity.PACKAGE_NAME);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // On API 21 and above, the store opens as a separate document in its own task and
                // is kept out of history, so it does not stay on this app's back stack.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + MenuListActivity.PACKAGE_NAME)));
                }
                break;

            // Any other id that reaches this listener does nothing.
            default:
                break;
        }
    }

    /**
     * A new dialog is built on each tap. It cannot be cancelled with back or an outside touch, so
     * only its OK button, which the lambda wires to the captured dialog, closes it.
     */
    private void openContactUsDialog() {
       final Dialog dialog=new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_contact_us);
        dialog.setCancelable(false);
        dialog.show();

        // Set after show so the dialog window stretches to the full screen width with height
        // fitted to its content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        Button button= dialog.findViewById(R.id.btn_ok);
        button.setOnClickListener(v -> dialog.dismiss());

    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The new state is sent to the server and saved locally at once, without waiting for the
        // reply. apply writes the true case in the background, while commit writes the false case
        // synchronously.
        SharedPreferences.Editor editor = preferences.edit();
        if (b) {
            turnNotificationOnOff(true);
            editor.putBoolean("IsNotificationon", true);
            editor.apply();
        } else {
            turnNotificationOnOff(false);
            editor.putBoolean("IsNotificationon", false);
            editor.commit();
        }

    }

    private void turnNotificationOnOff(Boolean isOn) {
        // isOn is concatenated as true or false in the query, and frontUserId is 0 when no id was
        // stored.
        String url = "http://203.0.113.10:744/SimbaShoppeAPi/api/TurnNotificationOnOff?FrontUserId=" + frontUserId + "&isNotificationOn=" + isOn;
        progressDialog.show();
        // The request is a POST with its values in the query string and an empty map.
        asyncWebServiceLoader.getStringResult(Request.Method.POST, url,
                new HashMap<>(), new RequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("response", response);


                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("Success");
                            // Only a false Success shows a message; a true one just closes the
                            // dialog.
                            if (success) {
                            } else {
                                com.belladex.kikuubo.utils.Toast.displayMessage(getActivity(), "Try Again Later");
                            }
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            // A reply that cannot be parsed, or has no Success key, lands here and
                            // only closes the dialog.
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(String response) {
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * cancelable decides whether back or an outside touch may close the dialog. The animation
     * style is set on the window before show, and the width is set after it, as in
     * openContactUsDialog.
     */
    public void showRateDialog(Context context, Boolean cancelable) {
        dialogRateApp = new Dialog(context);
        dialogRateApp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogRateApp.setContentView(R.layout.dialog_rate_app);
        dialogRateApp.setCancelable(cancelable);
        dialogRateApp.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogRateApp.show();
        dialogRateApp.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        // This must follow setContentView, or findViewById could not find the dialog's buttons.
        mapDialogWidget(cancelable);
    }

    /**
     * Wires both dialog buttons to this fragment's onClick, where btnRemindMeLater dismisses
     * dialogRateApp and btnGiveRating opens the store listing.
     */
    private void mapDialogWidget(Boolean cancelable) {
        btnRemindMeLater = dialogRateApp.findViewById(R.id.btnRemindMeLater);
        btnGiveRating = dialogRateApp.findViewById(R.id.btnGiveRating);
        btnRemindMeLater.setOnClickListener(this);
        btnGiveRating.setOnClickListener(this);
    }
}
