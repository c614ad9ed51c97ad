/*
 * Lets a user finish a password reset by entering a reset code and a new password twice, then
 * sends these to the server. onCreateView inflates the layout and calls mappingWidgets, which
 * wires the views, reads the user id from the host activity's intent and attaches watchers that
 * show field errors while the user types. A tap on the sign-in button runs validation, and only if
 * every check passes does setNewPassword send a GET request through AsyncWebServiceLoader. On a
 * reply whose Success is true, it shows the server's message and opens LoginActivity. The cancel
 * text hands control back to the activity's back handling.
 */
package com.belladex.kikuubo.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belladex.kikuubo.LoginActivity;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.utils.Toast;
import com.belladex.kikuubo.utils.Utils;
import com.belladex.kikuubo.views.MyCustomProgressDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SetForgotpwdFragment extends Fragment implements View.OnClickListener{


    private static final String TAG = SetForgotpwdFragment.class.getSimpleName();
    private TextInputEditText edtCode,edtConformNewPass,edtNewPass;

    Button btnSignIn;

    /**
     * txtWrapperEmail wraps the reset-code field edtCode, so its errors are about the code and not
     * about an email address.
     */
    private TextInputLayout txtWrapperEmail,txtWrapperConfirmNewPass,txtWrapperNewPass;
    /**
     * Both are built in mappingWidgets, and the loader is given the same dialog that
     * setNewPassword shows and dismisses.
     */
    private AsyncWebServiceLoader asyncWebServiceLoader;
    private Dialog progressDialog;
    /**
     * Read from the host activity's FrontUserId intent extra; it is null when that extra is
     * absent, and it is passed back to LoginActivity after a successful update.
     */
    private String userid;

    public SetForgotpwdFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setforgotpassword, container, false);
        mappingWidgets(view);
        return view;
    }

    private void mappingWidgets(View view) {
        edtCode=view.findViewById(R.id.edtcode);
        txtWrapperEmail=(TextInputLayout) view.findViewById(R.id.txtWrapperEmail);

        txtWrapperConfirmNewPass=view.findViewById(R.id.txtWrappercoonfirmnewpass);
        txtWrapperNewPass=view.findViewById(R.id.txtWrappernewpass);
        edtNewPass=view.findViewById(R.id.edtnewpass);
        edtConformNewPass=view.findViewById(R.id.edtconformnewpass);
        btnSignIn = view.findViewById(R.id.btnSignIn);
        TextView txtCancel = view.findViewById(R.id.txtCancel);

        // The dialog and loader are created here, so setNewPassword relies on mappingWidgets
        // having run first, which onCreateView ensures before any click can arrive.
        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        btnSignIn.setOnClickListener(this);
        txtCancel.setOnClickListener(this);

        userid=getActivity().getIntent().getStringExtra("FrontUserId");
        Log.e("useriddddd",String.valueOf(userid));
        // On every edit, this shows the empty-field error under the code field and removes it once
        // the text is non-empty; no other check is made on the code.
        edtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (Utils.isEmpty(edtCode.getText().toString())) {
                    txtWrapperEmail.setError(getResources().getString(R.string.empty_field));
                } else {
                    txtWrapperEmail.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtNewPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The error is cleared first so a stale message disappears once the text passes
                // both checks. Empty text gives the empty-field error, and otherwise
                // Utils.isValidPassword decides.
                txtWrapperNewPass.setErrorEnabled(false);
                if (Utils.isEmpty(edtNewPass.getText().toString())) {
                    txtWrapperNewPass.setError(getResources().getString(R.string.empty_field));
                } else if (!Utils.isValidPassword(edtNewPass.getText().toString())) {
                    txtWrapperNewPass.setError(getResources().getString(R.string.invalid_input));
                }
            }


            @Override
            public void afterTextChanged(Editable s) {}
        });
        edtConformNewPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check compares against the current new-password text, so a later edit made
                // only to the new-password field leaves this error unchanged until the confirm
                // field is edited again.
                txtWrapperConfirmNewPass.setErrorEnabled(false);
                if (Utils.isEmpty(edtConformNewPass.getText().toString())) {
                    txtWrapperConfirmNewPass.setError(getResources().getString(R.string.empty_field));
                } else if (!edtNewPass.getText().toString().equals(edtConformNewPass.getText().toString())) {
                    txtWrapperConfirmNewPass.setError(getResources().getString(R.string.password_didnt_match));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    @Override
    public void onClick(View view) {
        // Both the sign-in button and the cancel text use this listener, and the view id picks the
        // action.
        switch (view.getId()) {
            case R.id.btnSignIn:
                // No request is sent unless validation returns true.
                if(validation())
                setNewPassword();

                break;
            case R.id.txtCancel:
                getActivity().onBackPressed();
        }
    }

    /**
     * Every check runs without stopping at the first failure, so all three fields show their
     * errors together, and the result is false if any check fails. For example, an empty code with
     * matching valid passwords sets only the code error and returns false.
     */
    private boolean validation() {
        boolean value = true;
        if (Utils.isEmpty(edtNewPass.getText().toString())) {
            txtWrapperNewPass.setError(getResources().getString(R.string.empty_field));
            value=false;
        } else if (!Utils.isValidPassword(edtNewPass.getText().toString())) {
            value=false;
            txtWrapperNewPass.setError(getResources().getString(R.string.invalid_input));

        }
        // The match with the new password is checked only when the confirm field is non-empty; an
        // empty field gets just the empty-field error.
        if (Utils.isEmpty(edtConformNewPass.getText().toString())) {
            txtWrapperConfirmNewPass.setError(getResources().getString(R.string.empty_field));
            value=false;
        } else if (!edtNewPass.getText().toString().equals(edtConformNewPass.getText().toString())) {
            value=false;
            txtWrapperConfirmNewPass.setError(getResources().getString(R.string.password_didnt_match));

        }
        if (Utils.isEmpty(edtCode.getText().toString())) {
            txtWrapperEmail.setError(getResources().getString(R.string.empty_field));
            value=false;
        }
        return value;
    }

    /**
     * Shows the progress dialog, builds the request URL from userid, the code and the new
     * password, and handles the JSON reply in the callback.
     */
    private void setNewPassword() {
        progressDialog.show();
        // Uri.encode percent-encodes the code and the new password, so characters such as & or
        // spaces cannot split the query; userid is appended as it is.
        String url="http://203.0.113.10:744/SimbaShoppeAPi/api/UpdatePasswordForCommonApp?" +
                "frontuserid="+ userid + "&resetpasswordcode="+Uri.encode(edtCode.getText().toString())+"&newpassword="+Uri.encode(edtNewPass.getText().toString());
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url,new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("newpassword",response);

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // Success picks the branch. A missing key throws JSONException and skips
                    // straight to the catch.
                    if (jsonObject.getBoolean("Success")) {
                        String message="";
                        // Each pass overwrites message, so it ends as the last entry of the
                        // Message array, or stays empty when the array is empty.
                        for (int i = 0; i < jsonObject.getJSONArray("Message").length(); i++) {
                            message= jsonObject.getJSONArray("Message").getString(i);
                        }
                        Toast.displayError(getActivity(), message);
                        // Hides the keyboard before leaving the screen.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(btnSignIn.getWindowToken(), 0);
                        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                        // LoginActivity in the task, and the user id goes along as the same
                        // FrontUserId extra.
                        startActivity(new Intent(getActivity(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("FrontUserId",userid));
                    }
                    else {
                        // The message starts as Try Again, so the toast still has text when the
                        // server sends an empty Message array.
                        String message="Try Again";

                        for (int i = 0; i < jsonObject.getJSONArray("Message").length(); i++) {
                            message= jsonObject.getJSONArray("Message").getString(i);
                        }
                        Toast.displayError(getActivity(), message);
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dialog is also dismissed after the try, so it closes even when the reply
                // cannot be parsed.
                progressDialog.dismiss();



            }

            @Override
            public void onFailure(String response) {
                // A failed request only closes the dialog; no message is shown here.
                progressDialog.dismiss();
            }
        });


    }


}
