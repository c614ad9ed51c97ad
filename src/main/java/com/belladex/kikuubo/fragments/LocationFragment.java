/*
 * Lets the user pick a city and an area from two searchable spinners that are filled from web
 * requests, or fill the city and address labels from the device location via Geocoder. Building
 * the view calls getCities(1), whose response populates the city spinner. Choosing a city calls
 * getLocation with that city's id, whose response populates the area spinner. Position 0 of each
 * spinner is a placeholder prompt, so row i of mapCity or mapLocation sits at spinner position i +
 * 1. The list field is shared by both loaders and is rebuilt by each. Next replaces this fragment
 * with SelectDateFragment only when both spinners have a real item selected.
 */
package com.belladex.kikuubo.fragments;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.utils.GPSTracker;
import com.belladex.kikuubo.utils.Toast;
import com.belladex.kikuubo.views.MyProgressDialog;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private Button btnGPSLocation;
    private Button btnNext;


    /**
     * Holds the last reverse-geocoding result; only its first entry is used.
     */
    private List<Address> addresses = null;

    /**
     * Coordinates last read from GPSTracker; they are not cleared when location is unavailable.
     */
    private double lat, lng;


    private TextView txtCity;
    private TextView txtLocation;
    private SearchableSpinner spnLocation;
    private SearchableSpinner spnCity;
    /**
     * One map per area with keys "name" and "id" (the id stored as a string), in the same order as
     * the area spinner rows after the placeholder.
     */
    private ArrayList<HashMap<String, String>> mapLocation;
    /**
     * Same layout as mapLocation but for cities; onItemSelected indexes it with spinner position
     * minus one.
     */
    private ArrayList<HashMap<String, String>> mapCity;
    /**
     * Spinner labels whose index 0 is always the placeholder added by the loader that created it.
     */
    private List<String> list;
    private MyProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_location, container, false);
        // Created before mappingWidgets because getCities, called from there, shows it
        // immediately.
        progressDialog = new MyProgressDialog(getActivity(), R.drawable.app_icon);
        mappingWidgets(rootView);

        return rootView;
    }

    private void mappingWidgets(View rootView) {

        txtCity = (TextView) rootView.findViewById(R.id.txtCity);
        txtLocation = (TextView) rootView.findViewById(R.id.txtLocation);
        btnGPSLocation = (Button) rootView.findViewById(R.id.btnGPSLocation);
        btnNext = (Button) rootView.findViewById(R.id.btnNext);
        // Requested before the spinners are looked up; the response is delivered later on the main
        // thread, by which time spnCity has been assigned.
        getCities(1);
        spnLocation = (SearchableSpinner) rootView.findViewById(R.id.spnLocation);
        spnCity = (SearchableSpinner) rootView.findViewById(R.id.spnCity);
        btnGPSLocation.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        txtCity.setOnClickListener(this);
        txtLocation.setOnClickListener(this);
        spnCity.setOnItemSelectedListener(this);
        spnLocation.setOnItemSelectedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Closes a dialog left showing from a request or a geocode that the pause cut short.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void getCities(int id) {

        // Each call starts with fresh lists, so reloading never appends to old cities.
        mapCity = new ArrayList<>();
        list = new ArrayList<>();
        list.add("Select City");
        // A new Volley queue is created for every call rather than shared.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        progressDialog.show();
        String url = "http://203.0.113.10:744/StoreApi/api/" + "GetCityData?StateId=" + id;


        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // When "Success" is false, the list keeps only its placeholder and the
                            // spinner is still given an adapter over it.
                            if (jsonObject.getBoolean("Success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    HashMap<String, String> map = new HashMap<>();
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    list.add(jsonObject1.getString("Name"));
                                    map.put("name", jsonObject1.getString("Name"));
                                    // CityId is stored as text because getLocation builds its URL
                                    // from a String.
                                    map.put("id", "" + jsonObject1.getInt("CityId"));
                                    mapCity.add(map);
                                }
                            }
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }

                        // If the fragment has been detached while the request ran, there is no
                        // context to build the adapter, so the spinner is left untouched.
                        if (getActivity() == null) return;
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                                getActivity(), R.layout.spinner_item_transparent, list);

                        spnCity.setAdapter(adapter);
                        // The drop-down layout is set after the adapter is attached; it applies to
                        // the drop-down rows, not the closed spinner.
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Error", "response error");
                        progressDialog.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };

        int socketTimeout = 0;
        // The request uses a 0 ms initial timeout together with Volley's default retry count and
        // backoff multiplier.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }

    private void getCurrentLocation() {
        GPSTracker gpsTracker = new GPSTracker(getActivity());

        // Without a usable location, only an error toast is shown and the labels keep their text.
        if (gpsTracker.canGetLocation()) {
            lat = gpsTracker.getLatitude();
            lng = gpsTracker.getLongitude();
            Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());

            Geocoder.isPresent();

            String address = "", city = "";
            try {
                progressDialog.show();
                // Asks for at most one address for the coordinates; the call runs on the calling
                // thread.
                addresses = geocoder.getFromLocation(lat, lng, 1);
                Log.e("add", String.valueOf(addresses));
                if (addresses.size() > 0) {
                    // When the highest address-line index is 2 or less, city and address stay
                    // empty strings, so both labels are cleared after the toast.
                    if (addresses.get(0).getMaxAddressLineIndex() <= 2) {
                        Toast.displayError(getActivity(), "Enter Manually");
                    } else {

                        city = addresses.get(0).getLocality();
                        for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex() - 2; i++) {
                            if (i == addresses.get(0).getMaxAddressLineIndex() - 2)
                                address = address.concat(addresses.get(0).getAddressLine(i));
                            else
                                address = address.concat(addresses.get(0).getAddressLine(i)).concat(",");
                            Log.e("address full", addresses.get(0).getAddressLine(i));
                        }
                    }
                } else {
                    // No geocode result puts the placeholder prompts back into the labels.
                    city = "Select City";
                    address = "Select Location";
                    Toast.displayError(getActivity(), "No Data Found");
                }
                progressDialog.dismiss();
            } catch (IOException e) {
                e.printStackTrace();
                // On a geocoder I/O failure, city and address are still empty, so the labels below
                // are cleared.
                Toast.displayError(getActivity(), "Something Went Wrong");
                progressDialog.dismiss();

            }

            // Only the text labels change here; the spinners' selections, which Next checks, are
            // not touched.
            txtCity.setText(city);
            txtLocation.setText(address);
        } else {
            Toast.displayError(getActivity(), "Could not Find Info");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGPSLocation:
                getCurrentLocation();
                break;
            case R.id.btnNext:
                // Both spinners need a position above the placeholder; when neither has one, the
                // city check runs first, so the toast says "Select City".
                if (spnLocation.getSelectedItemPosition() > 0
                        && spnCity.getSelectedItemPosition() > 0) {
                    // Passes false, so the date fragment replaces this one without a back-stack
                    // entry.
                    addFragment(new SelectDateFragment(), false);
                } else if (spnCity.getSelectedItemPosition() <= 0)
                    Toast.displayError(getActivity(), "Select City");
                else if (spnLocation.getSelectedItemPosition() <= 0)
                    Toast.displayError(getActivity(), "Select Location");

                break;
            case R.id.txtCity:
                // Tapping a label opens the matching spinner's picker.
                spnCity.performClick();
                break;
            case R.id.txtLocation:
                spnLocation.performClick();
                break;
        }
    }


    /**
     * The transaction is only added to the back stack when addToBackStack is true. With false, back
     * does not return to this fragment.
     */
    public void addFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Replace removes whatever fragment is currently in fragment_container before adding the
        // new one.
        ft.replace(R.id.fragment_container, fragment);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1 shows a toast; other results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            Toast.displayError(getActivity(), "back");
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the placeholder, so choosing it neither updates a label nor loads areas.
        if (position > 0)
            switch (parent.getId()) {
                case R.id.spnCity:
                    txtCity.setText(spnCity.getSelectedItem().toString());
                    // Spinner position maps to mapCity at position minus one, e.g. position 3
                    // loads areas for mapCity.get(2); the size check skips loading when no cities
                    // were parsed.
                    if (mapCity.size() > 0)
                        getLocation(mapCity.get(position - 1).get("id"));


                    Log.e("spncity selected", spnCity.getSelectedItem().toString());
                    break;
                case R.id.spnLocation:
                    // An area choice only updates its label; its id in mapLocation is not read
                    // here.
                    txtLocation.setText(spnLocation.getSelectedItem().toString());
                    Log.e("spnlocataion selected", spnLocation.getSelectedItem().toString());
                    break;
            }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void getLocation(String id) {

        // Mirrors getCities: it rebuilds the shared list with its own placeholder and fills
        // mapLocation from the response.
        mapLocation = new ArrayList<>();
        list = new ArrayList<>();
        list.add("Select Location");
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        progressDialog.show();
        String url = "http://203.0.113.10:744/StoreApi/api/" + "GetAreaData?CityId=" + id;


        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("Success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    HashMap<String, String> map = new HashMap<>();
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    list.add(jsonObject1.getString("Name"));
                                    map.put("name", jsonObject1.getString("Name"));
                                    // AreaId is kept as a string under "id", matching the layout
                                    // of the city entries.
                                    map.put("id", "" + jsonObject1.getInt("AreaId"));
                                    mapLocation.add(map);
                                }
                            }
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }

                        // Guards against a detached fragment, as in getCities, before touching the
                        // area spinner.
                        if (getActivity() == null) return;
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                                getActivity(), R.layout.spinner_item_transparent, list);

                        spnLocation.setAdapter(adapter);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Error", "response error");
                        progressDialog.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };

        // Same retry setup as the city request: a 0 ms initial timeout with Volley's default
        // retries and backoff.
        int socketTimeout = 0;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }

}
