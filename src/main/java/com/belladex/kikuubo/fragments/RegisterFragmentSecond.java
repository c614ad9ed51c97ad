/*
 * Collects the address half of a sign-up, posts it together with the personal details carried in
 * the host activity's intent, and then runs a phone OTP check before saving the login and opening
 * the menu screen. When the view is created, the city spinner is filled from a server list for
 * state 1, and picking a city loads that city's areas. The GPS button reverse-geocodes the device
 * position and stores city, state, country and area names, which the list loaders then try to
 * preselect. After register succeeds, a dialog is built whose timer, resend and verify steps share
 * FrontUserId, otpflag and the stored registration response. The four loaders share the ifId,
 * mainId and dataAdapter fields, which each call resets or overwrites.
 */
package com.belladex.kikuubo.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.belladex.kikuubo.InternetErrorActivity;
import com.belladex.kikuubo.MenuListActivity;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.WebViewActivity;
import com.belladex.kikuubo.data.DBHelper;
import com.belladex.kikuubo.data.GPSData;
import com.belladex.kikuubo.data.StateModel;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.utils.GPSTracker;
import com.belladex.kikuubo.utils.Toast;
import com.belladex.kikuubo.utils.Utils;
import com.belladex.kikuubo.views.MyCustomProgressDialog;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click and spinner-selection listener, so onClick and onItemSelected dispatch
 * on view ids for the fragment's buttons, the OTP dialog's buttons and all four spinners.
 */
public class RegisterFragmentSecond extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    static {
        // Runs once when the class loads, before any instance exists, so vector drawables
        // referenced by resource id (the compound drawables set later) can be inflated on older
        // platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    TextView txtLoginNow, txtErrorCountry, txtErrorState, txtErrorCity, txtErrorArea, txtErrorAddressOne, txtErrorAddressTwo;
    Button btnRegister, btnGpsLocation;
    /**
     * ifId is the spinner position a loader will preselect; it is one-based because position 0
     * holds the prompt row. mainId is set to 1 when a geocoded name matches a list entry, and the
     * missing-match warning checks it.
     */
    int ifId = 0, mainId = 0, stateId, cityId;
    String firstName, lastName, phoneNo, password, email;
    private String CountryCode;
    EditText edtAddressOne, edtAddressTwo;

    /**
     * Built by GetState with a placeholder at index 0, so its indexes line up with spinner
     * positions.
     */
    List<StateModel> stateList;
    /**
     * Names of two preference files: doLogin writes the login session to the first, and the OTP
     * timer reads OTPVerificationTimeLimit from the second.
     */
    String Session = "SilverSpoon";
    String BasicSettings = "Settings";
    //for Otp
    public String RegisterID, FrontUserId;
    /**
     * Success keeps the flag from the last registration response; otpflag turns true once a resend
     * is requested, and after that every verify call also sends IsLoginVerification.
     */
    private Boolean Success = false, otpflag = false;
    public Button btnCancelOTP, btnResend;
    public TextView txtMsg, txtTimer;
    private SearchableSpinner spnCountry;
    private SearchableSpinner spnState;
    private SearchableSpinner spnCity;
    private SearchableSpinner spnArea;
    /**
     * Each list holds one map per server record, in server order; because the spinners show a
     * prompt first, a record's index is its spinner position minus one.
     */
    ArrayList<HashMap<String, String>> mapCountries;
    ArrayList<HashMap<String, String>> mapState;
    ArrayList<HashMap<String, String>> mapCity;
    ArrayList<HashMap<String, String>> mapArea;
    private SharedPreferences preferences, preferancesettings;
    private CheckBox chkAcceptTermConditions;
    /**
     * Names filled in from reverse geocoding; an empty string means no lookup has supplied that
     * level, so the matching loader shows no progress dialog and gives no manual-selection
     * warning.
     */
    private String city = "", area = "", state = "", country = "";
    /**
     * Static, so it is shared by every instance; mapDialogWidget sets it and the dialog's dismiss
     * listener sets it back to null.
     */
    public static EditText edtOtp;
    private CountDownTimer countDownTimer;
    private MyCustomProgressDialog progressDialog;
    private AsyncWebServiceLoader asyncWebServiceLoader;
    private ArrayAdapter<String> dataAdapter;
    private ScrollView scrollRegister;
    public Dialog otpVerificationDialog;
    private String CustomerType = "", SalesmanCode = "";
    /**
     * Full registration response, kept so doLogin can read its Data object once the OTP is
     * verified.
     */
    private JSONObject jsonObject = null;
    private boolean isFromCart = false;
    private String termConditionUrl;
    public TextView txtTermConditions, txtErrorTermsConditions;
    /**
     * Set only when the terms link is opened; validation does not accept the checkbox until this
     * is true.
     */
    boolean isTermsClicked = false;
    TextView txtAddressOne, txtAddressTwo;
    Button btnVerify;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Reads the cart flag and the stored registration id, builds the shared progress dialog
        // and web loader, and then hands the inflated view to mappingWidgets, which starts the
        // first network load.
        View view = inflater.inflate(R.layout.fragment_register_fragment_second, container, false);

        // Decides which branch doLogin takes after verification; it stays false when the extra is
        // absent.
        if (getActivity().getIntent().hasExtra("isFromCart"))
            isFromCart = getActivity().getIntent().getBooleanExtra("isFromCart", false);

        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        preferences = getActivity().getSharedPreferences("Sharedfirebase", Context.MODE_PRIVATE);
        // Falls back to "NoNumber" when the key has never been saved; here the value is only
        // logged.
        RegisterID = preferences.getString("regId", "NoNumber");

        Log.e("", "RegID" + RegisterID);
        mappingWidgets(view);

