/*
 * Lists the restaurant's coupons in a RecyclerView. onCreateView maps the views and attaches an
 * empty adapter. Each onResume rebuilds the dialog and loader and then either opens the internet
 * error screen or reloads the list. A load starts from a fresh list, turns each entry of "Data"
 * into a PromoCodeData, swaps in a new adapter, and shows a no-data image when the list ends up
 * empty. onPause records the first fully visible row so that the next load scrolls back to it.
 */
package com.belladex.kikuubo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.belladex.kikuubo.InternetErrorActivity;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.adapters.PromoCodeAdapter;
import com.belladex.kikuubo.data.PromoCodeData;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.utils.Utils;
import com.belladex.kikuubo.views.MyCustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealsFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = DealsFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private ImageView imgNoData;

    private AsyncWebServiceLoader asyncWebServiceLoader;
    private MyCustomProgressDialog myCustomProgressDialog;

    private PromoCodeAdapter adapter;
    /**
     * This field is replaced by a new list at the start of each load, so entries never pile up
     * across resumes.
     */
    private List<PromoCodeData> data;

    /**
     * Row saved in onPause and applied once after the next successful response, then reset to 0.
     */
    private int currentVisiblePosition=0;

    public DealsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loader and dialog are rebuilt on every resume, unlike the detail screen, which
        // builds them once in onActivityCreated. A dialog still showing from a load the pause cut
        // short goes first.
        if (myCustomProgressDialog != null) myCustomProgressDialog.dismiss();
        myCustomProgressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(),myCustomProgressDialog);

        // When offline, the error screen is opened and the list keeps whatever it showed before.
        if (!Utils.isOnline(getActivity())) {
            startActivity(new Intent(getActivity(), InternetErrorActivity.class));
        } else {
            addCouponData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_deals, container, false);
        mappingWidgets(rootView);
        return rootView;
    }

    @Override
    public void onClick(View v) {

    }

    private void mappingWidgets(View view){
        // An empty adapter is attached at once, so the RecyclerView has an adapter before any data
        // arrives.
        data = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        // The list and the no-data image both stay hidden until the first response decides which
        // one to show.
        recyclerView.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new PromoCodeAdapter(getActivity(),data);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        imgNoData = view.findViewById(R.id.imgNoData);
        imgNoData.setVisibility(View.GONE);
    }

    private void addCouponData(){
        // The adapter on screen still holds the previous list object until the success path
        // replaces the adapter.
        data = new ArrayList<>();
        myCustomProgressDialog.show();

        HashMap<String,String> map = new HashMap<>();
        asyncWebServiceLoader.getStringResult(Request.Method.GET, "http://203.0.113.10:744/SimbaShoppeAPi/api/GetCouponListForMobile?RestaurantId=1", map, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e(TAG,result);
                try {
                    JSONObject object = new JSONObject(result);
                    boolean status = object.getBoolean("Success");
                    // When Success is false, the list is not shown and the dialog is dismissed;
                    // the code after the try still runs and shows the no-data image for the empty
                    // list.
                    if(status){
                        JSONArray array = object.getJSONArray("Data");
                        if(array.length() > 0) {
                            for(int i =0; i < array.length(); i++){
                                JSONObject dataValue = array.getJSONObject(i);
                                PromoCodeData promoCodeData = new PromoCodeData();
                                promoCodeData.setPromoCode(dataValue.getString("Code"));
                                promoCodeData.setCodeDetail(dataValue.getString("Description"));
                                // getInt also accepts a numeric string, and any entry missing one
                                // of these keys ends the loop in the catch block, keeping the
                                // entries added before it.
                                promoCodeData.setCouponId(dataValue.getInt("CouponId"));
                                promoCodeData.setImgCouponPath(dataValue.getString("CouponImagePath"));

                                data.add(promoCodeData);
                            }
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        myCustomProgressDialog.dismiss();
                    } else {
                        myCustomProgressDialog.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    recyclerView.setVisibility(View.VISIBLE);
                    myCustomProgressDialog.dismiss();
                }

                // A new adapter is built over the new list, because the old adapter still refers
                // to the list from the previous load.
                adapter = new PromoCodeAdapter(getActivity(), data);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                // For example, if row 3 was the first fully visible row at pause, the list scrolls
                // to row 3. The reset sends a later load with no pause in between back to the top.
                recyclerView.getLayoutManager().scrollToPosition(currentVisiblePosition);
                currentVisiblePosition=0;

                // This empty check also covers a false Success flag and a parse error that came
                // before any entry was added.
                if(data.size() == 0){
                    recyclerView.setVisibility(View.GONE);
                    imgNoData.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(String result) {
                // The adapter is not replaced on failure, so the rows from the previous load stay
                // on screen.
                recyclerView.setVisibility(View.VISIBLE);
                myCustomProgressDialog.dismiss();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        currentVisiblePosition=0;
        // Returns RecyclerView.NO_POSITION (-1) when no row is fully visible, and that value is
        // stored as it is.
        currentVisiblePosition=((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
    }
}
