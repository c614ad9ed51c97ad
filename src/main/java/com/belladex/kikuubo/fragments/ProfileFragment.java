/*
 * Loads the signed-in user's profile once, when the view is created, and fills name, email, phone
 * and a multi-line address text from the first user record in the response. The user id comes from
 * the "SilverSpoon" preferences. The OTP EditText is also exposed through a static field that is
 * set while the view exists and cleared in onDestroyView, so outside code can reach it only while
 * the view is alive.
 */
package com.belladex.kikuubo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.utils.Toast;
import com.belladex.kikuubo.utils.Utils;
import com.belladex.kikuubo.views.MyCustomProgressDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's name, email, phone and saved addresses (FrontUserProfile).
 */
public class ProfileFragment extends Fragment {
    // the OTP field that receiver/SMSReceiver fills from the shop's SMS
    public static EditText edtOtp;

    private TextView txtName, txtEmail, txtPhone, txtAddress;
    private MyCustomProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        txtName = rootView.findViewById(R.id.txtName);
        txtEmail = rootView.findViewById(R.id.txtEmail);
        txtPhone = rootView.findViewById(R.id.txtPhone);
        txtAddress = rootView.findViewById(R.id.txtAddress);
        edtOtp = rootView.findViewById(R.id.edtOtp);
        progressDialog = new MyCustomProgressDialog(getActivity());
        // A missing id reads as 0, and the request is still sent with it.
        getProfile(getActivity().getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE).getLong("FrontUserId", 0));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the static reference keeps it from holding the destroyed view's field after the
        // view is gone.
        edtOtp = null;
    }

    private void getProfile(long frontUserId) {
        progressDialog.show();
        String url = "http://203.0.113.10:744/ShopApi/api/FrontUserProfile?userid=" + frontUserId;
        // A new loader is made for each call; it shares the fragment's progress dialog, which both
        // callbacks dismiss.
        new AsyncWebServiceLoader(getActivity(), progressDialog).getStringResult(Request.Method.GET, url, new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A false Success leaves every field empty and shows no message. A missing key
                    // or an empty Data array throws JSONException, which is only logged.
                    if (jsonObject.getBoolean("Success")) {
                        JSONObject user = jsonObject.getJSONArray("Data").getJSONObject(0);
                        txtName.setText(String.format("%s %s", text(user, "FirstName"), text(user, "LastName")));
                        txtEmail.setText(text(user, "Email"));
                        txtPhone.setText(text(user, "Phone"));
                        JSONArray addresses = user.getJSONArray("FrontUserAddressRecord");
                        StringBuilder addressText = new StringBuilder();
                        // Each address becomes one line made of Address1, then Address2 only if it
                        // is not blank, then area and city. For example "A1", "", "Area", "City"
                        // gives "A1, Area, City".
                        for (int i = 0; i < addresses.length(); i++) {
                            JSONObject address = addresses.getJSONObject(i);
                            addressText.append(text(address, "Address1")).append(", ");
                            if (!Utils.isEmpty(text(address, "Address2"))) {
                                addressText.append(text(address, "Address2")).append(", ");
                            }
                            addressText.append(text(address, "AreaName")).append(", ").append(text(address, "CityName")).append("\n");
                        }
                        // trim removes the newline after the last address; a user with no
                        // addresses gets an empty text.
                        txtAddress.setText(addressText.toString().trim());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String result) {
                progressDialog.dismiss();
                Toast.displayMessage(getActivity(), "Network Error Try Again...!!!");
            }
        });
    }

    /**
     * isNull is true for both a missing key and a JSON null, and either one gives "" instead of
     * text from optString.
     */
    private String text(JSONObject object, String key) {
        return object.isNull(key) ? "" : object.optString(key);
    }
}
