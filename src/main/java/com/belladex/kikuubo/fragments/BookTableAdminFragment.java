/*
 * Shows an admin list of table bookings and lets the admin accept or reject each one. When the
 * view is created, an empty list, its adapter and the user id are set up. On each resume a fresh
 * progress dialog and web loader are made and the bookings are fetched, parsed from JSON into
 * BookTableData items and handed to a new adapter. Clicks in the adapter come back through the
 * listener, which sends a status update for that row and, on success, fetches the whole list
 * again. The field data is shared by the load and the status update, which reads the booking id
 * from it by row position.
 */
package com.belladex.kikuubo.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.adapters.BookTableAdminAdapter;
import com.belladex.kikuubo.data.BookTableData;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.listener.OnCartItemClickListener;
import com.belladex.kikuubo.utils.Toast;
import com.belladex.kikuubo.views.MyCustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Book Table Admin fragment for admin side book table clicks
public class BookTableAdminFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = BookTableAdminFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private MyCustomProgressDialog progressDialog;
    private SharedPreferences preferences;
    private AsyncWebServiceLoader asyncWebServiceLoader;
    private ImageView imgNoData;
    /**
     * Replaced with a new list at the start of every load. The pos values from the adapter index
     * into it, so they are valid only while the adapter in use was built from this same list.
     */
    private List<BookTableData> data;
    private BookTableAdminAdapter adapter;
    /**
     * Read once in mappingWidgets and sent as the userid parameter of every status update.
     */
    private int userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs after onCreateView in the fragment lifecycle, so the views the load touches already
     * exist here. A new dialog and loader are made on each resume, so returning to the fragment
     * refetches the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        loadTableBookings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_book_table_admin, container, false);
        mappingWidgets(view);
        return view;
    }

    // mapping views with xml file here
    private void mappingWidgets(View view) {
        data = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new BookTableAdminAdapter(getActivity(), data, listener);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        imgNoData = (ImageView) view.findViewById(R.id.imgNoData);
        imgNoData.setVisibility(View.GONE);
        // Opens the app's private preferences file, where the user id is kept as a long.
        preferences = getActivity().getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE);

        // The narrowing from long to int keeps only the low 32 bits. A stored 42 stays 42, and a
        // missing key gives 0, so the request then carries userid=0.
        userId = (int) preferences.getLong("FrontUserId", 0);
        Log.e("userid", "" + userId);
    }

    // Loads the table bookings from the server
    private void loadTableBookings() {
        // Swapped for an empty list before the request, so a reload never appends to the rows of
        // the previous load.
        data = new ArrayList<BookTableData>();

        progressDialog.show();
        String url = "http://203.0.113.10:744/SimbaShoppeAPi/api/GetTableBookingDetails?restaurantid=1";
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<>(), new RequestCallback() {

            @Override
            public void onSuccess(String loginResponse) {
                Log.e("Response", "" + loginResponse);
                try {
                    JSONObject jsonObject;
                    jsonObject = new JSONObject(loginResponse);
                    Boolean result = jsonObject.getBoolean("Success");
                    // When Success is false, no visibility changes here, but the code after the
                    // try still installs an adapter over the empty list.
                    if (result) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        // An empty Data array shows the no-data image in place of the list.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                BookTableData bookTableData = new BookTableData();
                                bookTableData.setPreference(object.getString("Preference"));
                                // The guest count arrives as a number and is stored as text, so 4
                                // becomes "4".
                                bookTableData.setNoOfGuest("" + object.getInt("NoOfGuest"));
                                bookTableData.setTableBookigId(object.getInt("TableBookigId"));
                                bookTableData.setBookingTime(object.getString("BookingTimeString"));
                                bookTableData.setExpiredstatus(object.getString("Expiredstatus"));
                                bookTableData.setName(object.getString("Name"));
                                bookTableData.setPhone(object.getString("Phone"));
                                bookTableData.setBranchName(object.getString("BranchName"));
                                bookTableData.setStatus(object.getInt("StatusEnum"));
                                data.add(bookTableData);
                                recyclerView.setVisibility(View.VISIBLE);
                                imgNoData.setVisibility(View.GONE);
                                progressDialog.dismiss();
                            }
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            imgNoData.setVisibility(View.VISIBLE);
                            progressDialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    // A missing key or a wrong type stops the loop at that item and keeps the
                    // items already added. With three items where the second lacks "Phone", one
                    // row is shown.
                    e.printStackTrace();
                    recyclerView.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
                progressDialog.dismiss();
                // A new adapter is built because data now refers to a different list from the one
                // the old adapter was given.
                adapter = new BookTableAdminAdapter(getActivity(), data, listener);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String loginResponse) {
                // The list and its adapter are left as they were, so rows from the previous
                // successful load stay on screen.
                recyclerView.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Maps the adapter's two callbacks to status codes: onPlusMinus sends 2 and onDelete sends 1.
     */
    private OnCartItemClickListener listener = new OnCartItemClickListener() {

        @Override
        public void onPlusMinus(Boolean value, int pos) {
            changeStatus(pos, 2);
        }

        @Override
        public void onDelete(int pos) {
            changeStatus(pos, 1);
        }

    };

    // accept and reject adapter click server code here
    private void changeStatus(int pos, final int status) {
        progressDialog.show();
        // Query values are joined by plain concatenation. For booking 17, status 2 and user 5, the
        // tail reads tableBookingId=17&status=2&userid=5.
        String url = "http://203.0.113.10:744/SimbaShoppeAPi/api/UpdateTableBookingStatus?tableBookingId=" + data.get(pos).getTableBookigId() + "&status=" + status + "&userid=" + userId;
        Log.e("url cancel status", url);
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String loginResponse) {
                Log.e("Response", loginResponse);
                try {
                    JSONObject jsonObject = new JSONObject(loginResponse);
                    Boolean result = jsonObject.getBoolean("Success");
                    if (result) {
                        // Status 1 is reported as accepted and any other value as rejected. Both
                        // messages go through displayError.
                        if (status == 1) {
                            Toast.displayError(getActivity(), "Booked table Accepted Successfully");
                        } else {
                            Toast.displayError(getActivity(), "Booked table Rejected Successfully");
                        }
                        // Reloads the whole list so that row positions match the server's current
                        // bookings.
                        loadTableBookings();
                    } else {
                        Toast.displayError(getActivity(), "Try Again");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.displayError(getActivity(), "Try Again");
                    progressDialog.dismiss();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String loginResponse) {
                Toast.displayError(getActivity(), "Try Again");
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
