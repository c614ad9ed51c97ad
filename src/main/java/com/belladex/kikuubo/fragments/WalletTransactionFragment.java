/*
 * Loads the transactions of one wallet from the web API each time the fragment resumes and shows
 * them in a vertical list, or a no-data panel when none come back. onCreateView sets up the views,
 * the loader and the wallet id, and it must run before onResume, because getData uses all three.
 * The response's Data array is turned into DataBean items, and each load installs a new adapter.
 * When the request fails, the fragment shows a toast and sends the user back to the menu activity.
 */
package com.belladex.kikuubo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.belladex.kikuubo.InternetErrorActivity;
import com.belladex.kikuubo.MenuListActivity;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.adapters.WalletTransactionAdapter;
import com.belladex.kikuubo.data.WalletTransactionData;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.listener.OnRecyclerItemClickListener;
import com.belladex.kikuubo.utils.Toast;
import com.belladex.kikuubo.utils.Utils;
import com.belladex.kikuubo.views.MyCustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.belladex.kikuubo.http.RequestBuilder.SERVER_URL_API;

public class WalletTransactionFragment extends Fragment implements View.OnClickListener {
    private AsyncWebServiceLoader asyncWebServiceLoader;
    private RecyclerView recyclerView;
    private MyCustomProgressDialog progressDialog;

    private LinearLayout linNoData;
    /**
     * Rebuilt as a new list on every getData call, so a second resume does not append the same
     * transactions twice.
     */
    private List<WalletTransactionData.DataBean> data;
    private WalletTransactionAdapter adapter;
    /**
     * Wallet whose transactions are listed. It is 0 when the host intent has no "WalletId" extra,
     * and a local variable of the same name inside the parse loop hides it.
     */
    int WalletId;
    private OnRecyclerItemClickListener listener = (position, value, functionality) -> {
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the error screen while online starts a load.
        if (!Utils.isOnline(getActivity())) {
            startActivity(new Intent(getActivity(), InternetErrorActivity.class));
        } else {
            getData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wallet_transaction, container, false);
        Log.e("created", "near");
        mappingWidgets(rootView);
        return rootView;
    }

    private void mappingWidgets(View view) {
        // The same dialog goes to the loader, which dismisses it itself when it finds the device
        // offline.
        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        recyclerView = view.findViewById(R.id.recyclerView);
        linNoData = view.findViewById(R.id.linNoData);

        recyclerView.setHasFixedSize(true);
        // Read from the host activity's intent, not from fragment arguments.
        WalletId = getActivity().getIntent().getIntExtra("WalletId", 0);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    private void getData() {
        data = new ArrayList<>();
        progressDialog.show();

        // For example, WalletId 7 gives SERVER_URL_API followed by
        // "ViewWalletTransaction?walletid=7". The id travels in the query string because the
        // request is a GET and the params map stays empty.
        String URL = SERVER_URL_API + "ViewWalletTransaction?walletid=" + WalletId;
        Map<String, String> params = new HashMap<>();

        asyncWebServiceLoader.getStringResult(Request.Method.GET, URL, (HashMap<String, String>) params, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Log.e("PlaceOrder", "" + response);
                    // Dismissed before parsing; the catch block dismisses it again, so the dialog
                    // closes whether parsing succeeds or throws.
                    progressDialog.dismiss();

                    JSONObject jsonObject = new JSONObject(response);
                    // Throws JSONException if "Data" is missing or is not an array. Each getInt,
                    // getBoolean, getDouble and getString below also throws if its field is
                    // missing or has the wrong type. One bad item therefore ends the whole load in
                    // the catch block, and no list is shown.
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject transaction = jsonArray.getJSONObject(i);
                        int WalletTransactionId = transaction.getInt("WalletTransactionId");
                        int TransactionType = transaction.getInt("TransactionType");
                        boolean IsCredited = transaction.getBoolean("IsCredited");
                        int OrderId = transaction.getInt("OrderId");
                        // get keeps the raw JSON value as an Object, so a JSON null arrives as
                        // JSONObject.NULL instead of throwing.
                        Object WalletPrepaidCardId = transaction.get("WalletPrepaidCardId");
                        Object SenderReceiverWalletId = transaction.get("SenderReceiverWalletId");
                        Object CardTransactionId = transaction.get("CardTransactionId");

                        boolean IsRefunded = transaction.getBoolean("IsRefunded");
                        double UpdatedWalletBalance = transaction.getDouble("UpdatedWalletBalance");
                        int WalletId = transaction.getInt("WalletId");
                        double Amount = transaction.getDouble("Amount");
                        int UserId = transaction.getInt("UserId");
                        String CreatedDate = transaction.getString("CreatedDate");
                        String TransactionTime = transaction.getString("TransactionTime");
                        String CurrencyCode = transaction.getString("CurrencyCode");
                        int TransactionTypeEnum = transaction.getInt("TransactionTypeEnum");

                        double UserWalletBalance = transaction.getDouble("UserWalletBalance");
                        double CompanyWalletBalance = transaction.getDouble("CompanyWalletBalance");

                        WalletTransactionData.DataBean dataBean = new WalletTransactionData.DataBean(WalletTransactionId, TransactionType,
                                IsCredited, OrderId, WalletPrepaidCardId, SenderReceiverWalletId, CardTransactionId, IsRefunded,
                                UpdatedWalletBalance, WalletId, Amount, UserId, CreatedDate, TransactionTime, CurrencyCode,
                                TransactionTypeEnum, UserWalletBalance, CompanyWalletBalance);

                        data.add(dataBean);
                    }

                    if (data != null) {
                        // A new adapter replaces the one from the previous load instead of
                        // refreshing it.
                        adapter = new WalletTransactionAdapter(getActivity(), data, listener);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        linNoData.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                        // An empty Data array reaches here with no error, so it swaps the list for
                        // the no-data panel.
                        if (data.size() <= 0) {
                            linNoData.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        linNoData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    linNoData.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String error) {
                // The response can arrive after the fragment has left its activity, and everything
                // below needs a non-null activity.
                if (getActivity() == null) return;
                Toast.displayMessage(getActivity(), "Network Error Try Again...!!!");
                progressDialog.dismiss();

                Intent intent = new Intent(getActivity(), MenuListActivity.class);
                // If a MenuListActivity is already in the back stack, the activities above it are
                // finished and it comes to the front instead of a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
