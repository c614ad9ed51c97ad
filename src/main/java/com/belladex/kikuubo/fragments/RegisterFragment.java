/*
 * Runs a two-mode sign-up screen. One panel collects an individual's details and hands them to
 * RegisterSecondActivity; the other collects company and company-user details and posts them to
 * the registration web service from here. mappingWidgets binds the widgets, wires the listeners
 * and starts the two city list loads, and picking a city then loads its areas into the matching
 * area spinner. A successful company registration keeps the response in jsonObject and its
 * FrontUserId, then opens an OTP dialog whose verify and resend calls reuse that id. Once the OTP
 * is accepted, doLogin copies the kept registration data into shared preferences and restarts
 * MenuListActivity as a fresh task.
 */
package com.belladex.kikuubo.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.hbb20.CountryCodePicker;
import com.belladex.kikuubo.InternetErrorActivity;
import com.belladex.kikuubo.LoginActivity;
import com.belladex.kikuubo.MenuListActivity;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.RegisterSecondActivity;
import com.belladex.kikuubo.WebViewActivity;
import com.belladex.kikuubo.data.DBHelper;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.utils.Config;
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
 * Acts as its own click and spinner listener. onClick tells the form buttons, the login link and
 * the OTP dialog buttons apart by view id, and onItemSelected does the same for all six spinners,
 * so a new button or spinner needs a case added to the matching switch.
 */
@SuppressWarnings("ALL")
public class RegisterFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    static {
        // Runs once when the class is loaded, before any instance is created. It turns on
        // AppCompat's support for vector drawables referenced from resources for the whole
        // process, which the field icons set throughout this class depend on.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Tag built from the class name; the log calls below mostly pass literal tags instead.
     */
    private static final String TAG = RegisterFragment.class.getSimpleName();

    /**
     * Static, so it points at the OTP field of whichever dialog mapDialogWidget built last, across
     * all instances of this fragment. The Verify button's enabled state and the verify request
     * both read it.
     */
    public static EditText edtOtp;
    public Button btnCancelOTP;
    public Button btnVerify;
    public Button btnResend;
    public TextView txtTimer;
    public TextView txtMsg;
    /**
     * Device registration id read in mappingWidgets from the "Sharedfirebase" preferences under
     * "regId". When nothing is stored it holds "NoNumber", and that text is what
     * registerCompanyUser then sends as DeviceId.
     */
    public String RegisterID;
    /**
     * Id of the newly registered user, copied from the registration response's Data object.
     * verifyOtp and ResendOtpFrontUser both send it, so neither has anything to send before
     * registerCompanyUser has succeeded once.
     */
    public String FrontUserId;
    /**
     * Opened on the BasicSettings file in mapDialogWidget only to read the OTP time limit in
     * minutes.
     */
    SharedPreferences preferancesettings;
    /**
     * Which panel is showing: true for the individual form, false for the company form. It starts
     * false, so mappingWidgets shows the company panel first, and the tab buttons flip it in
     * onClick.
     */
    boolean isEmail = false;
    /**
     * Copied from the host activity's intent in mappingWidgets; doLogin reads it to decide whether
     * the local table and the delivery preferences survive login.
     */
    private boolean isFromCart = false;
    private TextView txtCompanyAddress;
    private TextView txtCompanyPhone;
    private TextView txtCompanyUserPhone;
    private TextView txtTinNumber;
    private EditText edtTinNumber = null, edtCompanyName = null;
    private TextView txtCompanyName;
    private TextView txtErrorCompanyAddress, txtErrorCustomerType, txtErrorCustomerTypeCompany, txtErrorEmailReg;
    private TextView txtErrorCompanyUserEmail, txtErrorTinNumber, txtErrorCompanyName, txtErrorName, txtErrorLastName, txtErrorPhoneNo, txtErrorPasswordReg, txtErrorCompanyUserPassword;
    private TextView txtErrorCompanyUserConformPassword, txtErrorCompanyUserPhone, txtErrorCompanyUserAddress1, txtErrorCompanyUserCity, txtErrorCompanyUserArea, txtErrorCompanyFirstName, txtErrorCompanyArea;
    private TextView txtErrorCompanyCity, txtErrorCompanyPhone, txtTermConditions, txtErrorTermsConditions;
    private CheckBox chkAcceptTermConditions;
    private TextView txtSalesmanCode, txtSalesmanCodeCompany;
    private TextView txtCompanyFirstName;
    private TextView txtCompanyUserAddress1;
    private TextView txtCompanyUserPassword, txtCompanyUserConfirmPassword;
    private TextView txtLastName;
    private EditText edtCompanyUserAddress2 = null;
    private EditText edtCompanyUserConfirmPassword = null;
    private EditText edtCompanyLastName = null;
    private Button btnNext;
    private Button btnCancel;
    private EditText edtCompanyFirstName = null;
    private EditText edtCompanyUserPassword = null;
    private TextView txtPhoneNo;
    private TextView txtCompanyUserEmail;
    private Button btnCompnayUser;
    private SearchableSpinner spnCompanyArea, spnCompanyUserCity, spnCompanyUserArea;
    private EditText edtCompanyAddress = null, edtSalesmanCode, edtSalesmanCodeCompany;
    private EditText edtCompanyPhone = null;
    private EditText edtCompanyUserPhone = null;
    private TextView txtName;
    private EditText edtName = null;
    private EditText edtCompanyUserAddress1 = null;
    private EditText edtEmailReg = null;
    private EditText edtCompanyUserEmail = null;
    private EditText edtLastName;
    private TextView txtEmailReg;
    private EditText edtPhoneNo = null;
    private TextView txtPasswordReg;
    private EditText edtPasswordReg = null;
    private Button btnCompanyUserRegister;
    private Button btnUser;
    private LinearLayout lyLinearLoginCompany, lyLinearLogin;
    /**
     * Page opened in WebViewActivity when the terms link is tapped. It is assigned after the click
     * listener is set, which works because the listener reads the field only when tapped.
     */
    private String termConditionUrl;
    private SearchableSpinner spnCustomerType, spnCustomerTypeCompany;
    private TextView txtLoginNow;
    private SearchableSpinner spnCompanyCity;
    /**
     * Adapter last built by any of the four list loaders. Each loader replaces it, so it refers to
     * whichever spinner was filled most recently, not to one fixed spinner.
     */
    private ArrayAdapter<String> dataAdapter;
    /**
     * Company city list: one map per server entry with "Id" and "Name" as strings. Its spinner
     * shows a hint row at position 0, so spinner position p matches list index p - 1; the same
     * offset holds for the three lists below.
     */
    private ArrayList<HashMap<String, String>> mapCity;
    /**
     * Company area list, rebuilt by GetArea whenever a company city is picked.
     */
    private ArrayList<HashMap<String, String>> mapArea;
    /**
     * City list for the company-user address, filled by GetCityForCompanyUser.
     */
    private ArrayList<HashMap<String, String>> mapCompanyUserCity;
    /**
     * Area list for the company-user address, rebuilt by GetCompanyUserArea whenever a user city
     * is picked.
     */
    private ArrayList<HashMap<String, String>> mapCompanyUserArea;
    /**
     * Holds the individual form's email as copied by getData; btnNext forwards it to
     * RegisterSecondActivity together with the name, phone and password copies below.
     */
    private String email;
    private String firstName, lastName, phoneNo;
    private String password;
    /**
     * One loader shared by every web request in this class; it is built in mappingWidgets with
     * progressDialog, so it exists before GetCity runs.
     */
    private AsyncWebServiceLoader asyncWebServiceLoader;
    /**
     * Single progress dialog shown and dismissed around the registration and list requests;
     * OtpVerificationDialog also dismisses it before showing the OTP dialog.
     */
    private MyCustomProgressDialog progressDialog;
    /**
     * Country pickers for the individual phone, the company phone and the company-user phone, in
     * that order; each is linked to its phone field in mappingWidgets and read with
     * getSelectedCountryCodeAsInt when a request or intent is built.
     */
    private CountryCodePicker ccp_getFullNumber, ccp_getFullNumber1, ccp_getFullNumber2;
    /* Shared Preferences */
    SharedPreferences preferences;
    /**
     * Name of the preferences file holding the OTP time limit read in mapDialogWidget.
     */
    String BasicSettings = "Settings";
    /**
     * Name of the preferences file doLogin writes the login session into.
     */
    String Session = "SilverSpoon";
    /**
     * Success flag of the last registration response, set in registerCompanyUser and read right
     * after to choose between the OTP dialog and the error message.
     */
    Boolean Success = false;
    /**
     * False until the first resend. ResendOtpFrontUser sets it true before sending, and from then
     * on every verifyOtp request also carries IsLoginVerification=true.
     */
    Boolean otpflag = false;
    /**
     * The dialog created in mappingWidgets is replaced in OtpVerificationDialog before it is ever
     * shown, so every visible OTP dialog is a freshly built one.
     */
    public Dialog otpVerificationDialog;
    /**
     * Names the list loaders try to preselect. While a name is empty the matching loader shows no
     * progress dialog and no "select manually" toast, and preselects nothing unless a server name
     * is itself empty.
     */
    private String city = "", area = "";
    /**
     * Full registration response kept for doLogin, which reads its Data object after the OTP is
     * accepted; the verify response is used only for its Success flag.
     */
    private JSONObject jsonObject = null;
    /**
     * ifId is the position the loaders pass to setSelection: 0 for the hint row, or a matched
     * entry's index plus one. mainId is set to 1 by the city loaders on a name match and reset to
     * 0 after the toast check. All four loaders share both fields.
     */
    int ifId = 0, mainId = 0;
    /**
     * Id of the city last picked in either city spinner, parsed from the stored "Id" string in
     * onItemSelected and passed to the matching area loader.
     */
    int cityId;
    /**
     * Set only by tapping the terms link. validationForCompanyUser rejects the form until it is
     * true, even when the checkbox is already ticked.
     */
    boolean isTermsClicked = false;

