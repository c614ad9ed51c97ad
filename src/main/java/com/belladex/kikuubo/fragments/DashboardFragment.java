/*
 * Shows a dashboard of order statuses as a pie chart with a two-column grid beside it.
 * onCreateView builds the chart and an empty grid. Each onResume checks connectivity and then
 * either opens InternetErrorActivity or requests the order totals. The first element of the
 * response's Data array holds a status list, and setPieChartMain turns it into pie slices and
 * DashboardData rows for a new grid adapter. The view must exist before a response arrives, which
 * the fragment lifecycle gives by running onCreateView before onResume.
 */
package com.belladex.kikuubo.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.belladex.kikuubo.InternetErrorActivity;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.adapters.DashBoardAdapter;
import com.belladex.kikuubo.data.DashboardData;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.listener.MainCategoryItemClickListener;
import com.belladex.kikuubo.views.MyCustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardFragment extends Fragment {

    private static final String TAG = DashboardFragment.class.getSimpleName();
    private AsyncWebServiceLoader asyncWebServiceLoader;
    private MyCustomProgressDialog progressDialog;
    private DashBoardAdapter adapter;
    private PieChart mainPieChart;

    private ConnectivityManager connectivityManager;

    /**
     * Rows for the grid. addData resets this list and setPieChartMain appends to it.
     */
    private List<DashboardData> data;
    private RecyclerView recyclerView;
    /**
     * Both callbacks do nothing.
     */
    private MainCategoryItemClickListener mainCategoryItemClickListenerm = new MainCategoryItemClickListener() {
        @Override
        public void sendCategoryID(int catId, int subCatId, int position, String type) {

        }

        @Override
        public void getItem(int position, int itemId, String tag) {

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new dialog and loader are made on each resume, so a request always uses the current
        // activity.
        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        if (isNetworkAvailable() == false) {
            // When offline, no request is made and the chart and grid keep whatever they last
            // showed.
            startActivity(new Intent(getActivity(), InternetErrorActivity.class));
        } else {
            addData();
        }
    }

    private boolean isNetworkAvailable() {
        connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isAvailable = false;
        // getActiveNetworkInfo returns null when there is no default network, and this is reported
        // as unavailable.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            isAvailable = true;
        }
        return isAvailable;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        mappingWidgets(view);
        return view;
    }

    private void mappingWidgets(View view) {
        data = new ArrayList<DashboardData>();

        mainPieChart = (PieChart) view.findViewById(R.id.mainPieChart);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // A vertical grid with two columns is used for the status rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter starts on an empty list, so the grid is blank until the response is parsed.
        adapter = new DashBoardAdapter(getActivity(), data);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void addData() {
        // The reset on each resume stops rows from building up across repeated resumes.
        data = new ArrayList<DashboardData>();
        HashMap<String, String> postParams = new HashMap<String, String>();
        String URL = "http://203.0.113.10:744/ShopApi/api/GetTotalNoOfOrdersByRestaurantId?restaurantId=1&chartFiltertype=1";
        Log.e("Get Order List", "" + URL);
        progressDialog.show();

        asyncWebServiceLoader.getStringResult(Request.Method.GET, URL, postParams, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("onLoginSuccess", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // A response with Success false draws nothing, but the dialog is still
                    // dismissed below.
                    if (object.getBoolean("Success")) {
                        JSONArray array = object.getJSONArray("Data");
                        // Only the first element of Data is read, and its DashboardOrderStatusList
                        // supplies the chart.
                        if (array != null && array.length() > 0) {
                            JSONArray stausArray = array.getJSONObject(0).getJSONArray("DashboardOrderStatusList");
                            setPieChartMain(stausArray);
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String failAlert) {
                progressDialog.dismiss();
            }
        });
    }


    private void setPieChartMain(JSONArray array) {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        ArrayList<String> xVals = new ArrayList<String>();
        // The try is inside the loop, so a malformed status entry is skipped while the rest still
        // load.
        for (int i = 0; i < array.length(); i++) {
            try {
                DashboardData dashboardData = new DashboardData();
                dashboardData.setOrderStatusName(array.getJSONObject(i).getString("OrderStatusName"));
                dashboardData.setStatusPercentage((float) array.getJSONObject(i).getDouble("StatusPercentage"));
                dashboardData.setOthersPercentage((float) array.getJSONObject(i).getDouble("OthersPercentage"));

                // The slice size is StatusPercentage. The index i pairs the slice with the label
                // at the same position in xVals.
                yVals1.add(new Entry((float) array.getJSONObject(i).getDouble("StatusPercentage"), i));
                xVals.add(array.getJSONObject(i).getString("OrderStatusName"));
                this.data.add(dashboardData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        PieDataSet dataSet = new PieDataSet(yVals1, "Dashboard Order Status");
        // There are eight colors. With more than eight statuses, the data set reuses them from the
        // start of the array.
        final int[] MATERIAL_COLORS = {
                Color.rgb(46, 199, 201), Color.rgb(182, 162, 222), Color.rgb(90, 177, 239), Color.rgb(255, 185, 128), Color.rgb(216, 122, 128), Color.rgb(141, 152, 179), Color.rgb(229, 207, 13), Color.rgb(151, 18, 82)
        };
        dataSet.setColors(MATERIAL_COLORS);
        // This local data hides the list field of the same name, so the adapter below uses
        // this.data.
        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter());
        mainPieChart.setData(data);
        mainPieChart.setDrawHoleEnabled(true);
        mainPieChart.setTransparentCircleRadius(40f);
        mainPieChart.setHoleRadius(40f);
        mainPieChart.setDrawSliceText(false);
        // Slice values, slice text and the legend are all turned off, so the chart shows only
        // colored slices.
        data.setDrawValues(false);
        mainPieChart.getLegend().setEnabled(false);
        mainPieChart.setDescription("");
        // Builds a new adapter over the filled list instead of refreshing the one made in
        // mappingWidgets.
        adapter = new DashBoardAdapter(getActivity(), this.data);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

}
