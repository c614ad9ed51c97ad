/*
 * Runs the checkout details screen. It collects contact details, either a delivery address or a
 * take-away city and area, and a restaurant branch, then asks the server to check the order and
 * hands the built order JSON to CheckOutActivity. Guests fill cascading country, state, city and
 * area dropdowns and must confirm their phone number with a one-time code first. Signed-in users
 * pick from saved addresses loaded with their profile. Every dropdown keeps a placeholder at
 * position 0, so each lookup into the parallel id maps uses the selected position minus one, and
 * picking a level fetches the level below it.
 */
package com.belladex.kikuubo.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.login.widget.ProfilePictureView;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.belladex.kikuubo.CheckOutActivity;
import com.belladex.kikuubo.MapsActivity;
import com.belladex.kikuubo.MenuListActivity;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.adapters.CheckOutAddressAdapter;
import com.belladex.kikuubo.data.DBHelper;
import com.belladex.kikuubo.data.GPSData;
import com.belladex.kikuubo.data.ProfileData;
import com.belladex.kikuubo.data.StateModel;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.listener.OnCartItemClickListener;
import com.belladex.kikuubo.utils.Toast;
import com.belladex.kikuubo.utils.Utils;
import com.belladex.kikuubo.views.MyCustomProgressDialog;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener and item-selected listener for views in the main layout and in
 * the dialogs it builds, so onClick and onItemSelected both dispatch on the id of the view that
 * fired.
 */
public class CheckOutDetailFragment extends Fragment implements View.OnClickListener , AdapterView.OnItemSelectedListener{
    /**
     * Static handle to the code field of the OTP dialog. mapOtpDialogWidget sets it, and the
     * dialog's dismiss listener sets it back to null, so it is only usable while that dialog is
     * open.
     */
    public static EditText edtOtp;
    private CheckOutAddressAdapter mAdapter;
    /**
     * Countries from the server in spinner order. Entry i belongs to spinner position i+1, because
     * position 0 holds the "Select Country..." placeholder; for example, position 1 reads
     * mapCountries.get(0).
     */
    private ArrayList<HashMap<String, String>> mapCountries;
    private LinearLayout layoutAddress , layoutNotLogin,layoutAddressList ;
    private EditText edtName, edtPhoneNo, edtEmail  ;
    private EditText edtAdd1, edtAdd2,edtZip, edtAddressOne , edtAddressTwo, edtZipCode;
    private SearchableSpinner spnCountry , spnState , spnCity ,spnArea ,spnBranch;
    private SearchableSpinner spnStateCheckout , spnCityCheckout ,spnAreaCheckout ,spnCountryCheckout
            , spnCityTakeAway ,spnAreaTakeAway;
    private Button btnPlaceOrder ,btnAddNewAddress;
    private TextView txtselectAddress;
    private TextView txtErrorName ,txtErrorPhoneNo ,txtErrorEmail ,txtErrorAdd1 ,txtErrorAdd2 ;
    private TextView txtAddressOneDialog ,txtErrorAddressOneDialog
            , txtAddressTwoDialog , txtErrorAddressTwoDialog
            , txtErrorSpnState , txtErrorSpnCity , txtErrorSpnArea , txtZipCodeDialog,txtErrorZipCodeDialog ;
    private TextView txtErrorCountryCheckout , txtErrorAreaTakeAway , txtErrorCityCheckout,txtErrorStateCheckout,
            txtErrorAreaCheckout ,txtErrorZip ,txtErrorCityTakeAway ,txtErrorBranch;

    private Dialog dialogDeliveryAddress , dialogAddressCheck
            , dialogError ,otpVerificationDialog ;

    private ScrollView scrollViewDialog;
    private NestedScrollView scrollView;

    private Button btnCancel,btnSaveAddress ,btnOkAddress , btnCancelAddress,btnOkNet
            ,btnGpsLocation, btnGpsLocationMain ,btnResend, btnCancelOTP ,btnVerify;

    private TextView txtDialogMessage , txtDialogTitle ,txtMsg ,txtTimer;
    private CountDownTimer resendTimer;
    private ArrayAdapter<String> dataAdapter;
    private RecyclerView recyclerView ;

    private DBHelper dbHelper ;

    /**
     * Ids picked in the dropdowns. addressId holds the saved address chosen by a signed-in user
     * and goes out as AddressId; areaIdCheckout is the area of that address and is passed to
     * CheckOutActivity.
     */
    private int countryId , stateId ,cityId , areaId , areaIdCheckout ,addressId =0
            ,userId , orderType;

    /**
     * Place names filled by reverse geocoding. A non-empty name makes the matching Get* loader
     * show its progress dialog, preselect the entry whose name matches, and warn when nothing
     * matches. mapDialogWidget clears them so manual entry starts clean.
     */
    private String area  = "" ,city = "" ,state = "" ,country = "" ,orderDate ="";

    private int time ;
    /**
     * ifId carries the spinner position (list index plus one) of the entry whose name matched a
     * geocoded name, and stays 0 when nothing matched. mainId is set to 1 on a match and reset
     * once the spinner is filled. orderId is read from the local database and sent with every
     * order and OTP request.
     */
    private  int orderId =0  ,ifId=0 ,mainId = 0;
    private int deliveryType,branchID;
    /**
     * Request code for the SMS permission. onRequestPermissionsResult handles it under the literal
     * case 100, so the two values must stay equal.
     */
    private int PERMISSION_REQUEST = 100;
    /**
     * True when the phone number in the form equals the number a guest already verified by OTP. It
     * decides whether Place Order goes straight to getFreeItem or clears the old verification and
     * starts a new one.
     */
    private boolean VALID_GUEST = false;
    private String phoneNumber, email;
    private MyCustomProgressDialog progressDialog;
    private AsyncWebServiceLoader asyncWebServiceLoader ;
    private Context context;
    /**
     * Names of the two preference files. The session file holds the login flag, user id and guest
     * verification state; the other holds the order's delivery type, order date and order type.
     */
    private String Session ="SilverSpoon" ,DeliveryType = "DeliveryType";
    private LinearLayout linearTakeaway ;
    private List<String> GetCitiesForUserFrontList ;
    /**
     * Take-away cities and areas. Each map holds Id and Name, and the list is aligned with its
     * spinner after the placeholder.
     */
    private ArrayList<HashMap<String, String>> mapCityTakeAway,mapAreaTakeAway;
    /**
     * CountryCode is prefixed to a guest's phone number in the order JSON and the OTP request. It
     * comes from the Settings preferences on the take-away path, where a missing value becomes the
     * string 0, or from getCountryCode when a country is picked.
     */
    private String cityTakeawayId ,CountryCode;
    /**
     * Saved addresses of the signed-in user, shown in recyclerView. idAreaList keeps each
     * address's area id at the same index.
     */
    private List<ProfileData> myDataset ;
    private JSONObject jsonObject;
    /**
     * Address components from the last reverse-geocoding response, each with its long name and
     * type list.
     */
    private List<GPSData> posts;
    private SharedPreferences preferences , pref , DeliveryPrefrences;
    /**
     * States for the add-address dialog, with a placeholder of id 0 at index 0, so this list is
     * indexed by spinner position directly and not by position minus one.
     */
    List<StateModel> stateList;
    private ArrayAdapter<CharSequence> arrayAdapter;
    private List<Integer> idAreaList;
    /**
     * Read from the same preference key as deliveryType, but in onCreateView; getFreeItem sends it
     * as the ordertype query parameter.
     */
    private int DeliveryFlag;
    private ArrayList<HashMap<String, String>> mapState, mapCity, mapArea, mapBranch;

    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    FusedLocationProviderClient fusedLocationProviderClient;
    LocationManager locationManager;
    private Boolean isValidOrder = false;
    LocationRequest mLocationRequest;
    /**
     * Coordinates sent with a signed-in delivery order. They stay null until taken from the
     * selected address, a location fix, the Geocoder or the map screen. They are boxed so that
     * null can mean "not known".
     */
    private Double latitude =null, longitude=null;

    static {
        // Lets compat widgets inflate vector drawables from resources. The static block runs once,
        // when the class is first loaded.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    protected static final int REQUEST_CHECK_SETTINGS = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_check_out_detail, container, false);

        // DeliveryFlag is read here, before the widgets are mapped. The same key is read again as
        // deliveryType in onActivityCreated, so both hold the stored delivery type.
        DeliveryPrefrences=getActivity().getSharedPreferences(DeliveryType, Context.MODE_PRIVATE);
        DeliveryFlag = DeliveryPrefrences.getInt("DeliveryType", 0);
        // The fused location client serves getCurrentLocation and is also used to remove updates
        // once checkout opens.
        fusedLocationProviderClient = new FusedLocationProviderClient(getContext());

        Log.e("Delivery Type", "onCreateView: "+DeliveryFlag );
        // Only binds views and listeners. Data loading waits for onActivityCreated, where the
        // context, the progress dialog, the web loader and the preferences are set up.
        mappingWidgets(rootView);

        return rootView;
    }