    /**
     * Adds nothing to the base lifecycle; all setup happens in onCreateView once the layout has
     * been inflated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout without attaching it to the container, leaving that to the fragment
     * manager, and binds every widget before handing the view back.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        mappingWidgets(view);
        return view;
    }

    /**
     * Binds every widget and wires listeners, fills the customer type spinners, shows the first
     * panel and starts the city loads. Almost every step calls getActivity(), so this must run
     * while the fragment is attached, as it does from onCreateView.
     */
    private void mappingWidgets(final View view) {
        // preferences is reused later: doLogin points it at the session file, so after login it no
        // longer refers to this file.
        preferences = getActivity().getSharedPreferences("Sharedfirebase", Context.MODE_PRIVATE);
        // "NoNumber" is the fallback stored in RegisterID and sent as DeviceId when no
        // registration id has been saved.
        RegisterID = preferences.getString("regId",
                "NoNumber");
        chkAcceptTermConditions = (CheckBox) view.findViewById(R.id.chkAcceptTermConditions);
        edtName = (EditText) view.findViewById(R.id.edtName);
        edtCompanyLastName = (EditText) view.findViewById(R.id.edtCompanyLastName);
        edtCompanyUserAddress2 = (EditText) view.findViewById(R.id.edtCompanyUserAddress2);
        edtCompanyUserConfirmPassword = (EditText) view.findViewById(R.id.edtCompanyUserConfirmPassword);
        txtErrorCompanyUserEmail = (TextView) view.findViewById(R.id.txtErrorCompanyUserEmail);
        txtCompanyUserEmail = (TextView) view.findViewById(R.id.txtCompanyUserEmail);
        edtCompanyUserPassword = (EditText) view.findViewById(R.id.edtCompanyUserPassword);
        txtErrorCompanyUserArea = (TextView) view.findViewById(R.id.txtErrorCompanyUserArea);
        txtErrorCompanyUserCity = (TextView) view.findViewById(R.id.txtErrorCompanyUserCity);
        spnCompanyUserCity = (SearchableSpinner) view.findViewById(R.id.spnCompanyUserCity);
        spnCompanyUserArea = (SearchableSpinner) view.findViewById(R.id.spnCompanyUserArea);
        txtCompanyFirstName = (TextView) view.findViewById(R.id.txtCompanyFirstName);
        txtErrorCompanyUserAddress1 = (TextView) view.findViewById(R.id.txtErrorCompanyUserAddress1);
        txtCompanyUserAddress1 = (TextView) view.findViewById(R.id.txtCompanyUserAddress1);
        txtCompanyFirstName = (TextView) view.findViewById(R.id.txtCompanyFirstName);
        txtCompanyUserPhone = (TextView) view.findViewById(R.id.txtCompanyUserPhone);
        txtErrorTermsConditions = (TextView) view.findViewById(R.id.txtErrorTermsConditions);
        txtErrorCompanyUserPhone = (TextView) view.findViewById(R.id.txtErrorCompanyUserPhone);
        txtErrorCompanyFirstName = (TextView) view.findViewById(R.id.txtErrorCompanyFirstName);
        edtCompanyFirstName = (EditText) view.findViewById(R.id.edtCompanyFirstName);
        txtErrorCompanyCity = (TextView) view.findViewById(R.id.txtErrorCompanyCity);
        txtTermConditions = (TextView) view.findViewById(R.id.txtTermConditions);
        txtErrorCompanyArea = (TextView) view.findViewById(R.id.txtErrorCompanyArea);
        spnCompanyCity = (SearchableSpinner) view.findViewById(R.id.spnCompanyCity);
        spnCompanyArea = (SearchableSpinner) view.findViewById(R.id.spnCompanyArea);
        edtCompanyAddress = (EditText) view.findViewById(R.id.edtCompanyAddress);
        edtCompanyUserAddress1 = (EditText) view.findViewById(R.id.edtCompanyUserAddress1);
        txtCompanyPhone = (TextView) view.findViewById(R.id.txtCompanyPhone);
        txtErrorCompanyPhone = (TextView) view.findViewById(R.id.txtErrorCompanyPhone);
        txtCompanyAddress = (TextView) view.findViewById(R.id.txtCompanyAddress);
        txtErrorCompanyAddress = (TextView) view.findViewById(R.id.txtErrorCompanyAddress);
        edtCompanyPhone = (EditText) view.findViewById(R.id.edtCompanyPhone);
        edtCompanyUserPhone = (EditText) view.findViewById(R.id.edtCompanyUserPhone);
        txtTinNumber = (TextView) view.findViewById(R.id.txtTinNumber);
        txtErrorTinNumber = (TextView) view.findViewById(R.id.txtErrorTinNumber);
        edtTinNumber = (EditText) view.findViewById(R.id.edtTinNumber);
        txtCompanyName = (TextView) view.findViewById(R.id.txtCompanyName);
        txtErrorCompanyName = (TextView) view.findViewById(R.id.txtErrorCompanyName);
        edtCompanyName = (EditText) view.findViewById(R.id.edtCompanyName);
        // The two tab buttons only toggle panels through switchUserType; neither sends anything.
        btnUser = (Button) view.findViewById(R.id.btnUser);
        btnCompnayUser = (Button) view.findViewById(R.id.btnCompnayUser);
        btnUser.setOnClickListener(this);
        btnCompnayUser.setOnClickListener(this);
        edtEmailReg = (EditText) view.findViewById(R.id.edtEmailReg);
        edtCompanyUserEmail = (EditText) view.findViewById(R.id.edtCompanyUserEmail);
        edtLastName = (EditText) view.findViewById(R.id.edtLastName);
        edtPhoneNo = (EditText) view.findViewById(R.id.edtPhoneNo);
        // registerCarrierNumberEditText links each picker to one phone field. The phone text and
        // the picked country code are still read separately when a request or intent is built.
        ccp_getFullNumber1 = (CountryCodePicker) view.findViewById(R.id.ccp_getFullNumber1);
        ccp_getFullNumber1.registerCarrierNumberEditText(edtCompanyPhone);
        ccp_getFullNumber = (CountryCodePicker) view.findViewById(R.id.ccp_getFullNumber);
        ccp_getFullNumber.registerCarrierNumberEditText(edtPhoneNo);
        ccp_getFullNumber2 = (CountryCodePicker) view.findViewById(R.id.ccp_getFullNumber2);
        ccp_getFullNumber2.registerCarrierNumberEditText(edtCompanyUserPhone);
        edtPasswordReg = (EditText) view.findViewById(R.id.edtPasswordReg);
        // All three password fields get masking here, in addition to the icons set later by
        // setVectorDrawables.
        edtPasswordReg.setTransformationMethod(new PasswordTransformationMethod());
        edtCompanyUserPassword = (EditText) view.findViewById(R.id.edtCompanyUserPassword);
        edtCompanyUserPassword.setTransformationMethod(new PasswordTransformationMethod());
        edtCompanyUserConfirmPassword = (EditText) view.findViewById(R.id.edtCompanyUserConfirmPassword);
        edtCompanyUserConfirmPassword.setTransformationMethod(new PasswordTransformationMethod());
        btnNext = (Button) view.findViewById(R.id.btnNext);
        btnCompanyUserRegister = (Button) view.findViewById(R.id.btnCompanyUserRegister);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        txtLoginNow = (TextView) view.findViewById(R.id.txtLoginNow);
        txtName = (TextView) view.findViewById(R.id.txtName);
        txtErrorName = (TextView) view.findViewById(R.id.txtErrorName);
        txtLastName = (TextView) view.findViewById(R.id.txtLastName);
        txtErrorLastName = (TextView) view.findViewById(R.id.txtErrorLastName);
        txtEmailReg = (TextView) view.findViewById(R.id.txtEmailReg);
        txtErrorEmailReg = (TextView) view.findViewById(R.id.txtErrorEmailReg);
        txtPhoneNo = (TextView) view.findViewById(R.id.txtPhoneNo);
        txtErrorPhoneNo = (TextView) view.findViewById(R.id.txtErrorPhoneNo);
        txtPasswordReg = (TextView) view.findViewById(R.id.txtPasswordReg);
        txtCompanyUserPassword = (TextView) view.findViewById(R.id.txtCompanyUserPassword);
        txtCompanyUserConfirmPassword = (TextView) view.findViewById(R.id.txtCompanyUserConfirmPassword);
        lyLinearLoginCompany = (LinearLayout) view.findViewById(R.id.lyLinearLoginCompany);
        lyLinearLogin = (LinearLayout) view.findViewById(R.id.lyLinearLogin);
        txtErrorPasswordReg = (TextView) view.findViewById(R.id.txtErrorPasswordReg);
        txtErrorCompanyUserPassword = (TextView) view.findViewById(R.id.txtErrorCompanyUserPassword);
        txtErrorCompanyUserConformPassword = (TextView) view.findViewById(R.id.txtErrorCompanyUserConformPassword);
        spnCustomerType = (SearchableSpinner) view.findViewById(R.id.spnCustomerType);
        spnCustomerTypeCompany = (SearchableSpinner) view.findViewById(R.id.spnCustomerTypeCompany);
        txtErrorCustomerType = (TextView) view.findViewById(R.id.txtErrorCustomerType);
        txtErrorCustomerTypeCompany = (TextView) view.findViewById(R.id.txtErrorCustomerTypeCompany);
        txtSalesmanCodeCompany = (TextView) view.findViewById(R.id.txtSalesmanCodeCompany);
        txtSalesmanCode = (TextView) view.findViewById(R.id.txtSalesmanCode);
        edtSalesmanCode = (EditText) view.findViewById(R.id.edtSalesmanCode);
        edtSalesmanCodeCompany = (EditText) view.findViewById(R.id.edtSalesmanCodeCompany);
        // The form buttons and the login link share onClick, which tells them apart by id.
        btnNext.setOnClickListener(this);
        btnCompanyUserRegister.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        txtLoginNow.setOnClickListener(this);
        // All six spinners share onItemSelected, which tells them apart by id; city spinners drive
        // area loads, the others only clear errors or toggle the salesman code fields.
        spnCompanyCity.setOnItemSelectedListener(this);
        spnCompanyUserCity.setOnItemSelectedListener(this);
        spnCompanyUserArea.setOnItemSelectedListener(this);
        spnCompanyArea.setOnItemSelectedListener(this);
        spnCustomerType.setOnItemSelectedListener(this);
        spnCustomerTypeCompany.setOnItemSelectedListener(this);
        // The progress dialog and the loader must exist before GetCity and GetCityForCompanyUser
        // run at the end of this method, because those calls use both.
        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        // Start empty so the size checks in onItemSelected ignore picks made before a list has
        // arrived.
        mapCity = new ArrayList<>();
        mapArea = new ArrayList<>();
        mapCompanyUserCity = new ArrayList<>();
        mapCompanyUserArea = new ArrayList<>();
        spnCompanyCity.setEnabled(true);
        // One adapter backs both customer type spinners. Everywhere in this class position 0
        // counts as nothing chosen and position 1 as the choice that needs no salesman code.
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(getActivity(),
                R.layout.spinner_item_large, getResources().getStringArray(R.array.customer_type));
        stringArrayAdapter.setDropDownViewResource(R.layout.spinner_item_large);
        spnCustomerType.setAdapter(stringArrayAdapter);
        spnCustomerTypeCompany.setAdapter(stringArrayAdapter);
        // Icons are set before any watcher runs, so the first edit swaps a neutral icon for the
        // error or neutral variant.
        setVectorDrawables();
        // isEmail is still false here, so the company panel is the one first shown.
        switchUserType(isEmail);
        // Tapping the terms link is what satisfies the read-the-terms rule in
        // validationForCompanyUser; it also hides any terms error at once and opens the page in
        // WebViewActivity.
        txtTermConditions.setOnClickListener(view1 -> {
            isTermsClicked = true;
            txtErrorTermsConditions.setVisibility(View.GONE);
            Intent deliveryIntent = new Intent(getActivity(), WebViewActivity.class);
            deliveryIntent.putExtra("loadUrl", termConditionUrl);
            getActivity().startActivity(deliveryIntent);
        });
        termConditionUrl = "http://203.0.113.10:744/SimbaShoppeAPP//UserFront/TermsAndConditions";
        Log.e("term", termConditionUrl);
        otpVerificationDialog = new Dialog(getActivity());
        // Without the extra, isFromCart keeps its false default, so doLogin takes the branch that
        // clears local data.
        if (getActivity().getIntent().hasExtra("isFromCart"))
            isFromCart = getActivity().getIntent().getBooleanExtra("isFromCart", false);
        // Pattern used by the name, address, TIN and company name watchers: any edit puts the
        // field back to its neutral look and hides its error. They never flag an error; that is
        // left to the validation methods.
        edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                edtName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.name,
                        0, 0, 0);
                txtName.setBackground(ContextCompat.getDrawable(getActivity(),
                        android.R.color.darker_gray));
                txtErrorName.setVisibility(View.GONE);
            }
        });
        // Ticking hides the terms error; unticking shows the "check" message even if the link has
        // never been opened.
        chkAcceptTermConditions.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked)
                txtErrorTermsConditions.setVisibility(View.GONE);
            else {
                txtErrorTermsConditions.setVisibility(View.VISIBLE);
                txtErrorTermsConditions.setText(getResources().getString(R.string.check_term_condition));
            }
        });
        // Same reset-on-edit rule as the name field, for the company user's first name.
        edtCompanyFirstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                edtCompanyFirstName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.name,
                        0, 0, 0);
                txtCompanyFirstName.setBackground(ContextCompat.getDrawable(getActivity(),
                        android.R.color.darker_gray));
                txtErrorCompanyFirstName.setVisibility(View.GONE);
            }
        });
        // Resets the company address look on any edit; emptiness is judged only in
        // validationForCompanyUser.
        edtCompanyAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                edtCompanyAddress.setCompoundDrawablesWithIntrinsicBounds(R.drawable.name,
                        0, 0, 0);
                txtCompanyAddress.setBackground(ContextCompat.getDrawable(getActivity(),
                        android.R.color.darker_gray));
                txtErrorCompanyAddress.setVisibility(View.GONE);
            }
        });
        // Resets the first address line of the company user on any edit.
        edtCompanyUserAddress1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                edtCompanyUserAddress1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.name,
                        0, 0, 0);
                txtCompanyUserAddress1.setBackground(ContextCompat.getDrawable(getActivity(),
                        android.R.color.darker_gray));
                txtErrorCompanyUserAddress1.setVisibility(View.GONE);
            }
        });
        // First of two watchers on the company phone: it always clears the error. The second,
        // added below, runs after it on the same edit and flags a non-empty number shorter than 7
        // characters, so an emptied field ends neutral.
        edtCompanyPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                edtCompanyPhone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.name,
                        0, 0, 0);
                txtCompanyPhone.setBackground(ContextCompat.getDrawable(getActivity(),
                        android.R.color.darker_gray));
                txtErrorCompanyPhone.setVisibility(View.GONE);
            }
        });
        // Judges the company-user phone in onTextChanged rather than afterwards. Example: "12345"
        // shows "Phone number must have 7 digits", "1234567" clears it, and an emptied field shows
        // the empty-field error. The length counts characters, not digits.
        edtCompanyUserPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (Utils.isEmpty(edtCompanyUserPhone.getText().toString())) {
                    edtCompanyUserPhone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone,
                            0, R.drawable.error, 0);
                    txtCompanyUserPhone.setBackground(ContextCompat.getDrawable(getActivity(),
                            R.color.holo_red_dark));
                    txtErrorCompanyUserPhone.setText(getResources().getString(R.string.empty_field));
                    txtErrorCompanyUserPhone.setVisibility(View.VISIBLE);
                } else if (edtCompanyUserPhone.getText().toString().length() < 7) {
                    edtCompanyUserPhone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone,
                            0, R.drawable.error, 0);
                    txtCompanyUserPhone.setBackground(ContextCompat.getDrawable(getActivity(),
                            R.color.holo_red_dark));
                    txtErrorCompanyUserPhone.setText("Phone number must have 7 digits");
                    txtErrorCompanyUserPhone.setVisibility(View.VISIBLE);
                } else if ((!Utils.isEmpty(edtCompanyUserPhone.getText().toString()) &&
                        edtCompanyUserPhone.getText().toString().length() >= 7)) {
                    edtCompanyUserPhone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone,
                            0, 0, 0);
                    txtCompanyUserPhone.setBackground(ContextCompat.getDrawable(getActivity(),
                            android.R.color.darker_gray));
                    txtErrorCompanyUserPhone.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Resets the TIN field look on any edit; emptiness is checked only on submit.
        edtTinNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                edtTinNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.name,
                        0, 0, 0);
                txtTinNumber.setBackground(ContextCompat.getDrawable(getActivity(),
                        android.R.color.darker_gray));
                txtErrorTinNumber.setVisibility(View.GONE);
            }
        });
        // Resets the company name field look on any edit.
        edtCompanyName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                edtCompanyName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.name,
                        0, 0, 0);
                txtCompanyName.setBackground(ContextCompat.getDrawable(getActivity(),
                        android.R.color.darker_gray));
                txtErrorCompanyName.setVisibility(View.GONE);
            }
        });
        // Resets the individual last name look on any edit; validation() does not check this field
        // at all.
        edtLastName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                edtLastName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.name,
                        0, 0, 0);
                txtLastName.setBackground(ContextCompat.getDrawable(getActivity(),
                        android.R.color.darker_gray));
                txtErrorLastName.setVisibility(View.GONE);
            }
        });
        // Only a non-empty email is judged, since the field is optional. Clearing it leaves
        // whatever look the last non-empty value produced, so an invalid-email error stays until
        // the next non-empty valid entry or the next validation.
        edtEmailReg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!Utils.isEmpty(edtEmailReg.getText().toString())) {
                    if (!Utils.isValidEmail(edtEmailReg.getText().toString())) {
                        edtEmailReg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.atemail,
                                0, R.drawable.error, 0);
                        txtEmailReg.setBackground(ContextCompat.getDrawable(getActivity(),
                                R.color.holo_red_dark));
                        txtErrorEmailReg.setText(getResources().getString(R.string.invalid_input));
                        txtErrorEmailReg.setVisibility(View.VISIBLE);
                    } else if (Utils.isValidEmail(edtEmailReg.getText().toString())) {
                        edtEmailReg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.atemail,
                                0, 0, 0);
                        txtEmailReg.setBackground(ContextCompat.getDrawable(getActivity(),
                                android.R.color.darker_gray));
                        txtErrorEmailReg.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Same optional-email rule as the individual form, applied to the company user's email.
        edtCompanyUserEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!Utils.isEmpty(edtCompanyUserEmail.getText().toString())) {
                    if (!Utils.isValidEmail(edtCompanyUserEmail.getText().toString())) {
                        edtCompanyUserEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.atemail,
                                0, R.drawable.error, 0);
                        txtCompanyUserEmail.setBackground(ContextCompat.getDrawable(getActivity(),
                                R.color.holo_red_dark));
                        txtErrorCompanyUserEmail.setText(getResources().getString(R.string.invalid_input));
                        txtErrorCompanyUserEmail.setVisibility(View.VISIBLE);
                    } else if (Utils.isValidEmail(edtCompanyUserEmail.getText().toString())) {
                        edtCompanyUserEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.atemail,
                                0, 0, 0);
                        txtCompanyUserEmail.setBackground(ContextCompat.getDrawable(getActivity(),
                                android.R.color.darker_gray));
                        txtErrorCompanyUserEmail.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Individual phone: empty shows the empty-field error, 1 to 6 characters shows the 7-digit
        // message, and 7 or more clears it. Example: "98765" is flagged, "9876543" passes.
        edtPhoneNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (Utils.isEmpty(edtPhoneNo.getText().toString())) {
                    edtPhoneNo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone,
                            0, R.drawable.error, 0);
                    txtPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(),
                            R.color.holo_red_dark));
                    txtErrorPhoneNo.setText(getResources().getString(R.string.empty_field));
                    txtErrorPhoneNo.setVisibility(View.VISIBLE);
                } else if (edtPhoneNo.getText().toString().length() < 7) {
                    edtPhoneNo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone,
                            0, R.drawable.error, 0);
                    txtPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(),
                            R.color.holo_red_dark));
                    txtErrorPhoneNo.setText("Phone number must have 7 digits");
                    txtErrorPhoneNo.setVisibility(View.VISIBLE);
                } else if (edtPhoneNo.getText().toString().length() >= 7 && !Utils.isEmpty(edtPhoneNo.getText().toString())) {
                    edtPhoneNo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone,
                            0, 0, 0);
                    txtPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(),
                            android.R.color.darker_gray));
                    txtErrorPhoneNo.setVisibility(View.GONE);
                }
            }
        });
        // Runs after the reset watcher above on every company phone edit. Example: "12345" is
        // flagged as too short, "1234567" passes, and an empty field is skipped because the
        // company phone is optional.
        edtCompanyPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!Utils.isEmpty(edtCompanyPhone.getText().toString())) {
                    if (edtCompanyPhone.getText().toString().length() < 7) {
                        edtCompanyPhone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone,
                                0, R.drawable.error, 0);
                        txtCompanyPhone.setBackground(ContextCompat.getDrawable(getActivity(),
                                R.color.holo_red_dark));
                        txtErrorCompanyPhone.setText("Phone number must have 7 digits");
                        txtErrorCompanyPhone.setVisibility(View.VISIBLE);
                    } else if (edtCompanyPhone.getText().toString().length() >= 7) {
                        edtCompanyPhone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone,
                                0, 0, 0);
                        txtCompanyPhone.setBackground(ContextCompat.getDrawable(getActivity(),
                                android.R.color.darker_gray));
                        txtErrorCompanyPhone.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Password rule is 6 to 20 characters. Example: 5 characters shows "must have 6", 21 shows
        // "must not exceed 20", and 12 clears the error.
        edtPasswordReg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (Utils.isEmpty(edtPasswordReg.getText().toString())) {
                    edtPasswordReg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.passwordblack,
                            0, R.drawable.error, 0);
                    txtPasswordReg.setBackground(ContextCompat.getDrawable(getActivity(),
                            R.color.holo_red_dark));
                    txtErrorPasswordReg.setText(getResources().getString(R.string.empty_field));
                    txtErrorPasswordReg.setVisibility(View.VISIBLE);
                } else if (edtPasswordReg.getText().toString().length() < 6) {
                    edtPasswordReg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.passwordblack,
                            0, R.drawable.error, 0);
                    txtPasswordReg.setBackground(ContextCompat.getDrawable(getActivity(),
                            R.color.holo_red_dark));
                    txtErrorPasswordReg.setText("Password must have 6 characters");
                    txtErrorPasswordReg.setVisibility(View.VISIBLE);
                } else if (edtPasswordReg.getText().toString().length() > 20) {
                    edtPasswordReg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.passwordblack,
                            0, R.drawable.error, 0);
                    txtPasswordReg.setBackground(ContextCompat.getDrawable(getActivity(),
                            R.color.holo_red_dark));
                    txtErrorPasswordReg.setText("Password must not exceed 20 characters");
                    txtErrorPasswordReg.setVisibility(View.VISIBLE);
                } else if ((!Utils.isEmpty(edtPasswordReg.getText().toString()) && edtPasswordReg.getText().toString().length() >= 6) && !Utils.isEmpty(edtPasswordReg.getText().toString())) {
                    edtPasswordReg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.passwordblack,
                            0, 0, 0);
                    txtPasswordReg.setBackground(ContextCompat.getDrawable(getActivity(),
                            android.R.color.darker_gray));
                    txtErrorPasswordReg.setVisibility(View.GONE);
                }
            }
        });
        // Same 6 to 20 character rule for the company user. It does not re-check the confirm
        // field, so a mismatch shown there stays until the confirm field itself changes or the
        // form is submitted.
        edtCompanyUserPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (Utils.isEmpty(edtCompanyUserPassword.getText().toString())) {
                    edtCompanyUserPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.passwordblack,
                            0, R.drawable.error, 0);
                    txtCompanyUserPassword.setBackground(ContextCompat.getDrawable(getActivity(),
                            R.color.holo_red_dark));
                    txtErrorCompanyUserPassword.setText(getResources().getString(R.string.empty_field));
                    txtErrorCompanyUserPassword.setVisibility(View.VISIBLE);
                } else if (edtCompanyUserPassword.getText().toString().length() < 6) {
                    edtCompanyUserPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.passwordblack,
                            0, R.drawable.error, 0);
                    txtCompanyUserPassword.setBackground(ContextCompat.getDrawable(getActivity(),
                            R.color.holo_red_dark));
                    txtErrorCompanyUserPassword.setText("Password must have 6 characters");
                    txtErrorCompanyUserPassword.setVisibility(View.VISIBLE);
                } else if (edtCompanyUserPassword.getText().toString().length() > 20) {
                    edtCompanyUserPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.passwordblack,
                            0, R.drawable.error, 0);
                    txtCompanyUserPassword.setBackground(ContextCompat.getDrawable(getActivity(),
                            R.color.holo_red_dark));
                    txtErrorCompanyUserPassword.setText("Password must not exceed 20 characters");
                    txtErrorCompanyUserPassword.setVisibility(View.VISIBLE);
                } else if ((!Utils.isEmpty(edtCompanyUserPassword.getText().toString()) && edtCompanyUserPassword.getText().toString().length() >= 6) && !Utils.isEmpty(edtCompanyUserPassword.getText().toString())) {
                    edtCompanyUserPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.passwordblack,
                            0, 0, 0);
                    txtCompanyUserPassword.setBackground(ContextCompat.getDrawable(getActivity(),
                            android.R.color.darker_gray));
                    txtErrorCompanyUserPassword.setVisibility(View.GONE);
                }
            }
        });
        // Compares against the password field as it stands at each keystroke. Example: password
        // "secret1" with confirm "secret" shows "Password must be same"; typing the final "1"
        // makes them equal and clears it.
        edtCompanyUserConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (Utils.isEmpty(edtCompanyUserConfirmPassword.getText().toString())) {
                    edtCompanyUserConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.passwordblack,
                            0, R.drawable.error, 0);
                    txtCompanyUserConfirmPassword.setBackground(ContextCompat.getDrawable(getActivity(),
                            R.color.holo_red_dark));
                    txtErrorCompanyUserConformPassword.setText(getResources().getString(R.string.empty_field));
                    txtErrorCompanyUserConformPassword.setVisibility(View.VISIBLE);
                } else if (!edtCompanyUserPassword.getText().toString().equals(edtCompanyUserConfirmPassword.getText().toString())) {
                    edtCompanyUserConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.passwordblack,
                            0, R.drawable.error, 0);
                    txtCompanyUserConfirmPassword.setBackground(ContextCompat.getDrawable(getActivity(),
                            R.color.holo_red_dark));
                    txtErrorCompanyUserConformPassword.setText("Password must be same");
                    txtErrorCompanyUserConformPassword.setVisibility(View.VISIBLE);
                } else if ((!Utils.isEmpty(edtCompanyUserConfirmPassword.getText().toString())) && (edtCompanyUserConfirmPassword.getText().toString().equals(edtCompanyUserPassword.getText().toString()))) {
                    edtCompanyUserConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.passwordblack,
                            0, 0, 0);
                    txtCompanyUserConfirmPassword.setBackground(ContextCompat.getDrawable(getActivity(),
                            android.R.color.darker_gray));
                    txtErrorCompanyUserConformPassword.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // On Done, drops focus and hides the keyboard. Returning false lets the default Done
        // handling also run, so the keyboard action is not swallowed.
        edtPasswordReg.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                edtPasswordReg.clearFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtPasswordReg.getWindowToken(), 0);
            }
            return false;
        });
        // Same Done handling for the company user's password field.
        edtCompanyUserPassword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                edtCompanyUserPassword.clearFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtCompanyUserPassword.getWindowToken(), 0);
            }
            return false;
        });
        // Same Done handling for the company user's confirm field.
        edtCompanyUserConfirmPassword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                edtCompanyUserConfirmPassword.clearFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtCompanyUserConfirmPassword.getWindowToken(), 0);
            }
            return false;
        });
        // Both city spinners load the list for state 1, the same value registerCompanyUser sends
        // as StateId. The two requests run at once, each filling its own spinner and list, while
        // sharing ifId and mainId.
        GetCity(1);
        GetCityForCompanyUser(1);


    }

    /**
     * Gives each text field its starting icon through Utils.setVectorDrawable; watchers and
     * validation later replace these with the neutral or error variants.
     */
    private void setVectorDrawables() {
        Utils.setVectorDrawable(edtCompanyName, 0, getResources().getDrawable(R.drawable.ic_company));
        Utils.setVectorDrawable(edtTinNumber, 0, getResources().getDrawable(R.drawable.name));
        Utils.setVectorDrawable(edtCompanyAddress, 0, getResources().getDrawable(R.drawable.address));
        Utils.setVectorDrawable(edtCompanyFirstName, 0, getResources().getDrawable(R.drawable.name));
        Utils.setVectorDrawable(edtCompanyLastName, 0, getResources().getDrawable(R.drawable.name));
        Utils.setVectorDrawable(edtCompanyUserEmail, 0, getResources().getDrawable(R.drawable.atemail));
        Utils.setVectorDrawable(edtCompanyUserAddress1, 0, getResources().getDrawable(R.drawable.address));
        Utils.setVectorDrawable(edtCompanyUserAddress2, 0, getResources().getDrawable(R.drawable.address));
        Utils.setVectorDrawable(edtCompanyUserPassword, 0, getResources().getDrawable(R.drawable.passwordblack));
        Utils.setVectorDrawable(edtCompanyUserConfirmPassword, 0, getResources().getDrawable(R.drawable.passwordblack));
        Utils.setVectorDrawable(edtName, 0, getResources().getDrawable(R.drawable.name));
        Utils.setVectorDrawable(edtLastName, 0, getResources().getDrawable(R.drawable.name));
        Utils.setVectorDrawable(edtEmailReg, 0, getResources().getDrawable(R.drawable.atemail));
        Utils.setVectorDrawable(edtPasswordReg, 0, getResources().getDrawable(R.drawable.passwordblack));
    }

    /**
     * Called only after a successful registration. The progress dialog is dismissed first so it
     * does not sit over the new dialog, and setCancelable(false) means back and outside taps do
     * nothing, so only Cancel or a successful verify closes it.
     */
    private void OtpVerificationDialog() {
        progressDialog.dismiss();
        otpVerificationDialog = new Dialog(getActivity());
        otpVerificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otpVerificationDialog.setContentView(R.layout.dialog_otpverification);
        otpVerificationDialog.setCancelable(false);
        otpVerificationDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Full width, content height, applied after setContentView so it sizes the finished
        // dialog.
        otpVerificationDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mapDialogWidget();
    }

    /**
     * Binds the dialog's widgets, keeps Verify disabled until an OTP is typed, shows the dialog
     * and starts the countdown whose length comes from the BasicSettings preferences.
     */
    private void mapDialogWidget() {

        txtMsg = otpVerificationDialog.findViewById(R.id.txtMsg);
        txtTimer = otpVerificationDialog.findViewById(R.id.txtTimer);
        btnResend = otpVerificationDialog.findViewById(R.id.btnResend);
        btnCancelOTP = otpVerificationDialog.findViewById(R.id.btnCancelOTP);
        btnVerify = otpVerificationDialog.findViewById(R.id.btnVerify);
        edtOtp = otpVerificationDialog.findViewById(R.id.edtOtp);
        txtMsg.setText("Please wait while verify your contact number!");
        // Resend stays hidden until the countdown ends or the server rejects an OTP.
        btnResend.setVisibility(View.GONE);

        // These buttons go through this fragment's onClick, in the same switch as the form
        // buttons.
        btnResend.setOnClickListener(this);
        btnCancelOTP.setOnClickListener(this);
        btnVerify.setOnClickListener(this);
        // Grey look plus disabled state until the watcher below sees at least one character.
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

                // Any non-empty text enables Verify; the OTP's length and format are left to the
                // server.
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
        /*
         * OTP VERIFICATION TIME LIMIT
         *
         * */
        preferancesettings = getActivity().getSharedPreferences(BasicSettings, Context.MODE_PRIVATE);
        Log.e("2222222222222222222", String.valueOf(preferancesettings.getInt("OTPVerificationTimeLimit", 0)));
        // Duration is the stored minute count times 60000 ms, ticking every second. Example: a
        // limit of 2 gives 120000 ms. With no stored value the default 0 makes CountDownTimer call
        // onFinish at once, so Resend appears immediately.
        new CountDownTimer(preferancesettings.getInt("OTPVerificationTimeLimit", 0) * 60 * 1000, 1000) {

            // Example: 95000 ms left gives 95 s, so min 1 and sec 35, shown as "01 : 35". The % 60
            // on minutes wraps long limits: 3660 s left shows "01 : 00".
            public void onTick(long millisUntilFinished) {
                Long secondsLeft =
                        (millisUntilFinished) / 1000;
                Long min, sec;
                min = (secondsLeft / 60) % 60;
                sec = secondsLeft % 60;
                String min1 = Long.toString(min);
                String sec1 = Long.toString(sec);
                // format the textview to show the easily readable format

                if (min < 10)
                    min1 = "0" + min1;
                if (sec < 10)
                    sec1 = "0" + sec1;
                String formattedTime = min1 + " : " + sec1;
                txtTimer.setText(formattedTime);

            }


            // When time runs out the timer is hidden and Resend shown; nothing here closes the
            // dialog or blocks Verify.
            public void onFinish() {

                txtTimer.setVisibility(View.GONE);
                btnResend.setVisibility(View.VISIBLE);

            }
        }.start();

    }

    /**
     * Handles the form buttons, the login link and the three OTP dialog buttons by view id; the
     * terms link has its own listener in mappingWidgets.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Leaves registration for MenuListActivity and finishes the host, so back does not
            // return to this form.
            case R.id.btnCancel:
                startActivity(new Intent(getActivity(), MenuListActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                break;
            case R.id.btnCancelOTP:
                // Closes the dialog without touching FrontUserId, so a later registration attempt
                // builds a new dialog.
                otpVerificationDialog.dismiss();
                break;
            case R.id.btnResend:
                // Asks the server to send a new code for the current FrontUserId.
                ResendOtpFrontUser();
                break;
            // The online check comes before validation, so an offline user is sent to
            // InternetErrorActivity without any field being flagged.
            case R.id.btnCompanyUserRegister:
                if (Utils.isOnline(getActivity())) {
                    if (validationForCompanyUser())
                        registerCompanyUser();
                } else {
                    startActivity(new Intent(getActivity(), InternetErrorActivity.class));
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                }
                break;
            case R.id.btnCompnayUser:
                // Company tab: false selects the company panel in switchUserType.
                isEmail = false;
                switchUserType(isEmail);
                break;
            // The individual path sends nothing from here. validation() copies the fields through
            // getData, and they travel as extras to RegisterSecondActivity. The customer type
            // label is turned into its code by getCustomerTypeString, and the salesman code is
            // sent empty when position 1 is picked.
            case R.id.btnNext:
                if (validation()) {
                    Intent intent = new Intent(getActivity(), RegisterSecondActivity.class);
                    intent.putExtra("FirstName", firstName);
                    intent.putExtra("LastName", lastName);
                    intent.putExtra("Email", email);
                    intent.putExtra("PhoneNo", phoneNo);
                    intent.putExtra("Password", password);
                    intent.putExtra("CountryCode", ccp_getFullNumber.getSelectedCountryCodeAsInt());
                    intent.putExtra("CustomerType", getCustomerTypeString(spnCustomerType.getSelectedItem().toString()));
                    intent.putExtra("SalesmanCode", spnCustomerType.getSelectedItemPosition() == 1 ? "" : edtSalesmanCode.getText().toString());
                    // isFromCart is forwarded only when the host intent carries it as true.
                    if (getActivity().getIntent().hasExtra("isFromCart")) {
                        if (getActivity().getIntent().getBooleanExtra("isFromCart", false))
                            intent.putExtra("isFromCart", true);
                    }
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                }
                break;
            case R.id.btnUser:
                // Individual tab: true selects the individual panel.
                isEmail = true;
                switchUserType(isEmail);
                break;
            case R.id.btnVerify:
                // Re-checks the OTP field even though Verify is disabled while it is empty, then
                // hides the keyboard after the request has been started.
                if (edtOtp.getText().length() > 0) {
                    verifyOtp(edtOtp.getText().toString());
                    edtOtp.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtOtp.getWindowToken(), 0);
                }
                break;
            case R.id.txtLoginNow:
                // Goes to LoginActivity and finishes the host so back does not reopen this form.
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                break;
        }

    }

    /**
     * Swaps the highlighted tab and the visible panel. Both branches hide txtErrorPhoneNo, so an
     * individual phone error is not left showing after a tab switch; other errors keep their
     * state.
     */
    public void switchUserType(boolean isEmailUser) {
        if (isEmailUser) {
            btnUser.setTextColor(getResources().getColor(R.color.colorPrimary));
            btnUser.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            btnCompnayUser.setTextColor(getResources().getColor(R.color.white));
            btnCompnayUser.setBackgroundColor(getResources().getColor(R.color.transparent));
            lyLinearLogin.setVisibility(View.VISIBLE);
            lyLinearLoginCompany.setVisibility(View.GONE);
            txtErrorPhoneNo.setVisibility(View.GONE);
        } else {
            btnCompnayUser.setTextColor(getResources().getColor(R.color.colorPrimary));
            btnUser.setTextColor(getResources().getColor(R.color.white));
            btnUser.setBackgroundColor(getResources().getColor(R.color.transparent));
            btnCompnayUser.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            lyLinearLoginCompany.setVisibility(View.VISIBLE);
            lyLinearLogin.setVisibility(View.GONE);
            txtErrorPhoneNo.setVisibility(View.GONE);
        }
    }

    /**
     * Posts FrontUserId and the OTP; after any resend otpflag adds IsLoginVerification. On Success
     * the dialog closes and doLogin runs with the saved registration response. Otherwise Resend
     * appears and the timer hides. Network failures are only logged, so the dialog stays as it
     * was.
     */
    private void verifyOtp(String otp) {

        Log.e("Final", "" + FrontUserId);
        HashMap<String, String> map = new HashMap<>();
        map.put("FrontUserId", FrontUserId);
        map.put("OTP", otp);
        Log.e("otpflag", String.valueOf(otpflag));
        if (otpflag) {
            map.put("IsLoginVerification", "true");
        }

        asyncWebServiceLoader.getStringResult(Request.Method.POST, "http://203.0.113.10:744/SimbaShoppeAPi/api/verifyOtp", map, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("VerifyResponse", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("Success")) {
                        otpVerificationDialog.dismiss();
                        Toast.makeText(getActivity(), "Phone number verified successfully", Toast.LENGTH_SHORT).show();
                        // RegisterFragment.this.jsonObject names the field holding the
                        // registration response; the local jsonObject declared just above shadows
                        // it and holds only the verify response.
                        doLogin(RegisterFragment.this.jsonObject);
                    } else {
                        btnResend.setVisibility(View.VISIBLE);
                        txtTimer.setVisibility(View.GONE);
                        txtMsg.setText("Wrong OTP, Please Try Again");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String response) {
                Log.e("VerifyResponse", "" + response);
            }
        });


    }

    /**
     * Sets otpflag before the request goes out, so later verifies carry IsLoginVerification even
     * if this resend fails. On success Resend is hidden, but the countdown is not restarted here,
     * so the timer stays hidden.
     */
    private void ResendOtpFrontUser() {
        HashMap<String, String> map = new HashMap<>();
        map.put("FrontUserId", FrontUserId);
        otpflag = true;
        asyncWebServiceLoader.getStringResult(Request.Method.POST, "http://203.0.113.10:744/SimbaShoppeAPi/api/ResendOtpFrontUser", map, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (new JSONObject(response).getBoolean("Success")) {
                        btnResend.setVisibility(View.GONE);
                        txtMsg.setText("OTP Resend to your Device");
                    } else {
                        txtMsg.setText(R.string.tryagain_aftersometime);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String response) {
                Log.e("ResendOtpFrontUser", "" + response);
            }
        });
    }

    /**
     * Writes the session into the Session preferences, then restarts MenuListActivity on a cleared
     * task. Every required key is read before apply, so a missing key throws JSONException first:
     * nothing is saved and no navigation happens.
     */
    private void doLogin(JSONObject response) {
        preferences = getActivity().getSharedPreferences(Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        try {

            JSONObject jobj = response.getJSONObject("Data");
            editor.putString("Email", jobj.getString("Email"));
            editor.putString("FirstName", jobj.getString("FirstName"));
            // A JSON null read with get() is JSONObject.NULL, whose text is "null", so a null last
            // name is stored as "" instead of the word.
            if (!jobj.get("LastName").toString().equalsIgnoreCase("null"))
                editor.putString("LastName", jobj.getString("LastName"));
            else
                editor.putString("LastName", "");
            // Read as int and stored as long under "FrontUserId".
            editor.putLong("FrontUserId", jobj.getInt("FrontUserId"));
            editor.putString("AuthenticationKey", jobj.getString("AuthenticationKey"));
            editor.putString("Phone", jobj.getString("Phone"));
            editor.putInt("RestaurantId", jobj.getInt("RestaurantId"));
            // CustomerType is optional: when absent the stored value is left as it was, and when
            // present but not a number optInt stores 0.
            if (jobj.has("CustomerType"))
                editor.putInt("CustomerType", jobj.optInt("CustomerType", 0));
            editor.putBoolean("IsNotificationon", jobj.getBoolean("IsNotificationOn"));
            // Marks the user as staying logged in straight after registration, without a separate
            // login step.
            editor.putBoolean("stayloggedin", true);
            editor.apply();

            DBHelper dbHelper = new DBHelper(getActivity());

            // From the cart, the local table is kept and MenuListActivity gets isFromCart.
            // Otherwise dropTable runs and the DeliveryType preferences are cleared before the
            // fresh start.
            if (isFromCart) {
                Intent intent = new Intent(getActivity(), MenuListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("isFromCart", true);
                startActivity(intent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
            } else {
                dbHelper.dropTable();
                getActivity().getSharedPreferences("DeliveryType", Context.MODE_PRIVATE).edit().clear().apply();
                Intent intent = new Intent(getActivity(), MenuListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the individual form and marks each field; every check runs, so all errors show at
     * once. Name and phone are required, email optional but must be valid, password 6 to 20
     * characters, and a customer type past position 0. Returns false if any check failed.
     */
    private boolean validation() {
        boolean isValid = true;
        if (Utils.isEmpty(edtName.getText().toString())) {
            edtName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.name,
                    0, R.drawable.error, 0);
            txtName.setBackground(ContextCompat.getDrawable(getActivity(),
                    R.color.holo_red_dark));
            txtErrorName.setText(getResources().getString(R.string.empty_field));
            txtErrorName.setVisibility(View.VISIBLE);
            isValid = false;
        } else {
            edtName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.name,
                    0, 0, 0);
            txtName.setBackground(ContextCompat.getDrawable(getActivity(),
                    android.R.color.darker_gray));
            txtErrorName.setVisibility(View.GONE);
        }
        // An empty email is not flagged; only a non-empty invalid one fails the form.
        if (!Utils.isEmpty(edtEmailReg.getText().toString())) {
            if (!Utils.isValidEmail(edtEmailReg.getText().toString())) {
                edtEmailReg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.atemail,
                        0, R.drawable.error, 0);
                txtEmailReg.setBackground(ContextCompat.getDrawable(getActivity(),
                        R.color.holo_red_dark));
                txtErrorEmailReg.setText(getResources().getString(R.string.invalid_input));
                txtErrorEmailReg.setVisibility(View.VISIBLE);
                isValid = false;
            } else if (Utils.isValidEmail(edtEmailReg.getText().toString())) {
                edtEmailReg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.atemail,
                        0, 0, 0);
                txtEmailReg.setBackground(ContextCompat.getDrawable(getActivity(),
                        android.R.color.darker_gray));
                txtErrorEmailReg.setVisibility(View.GONE);
            }
        }

        // Example: "123456" fails with the 7-digit message, "1234567" passes.
        if (Utils.isEmpty(edtPhoneNo.getText().toString())) {
            edtPhoneNo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone,
                    0, R.drawable.error, 0);
            txtPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(),
                    R.color.holo_red_dark));
            txtErrorPhoneNo.setText(getResources().getString(R.string.empty_field));
            txtErrorPhoneNo.setVisibility(View.VISIBLE);
            isValid = false;
        } else if (edtPhoneNo.getText().toString().length() < 7) {
            edtPhoneNo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone,
                    0, R.drawable.error, 0);
            txtPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(),
                    R.color.holo_red_dark));
            txtErrorPhoneNo.setText("Phone number must have 7 digits");
            txtErrorPhoneNo.setVisibility(View.VISIBLE);
            isValid = false;
        } else if ((edtPhoneNo.getText().toString().length() >= 7 && !Utils.isEmpty(edtPhoneNo.getText().toString()))) {
            edtPhoneNo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone,
                    0, 0, 0);
            txtPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(),
                    android.R.color.darker_gray));
            txtErrorPhoneNo.setVisibility(View.GONE);

        }

        if (Utils.isEmpty(edtPasswordReg.getText().toString())) {
            edtPasswordReg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.passwordblack,
                    0, R.drawable.error, 0);
            txtPasswordReg.setBackground(ContextCompat.getDrawable(getActivity(),
                    R.color.holo_red_dark));
            txtErrorPasswordReg.setText(getResources().getString(R.string.empty_field));
            txtErrorPasswordReg.setVisibility(View.VISIBLE);
            isValid = false;
        } else if (edtPasswordReg.getText().toString().length() < 6) {
            edtPasswordReg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.passwordblack,
                    0, R.drawable.error, 0);
            txtPasswordReg.setBackground(ContextCompat.getDrawable(getActivity(),
                    R.color.holo_red_dark));
            txtErrorPasswordReg.setText("Password must have 6 characters");
            txtErrorPasswordReg.setVisibility(View.VISIBLE);
            isValid = false;
        } else if (edtPasswordReg.getText().toString().length() > 20) {
            edtPasswordReg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.passwordblack,
                    0, R.drawable.error, 0);
            txtPasswordReg.setBackground(ContextCompat.getDrawable(getActivity(),
                    R.color.holo_red_dark));
            txtErrorPasswordReg.setText("Password must not exceed 20 characters");
            txtErrorPasswordReg.setVisibility(View.VISIBLE);
            isValid = false;
        } else if ((!Utils.isEmpty(edtPasswordReg.getText().toString()) && edtPasswordReg.getText().toString().length() >= 6)
                && !Utils.isEmpty(edtPasswordReg.getText().toString())) {
            edtPasswordReg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.passwordblack,
                    0, 0, 0);
            txtPasswordReg.setBackground(ContextCompat.getDrawable(getActivity(),
                    android.R.color.darker_gray));
            txtErrorPasswordReg.setVisibility(View.GONE);

        } else {
            if (!Utils.isOnline(getActivity())) {
                com.belladex.kikuubo.utils.Toast.displayError(getActivity(), "No Network Available...!Try Later");
                return false;
            }
        }


        // Position 0 is the hint row, so it counts as no customer type chosen.
        if (spnCustomerType.getSelectedItemPosition() <= 0) {
            spnCustomerType.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_red));
            txtErrorCustomerType.setText(getString(R.string.empty_field));
            txtErrorCustomerType.setVisibility(View.VISIBLE);
            isValid = false;
        } else {
            spnCustomerType.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_grey));
            txtErrorCustomerType.setVisibility(View.GONE);
        }
        // getData runs whatever the result; onClick reads the copies only when true is returned.
        getData();
        return isValid;
    }

    /**
     * Builds the registration request from the company panel and posts it. It depends on
     * validationForCompanyUser having passed, because every spinner position must be at least 1
     * for the p - 1 lookups below. Success opens the OTP dialog; a refusal shows the server's
     * first message.
     */
    private void registerCompanyUser() {
        progressDialog.show();
        final HashMap<String, String> map = new HashMap<>();

        // Company detail
        map.put("CompanyName", edtCompanyName.getText().toString());
        map.put("TINNo", edtTinNumber.getText().toString());
        map.put("CompanyPhone", edtCompanyPhone.getText().toString());
        map.put("CompanyCountryCode", String.valueOf(ccp_getFullNumber1.getSelectedCountryCodeAsInt()));
        map.put("CompanyAddress", edtCompanyAddress.getText().toString());
        // Example: company city at position 3 reads mapCity.get(2), the third city the server
        // returned.
        map.put("CompanyCityId", mapCity.get(spnCompanyCity.getSelectedItemPosition() - 1).get("Id"));
        map.put("CompanyAreaId", mapArea.get(spnCompanyArea.getSelectedItemPosition() - 1).get("Id"));

        //Company user
        map.put("FirstName", edtCompanyFirstName.getText().toString());
        map.put("LastName", edtCompanyLastName.getText().toString());
        map.put("Email", edtCompanyUserEmail.getText().toString());
        // Fixed ids: country 1 and state 1, matching the state passed to GetCity, and restaurant
        // 1; the order-now block ids below are sent as 0.
        map.put("CountryId", "1");
        map.put("StateId", "1");
        map.put("CityId", mapCompanyUserCity.get(spnCompanyUserCity.getSelectedItemPosition() - 1).get("Id"));
        map.put("AreaId", mapCompanyUserArea.get(spnCompanyUserArea.getSelectedItemPosition() - 1).get("Id"));
        map.put("Address1", edtCompanyUserAddress1.getText().toString());
        map.put("Address2", edtCompanyUserAddress2.getText().toString());
        map.put("Password", edtCompanyUserPassword.getText().toString());
        map.put("CityIdForOrderNowBlock", "0");
        map.put("AreaIdForOrderNowBlock", "0");
        map.put("Phone", edtCompanyUserPhone.getText().toString());
        // Country code comes from the picker linked to the company-user phone, separate from the
        // company phone's picker.
        map.put("CountryCode", String.valueOf(ccp_getFullNumber2.getSelectedCountryCodeAsInt()));
        map.put("RestaurantId", "1");
        map.put("DeviceId", RegisterID);
        map.put("DeviceType", String.valueOf(Config.DEVICE_TYPE));
        // The spinner label is turned into its numeric code; see getCustomerTypeString for the
        // mapping.
        map.put("CustomerType", getCustomerTypeString(spnCustomerTypeCompany.getSelectedItem().toString()));
        // Same rule as the individual form: no salesman code when position 1 is chosen, otherwise
        // whatever was typed, possibly empty.
        map.put("SalesmanCode", spnCustomerTypeCompany.getSelectedItemPosition() == 1 ? "" : edtSalesmanCodeCompany.getText().toString());

        // the password is kept out of the log
        HashMap<String, String> loggedMap = new HashMap<>(map);
        loggedMap.remove("Password");
        Log.e("logformap", "" + loggedMap);
        asyncWebServiceLoader.getStringResult(Request.Method.POST, "http://203.0.113.10:744/SimbaShoppeAPi/api/FrontUserRegistration", map, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                // An empty body skips parsing but still reaches the dismiss after the try block.
                if (!response.isEmpty()) {
                    try {
                        jsonObject = new JSONObject(response);
                        Success = jsonObject.getBoolean("Success");

                        // Message is read before Success is checked, so a response without a
                        // Message array throws here and skips the OTP dialog even when Success is
                        // true.
                        JSONArray array = jsonObject.getJSONArray("Message");
                        if (Success) {
                            // FrontUserId must be set before the dialog opens, because Verify and
                            // Resend read it.
                            FrontUserId = jsonObject.getJSONObject("Data").getString("FrontUserId");
                            Log.e("FrontUserId ", "" + FrontUserId);
                            OtpVerificationDialog();
                        } else {
                            if (array.length() > 0) {
                                // Shows the first server message; an empty Message array falls
                                // back to the generic error text.
                                com.belladex.kikuubo.utils.Toast.displayMessage(getActivity(), array.getString(0));
                            } else {
                                com.belladex.kikuubo.utils.Toast.displayMessage(getActivity(), getString(R.string.somrthingwentwrong));
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                }
                // The progress dialog is dismissed on every onSuccess path, whether or not parsing
                // worked.
                progressDialog.dismiss();
                Log.e("Dismiss", "progressDialog Dismiss");
            }

            @Override
            public void onFailure(String response) {
                // Transport failure: dialog closed, generic message shown, and no state changed,
                // so the user can submit again.
                progressDialog.dismiss();
                com.belladex.kikuubo.utils.Toast.displayMessage(getActivity(), getString(R.string.somrthingwentwrong));
            }
        });
    }

    /**
     * Two steps: label to 0..4, then 0..4 to 1..5. Example: "Shop" gives 2, then "3";
     * "Supermarket" gives 4, then "5". A label not listed leaves status at 0 and so also yields
     * "1", the same as "Individual".
     */
    private String getCustomerTypeString(String customerType) {
        String statusString = "0";
        int status = 0;
        switch (customerType) {
            case "Individual":
                status = 0;
                break;
            case "Restaurant":
                status = 1;
                break;
            case "Shop":
                status = 2;
                break;
            case "MiniSupermarket":
                status = 3;
                break;
            case "Supermarket":
                status = 4;
                break;
        }
        switch (status) {
            case 0:
                status = 1;
                break;
            case 1:
                status = 2;
                break;
            case 2:
                status = 3;
                break;
            case 3:
                status = 4;
                break;
            case 4:
                status = 5;
                break;
            default:
                status = 1;
        }
        statusString = String.valueOf(status);
        return statusString;
    }

    /**
     * Checks the company form and marks each field; every check runs, so all errors show together.
     * Name, TIN, addresses, first name, user phone, password and its confirm are required; company
     * phone and email are optional but checked when given; all four location spinners and the
     * customer type need a real choice.
     */
    private boolean validationForCompanyUser() {
        boolean isValid = true;
        if (Utils.isEmpty(edtCompanyName.getText().toString())) {
            edtCompanyName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.name,
                    0, R.drawable.error, 0);
            txtCompanyName.setBackground(ContextCompat.getDrawable(getActivity(),
                    R.color.holo_red_dark));
            txtErrorCompanyName.setText(getResources().getString(R.string.empty_field));
            txtErrorCompanyName.setVisibility(View.VISIBLE);
            isValid = false;
        } else {
            edtCompanyName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.name,
                    0, 0, 0);
            txtCompanyName.setBackground(ContextCompat.getDrawable(getActivity(),
                    android.R.color.darker_gray));
            txtErrorCompanyName.setVisibility(View.GONE);

        }

        // Only emptiness is checked for the TIN; its format is left to the server.
        if (Utils.isEmpty(edtTinNumber.getText().toString())) {
            edtTinNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.name,
                    0, R.drawable.error, 0);
            txtTinNumber.setBackground(ContextCompat.getDrawable(getActivity(),
                    R.color.holo_red_dark));
            txtErrorTinNumber.setText(getResources().getString(R.string.empty_field));
            txtErrorTinNumber.setVisibility(View.VISIBLE);
            isValid = false;
        } else {
            edtTinNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.name,
                    0, 0, 0);
            txtTinNumber.setBackground(ContextCompat.getDrawable(getActivity(),
                    android.R.color.darker_gray));
            txtErrorTinNumber.setVisibility(View.GONE);

        }

        if (Utils.isEmpty(edtCompanyUserPassword.getText().toString())) {
            edtCompanyUserPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.passwordblack,
                    0, R.drawable.error, 0);
            txtCompanyUserPassword.setBackground(ContextCompat.getDrawable(getActivity(),
                    R.color.holo_red_dark));
            txtErrorCompanyUserPassword.setText(getResources().getString(R.string.empty_field));
            txtErrorCompanyUserPassword.setVisibility(View.VISIBLE);
            isValid = false;
        } else if (edtCompanyUserPassword.getText().toString().length() < 6) {
            edtCompanyUserPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.passwordblack,
                    0, R.drawable.error, 0);
            txtCompanyUserPassword.setBackground(ContextCompat.getDrawable(getActivity(),
                    R.color.holo_red_dark));
            txtErrorCompanyUserPassword.setText("Password must have 6 characters");
            txtErrorCompanyUserPassword.setVisibility(View.VISIBLE);
            isValid = false;
        } else if (edtCompanyUserPassword.getText().toString().length() > 20) {
            edtCompanyUserPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.passwordblack,
                    0, R.drawable.error, 0);
            txtCompanyUserPassword.setBackground(ContextCompat.getDrawable(getActivity(),
                    R.color.holo_red_dark));
            txtErrorCompanyUserPassword.setText("Password must not exceed 20 characters");
            txtErrorCompanyUserPassword.setVisibility(View.VISIBLE);
            isValid = false;
        } else if ((!Utils.isEmpty(edtCompanyUserPassword.getText().toString()) && edtCompanyUserPassword.getText().toString().length() >= 6)
                && !Utils.isEmpty(edtCompanyUserPassword.getText().toString())) {
            edtCompanyUserPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.passwordblack,
                    0, 0, 0);
            txtCompanyUserPassword.setBackground(ContextCompat.getDrawable(getActivity(),
                    android.R.color.darker_gray));
            txtErrorCompanyUserPassword.setVisibility(View.GONE);

        } else {
            if (!Utils.isOnline(getActivity())) {
                com.belladex.kikuubo.utils.Toast.displayError(getActivity(), "No Network Available...!Try Later");
                return false;
            }
        }

        // An empty confirm is flagged before the equality test, so the "must be same" message
        // appears only for a non-empty mismatch.
        if (Utils.isEmpty(edtCompanyUserConfirmPassword.getText().toString())) {
            edtCompanyUserConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.passwordblack,
                    0, R.drawable.error, 0);
            txtCompanyUserConfirmPassword.setBackground(ContextCompat.getDrawable(getActivity(),
                    R.color.holo_red_dark));
            txtErrorCompanyUserConformPassword.setText(getResources().getString(R.string.empty_field));
            txtErrorCompanyUserConformPassword.setVisibility(View.VISIBLE);
            isValid = false;
        } else if (!edtCompanyUserConfirmPassword.getText().toString().equals(edtCompanyUserPassword.getText().toString())) {
            edtCompanyUserConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.passwordblack,
                    0, R.drawable.error, 0);
            txtCompanyUserConfirmPassword.setBackground(ContextCompat.getDrawable(getActivity(),
                    R.color.holo_red_dark));
            txtErrorCompanyUserConformPassword.setText("Password must be same");
            txtErrorCompanyUserConformPassword.setVisibility(View.VISIBLE);
            isValid = false;
        } else if ((!Utils.isEmpty(edtCompanyUserConfirmPassword.getText().toString())) && (edtCompanyUserConfirmPassword.getText().toString()
                .equals(edtCompanyUserPassword.getText().toString()))) {
            edtCompanyUserConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.passwordblack,
                    0, 0, 0);
            txtCompanyUserConfirmPassword.setBackground(ContextCompat.getDrawable(getActivity(),
                    android.R.color.darker_gray));
            txtErrorCompanyUserConformPassword.setVisibility(View.GONE);
        }
        // Two-step terms rule: the link must have been opened first, then the checkbox ticked.
        // Example: ticked but never opened still fails with the "read" message.
        if (!isTermsClicked) {
            txtErrorTermsConditions.setVisibility(View.VISIBLE);
            txtErrorTermsConditions.setText(getResources().getString(R.string.read_term_condition));
            isValid = false;
        } else if (!chkAcceptTermConditions.isChecked()) {
            txtErrorTermsConditions.setVisibility(View.VISIBLE);
            txtErrorTermsConditions.setText(getResources().getString(R.string.check_term_condition));
            isValid = false;
        }
        // An empty company phone passes; a non-empty one needs at least 7 characters.
        if (!Utils.isEmpty(edtCompanyPhone.getText().toString())) {
            if (edtCompanyPhone.getText().toString().length() < 7) {
                edtCompanyPhone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone,
                        0, R.drawable.error, 0);
                txtCompanyPhone.setBackground(ContextCompat.getDrawable(getActivity(),
                        R.color.holo_red_dark));
                txtErrorCompanyPhone.setText("Phone number must have 7 digits");
                txtErrorCompanyPhone.setVisibility(View.VISIBLE);
                isValid = false;
            } else if (edtCompanyPhone.getText().toString().length() >= 7) {
                edtCompanyPhone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone,
                        0, 0, 0);
                txtCompanyPhone.setBackground(ContextCompat.getDrawable(getActivity(),
                        android.R.color.darker_gray));
                txtErrorCompanyPhone.setVisibility(View.GONE);
            }
        }
        if (!Utils.isEmpty(edtCompanyUserEmail.getText().toString())) {
            if (!Utils.isValidEmail(edtCompanyUserEmail.getText().toString())) {
                edtCompanyUserEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.atemail,
                        0, R.drawable.error, 0);
                txtCompanyUserEmail.setBackground(ContextCompat.getDrawable(getActivity(),
                        R.color.holo_red_dark));
                txtErrorCompanyUserEmail.setText(getResources().getString(R.string.invalid_input));
                txtErrorCompanyUserEmail.setVisibility(View.VISIBLE);
                isValid = false;
            } else if (Utils.isValidEmail(edtCompanyUserEmail.getText().toString())) {
                edtCompanyUserEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.atemail,
                        0, 0, 0);
                txtCompanyUserEmail.setBackground(ContextCompat.getDrawable(getActivity(),
                        android.R.color.darker_gray));
                txtErrorCompanyUserEmail.setVisibility(View.GONE);
            }
        }
        // Empty shows the empty-field error, 7 or more characters clears it, and 1 to 6 characters
        // falls to the last branch with the 7-digit message.
        if (Utils.isEmpty(edtCompanyUserPhone.getText().toString())) {
            edtCompanyUserPhone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone,
                    0, R.drawable.error, 0);
            txtCompanyUserPhone.setBackground(ContextCompat.getDrawable(getActivity(),
                    R.color.holo_red_dark));
            txtErrorCompanyUserPhone.setText(getResources().getString(R.string.empty_field));
            txtErrorCompanyUserPhone.setVisibility(View.VISIBLE);
            isValid = false;
        } else if (edtCompanyUserPhone.getText().toString().length() >= 7) {
            if (!Utils.isEmpty(edtCompanyUserPhone.getText().toString()) &&
                    edtCompanyUserPhone.getText().toString().length() >= 7) {
                edtCompanyUserPhone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone,
                        0, 0, 0);
                txtCompanyUserPhone.setBackground(ContextCompat.getDrawable(getActivity(),
                        android.R.color.darker_gray));
                txtErrorCompanyUserPhone.setVisibility(View.GONE);
            }
        } else {
            edtCompanyUserPhone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone,
                    0, R.drawable.error, 0);
            txtCompanyUserPhone.setBackground(ContextCompat.getDrawable(getActivity(),
                    R.color.holo_red_dark));
            txtErrorCompanyUserPhone.setText("Phone number must have 7 digits");
            txtErrorCompanyUserPhone.setVisibility(View.VISIBLE);
            isValid = false;
        }
        // Same neutral icon is used for address errors as for names.
        if (Utils.isEmpty(edtCompanyAddress.getText().toString())) {
            edtCompanyAddress.setCompoundDrawablesWithIntrinsicBounds(R.drawable.name,
                    0, R.drawable.error, 0);
            txtCompanyAddress.setBackground(ContextCompat.getDrawable(getActivity(),
                    R.color.holo_red_dark));
            txtErrorCompanyAddress.setText(getResources().getString(R.string.empty_field));
            txtErrorCompanyAddress.setVisibility(View.VISIBLE);
            isValid = false;
        } else {
            edtCompanyAddress.setCompoundDrawablesWithIntrinsicBounds(R.drawable.name,
                    0, 0, 0);
            txtCompanyAddress.setBackground(ContextCompat.getDrawable(getActivity(),
                    android.R.color.darker_gray));
            txtErrorCompanyAddress.setVisibility(View.GONE);

        }
        if (Utils.isEmpty(edtCompanyUserAddress1.getText().toString())) {
            edtCompanyUserAddress1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.name,
                    0, R.drawable.error, 0);
            txtCompanyUserAddress1.setBackground(ContextCompat.getDrawable(getActivity(),
                    R.color.holo_red_dark));
            txtErrorCompanyUserAddress1.setText(getResources().getString(R.string.empty_field));
            txtErrorCompanyUserAddress1.setVisibility(View.VISIBLE);
            isValid = false;
        } else {
            edtCompanyUserAddress1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.name,
                    0, 0, 0);
            txtCompanyUserAddress1.setBackground(ContextCompat.getDrawable(getActivity(),
                    android.R.color.darker_gray));
            txtErrorCompanyUserAddress1.setVisibility(View.GONE);

        }
        if (Utils.isEmpty(edtCompanyFirstName.getText().toString())) {
            edtCompanyFirstName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.name,
                    0, R.drawable.error, 0);
            txtCompanyFirstName.setBackground(ContextCompat.getDrawable(getActivity(),
                    R.color.holo_red_dark));
            txtErrorCompanyFirstName.setText(getResources().getString(R.string.empty_field));
            txtErrorCompanyFirstName.setVisibility(View.VISIBLE);
            isValid = false;
        } else {
            edtCompanyFirstName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.name,
                    0, 0, 0);
            txtCompanyFirstName.setBackground(ContextCompat.getDrawable(getActivity(),
                    android.R.color.darker_gray));
            txtErrorCompanyFirstName.setVisibility(View.GONE);

        }

        // Position 0 is the hint row, so anything below 1 means no city chosen; the three spinner
        // checks below follow the same rule.
        if (spnCompanyCity.getSelectedItemPosition() < 1) {
            spnCompanyCity.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_error));
            txtErrorCompanyCity.setVisibility(View.VISIBLE);
            txtErrorCompanyCity.setText(getResources().getString(R.string.empty_field));
            isValid = false;
        } else {
            spnCompanyCity.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdownblack));
            txtErrorCompanyCity.setVisibility(View.GONE);

        }
        if (spnCompanyUserCity.getSelectedItemPosition() < 1) {
            spnCompanyUserCity.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_error));
            txtErrorCompanyUserCity.setVisibility(View.VISIBLE);
            txtErrorCompanyUserCity.setText(getResources().getString(R.string.empty_field));
            isValid = false;
        } else {
            spnCompanyUserCity.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdownblack));
            txtErrorCompanyUserCity.setVisibility(View.GONE);

        }
        if (spnCompanyArea.getSelectedItemPosition() < 1) {
            spnCompanyArea.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_error));
            txtErrorCompanyArea.setVisibility(View.VISIBLE);
            txtErrorCompanyArea.setText(getResources().getString(R.string.empty_field));
            isValid = false;
        } else {
            spnCompanyArea.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdownblack));
            txtErrorCompanyArea.setVisibility(View.GONE);

        }
        if (spnCompanyUserArea.getSelectedItemPosition() < 1) {
            spnCompanyUserArea.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_error));
            txtErrorCompanyUserArea.setVisibility(View.VISIBLE);
            txtErrorCompanyUserArea.setText(getResources().getString(R.string.empty_field));
            isValid = false;
        } else {
            spnCompanyUserArea.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdownblack));
            txtErrorCompanyUserArea.setVisibility(View.GONE);
        }

        // Customer type uses the red and grey dropdown backgrounds, unlike the location spinners.
        if (spnCustomerTypeCompany.getSelectedItemPosition() <= 0) {
            spnCustomerTypeCompany.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_red));
            txtErrorCustomerTypeCompany.setText(getString(R.string.empty_field));
            txtErrorCustomerTypeCompany.setVisibility(View.VISIBLE);
            isValid = false;
        } else {
            spnCustomerTypeCompany.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_grey));
            txtErrorCustomerTypeCompany.setVisibility(View.GONE);
        }
        return isValid;
    }

    /**
     * Copies the individual form's text into fields read by the btnNext intent; called from
     * validation() even when the form fails.
     */
    private void getData() {
        firstName = edtName.getText().toString();
        lastName = edtLastName.getText().toString();
        email = edtEmailReg.getText().toString();
        phoneNo = edtPhoneNo.getText().toString();
        password = edtPasswordReg.getText().toString();
    }

    /**
     * Replaces a spinner's entries with a single hint row for "state", "city" or "area" (any other
     * key leaves it empty) and disables it. The backing list is left as it was, but the spinner
     * can only sit at position 0, which validation rejects.
     */
    private void addData(String data, Spinner spn) {
        List<String> categories = new ArrayList<>();
        switch (data) {
            case "state":
                categories.add("Select State");
                break;
            case "city":
                categories.add("Select City");
                break;
            case "area":
                categories.add("Select Area");
                break;
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, categories);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        // attaching data adapter to spinner
        spn.setAdapter(dataAdapter);
        spn.setEnabled(false);
    }

    /**
     * Loads the areas for cityId into spnCompanyArea and mapArea. mapArea is replaced before the
     * request, so until the response arrives it is empty and onItemSelected ignores area picks.
     * Data entry i lands at spinner position i + 1. On a parse error the entries read so far are
     * still shown.
     */
    public void GetArea(int cityId) {

        ifId = 0;
        if (!area.equalsIgnoreCase(""))
            progressDialog.show();
        mapArea = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        String url = "http://203.0.113.10:744/SimbaShoppeAPi/api/GetAllAreas?cityId=" + cityId;
        final List<String> categories = new ArrayList<>();
        categories.add("Select Area...");

        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, map, new RequestCallback() {
            @Override
            public void onSuccess(String response) {

                Log.e("Area list:", response);
                try {
                    JSONObject json = new JSONObject(response);
                    JSONArray data = json.getJSONArray("Data");
                    HashMap<String, String> areaMap;
                    for (int i = 0; i < data.length(); i++) {
                        areaMap = new HashMap<>();
                        Log.e("Id", "" + data.getJSONObject(i).getInt("Id"));
                        Log.e("Name", data.getJSONObject(i).getString("Name"));
                        // Preselection by name: if area matches the third entry (i = 2), ifId
                        // becomes 3, the third row after the hint.
                        if (area.equalsIgnoreCase(data.getJSONObject(i).getString("Name"))) {
                            ifId = i + 1;
                        }
                        areaMap.put("Id", String.valueOf(data.getJSONObject(i).getInt("Id")));
                        areaMap.put("Name", String.valueOf(data.getJSONObject(i).getString("Name")));
                        categories.add(data.getJSONObject(i).getString("Name"));
                        mapArea.add(areaMap);

                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                    if (!area.equalsIgnoreCase(""))
                        progressDialog.dismiss();
                }
                dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, categories);
                // Drop down layout style - list view with radio button
                dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                // attaching data adapter to spinner
                spnCompanyArea.setAdapter(dataAdapter);
                // Passing false sets the selection without animation; ifId 0 leaves the hint row
                // selected.
                spnCompanyArea.setSelection(ifId, false);

                if (!area.equalsIgnoreCase(""))
                    progressDialog.dismiss();
                // This method never sets mainId, only resets it to 0; with a non-empty area the
                // toast appears unless mainId is already non-zero.
                if (mainId != 0 || area.equalsIgnoreCase("")) {
                    mainId = 0;
                } else {
                    com.belladex.kikuubo.utils.Toast.displayError(getActivity(), "select area manually");

                }


            }

            @Override
            public void onFailure(String response) {
                // Failure leaves the previous adapter in place while mapArea is already empty, so
                // the spinner may show stale rows that the size check ignores.
                if (!area.equalsIgnoreCase(""))
                    progressDialog.dismiss();

            }
        });

    }

    /**
     * Company-user twin of GetArea: same request and same parsing, but it fills spnCompanyUserArea
     * and mapCompanyUserArea. It also resets ifId, shared with the other loaders.
     */
    public void GetCompanyUserArea(int cityId) {

        ifId = 0;
        if (!area.equalsIgnoreCase(""))
            progressDialog.show();
        mapCompanyUserArea = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        String url = "http://203.0.113.10:744/SimbaShoppeAPi/api/GetAllAreas?cityId=" + cityId;
        final List<String> categories = new ArrayList<>();
        categories.add("Select Area...");

        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, map, new RequestCallback() {
            @Override
            public void onSuccess(String response) {

                Log.e("Area list:", response);
                try {
                    JSONObject json = new JSONObject(response);
                    JSONArray data = json.getJSONArray("Data");
                    HashMap<String, String> areaMap;
                    for (int i = 0; i < data.length(); i++) {
                        areaMap = new HashMap<>();
                        Log.e("Id", "" + data.getJSONObject(i).getInt("Id"));
                        Log.e("Name", data.getJSONObject(i).getString("Name"));
                        // Same name matching as GetArea: a match at index i selects position i +
                        // 1.
                        if (area.equalsIgnoreCase(data.getJSONObject(i).getString("Name"))) {
                            ifId = i + 1;
                        }
                        areaMap.put("Id", String.valueOf(data.getJSONObject(i).getInt("Id")));
                        areaMap.put("Name", String.valueOf(data.getJSONObject(i).getString("Name")));
                        categories.add(data.getJSONObject(i).getString("Name"));
                        mapCompanyUserArea.add(areaMap);

                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                    if (!area.equalsIgnoreCase(""))
                        progressDialog.dismiss();
                }
                dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, categories);
                // Drop down layout style - list view with radio button
                dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                // attaching data adapter to spinner
                spnCompanyUserArea.setAdapter(dataAdapter);
                // ifId is read when this response arrives, so another loader's callback in between
                // could have changed it.
                spnCompanyUserArea.setSelection(ifId, false);

                if (!area.equalsIgnoreCase(""))
                    progressDialog.dismiss();
                if (mainId != 0 || area.equalsIgnoreCase("")) {
                    mainId = 0;
                } else {
                    com.belladex.kikuubo.utils.Toast.displayError(getActivity(), "select area manually");

                }


            }

            @Override
            public void onFailure(String response) {
                if (!area.equalsIgnoreCase(""))
                    progressDialog.dismiss();

            }
        });

    }

    /**
     * Loads the cities of stateId into spnCompanyCity and mapCity. When city is non-empty it shows
     * progress and preselects the row whose name matches, case-insensitively. A match also sets
     * mainId to 1, which stops the "select city manually" toast.
     */
    public void GetCity(int stateId) {
        ifId = 0;
        if (!city.equalsIgnoreCase(""))
            progressDialog.show();
        mapCity = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        String url = "http://203.0.113.10:744/SimbaShoppeAPi/api/GetAllCities?stateId=" + stateId;
        final List<String> categories = new ArrayList<>();
        categories.add("Select City...");
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, map, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("City list:", response);

                try {
                    JSONObject json = new JSONObject(response);
                    JSONArray data = json.getJSONArray("Data");
                    HashMap<String, String> cityMap;
                    for (int i = 0; i < data.length(); i++) {
                        cityMap = new HashMap<>();
                        Log.e("Id", "" + data.getJSONObject(i).getInt("Id"));
                        Log.e("Name", data.getJSONObject(i).getString("Name"));
                        // Example: city matching the first entry (i = 0) gives ifId 1, the first
                        // row after the hint.
                        if (city.equalsIgnoreCase(data.getJSONObject(i).getString("Name"))) {
                            ifId = i + 1;
                            mainId = 1;
                        }
                        cityMap.put("Id", String.valueOf(data.getJSONObject(i).getInt("Id")));
                        cityMap.put("Name", String.valueOf(data.getJSONObject(i).getString("Name")));
                        categories.add(data.getJSONObject(i).getString("Name"));
                        mapCity.add(cityMap);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    if (!city.equalsIgnoreCase(""))
                        progressDialog.dismiss();
                }
                dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, categories);
                // Drop down layout style - list view with radio button
                dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                // attaching data adapter to spinner
                spnCompanyCity.setAdapter(dataAdapter);
                spnCompanyCity.setSelection(ifId, false);
                // Adapter was just created with its full list, so this notification changes
                // nothing visible.
                dataAdapter.notifyDataSetChanged();

                if (!city.equalsIgnoreCase(""))
                    progressDialog.dismiss();
                // Toast only when a city name was given and none matched; mainId is reset either
                // way for the next loader.
                if (mainId != 0 || city.equalsIgnoreCase("")) {
                    mainId = 0;
                } else {
                    com.belladex.kikuubo.utils.Toast.displayError(getActivity(), "select city manually");
                }

            }

            @Override
            public void onFailure(String response) {
                // Progress is dismissed on failure only when it was shown, which mirrors the check
                // before the request.
                if (!city.equalsIgnoreCase(""))
                    progressDialog.dismiss();

            }
        });
    }

    /**
     * Company-user twin of GetCity, filling spnCompanyUserCity and mapCompanyUserCity from the
     * same endpoint and with the same matching rules.
     */
    public void GetCityForCompanyUser(int stateId) {
        ifId = 0;
        if (!city.equalsIgnoreCase(""))
            progressDialog.show();
        mapCompanyUserCity = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        String url = "http://203.0.113.10:744/SimbaShoppeAPi/api/GetAllCities?stateId=" + stateId;
        final List<String> categories = new ArrayList<>();
        categories.add("Select City...");
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, map, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("City list:", response);
                try {
                    JSONObject json = new JSONObject(response);
                    JSONArray data = json.getJSONArray("Data");
                    HashMap<String, String> cityMap;
                    for (int i = 0; i < data.length(); i++) {
                        cityMap = new HashMap<>();
                        Log.e("Id", "" + data.getJSONObject(i).getInt("Id"));
                        Log.e("Name", data.getJSONObject(i).getString("Name"));
                        // Match sets both ifId and the shared mainId, exactly as in GetCity.
                        if (city.equalsIgnoreCase(data.getJSONObject(i).getString("Name"))) {
                            ifId = i + 1;
                            mainId = 1;
                        }
                        cityMap.put("Id", String.valueOf(data.getJSONObject(i).getInt("Id")));
                        cityMap.put("Name", String.valueOf(data.getJSONObject(i).getString("Name")));
                        categories.add(data.getJSONObject(i).getString("Name"));
                        mapCompanyUserCity.add(cityMap);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    if (!city.equalsIgnoreCase(""))
                        progressDialog.dismiss();
                }
                dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, categories);
                // Drop down layout style - list view with radio button
                dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                // attaching data adapter to spinner
                spnCompanyUserCity.setAdapter(dataAdapter);
                spnCompanyUserCity.setSelection(ifId, false);
                dataAdapter.notifyDataSetChanged();

                if (!city.equalsIgnoreCase(""))
                    progressDialog.dismiss();
                // Same toast rule as GetCity: only for a non-empty city with no match.
                if (mainId != 0 || city.equalsIgnoreCase("")) {
                    mainId = 0;
                } else {
                    com.belladex.kikuubo.utils.Toast.displayError(getActivity(), "select city manually");
                }
            }

            @Override
            public void onFailure(String response) {
                if (!city.equalsIgnoreCase(""))
                    progressDialog.dismiss();

            }

        });

    }

    /**
     * Reacts to spinner changes by view id. City spinners drive the area loads; the other spinners
     * only clear errors or show and hide the salesman code fields.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.spnCompanyArea:
                // Clears the area error only for a real row picked after the list has arrived.
                if (i > 0 && mapArea.size() > 0) {
                    txtErrorCompanyArea.setVisibility(View.GONE);
                    spnCompanyArea.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdownblack));
                }
                break;
            case R.id.spnCustomerType:
                if (i > 0) {
                    spnCustomerType.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_grey));
                    txtErrorCustomerType.setVisibility(View.GONE);
                }
                // Salesman code shows only from position 2 up: it is hidden for the hint row (0)
                // and for position 1, matching the empty SalesmanCode sent for position 1.
                edtSalesmanCode.setVisibility(spnCustomerType.getSelectedItemPosition() == 1 || spnCustomerType.getSelectedItemPosition() == 0 ? View.GONE : View.VISIBLE);
                txtSalesmanCode.setVisibility(spnCustomerType.getSelectedItemPosition() == 1 || spnCustomerType.getSelectedItemPosition() == 0 ? View.GONE : View.VISIBLE);
                break;
            case R.id.spnCustomerTypeCompany:
                if (i > 0) {
                    spnCustomerTypeCompany.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_grey));
                    txtErrorCustomerTypeCompany.setVisibility(View.GONE);
                }
                // Same visibility rule for the company panel's salesman code fields.
                edtSalesmanCodeCompany.setVisibility(spnCustomerTypeCompany.getSelectedItemPosition() == 1 || spnCustomerTypeCompany.getSelectedItemPosition() == 0 ? View.GONE : View.VISIBLE);
                txtSalesmanCodeCompany.setVisibility(spnCustomerTypeCompany.getSelectedItemPosition() == 1 || spnCustomerTypeCompany.getSelectedItemPosition() == 0 ? View.GONE : View.VISIBLE);
                break;
            case R.id.spnCompanyCity:
                // A real city pick with a loaded list maps position p to mapCity.get(p - 1).
                // Example: position 2 reads the second city's Id, passes it to GetArea and enables
                // the area spinner.
                if (i > 0) {
                    if (mapCity.size() > 0) {
                        txtErrorCompanyCity.setVisibility(View.GONE);
                        cityId = Integer.parseInt(mapCity.get(spnCompanyCity.getSelectedItemPosition() - 1).get("Id"));
                        Log.e("cityId selected", "" + cityId);
                        // The area spinner is enabled at once, but its rows change only when
                        // GetArea's response arrives.
                        GetArea(cityId);
                        spnCompanyArea.setEnabled(true);
                        spnCompanyCity.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdownblack));
                    }
                } else {
                    // Returning to the hint row resets the area spinner to its hint and disables
                    // it until a city is chosen again.
                    addData("area", spnCompanyArea);
                }
                break;
            case R.id.spnCompanyUserCity:
                if (i > 0) {
                    if (mapCompanyUserCity.size() > 0) {
                        txtErrorCompanyUserCity.setVisibility(View.GONE);
                        // Same p - 1 lookup as the company city, using mapCompanyUserCity.
                        cityId = Integer.parseInt(mapCompanyUserCity.get(spnCompanyUserCity.getSelectedItemPosition() - 1).get("Id"));
                        Log.e("cityId selected", "" + cityId);
                        GetCompanyUserArea(cityId);
                        spnCompanyUserArea.setEnabled(true);
                        spnCompanyUserCity.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdownblack));
                    }
                } else {
                    // Resets the user area spinner to its hint and disables it.
                    addData("area", spnCompanyUserArea);
                }
                break;
            case R.id.spnCompanyUserArea:
                // Clears the user area error only once a real row is picked from a loaded list.
                if (i > 0 && mapCompanyUserArea.size() > 0) {
                    txtErrorCompanyUserArea.setVisibility(View.GONE);
                    spnCompanyUserArea.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdownblack));
                }
                break;
        }

    }

    /**
     * Nothing to do when a spinner loses its selection; errors stay as they were.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
