/*
 * Shows the signed-in user's table bookings in a list and lets them book a new table or cancel
 * one, talking to a remote service through an asynchronous loader. On each resume the fragment
 * fetches the bookings and rebuilds the list adapter. The floating button opens a dialog whose
 * widgets are bound anew each time; its branch spinner is filled from the service, and its date
 * and time pickers edit one shared calendar. Submitting runs validation, posts the booking and
 * reloads the list, and a cancel from a list row sends a status update and reloads too. One
 * progress dialog is shown around every request and dismissed in each callback.
 */
package com.belladex.kikuubo.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.adapters.BookTableAdapter;
import com.belladex.kikuubo.data.BookTableData;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.listener.OnCartItemClickListener;
import com.belladex.kikuubo.utils.Toast;
import com.belladex.kikuubo.utils.Utils;
import com.belladex.kikuubo.views.MyCustomProgressDialog;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static androidx.core.content.ContextCompat.getDrawable;

/**
 * Acts as its own click listener for the floating button, date field and submit button, and as the
 * branch spinner's selection listener, so onClick and onItemSelected dispatch on view id and
 * position.
 */
public class BookTableListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = BookTableListFragment.class.getSimpleName();

    static {
        // Runs once when the class loads, before any instance inflates layouts, so AppCompat can
        // inflate vector drawables referenced from resources, such as the icons set on the dialog
        // fields.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private FloatingActionButton fabBookTable;
    /**
     * The dialog and the widget fields below are replaced each time the floating button opens a
     * new dialog, so they point at the most recently opened one and are null until then.
     */
    private Dialog dialogBookTable;
    private TextView txtNoOfGuest, txtNoOfHours, txtPreference, txtErrorNoOfGuest, txtErrorNoOfHours, txtErrorPreference, txtDateTime, txtDateTimeA;
    private EditText edtNoOfGuest, edtNoOfHours, edtPreference;
    private Button btnBookTable;

    private TextView txtErrorBranch;
    private SearchableSpinner spnRestaurantBranch;
    private ImageView imgNoData;
    private Calendar temp_Calender1;

    /**
     * Branch name and id pairs in service order, without the placeholder row the spinner shows
     * first, so spinner position p maps to index p - 1 here.
     */
    private ArrayList<HashMap<String, String>> mapRestaurantBranchList;
    private ArrayAdapter<String> branchAdapter;

    private String formattedTime;
    private int mYear;
    private int mMonth;
    private String time;
    private String date;
    private String formattedDate;
    private int mDay;
    private int mHour;
    private int mMinute;
    /**
     * Shared calendar for the proposed booking time: set one hour ahead when the dialog opens,
     * changed by the date and time pickers, and read when the pickers open so they start from the
     * last value.
     */
    private Calendar c;

    /**
     * Read from shared preferences when the view is created and sent with every fetch, booking and
     * cancel.
     */
    private int userId;
    private SharedPreferences preferences;
    private AsyncWebServiceLoader asyncWebServiceLoader;
    private ConnectivityManager connectivityManager;
    private MyCustomProgressDialog progressDialog;

    private RecyclerView recyclerView;
    private BookTableAdapter adapter;
    private List<BookTableData> data;
    /**
     * Row callbacks from the list adapter: a delete on a row cancels that booking through
     * changeStatus, using the row position as an index into data; the plus/minus callback does
     * nothing here.
     */
    private OnCartItemClickListener listener = new OnCartItemClickListener() {

        @Override
        public void onDelete(int position) {
            changeStatus(position);
        }

        @Override
        public void onPlusMinus(Boolean plus, int position) {

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new progress dialog and loader are made on every resume, so the bookings are fetched
        // again each time the fragment returns to the foreground; onCreateView has already run by
        // then, so the list views and userId are ready.
        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        loadTableBookings();
    }

    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_book_table_list, container, false);

        mappingWidgets(rootView);

        return rootView;
    }

    private void mappingWidgets(View rootView) {

        // Starts empty and hidden; loadTableBookings fills it and decides whether the list or the
        // empty-state image is shown.
        data = new ArrayList<>();
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setVisibility(View.GONE);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BookTableAdapter(getActivity(), data, listener);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        imgNoData = rootView.findViewById(R.id.imgNoData);
        imgNoData.setVisibility(View.GONE);

        fabBookTable = rootView.findViewById(R.id.fabBookTable);

        fabBookTable.setOnClickListener(this);

        preferences = getActivity().getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE);
        // The id is stored as a long and narrowed to int; a missing entry gives 0.
        userId = (int) preferences.getLong("FrontUserId", 0);
        Log.e("userid", "" + userId);

    }

    /**
     * Fetches the user's bookings, turns each entry of the reply's Data array into a BookTableData
     * and shows the list, or the empty-state image when the array is empty.
     */
    private void loadTableBookings() {

        // A new list rather than clearing the old one; the adapter built at the end of onSuccess
        // is given this list, so rows from an earlier load are not carried over.
        data = new ArrayList<>();

        String url = "http://203.0.113.10:744/SimbaShoppeAPi/api/GetTableBookingDetails?frontuserId=" + userId + "&restaurantid=1";

        progressDialog.show();
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("Response", result + "");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // When Success is false, neither the list nor the image changes visibility,
                    // and the adapter below is still rebuilt over the empty list.
                    if (jsonObject.getBoolean("Success")) {
                        JSONArray array = jsonObject.getJSONArray("Data");
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject1 = array.getJSONObject(i);
                                BookTableData bookTableData = new BookTableData();
                                bookTableData.setPreference(jsonObject1.getString("Preference"));
                                // The guest count arrives as a number and is stored as text.
                                bookTableData.setNoOfGuest(jsonObject1.getInt("NoOfGuest") + "");
                                bookTableData.setTableBookigId(jsonObject1.getInt("TableBookigId"));
                                bookTableData.setBookingTime(jsonObject1.getString("BookingTimeString"));
                                bookTableData.setExpiredstatus(jsonObject1.getString("Expiredstatus"));
                                bookTableData.setStatus(jsonObject1.getInt("StatusEnum"));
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
                    e.printStackTrace();
                    // A malformed reply still shows the list, holding the entries parsed before
                    // the failing field.
                    recyclerView.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
                progressDialog.dismiss();

                // Rebuilt on every reply that reaches onSuccess, whatever the parse outcome, so
                // the view shows the list made at the start of this load.
                adapter = new BookTableAdapter(getActivity(), data, listener);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String failureMessage) {
                // No adapter is rebuilt on a failed request, so the view keeps the adapter it
                // already had.
                recyclerView.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The date field and submit button exist only after bookTableDialog has bound them, so
        // those two cases come from an open dialog.
        switch (view.getId()) {
            case R.id.fabBookTable:
                bookTableDialog();
                break;
            case R.id.txtDateTime:
                setDateTime();
                break;
            case R.id.btnBookTable:
                // bookTableApi reads the field values at once, before the dialog is dismissed
                // below; the dialog closes as soon as the request is sent, not when the reply
                // arrives.
                if (validation()) {
                    bookTableApi();

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(btnBookTable.getWindowToken(), 0);
                    dialogBookTable.dismiss();
                }
                break;
        }
    }

    /**
     * Builds a new full-width dialog on each press of the floating button;
     * mapBookTableDialogWidget runs last because it looks up views in the content set here.
     */
    private void bookTableDialog() {
        dialogBookTable = new Dialog(getActivity());
        dialogBookTable.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogBookTable.setContentView(R.layout.fragment_book_table);
        dialogBookTable.setCancelable(true);
        dialogBookTable.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogBookTable.show();
        dialogBookTable.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mapBookTableDialogWidget();
    }

    /**
     * Binds the new dialog's views to the fields, installs live validation listeners, sets the
     * default booking time one hour ahead and starts the branch fetch.
     */
    private void mapBookTableDialogWidget() {
        txtNoOfGuest = dialogBookTable.findViewById(R.id.txtNoOfGuest);
        txtErrorNoOfGuest = dialogBookTable.findViewById(R.id.txtErrorNoOfGuest);

        spnRestaurantBranch = dialogBookTable.findViewById(R.id.spnRestaurantBranch);
        spnRestaurantBranch.setOnItemSelectedListener(this);

        txtDateTimeA = dialogBookTable.findViewById(R.id.txtDateTimeA);
        txtPreference = dialogBookTable.findViewById(R.id.txtPreference);
        txtErrorPreference = dialogBookTable.findViewById(R.id.txtErrorPreference);
        txtErrorBranch = dialogBookTable.findViewById(R.id.txtErrorBranch);

        edtNoOfGuest = dialogBookTable.findViewById(R.id.edtNoOfGuest);
        edtPreference = dialogBookTable.findViewById(R.id.edtPreference);

        // On the Done action the field loses focus and the keyboard is hidden; returning false
        // leaves the action to the editor's own handling as well.
        edtPreference.setOnEditorActionListener((textView, actionId, keyEvent) -> {

            if (actionId == EditorInfo.IME_ACTION_DONE) {
                edtPreference.clearFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtPreference.getWindowToken(), 0);

            }
            return false;
        });

        txtDateTime = dialogBookTable.findViewById(R.id.txtDateTime);
        btnBookTable = dialogBookTable.findViewById(R.id.btnBookTable);
        Utils.setVectorDrawable(edtNoOfGuest, 0, getResources().getDrawable(R.drawable.ic_noguest));
        Utils.setVectorDrawable(txtDateTime, 0, getResources().getDrawable(R.drawable.ic_date));

        edtPreference.setImeOptions(EditorInfo.IME_ACTION_DONE);

        txtDateTime.setOnClickListener(this);
        btnBookTable.setOnClickListener(this);

        c = Calendar.getInstance();

        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat mdformat = new SimpleDateFormat("MM-dd-yyyy HH:mm");

        // Calendar is lenient by default, so the hour may run past its range and roll over.
        // Example: at 14:20 the 12-hour HOUR is 2 and becomes 3, giving 15:20; at 23:30 HOUR 11
        // becomes 12 and rolls to 00:30 on the next day.
        c.set(Calendar.HOUR, c.get(Calendar.HOUR) + 1);

        formattedTime = mdformat.format(c.getTime());
        // The pattern already gives a 24-hour time, and the AM or PM suffix is added from the hour
        // of day, so 15:20 shows as "MM-dd-yyyy 15:20 PM" with the date filled in.
        txtDateTime.setText(String.format("%s %s", formattedTime, c.get(Calendar.HOUR_OF_DAY) < 12 ? "AM" : "PM"));

        edtNoOfGuest.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mirrors the guest check in validation so errors show and clear while typing:
                // empty text shows the empty-field message, a value of 0 or less shows the
                // guest-count message, and anything above 0 restores the normal look.
                if (Utils.isEmpty(edtNoOfGuest.getText().toString())) {
                    txtNoOfGuest.setBackground(getDrawable(getActivity(), R.color.holo_red_dark));
                    edtNoOfGuest.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_noguest, 0, R.drawable.error, 0);
                    txtErrorNoOfGuest.setText(getString(R.string.empty_field));
                    txtErrorNoOfGuest.setVisibility(View.VISIBLE);

                } else {
                    if (Integer.parseInt(edtNoOfGuest.getText().toString()) <= 0) {
                        edtNoOfGuest.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_noguest, 0, R.drawable.error, 0);
                        txtNoOfGuest.setBackground(getDrawable(getActivity(), R.color.holo_red_dark));
                        txtErrorNoOfGuest.setText(getString(R.string.error_noof_guests));
                        txtErrorNoOfGuest.setVisibility(View.VISIBLE);

                    } else {
                        edtNoOfGuest.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_noguest, 0, 0, 0);
                        txtNoOfGuest.setBackground(getDrawable(getActivity(), android.R.color.darker_gray));
                        txtErrorNoOfGuest.setVisibility(View.GONE);

                    }
                }
            }
        });

        edtPreference.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit clears the preference error look, whatever the new text is.
                edtPreference.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                txtPreference.setBackground(getDrawable(getActivity(), android.R.color.darker_gray));
                txtErrorPreference.setVisibility(View.GONE);
            }
        });

        // Runs each time the dialog opens, so the branch list is fetched again for every new
        // spinner.
        getRestaurantsBranch();

    }

    /**
     * Fills the spinner with a placeholder row followed by the branch names, and keeps the ids in
     * mapRestaurantBranchList in the same order without the placeholder. Example: with branches A
     * and B the spinner shows placeholder, A, B, and choosing B at position 2 reads index 1 of the
     * list.
     */
    private void getRestaurantsBranch() {
        mapRestaurantBranchList = new ArrayList<>();
        List<String> categoryNames = new ArrayList<>();
        categoryNames.add("Select Restaurant Branch");

        progressDialog.show();
        asyncWebServiceLoader.getStringResult(Request.Method.GET, "http://203.0.113.10:744/SimbaShoppeAPi/api/GetBranchListByRestaurantId?restaurantId=1", new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("ResponseRestBranch", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("Success")) {
                        JSONArray array = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < array.length(); i++) {
                            HashMap<String, String> mapTemp = new HashMap<>();
                            mapTemp.put("Name", array.getJSONObject(i).getString("LocationName"));
                            mapTemp.put("Id", "" + array.getJSONObject(i).getInt("RestaurantLocationId"));
                            categoryNames.add(array.getJSONObject(i).getString("LocationName"));
                            mapRestaurantBranchList.add(mapTemp);
                        }

                        branchAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, categoryNames);
                        branchAdapter.setDropDownViewResource(R.layout.spinner_item);
                        spnRestaurantBranch.setAdapter(branchAdapter);
                        branchAdapter.notifyDataSetChanged();
                        progressDialog.dismiss();

                    } else {
                        // A reply with Success false leaves only the placeholder and disables the
                        // spinner, so the branch check in validation fails until a new dialog is
                        // opened.
                        addData("restaurantbranch", spnRestaurantBranch);
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String failureMessage) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Installs a placeholder-only adapter for the given category type and disables the spinner;
     * only the restaurantbranch type adds a row, and any other type leaves the spinner empty.
     */
    private void addData(String catType, Spinner spiner) {
        List<String> categoryNames = new ArrayList<>();

        switch (catType) {
            case "restaurantbranch":
                categoryNames.add("Select Restaurant Branch");
                break;
        }

        ArrayAdapter<String> itemsAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, categoryNames);
        itemsAdapter.setDropDownViewResource(R.layout.spinner_item);
        spiner.setAdapter(itemsAdapter);
        spiner.setEnabled(false);
    }

    /**
     * Posts the booking from the dialog's current values. It depends on validation having passed,
     * because the branch lookup subtracts one from the spinner position and position 0 would give
     * index -1.
     */
    private void bookTableApi() {
        HashMap<String, String> params = new HashMap<>();
        params.put("NoOfGuest", edtNoOfGuest.getText().toString());
        params.put("Preference", edtPreference.getText().toString());
        // The booking time is sent as the displayed text, AM or PM suffix included.
        params.put("BookingTime", txtDateTime.getText().toString());
        params.put("BranchId", mapRestaurantBranchList.get(spnRestaurantBranch.getSelectedItemPosition() - 1).get("Id"));
        params.put("RestaurantId", "1");
        params.put("CreatedBy", "" + userId);

        Log.e("TableBookingData", params.toString());

        progressDialog.show();
        asyncWebServiceLoader.getStringResult(Request.Method.POST, "http://203.0.113.10:744/SimbaShoppeAPi/api/ManageTableBooking", params, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("BookTableResponse", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("Success")) {
                        jsonObject.getJSONArray("Data");

                        // The list is then reloaded so the new booking appears.
                        Toast.displayError(getActivity(), "You have Successfully Booked Table");
                        loadTableBookings();

                    } else {
                        // On Success false, the first entry of the reply's Message array is shown.
                        Toast.displayError(getActivity(), jsonObject.getJSONArray("Message").getString(0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String failureMessage) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Checks the guest count and the branch, marking each failing field and clearing the error
     * look on each passing one. Both checks run even when the first fails, so every problem shows
     * at once. Spinner position 0 is the placeholder, so only a real branch passes.
     */
    private boolean validation() {
        boolean isValidation = true;

        if (Utils.isEmpty(edtNoOfGuest.getText().toString())) {
            txtNoOfGuest.setBackground(getDrawable(getActivity(), R.color.holo_red_dark));
            edtNoOfGuest.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_noguest, 0, R.drawable.error, 0);
            txtErrorNoOfGuest.setText(getString(R.string.empty_field));
            txtErrorNoOfGuest.setVisibility(View.VISIBLE);
            isValidation = false;

        } else {
            if (Integer.parseInt(edtNoOfGuest.getText().toString()) <= 0) {
                edtNoOfGuest.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_noguest, 0, R.drawable.error, 0);
                txtNoOfGuest.setBackground(getDrawable(getActivity(), R.color.holo_red_dark));
                txtErrorNoOfGuest.setText(getString(R.string.error_noof_guests));
                txtErrorNoOfGuest.setVisibility(View.VISIBLE);
                isValidation = false;

            } else {
                edtNoOfGuest.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_noguest, 0, 0, 0);
                txtNoOfGuest.setBackground(getDrawable(getActivity(), android.R.color.darker_gray));
                txtErrorNoOfGuest.setVisibility(View.GONE);
            }
        }

        if (spnRestaurantBranch.getSelectedItemPosition() <= 0) {
            spnRestaurantBranch.setBackground(getDrawable(getActivity(), R.drawable.dropdown_error));
            txtErrorBranch.setVisibility(View.VISIBLE);
            txtErrorBranch.setText(getResources().getString(R.string.empty_field));
            isValidation = false;

        } else {
            spnRestaurantBranch.setBackground(getDrawable(getActivity(), R.drawable.dropdownblack));
            txtErrorBranch.setVisibility(View.GONE);

        }

        return isValidation;
    }

    /**
     * The time picker is shown first and the date picker after it, so the date picker sits on top
     * and is answered first. A chosen date updates only c and the date field; the displayed text
     * changes when a time is chosen, and that text is built from c with the picked date.
     */
    private void setDateTime() {
        // Get Current Date
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // Calendar months are zero-based, hence the +1: for June MONTH is 5 and the text starts
        // with 6.
        date = mMonth + 1 + "-" + mDay + "-" + mYear;

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                (view, year, monthOfYear, dayOfMonth) -> {
                    date = monthOfYear + 1 + "-" + dayOfMonth + "-" + year;

                    c.set(Calendar.YEAR, year);
                    c.set(Calendar.MONTH, monthOfYear);
                    c.set(Calendar.DATE, dayOfMonth);

                }, mYear, mMonth, mDay);
        // Days before today cannot be chosen.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

        setTimePicker();

        datePickerDialog.show();

    }

    private void setTimePicker() {
        // Current Date
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

        // Launch Time Picker Dialog
        temp_Calender1 = Calendar.getInstance();
        // The false argument gives a 12-hour clock in the picker. The chosen hour and minute go
        // into c and the text is rebuilt from c, keeping any date picked before. Example: 7:05 PM
        // arrives as hourOfDay 19 and shows as "MM-dd-yyyy 19:05 PM".
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
                (view, hourOfDay, minute) -> {

                    c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    c.set(Calendar.MINUTE, minute);

                    @SuppressLint("SimpleDateFormat")
                    DateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm");

                    time = sdf.format(c.getTime());
                    txtDateTime.setText(String.format("%s %s", time, hourOfDay < 12 ? "AM" : "PM"));

                }, mHour, mMinute, false);

        timePickerDialog.show();
    }


    /**
     * Sends a status update with status value 3 for the booking at the given row and reloads the
     * list on success; a false Success, a parse error or a failed request each show a retry
     * message.
     */
    private void changeStatus(int position) {
        progressDialog.show();
        // The position indexes data, the list the current adapter was built over after the last
        // load.
        String url = "http://203.0.113.10:744/SimbaShoppeAPi/api/UpdateTableBookingStatus?" + "tableBookingId="
                + data.get(position).getTableBookigId() + "&status=3" + "&userid=" + userId;

        Log.e("url cancel status", url);

        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("Response", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Boolean success = jsonObject.getBoolean("Success");
                    if (success) {
                        Toast.displayError(getActivity(), "Booked table Cancelled Successfully");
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
            public void onFailure(String failureMessage) {
                Toast.displayError(getActivity(), "Try Again");
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // Only a real branch clears the branch error; choosing the placeholder at position 0
        // leaves the look unchanged, and validation marks it on submit.
        if (position > 0) {
            spnRestaurantBranch.setBackground(getDrawable(getActivity(), R.drawable.dropdownblack));
            txtErrorBranch.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
