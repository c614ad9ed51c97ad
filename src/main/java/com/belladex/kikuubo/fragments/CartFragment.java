/*
 * Shows the current order's cart lines from a web service, lets the user change quantities or
 * delete lines, and gates checkout on login, amount limits and a stock check. GetOrderDetails is
 * the hub: it reads the order id from the local DBHelper, fetches the lines, rebuilds the list and
 * adapter and sets the shown total. The quantity, delete and stock-adjust calls re-run it after
 * success and mirror the change into the local database. Checkout runs onClick, then the shortage
 * check, which opens a shortage dialog leading to adjustStockAPI or opens the checkout screen.
 */
package com.belladex.kikuubo.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.belladex.kikuubo.CheckOutDetailActivity;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.SelectLoginActivity;
import com.belladex.kikuubo.adapters.CartAdapter;
import com.belladex.kikuubo.data.CartData;
import com.belladex.kikuubo.data.DBHelper;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.listener.OnCartItemClickListener;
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

public class CartFragment extends Fragment implements View.OnClickListener {

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Rebuilt as a new list on every GetOrderDetails call; adapter positions index into it, so it
     * must match what the adapter shows.
     */
    private List<CartData> myDataset;

    private TextView txtCartError,txtCartTotal;

    private SharedPreferences preferences;

    /**
     * Set from the fetched lines and compared against the min and max limits when checkout is
     * pressed.
     */
    private double CartTotal;

    /**
     * Kept as fields so onClick can dismiss the alert and delete dialogs when their buttons route
     * through this listener.
     */
    private Dialog dialogError,dialogAlert,DeleteItem;

    private List<Integer> OrderDetailsIdList;

    private ScrollView cartScroll;

    private MyCustomProgressDialog progressDialog;
    private DBHelper dbHelper;
    /**
     * userId is 0 when no login id is stored, which sends checkout to the login dialog; orderId is
     * only valid after GetOrderDetails has read it from the database.
     */
    private int userId,orderId;
    private String CurrencyCode;
    /**
     * 1 means delivery; any other value is treated as pickup in onClick and for the checkout
     * button text.
     */
    private int DeliveryType;
    /**
     * A MaxOrderAmount of 0 is treated as no upper limit by the checkout checks.
     */
    private float MaxOrderAmount,MinimumDeliveryAmount,MinimumTakoutAmount;

