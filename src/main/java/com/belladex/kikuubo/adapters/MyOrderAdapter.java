/*
 * Drives a RecyclerView of orders, optionally followed by one loading/retry row used for paging.
 * The adapter works on the caller's list directly. Paging appends an empty MyOrderData
 * placeholder, and a flag makes the last position render as the loading row. Binding an order
 * reads the "Settings" preferences, shows a countdown, a day count or server text for the time
 * left, maps the numeric status to a label and sets which controls show. Clicks go to the listener
 * (delete, return) or open the detail screen, and a retry tap clears the error and asks the paging
 * callback to reload. Call removeLoadingFooter before addAll, otherwise new orders land after the
 * placeholder and the last one renders as the loading row.
 */
package com.belladex.kikuubo.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belladex.kikuubo.MyOrderDetailActivity;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.data.MyOrderData;
import com.belladex.kikuubo.listener.OnCartItemClickListener;
import com.belladex.kikuubo.utils.PaginationAdapterCallback;
import com.belladex.kikuubo.utils.Utils;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Two view types share one holder base type, so onBindViewHolder casts the holder according to
 * getItemViewType.
 */
public class MyOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String differtime;
    private Context context;
    private boolean isAdmin;
    private List<MyOrderData> dataList;
    /**
     * Shared across all binds and overwritten on each one, so after binding it holds only the most
     * recently bound order's minutes.
     */
    private Long remaining_Minutes;
    private OnCartItemClickListener listener;
    /**
     * Reloaded on every order bind; the currency code later in the bind is read from this same
     * instance.
     */
    private SharedPreferences preferences;


    /**
     * View type codes; LOADING is returned only for the last position while isLoadingAdded is
     * true.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private PaginationAdapterCallback mCallback;
    /**
     * Kept from the last showRetry call that passed a non-null message; when it is null the footer
     * shows the generic unknown-error string.
     */
    private String errorMsg;
    private boolean isLoadingAdded = false;
    /**
     * While true the footer shows the error layout instead of the progress bar.
     */
    private boolean retryPageLoad = false;

    /**
     * isAdmin is unboxed on assignment, so passing null throws a NullPointerException.
     */
    public MyOrderAdapter(Context context, List<MyOrderData> dataList, Boolean isAdmin, OnCartItemClickListener listener,
                          PaginationAdapterCallback callback) {
        this.context = context;
        this.dataList = dataList;
        this.isAdmin = isAdmin;
        this.listener = listener;
        mCallback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for an unknown view type; getItemViewType returns only ITEM or LOADING,
        // so one of the two cases always runs.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case ITEM:
                View v1 = inflater.inflate(R.layout.my_order_row, parent, false);
                viewHolder = new OrderRowHolder(v1);
                break;
            case LOADING:
                View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Also fetched for the loading row, where it is the empty placeholder and goes unused.
        final MyOrderData result = dataList.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                final OrderRowHolder myOrderHolder = (OrderRowHolder) holder;

                preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);

                // Threshold in minutes, default 1. With a threshold of 30, an order with 20
                // minutes left gets red text and one with 45 does not. The day-count and Expired
                // paths below reset the colour.
                final int warningOrderTime = preferences.getInt("WarningOrderTime",1);

//assign the value to Adapter's Details//
                final String orderNumber = String.valueOf(result.getOrderId());

                final int deliveryStatus = result.getOrderStatus();
                final String orderDate = result.getOrderDate();
                final String deliveryTime = result.getTimeRemaining();
                final boolean orderingForNow = result.getOrderingForNow();
                final double orderAmt = result.getTotalAmount();

