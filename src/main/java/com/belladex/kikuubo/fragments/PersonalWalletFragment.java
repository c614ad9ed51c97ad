/*
 * Shows the signed-in user's wallet balance and number, and sends money from that wallet to
 * another wallet number. onCreateView binds the views, reads the user id from the "SilverSpoon"
 * preferences, and builds one progress dialog and one loader that both requests share. Every
 * onResume reloads the balance. The first wallet row of that response sets walletId, which both
 * the send request and the transactions screen use; walletId stays 0 until a load succeeds. A
 * successful send clears the inputs and reloads the balance.
 */
package com.belladex.kikuubo.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.WalletTransactionActivity;
import com.belladex.kikuubo.data.PrepaidCardData;
import com.belladex.kikuubo.data.WalletData;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.utils.Toast;
import com.belladex.kikuubo.utils.Utils;
import com.belladex.kikuubo.views.MyCustomProgressDialog;
import com.google.gson.Gson;

import java.util.HashMap;

import static com.belladex.kikuubo.http.RequestBuilder.SEND_MONEY_WALLET;
import static com.belladex.kikuubo.http.RequestBuilder.SERVER_URL_API;

/**
 * The user's wallet: balance and number (carried by each transaction row), sending money to
 * another wallet number, and the way to the transaction list.
 */
public class PersonalWalletFragment extends Fragment implements View.OnClickListener {
    /**
     * Built once in onCreateView and reused for both the balance and the send request; it is given
     * the same progress dialog the callbacks dismiss.
     */
    private AsyncWebServiceLoader asyncWebServiceLoader;
    private MyCustomProgressDialog progressDialog;
    private TextView txtBalance, txtWalletNumber;
    private EditText edtWalletNumber, edtAmount;
    /**
     * Read from the "SilverSpoon" preferences; it is 0 when no id is stored, and 0 is still sent.
     */
    private long frontUserId;
    /**
     * Set from the first wallet row of the last successful balance load and 0 until then; it goes
     * with each transfer and to the transaction list.
     */
    private int walletId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_personal_wallet, container, false);
        txtBalance = rootView.findViewById(R.id.txtBalance);
        txtWalletNumber = rootView.findViewById(R.id.txtWalletNumber);
        edtWalletNumber = rootView.findViewById(R.id.edtWalletNumber);
        edtAmount = rootView.findViewById(R.id.edtAmount);
        rootView.findViewById(R.id.btnSend).setOnClickListener(this);
        rootView.findViewById(R.id.btnTransactions).setOnClickListener(this);
        frontUserId = getActivity().getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE).getLong("FrontUserId", 0);
        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than in onCreateView refreshes the balance each time the fragment
        // comes back to the foreground, including after returning from the transactions screen.
        getBalance();
    }

    private void getBalance() {
        progressDialog.show();
        // The request passes walletid 0 together with the user id; only the first row of the
        // returned Data is shown.
        String url = SERVER_URL_API + "ViewWalletTransaction?walletid=0&userid=" + frontUserId;
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                progressDialog.dismiss();
                WalletData walletData = new Gson().fromJson(response, WalletData.class);
                // A null or empty Data list leaves the previous balance text, wallet number and
                // walletId unchanged.
                if (walletData.getData() != null && walletData.getData().size() > 0) {
                    WalletData.DataBean wallet = walletData.getData().get(0);
                    walletId = wallet.getWalletId();
                    // Currency code, a space, then the amount with separators and two decimals:
                    // code "UGX" and 1234.5 give "UGX 1,234.50".
                    txtBalance.setText(String.format("%s %s", wallet.getCurrencyCode(), Utils.amountFormator(wallet.getUserWalletBalance())));
                    txtWalletNumber.setText(wallet.getWalletNumber());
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
     * The amount goes as the trimmed text the user typed, not parsed into a number; the sender is
     * identified by both user id and walletId.
     */
    private void sendMoney(String walletNumber, String amount) {
        HashMap<String, String> params = new HashMap<>();
        params.put("UserId", String.valueOf(frontUserId));
        params.put("WalletId", String.valueOf(walletId));
        params.put("ReceiverWalletNumber", walletNumber);
        params.put("Amount", amount);
        progressDialog.show();
        asyncWebServiceLoader.getStringResult(Request.Method.POST, SEND_MONEY_WALLET, params, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                progressDialog.dismiss();
                PrepaidCardData result = new Gson().fromJson(response, PrepaidCardData.class);
                // Only the last entry of the server's message list is shown, and it is shown
                // whether the transfer succeeded or not.
                if (result.getMessage() != null && result.getMessage().size() > 0) {
                    Toast.displayMessage(getActivity(), result.getMessage().get(result.getMessage().size() - 1));
                }
                // Inputs are cleared and the balance reloaded only on success, so a refused
                // transfer keeps what the user typed for another try.
                if (result.isSuccess()) {
                    edtWalletNumber.setText("");
                    edtAmount.setText("");
                    getBalance();
                }
            }

            @Override
            public void onFailure(String result) {
                progressDialog.dismiss();
                Toast.displayMessage(getActivity(), "Network Error Try Again...!!!");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSend:
                String walletNumber = edtWalletNumber.getText().toString().trim();
                String amount = edtAmount.getText().toString().trim();
                // Blank or whitespace-only input stops here with a long error toast and sends no
                // request.
                if (Utils.isEmpty(walletNumber) || Utils.isEmpty(amount)) {
                    Toast.displayError(getActivity(), "Enter the wallet number and the amount");
                } else {
                    sendMoney(walletNumber, amount);
                }
                break;
            case R.id.btnTransactions:
                // Passes the walletId from the last balance load, which is 0 if none has succeeded
                // yet.
                startActivity(new Intent(getActivity(), WalletTransactionActivity.class).putExtra("WalletId", walletId));
                // The incoming screen plays the enter animation while this one uses no_anim.
                getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                break;
        }
    }
}
