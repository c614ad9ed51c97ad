/*
 * Shows a list of filter attributes, each with selectable values, for the category id passed in
 * the host activity's intent, and returns the chosen values to that activity. Each resume reads
 * any earlier selection from the intent's "data" extra into map and then fetches the list from the
 * web service. When the response arrives, the earlier selections are matched onto the freshly
 * loaded value beans, and a new adapter is attached. Toggles from the inner adapter edit map
 * through listener, and either header button sends map back as the activity result before going
 * back.
 */
package com.belladex.kikuubo.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belladex.kikuubo.InternetErrorActivity;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.adapters.FilterListAttributeAdapter;
import com.belladex.kikuubo.adapters.FilterListAttributeInnerAdapter;
import com.belladex.kikuubo.data.FilterList;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.utils.Toast;
import com.belladex.kikuubo.utils.Utils;
import com.belladex.kikuubo.views.MyCustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterListFragment extends Fragment implements View.OnClickListener {

    /**
     * Index of the first fully visible row, captured in onPause; the next successful load scrolls
     * to it and then resets it to 0.
     */
    private int currentVisiblePosition = 0;
    private static final String TAG = FilterListFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private ImageView imgNoData;
    private Button btnFilter;
    private MyCustomProgressDialog myCustomProgressDialog;
    private AsyncWebServiceLoader asyncWebServiceLoader;

    private FilterListAttributeAdapter adapter;
    /**
     * Starts empty so the first adapter has something to bind; a successful load replaces the
     * reference, which is why the adapter is rebuilt then.
     */
    private List<FilterList> filterList = new ArrayList<>();
    /**
     * Current selection, keyed by value bean with that bean's value string; it is read from and
     * written back to the "data" extra.
     */
    private HashMap<FilterList.AttributeValueListBean, String> map = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The dialog and loader are rebuilt on every resume, so each resume also triggers a fresh
        // fetch of the list. A dialog still showing from a load the pause cut short goes first.
        if (myCustomProgressDialog != null) myCustomProgressDialog.dismiss();
        myCustomProgressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), myCustomProgressDialog);

        if (!Utils.isOnline(getActivity())) {
            Intent intent = new Intent(getActivity(), InternetErrorActivity.class);
            startActivity(intent);
        } else {
            if (getActivity().getIntent().hasExtra("data")
                    && getActivity().getIntent().getSerializableExtra("data") != null)
                map = (HashMap<FilterList.AttributeValueListBean, String>) getActivity().getIntent().getSerializableExtra("data");
            getFilterList();
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_filter_list, container, false);
        mappingWidgets(rootView);

        return rootView;
    }

    private void mappingWidgets(View rootView) {

        recyclerView = rootView.findViewById(R.id.recyclerview);
        btnFilter = rootView.findViewById(R.id.btnFilter);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Attaches an adapter over the still-empty list so the RecyclerView has one before any
        // data arrives.
        adapter = new FilterListAttributeAdapter(getActivity(), filterList, listener);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        imgNoData = rootView.findViewById(R.id.imgNoData);
        imgNoData.setVisibility(View.GONE);

        ImageView imgBackActivity = (ImageView) rootView.findViewById(R.id.imgBackActivity);
        imgBackActivity.setOnClickListener(this);
        btnFilter.setOnClickListener(this);

        TextView txtSubTitle = (TextView) rootView.findViewById(R.id.txtSubTitle);
        // Subtitle is the "RestaurantName" entry of the "Settings" preferences, or empty text when
        // it is unset.
        txtSubTitle.setText(getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("RestaurantName", ""));
    }

    private void getFilterList() {

        // The category id comes from the activity intent's "id" extra, or 0 when it is absent.
        String url = "http://203.0.113.10:744/StoreApi/api/" +
                "PlaceOrderFilterList?categoryid=" + getActivity().getIntent().getIntExtra("id", 0);

        HashMap<String, String> params = new HashMap<>();
        // The dialog is shown before the request and dismissed first thing in both callbacks.
        myCustomProgressDialog.show();

        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, params,
                new RequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        myCustomProgressDialog.dismiss();
                        Log.e("Update status", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A false "Success" or an empty "Data" array takes the no-data branch;
                            // a missing key throws JSONException, which the catch below handles
                            // the same way plus a toast.
                            if (jsonObject.getBoolean("Success") && jsonObject.getJSONArray("Data").length() > 0) {
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                Gson gson = new Gson();
                                // Replaces the list reference, so the adapter built in
                                // mappingWidgets still points at the old list.
                                filterList = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<FilterList>>() {
                                }.getType());

                                for (int i = 0; i < filterList.size(); i++) {
                                    // With no earlier selection, the loaded beans keep the values
                                    // sent by the server.
                                    if (map != null && map.size() > 0) {
                                        // Matches are gathered here and applied after the loop,
                                        // because changing map while iterating its keySet would
                                        // throw ConcurrentModificationException.
                                        List<FilterList.AttributeValueListBean> tempList = new ArrayList<>();
                                        List<FilterList.AttributeValueListBean> tempListDelete = new ArrayList<>();
                                        for (FilterList.AttributeValueListBean bean : map.keySet()) {
                                            // A stored key belongs to this group only when both
                                            // attribute type and attribute id are equal.
                                            if (bean.getAttributeType() == filterList.get(i).getAttributeType() && bean.getAttributeId() == filterList.get(i).getAttributeId()) {
                                                List<FilterList.AttributeValueListBean> valueList = filterList.get(i).getAttributeValueList();
                                                for (int j = 0; j < valueList.size(); j++) {
                                                    // Values are compared case-insensitively, e.g. a
                                                    // stored "Red" matches a loaded "red", and the
                                                    // stored value string is copied onto the loaded
                                                    // bean.
                                                    if (bean.getAttributeValue().equalsIgnoreCase(valueList.get(j).getAttributeValue())) {
                                                        filterList.get(i).getAttributeValueList().get(j).setValue(bean.getValue());
                                                        tempList.add(filterList.get(i).getAttributeValueList().get(j));
                                                        tempListDelete.add(bean);
                                                    }
                                                }
                                            }
                                        }

                                        // Replace the previously selected keys with the freshly loaded beans
                                        for (FilterList.AttributeValueListBean bean : tempList) {
                                            map.put(bean, bean.getValue());
                                        }
                                        for (FilterList.AttributeValueListBean bean : tempListDelete) {
                                            map.remove(bean);
                                        }
                                    }
                                }


                                // A fresh adapter is needed because filterList now refers to the
                                // newly parsed list.
                                adapter = new FilterListAttributeAdapter(getActivity(), filterList, listener);
                                recyclerView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                // Restores the row saved in onPause; the reset to 0 below means
                                // later loads start at the top unless another pause saves a new
                                // position.
                                recyclerView.getLayoutManager().scrollToPosition(currentVisiblePosition);
                                currentVisiblePosition = 0;
                                imgNoData.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                btnFilter.setVisibility(View.VISIBLE);
                            } else {

                                // An unsuccessful or empty result hides both the list and the
                                // filter button and shows the no-data image.
                                btnFilter.setVisibility(View.GONE);
                                imgNoData.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }


                        } catch (JSONException e) {
                            imgNoData.setVisibility(View.VISIBLE);
                            btnFilter.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            e.printStackTrace();
                            com.belladex.kikuubo.utils.Toast.displayError(getActivity(), "Try again...");
                        }

                    }

                    @Override
                    public void onFailure(String response) {
                        // Network failure gives the same empty-state views as a parse error, after
                        // the dialog is dismissed.
                        myCustomProgressDialog.dismiss();
                        com.belladex.kikuubo.utils.Toast.displayError(getActivity(), "Try again...");
                        imgNoData.setVisibility(View.VISIBLE);
                        btnFilter.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                    }
                });

    }


    // Adds or removes a value from the selection when it is toggled in the adapter
    private FilterListAttributeInnerAdapter.FilterListAttributeListener listener = (bean, add) -> {

        // Whether or not the bean is already a key, add stores it with its current value
        // (overwriting any old one) and a false add removes it.
        if (map.containsKey(bean)) {
            if (add)
                map.put(bean, bean.getValue());
            else
                map.remove(bean);
        } else {
            if (add)
                map.put(bean, bean.getValue());
            else
                map.remove(bean);
        }

    };

    @Override
    public void onClick(View v) {
        // Both ids run the same block, so back and filter each return the selection.
        switch (v.getId()) {
            case R.id.imgBackActivity:
                // falls through: going back also returns the current selection
            case R.id.btnFilter:

                Intent returnIntent = new Intent();
                returnIntent.putExtra("data", map);
                // The result is set before onBackPressed, so it is already in place if that back
                // press finishes the activity.
                getActivity().setResult(Activity.RESULT_OK, returnIntent);
                getActivity().onBackPressed();

                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        currentVisiblePosition = 0;
        // Saved here so the reload that every resume triggers can scroll back to the same row.
        currentVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                .findFirstCompletelyVisibleItemPosition();

    }
}