//setting the values to views//
                myOrderHolder.txtOrderId.setText(orderNumber);
                // The return link shows only to non-admin users, and only for an order that is
                // returnable and not yet fully returned.
                myOrderHolder.txtReturnOrder.setVisibility(!isAdmin && result.isValidToReturn() && !result.isCompleteReturnOrder() ? View.VISIBLE : View.GONE);

                myOrderHolder.txtOrderDate.setText(orderDate);

                remaining_Minutes = result.getRemainingMinutes();
                Log.e("popopopopopop", String.valueOf(orderingForNow));
                // A reused holder's countdown belongs to the order it showed before.
                if (myOrderHolder.countDownTimer != null) myOrderHolder.countDownTimer.cancel();


                if (remaining_Minutes <= warningOrderTime) {
                    myOrderHolder.txtDeliveryTime.setTextColor(ContextCompat.getColor(context, R.color.holo_red_dark));

                } else {
                    myOrderHolder.txtDeliveryTime.setTextColor(ContextCompat.getColor(context, R.color.noti_first));
                }


                // Scheduled orders always get a countdown or day count whatever their status.
                // Ordering-for-now orders show the server's text only while status is 0 and
                // otherwise use the same countdown logic.
                if (!orderingForNow) {
                    // One day is 1440 minutes. With 1439 left this starts a countdown of
                    // 86,340,000 ms; with 3000 left it falls to the day count and shows "2 days".
                    if (remaining_Minutes / (60 * 24) < 1) {
                        Long remainingTime = TimeUnit.MINUTES.toMillis(remaining_Minutes);
                        // Exactly zero minutes shows "Expired" at once instead of starting a
                        // timer.
                        if (result.getRemainingMinutes() != 0) {
                            // A new timer starts on every bind; the holder keeps it until it is
                            // bound again, and the field keeps only the latest one.
                            countDownTimer = myOrderHolder.countDownTimer = new CountDownTimer(remainingTime, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    // totalMinutes is the whole minutes left; e.g. 5,025,000
                                    // ms gives 83 minutes, so hour 1, min 23, sec 45, shown as
                                    // "01:23:45".
                                    long totalMinutes = millisUntilFinished / 1000 / 60;
                                    long hour = (totalMinutes / 60);
                                    long min = (totalMinutes - hour * 60);
                                    long sec = millisUntilFinished / 1000 % 60;
                                    String strHour = Long.toString(hour);
                                    String strMin = Long.toString(min);
                                    String strSec = Long.toString(sec);
                                    if (hour < 10)
                                        strHour = "0" + strHour;
                                    if (min < 10)
                                        strMin = "0" + strMin;
                                    if (sec < 10)
                                        strSec = "0" + strSec;
                                    myOrderHolder.txtDeliveryTime.setText(strHour + ":" + strMin + ":" + strSec);

                                }

                                @Override
                                public void onFinish() {
                                    // Also clears any red warning colour set earlier in the bind.
                                    myOrderHolder.txtDeliveryTime.setText("Expired");
                                    myOrderHolder.txtDeliveryTime.setTextColor(ContextCompat.getColor(context, R.color.noti_first));
                                }
                            }.start();
                        } else {
                            myOrderHolder.txtDeliveryTime.setText("Expired");
                            myOrderHolder.txtDeliveryTime.setTextColor(ContextCompat.getColor(context, R.color.noti_first));
                        }
                    } else {
                        // Integer division drops partial days, so 2879 minutes shows "1 days".
                        long days = remaining_Minutes / (60 * 24);
                        myOrderHolder.txtDeliveryTime.setText((int) days + " days");
                        myOrderHolder.txtDeliveryTime.setTextColor(ContextCompat.getColor(context, R.color.noti_first));
                    }

                } else if (deliveryStatus == 0) {
                    // Pending immediate orders show the text supplied with the order instead of a
                    // computed time.
                    myOrderHolder.txtDeliveryTime.setText(deliveryTime);
                } else {
                    // Same rules as the scheduled branch: a countdown under one day, "Expired" at
                    // zero, whole days otherwise.
                    if (remaining_Minutes / (60 * 24) < 1) {
                        Long remainingTime = TimeUnit.MINUTES.toMillis(remaining_Minutes);
                        if (result.getRemainingMinutes() != 0) {
                            countDownTimer = myOrderHolder.countDownTimer = new CountDownTimer(remainingTime, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    long totalMinutes = millisUntilFinished / 1000 / 60;
                                    long hour = (totalMinutes / 60);
                                    long min = (totalMinutes - hour * 60);
                                    long sec = millisUntilFinished / 1000 % 60;
                                    String strHour = Long.toString(hour);
                                    String strMin = Long.toString(min);
                                    String strSec = Long.toString(sec);
                                    if (hour < 10)
                                        strHour = "0" + strHour;
                                    if (min < 10)
                                        strMin = "0" + strMin;
                                    if (sec < 10)
                                        strSec = "0" + strSec;
                                    myOrderHolder.txtDeliveryTime.setText(strHour + ":" + strMin + ":" + strSec);

                                }

                                @Override
                                public void onFinish() {
                                    myOrderHolder.txtDeliveryTime.setText("Expired");
                                    myOrderHolder.txtDeliveryTime.setTextColor(ContextCompat.getColor(context, R.color.noti_first));
                                }
                            }.start();
                        } else {
                            myOrderHolder.txtDeliveryTime.setText("Expired");
                            myOrderHolder.txtDeliveryTime.setTextColor(ContextCompat.getColor(context, R.color.noti_first));
                        }
                    } else {
                        long days = remaining_Minutes / (60 * 24);
                        myOrderHolder.txtDeliveryTime.setText((int) days + " days");
                        myOrderHolder.txtDeliveryTime.setTextColor(ContextCompat.getColor(context, R.color.noti_first));
                    }
                }

                // The currency code falls back to an empty string when the preference is unset.
                myOrderHolder.txtTotalOrderAmount.setText(Utils.amountFormator(orderAmt));
                String currencyCode = preferences.getString("CurrencyCode", "");
                myOrderHolder.rs19.setText(currencyCode);


                // Stays empty for codes with no branch below, such as 5, so the status label is
                // blank.
                String type = "";

                // Status codes map to labels: 0 Pending, 1 Delivered, 2 Cancelled, 3 Refunded, 4
                // Accepted, 6 Delivery Picked, 7 Rejected, 8 Order Returned; any other code leaves
                // the label empty. The delete icon shows for Pending and Accepted orders only.
                if (deliveryStatus == 0) {
                    myOrderHolder.imgActionDelete.setVisibility(View.VISIBLE);
                    myOrderHolder.txtDeliveryTime1.setVisibility(View.VISIBLE);
                    myOrderHolder.txtDeliveryTime.setVisibility(View.VISIBLE);
                    type = "Pending";
                } else if (deliveryStatus == 1) {
                    myOrderHolder.imgActionDelete.setVisibility(View.GONE);
                    type = "Delivered";
                    // A delivered order counts down no more.
                    if (myOrderHolder.countDownTimer != null) myOrderHolder.countDownTimer.cancel();
                    // Replaces whatever countdown or day text the time branches above wrote.
                    myOrderHolder.txtDeliveryTime.setText(R.string.order_delivered_successfully);
                    myOrderHolder.txtDeliveryTime1.setVisibility(View.VISIBLE);
                    myOrderHolder.txtDeliveryTime.setVisibility(View.VISIBLE);
                } else if (deliveryStatus == 2) {
                    myOrderHolder.imgActionDelete.setVisibility(View.GONE);
                    myOrderHolder.txtDeliveryTime1.setVisibility(View.GONE);
                    myOrderHolder.txtDeliveryTime.setVisibility(View.GONE);
                    type = "Cancelled";
                } else if (deliveryStatus == 3) {
                    myOrderHolder.imgActionDelete.setVisibility(View.GONE);
                    myOrderHolder.txtDeliveryTime1.setVisibility(View.GONE);
                    myOrderHolder.txtDeliveryTime.setVisibility(View.GONE);
                    type = "Refunded";
                } else if (deliveryStatus == 4) {
                    myOrderHolder.imgActionDelete.setVisibility(View.VISIBLE);
                    myOrderHolder.txtDeliveryTime1.setVisibility(View.VISIBLE);
                    myOrderHolder.txtDeliveryTime.setVisibility(View.VISIBLE);
                    type = "Accepted";
                } else if (deliveryStatus == 6) {
                    myOrderHolder.imgActionDelete.setVisibility(View.GONE);
                    myOrderHolder.txtDeliveryTime1.setVisibility(View.VISIBLE);
                    myOrderHolder.txtDeliveryTime.setVisibility(View.VISIBLE);
                    type = "Delivery Picked";
                } else if (deliveryStatus == 7) {
                    myOrderHolder.imgActionDelete.setVisibility(View.GONE);
                    myOrderHolder.txtDeliveryTime1.setVisibility(View.GONE);
                    myOrderHolder.txtDeliveryTime.setVisibility(View.GONE);
                    type = "Rejected";
                } else if (deliveryStatus == 8) {
                    myOrderHolder.imgActionDelete.setVisibility(View.GONE);
                    myOrderHolder.txtDeliveryTime1.setVisibility(View.VISIBLE);
                    myOrderHolder.txtDeliveryTime.setVisibility(View.VISIBLE);
                    type = "Order Returned";
                }
                // Overrides the visibility set in the status chain. Order type 2 always hides both
                // time views. Otherwise only statuses 2, 3 and 7 hide them, and every other code,
                // including unlisted ones, shows them.
                if(result.getOrderType() == 2){
                    myOrderHolder.txtDeliveryTime1.setVisibility(View.GONE);
                    myOrderHolder.txtDeliveryTime.setVisibility(View.GONE);
                }else{
                    if (deliveryStatus == 2 || deliveryStatus == 3 || deliveryStatus == 7) {
                        myOrderHolder.txtDeliveryTime1.setVisibility(View.GONE);
                        myOrderHolder.txtDeliveryTime.setVisibility(View.GONE);
                    } else {
                        myOrderHolder.txtDeliveryTime1.setVisibility(View.VISIBLE);
                        myOrderHolder.txtDeliveryTime.setVisibility(View.VISIBLE);
                    }
                }

                myOrderHolder.txtOrderStatus.setText(type);

                // The position is read when clicked, so it stays correct after rows above are
                // inserted or removed.
                myOrderHolder.imgActionDelete.setOnClickListener(v -> listener.onDelete(myOrderHolder.getAdapterPosition()));

                // Admins never see the delete icon. For other users it is also hidden when the
                // order's time text equals "Expired", ignoring case, even for Pending or Accepted
                // orders.
                if (isAdmin) {
                    myOrderHolder.imgActionDelete.setVisibility(View.GONE);
                } else if (dataList.get(myOrderHolder.getAdapterPosition()).getTimeRemaining().equalsIgnoreCase("Expired")) {
                    myOrderHolder.imgActionDelete.setVisibility(View.GONE);
                }

                // Passes "timeRemain" as an empty string for type 2 or statuses 2, 3 and 7.
                // Otherwise it passes whatever the time view shows at click time, such as
                // "01:23:45", "2 days" or "Expired". The context must be an AppCompatActivity or
                // the cast throws; request code 0 returns the result to that activity.
                myOrderHolder.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent(context, MyOrderDetailActivity.class);
                    intent.putExtra("orderid", dataList.get(myOrderHolder.getAdapterPosition()).getOrderId());
                    if(dataList.get(myOrderHolder.getAdapterPosition()).getOrderType() == 2){
                        intent.putExtra("timeRemain", "");
                    }else{
                        if (deliveryStatus == 3 || deliveryStatus == 2 || deliveryStatus == 7) {
                            intent.putExtra("timeRemain", "");
                        } else {
                            intent.putExtra("timeRemain", "" + myOrderHolder.txtDeliveryTime.getText());
                        }
                    }
                    ((AppCompatActivity) context).startActivityForResult(intent, 0);
                });

                // Reports the return action through the listener's onPlusMinus with false as its
                // first argument.
                myOrderHolder.txtReturnOrder.setOnClickListener(v->{
                    // The position is read when clicked, as for the delete icon.
                    listener.onPlusMinus(false,myOrderHolder.getAdapterPosition());
                });

                break;

            case LOADING:
                final LoadingVH loadingVH = (LoadingVH) holder;

                // The footer shows either the error message or the spinner, never both.
                if (retryPageLoad) {
                    loadingVH.mErrorLayout.setVisibility(View.VISIBLE);
                    loadingVH.mProgressBar.setVisibility(View.GONE);

                    loadingVH.mErrorTxt.setText(
                            errorMsg != null ? errorMsg :
                                    context.getString(R.string.error_msg_unknown));

                } else {
                    loadingVH.mErrorLayout.setVisibility(View.GONE);
                    loadingVH.mProgressBar.setVisibility(View.VISIBLE);
                }
                break;
        }

    }

    /**
     * Includes the placeholder row while a loading footer is present.
     */
    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 orders plus the footer the size is 11, so only position 10 is LOADING; without
        // the flag every position is ITEM.
        return (position == dataList.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public void add(MyOrderData r) {
        dataList.add(r);
        // Each append raises its own insert notification at the new last index.
        notifyItemInserted(dataList.size() - 1);
    }

    /**
     * Notifies once per order rather than once for the batch.
     */
    public void addAll(List<MyOrderData> orders) {
        for (MyOrderData result : orders) {
            add(result);
        }
    }

    /**
     * indexOf uses equals, so only the first matching element is removed; an element that is not
     * found changes nothing.
     */
    public void remove(MyOrderData r) {
        int position = dataList.indexOf(r);
        if (position > -1) {
            dataList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * The flag is cleared first, so the placeholder is removed like any other element, one removal
     * notification per element from the front.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    /**
     * The empty MyOrderData is only a marker. The flag makes it bind as LOADING, and its order
     * fields are never read.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new MyOrderData());
    }

    /**
     * Removes whatever element is last, so it should follow addLoadingFooter. On an empty list
     * getItem(-1) throws an IndexOutOfBoundsException.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = dataList.size() - 1;
        MyOrderData result = getItem(position);

        if (result != null) {
            dataList.remove(position);
            notifyItemRemoved(position);
        }
    }


    public MyOrderData getItem(int position) {
        return dataList.get(position);
    }

    /**
     * Displays Pagination retry footer view along with appropriate errorMsg
     *
     * @param show whether the retry footer is shown
     * @param errorMsg to display if page load fails
     */
    private void showRetry(boolean show, String errorMsg) {
        // notifyItemChanged only schedules a rebind of the last row, so the message stored just
        // below still appears when the footer redraws.
        retryPageLoad = show;
        notifyItemChanged(dataList.size() - 1);

        if (errorMsg != null) this.errorMsg = errorMsg;
    }


    /**
     * Footer row that shows either a progress bar or an error layout with a retry button.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ProgressBar mProgressBar;
        private TextView mErrorTxt;
        private LinearLayout mErrorLayout;

        LoadingVH(View itemView) {
            super(itemView);

            mProgressBar = itemView.findViewById(R.id.loadmore_progress);
            ImageButton mRetryBtn = itemView.findViewById(R.id.loadmore_retry);
            mErrorTxt = itemView.findViewById(R.id.loadmore_errortxt);
            mErrorLayout = itemView.findViewById(R.id.loadmore_errorlayout);

            // The retry button and the whole error layout both route to onClick.
            mRetryBtn.setOnClickListener(this);
            mErrorLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.loadmore_errorlayout || id == R.id.loadmore_retry) {

                // Switches the footer back to the spinner before the callback starts reloading the
                // page.
                showRetry(false, null);
                mCallback.retryPageLoad();

            }
        }
    }

    /**
     * Caches the row's views, and also keeps the timer started for it so a later bind of a
     * recycled row can cancel it.
     */
    public class OrderRowHolder extends RecyclerView.ViewHolder {

        private TextView txtOrderId;
        private TextView txtOrderDate;
        private TextView txtDeliveryTime;
        private TextView txtDeliveryTime1;
        private TextView txtTotalOrderAmount;
        private TextView rs19;
        private TextView txtReturnOrder;
        private TextView txtOrderStatus;

        private ImageView imgActionDelete;
        private CountDownTimer countDownTimer;

        public OrderRowHolder(View view) {
            super(view);
            this.txtOrderId = (TextView) view.findViewById(R.id.txtOrderId);
            this.txtOrderDate = (TextView) view.findViewById(R.id.txtOrderDate);
            this.txtDeliveryTime = (TextView) view.findViewById(R.id.txtDeliveryTime);
            this.txtDeliveryTime1 = (TextView) view.findViewById(R.id.txtDeliveryTime1);
            this.txtTotalOrderAmount = (TextView) view.findViewById(R.id.txtTotalOrderAmount);
            this.rs19 = (TextView) view.findViewById(R.id.rs19);
            this.txtReturnOrder = (TextView) view.findViewById(R.id.txtReturnOrder);
            this.txtOrderStatus = (TextView) view.findViewById(R.id.txtOrderStatus);
            this.imgActionDelete = (ImageView) view.findViewById(R.id.imgActionDelete);

        }
    }

    public CountDownTimer countDownTimer;
}