    //RecyclerView and its adapter
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private AsyncWebServiceLoader asyncWebServiceLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        // The amount limits and currency come from this preferences file; they must be read here
        // because mappingWidgets reassigns the preferences field to a different file.
        preferences = requireActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences prefs = getActivity().getSharedPreferences("DeliveryType", Context.MODE_PRIVATE);
        DeliveryType = prefs.getInt("DeliveryType", 1);
        MinimumDeliveryAmount=preferences.getFloat("MinimumDeliveryAmount", 0);
        MaxOrderAmount = preferences.getFloat("MaxOrderAmount",0);
        MinimumTakoutAmount= preferences.getFloat("MinimumTakoutAmount",0);
        CurrencyCode= preferences.getString("CurrencyCode",null);
        mappingWidgets(view);
        return view;
    }

    /**
     * Binds views and listeners, sets up the list, creates the database helper and web loader,
     * then starts the first cart fetch; the loader and progress dialog must exist before
     * GetOrderDetails runs.
     */
    private void mappingWidgets(View v) {
        mRecyclerView = (RecyclerView) v.findViewById(R.id.checkoutRecycler);
        preferences = requireActivity().getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE);
        // The id is stored as a long and narrowed to int; a missing entry gives 0, meaning not
        // logged in.
        userId = (int) preferences.getLong("FrontUserId", 0);
        TextView txtAddItem=(TextView) v.findViewById(R.id.txtAddItem);

        // When the host activity was opened with isFromCart set to true, the link that returns to
        // add more items is hidden.
        if (getActivity().getIntent().hasExtra("isFromCart")) {
            if (getActivity().getIntent().getBooleanExtra("isFromCart", false)) {
                txtAddItem.setVisibility(View.GONE);
            }
        }

        txtCartTotal=(TextView) v.findViewById(R.id.txtCartTotal);
        txtCartError=(TextView) v.findViewById(R.id.txtCartError);
        txtAddItem.setOnClickListener(this);

        Button btnGoToCheckOut=(Button) v.findViewById(R.id.btnGoToCheckOut);
        btnGoToCheckOut.setOnClickListener(this);
        if (DeliveryType==1){
            btnGoToCheckOut.setText(getString(R.string.choose_delivery_address));
        }else {
            btnGoToCheckOut.setText("Choose pickup location");
        }
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // mAdapter is still null at this point; the real adapter is attached once GetOrderDetails
        // receives data.
        mRecyclerView.setAdapter(mAdapter);

        cartScroll=(ScrollView) v.findViewById(R.id.cartScroll);
        // Hidden until the first fetch finishes, on either success or failure, so an empty cart
        // does not flash.
        cartScroll.setVisibility(View.GONE);

        Utils.setVectorDrawable(btnGoToCheckOut, 2, getResources().getDrawable(R.drawable.ic_arrow_next));

        dbHelper = new DBHelper(getActivity());
        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);

        GetOrderDetails("");
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Handles the add-item link, the checkout button and the OK and cancel buttons of dialogs
     * whose clicks are routed here.
     */
    @Override
    public void onClick(View v) {
        // handle clicks
        switch (v.getId()) {

            case R.id.txtAddItem:
                getActivity().onBackPressed();
                break;

            case R.id.btnGoToCheckOut: {
                Log.e("MaxDeliveryAmount",""+MaxOrderAmount);
                Log.e("MinimumDeliveryAmount",""+MinimumDeliveryAmount);
                // Checkout needs a logged-in user; otherwise the login prompt is shown instead of
                // any amount check.
                if (userId != 0) {
                    if (DeliveryType==1) {
                        // Delivery path, e.g. min 100, max 500: a total of 300 goes to the stock
                        // check, 50 shows the minimum alert, and 600 shows the maximum alert
                        // unless max is 0, in which case it proceeds.
                        if (MinimumDeliveryAmount<=CartTotal && MaxOrderAmount >= CartTotal) {
                            checkStockAPI();
                        } else if (MinimumDeliveryAmount > CartTotal) {
                            txtCartError.setText(String.format("*Order must be more then %s %s",CurrencyCode, Utils.amountFormator(MinimumDeliveryAmount)));
                            showAlertDialog("*Order must be more then " + CurrencyCode  + " " + Utils.amountFormator(MinimumDeliveryAmount));
                        } else if (MaxOrderAmount < CartTotal) {
                            if (MaxOrderAmount==0){
                                checkStockAPI();
                            }else {
                                txtCartError.setText(String.format("*Order must be less then %s %s",CurrencyCode, Utils.amountFormator(MaxOrderAmount)));
                                showAlertDialog("*Order must be less then " + CurrencyCode + " " + Utils.amountFormator(MaxOrderAmount));
                            }
                        } else {
                            checkStockAPI();
                        }
                    }else {
                        // Pickup path uses its own minimum but the same maximum rule, where a max
                        // of 0 lets any total pass.
                        if (MinimumTakoutAmount>CartTotal) {
                            showAlertDialog("*Order must be more then "  + CurrencyCode + " " +  Utils.amountFormator(MinimumTakoutAmount));
                        }
                        else if (MaxOrderAmount < CartTotal) {
                            if (MaxOrderAmount==0){
                                checkStockAPI();
                            }else {
                                txtCartError.setText(String.format("*Order must be less then %s %s",CurrencyCode, Utils.amountFormator(MaxOrderAmount)));
                                showAlertDialog("*Order must be less then " + CurrencyCode + " "+ Utils.amountFormator(MaxOrderAmount));
                            }
                        }else {
                            checkStockAPI();
                        }
                    }
                } else {
                    showLoginDialog();
                }
            }
            break;

            case R.id.btnOk:
                dialogAlert.dismiss();
                break;
            case R.id.btn_signout_cancel:
                DeleteItem.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server whether any line of the current order is short on stock; a Success of true
     * with a non-empty Data array means shortages, shown in a dialog using the first row's
     * ResponseMessage.
     */
    private void checkStockAPIList() {
        progressDialog.show();
        String URL = "http://203.0.113.10:744/ShopApi/api/GetOrderItemShortage?orderId=" + orderId;
        final Map<String, String> params = new HashMap<>();
        asyncWebServiceLoader.getStringResult(Request.Method.GET, URL, params, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("Success")) {
                        if (jsonObject.has("Data")){
                            if (jsonObject.optJSONArray("Data") != null) {
                                if (jsonObject.optJSONArray("Data").length()>0){
                                    showFalseDialog(jsonObject.optJSONArray("Data"),jsonObject.optJSONArray("Data").optJSONObject(0).getString("ResponseMessage"));
                                }
                            }
                        }
                    }
                    else {
                        redirectToCheckoutScreen();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.displayError(getActivity(), "" + e);
                }

            }

            @Override
            public void onFailure(String message) {
                Toast.displayError(getActivity(), "" + message);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Builds a non-cancelable dialog so the user must either accept the adjustment or cancel; the
     * full-width layout is applied after show().
     */
    private void showFalseDialog(JSONArray jsonArray,String msg) {
        dialogError = new Dialog(getActivity());
        dialogError.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogError.setContentView(R.layout.dialog_cart_error);
        dialogError.setCancelable(false);
        dialogError.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogError.show();
        dialogError.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mapErrorDialogWidget(jsonArray,msg);
    }


    /**
     * The message comes from the server and is rendered as HTML; OK runs the stock adjustment
     * before dismissing, Cancel only dismisses.
     */
    private void mapErrorDialogWidget(JSONArray jsonArray,String msg) {
        TextView txtDialogMessage = (TextView) dialogError.findViewById(R.id.txtDialogMessage);
        TextView txtDialogTitle = (TextView) dialogError.findViewById(R.id.txtDialogTitle);
        Button btnOk = (Button) dialogError.findViewById(R.id.btnOkNet);
        Button btnCancel = (Button) dialogError.findViewById(R.id.btnCancel);

        btnCancel.setOnClickListener(view -> dialogError.dismiss());

        btnOk.setOnClickListener(v -> {
            adjustStockAPI(jsonArray);
            dialogError.dismiss();
        });
        txtDialogTitle.setText("Order Alert");
        txtDialogMessage.setText(Html.fromHtml(msg));
    }

    /**
     * Asks the server to cut the order down to available stock, then copies the new totals from
     * the first Data row into the local database and refetches the cart so the list and total
     * match.
     */
    private void adjustStockAPI(JSONArray jsonArray) {
        progressDialog.show();
        String URL = "http://203.0.113.10:744/ShopApi/api/AdjustCartShortageItem?orderId=" + orderId;
        final Map<String, String> params = new HashMap<>();
        asyncWebServiceLoader.getStringResult(Request.Method.GET, URL, params, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("Success")) {
                        if (jsonObject.has("Data")){
                            if (jsonObject.optJSONArray("Data") != null) {
                                if (jsonObject.optJSONArray("Data").length()>0){
                                    JSONArray jsonArray=jsonObject.optJSONArray("Data");
                                    JSONObject jsonObject1=jsonArray.optJSONObject(0);
                                    int total_quantity= jsonObject1.optInt("TotalQuantity");
                                    double total_amount= jsonObject1.optDouble("TotalAmount");
                                    int orderPreparationTime= jsonObject1.optInt("OrderPreparationTime");
                                    // Keeps the local quantity, amount and preparation time in
                                    // step with the server's adjusted order.
                                    dbHelper.updateQuantity(total_quantity, total_amount, orderPreparationTime);

                                }
                            }
                        }
                        // Refetch runs on any successful response, even when Data is empty.
                        GetOrderDetails("");
                    }
                    else {
                        // On failure the first entry of the Message array is shown to the user.
                        JSONArray msgArry=jsonObject.getJSONArray("Message");
                        String msg=msgArry.getString(0);
                        Toast.displayError(getActivity(), "" + msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.displayError(getActivity(), "" + e);
                }

            }

            @Override
            public void onFailure(String message) {
                Toast.displayError(getActivity(), "" + message);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Clears any amount error before leaving for the checkout details screen, with a slide-in
     * animation.
     */
    private void redirectToCheckoutScreen(){
        txtCartError.setVisibility(View.GONE);
        startActivity(new Intent(getActivity(), CheckOutDetailActivity.class));
        getActivity().overridePendingTransition( R.anim.enter, R.anim.no_anim );
    }


    /**
     * Single entry point for the pre-checkout stock check, called from every passing branch of
     * onClick.
     */
    private void checkStockAPI() {
        checkStockAPIList();
    }

    /**
     * Cancelable prompt whose OK button opens the login screen with isFromCart set to true.
     */
    private void showLoginDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_login_alert);
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        Button btnOkDialog = (Button) dialog.findViewById(R.id.btnOkDialog);
        btnOkDialog.setOnClickListener(view -> {
            dialog.dismiss();
            startActivity(new Intent(getActivity(), SelectLoginActivity.class).putExtra("isFromCart",true));
        });
    }

    /**
     * Shows an amount-limit message; its OK button is handled by onClick, which dismisses this
     * same dialog field.
     */
    private void showAlertDialog(String msg) {
        dialogAlert = new Dialog(getActivity());
        dialogAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAlert.setContentView(R.layout.dialog_maxlimit);
        dialogAlert.setCancelable(true);
        dialogAlert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogAlert.show();
        dialogAlert.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mapAlertDialogWidget(msg);
    }

    private void mapAlertDialogWidget(String msg) {
        TextView txtLimit = (TextView) dialogAlert.findViewById(R.id.txtLimit);
        Button btnOk = (Button) dialogAlert.findViewById(R.id.btnOk);
        txtLimit.setText(msg);
        btnOk.setOnClickListener(this);
    }

    /**
     * Reloads the cart from the server and rebuilds the list; isBack set to "delete" stops an
     * empty cart from closing the screen, which delete and quantity changes rely on.
     */
    private void GetOrderDetails(final String isBack) {
        progressDialog.show();
        // Fresh lists and adapter are created before the request so that a failed fetch leaves an
        // empty list rather than stale lines.
        myDataset = new ArrayList<>();
        OrderDetailsIdList = new ArrayList<>();
        mAdapter = new CartAdapter(getActivity(), myDataset, onCartItemClickListener);
        // The order id is read from the local database here and reused by every later server call
        // in this class.
        orderId = dbHelper.getAllOrder();
        Log.e("orderIdGetOrderDetails:", "" + orderId);
        String URL = "http://203.0.113.10:744/ShopApi/api/GetOrderDetails?orderId=" + orderId+"&restaurantId=1&areaId=0&branchid=0&IsExpressDelivery=false";
        final Map<String, String> params = new HashMap<>();
        asyncWebServiceLoader.getStringResult(Request.Method.GET, URL, params, new RequestCallback() {
            @Override
            public void onSuccess(String jsonString) {
                Log.e("OrderList", jsonString);
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // Data is read before Success, so a response without a Data array throws and
                    // skips to the catch, where the scroll view is still shown.
                    JSONArray array = jsonObject.getJSONArray("Data");
                    if (jsonObject.getBoolean("Success")) {
                        for (int i = 0; i < array.length(); i++) {
                            String itemName = array.getJSONObject(i).getString("ItemName");
                            // org.json returns the text "null" for a JSON null, so the unit name
                            // is appended only when it is real, e.g. "Rice (1 kg)".
                            if (!array.getJSONObject(i).getString("ItemUnitName").equalsIgnoreCase("null")) {
                                itemName = itemName + " (" + array.getJSONObject(i).getString("ItemUnitName") + ")";
                            }
                            String quantity = array.getJSONObject(i).getString("Quantity");
                            String Price = "  x  "+Utils.amountFormator(array.getJSONObject(i).getDouble("Price"));
                            int orderDetailsId = array.getJSONObject(i).getInt("OrderDetailsId");
                            Log.e("OrderDetailsId", ""+orderDetailsId);
                            // Each row overwrites CartTotal, so after the loop the total and its
                            // label hold the value carried by the last row.
                            if (array.getJSONObject(i).getInt("SubTotal") > 0)
                                CartTotal = array.getJSONObject(i).getDouble("SubTotal");
                            else
                                CartTotal = 0.0;
                            txtCartTotal.setText(String.format("%s %s",CurrencyCode, Utils.amountFormator(CartTotal)));
                            Boolean isItemVeg = array.getJSONObject(i).getBoolean("IsVegItem");
                            Boolean isVegSpecific = array.getJSONObject(i).getBoolean("IsVegNonVegSpecific");
                            Double OrderOptionAmount = array.getJSONObject(i).getDouble("OrderOptionAmount");
                            String Options = "";
                            // The type check skips option records sent as anything other than an
                            // array, such as a JSON null.
                            if (array.getJSONObject(i).has("OrderItemOptionRecord")){
                                if (array.getJSONObject(i).get("OrderItemOptionRecord") instanceof JSONArray) {
                                    if (array.getJSONObject(i).getJSONArray("OrderItemOptionRecord") != null) {
                                        JSONArray jsonArray = array.getJSONObject(i).getJSONArray("OrderItemOptionRecord");
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            // Each option becomes "+ master - value - " followed
                                            // by the currency code and price, with ",\n" between
                                            // options but not after the last.
                                            Options = Options + "+ " + jsonArray.getJSONObject(j).getString("OptionMasterName") + " - "
                                                    + jsonArray.getJSONObject(j).getString("OptionValueName") + " - "+ CurrencyCode
                                                    + Utils.amountFormator(jsonArray.getJSONObject(j).getDouble("ItemOptionPrice"));
                                            if (j < jsonArray.length() - 1)
                                                Options = Options + ",\n";
                                        }
                                    }
                                }
                            }

                            myDataset.add(new CartData(isVegSpecific, isItemVeg, itemName, quantity, Price, OrderOptionAmount, Options,orderDetailsId));
                            mAdapter = new CartAdapter(getActivity(), myDataset,onCartItemClickListener);
                            mRecyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An unsuccessful response is treated as an empty cart: the list is hidden
                        // and the total shows zero.
                        OrderDetailsIdList.clear();
                        mRecyclerView.setVisibility(View.GONE);
                        txtCartTotal.setText(String.format("%s %s",CurrencyCode, Utils.amountFormator(0.0)));
                        // Outside delete and quantity flows, an empty cart closes this screen by
                        // going back.
                        if (!isBack.equalsIgnoreCase("delete"))
                            getActivity().onBackPressed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both the success path and a parse error, so the scroll view and
                // progress dialog are always settled.
                cartScroll.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String message) {
                cartScroll.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
        });
    }

    //Cart item quantity change and delete clicks
    private OnCartItemClickListener onCartItemClickListener = new OnCartItemClickListener() {
        @Override
        public void onPlusMinus(Boolean isPlus, int position) {
            if (myDataset.size() > 0) {
                if (isPlus) {
                    // Increase is allowed only while the quantity is below 25, so the highest
                    // quantity reachable is 25.
                    if (Integer.parseInt(myDataset.get(position).getQuantity()) < 25) {
                        double subTotl = myDataset.get(position).getSubTotal();
                        double quantity = Double.valueOf(myDataset.get(position).getQuantity());
                        // Unit price is derived from the line total, e.g. a subtotal of 30 for a
                        // quantity of 3 gives 10, and is passed on for the local database update.
                        double price = subTotl / quantity;
                        IncreaseDecreaseItemQuantity(myDataset.get(position).getOrderDetailsId(),true,price);
                    } else {
                        Toast.displayError(getActivity(), getString(R.string.cantadd_morethan25));
                    }
                } else {
                    double subTotl = myDataset.get(position).getSubTotal();
                    double quantity = Double.valueOf(myDataset.get(position).getQuantity());
                    double price = subTotl / quantity;
                    IncreaseDecreaseItemQuantity(myDataset.get(position).getOrderDetailsId(),false,price);
                }
            }
        }

        @Override
        public void onDelete(int position) {
            if (myDataset.size() > 0)
                deleteItemDialog(position);
        }
    };

    /**
     * Reuses the sign-out dialog layout as a delete confirmation; the window width is set only
     * when the window exists.
     */
    private void deleteItemDialog(int position) {
        DeleteItem = new Dialog(getActivity());
        DeleteItem.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DeleteItem.setContentView(R.layout.dialog_signout);
        DeleteItem.setCancelable(true);
        DeleteItem.show();
        Window window = DeleteItem.getWindow();
        if (window != null)
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        mapDialogWidgetDeleteItem(position);
    }

    private void mapDialogWidgetDeleteItem(int position) {
        TextView title = DeleteItem.findViewById(R.id.txtTitle);
        title.setText(R.string.wantto_deleteitem);
        Button btnSignOut = DeleteItem.findViewById(R.id.btn_signout);
        Button btnCancel = DeleteItem.findViewById(R.id.btn_signout_cancel);

        // The confirm button deletes the line at the tapped position; cancel is routed to onClick,
        // which dismisses this dialog.
        btnSignOut.setOnClickListener(view -> {
            deleteItemEntry(position, view);
            DeleteItem.dismiss();
        });

        btnCancel.setOnClickListener(this);
    }


    /**
     * Deletes one line on the server, mirrors it into the local database, then reloads the cart
     * and closes the screen once the local quantity reaches zero.
     */
    private void deleteItemEntry(int position, final View view) {
        progressDialog.show();
        Log.e("orderIdDeleteItemEntry", "" + orderId);
        String URL = "http://203.0.113.10:744/ShopApi/api/DeleteOrderDetails?OrderDetailId=" + myDataset.get(position).getOrderDetailsId() + "&restaurantid=1&orderid=" + orderId + "&ordertype=0";
        final Map<String, String> params = new HashMap<>();
        asyncWebServiceLoader.getStringResult(Request.Method.GET, URL, params, new RequestCallback() {
            @Override
            public void onSuccess(String jsonString) {
                Log.e("deleteItemEntry:", jsonString);
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    if (jsonObject.getBoolean("Success")) {
                        // With one line left the local delete gets 0 as its last argument;
                        // otherwise it gets the first Message value from the server as an int.
                        if (myDataset.size() == 1) {
                            // The item is read before GetOrderDetails runs, because that call
                            // replaces myDataset with a new empty list straight away.
                            double subTotl = myDataset.get(position).getSubTotal();
                            int quantity = Integer.parseInt(myDataset.get(position).getQuantity());
                            dbHelper.deleteItem(quantity, subTotl, 0);
                        } else {
                            double subTotl = myDataset.get(position).getSubTotal();
                            int quantity = Integer.parseInt(myDataset.get(position).getQuantity());
                            JSONArray array = jsonObject.getJSONArray("Message");
                            dbHelper.deleteItem(quantity, subTotl, array.getInt(0));
                        }

                        JSONArray array = jsonObject.getJSONArray("Message");
                        for (int i = 0; i < array.length(); i++)
                            Log.e("msg", "" + array.getString(i));
                        // Passing "delete" keeps an empty cart from triggering a back press, since
                        // the quantity check below handles closing.
                        GetOrderDetails("delete");
                        if (dbHelper.getTotalQuantity() <= 0){
                            getActivity().finish();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.displayError(getActivity(), "" + e);
                    progressDialog.dismiss();
                    // Re-enables the confirm button view passed in; the same steps also run after
                    // the catch block.
                    view.setEnabled(true);
                }
                progressDialog.dismiss();
                view.setEnabled(true);
            }

            @Override
            public void onFailure(String message) {
                Toast.displayError(getActivity(), "" + message);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Sends a plus or minus for one line, then for each Message entry reloads the cart and applies
     * the change to the local database using the price derived by the caller.
     */
    private void IncreaseDecreaseItemQuantity(final int orderDetailsId, final Boolean isIncrease, final double price) {
        progressDialog.show();
        Log.e("OrderIdIncreaseDecrease", "" + orderId);
        String URL = "http://203.0.113.10:744/ShopApi/api/IncreaseDecreaseItemQuantity?restaurantId=1&orderId=" + orderId + "&orderDetailsId=" + orderDetailsId + "&isIncrease=" + isIncrease;
        final Map<String, String> params = new HashMap<>();
        asyncWebServiceLoader.getStringResult(Request.Method.GET, URL, params, new RequestCallback() {
            @Override
            public void onSuccess(String jsonString) {
                Log.e("IncreaseDecreaseItem:", jsonString);
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    if (jsonObject.getBoolean("Success")) {
                        JSONArray array = jsonObject.getJSONArray("Message");
                        for (int i = 0; i < array.length(); i++) {
                            String msg = array.getString(i);
                            Log.e("msg", "" + msg);
                            GetOrderDetails("delete");
                            if (isIncrease) {
                                // The Message entry is parsed as an int for the local update; a
                                // non-numeric entry throws NumberFormatException, which this catch
                                // does not handle.
                                dbHelper.increaseItem(price, Integer.parseInt(msg));
                            } else {
                                // When the local total quantity is 1, the decrease passes 0 in
                                // place of the server value.
                                if (dbHelper.getTotalQuantity() == 1)
                                    dbHelper.decreaseItem(price, 0);
                                else
                                    dbHelper.decreaseItem(price, Integer.parseInt(msg));
                            }
                        }

                        // Once the local quantity drops to zero or below, the host activity is
                        // finished.
                        if (dbHelper.getTotalQuantity() <= 0)
                            getActivity().finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

}