    /**
     * Looks up the main layout's views, wires the spinner and button listeners, hides the
     * take-away block and gives the address list an empty adapter. setResponse later replaces that
     * adapter once the profile arrives.
     */
    private void mappingWidgets(View rootView) {
        scrollView = (NestedScrollView) rootView.findViewById(R.id.scrollView);
        spnBranch = (SearchableSpinner) rootView.findViewById(R.id.spnBranch);


        edtName = (EditText) rootView.findViewById(R.id.edtName);
        edtPhoneNo = (EditText) rootView.findViewById(R.id.edtPhoneNo);
        edtEmail = (EditText) rootView.findViewById(R.id.edtEmail);


        edtAdd1 = (EditText) rootView.findViewById(R.id.edtAdd1);
        edtAdd2 = (EditText) rootView.findViewById(R.id.edtAdd2);
        edtZip = (EditText) rootView.findViewById(R.id.edtZip);

        btnPlaceOrder = (Button) rootView.findViewById(R.id.btnPlaceOrder);
        btnAddNewAddress = (Button) rootView.findViewById(R.id.btnAddNewAddress);

        layoutNotLogin = (LinearLayout) rootView.findViewById(R.id.layoutNotLogin);
        layoutAddress = (LinearLayout) rootView.findViewById(R.id.layoutAddress);
        layoutAddressList= (LinearLayout) rootView.findViewById(R.id.layoutAddressList);

        linearTakeaway = (LinearLayout) rootView.findViewById(R.id.linearTakeaway);

        txtselectAddress = (TextView) rootView.findViewById(R.id.txtselectAddress);

        txtErrorName = (TextView) rootView.findViewById(R.id.txtErrorName);
        txtErrorPhoneNo = (TextView) rootView.findViewById(R.id.txtErrorPhoneNo);
        txtErrorEmail = (TextView) rootView.findViewById(R.id.txtErrorEmail);

        txtErrorAdd1 = (TextView) rootView.findViewById(R.id.txtErrorAdd1);
        txtErrorAdd2 = (TextView) rootView.findViewById(R.id.txtErrorAdd2);

        txtErrorCountryCheckout = (TextView) rootView.findViewById(R.id.txtErrorCountryCheckout);
        txtErrorAreaTakeAway = (TextView) rootView.findViewById(R.id.txtErrorAreaTakeAway);

        txtErrorCityCheckout = (TextView) rootView.findViewById(R.id.txtErrorCityCheckout);
        txtErrorStateCheckout= (TextView) rootView.findViewById(R.id.txtErrorStateCheckout);

        txtErrorAreaCheckout = (TextView) rootView.findViewById(R.id.txtErrorAreaCheckout);
        txtErrorZip= (TextView) rootView.findViewById(R.id.txtErrorZip);

        txtErrorCityTakeAway = (TextView) rootView.findViewById(R.id.txtErrorCityTakeAway);
        txtErrorBranch = (TextView) rootView.findViewById(R.id.txtErrorBranch);

        spnCityTakeAway = (SearchableSpinner) rootView.findViewById(R.id.spnCityTakeAway);
        spnAreaTakeAway = (SearchableSpinner) rootView.findViewById(R.id.spnAreaTakeAway);

        btnGpsLocationMain= (Button) rootView.findViewById(R.id.btnGpsLocationMain);

        spnCityCheckout = (SearchableSpinner) rootView.findViewById(R.id.spnCityCheckout);
        spnAreaCheckout = (SearchableSpinner) rootView.findViewById(R.id.spnAreaCheckout);
        spnCountryCheckout = (SearchableSpinner) rootView.findViewById(R.id.spnCountryCheckout);
        spnStateCheckout = (SearchableSpinner) rootView.findViewById(R.id.spnStateCheckout);

        Utils.setVectorDrawable(btnGpsLocationMain,0,getResources().getDrawable(R.drawable.ic_action_location));
        Utils.setVectorDrawable(btnPlaceOrder,2,getResources().getDrawable(R.drawable.ic_arrow_next));
        btnGpsLocationMain.setOnClickListener(this);

        spnCityCheckout.setOnItemSelectedListener(this);
        spnStateCheckout.setOnItemSelectedListener(this);
        spnAreaCheckout.setOnItemSelectedListener(this);
        spnCountryCheckout.setOnItemSelectedListener(this);
        spnBranch.setOnItemSelectedListener(this);

        // The take-away block starts hidden; onActivityCreated shows it when the stored delivery
        // type is 2.
        linearTakeaway.setVisibility(View.GONE);
        spnCityTakeAway.setOnItemSelectedListener(this);
        spnAreaTakeAway.setOnItemSelectedListener(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.addressList);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        idAreaList = new ArrayList<>();

        // The adapter starts on an empty list with index 0 selected. checkAddressValidation and
        // getAddressLocation read mAdapter.selectedItem from whichever adapter is current, so the
        // list must be filled before Place Order uses it.
        myDataset = new ArrayList<>();
        mAdapter = new CheckOutAddressAdapter(myDataset , 0, listener);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        btnAddNewAddress.setOnClickListener(this);
        btnPlaceOrder.setOnClickListener(this);

        edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the name error. validationPlaceOrder marks the field again if it
                // is still empty on submit.
                edtName.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.textfield_border));
                txtErrorName.setVisibility(View.GONE);
            }
        });

        edtPhoneNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Live phone checks only run for guests. A signed-in user's phone comes from the
                // profile, and setResponse disables the field.
                if (!preferences.getBoolean("stayloggedin", false)) {
                    if (Utils.isEmpty(edtPhoneNo.getText().toString())) {

                        edtPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(),
                                R.drawable.textview_error));
                        txtErrorPhoneNo.setText(getResources().getString(R.string.empty_field));
                        txtErrorPhoneNo.setTextColor(ContextCompat.getColor(getActivity(),
                                R.color.holo_red_dark));
                        txtErrorPhoneNo.setVisibility(View.VISIBLE);

                    } else if (edtPhoneNo.getText().toString().length() < 7) {
                        edtPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.textview_error));
                        txtErrorPhoneNo.setTextColor(ContextCompat.getColor(getActivity(), R.color.holo_red_dark));
                        txtErrorPhoneNo.setText("Don't include country code or '0'");
                        txtErrorPhoneNo.setVisibility(View.VISIBLE);
                    } else if (edtPhoneNo.getText().toString().length() >= 7 && !Utils.isEmpty(edtPhoneNo.getText().toString())) {
                        edtPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(),
                                R.drawable.textfield_border));
                        txtErrorPhoneNo.setVisibility(View.GONE);

                        preferences = getActivity().getSharedPreferences(Session, Context.MODE_PRIVATE);
                        Log.e("onTextChange", "" + preferences.getString("guestUserNumber", "0"));
                        Log.e("onTextChange", "" + preferences.getBoolean("isVerifiedGuest", false));

                        // Example: stored number 771234567 and typed 771234568 give a mismatch.
                        // VALID_GUEST turns false and the button greys, so Place Order will ask
                        // for verification again; typing the stored number back sets it true.
                        if (!edtPhoneNo.getText().toString().equalsIgnoreCase(preferences.getString("guestUserNumber", "0"))) {
                            VALID_GUEST = false;
                            Log.e("1", "status Changed");
                            btnPlaceOrder.setBackgroundColor(ContextCompat.getColor(getActivity(),
                                    R.color.nav_textcolor));
                        } else {
                            VALID_GUEST = true;
                        }
                    }
                }
            }
        });

        edtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty email is allowed. Only a non-empty value is checked for format, and an
                // empty field leaves the current marking as it is.
                if (!Utils.isEmpty(edtEmail.getText().toString())) {
                    if (!Utils.isValidEmail(edtEmail.getText().toString())) {
                        edtEmail.setBackground(ContextCompat.getDrawable(getActivity(),
                                R.drawable.textview_error));
                        txtErrorEmail.setText("Email Address Invalid");
                        txtErrorEmail.setVisibility(View.VISIBLE);

                    } else {
                        edtEmail.setBackground(ContextCompat.getDrawable(getActivity(),
                                R.drawable.textfield_border));
                        txtErrorEmail.setVisibility(View.GONE);
                    }
                }

            }
        });

        edtAdd1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                edtAdd1.setBackground(ContextCompat.getDrawable(getActivity(),
                        R.drawable.textfield_border));
                txtErrorAdd1.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Closes the add-address dialog if one is still showing when the fragment resumes.
        if (dialogDeliveryAddress!= null){
            dialogDeliveryAddress.dismiss();
        }

        // Puts the guest address spinners back on their placeholders. Where this changes a
        // selection, the position-0 branches in onItemSelected reset the lower levels to disabled
        // placeholders.
        spnCityCheckout.setSelection(0);
        spnCountryCheckout.setSelection(0);
        spnStateCheckout.setSelection(0);
        spnAreaCheckout.setSelection(0);

        btnPlaceOrder.setEnabled(true);
        // Restores the "Number Verified" label if the guest's number was verified earlier in this
        // session.
        if (preferences.getBoolean("isVerifiedGuest",false))
        {
            txtErrorPhoneNo.setVisibility(View.VISIBLE);
            txtErrorPhoneNo.setTextColor(ContextCompat.getColor(getActivity(),R.color.cartBackground));
            txtErrorPhoneNo.setText("Number Verified");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the resend countdown so its onFinish cannot start MenuListActivity after the
        // fragment is gone.
        if (resendTimer != null) resendTimer.cancel();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The context, progress dialog and web loader created here are used by every request
        // method, so no request may be made before this runs.
        context = getActivity();
        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(context, progressDialog);
        // Set Drop-Down List For Spinner
        arrayAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.spinner_item, R.layout.spinner_item);
        // The branch spinner first gets the entries of a string-array resource. addData at the end
        // of this method replaces them with a single disabled placeholder.
        spnBranch.setAdapter(arrayAdapter);
        preferences = getActivity().getSharedPreferences(Session, Context.MODE_PRIVATE);
        pref = getActivity().getSharedPreferences(DeliveryType, Context.MODE_PRIVATE);
        // VALID_GUEST starts from the stored verification flag; the phone watcher and
        // verifyGuestUserOTP update it later.
        VALID_GUEST = preferences.getBoolean("isVerifiedGuest",false);
        // A delivery type of 2 selects the take-away path everywhere in this class. orderDate is
        // sent as AdvanceOrderDateTime, and the order type defaults to 1 when it is missing.
        deliveryType = pref.getInt("DeliveryType", 0);
        Log.e("deliveryType", "" + deliveryType);
        orderDate = pref.getString("OrderDate", "");
        orderType = pref.getInt("OrderType", 1);

        // Guests get a grey button and hidden saved-address widgets. Take-away guests see the
        // take-away block with its cities loading. Other guests see the address dropdowns, where
        // only countries are fetched now and the lower levels start as disabled placeholders.
        if (!preferences.getBoolean("stayloggedin", false)) {
            btnPlaceOrder.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.nav_textcolor));
            layoutAddress.setVisibility(View.GONE);
            layoutAddressList.setVisibility(View.GONE);
            if (deliveryType == 2) {
                CountryCode = "" + getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE).getInt("CountryCode", 0);
                linearTakeaway.setVisibility(View.VISIBLE);
                addData("areaTakeAway", spnAreaTakeAway);
                GetCitiesForUserFront(1);
            } else {
                btnAddNewAddress.setVisibility(View.GONE);
                layoutNotLogin.setVisibility(View.VISIBLE);
                GetCountries(spnCountryCheckout);
                addData("state", spnStateCheckout);
                addData("city", spnCityCheckout);
                addData("area", spnAreaCheckout);
            }

        } else {
            // Signed-in users load their profile by user id. The view passed to getBranchValue
            // tells setResponse how to use the reply: edtName only fills the contact fields and
            // the take-away city, while recyclerView also builds the saved address list.
            btnPlaceOrder.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            userId = (int) preferences.getLong("FrontUserId", 0l);
            String url="http://203.0.113.10:744/ShopApi/api/FrontUserProfile?userid="+userId;
            if (deliveryType == 2) {
                layoutAddress.setVisibility(View.GONE);
                layoutAddressList.setVisibility(View.GONE);
                linearTakeaway.setVisibility(View.VISIBLE);
                addData("areaTakeAway", spnAreaTakeAway);
                GetCitiesForUserFront(1);
                getBranchValue(url, edtName,"");
            } else {
                getBranchValue(url,recyclerView,"");
            }
        }

        // A verified guest gets the verified number filled back in. That fires the phone watcher,
        // which keeps VALID_GUEST true because the text equals the stored number.
        if (VALID_GUEST)
        {
            edtPhoneNo.setText(preferences.getString("guestUserNumber", "0"));
            txtErrorPhoneNo.setTextColor(ContextCompat.getColor(getActivity(),R.color.cartBackground));
            txtErrorPhoneNo.setText("Number Verified");
            btnPlaceOrder.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.colorAccent));
            txtErrorPhoneNo.setVisibility(View.VISIBLE);
        }

        // The branch spinner waits as a disabled placeholder until an area is known and its
        // branches are fetched.
        addData("branch",spnBranch);
        dbHelper = new DBHelper(getActivity());
        // orderId and the preparation time come from the local database. They are sent as OrderId
        // and OrderPreparationTime, and orderId is also part of the OTP requests.
        orderId = dbHelper.getAllOrder();
        time = dbHelper.getTime();
        Log.e("1", "" + preferences.getString("guestUserNumber", "0"));
        Log.e("1", "" + preferences.getBoolean("isVerifiedGuest", false));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPlaceOrder:
                // Guest flow. With a valid form, an already verified number goes straight to the
                // check-out request; otherwise phone verification starts.
                if (!preferences.getBoolean("stayloggedin", false)) {
                    if (validationPlaceOrder()) {
                        if(VALID_GUEST){
                            getFreeItem(false);
                        }
                        else{
                            // Before a new OTP round, the stored verification is wiped so that a
                            // number verified earlier no longer counts. It is committed at once.
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("isVerifiedGuest", false);
                            editor.putString("guestUserNumber", "0");
                            editor.commit();
                            // CheckPermission opens the OTP dialog and sends the code once SMS
                            // permission is held, either at once or after the user grants it.
                            CheckPermission();
                        }
                    }
                } else {

                    // Signed-in flow. With a valid form, a delivery address whose stored
                    // coordinates are incomplete first asks how to find it. Otherwise the
                    // check-out request goes out with the coordinates that checkAddressValidation
                    // copied into latitude and longitude.
                    if (validationOrder()) {
                        if (checkAddressValidation()) {
                            // the selected address has no stored coordinates
                            showAddressDialog();
                        } else {
                            getFreeItem(true);
                        }

                    }
                }
                break;
            // OK in the location alert: when a provider is enabled, a fix is requested with
            // isAddAddress false, so the location callback passes that fix straight into
            // getFreeItem.
            case R.id.btnOk:
                //first check gps is on or not
                checkGPSStatus();
                dialogAddressCheck.dismiss();
                break;
            // Cancel geocodes the saved address text instead and lets the user confirm the point
            // on the map screen.
            case R.id.btnCancel:
                dialogAddressCheck.dismiss();

                getAddressLocation();
                break;
            // The add-address dialog needs the network, because its dropdowns load from the
            // server.
            case R.id.btnAddNewAddress:
                if(Utils.isOnline(getActivity())) {
                    showDeliveryDialog();
                }else{
                    Toast.displayError(getActivity(),"No Network Available...!Try Later");
                }
                break;
            // Both GPS buttons set isAddAddress, so the fix is reverse-geocoded into address
            // fields instead of being sent with an order.
            case R.id.btnGpsLocation:
                if(Utils.isOnline(getActivity())) {
                    isAddAddress = true;
                    getLocation();
                }else{
                    Toast.displayError(getActivity(),"No Network Available...!Try Later");
                }
                break;
            case R.id.btnResend:
                // Resend is disabled at once so repeated taps send nothing more.
                // ResendOtpGuestUser hides it on success.
                btnResend.setEnabled(false);

                if(Utils.isOnline(getActivity())){
                    ResendOtpGuestUser();
                }else{
                    Toast.displayError(getActivity(),"No Network Available...!Try Later");
                }

                break;
            case R.id.btnCancelOTP:
                otpVerificationDialog.dismiss();
                break;
            // Verify sends whatever is typed in edtOtp; the button is only enabled while that
            // field has text.
            case R.id.btnVerify:
                if(Utils.isOnline(getActivity())) {
                    verifyGuestUserOTP();
                }else{
                    Toast.displayError(getActivity(),"No Network Available...!Try Later");
                }
                break;
            case R.id.btnGpsLocationMain:
                if(Utils.isOnline(getActivity())) {
                    isAddAddress = true;
                    getLocation();
                }else{
                    Toast.displayError(getActivity(),"No Network Available...!Try Later");
                }
                break;
            default:
        }
    }

    /**
     * Returns true when the selected saved address lacks its latitude or its longitude. Returns
     * false on the take-away path or when both exist. As a side effect it copies what it finds
     * into the fields; for example, latitude present and longitude null sets latitude and returns
     * true. The adapter's selected index must point into myDataset.
     */
    private boolean checkAddressValidation(){
        if (deliveryType!=2) {
            if (myDataset.get(mAdapter.selectedItem).getLatitude()!=null){
                latitude = myDataset.get(mAdapter.selectedItem).getLatitude();
                if (myDataset.get(mAdapter.selectedItem).getLongitude()!=null){
                    longitude = myDataset.get(mAdapter.selectedItem).getLongitude();
                }else{
                    return true;
                }
            }else{
                return true;
            }
        }
        return false;
    }

    private void getAddressLocation() {
        ProfileData data = myDataset.get(mAdapter.selectedItem);
        String LocationName =data.getAddressLine1()+" "+data.getAddressLine2()+" "+data.getCity()+" "+
                data.getState()+" "+data.getCountry();
        Log.e("getAddressLocation",LocationName);
        Geocoder gc = new Geocoder(context.getApplicationContext());
        try {
            //Getting a maximum of 5 Addresses that match the input text
            List<Address> addressList = gc.getFromLocationName(LocationName, 5);
            if (addressList == null) {
                showErrorDialog();
            }else if (addressList.size() > 0) {
                Log.e("getAddressLocationLat",""+addressList.get(0).getLatitude());
                Log.e("getAddressLocationLng",""+addressList.get(0).getLongitude());
                latitude = addressList.get(0).getLatitude();
                longitude = addressList.get(0).getLongitude();
                // Request code 0 must match the check in onActivityResult, which reads back the
                // point the user confirmed.
                startActivityForResult(new Intent(getActivity(), MapsActivity.class).putExtra("Latitude" ,latitude).putExtra("Longitude",longitude),0);
                getActivity().overridePendingTransition(R.anim.enter,R.anim.no_anim);
            } else {
                showErrorDialog();
            }
        } catch (IOException e) {
            showErrorDialog();
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==0 && data!=null){
            latitude=data.getDoubleExtra("Latitude",0.000);
            longitude=data.getDoubleExtra("Longitude",0.000);
            getFreeItem(true);
        }
    }



    /**
     * Reuses the max-limit dialog layout as a location alert whose only button closes it.
     */
    private void showErrorDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_maxlimit);
        dialog.setCancelable(true);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        TextView txtLimit = (TextView) dialog.findViewById(R.id.txtLimit);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        txtTitle.setText("Location Alert");
        txtLimit.setText("We are unable to get your location.Please provide correct address.");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Requests a fix directly when fine location is granted, or below Android 6.0 where runtime
     * permission does not apply. Otherwise it asks for permission, and onRequestPermissionsResult
     * calls back into this method once granted.
     */
    public void getLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                getCurrentLocation();
            } else {
                checkLocationPermission();
            }
        } else {
            getCurrentLocation();
        }
    }

    /**
     * Checks the GPS and network providers, treating an exception from either check as disabled.
     * When neither is on, it offers the location settings screen and stops, so the user has to tap
     * OK again after enabling one.
     */
    private void checkGPSStatus(){
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        catch (Exception ex){}
        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        catch (Exception ex){}
        //don't start listeners if no provider is enabled
        if(!gps_enabled && !network_enabled)
        {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setMessage("Please enable location from the settings.");
            dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            });
            dialog.create().show();
        }else {
            // This path is for checkout, so the next fix goes to getFreeItem and not to address
            // filling.
            isAddAddress = false;
            getLocation();
        }
    }
    /**
     * Both branches send the same request. The answer arrives in onRequestPermissionsResult under
     * MY_PERMISSIONS_REQUEST_LOCATION.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);

            }
        }
    }
    /**
     * Chooses what the next location fix is for: true fills the address fields through reverse
     * geocoding, false continues checkout with the fix.
     */
    private boolean isAddAddress = false;
    private void getCurrentLocation() {
        // Asks for high-accuracy updates every 5 seconds, delivered on the calling thread's
        // looper. The callback removes the updates after the first non-empty batch, so one fix is
        // used per request.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(5000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ActivityCompat.checkSelfPermission(getContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.checkSelfPermission(getContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // The task listeners only log; a failed request leaves latitude and longitude unchanged
        // and nothing else happens.
        fusedLocationProviderClient.requestLocationUpdates(mLocationRequest,mLocationCallback,
                Looper.myLooper())
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e("onFailure ", "=  called");
                        e.printStackTrace();
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.e("onSuccess ", "=  called");
                    }
                });
    }
    /**
     * Receives location batches. The availability callback only logs, and the result callback uses
     * the final location of a batch.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {

        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            Log.e("isLocationAvailable ", "=  " + locationAvailability.isLocationAvailable());
        }
        @Override
        public void onLocationResult(LocationResult locationResult) {
            List<Location> locationList = locationResult.getLocations();
            // Empty batches are ignored, and updates keep running until a batch carries a
            // location.
            if (locationList.size() > 0) {
                //The last location in the list is the newest
                Location location = locationList.get(locationList.size() - 1);
                Log.e("MapsActivity", "Location: " + location.getLatitude() + " " + location.getLongitude());
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // Updates are removed before acting on the fix, so later batches cannot repeat the
                // lookup or start checkout twice.
                fusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
                if(isAddAddress) {
                    getData(location);
                }else{
                    getFreeItem(true);
                }
            }
        }
    };

    /**
     * Full-width alert offering two ways to locate an address that has no coordinates;
     * mapAddressDialogWidget routes its buttons to onClick.
     */
    private void showAddressDialog() {
        dialogAddressCheck = new Dialog(getActivity());
        dialogAddressCheck.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAddressCheck.setContentView(R.layout.dialog_location_alert);
        dialogAddressCheck.setCancelable(true);
        dialogAddressCheck.show();
        dialogAddressCheck.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mapAddressDialogWidget();
    }

    private void mapAddressDialogWidget() {
        btnOkAddress = dialogAddressCheck.findViewById(R.id.btnOk);
        btnCancelAddress = dialogAddressCheck.findViewById(R.id.btnCancel);

        btnOkAddress.setOnClickListener(this);
        btnCancelAddress.setOnClickListener(this);
    }

    /**
     * From Android 6.0 the SMS receive permission is needed first. With a rationale pending, a
     * snackbar offers to ask; otherwise the request goes out at once. Once the permission is held,
     * the OTP dialog opens and the code is sent, and a grant that arrives later does the same in
     * onRequestPermissionsResult.
     */
    private void CheckPermission() {

        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            if (ContextCompat.checkSelfPermission(getActivity(),

                    android.Manifest.permission.RECEIVE_SMS)

                    != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(android.Manifest.permission.RECEIVE_SMS)) {
                    Snackbar.make(getActivity().findViewById(R.id.rl), "You need to grant SEND SMS permission to send sms", Snackbar.LENGTH_LONG).setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestPermissions(new String[]{android.Manifest.permission.RECEIVE_SMS}, PERMISSION_REQUEST);
                        }
                    }).show();
                } else {
                    requestPermissions(new String[]{android.Manifest.permission.RECEIVE_SMS}, PERMISSION_REQUEST);
                }
            } else {
                OtpVerificationDialog();
                SendOTPtoGuestUser();
            }
        } else {
            OtpVerificationDialog();
            SendOTPtoGuestUser();
        }
    }
    /**
     * Reverse-geocodes the fix through the Google geocoding JSON service. The first result's
     * address components are stored in posts with their long names and types, and fetchData then
     * maps them onto the address fields. A status other than OK leaves posts empty and only closes
     * the progress dialog.
     */
    private void getData(Location location) {
        progressDialog.show();
        posts = new ArrayList<>();
        String requestUrl = "http://maps.googleapis.com/maps/api/geocode/json?address="+location.getLatitude()
                +","+location.getLongitude()+"&sensor=true";

        asyncWebServiceLoader.getStringResult(Request.Method.GET, requestUrl, new HashMap<String,
                String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("on Response", response);
                try {
                    JSONObject root = new JSONObject(response);
                    if (root.getString("status").equalsIgnoreCase("OK")) {
                        JSONArray results = root.getJSONArray("results");
                        JSONObject address = results.getJSONObject(0);
                        JSONArray addressComponents = address.getJSONArray("address_components");
                        // Each component keeps all its types, because one component can match a
                        // field under any of them.
                        for (int i = 0; i < addressComponents.length(); i++) {
                            JSONObject jsonObject = addressComponents.getJSONObject(i);
                            GPSData component = new GPSData();
                            component.setLong_name(jsonObject.getString("long_name"));
                            JSONArray types = jsonObject.getJSONArray("types");
                            List<String> TypeList = new ArrayList<>();
                            for (int j = 0; j < types.length(); j++) {
                                TypeList.add(types.getString(j));
                            }
                            component.setTypes(TypeList);

                            posts.add(component);
                        }
                        progressDialog.dismiss();
                        fetchData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String response) {
                progressDialog.dismiss();
            }
        });
    }
    /**
     * Walks every component's type list through mapAddressComponent. The component's name,
     * followed by " ,", is appended to addressText once for each type that maps. Example: types
     * [sublocality, political] sets area and appends the name once.
     */
    public void fetchData() {
        StringBuilder addressText = new StringBuilder();
        if (posts.size() > 0) {
            for (int k = 0; k < posts.size(); k++) {
                List<String> typelist = new ArrayList<>();
                typelist = posts.get(k).getTypes();
                for (int j = 0; j < typelist.size(); j++) {
                    //record the component if its type maps onto an address field
                    if (mapAddressComponent(typelist.get(j),posts.get(k).getLong_name())) {
                        addressText.append(posts.get(k).getLong_name() + " ,");
                    }
                }
            }
        }
    }
    // Maps a geocoder address component type onto the matching address field
    public boolean mapAddressComponent(String typestr,String longname){
       // Matching ignores case. The route type counts as a match without setting a field. Only the
       // city match starts a load, GetCity(1), whose reply is then preselected by comparing each
       // name with city.
       if(typestr.equalsIgnoreCase("route")) {
            return true;
       }else if (typestr.equalsIgnoreCase("administrative_area_level_2")){
           city = longname;
           GetCity(1);
           return true;
       }else if (typestr.equalsIgnoreCase("administrative_area_level_1")){
           state = longname;
           return true;
       }else if (typestr.equalsIgnoreCase("country")){
           country = longname;
           return true;
       }else if (typestr.equalsIgnoreCase("sublocality")){
           area = longname;
           return true;
       }
       return false;
    }

    /**
     * Fills the shared jsonObject field that getFreeItem puts into the CheckOutActivity intent;
     * the login flag chooses which builder is used.
     */
    private void getJsonData() {
        if (preferences.getBoolean("stayloggedin", false)) {
            jsonObject = withLogin();
            Log.e("request param", jsonObject.toString());
        } else {
            jsonObject = getWithoutLogin();
            Log.e("request param", jsonObject.toString());
        }
    }

    /**
     * Signed-in validation. It checks for a phone of at least 7 characters, a branch past the
     * placeholder and, for take-away, a city and an area. Every check runs, so all failing fields
     * are marked in one pass.
     */
    private boolean validationOrder() {
        Boolean isValid = true;

        if (Utils.isEmpty(edtPhoneNo.getText().toString())) {
            edtPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(),
                    R.drawable.textview_error));
            txtErrorPhoneNo.setTextColor(ContextCompat.getColor(getActivity(),
                    R.color.holo_red_dark));
            txtErrorPhoneNo.setVisibility(View.VISIBLE);
            txtErrorPhoneNo.setText(getString(R.string.empty_field));
            isValid = false;
        } else if (edtPhoneNo.getText().toString().length() < 7) {
            edtPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(),
                    R.drawable.textview_error));
            txtErrorPhoneNo.setTextColor(ContextCompat.getColor(getActivity(),
                    R.color.holo_red_dark));
            txtErrorPhoneNo.setVisibility(View.VISIBLE);
            txtErrorPhoneNo.setText(getString(R.string.invalid_input));
            isValid = false;
        } else if (edtPhoneNo.getText().toString().length() >= 7) {
            edtPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(),
                    R.drawable.textfield_border));
            txtErrorPhoneNo.setVisibility(View.GONE);
        }

        // Position 0 is the placeholder, so <= 0 means no branch has been picked.
        if (spnBranch.getSelectedItemPosition() <= 0) {
            spnBranch.setBackground(ContextCompat.getDrawable(getActivity(),
                    R.drawable.dropdown_red));
            txtErrorBranch.setText(getString(R.string.empty_field));
            txtErrorBranch.setVisibility(View.VISIBLE);
            isValid = false;
        } else {
            spnBranch.setBackground(ContextCompat.getDrawable(getActivity(),
                    R.drawable.dropdown_grey));
            txtErrorBranch.setVisibility(View.GONE);
        }

        // Saved-address delivery needs no area check here; the area comes from the chosen address.
        if (deliveryType == 2) {
            if (spnCityTakeAway.getSelectedItemPosition() <= 0) {
                spnCityTakeAway.setBackground(ContextCompat.getDrawable(getActivity(),
                        R.drawable.dropdown_red));
                txtErrorCityTakeAway.setText(getString(R.string.empty_field));
                txtErrorCityTakeAway.setVisibility(View.VISIBLE);
                isValid = false;

            } else {
                spnCityTakeAway.setBackground(ContextCompat.getDrawable(getActivity(),
                        R.drawable.dropdown_grey));
                txtErrorCityTakeAway.setVisibility(View.GONE);
            }

            if (spnAreaTakeAway.getSelectedItemPosition() <= 0) {
                spnAreaTakeAway.setBackground(ContextCompat.getDrawable(getActivity(),
                        R.drawable.dropdown_red));
                txtErrorAreaTakeAway.setText(getString(R.string.empty_field));
                txtErrorAreaTakeAway.setVisibility(View.VISIBLE);
                isValid = false;

            } else {
                spnAreaTakeAway.setBackground(ContextCompat.getDrawable(getActivity(),
                        R.drawable.dropdown_grey));
                txtErrorAreaTakeAway.setVisibility(View.GONE);
            }

        }

        return isValid;
    }

    /**
     * Builds the guest order JSON from the form. Every id comes from the map entry one below the
     * spinner position, so each spinner used must be past its placeholder, which
     * validationPlaceOrder checks first. PhoneNumber is the country code string followed by the
     * typed digits; for example, code 44 and 7123456 give 447123456.
     */
    public JSONObject getWithoutLogin() {

        Log.e("phoneNumber", "" + phoneNumber);

        JSONObject root = new JSONObject();

        try {
            root.put("Name", edtName.getText().toString());
            root.put("PhoneNumber", CountryCode + edtPhoneNo.getText().toString());
            root.put("Email", edtEmail.getText().toString());
            root.put("Address1", edtAdd1.getText().toString());
            root.put("Address2", edtAdd2.getText().toString());
            root.put("ZipCode", edtZip.getText().toString());
            // Example: branch spinner on position 2 reads mapBranch.get(1) and parses its id.
            int branchId=Integer.parseInt(mapBranch.get(spnBranch.getSelectedItemPosition()-1).get("id"));
            root.put("RestaurantLocationId", branchId);
            // The take-away branch sends city and area from the take-away spinners. The delivery
            // branch uses the four address dropdowns.
            if (deliveryType == 2) {
                root.put("OrderPreparationTime", time);
                int selectedCity = Integer.parseInt(mapCityTakeAway.get(spnCityTakeAway.getSelectedItemPosition() - 1).get("Id"));
                root.put("CityId", selectedCity);
                int selectedAreaId = Integer.parseInt(mapAreaTakeAway.get(spnAreaTakeAway.getSelectedItemPosition() - 1).get("Id"));
                root.put("AreaId", selectedAreaId);

                // JSONObject.put with a null value removes the key, so take-away guest orders
                // carry no CountryId or StateId. FrontUserId and AddressId below are dropped the
                // same way.
                root.put("CountryId", null);
                root.put("StateId", null);
            } else {
                // Country and state ids are put as the strings stored in the maps; city and area
                // are parsed to int.
                root.put("CountryId", mapCountries.get(spnCountryCheckout.getSelectedItemPosition() - 1).get("CountryId"));
                root.put("StateId", mapState.get(spnStateCheckout.getSelectedItemPosition() - 1).get("StateId"));
                root.put("OrderPreparationTime", time);
                int selectedCity = Integer.parseInt(mapCity.get(spnCityCheckout.getSelectedItemPosition() - 1).get("Id"));
                root.put("CityId", selectedCity);
                int selectedAreaId = Integer.parseInt(mapArea.get(spnAreaCheckout.getSelectedItemPosition() - 1).get("Id"));
                root.put("AreaId", selectedAreaId);
            }

            root.put("AdvanceOrderDateTime", orderDate);
            root.put("OrderId", orderId);
            root.put("FrontUserId", null);
            root.put("AddressId", null);
            root.put("OrderType", deliveryType);
            // Fixed values: PaymentOption 1, RestaurantId 1, and CreatedBy -1 for guests.
            // OrderType carries deliveryType.
            root.put("PaymentOption", 1);
            root.put("RestaurantId", 1);
            root.put("CreatedBy", -1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return root;
    }

    /**
     * Posts the order JSON with Volley. In every outcome — success, a false Success, a JSON error
     * or a network error — it goes to MenuListActivity with the activities above it cleared; only
     * success adds the value 3 extra.
     */
    private void savePlaceOrder() {
        progressDialog.show();
        // A new request queue is made for each call rather than shared.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        JSONObject jsonObject;
        if (preferences.getBoolean("stayloggedin", false)) {
            jsonObject = withLogin();
            Log.e("request param", jsonObject.toString());
        } else {
            jsonObject = getWithoutLogin();
            Log.e("request param", jsonObject.toString());
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                Request.Method.POST, "http://203.0.113.10:744/ShopApi/api/SaveCheckOutOrderDetails", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        Log.e("result json request", result.toString());
                        try {
                            // The Success flag only decides the toast and the extra; both branches
                            // leave this screen.
                            if (result.getBoolean("Success")) {
                                Toast.displayError(context, "Thanks for placing Order With Us !!");
                                Intent intent = new Intent(getActivity(), MenuListActivity.class)
                                        .putExtra("value", 3);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else {
                                Toast.displayMessage(getActivity(), "Try Again...!!!");
                                Intent intent = new Intent(getActivity(), MenuListActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.displayMessage(getActivity(), "Try Again...!!!");
                            progressDialog.dismiss();
                            Intent intent = new Intent(getActivity(), MenuListActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.displayMessage(getActivity(), "Try Again...!!!");
                // A network error also drops the local table through dbHelper before leaving.
                dbHelper.dropTable();
                progressDialog.dismiss();
                Intent intent = new Intent(getActivity(), MenuListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });

        // Initial timeout 0, with Volley's default retry count and backoff multiplier.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy( 0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT) );
        queue.add(jsObjRequest);
    }

    /**
     * Builds the signed-in order JSON. Address lines, zip, country and state are put as null,
     * which drops those keys. Take-away sends the city and area ids from its spinners; delivery
     * sends the saved AddressId with latitude and longitude and drops the city and area keys.
     */
    private JSONObject withLogin() {
        JSONObject root = new JSONObject();

        try {
            root.put("Name", edtName.getText().toString());
            // The phone is parsed with Double.valueOf, so the field must hold a plain number; the
            // profile fills it and locks it for signed-in users.
            root.put("PhoneNumber", Double.valueOf(edtPhoneNo.getText().toString()));
            root.put("Email", edtEmail.getText().toString());
            root.put("Address1", null);
            root.put("Address2", null);
            root.put("ZipCode", null);
            int branchId=Integer.parseInt(mapBranch.get(spnBranch.getSelectedItemPosition()-1).get("id"));
            root.put("RestaurantLocationId", branchId);
            root.put("CountryId", null);
            root.put("StateId", null);
            if (deliveryType == 2) {
                root.put("AddressId", null);
                root.put("OrderPreparationTime", time);
                int selectedCity = Integer.parseInt(mapCityTakeAway.get(spnCityTakeAway.getSelectedItemPosition() - 1).get("Id"));
                root.put("CityId", selectedCity);
                int selectedAreaId = Integer.parseInt(mapAreaTakeAway.get(spnAreaTakeAway.getSelectedItemPosition() - 1).get("Id"));
                root.put("AreaId", selectedAreaId);
            } else {
                root.put("AddressId", addressId);
                root.put("OrderPreparationTime", time);
                root.put("CityId", null);
                root.put("AreaId", null);

                // Null coordinates drop these keys too, so an order without a fix carries no
                // Latitude or Longitude.
                root.put("Latitude", latitude);
                root.put("Longitude", longitude);
            }

            root.put("AdvanceOrderDateTime", orderDate);
            root.put("OrderId", orderId);
            // The signed-in user id goes both in FrontUserId and in CreatedBy.
            root.put("FrontUserId", userId);
            root.put("OrderType", deliveryType);
            root.put("PaymentOption", 1);
            root.put("RestaurantId", 1);
            root.put("CreatedBy", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return root;
    }

    private boolean validationPlaceOrder() {
        Boolean isValid = true;

        if (Utils.isEmpty(edtName.getText().toString())) {
            edtName.setBackground(ContextCompat.getDrawable(getActivity(),
                    R.drawable.textview_error));
            txtErrorName.setVisibility(View.VISIBLE);
            txtErrorName.setText(getString(R.string.empty_field));
            isValid = false;
        } else {
            edtName.setBackground(ContextCompat.getDrawable(getActivity(),
                    R.drawable.textfield_border));
            txtErrorName.setVisibility(View.GONE);
        }

        if (Utils.isEmpty(edtPhoneNo.getText().toString())) {
            edtPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(),
                    R.drawable.textview_error));
            txtErrorPhoneNo.setVisibility(View.VISIBLE);
            txtErrorPhoneNo.setTextColor(ContextCompat.getColor(getActivity(),
                    R.color.holo_red_dark));
            txtErrorPhoneNo.setText(getString(R.string.empty_field));
            isValid = false;
        } else if (edtPhoneNo.getText().toString().length() < 7) {
            edtPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(),
                    R.drawable.textview_error));
            txtErrorPhoneNo.setTextColor(ContextCompat.getColor(getActivity(),
                    R.color.holo_red_dark));
            txtErrorPhoneNo.setVisibility(View.VISIBLE);
            txtErrorPhoneNo.setText(getString(R.string.invalid_input));
            isValid = false;
        } else if (edtPhoneNo.getText().toString().length() >= 7) {
            edtPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(),
                    R.drawable.textfield_border));
            txtErrorPhoneNo.setVisibility(View.GONE);
        }

        if (!Utils.isEmpty(edtEmail.getText().toString())) {
            if (!Utils.isValidEmail(edtEmail.getText().toString())) {
                edtEmail.setBackground(ContextCompat.getDrawable(getActivity(),
                        R.drawable.textview_error));
                txtErrorEmail.setText(getString(R.string.invalid_input));
                txtErrorEmail.setVisibility(View.VISIBLE);
                isValid = false;

            } else {
                edtEmail.setBackground(ContextCompat.getDrawable(getActivity(),
                        R.drawable.textfield_border));
                txtErrorEmail.setVisibility(View.GONE);
            }
        }

        if (spnBranch.getSelectedItemPosition() <= 0) {
            txtErrorBranch.setText(getString(R.string.empty_field));
            txtErrorBranch.setVisibility(View.VISIBLE);
            spnBranch.setBackground(ContextCompat.getDrawable(getActivity(),
                    R.drawable.dropdown_red));
            isValid = false;
        } else {
            txtErrorBranch.setVisibility(View.GONE);
            spnBranch.setBackground(ContextCompat.getDrawable(getActivity(),
                    R.drawable.dropdown_grey));
        }

        if (deliveryType == 2) {
            if (spnCityTakeAway.getSelectedItemPosition() <= 0) {
                spnCityTakeAway.setBackground(ContextCompat.getDrawable(getActivity(),
                        R.drawable.dropdown_red));
                txtErrorCityTakeAway.setText(getString(R.string.empty_field));
                txtErrorCityTakeAway.setVisibility(View.VISIBLE);
                isValid = false;

            } else {
                spnCityTakeAway.setBackground(ContextCompat.getDrawable(getActivity(),
                        R.drawable.dropdown_grey));
                txtErrorCityTakeAway.setVisibility(View.GONE);
            }

            if (spnAreaTakeAway.getSelectedItemPosition() > 0) {
                spnAreaTakeAway.setBackground(ContextCompat.getDrawable(getActivity(),
                        R.drawable.dropdown_grey));
                txtErrorAreaTakeAway.setVisibility(View.GONE);
            } else {
                spnAreaTakeAway.setBackground(ContextCompat.getDrawable(getActivity(),
                        R.drawable.dropdown_red));
                txtErrorAreaTakeAway.setText(getString(R.string.empty_field));
                txtErrorAreaTakeAway.setVisibility(View.VISIBLE);
                isValid = false;
            }

        } else {
            if (Utils.isEmpty(edtAdd1.getText().toString())) {
                edtAdd1.setBackground(ContextCompat.getDrawable(getActivity(),
                        R.drawable.textview_error));
                txtErrorAdd1.setText("Address One Required");
                txtErrorAdd1.setVisibility(View.VISIBLE);
                isValid = false;
            } else {
                edtAdd1.setBackground(ContextCompat.getDrawable(getActivity(),
                        R.drawable.textfield_border));
                txtErrorAdd1.setVisibility(View.GONE);
            }

            // Each address level is checked on its own, so an unset country and an unset area are
            // both marked at once.
            if (spnCountryCheckout.getSelectedItemPosition() <= 0) {
                txtErrorCountryCheckout.setText(getString(R.string.empty_field));
                txtErrorCountryCheckout.setVisibility(View.VISIBLE);
                spnCountryCheckout.setBackground(ContextCompat.getDrawable(getActivity(),
                        R.drawable.dropdown_red));
                isValid = false;
            } else {
                txtErrorCountryCheckout.setVisibility(View.GONE);
                spnCountryCheckout.setBackground(ContextCompat.getDrawable(getActivity(),
                        R.drawable.dropdown_grey));
            }

            if (spnStateCheckout.getSelectedItemPosition() <= 0) {
                spnStateCheckout.setBackground(ContextCompat.getDrawable(getActivity(),
                        R.drawable.dropdown_red));
                isValid = false;
            } else {
                spnStateCheckout.setBackground(ContextCompat.getDrawable(getActivity(),
                        R.drawable.dropdown_grey));
            }

            if (spnCityCheckout.getSelectedItemPosition() <= 0) {
                txtErrorCityCheckout.setText(getString(R.string.empty_field));
                txtErrorCityCheckout.setVisibility(View.VISIBLE);
                spnCityCheckout.setBackground(ContextCompat.getDrawable(getActivity(),
                        R.drawable.dropdown_red));
                isValid = false;
            } else {
                txtErrorCityCheckout.setVisibility(View.GONE);
                spnCityCheckout.setBackground(ContextCompat.getDrawable(getActivity(),
                        R.drawable.dropdown_grey));
            }
            if (spnAreaCheckout.getSelectedItemPosition() > 0) {
                txtErrorAreaCheckout.setVisibility(View.GONE);
                spnAreaCheckout.setBackground(ContextCompat.getDrawable(getActivity(),
                        R.drawable.dropdown_grey));
            } else {
                txtErrorAreaCheckout.setText(getString(R.string.empty_field));
                txtErrorAreaCheckout.setVisibility(View.VISIBLE);
                spnAreaCheckout.setBackground(ContextCompat.getDrawable(getActivity(),
                        R.drawable.dropdown_red));
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Builds the add-address dialog with its slide animation. mapDialogWidget wires it up and
     * shows it as its last step.
     */
    private void showDeliveryDialog() {
        dialogDeliveryAddress = new Dialog(getActivity());
        dialogDeliveryAddress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDeliveryAddress.setContentView(R.layout.dialog_delivery_address);
        dialogDeliveryAddress.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogDeliveryAddress.setCancelable(true);
        dialogDeliveryAddress.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mapDialogWidget();

    }

    /**
     * Clears the geocoded names first, so loaders started from the dialog neither preselect nor
     * warn because of an earlier GPS lookup. Also starts a fresh component list.
     */
    private void mapDialogWidget() {
        area = "";
        city = "";
        state = "";
        country = "";
        posts=new ArrayList<GPSData>() ;

        scrollViewDialog = dialogDeliveryAddress.findViewById(R.id.scrollViewDialog);
        scrollViewDialog.setVisibility(View.GONE);
        edtAddressOne = dialogDeliveryAddress.findViewById(R.id.edtAddressOneDialog);
        edtAddressTwo = dialogDeliveryAddress.findViewById(R.id.edtAddressTwoDialog);
        edtZipCode = dialogDeliveryAddress.findViewById(R.id.edtZipCodeDialog);
        btnCancel = dialogDeliveryAddress.findViewById(R.id.btnCancelDialog);
        btnSaveAddress = dialogDeliveryAddress.findViewById(R.id.btnSaveAddressDialog);
        btnGpsLocation = dialogDeliveryAddress.findViewById(R.id.btnGpsLocation);

        spnCountry = dialogDeliveryAddress.findViewById(R.id.spnCountry);
        spnState = dialogDeliveryAddress.findViewById(R.id.spnState);
        spnCity = dialogDeliveryAddress.findViewById(R.id.spnCity);
        spnArea = dialogDeliveryAddress.findViewById(R.id.spnArea);

        txtAddressOneDialog = dialogDeliveryAddress.findViewById(R.id.txtAddressOneDialog);
        txtErrorAddressOneDialog = dialogDeliveryAddress.findViewById(R.id.txtErrorAddressOneDialog);
        txtAddressTwoDialog = dialogDeliveryAddress.findViewById(R.id.txtAddressTwoDialog);
        txtErrorAddressTwoDialog = dialogDeliveryAddress.findViewById(R.id.txtErrorAddressTwoDialog);
        txtErrorSpnState = dialogDeliveryAddress.findViewById(R.id.txtErrorSpnState);
        txtErrorSpnCity = dialogDeliveryAddress.findViewById(R.id.txtErrorSpnCity);
        txtErrorSpnArea = dialogDeliveryAddress.findViewById(R.id.txtErrorSpnArea);
        txtZipCodeDialog = dialogDeliveryAddress.findViewById(R.id.txtZipCodeDialog);
        txtErrorZipCodeDialog = dialogDeliveryAddress.findViewById(R.id.txtErrorZipCodeDialog);

        // Cities for state id 1 load straight away; GetCity targets spnCity for signed-in users.
        // The area spinner starts as a disabled placeholder.
        scrollViewDialog.setVisibility(View.VISIBLE);
        spnCity.setEnabled(true);
        GetCity(1);
        addData("area", spnArea);

        edtAddressOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!Utils.isEmpty(edtAddressOne.getText().toString())) {
                    edtAddressOne.setCompoundDrawablesWithIntrinsicBounds(R.drawable.address, 0, 0, 0);
                    txtAddressOneDialog.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.darker_gray));
                    txtErrorAddressOneDialog.setVisibility(View.GONE);
                }

            }
        });

        spnCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position <= 0) {
                    addData("area", spnArea);
                }
            }



            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {

                    // stateList keeps its placeholder at index 0, so the position indexes it
                    // directly. An id of 0 marks the placeholder entry.
                    if (stateList.get(position).getId() != 0) {
                        stateId = stateList.get(position).getId();
                        Log.e("state id selected", "" + stateId);
                        GetCity(stateId);
                        spnCity.setEnabled(true);
                        spnState.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdownblack));
                    } else {
                        Toast.displayMessage(getActivity(), "Please select State");
                    }
                } else {
                    addData("area", spnArea);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    if (mapCity.size() > 0) {
                        // mapCity has no placeholder, hence the position minus one; for example,
                        // spinner position 3 reads mapCity.get(2).
                        cityId = Integer.parseInt(mapCity.get(spnCity.getSelectedItemPosition() - 1).get("Id"));
                        Log.e("cityId selected", "" + cityId);
                        GetArea(cityId, spnArea);
                        spnArea.setEnabled(true);
                        spnCity.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdownblack));
                        txtErrorSpnCity.setVisibility(View.GONE);
                    }
                } else {
                    addData("area", spnArea);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btnGpsLocation.setOnClickListener(this);


        spnArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    if (mapArea.size() > 0) {
                        spnArea.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdownblack));
                        txtErrorSpnArea.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // After the dialog passes validation, the city and area ids are read one below their
        // spinner positions. Signed-in users save with country and state fixed at 1; guests only
        // get the address layout shown again. The dialog closes in both cases.
        btnSaveAddress.setOnClickListener(view -> {

            if(validation()){

                String addressString1 = edtAddressOne.getText().toString();
                String addressString2 = edtAddressTwo.getText().toString();

                // These lookups rely on validation having confirmed that both spinners are past
                // their placeholders.
                int selectedCityId=Integer.parseInt(mapCity.get(spnCity.getSelectedItemPosition()-1).get("Id"));
                int selectedAreaId=Integer.parseInt(mapArea.get(spnArea.getSelectedItemPosition()-1).get("Id"));

                String  zipCode = edtZipCode.getText().toString();

                if (preferences.getBoolean("stayloggedin", false)) {
                    AddUserAddresses(addressString1, addressString2, 1, 1, selectedCityId, selectedAreaId, zipCode);

                }else{
                    layoutNotLogin.setVisibility(View.VISIBLE);
                }

                dialogDeliveryAddress.dismiss();

            }
        });

        btnCancel.setOnClickListener(view -> dialogDeliveryAddress.dismiss());



        dialogDeliveryAddress.show();
    }

    /**
     * Fills the dialog's country spinner with one fixed country and locks it, then requests states
     * for country id 1 and enables the state spinner.
     */
    private void GetCountriesForAddAddress() {
        List<String> list = new ArrayList<String>();
        list.add("Uganda");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item, list);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        spnCountry.setAdapter(dataAdapter);
        spnCountry.setEnabled(false);

        GetState(1);
        spnState.setEnabled(true);

        spnCountry.setBackground(ContextCompat.getDrawable(context, R.drawable.dropdownblack));
        scrollViewDialog.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the OTP dialog, which the back key and outside taps cannot close. Its dismiss listener
     * nulls the static edtOtp and stops any resend countdown.
     */
    private void OtpVerificationDialog() {
        otpVerificationDialog = new Dialog(getActivity());
        otpVerificationDialog.setOnDismissListener(dialog -> {
            edtOtp = null;
            if (resendTimer != null) resendTimer.cancel();
        });
        otpVerificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otpVerificationDialog.setContentView(R.layout.dialog_otpverification);
        otpVerificationDialog.setCancelable(false);
        otpVerificationDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        otpVerificationDialog.show();
        otpVerificationDialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mapOtpDialogWidget();
    }

    /**
     * Verify stays grey and disabled until the code field has text. Resend stays hidden until the
     * first countdown ends.
     */
    private void mapOtpDialogWidget() {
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
        btnVerify.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.nav_textcolor));
        btnVerify.setEnabled(false);
        edtOtp.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (edtOtp.getText().length() > 0) {
                    btnVerify.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.colorBlueText));
                    btnVerify.setEnabled(true);
                }else{
                    btnVerify.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.nav_textcolor));
                    btnVerify.setEnabled(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

        });

        // Counts down 60 seconds in one-second ticks, showing the whole seconds left; for example,
        // 42000 ms remaining shows 00:42. When it ends, the timer text hides and Resend appears.
        CountDownTimer timer = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                txtTimer.setText("00:" + millisUntilFinished / 1000);
            }

            public void onFinish() {
                txtTimer.setVisibility(View.GONE);
                btnResend.setVisibility(View.VISIBLE);

            }
        }.start();

    }

    /**
     * Posts the new address as form fields, with Phone sent as a single space and CreatedBy set to
     * the user id. On success the profile is reloaded with the add flag, so setResponse selects
     * the last address in the returned list and loads its branches.
     */
    public void AddUserAddresses(String addressString1, String addressString2, int countryId, int stateId,
                                 int cityId, int areaId, String zipCode) {
        progressDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("Address1", addressString1);
        map.put("Address2", addressString2);
        map.put("Phone", " ");
        map.put("ZipCode", zipCode);
        map.put("CountryId", String.valueOf(countryId));
        map.put("StateId", String.valueOf(stateId));
        map.put("CityId", String.valueOf(cityId));
        map.put("AreaId", String.valueOf(areaId));
        map.put("CreatedBy", String.valueOf(userId));// front user
        asyncWebServiceLoader.getStringResult(Request.Method.POST, "http://203.0.113.10:744/ShopApi/api/ManageFrontUserProfile", map, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("response", "onResponse: " + response);
                try {
                    JSONObject root = new JSONObject(response);
                    Log.e("response", root.getString("Message"));
                    if (root.getBoolean("Success")) {
                        Toast.displayError(context, "Address added Successfully");

                        String url="http://203.0.113.10:744/ShopApi/api/FrontUserProfile?userid=" + userId ;
                        Log.e(ProfilePictureView.TAG, "onLoginSuccess: "+userId );
                        getBranchValue(url, recyclerView,"add");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String response) {
                progressDialog.dismiss();
            }
        });

    }

    public boolean validation() {
        Boolean nValid = true;

        if (Utils.isEmpty(edtAddressOne.getText().toString())) {
            edtAddressOne.setCompoundDrawablesWithIntrinsicBounds(R.drawable.address, 0, R.drawable.error, 0);
            txtAddressOneDialog.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
            txtErrorAddressOneDialog.setText("Address One Required");
            txtErrorAddressOneDialog.setVisibility(View.VISIBLE);
            nValid = false;
        } else {
            edtAddressOne.setCompoundDrawablesWithIntrinsicBounds(R.drawable.address, 0, 0, 0);
            txtAddressOneDialog.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.darker_gray));
            txtErrorAddressOneDialog.setVisibility(View.GONE);
        }

        if (spnCity.getSelectedItemPosition() <= 0) {
            spnCity.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_error));
            txtErrorSpnCity.setText(getResources().getString(R.string.empty_field));
            txtErrorSpnCity.setVisibility(View.VISIBLE);
            nValid = false;
        } else {
            spnCity.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdownblack));
            txtErrorSpnCity.setVisibility(View.GONE);
        }

        if (spnArea.getSelectedItemPosition() <= 0) {
            spnArea.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_error));
            txtErrorSpnArea.setText(getResources().getString(R.string.empty_field));
            txtErrorSpnArea.setVisibility(View.VISIBLE);
            nValid = false;
        } else {
            spnArea.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdownblack));
            txtErrorSpnArea.setVisibility(View.GONE);
        }

        return nValid;
    }

    /**
     * Resets a spinner to one placeholder chosen by name and disables it, so a lower level cannot
     * be picked before its parent. An unknown name gives an empty list. Example: addData("city",
     * spnCityCheckout) leaves only "Select City".
     */
    private void addData(String name, Spinner spinner) {
        // Spinner Drop down elements
        List<String> list = new ArrayList<String>();

        switch (name){
            case "state":
                list.add("Select State");
                break;
            case "city":
                list.add("Select City");
                break;
            case "area":
                list.add("Select Area");
                break;
            case "areaTakeAway":
                list.add("Select Area");
                break;
            case "cityTakeAway":
                list.add("Select City");
                break;
            case "branch":
                list.add("Select Branch");
                break;
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, list);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(dataAdapter);
        spinner.setEnabled(false);

    }

    /**
     * Loads countries into the given spinner with the placeholder first and fills mapCountries in
     * the same order. When a geocoded country name is set, the matching position is preselected. A
     * JSON error still installs whatever had been parsed by then.
     */
    private void GetCountries(SearchableSpinner spinner) {
        ifId=0;
        mapCountries = new ArrayList<HashMap<String, String>>();
        progressDialog.show();
        final List<String> list = new ArrayList<String>();
        list.add("Select Country...");

        asyncWebServiceLoader.getStringResult(Request.Method.GET, "http://203.0.113.10:744/ShopApi/api/GetAllCountries?restaurantId=1", new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {

                Log.e("All Item Categories", response);
                try {
                    JSONObject root = new JSONObject(response);
                    JSONArray jsonArray = root.getJSONArray("Data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        Log.e("CountryId", "" + jsonArray.getJSONObject(i).getInt("Id"));
                        Log.e("CountryName", "" + jsonArray.getJSONObject(i).getString("Name"));
                    // Names match ignoring case. The third country in Data (i = 2) gives ifId 3,
                    // which is its spinner position.
                    if(country.equalsIgnoreCase(jsonArray.getJSONObject(i).getString("Name"))){
                        ifId=i+1;
                        mainId=1;
                    }

                        map.put("CountryId", "" + jsonArray.getJSONObject(i).getInt("Id"));
                        map.put("CountryName", "" + jsonArray.getJSONObject(i).getString("Name"));
                        list.add(jsonArray.getJSONObject(i).getString("Name"));
                        mapCountries.add(map);
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    scrollView.setVisibility(View.VISIBLE);
                    if(spinner.getId()==R.id.spnCountry){scrollViewDialog.setVisibility(View.VISIBLE);}
                }
                dataAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, list);
                dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                spinner.setAdapter(dataAdapter);
                spinner.setSelection(ifId,false);
                dataAdapter.notifyDataSetChanged();
                scrollView.setVisibility(View.VISIBLE);
                if(spinner.getId()==R.id.spnCountry){scrollViewDialog.setVisibility(View.VISIBLE);}
                // mainId 0 together with a non-empty geocoded name means no entry matched, so the
                // user is told to choose by hand. Otherwise the flag is reset for the next loader.
                if(mainId==0&&!country.equalsIgnoreCase("")) {
                    Toast.displayError(getActivity(), "select country manually");
                }else mainId=0;
            }

            @Override
            public void onFailure(String response) {
                progressDialog.dismiss();
                scrollView.setVisibility(View.VISIBLE);
                if(spinner.getId()==R.id.spnCountry){scrollViewDialog.setVisibility(View.VISIBLE);}
            }
        });
    }

    /**
     * Fetches the dialing code for the chosen country and stores Message[0] in CountryCode.
     * getWithoutLogin and SendOTPtoGuestUser later put it in front of the phone number.
     */
    private void getCountryCode(int CountryId) {
        progressDialog.show();
        String baseUrl = "http://203.0.113.10:744/ShopApi/api/getcountryCode?CountryId=" + CountryId;
        asyncWebServiceLoader.getStringResult(Request.Method.GET, baseUrl, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("CountryCodeResponse", "" + response);
                if (response != null && response.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        jsonObject.getString("Success");
                        JSONArray jsonArray = jsonObject.getJSONArray("Message");
                        CountryCode = (String) jsonArray.get(0);
                        Log.e("CountryCode", "" + CountryCode);
                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String response) {
                progressDialog.dismiss();
                Log.e("getCountryCode", "" + response);
            }
        });
    }

    /**
     * Loads countries the same way as GetCountries, but also shows the dialog's scroll view after
     * a successful parse.
     */
    private void GetCountriesForAddAddress(SearchableSpinner spinner) {
        ifId=0;
        mapCountries = new ArrayList<>();
        progressDialog.show();
        final List<String> list = new ArrayList<>();
        list.add("Select Country...");

        asyncWebServiceLoader.getStringResult(Request.Method.GET, "http://203.0.113.10:744/ShopApi/api/GetAllCountries?restaurantId=1", new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {

                Log.e("All Item Categories", response);
                try {
                    JSONObject root = new JSONObject(response);
                    JSONArray jsonArray = root.getJSONArray("Data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        Log.e("CountryId", "" + jsonArray.getJSONObject(i).getInt("Id"));
                        Log.e("CountryName", "" + jsonArray.getJSONObject(i).getString("Name"));
                        if(country.equalsIgnoreCase(jsonArray.getJSONObject(i).getString("Name"))){
                            ifId=i+1;
                            mainId=1;
                        }
                        map.put("CountryId", "" + jsonArray.getJSONObject(i).getInt("Id"));
                        map.put("CountryName", "" + jsonArray.getJSONObject(i).getString("Name"));
                        list.add(jsonArray.getJSONObject(i).getString("Name"));
                        mapCountries.add(map);
                    }
                    progressDialog.dismiss();
                    scrollViewDialog.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    scrollView.setVisibility(View.VISIBLE);
                    if(spinner.getId()==R.id.spnCountry){scrollViewDialog.setVisibility(View.VISIBLE);}
                }
                dataAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, list);
                dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                spinner.setAdapter(dataAdapter);
                spinner.setSelection(ifId,false);
                dataAdapter.notifyDataSetChanged();
                scrollView.setVisibility(View.VISIBLE);
                if(spinner.getId()==R.id.spnCountry){scrollViewDialog.setVisibility(View.VISIBLE);}
                if(mainId==0&&!country.equalsIgnoreCase("")) {
                Toast.displayError(getActivity(), "select country manually");
            }else mainId=0;
            }

            @Override
            public void onFailure(String response) {
                progressDialog.dismiss();
                scrollView.setVisibility(View.VISIBLE);
                if(spinner.getId()==R.id.spnCountry){scrollViewDialog.setVisibility(View.VISIBLE);}
            }
        });
    }
    /**
     * Loads a country's states into spnStateCheckout and builds both mapState and stateList, the
     * latter with an id-0 placeholder first. The progress dialog is shown and dismissed only while
     * a geocoded state name is set.
     */
    public void GetState(int countryId) {
        ifId=0;
        mapState = new ArrayList<>();
        if(!state.equalsIgnoreCase("")) {
                progressDialog.show();
            }
        String baseUrl = "http://203.0.113.10:744/ShopApi/api/GetAllStates?countryId=" + countryId + "&restaurantid=1";
        asyncWebServiceLoader.getStringResult(Request.Method.GET, baseUrl, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("State list:", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    stateList = new ArrayList<>();
                    stateList.add(new StateModel(0,"Select State...",null));
                    // The name array is one longer than Data, to hold the placeholder at index 0.
                    String[] list = new String[jsonArray.length() + 1];
                    list[0] = "Select State...";

                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        Log.e("StateId", "" + jsonArray.getJSONObject(i).getInt("Id"));
                        Log.e("Name", "" + jsonArray.getJSONObject(i).getString("Name"));
                        if(state.equalsIgnoreCase(jsonArray.getJSONObject(i).getString("Name"))){
                            ifId=i+1;
                            mainId=1;
                        }
                        map.put("StateId", "" + jsonArray.getJSONObject(i).getInt("Id"));
                        map.put("Name", "" + jsonArray.getJSONObject(i).getString("Name"));
                        stateList.add(new StateModel(jsonArray.getJSONObject(i).getInt("Id")
                                ,""+jsonArray.getJSONObject(i).getString("Name")
                                ,""+jsonArray.getJSONObject(i).getString("Value")));
                        list[i + 1] = "" + jsonArray.getJSONObject(i).getString("Name");
                        mapState.add(map);
                        Log.e("mapstatevalue"," "+mapState.get(i));
                    }
                    dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, list);
                    dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                    spnStateCheckout.setAdapter(dataAdapter);
                    spnStateCheckout.setSelection(ifId,false);
                    dataAdapter.notifyDataSetChanged();
                    if(!state.equalsIgnoreCase("")) {
                        progressDialog.dismiss();
                    }
                    if(mainId==0&&!state.equalsIgnoreCase("")) {
                        Toast.displayError(getActivity(),"select state manually");
                    }
                    else mainId=0;
                    if(mapState.size()!=0) {
                        stateId = Integer.parseInt(mapState.get(spnStateCheckout.getSelectedItemPosition()).get("StateId"));
                    }
                    if(!state.equalsIgnoreCase("")) {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                   if(!state.equalsIgnoreCase("")) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(String response) {
                if(!state.equalsIgnoreCase("")) {
                    progressDialog.dismiss();
                }
            }
        });
    }
    /**
     * Loads a state's cities and fills mapCity in step after the placeholder. A geocoded city name
     * is preselected by matching names.
     */
    public void GetCity(int stateId) {
        ifId=0;
       if(!city.equalsIgnoreCase("")) {
                progressDialog.show();
            }
        mapCity = new ArrayList<>();
        // The target spinner depends on login: the dialog's spnCity for signed-in users,
        // spnCityCheckout for guests.
        SearchableSpinner spinner = preferences.getBoolean("stayloggedin", false) ? spnCity : spnCityCheckout;
        final String baseUrl = "http://203.0.113.10:744/ShopApi/api/GetAllCities?stateId=" + stateId;
        final List<String> list = new ArrayList<>();
        list.add("Select City...");

        asyncWebServiceLoader.getStringResult(Request.Method.GET, baseUrl, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("City list:", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        Log.e("Id", "" + jsonArray.getJSONObject(i).getInt("Id"));
                        Log.e("Name", "" + jsonArray.getJSONObject(i).getString("Name"));
                        if(city.equalsIgnoreCase(jsonArray.getJSONObject(i).getString("Name"))){
                            ifId=i+1;
                            mainId=1;
                        }
                        map.put("Id", "" + jsonArray.getJSONObject(i).getInt("Id"));
                        map.put("Name", "" + jsonArray.getJSONObject(i).getString("Name"));
                        list.add(jsonArray.getJSONObject(i).getString("Name"));
                        mapCity.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(!city.equalsIgnoreCase("")) {
                        progressDialog.dismiss();
                    }
                }
                dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, list);
                dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                spinner.setAdapter(dataAdapter);
                spinner.setSelection(ifId,false);
                dataAdapter.notifyDataSetChanged();
                if(!city.equalsIgnoreCase("")) {progressDialog.dismiss();}
                if(mainId==0&&!city.equalsIgnoreCase("")) {
                    Toast.displayError(getActivity(),"select city manually");
                }
                else mainId=0;
            }

            @Override
            public void onFailure(String response) {
                if(!city.equalsIgnoreCase("")) {
                    progressDialog.dismiss();
                }
            }
        });
    }
    /**
     * Loads a city's areas into the given spinner, with mapArea aligned after the placeholder. A
     * geocoded area name is preselected the same way as for cities.
     */
    public void GetArea(int cityId, SearchableSpinner spinner) {
        ifId=0;
       if(!area.equalsIgnoreCase("")) {
                progressDialog.show();
            }
        mapArea = new ArrayList<>();

        final List<String> list = new ArrayList<>();
        list.add("Select Area...");

        final String baseUrl = "http://203.0.113.10:744/ShopApi/api/GetAllAreas?cityId=" + cityId;
        asyncWebServiceLoader.getStringResult(Request.Method.GET, baseUrl, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("Area list:", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        Log.e("Id", "" + jsonArray.getJSONObject(i).getInt("Id"));
                        Log.e("Name", "" + jsonArray.getJSONObject(i).getString("Name"));
                        if(area.equalsIgnoreCase(jsonArray.getJSONObject(i).getString("Name"))){
                            ifId=i+1;
                            mainId=1;
                        }
                        map.put("Id", "" + jsonArray.getJSONObject(i).getInt("Id"));
                        map.put("Name", "" + jsonArray.getJSONObject(i).getString("Name"));
                        list.add(jsonArray.getJSONObject(i).getString("Name"));
                        mapArea.add(map);
                    }
                    if(!area.equalsIgnoreCase("")) {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(!area.equalsIgnoreCase("")) {
                        progressDialog.dismiss();
                    }
                }
                dataAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, list);
                dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                spinner.setAdapter(dataAdapter);
                spinner.setSelection(ifId,false);
                if(mainId==0&&!area.equalsIgnoreCase("")) {
                    Toast.displayError(getActivity(),"select area manually");
                }
                else mainId=0;
            }

            @Override
            public void onFailure(String response) {
                if(!area.equalsIgnoreCase("")) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Loads take-away cities into spnCityTakeAway. The name list is kept in a field so that
     * setResponse can find a profile's city by name with indexOf and select it.
     */
    public void GetCitiesForUserFront(int restaurantId) {
       progressDialog.show();
        String baseUrl = "http://203.0.113.10:744/ShopApi/api/GetCitiesForUserFront?restaurantId=" + restaurantId;
        GetCitiesForUserFrontList = new ArrayList<>();
        GetCitiesForUserFrontList.add("Select City...");

        mapCityTakeAway = new ArrayList<HashMap<String, String>>();
        asyncWebServiceLoader.getStringResult(Request.Method.GET, baseUrl, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject root = new JSONObject(response);
                    Log.e("GetCitiesForUserFront", "" + response);
                    JSONArray jsonArray = root.getJSONArray("Data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("Id", jsonArray.getJSONObject(i).getString("Id"));
                        map.put("Name", jsonArray.getJSONObject(i).getString("Name"));
                        GetCitiesForUserFrontList.add(jsonArray.getJSONObject(i).getString("Name"));
                        mapCityTakeAway.add(map);
                        Log.e("mapCityTakeAway", "" + mapCityTakeAway
                        );

                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                dataAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, GetCitiesForUserFrontList);
                dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                spnCityTakeAway.setAdapter(dataAdapter);

            }
            @Override
            public void onFailure(String response) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Loads the areas of a take-away city into spnAreaTakeAway. The city id is passed as the
     * string kept from mapCityTakeAway.
     */
    public void GetAreasForUserFront(String cityId) {
        progressDialog.show();
        spnAreaTakeAway.setEnabled(true);
        final List<String> list = new ArrayList<>();
        list.add("Select Area...");

        String baseUrl = "http://203.0.113.10:744/ShopApi/api/GetAreasForUserFront?restaurantId=1&cityId=" + cityId;
        mapAreaTakeAway = new ArrayList<HashMap<String, String>>();
        asyncWebServiceLoader.getStringResult(Request.Method.GET, baseUrl, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject root = new JSONObject(response);
                    Log.e("GetAreasForUserFront", "" + response);
                    JSONArray jsonArray = root.getJSONArray("Data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("Id", jsonArray.getJSONObject(i).getString("Id"));
                        map.put("Name", jsonArray.getJSONObject(i).getString("Name"));
                        list.add(jsonArray.getJSONObject(i).getString("Name"));
                        mapAreaTakeAway.add(map);
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dataAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, list);
                dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                spnAreaTakeAway.setAdapter(dataAdapter);
            }

            @Override
            public void onFailure(String response) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Sends the OTP request with the order id, the full phone number (CountryCode plus the typed
     * digits) and the email as query parameters. The response is only logged, and phoneNumber and
     * email keep the values that were sent.
     */
    private void SendOTPtoGuestUser() {

        phoneNumber = CountryCode + edtPhoneNo.getText().toString();
        email = edtEmail.getText().toString();

        String baseUrl = "http://203.0.113.10:744/ShopApi/api/SendOTPtoGuestUser?orderId=" + orderId + "&phoneNumber=" + phoneNumber + "&email=" + email;
        Log.e(ProfilePictureView.TAG, "SendOTPtoGuestUserLink: "+baseUrl );
        asyncWebServiceLoader.getStringResult(Request.Method.POST, baseUrl, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Log.e("SendOTPtoGuestUser", "" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean Success = jsonObject.getBoolean("Success");

                    if (!Success) {
                        Log.e("SendOTPError", "onResponse:Success-false");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String response) {
                Log.e("SendOTPtoGuestUser", "" + response);

            }
        });
    }

    /**
     * Checks the typed code against the order. On success it closes the dialog, stores the number
     * and the isVerifiedGuest flag in the session preferences, sets VALID_GUEST and shows the
     * verified label. A further tap on Place Order then goes to getFreeItem.
     */
    private void verifyGuestUserOTP() {

        String otp = edtOtp.getText().toString();

        String baseUrl = "http://203.0.113.10:744/ShopApi/api/verifyGuestUserOTP?orderId=" + orderId + "&otp=" + otp;
        asyncWebServiceLoader.getStringResult(Request.Method.POST, baseUrl, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Log.e("verifyGuestUserOTP", "" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean Success = jsonObject.getBoolean("Success");

                    if (Success) {
                        Toast.displayMessage(getActivity(), "Phone number verified successfully");
                        btnPlaceOrder.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                        otpVerificationDialog.dismiss();
                        btnPlaceOrder.setEnabled(true);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("guestUserNumber", "" + edtPhoneNo.getText().toString());
                        editor.putBoolean("isVerifiedGuest",true);
                        VALID_GUEST=true;
                        editor.commit();
                        txtErrorPhoneNo.setVisibility(View.VISIBLE);
                        txtErrorPhoneNo.setTextColor(ContextCompat.getColor(getActivity(),R.color.cartBackground));
                        txtErrorPhoneNo.setText("Number Verified");

                    } else {
                       Toast.displayMessage(getActivity(), "Failed to verify OTP, Please Check your OTP!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String response) {
                Log.e("verifyGuestUserOTP", "" + response);

            }
        });
    }

    /**
     * On success it hides Resend, updates the message and starts a 60-second countdown kept in
     * resendTimer. A false Success shows a message and opens MenuListActivity.
     */
    private void ResendOtpGuestUser() {
        String baseUrl = "http://203.0.113.10:744/ShopApi/api/ResendOtpGuestUser?orderId=" + orderId;
        asyncWebServiceLoader.getStringResult(Request.Method.POST, baseUrl, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e(ProfilePictureView.TAG, "onLoginSuccess:Resend " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean Success = jsonObject.getBoolean("Success");

                    if (Success) {
                        btnResend.setVisibility(View.GONE);
                        txtMsg.setText("OTP Resend to your Device");
                        txtTimer.setVisibility(View.VISIBLE);
                        resendTimer = new CountDownTimer(60000, 1000) {

                            public void onTick(long millisUntilFinished) {
                                txtTimer.setText("00:" + millisUntilFinished / 1000);
                            }

                            // When the resend countdown runs out, the user is sent to
                            // MenuListActivity with a message.
                            public void onFinish() {
                                txtTimer.setVisibility(View.GONE);
                                Toast.displayMessage(getActivity(), getString(R.string.contact_belladex));
                                startActivity(new Intent(getActivity(), MenuListActivity.class));
                            }
                        }.start();
                    } else {
                        Toast.displayMessage(getActivity(), "Try again after Sometime!");
                        startActivity(new Intent(getActivity(), MenuListActivity.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String response) {
                progressDialog.dismiss();
                Log.e("ResendOtpGuestUser", "" + response);

            }
        });
    }

    /**
     * Drives the guest and take-away cascades. A real pick at one level loads the next level and
     * enables it, and picking the placeholder resets the lower levels to disabled placeholders. A
     * country pick also fetches the dialing code, and an area pick at either level loads that
     * area's branches.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {
            case R.id.spnCountryCheckout:
                if (position > 0) {
                    if (mapCountries.size() > 0) {
                        //getCountryId
                        countryId = Integer.parseInt(mapCountries.get(spnCountryCheckout.getSelectedItemPosition() - 1).get("CountryId"));
                        Log.e("country id selected", "" + countryId);
                        GetState(countryId);
                        spnStateCheckout.setEnabled(true);
                        txtErrorCountryCheckout.setVisibility(View.GONE);
                        spnCountryCheckout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_grey));
                        getCountryCode(countryId);
                    }

                } else {
                    addData("state", spnStateCheckout);
                    addData("city", spnCityCheckout);
                    addData("area", spnAreaCheckout);
                }
                break;
            case R.id.spnStateCheckout:
                if (position > 0) {
                    if (mapState.size() > 0) {
                        stateId = Integer.parseInt(mapState.get(spnStateCheckout.getSelectedItemPosition() - 1).get("StateId"));
                        Log.e("state id selected", "" + stateId);
                        GetCity(stateId);
                        spnCityCheckout.setEnabled(true);
                        txtErrorStateCheckout.setVisibility(View.GONE);
                        spnStateCheckout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_grey));
                    }
                } else {
                    addData("city", spnCityCheckout);
                    addData("area", spnAreaCheckout);
                }
                break;
            case R.id.spnCityCheckout:
                if (position > 0) {
                    //getCityId
                    if (mapCity.size() > 0) {
                        cityId = Integer.parseInt(mapCity.get(spnCityCheckout.getSelectedItemPosition() - 1).get("Id"));
                        Log.e("cityId selected", "" + cityId);
                        GetArea(cityId, spnAreaCheckout);
                        spnAreaCheckout.setEnabled(true);
                        txtErrorCityCheckout.setVisibility(View.GONE);
                        spnCityCheckout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_grey));
                    }
                } else {
                    addData("area", spnAreaCheckout);
                }
                break;



            case R.id.spnAreaCheckout:
                if (position > 0) {
                    if (mapArea.size() > 0) {
                        areaId = Integer.parseInt(mapArea.get(spnAreaCheckout.getSelectedItemPosition() - 1).get("Id"));
                        // Branches depend on the area id; the reply fills spnBranch through
                        // setResponse.
                        String baseUrl = "http://203.0.113.10:744/ShopApi/api/GetRestaurantsBranchByRestaurantId?restaurantId=1&areaId=" + areaId;
                      getBranchValue(baseUrl,spnBranch,"");
                        spnBranch.setEnabled(true);
                        txtErrorAreaCheckout.setVisibility(View.GONE);
                        spnAreaCheckout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_grey));
                    }
                }
                else{
                    addData("branch",spnBranch);
                }
                break;

            case R.id.spnCityTakeAway:
                if (position > 0) {
                    if (mapCityTakeAway.size() > 0) {
                        // Take-away ids are kept as strings and passed straight into the area
                        // request.
                        cityTakeawayId = mapCityTakeAway.get(spnCityTakeAway.getSelectedItemPosition() - 1).get("Id");
                        spnAreaTakeAway.setEnabled(true);
                        GetAreasForUserFront(cityTakeawayId);
                        txtErrorCityTakeAway.setVisibility(View.GONE);
                        spnCityTakeAway.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_grey));
                    }
                } else {
                    addData("area", spnAreaTakeAway);
                    addData("branch", spnBranch);
                }
                break;

            case R.id.spnAreaTakeAway:
                if (position > 0) {
                    if (mapAreaTakeAway.size() > 0) {
                        String areaId = mapAreaTakeAway.get(spnAreaTakeAway.getSelectedItemPosition() - 1).get("Id");
                        String baseUrl = "http://203.0.113.10:744/ShopApi/api/GetRestaurantsBranchByRestaurantId?restaurantId=1&areaId=" + areaId;
                        getBranchValue(baseUrl,spnBranch,"");
                        txtErrorAreaTakeAway.setVisibility(View.GONE);
                        spnAreaTakeAway.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_grey));
						
                    }
                } else {
                addData("branch", spnBranch);
                }
                break;

            case R.id.spnBranch:
                if (position > 0) {
                    spnBranch.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_grey));
                    txtErrorBranch.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Fetches baseUrl and hands the body to setResponse, whose switch on the target view's id
     * decides how the body is parsed. The progress dialog is closed there, or here on failure.
     */
    private void getBranchValue(String baseUrl,View view,String addressReloadFlag) {
        progressDialog.show();
        asyncWebServiceLoader.getStringResult(Request.Method.GET, baseUrl, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("response", response);
                setResponse(view, response, addressReloadFlag);
                scrollView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String response) {
                scrollView.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
        });
    }

    private void setResponse(View view, String response, String addressReloadFlag) {
        List<String> list = new ArrayList<String>();
        switch (view.getId()) {

            // Builds the branch list and mapBranch, each entry holding id and name. When at least
            // one branch came back, the first real branch is preselected; for example, two
            // branches give a list of size 3 and position 1. A false Success leaves the spinner
            // unchanged.
            case R.id.spnBranch:
                list.add("Select Branch");
                mapBranch = new ArrayList<HashMap<String, String>>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("Success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        if (jsonArray.length()>0){
                            for (int i = 0; i < jsonArray.length(); i++) {

                                HashMap<String, String> childMaps = new HashMap<String, String>();
                                JSONObject explrObject = jsonArray.getJSONObject(i);
                                list.add(explrObject.getString("Name"));

                                childMaps.put("id",""+ explrObject.getInt(("Id")));
                                childMaps.put("name",explrObject.getString("Name"));
                                mapBranch.add(childMaps);
                            }
                        }

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, list);
                        spnBranch.setAdapter(dataAdapter);
                        spnBranch.setEnabled(true);
                        if (list.size() <= 1) {
                            spnBranch.setSelection(0, false);
                        } else {
                            spnBranch.setSelection(1, false);
                        }
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
                break;
            // Signed-in take-away path. It fills the contact fields from the first profile record
            // and locks them, keeps email editable only when the server's Email is JSON null, and
            // selects the take-away city named by the first saved address.
            case R.id.edtName:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("Success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        if (jsonArray.length()>0){
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsobject1=jsonArray.getJSONObject(0);
                                    edtEmail.setText(jsobject1.getString("Email"));

                                    edtPhoneNo.setText(jsobject1.getString("Phone"));

                                // JSON null is detected through its string form, "null". When
                                // LastName is null, the first name alone is shown.
                                if (!jsobject1.get("FirstName").toString().equalsIgnoreCase("null")) {
                                    edtName.setText(jsobject1.getString("FirstName"));
                                    if (!jsobject1.get("LastName").toString().equalsIgnoreCase("null")) {
                                        edtName.setText(jsobject1.getString("FirstName") + " " + jsobject1.getString("LastName"));
                                    }
                                }
                                edtName.setEnabled(false);
                                if (edtEmail.getText().toString() != null
                                        && !jsobject1.get("Email").toString().equalsIgnoreCase("null")) {
                                    edtEmail.setEnabled(false);
                                } else {
                                    edtEmail.setText("");
                                    edtEmail.setEnabled(true);
                                }

                                edtPhoneNo.setEnabled(false);

                                JSONArray frontUserAddressRecord=jsobject1.getJSONArray("FrontUserAddressRecord");
                                String cityNAme=frontUserAddressRecord.getJSONObject(0).getString("CityName");
                                // The city is found by name in the take-away city list, so that
                                // list has to be loaded for the selection to land on a real entry.
                                int index= GetCitiesForUserFrontList.indexOf(cityNAme);
                                spnCityTakeAway.setSelection(index,false);

                            }
                        }
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();

                }
                break;

            // Signed-in delivery path. It fills and locks the contact fields as above, turns each
            // FrontUserAddressRecord into a ProfileData in myDataset with its area id at the same
            // index in idAreaList, and picks a default address.
            case R.id.addressList:
                idAreaList = new ArrayList<>();
                myDataset = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("Success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        if (jsonArray.length()>0)  {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsobject1=jsonArray.getJSONObject(0);
                                edtEmail.setText(jsobject1.getString("Email"));

                                edtPhoneNo.setText(jsobject1.getString("Phone"));
                                if(!jsobject1.get("FirstName").toString().equalsIgnoreCase("null")){
                                    edtName.setText(jsobject1.getString("FirstName"));
                                    if(!jsobject1.get("LastName").toString().equalsIgnoreCase("null")){
                                        edtName.setText(jsobject1.getString("FirstName")+" "+jsobject1.getString("LastName")); }
                                }
                                edtName.setEnabled(false);
                                if(edtEmail.getText().toString() != null
                                        && !jsobject1.get("Email").toString().equalsIgnoreCase("null")) {
                                    edtEmail.setEnabled(false);
                                } else {
                                    edtEmail.setText("");
                                    edtEmail.setEnabled(true);
                                }


                                edtPhoneNo.setEnabled(false);

                                JSONArray frontUserAddressRecord=jsobject1.getJSONArray("FrontUserAddressRecord");
                                for(int j=0;j<frontUserAddressRecord.length();j++){
                                    JSONObject jsonobject=frontUserAddressRecord.getJSONObject(j);
                                    ProfileData address = new ProfileData();
                                    address.setAddressLine1(jsonobject.getString("Address1"));
                                    address.setCompanyAddress(jsonobject.getBoolean("IsCompanyAddress"));
                                    if(!jsonobject.get("Address2").toString().equalsIgnoreCase("null")){
                                        address.setAddressLine2(jsonobject.getString("Address2"));
                                    }else address.setAddressLine2("");
                                    // Coordinates are stored only when the key exists and is not
                                    // JSON null. An address left without them sends checkout
                                    // through the location alert.
                                    if(jsonobject.has("Latitude")) {
                                        if (!jsonobject.get("Latitude").toString().equalsIgnoreCase("null")) {
                                            address.setLatitude(jsonobject.getDouble("Latitude"));
                                        } else address.setLatitude(null);
                                    }
                                    if(jsonobject.has("Longitude")) {
                                        if (!jsonobject.get("Longitude").toString().equalsIgnoreCase("null")) {
                                            address.setLongitude(jsonobject.getDouble("Longitude"));
                                        } else address.setLongitude(null);
                                    }
                                    address.setCity(jsonobject.getString("CityName"));
                                    address.setState(jsonobject.getString("StateName"));
                                    address.setArea(jsonobject.getString("AreaName"));
                                    address.setCountry(jsonobject.getString("CountryName"));

                                    if(!jsonobject.get("ZipCode").toString().equalsIgnoreCase("null")){
                                        address.setZipCode(jsonobject.getString("ZipCode"));
                                    }else address.setZipCode("");
                                    // FrontEndCustomerId is what later goes out as AddressId.
                                    address.setFrontEndCustomerId(jsonobject.getInt("FrontEndCustomerId"));
                                    myDataset.add(address);
                                    idAreaList.add(jsonobject.getInt("AreaId"));
                                if(addressReloadFlag.equalsIgnoreCase("add")) {
                                    // After an add, the last record becomes the default; otherwise
                                    // the first does. The default sets areaIdCheckout, addressId
                                    // and the summary text, and loads the branches for its area.
                                    if (j == frontUserAddressRecord.length() - 1) {

                                        areaIdCheckout = jsonobject.getInt("AreaId");
                                        addressId = address.getFrontEndCustomerId();
                                        txtselectAddress.setText(address.getAddressLine1() + " , " + address.getAddressLine2()
                                                + " , " + address.getArea() + " , " + address.getCity() + " , " + address.getState()
                                                + " , " + address.getCountry() + "-" + address.getZipCode());
                                        String baseUrl = "http://203.0.113.10:744/ShopApi/api/GetRestaurantsBranchByRestaurantId?restaurantId=1&areaId=" + jsonobject.getInt("AreaId");
                                        getBranchValue(baseUrl, spnBranch, "");
                                    }
                                }else {
                                    if (j == 0) {
                                        areaIdCheckout = jsonobject.getInt("AreaId");
                                        addressId = address.getFrontEndCustomerId();
                                        txtselectAddress.setText(address.getAddressLine1() + " , " + address.getAddressLine2()
                                                + " , " + address.getArea() + " , " + address.getCity() + " , " + address.getState()
                                                + " , " + address.getCountry() + "-" + address.getZipCode());
                                        String baseUrl = "http://203.0.113.10:744/ShopApi/api/GetRestaurantsBranchByRestaurantId?restaurantId=1&areaId=" + jsonobject.getInt("AreaId");
                                       getBranchValue(baseUrl,spnBranch,"");
                                    }
                                }
                                }
                            }
                            // The new adapter's selected index matches the default picked above,
                            // so the highlighted row and addressId agree.
                            if(addressReloadFlag.equalsIgnoreCase("add")){
                                mAdapter = new CheckOutAddressAdapter(myDataset,myDataset.size()-1, listener);
                            }else {
                                mAdapter = new CheckOutAddressAdapter(myDataset, 0, listener);
                            }
                            recyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        }
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    progressDialog.dismiss();

                }
                break;

        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION:
                // An empty grantResults array, which the platform returns when the request is
                // interrupted, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                } else {
                    Toast.displayError(getActivity(),"Permission denied to Access Location");
                }
                break;
            case 100:
                // Once SMS permission is granted, this takes the same two steps as
                // CheckPermission: open the OTP dialog, then send the code.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Snackbar.make(getActivity().findViewById(R.id.rl), "Permission Granted", Snackbar.LENGTH_LONG).show();
                    OtpVerificationDialog();
                    SendOTPtoGuestUser();

                } else {
                    Snackbar.make(getActivity().findViewById(R.id.rl), "Permission denied", Snackbar.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Address-list callback. onDelete receives the tapped position and makes that address current:
     * area id, summary text, addressId, a branch reload, and a new adapter with that row selected.
     * onPlusMinus does nothing here.
     */
    private OnCartItemClickListener listener =new OnCartItemClickListener() {
        @Override
        public void onDelete(int position) {
            areaIdCheckout = idAreaList.get(position);
            txtselectAddress.setText(myDataset.get(position).getAddressLine1()+" , "+myDataset.get(position).getAddressLine2()
            +" , "+myDataset.get(position).getArea()+" , "+myDataset.get(position).getCity()+" , "+myDataset.get(position).getState()
            +" , "+myDataset.get(position).getCountry()+"-"+myDataset.get(position).getZipCode());
            addressId = myDataset.get(position).getFrontEndCustomerId();
            String baseUrl = "http://203.0.113.10:744/ShopApi/api/GetRestaurantsBranchByRestaurantId?restaurantId=1&areaId=" + idAreaList.get(position);
            getBranchValue(baseUrl,spnBranch,"");
            mAdapter = new CheckOutAddressAdapter(myDataset,position , listener);
            recyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }

              @Override
        public void onPlusMinus(Boolean val, int pos) {


        }
    };

    /**
     * Asks the server to check the order for this branch, with DeliveryFlag as the order type and
     * the current user id. Success builds the order JSON and opens CheckOutActivity with it plus
     * the area and branch ids; a false Success shows the server's message. A branch past the
     * placeholder is required, since its id is read at position minus one.
     */
    public void getFreeItem(Boolean isLoginUser) {
        progressDialog.show();
        Log.e("orderIdFreeItem: ",""+ orderId);
        branchID = Integer.parseInt(mapBranch.get(spnBranch.getSelectedItemPosition() - 1).get("id"));
        String baseUrl= "http://203.0.113.10:744/ShopApi/api/GetCheckOutOrderDetails?restaurantid=" +
                "1"+"&orderid="+orderId+"&ordertype="+DeliveryFlag+"&userid="+userId+"&branchid="+branchID;
        Log.e("orderURL freeitem:", "" + baseUrl);

        asyncWebServiceLoader.getStringResult(Request.Method.GET, baseUrl, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                progressDialog.dismiss();
                try {
                    Log.e("Free Item Response", "" + response);
                    JSONObject result = new JSONObject(response);
                    if (result.getBoolean("Success")) {
                        getJsonData();
                        Intent intent = new Intent(getActivity(), CheckOutActivity.class);
                        intent.putExtra("jsonData", jsonObject.toString());
                        // Where the area id comes from: signed-in take-away uses the take-away
                        // spinner, signed-in delivery uses the saved address's area, and guests
                        // use whichever area spinner matches the delivery type.
                        if (isLoginUser) {
                            if (deliveryType == 2) {
                                areaIdCheckout = Integer.parseInt(mapAreaTakeAway.get(spnAreaTakeAway.getSelectedItemPosition() - 1).get("Id"));
                                intent.putExtra("areaId", ""+areaIdCheckout);
                            } else
                                intent.putExtra("areaId", ""+areaIdCheckout);
                        } else {
                            if (deliveryType == 2)
                                intent.putExtra("areaId", mapAreaTakeAway.get(spnAreaTakeAway.getSelectedItemPosition() - 1).get("Id"));
                            else
                                intent.putExtra("areaId", mapArea.get(spnAreaCheckout.getSelectedItemPosition() - 1).get("Id"));
                        }
                        intent.putExtra("branchId", mapBranch.get(spnBranch.getSelectedItemPosition() - 1).get("id"));
                        Log.e(" ", "onClick: " + jsonObject.toString());
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                        // Stops any location updates that are still running once checkout opens.
                        fusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
                    } else {
                        Log.e("PlaceOrder","Success false");
                        // Message is an array; only its first string is shown, rendered as HTML.
                        JSONArray jsonArray = result.getJSONArray("Message");
                        String message=jsonArray.getString(0);
                        showFalseDialog(message);
                        isValidOrder=false;

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("PlaceOrder","JsonError"+e);
                    isValidOrder=false;
                    Toast.displayMessage(getActivity(), "Order not placed Try Again...!!!");
                }
            }

            @Override
            public void onFailure(String response) {
                progressDialog.dismiss();
                isValidOrder=false;
            }
        });
    }

    /**
     * Alert that cannot be cancelled. Its only button closes it and triggers the activity's back
     * press.
     */
    private void showFalseDialog(String message) {
        dialogError = new Dialog(getActivity());
        dialogError.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogError.setContentView(R.layout.dialog_restopen);
        dialogError.setCancelable(false);
        dialogError.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogError.show();
        dialogError.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mapErrorDialogWidget(message);
    }

    private void mapErrorDialogWidget(String message) {
        txtDialogMessage = dialogError.findViewById(R.id.txtDialogMessage);
        txtDialogTitle = dialogError.findViewById(R.id.txtDialogTitle);
        btnOkNet = dialogError.findViewById(R.id.btnOkNet);
        btnOkNet.setOnClickListener(view -> {
            dialogError.dismiss();
            getActivity().onBackPressed();
        });
        txtDialogTitle.setText("Order Alert");
        txtDialogMessage.setText(Html.fromHtml(message));
    }

}
