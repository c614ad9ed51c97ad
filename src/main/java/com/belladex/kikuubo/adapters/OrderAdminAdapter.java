/*
 * Binds a paged list of orders for an admin screen into a RecyclerView, with a progress or retry
 * footer at the end. The footer is an empty MyOrderData appended to the same dataList, and
 * isLoadingAdded tells getItemViewType to treat the last position as that footer, so
 * addLoadingFooter and removeLoadingFooter must bracket each page load. Order rows show customer,
 * phone, area and times, take a background by read state, and for some statuses run a per-row
 * CountDownTimer. Tapping the phone dials it, tapping a row opens its detail for a result, and
 * tapping the footer error asks the callback to retry.
 */
package com.belladex.kikuubo.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belladex.kikuubo.MyOrderDetailActivity;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.data.MyOrderData;
import com.belladex.kikuubo.utils.PaginationAdapterCallback;
import com.belladex.kikuubo.utils.Utils;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class OrderAdminAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;

    private PaginationAdapterCallback mCallback;
    /**
     * Last message given to showRetry; a null argument keeps the earlier one, and while this is
     * still null the footer shows the generic error string resource.
     */
    private String errorMsg;
    /**
     * Scratch value overwritten by each bind, so it only holds the minutes of the order most
     * recently bound.
     */
    private Long remaining_Minutes;
    private SharedPreferences preferences;
    /**
     * Set to every timer started in onBindViewHolder, so it refers only to the last one; each
     * row's own timer is kept in its holder.
     */
    public CountDownTimer countDownTimer;
    /**
     * Name of the SharedPreferences file read for the warning threshold.
     */
    private String BasicSettings = "Settings";

    /**
     * Held, not copied: the adapter adds to and removes from the caller's list, and while
     * isLoadingAdded is true its last element is the footer placeholder.
     */
    private List<MyOrderData> dataList;
    /**
     * Must be an Activity, and for row taps an AppCompatActivity, because the click handlers cast
     * it.
     */
    private Context context;

    /**
     * True while the footer should show its error layout instead of the progress bar.
     */
    private boolean retryPageLoad = false;
    /**
     * True while the last element of dataList is the footer placeholder.
     */
    private boolean isLoadingAdded = false;

    public OrderAdminAdapter(Context context,List<MyOrderData> dataList, PaginationAdapterCallback mCallback) {
        this.context = context;
        this.dataList = dataList;
        this.mCallback = mCallback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than ITEM or LOADING, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                View orderView = inflater.inflate(R.layout.row_admin_orders, parent, false);
                viewHolder = new OrderRowHolder(orderView);
                break;
            case LOADING:
                View loadingView = inflater.inflate(R.layout.item_progress, parent, false);

                viewHolder = new LoadingVH(loadingView);
                break;
        }

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        switch (getItemViewType(position)) {
            case ITEM:
                final OrderRowHolder holder = (OrderRowHolder) viewHolder;
                // Fetched again on every bind, to read the warning threshold used below.
                preferences = context.getSharedPreferences(BasicSettings, Context.MODE_PRIVATE);
                holder.txtCustomerName.setText(dataList.get(position).getCustomerName());
                holder.txtContactNo.setText(dataList.get(position).getPhone());
                holder.txtAreaName.setText(dataList.get(position).getLocationName());
                holder.txtOrderTime.setText(dataList.get(position).getOrderDate());
                // The remaining-time row is shown first and then hidden again for statuses 1, 2, 3
                // and 7, and the expired row is hidden until an expired order shows it. A recycled
                // holder never keeps either state, nor the countdown, from another order.
                holder.trRemainTime.setVisibility(View.VISIBLE);
                holder.trExpired.setVisibility(View.GONE);
                if (holder.countDownTimer != null) holder.countDownTimer.cancel();
                holder.txtRemainingTime.setText(dataList.get(position).getTimeRemaining());
                // Read and unread orders each get their own background, set on both paths so a
                // recycled row loses the colour of its earlier order.
                if(dataList.get(position).getRead()==true){
                    holder.tableDetail.setBackgroundColor(Color.parseColor("#DCDCDC"));
                }
                else {
                    holder.tableDetail.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                // Only status 4 shows the accepted-time row; every other status hides it, so
                // recycling cannot carry it over.
                if (dataList.get(position).getOrderStatus() == 4) {
                    holder.trAcceptTime.setVisibility(View.VISIBLE);
                    holder.txtAcceptedTime.setText(dataList.get(position).getAcceptedDate());
                } else {
                    holder.trAcceptTime.setVisibility(View.GONE);
                }

                // Statuses outside both this list and the next keep the remaining-time row visible
                // with the text from getTimeRemaining, and get no countdown or colour change.
                if (dataList.get(position).getOrderStatus() == 1 || dataList.get(position).getOrderStatus() == 2 || dataList.get(position).getOrderStatus() == 3 || dataList.get(position).getOrderStatus() == 7) {
                    holder.trRemainTime.setVisibility(View.GONE);
                }
                // For these statuses the text of getTimeRemaining decides between showing the
                // expired row and counting down.
                if (dataList.get(position).getOrderStatus() == 0 || dataList.get(position).getOrderStatus() == 4 || dataList.get(position).getOrderStatus() == 5 || dataList.get(position).getOrderStatus() == 6) {
                    // The match ignores case, so any casing of Expired shows the expired row and
                    // starts no timer.
                    if (dataList.get(position).getTimeRemaining().equalsIgnoreCase("Expired")) {
                        holder.trExpired.setVisibility(View.VISIBLE);
                    } else {
                        remaining_Minutes = dataList.get(position).getRemainingMinutes();
                        // At or below the WarningOrderTime preference, which defaults to 1, the
                        // text turns red; with a threshold of 30, an order with 25 minutes left is
                        // red and one with 31 is not.
                        if (remaining_Minutes <= preferences.getInt("WarningOrderTime", 1)) {
                            holder.txtRemainingTime.setTextColor(ContextCompat.getColor(context, R.color.holo_red_dark));
                        } else {
                            holder.txtRemainingTime.setTextColor(ContextCompat.getColor(context, R.color.noti_first));
                        }
                        // Under one day (1440 minutes) a live countdown runs; from one day up the
                        // row shows whole days instead.
                        if (remaining_Minutes / 1440 < 1) {
                            long millisInput = TimeUnit.MINUTES.toMillis(remaining_Minutes);
                            Log.e("Remaining Time", "Rem Time in Millisec" + millisInput);
                            // Zero minutes left starts no timer and shows the expired text
                            // straight away.
                            if (dataList.get(position).getRemainingMinutes() != 0) {
                                // Ticks come once a minute, so the display has minute resolution.
                                // The timer is kept in its holder, which cancels it when bound
                                // again, and in the countDownTimer field.
                                countDownTimer = holder.countDownTimer = (new CountDownTimer(millisInput, 60000) {
                                    // Splits the remaining milliseconds into hours and minutes,
                                    // each padded to two digits; with 125 minutes left that is
                                    // 7,500,000 ms, 7500 s, 125 min, 2 h and 125 % 60 = 5 min,
                                    // shown as 02:05.
                                    public void onTick(long millisUntilFinished) {
                                        Log.e("Milli until finish", "onTick:" + millisUntilFinished);
                                        Long seconds = millisUntilFinished / 1000;
                                        Long minutes = seconds / 60;
                                        Long hours = minutes / 60;
                                        Long sec = seconds % 60;
                                        Log.e("OrderAdminAdapter", "onTick: " + minutes % 60);
                                        minutes = minutes % 60;
                                        String timeRemHours = Long.toString(hours);
                                        String timeRemminutes = Long.toString(minutes);
                                        if (hours < 10) {
                                            timeRemHours = "0" + timeRemHours;
                                        }

                                        if (minutes < 10) {
                                            timeRemminutes = "0" + timeRemminutes;
                                        }
                                        holder.txtRemainingTime.setText(timeRemHours + ":" + timeRemminutes);
                                        Log.e("OrderAdminAdapter", "onTick: " + minutes);
                                    }

                                    // Only the remaining-time text and colour change at the end;
                                    // the expired row is not shown here.
                                    public void onFinish() {
                                        holder.txtRemainingTime.setText("Expired");
                                        holder.txtRemainingTime.setTextColor(ContextCompat.getColor(context, R.color.noti_first));
                                    }
                                }).start();
                            } else {
                                holder.txtRemainingTime.setText("Expired");
                                holder.txtRemainingTime.setTextColor(ContextCompat.getColor(context, R.color.noti_first));
                            }
                        } else {
                            // Integer division drops the partial day: 3000 minutes gives 3000 /
                            // 1440 = 2, shown as 2 days, and 2879 minutes still gives 1.
                            int days = (int) (remaining_Minutes / 1440);
                            holder.txtRemainingTime.setText(days + " days");
                            holder.txtRemainingTime.setTextColor(ContextCompat.getColor(context, R.color.noti_first));
                        }
                    }
                }
                // Dials whatever text the contact field holds now; Utils.callToNumber gets the
                // context cast to Activity.
                holder.txtContactNo.setOnClickListener(v -> Utils.callToNumber((Activity) context, holder.txtContactNo.getText().toString()));
                // Opens the detail screen with the order id and its remaining-time text, using
                // request code 0 so the hosting activity receives the result; position is the one
                // captured at bind time.
                holder.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent(context, MyOrderDetailActivity.class);
                    intent.putExtra("orderid", dataList.get(position).getOrderId());
                    intent.putExtra("timeRemain", dataList.get(position).getTimeRemaining());
                    ((AppCompatActivity) context).startActivityForResult(intent, 0);
                });
                break;
            case LOADING:
                LoadingVH loadingVH = (LoadingVH) viewHolder;

                // showRetry sets this flag and rebinds the footer, which switches between the
                // error layout and the progress bar.
                if (retryPageLoad) {
                    loadingVH.mErrorLayout.setVisibility(View.VISIBLE);
                    loadingVH.mProgressBar.setVisibility(View.GONE);

                    loadingVH.mErrorTxt.setText(
                            errorMsg != null ?
                                    errorMsg :
                                    context.getString(R.string.error_msg_unknown));

                } else {
                    loadingVH.mErrorLayout.setVisibility(View.GONE);
                    loadingVH.mProgressBar.setVisibility(View.VISIBLE);
                }
                break;
        }


    }

    @Override
    public int getItemCount() {
        // Counts the footer placeholder too, so the count is one higher while a footer is added.
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the footer, and only while isLoadingAdded is set; rows
        // should therefore be added only after removeLoadingFooter, or the newest row would bind
        // as the footer.
        return (position == dataList.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /*
   Helpers - Pagination
   _________________________________________________________________________________________________
    */

    public void showRetry(boolean show, String errorMsg) {
        // notifyItemChanged on the last position makes RecyclerView rebind the footer in a later
        // layout pass, which then reads the flag and message.
        retryPageLoad = show;
        notifyItemChanged(dataList.size() - 1);

        // A null message, as sent by the footer's own retry tap, keeps the previous text.
        if (errorMsg != null) this.errorMsg = errorMsg;
    }

    public void add(MyOrderData order) {
        dataList.add(order);
        // Notifies only the one new position.
        notifyItemInserted(dataList.size() - 1);
    }

    public void addAll(List<MyOrderData> orders) {
        // Adds one at a time, so each order raises its own insert notification.
        for (MyOrderData order : orders) {
            add(order);
        }
    }

    public void remove(MyOrderData r) {
        // indexOf finds the first element equal to r; if there is none, nothing changes.
        int position = dataList.indexOf(r);
        if (position > -1) {
            dataList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // The flag is dropped first, so a remaining placeholder is removed like any other row.
        isLoadingAdded = false;
        // Removes from the front until the list is empty, notifying each removal.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    public void addLoadingFooter() {
        // Set before adding, so the placeholder's position is already typed as LOADING when it is
        // bound.
        isLoadingAdded = true;
        // An empty MyOrderData stands in for the footer; it binds as LOADING, so its fields are
        // not read.
        add(new MyOrderData());
    }


    public void removeLoadingFooter() {
        // Removes whatever sits last, expecting it to be the placeholder added by
        // addLoadingFooter.
        isLoadingAdded = false;

        int position = dataList.size() - 1;
        MyOrderData result = getItem(position);

        // A null element at the end is left in place.
        if (result != null) {
            dataList.remove(position);
            notifyItemRemoved(position);
        }
    }

    private MyOrderData getItem(int position) {
        return dataList.get(position);
    }


    /**
     * Main list's content ViewHolder
     */
    public class OrderRowHolder extends RecyclerView.ViewHolder {

        private TextView txtCustomerName;
        private TextView txtContactNo;
        private TextView txtAreaName;
        private TextView txtAcceptedTime;
        private TextView txtOrderRowStatus;
        private TextView txtRemainingTime;
        private TextView txtOrderTime;
        private TableRow trExpired;
        private TableRow trAcceptTime;
        private TableRow trRemainTime;
        private TableLayout tableDetail;
        /**
         * Timer started for the order bound here; onBindViewHolder cancels it before binding
         * another order.
         */
        private CountDownTimer countDownTimer;

        public OrderRowHolder(View itemView) {
            super(itemView);
            txtCustomerName = (TextView) itemView.findViewById(R.id.txtCustomerName);
            txtContactNo = (TextView) itemView.findViewById(R.id.txtContactNo);
            txtAreaName = (TextView) itemView.findViewById(R.id.txtAreaName);
            txtAcceptedTime = (TextView) itemView.findViewById(R.id.txtAcceptedTime);
            txtRemainingTime = (TextView) itemView.findViewById(R.id.txtRemainingTime);
            txtOrderRowStatus = (TextView) itemView.findViewById(R.id.txtOrderRowStatus);
            txtOrderTime = (TextView) itemView.findViewById(R.id.txtOrderTime);
            trExpired = (TableRow) itemView.findViewById(R.id.trExpired);
            trAcceptTime = (TableRow) itemView.findViewById(R.id.trAcceptTime);
            trRemainTime = (TableRow) itemView.findViewById(R.id.trRemainTime);
            tableDetail = (TableLayout) itemView.findViewById(R.id.tableDetail);
        }

    }

    /**
     * ViewHolder for loading the pagination list
     */
    protected class LoadingVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ProgressBar mProgressBar;
        private ImageButton mRetryBtn;
        private TextView mErrorTxt;
        private LinearLayout mErrorLayout;


        public LoadingVH(View itemView) {
            super(itemView);

            mProgressBar = (ProgressBar) itemView.findViewById(R.id.loadmore_progress);
            mRetryBtn = (ImageButton) itemView.findViewById(R.id.loadmore_retry);
            mErrorTxt = (TextView) itemView.findViewById(R.id.loadmore_errortxt);
            mErrorLayout = (LinearLayout) itemView.findViewById(R.id.loadmore_errorlayout);
            // Both the retry button and the whole error area start a retry.
            mRetryBtn.setOnClickListener(this);
            mErrorLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Either id hides the error, which brings the progress bar back, and then asks the
            // callback to retry the page load.
            switch (view.getId()) {
                case R.id.loadmore_retry:
                case R.id.loadmore_errorlayout:

                    showRetry(false, null);
                    mCallback.retryPageLoad();

                    break;
            }
        }
    }

}