        return view;
    }

    /**
     * Binds the views, copies the first page's values from the intent, wires the listeners and
     * starts the city load, so it must run before any click or spinner callback.
     */
    private void mappingWidgets(View view) {

        scrollRegister = view.findViewById(R.id.scrollRegister);
        scrollRegister.setVisibility(View.GONE);
        edtAddressOne = view.findViewById(R.id.edtAddressOne);
        edtAddressTwo = view.findViewById(R.id.edtAddressTwo);
        spnCountry = view.findViewById(R.id.spnCountry);
        spnState = view.findViewById(R.id.spnState);
        spnCity = view.findViewById(R.id.spnCity);
        spnArea = view.findViewById(R.id.spnArea);
        btnRegister = view.findViewById(R.id.btnRegister);
        txtLoginNow = view.findViewById(R.id.txtLoginNow);
        txtErrorTermsConditions = view.findViewById(R.id.txtErrorTermsConditions);
        txtErrorCountry = view.findViewById(R.id.txtErrorCountry);
        txtErrorState = view.findViewById(R.id.txtErrorState);
        txtErrorCity = view.findViewById(R.id.txtErrorCity);
        txtErrorArea = view.findViewById(R.id.txtErrorArea);
        btnGpsLocation = view.findViewById(R.id.btnGpsLocation);
        txtErrorAddressTwo = view.findViewById(R.id.txtErrorAddressTwo);
        txtErrorAddressOne = view.findViewById(R.id.txtErrorAddressOne);
        chkAcceptTermConditions = view.findViewById(R.id.chkAcceptTermConditions);
        txtAddressTwo = view.findViewById(R.id.txtAddressTwo);
        txtAddressOne = view.findViewById(R.id.txtAddressOne);


        firstName = getActivity().getIntent().getStringExtra("FirstName");
        lastName = getActivity().getIntent().getStringExtra("LastName");
        email = getActivity().getIntent().getStringExtra("Email");
        phoneNo = getActivity().getIntent().getStringExtra("PhoneNo");
        password = getActivity().getIntent().getStringExtra("Password");
        // getIntExtra returns 0 for a missing extra, so the stored text is then "0".
        CountryCode = getActivity().getIntent().getIntExtra("CountryCode", 0) + "";
        CustomerType = getActivity().getIntent().getStringExtra("CustomerType");
        // Appending "" turns a missing extra into the four-letter text "null" rather than a null
        // value.
        SalesmanCode = getActivity().getIntent().getStringExtra("SalesmanCode") + "";

        setVectorDrawables();
        btnRegister.setOnClickListener(this);
        txtLoginNow.setOnClickListener(this);
        btnGpsLocation.setOnClickListener(this);
        txtTermConditions = view.findViewById(R.id.txtTermConditions);
        // Opening the terms page is what sets isTermsClicked, and it also clears any terms error
        // that is showing.
        txtTermConditions.setOnClickListener(view1 -> {
            isTermsClicked = true;
            txtErrorTermsConditions.setVisibility(View.GONE);
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("loadUrl", termConditionUrl);
            getActivity().startActivity(intent);

        });
        // The click listener reads this field at click time, so setting it after the listener is
        // attached still gives the page its URL.
        termConditionUrl = "http://203.0.113.10:744/SimbaShoppeAPP//UserFront/TermsAndConditions";
        Log.e("term", termConditionUrl);

        // Unchecking shows the check-the-box message right away; checking hides whatever terms
        // error is visible.
        chkAcceptTermConditions.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                txtErrorTermsConditions.setVisibility(View.GONE);
            } else {
                txtErrorTermsConditions.setVisibility(View.VISIBLE);
                txtErrorTermsConditions.setText(getResources().getString(R.string.check_term_condition));
            }

        });

        //Address field validation
        edtAddressOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only clears the error styling once text is present; clearing the field again
                // does not bring the error back until validation runs.
                if (!Utils.isEmpty(edtAddressOne.getText().toString())) {
                    edtAddressOne.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.address, 0, 0, 0);
                    txtAddressOne.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.darker_gray));
                    txtErrorAddressOne.setVisibility(View.GONE);
                }
            }
        });

        // All four spinners share one listener, and onItemSelected tells them apart by view id.
        spnCountry.setOnItemSelectedListener(this);
        spnState.setOnItemSelectedListener(this);
        spnCity.setOnItemSelectedListener(this);
        spnArea.setOnItemSelectedListener(this);
        mapCountries = new ArrayList<>();
        mapState = new ArrayList<>();
        mapCity = new ArrayList<>();
        mapArea = new ArrayList<>();

        // Loads cities for state 1, the same StateId that register always sends.
        spnCity.setEnabled(true);
        GetCity(1);

        scrollRegister.setVisibility(View.VISIBLE);
        // The area spinner starts with only its prompt and disabled, until a city choice loads
        // real areas.
        addData("area", spnArea);

        // Gives the dialog field a value before registration; OtpVerificationDialog replaces it
        // with a fully built dialog, and the dismiss listener keeps the static edtOtp from
        // pointing at a closed dialog.
        otpVerificationDialog = new Dialog(getActivity());
        otpVerificationDialog.setOnDismissListener(dialog -> edtOtp = null);
    }

    /**
     * Sets the left-side icons through Utils so the vector drawables enabled in the static block
     * are used.
     */
    private void setVectorDrawables() {
        Utils.setVectorDrawable(edtAddressOne, 0, getResources().getDrawable(R.drawable.address));
        Utils.setVectorDrawable(edtAddressTwo, 0, getResources().getDrawable(R.drawable.address));
        Utils.setVectorDrawable(btnGpsLocation, 0, getResources().getDrawable(R.drawable.ic_action_location));

    }

    /**
     * Shows a single fixed country entry with the spinner disabled, then loads the states for
     * country 1 and enables the state spinner.
     */
    private void GetCountries() {

        List<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add("Uganda");

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                getActivity(), R.layout.spinner_item, spinnerArray);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
        spnCountry.setAdapter(spinnerArrayAdapter);
        spnCountry.setEnabled(false);

        GetState(1);
        spnState.setEnabled(true);
        spnCountry.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdownblack));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
        // Position 0 on every spinner is the prompt row, so only positions above 0 count as a real
        // choice.
        switch (parent.getId()) {
            case R.id.spnArea:
                if (i > 0) {
                    // The size check skips work while the list has just been replaced and is still
                    // empty during a reload.
                    if (mapArea.size() > 0) {
                        txtErrorArea.setVisibility(View.GONE);
                        spnArea.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdownblack));
                    }
                }
                break;

            case R.id.spnCity:
                if (i > 0) {
                    if (mapCity.size() > 0) {
                        txtErrorCity.setVisibility(View.GONE);
                        // Spinner position minus one indexes mapCity; for example, picking
                        // position 3 reads mapCity.get(2) and its "Id".
                        cityId = Integer.parseInt(mapCity.get(spnCity.getSelectedItemPosition() - 1).get("Id"));
                        Log.e("cityId selected", "" + cityId);
                        // Starts loading the chosen city's areas; the spinner is enabled at once,
                        // but it keeps its old items until the response replaces the adapter.
                        GetArea(cityId);
                        spnArea.setEnabled(true);
                        spnCity.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdownblack));
                    }
                } else {
                    // Going back to the city prompt resets the area spinner to its prompt alone
                    // and disables it, so an area from another city cannot stay selected.
                    addData("area", spnArea);
                }

                break;

            case R.id.spnCountry:
                // A real country or state choice changes nothing here; only a return to the prompt
                // resets the area spinner.
                if (i > 0) {

                } else {
                    addData("area", spnArea);
                }

                break;
            case R.id.spnState:
                if (i > 0) {

                } else {
                    addData("area", spnArea);
                }

                break;
        }
    }

    /**
     * check picks the prompt text ("state", "city" or "area"); any other value leaves the list
     * empty. Every path disables the spinner.
     */
    private void addData(String check, Spinner spinner) {
        List<String> spinnerItems = new ArrayList<>();
        switch (check) {
            case "state":
                spinnerItems.add("Select State");
                break;
            case "city":
                spinnerItems.add("Select City");
                break;
            case "area":
                spinnerItems.add("Select Area");
                break;
        }
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                getActivity(), R.layout.spinner_item, spinnerItems);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(spinnerArrayAdapter);
        spinner.setEnabled(false);
    }

    @Override
    public void onClick(View v) {

        // Also handles the OTP dialog's buttons, because mapDialogWidget registers this fragment
        // as their click listener.
        switch (v.getId()) {
            case R.id.btnGpsLocation:
                // Location lookup and registration both need the network; without it the
                // internet-error screen opens instead.
                if (Utils.isOnline(getActivity())) {
                    getLocation();
                } else {
                    final Intent intent = new Intent(getActivity(), InternetErrorActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                }
                break;
            case R.id.btnRegister:
                if (Utils.isOnline(getActivity())) {
                    // register runs only when every validation check passes, and validation marks
                    // every failing field in the same pass.
                    if (validation()) {
                        register();
                    }
                } else {
                    final Intent intent = new Intent(getActivity(), InternetErrorActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                }

                break;

            case R.id.btnCancelOTP:
                otpVerificationDialog.dismiss();
                break;

            case R.id.btnResend:
                // Disabling and greying the button before the request blocks repeated taps while
                // the resend is in flight; a successful resend then hides it.
                btnResend.setEnabled(false);
                btnResend.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.nav_textcolor));
                ResendOtpFrontUser();
                break;

            case R.id.btnVerify:
                // An empty code sends nothing; otherwise the code is posted and the keyboard is
                // hidden after the request is queued.
                if (edtOtp.getText().length() > 0) {
                    verifyOtp(edtOtp.getText().toString());
                    edtOtp.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtOtp.getWindowToken(), 0);
                }
                break;

        }

    }

    //Get Locations
    private List<GPSData> posts;

    /**
     * Clears all four names first, so a stale result from an earlier lookup cannot be preselected;
     * if GPSTracker returns no fix, nothing more happens.
     */
    public void getLocation() {
        area = "";
        city = "";
        state = "";
        country = "";
        posts = new ArrayList<>();
        Location location = new GPSTracker(getActivity()).getLocation();
        if (location != null) {
            getData(location);
        }
    }

    /**
     * Sends the position to the geocoding service and turns each address component of the first
     * result into a GPSData entry holding its long name and type list, then calls fetchData to map
     * those entries.
     */
    private void getData(Location location) {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        posts = new ArrayList<>();
        // Latitude and longitude are joined with a comma and sent as the address parameter of a
        // GET request; no extra parameters are sent.
        String testUrl = "http://maps.googleapis.com/maps/api/geocode/json?address=" + location.getLatitude() + "," + location.getLongitude() + "&sensor=true";
        asyncWebServiceLoader.getStringResult(Request.Method.GET, testUrl, params, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("on Response", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");

                    // Any status other than OK, such as an empty result set, shows a generic error
                    // and parses nothing.
                    if (status.equalsIgnoreCase("OK")) {
                        JSONArray jarray = jsonObject.getJSONArray("results");
                        // Only the first result is used, which the service lists as the closest
                        // match.
                        JSONObject object = jarray.getJSONObject(0);
                        JSONArray addarray = object.getJSONArray("address_components");

                        for (int index = 0; index < addarray.length(); index++) {
                            JSONObject objectdata = addarray.getJSONObject(index);
                            GPSData item = new GPSData();
                            item.setLong_name(objectdata.getString("long_name"));
                            JSONArray typesarray = objectdata.getJSONArray("types");
                            List<String> typesList = new ArrayList<>();
                            for (int index1 = 0; index1 < typesarray.length(); index1++)
                                typesList.add(typesarray.getString(index1));
                            item.setTypes(typesList);
                            posts.add(item);
                        }

                        // Runs only after posts is fully built, because mapping may call GetCity,
                        // which reads the city name set during the walk.
                        fetchData();

                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        Toast.displayError(getContext(), "Something went wrong.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String error) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Walks every stored component and passes each of its types to mapAddressComponent, whose side
     * effects fill the four name fields.
     */
    public void fetchData() {
        Log.e("call", "fetch data");
        StringBuilder sb1 = new StringBuilder();

        if (posts.size() > 0) {
            for (int i = 0; i < posts.size(); i++)
                for (int innerIndex = 0, j = 0; (j < 1) && (innerIndex < posts.size()); j++, innerIndex++) {

                    List<String> types = new ArrayList<>();
                    types = posts.get(i).getTypes();
                    for (int index = 0; index < types.size(); index++) {
                        // A component with several types is checked once per type; for example,
                        // types ["locality","political"] match nothing, while
                        // ["country","political"] sets country.
                        if (mapAddressComponent(types.get(index), posts.get(i).getLong_name())) {
                            sb1.append(posts.get(i).getLong_name() + " ,");
                        }
                    }
                }
        }

    }

    /**
     * Returns true for route and for the four mapped levels, and false for any other type; the
     * comparison ignores case.
     */
    public boolean mapAddressComponent(String types, String long_name) {
        if (types.equalsIgnoreCase("route")) {
            return true;
        } else if (types.equalsIgnoreCase("administrative_area_level_2")) {

            // The second-level area is treated as the city, and the city list is reloaded at once
            // so GetCity can preselect this name and warn if none matches.
            city = long_name;
            GetCity(1);
            return true;
        } else if (types.equalsIgnoreCase("administrative_area_level_1")) {
            state = long_name;
            return true;
        } else if (types.equalsIgnoreCase("country")) {
            Log.e("call", "get country equal");
            country = long_name;
            return true;
        } else if (types.equalsIgnoreCase("sublocality")) {
            area = long_name;
            return true;
        }
        return false;
    }

    /**
     * Runs every check without stopping early, so all errors show together; the second address
     * line, country and state are not checked.
     */
    public boolean validation() {
        boolean value = true;

        if (Utils.isEmpty(edtAddressOne.getText().toString())) {
            edtAddressOne.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.address, 0, R.drawable.error, 0);
            txtAddressOne.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
            value = false;
            txtErrorAddressOne.setVisibility(View.VISIBLE);
            txtErrorAddressOne.setText(getResources().getString(R.string.empty_field));
        } else {
            edtAddressOne.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.address, 0, 0, 0);
            txtAddressOne.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.darker_gray));
            txtErrorAddressOne.setVisibility(View.GONE);
        }

        // Terms need two steps: the link must be opened first, and only then is the checkbox
        // considered.
        if (!isTermsClicked) {
            txtErrorTermsConditions.setVisibility(View.VISIBLE);
            txtErrorTermsConditions.setText(getResources().getString(R.string.read_term_condition));
            value = false;
        } else {
            if (!chkAcceptTermConditions.isChecked()) {
                txtErrorTermsConditions.setVisibility(View.VISIBLE);
                txtErrorTermsConditions.setText(getResources().getString(R.string.check_term_condition));
                value = false;
            }
        }

        // Position 0 is the prompt, and an empty adapter reports -1, so both count as no city
        // chosen.
        if (spnCity.getSelectedItemPosition() < 1) {
            spnCity.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_error));
            txtErrorCity.setVisibility(View.VISIBLE);
            txtErrorCity.setText(getResources().getString(R.string.empty_field));
            value = false;
        } else {
            spnCity.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdownblack));
            txtErrorCity.setVisibility(View.GONE);
        }

        // Same rule for the area spinner, which also catches a city whose area list came back
        // empty.
        if (spnArea.getSelectedItemPosition() < 1) {
            spnArea.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_error));
            txtErrorArea.setVisibility(View.VISIBLE);
            txtErrorArea.setText(getResources().getString(R.string.empty_field));
            value = false;
        } else {
            spnArea.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdownblack));
            txtErrorArea.setVisibility(View.GONE);
        }

        return value;

    }

    //Register
    private void register() {
        // Country and state are always sent as 1. City and area ids come from the selected
        // positions minus one, which is valid only because validation rejected positions below 1.
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("FirstName", firstName);
        params.put("LastName", lastName);
        params.put("Email", email);
        params.put("Password", password);
        params.put("CountryId", "1");
        params.put("StateId", "1");

        // Example: area position 1 reads mapArea.get(0), the first area the server returned.
        params.put("CityId", mapCity.get(spnCity.getSelectedItemPosition() - 1).get("Id"));
        params.put("AreaId", mapArea.get(spnArea.getSelectedItemPosition() - 1).get("Id"));
        params.put("Address1", edtAddressOne.getText().toString());
        params.put("Address2", edtAddressTwo.getText().toString());
        params.put("CityIdForOrderNowBlock", "0");
        params.put("AreaIdForOrderNowBlock", "0");
        params.put("Phone", phoneNo);
        params.put("RestaurantId", "1");
        params.put("CountryCode", CountryCode + "");
        params.put("CustomerType", CustomerType);
        params.put("SalesmanCode", SalesmanCode);
        asyncWebServiceLoader.getStringResult(Request.Method.POST, "http://203.0.113.10:744/SimbaShoppeAPi/api/FrontUserRegistration", params, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("response", "onResponse: " + result);
                // An empty body skips parsing; the dismiss after this block still closes the
                // progress dialog.
                if (!result.isEmpty()) {
                    try {

                        jsonObject = new JSONObject(result);
                        Success = jsonObject.getBoolean("Success");
                        JSONArray Message = jsonObject.getJSONArray("Message");

                        if (Success) {
                            // FrontUserId identifies the new account in the verify and resend
                            // requests that follow.
                            FrontUserId = jsonObject.getJSONObject("Data").getString("FrontUserId");
                            Log.e("FrontUserId ", "" + FrontUserId);

                            OtpVerificationDialog();

                        } else if (Message.length() > 0) {
                            Toast.displayMessage(getActivity(), Message.getString(0));
                        } else {
                            Toast.displayMessage(getActivity(), getString(R.string.somrthingwentwrong));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                }
                // Runs on every success path, including after a parse error, so the progress
                // dialog cannot stay open.
                progressDialog.dismiss();
                Log.e("Dismiss", "progressDialog Dismiss");
            }

            @Override
            public void onFailure(String error) {
                progressDialog.dismiss();
                Toast.displayMessage(getActivity(), getString(R.string.somrthingwentwrong));
            }
        });
    }


    /**
     * Builds a new dialog on every call, replacing the earlier one; it is not cancelable, so only
     * the Cancel button or a successful verification closes it.
     */
    private void OtpVerificationDialog() {
        progressDialog.dismiss();

        otpVerificationDialog = new Dialog(getActivity());
        // The new dialog needs the listener again, since listeners set on the dialog it replaces
        // do not carry over.
        otpVerificationDialog.setOnDismissListener(dialog -> edtOtp = null);
        otpVerificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otpVerificationDialog.setContentView(R.layout.dialog_otpverification);
        otpVerificationDialog.setCancelable(false);
        otpVerificationDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        otpVerificationDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        mapDialogWidget();

    }

    /**
     * Binds the dialog's views, wires its buttons and input, shows it, and starts the countdown
     * that decides when resend appears.
     */
    private void mapDialogWidget() {
        txtMsg = otpVerificationDialog.findViewById(R.id.txtMsg);
        txtTimer = otpVerificationDialog.findViewById(R.id.txtTimer);
        btnResend = otpVerificationDialog.findViewById(R.id.btnResend);
        btnCancelOTP = otpVerificationDialog.findViewById(R.id.btnCancelOTP);
        btnVerify = otpVerificationDialog.findViewById(R.id.btnVerify);
        edtOtp = otpVerificationDialog.findViewById(R.id.edtOtp);

        txtMsg.setText("Please wait while verify your contact number!");
        btnResend.setVisibility(View.GONE);
        btnResend.setOnClickListener(this);
        btnCancelOTP.setOnClickListener(this);
        btnVerify.setOnClickListener(this);

        // Verify starts disabled and greyed; the text watcher below enables it only while the
        // field holds at least one character.
        btnVerify.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.nav_textcolor));
        btnVerify.setEnabled(false);

        edtOtp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edtOtp.getText().length() > 0) {
                    btnVerify.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorBlueText));
                    btnVerify.setEnabled(true);
                } else {
                    btnVerify.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.nav_textcolor));
                    btnVerify.setEnabled(false);
                }
            }
        });

        otpVerificationDialog.show();
        // Assigned here, and ResendOtpFrontUser reads it later; the resend button exists only in
        // this dialog, so this line has always run by then.
        preferancesettings = getActivity().getSharedPreferences(BasicSettings, Context.MODE_PRIVATE);

        Log.e("2222222222222222222", String.valueOf(preferancesettings.getInt("OTPVerificationTimeLimit", 0)));
        // The limit is stored in minutes and ticks come every 1000 ms; a limit of 2 gives 120000
        // ms. A missing setting gives 0, and a zero-length timer finishes at once, showing resend
        // immediately.
        countDownTimer = new CountDownTimer(preferancesettings.getInt("OTPVerificationTimeLimit", 0) * 60000, 1000) {

            public void onTick(long millisUntilFinished) {

                // For 125000 ms left, the seconds are 125 % 60 = 5 and the minutes are 2, which
                // shows as "02 : 05" after zero padding.
                long second = (millisUntilFinished / 1000) % 60;
                long minute = (millisUntilFinished / (1000 * 60)) % 60;

                String seconds = Long.toString((second));
                String minutes = Long.toString((minute));

                minutes = minutes.length() < 2 ? "0" + minutes : minutes;
                seconds = seconds.length() < 2 ? "0" + seconds : seconds;
                String strShowTime = minutes + " : " + seconds;

                txtTimer.setText(strShowTime);
            }
            // When time runs out the timer text is hidden and the user can request a new code.
            public void onFinish() {
                txtTimer.setVisibility(View.GONE);
                btnResend.setVisibility(View.VISIBLE);
            }

        }.start();

    }
    /**
     * Loads countries with a prompt at position 0 and preselects the entry whose name matches the
     * geocoded country, ignoring case.
     */
    public void GetCountries(SearchableSpinner spinner, int CountriesSize) {
        mapCountries = new ArrayList<HashMap<String, String>>();
        ifId = 0;
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        List<String> spinnerCountries = new ArrayList<String>();
        spinnerCountries.add("Select country...");

        asyncWebServiceLoader.getStringResult(Request.Method.GET, "http://203.0.113.10:744/SimbaShoppeAPi/api/GetAllCountries?restaurantId=1", params, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("All Item Categories", result);

                try {
                    JSONObject objects = new JSONObject(result);
                    JSONArray jsonArray = objects.getJSONArray("Data");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        HashMap<String, String> itemMap = new HashMap<>();
                        Log.e("CountryId", "" + jsonArray.getJSONObject(j).getInt("Id"));
                        Log.e("CountryName", jsonArray.getJSONObject(j).getString("Name"));

                        if (country.equalsIgnoreCase(jsonArray.getJSONObject(j).getString("Name"))) {
                            // One is added because the prompt shifts every server row down by one
                            // position; a match at j = 0 selects position 1.
                            ifId = j + 1;
                            mainId = 1;
                        }

                        itemMap.put("CountryId", String.valueOf(jsonArray.getJSONObject(j).getInt("Id")));
                        itemMap.put("CountryName", String.valueOf(jsonArray.getJSONObject(j).getString("Name")));
                        spinnerCountries.add(jsonArray.getJSONObject(j).getString("Name"));

                        mapCountries.add(itemMap);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    scrollRegister.setVisibility(View.VISIBLE);
                }
                // The adapter is built even after a parse error, holding the prompt plus any rows
                // read before the failure.
                scrollRegister.setVisibility(View.VISIBLE);

                dataAdapter = new ArrayAdapter<String>(
                        getActivity(), R.layout.spinner_item, spinnerCountries);
                dataAdapter
                        .setDropDownViewResource(R.layout.spinner_item);
                spinner.setAdapter(dataAdapter);
                spinner.setSelection(ifId, false);
                dataAdapter.notifyDataSetChanged();
                progressDialog.dismiss();

                // Warns only when geocoding supplied a name and no row matched; otherwise mainId
                // is reset so the next loader starts from 0.
                if (mainId == 0 && !country.equalsIgnoreCase("")) {
                    Toast.displayError(getActivity(), "select country manually");
                } else {
                    mainId = 0;
                }

            }

            @Override
            public void onFailure(String error) {
                scrollRegister.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Loads the states of a country into spnState and preselects the geocoded state name. The
     * progress dialog appears only when a geocoded name exists.
     */
    public void GetState(int countryId) {
        ifId = 0;

        if (!state.equalsIgnoreCase("")) {
            progressDialog.show();
        }
        HashMap<String, String> params = new HashMap<>();
        String url = "http://203.0.113.10:744/SimbaShoppeAPi/api/GetAllStates?countryId=" + countryId + "&restaurantid=1";
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, params, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("State list:", result);

                try {
                    JSONObject objects = new JSONObject(result);
                    JSONArray jsonArray = objects.getJSONArray("Data");

                    stateList = new ArrayList<>();
                    // stateList and spinnerArray both hold the prompt at index 0, so their indexes
                    // stay aligned with spinner positions.
                    stateList.add(new StateModel(0, "Select State...", null));

                    // Sized one larger than the server list to make room for the prompt row.
                    String[] spinnerArray = new String[jsonArray.length() + 1];
                    spinnerArray[0] = "Select State...";

                    for (int j = 0; j < jsonArray.length(); j++) {
                        HashMap<String, String> itemMap = new HashMap<>();
                        Log.e("StateId", "" + jsonArray.getJSONObject(j).getInt("Id"));
                        Log.e("Name", jsonArray.getJSONObject(j).getString("Name"));

                        if (state.equalsIgnoreCase(jsonArray.getJSONObject(j).getString("Name"))) {
                            ifId = j + 1;
                            mainId = 1;
                        }

                        itemMap.put("StateId", String.valueOf(jsonArray.getJSONObject(j).getInt("Id")));
                        itemMap.put("Name", String.valueOf(jsonArray.getJSONObject(j).getString("Name")));

                        stateList.add(new StateModel(jsonArray.getJSONObject(j).getInt("Id"),
                                String.valueOf(jsonArray.getJSONObject(j).getString("Name")),
                                String.valueOf(jsonArray.getJSONObject(j).getString("Value"))));

                        spinnerArray[j + 1] = String.valueOf(jsonArray.getJSONObject(j).getString("Name"));

                        mapState.add(itemMap);
                        Log.e("mapstatevalue", " " + String.valueOf(mapState.get(j)));
                    }

                    dataAdapter = new ArrayAdapter<String>(
                            getActivity(), R.layout.spinner_item, spinnerArray);
                    dataAdapter
                            .setDropDownViewResource(R.layout.spinner_item);
                    spnState.setAdapter(dataAdapter);
                    spnState.setSelection(ifId, false);
                    dataAdapter.notifyDataSetChanged();

                    if (!state.equalsIgnoreCase("")) {
                        progressDialog.dismiss();
                    }
                    if (mainId == 0 && !state.equalsIgnoreCase("")) {
                        Toast.displayError(getActivity(), "select state manually");
                    } else {
                        mainId = 0;
                    }

                    if (mapState.size() != 0) {
                        // Reads StateId from mapState at the spinner's current position; with no
                        // match that position is 0, so the first stored entry's id is taken.
                        stateId = Integer.parseInt(mapState.get(spnState.getSelectedItemPosition()).get("StateId"));
                    }
                    if (!state.equalsIgnoreCase("")) {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (!state.equalsIgnoreCase("")) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                if (!state.equalsIgnoreCase("")) {
                    progressDialog.dismiss();
                }
            }
        });

    }
    /**
     * Loads the cities of a state into spnCity and preselects the geocoded city name, warning when
     * a name was given but nothing matched.
     */
    public void GetCity(int stateId) {
        ifId = 0;
        if (!city.equalsIgnoreCase("")) {
            progressDialog.show();
        }
        // Replaced before the request, so until the response arrives the list is empty and
        // onItemSelected's size check skips the city logic.
        mapCity = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> params = new HashMap<>();
        String url = "http://203.0.113.10:744/SimbaShoppeAPi/api/GetAllCities?stateId=" + stateId;
        List<String> spinnerCities = new ArrayList<String>();
        spinnerCities.add("Select City...");
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, params, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("City list:", result);

                try {
                    JSONObject objects = new JSONObject(result);
                    JSONArray jsonArray = objects.getJSONArray("Data");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        HashMap<String, String> itemMap = new HashMap<>();
                        Log.e("Id", "" + jsonArray.getJSONObject(j).getInt("Id"));
                        Log.e("Name", jsonArray.getJSONObject(j).getString("Name"));

                        // Example: the name equal to the third row (j = 2) gives ifId 3, the third
                        // real city after the prompt.
                        if (city.equalsIgnoreCase(jsonArray.getJSONObject(j).getString("Name"))) {
                            ifId = j + 1;
                            mainId = 1;
                        }
                        itemMap.put("Id", String.valueOf(jsonArray.getJSONObject(j).getInt("Id")));
                        itemMap.put("Name", String.valueOf(jsonArray.getJSONObject(j).getString("Name")));
                        spinnerCities.add(jsonArray.getJSONObject(j).getString("Name"));

                        mapCity.add(itemMap);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (!city.equalsIgnoreCase("")) {
                        progressDialog.dismiss();
                    }
                }

                // The adapter is built even after a parse error, so the spinner shows whatever
                // rows were read before the failure.
                dataAdapter = new ArrayAdapter<String>(
                        getActivity(), R.layout.spinner_item, spinnerCities);
                dataAdapter
                        .setDropDownViewResource(R.layout.spinner_item);
                spnCity.setAdapter(dataAdapter);
                spnCity.setSelection(ifId, false);
                dataAdapter.notifyDataSetChanged();

                if (!city.equalsIgnoreCase("")) {
                    progressDialog.dismiss();
                }
                if (mainId == 0 && !city.equalsIgnoreCase("")) {
                    Toast.displayError(getActivity(), "select city manually");
                } else {
                    mainId = 0;
                }
            }

            @Override
            public void onFailure(String error) {
                if (!city.equalsIgnoreCase("")) {
                    progressDialog.dismiss();
                }
            }
        });

    }
    /**
     * Loads the areas of a city into spnArea, with a prompt first, and preselects the row matching
     * the geocoded area name.
     */
    public void GetArea(int cityId) {
        ifId = 0;

        if (!area.equalsIgnoreCase("")) {
            progressDialog.show();
        }
        // Replaced before the request, so register and onItemSelected never see areas left over
        // from the previous city.
        mapArea = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> params = new HashMap<>();
        String url = "http://203.0.113.10:744/SimbaShoppeAPi/api/GetAllAreas?cityId=" + cityId;
        List<String> spinnerArea = new ArrayList<String>();
        spinnerArea.add("Select Area...");
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, params, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("Area list:", result);

                try {
                    JSONObject objects = new JSONObject(result);
                    JSONArray jsonArray = objects.getJSONArray("Data");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        HashMap<String, String> itemMap = new HashMap<>();
                        Log.e("Id", "" + jsonArray.getJSONObject(j).getInt("Id"));
                        Log.e("Name", jsonArray.getJSONObject(j).getString("Name"));
                        if (area.equalsIgnoreCase(jsonArray.getJSONObject(j).getString("Name"))) {
                            ifId = j + 1;
                        }

                        itemMap.put("Id", String.valueOf(jsonArray.getJSONObject(j).getInt("Id")));
                        itemMap.put("Name", jsonArray.getJSONObject(j).getString("Name"));
                        spinnerArea.add(jsonArray.getJSONObject(j).getString("Name"));
                        mapArea.add(itemMap);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (!area.equalsIgnoreCase("")) {
                        progressDialog.dismiss();
                    }
                }

                dataAdapter = new ArrayAdapter<String>(
                        getActivity(), R.layout.spinner_item, spinnerArea);
                dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                spnArea.setAdapter(dataAdapter);
                spnArea.setSelection(ifId, false);

                if (!area.equalsIgnoreCase("")) {
                    progressDialog.dismiss();
                }
                if (mainId == 0 && !area.equalsIgnoreCase("")) {
                    Toast.displayError(getActivity(), "select area manually");
                } else {
                    mainId = 0;
                }
            }

            @Override
            public void onFailure(String error) {
                if (!area.equalsIgnoreCase("")) {
                    progressDialog.dismiss();
                }
            }
        });

    }
    /**
     * Posts the account id and the typed code; a true Success closes the dialog and logs the user
     * in, and anything else offers a resend.
     */
    private void verifyOtp(String Otp) {
        Log.e("Final", "" + FrontUserId);
        Log.e("Final", "" + Otp);
        HashMap<String, String> params = new HashMap<>();
        params.put("FrontUserId", FrontUserId);
        params.put("OTP", Otp);
        Log.e("otpflag", String.valueOf(otpflag));
        // Only after a resend has been requested does the request carry IsLoginVerification.
        if (otpflag) {
            params.put("IsLoginVerification", "true");
        }
        asyncWebServiceLoader.getStringResult(Request.Method.POST, "http://203.0.113.10:744/SimbaShoppeAPi/api/verifyOtp", params, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("VerifyResponse", "" + result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("Success")) {
                        otpVerificationDialog.dismiss();
                        android.widget.Toast.makeText(getActivity(), "Phone number verified successfully", android.widget.Toast.LENGTH_SHORT).show();
                        // The local jsonObject shadows the field, so the qualified name is needed
                        // to pass the stored registration response rather than this verification
                        // reply.
                        doLogin(RegisterFragmentSecond.this.jsonObject);
                    } else {
                        // A rejected code hides the timer and shows resend straight away, without
                        // waiting for the countdown.
                        btnResend.setVisibility(View.VISIBLE);
                        txtTimer.setVisibility(View.GONE);
                        txtMsg.setText("Wrong OTP, Please Try Again");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Log.e("VerifyResponse", "" + error);
            }
        });
    }


    /**
     * Asks the server to send a new code to the same account; on success it restarts the
     * countdown, and on refusal it leaves for the menu screen.
     */
    private void ResendOtpFrontUser() {

        HashMap<String, String> params = new HashMap<>();
        params.put("FrontUserId", FrontUserId);
        // Set before the request is sent, so every later verify adds IsLoginVerification even if
        // this resend fails.
        otpflag = true;
        asyncWebServiceLoader.getStringResult(Request.Method.POST, "http://203.0.113.10:744/SimbaShoppeAPi/api/ResendOtpFrontUser", params, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("ResendOtpResponse", "" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("Success")) {

                        btnResend.setVisibility(View.GONE);
                        txtMsg.setText("OTP Resend to your Device");
                        txtTimer.setVisibility(View.VISIBLE);

                        // Uses the same minute limit as the first countdown, but its onFinish
                        // gives no further resend: it shows a contact-admin message and opens the
                        // menu screen.
                        countDownTimer = new CountDownTimer(preferancesettings.getInt("OTPVerificationTimeLimit", 0) * 60000, 1000) {
                            public void onTick(long millisUntilFinished) {
                                long second = (millisUntilFinished / 1000) % 60;
                                long minute = (millisUntilFinished / (1000 * 60)) % 60;

                                String seconds = Long.toString((second));
                                String minutes = Long.toString((minute));

                                minutes = minutes.length() < 2 ? "0" + minutes : minutes;
                                seconds = seconds.length() < 2 ? "0" + seconds : seconds;
                                String strShowTime = minutes + " : " + seconds;

                                txtTimer.setText(String.format(strShowTime));
                            }

                            @Override
                            public void onFinish() {
                                txtTimer.setVisibility(View.GONE);
                                txtMsg.setText(R.string.pleasecontact_admin);
                                Toast.displayMessage(getActivity(), R.string.pleasecontact_admin);
                                startActivity(new Intent(getActivity(), MenuListActivity.class));
                            }
                        }.start();
                    } else {
                        // When the server refuses the resend, the user is told to try later and
                        // taken to the menu screen.
                        txtMsg.setText(R.string.tryagain_aftersometime);
                        Toast.displayMessage(getActivity(), getString(R.string.tryagain_aftersometime));
                        startActivity(new Intent(getActivity(), MenuListActivity.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Log.e("ResendOtpFrontUser", "" + error);
            }
        });
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the latest countdown so its ticks cannot update the dialog's views after the
        // fragment is gone.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    //Set Login data
    private void doLogin(JSONObject jsonObject) {
        // Copies the registration response's Data fields into the session preferences, marks the
        // user as staying logged in, and then opens the menu screen as a fresh task.
        preferences = getActivity().getSharedPreferences(this.Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        try {
            jsonObject = jsonObject.getJSONObject("Data");
            editor.putString("Email", jsonObject.getString("Email"));
            editor.putString("FirstName", jsonObject.getString("FirstName"));
            // A JSON null turns into the text "null" when converted to a string, so that case is
            // stored as an empty last name.
            if (!jsonObject.get("LastName").toString().equalsIgnoreCase("null"))
                editor.putString("LastName", jsonObject.getString("LastName"));
            else editor.putString("LastName", "");
            editor.putLong("FrontUserId", jsonObject.getInt("FrontUserId"));
            editor.putString("AuthenticationKey", jsonObject.getString("AuthenticationKey"));
            editor.putString("Phone", jsonObject.getString("Phone"));
            editor.putInt("RestaurantId", jsonObject.getInt("RestaurantId"));
            // CustomerType is written only when the key is present; optInt gives 0 for a value
            // that is not numeric.
            if (jsonObject.has("CustomerType"))
                editor.putInt("CustomerType", jsonObject.optInt("CustomerType", 0));
            editor.putBoolean("IsNotificationon", jsonObject.getBoolean("IsNotificationOn"));
            editor.putBoolean("stayloggedin", true);
            editor.apply();
            DBHelper dbHelper = new DBHelper(getActivity());
            // Coming from the cart, the local database and delivery choice are left in place and
            // the menu is told about it; otherwise dropTable runs and the DeliveryType preferences
            // are cleared first.
            if (isFromCart) {

                Intent intent = new Intent(getActivity(), MenuListActivity.class);
                // The clear-task flags empty the back stack, so Back cannot return to the
                // registration screens after login.
                intent.addFlags((Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                intent.putExtra("isFromCart", true);
                startActivity(intent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
            } else {
                dbHelper.dropTable();
                getActivity().getSharedPreferences("DeliveryType", Context.MODE_PRIVATE).edit().clear().apply();
                Intent intent = new Intent(getActivity(), MenuListActivity.class);
                intent.addFlags((Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                startActivity(intent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Request code 1 is answered by retrying getLocation when the first permission was
                // granted; a denial shows an error, and other codes are ignored.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                } else {
                    // Permission Denied
                    Toast.displayError(getActivity(), "Permission denied to Access Location");
                }
                break;
        }
    }

}
