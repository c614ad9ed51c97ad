/*
 * Fills wallet history rows from WalletTransactionData.DataBean entries. Each row gets a credit or
 * debit arrow and colour, a signed amount, the balance after the transaction, an optional refund
 * label, a formatted time and a label chosen by transaction type. onBindViewHolder rebuilds each
 * row entirely from the entry at its position, and OrderRowHolder caches the six views it writes
 * to. The list is held as given and is not replaced by this class, so getItemCount reports the
 * current size of that same list.
 */
package com.belladex.kikuubo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belladex.kikuubo.R;
import com.belladex.kikuubo.data.WalletTransactionData;
import com.belladex.kikuubo.listener.OnRecyclerItemClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WalletTransactionAdapter extends RecyclerView.Adapter<WalletTransactionAdapter.OrderRowHolder> {

    private Context context;
    private List<WalletTransactionData.DataBean> dataList;
    private OnRecyclerItemClickListener listener;


    public WalletTransactionAdapter(Context context, List<WalletTransactionData.DataBean> dataList, OnRecyclerItemClickListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;

    }

    @Override
    public OrderRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View mainGroup = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_wallet_transactions, parent, false);
        return new OrderRowHolder(mainGroup);
    }

    @Override
    public void onBindViewHolder(final OrderRowHolder holder, final int position) {


        // Credits get the right-pointing arrow, the accent colour and a '+' sign; with currency
        // code 'USD' and amount 20 the text is '+ USD20'. The debit branch adds a space and gives
        // '- USD 20'.
        if (dataList.get(position).isIsCredited()) {
            holder.imgDebitCredit.setImageResource(R.drawable.ic_right_arrow_in_a_circle);
            holder.txtAmount.setTextColor(context.getResources().getColor(R.color.colorAccent));
            holder.txtAmount.setText(String.format("+ %s%s", dataList.get(position).getCurrencyCode(), dataList.get(position).getAmount()));

        } else {
            holder.imgDebitCredit.setImageResource(R.drawable.ic_left_arrow_in_a_circle);
            holder.txtAmount.setTextColor(context.getResources().getColor(R.color.colorRed));
            holder.txtAmount.setText(String.format("- %s %s", dataList.get(position).getCurrencyCode(), dataList.get(position).getAmount()));

        }
        // Shows the wallet balance recorded after this transaction, for example 'USD 120',
        // whichever branch ran above.
        holder.txtTotal.setText(String.format("%s %s", dataList.get(position).getCurrencyCode(), dataList.get(position).getUpdatedWalletBalance()));


        // The else branch hides the label explicitly because holders are reused and could still
        // show it from an earlier refunded row.
        if (dataList.get(position).isIsRefunded()) {
            holder.txtRefund1.setVisibility(View.VISIBLE);
        } else {
            holder.txtRefund1.setVisibility(View.GONE);
        }

        // Both patterns use the default time zone and locale, so the time is reformatted but not
        // converted. The seconds and the 'T' separator are dropped, and parse(String) ignores any
        // trailing text after the seconds.
        SimpleDateFormat serverTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat outputTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date = serverTime.parse(dataList.get(position).getCreatedDate());

            String dateFormated = outputTime.format(date);
            holder.txtTransactionTime.setText(dateFormated);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Type codes 0 to 9 each map to a fixed label, and code 6 adds the order id, so order id
        // 42 gives 'By Order - 42'. Any other code leaves the label from the previous binding.
        if (dataList.get(position).getTransactionType() == 0)
            holder.txtOrderStatus.setText("By PrepaidCard");
        else if (dataList.get(position).getTransactionType() == 1)
            holder.txtOrderStatus.setText("By SendMoney");
        else if (dataList.get(position).getTransactionType() == 2)
            holder.txtOrderStatus.setText("By CashBack ");
        else if (dataList.get(position).getTransactionType() == 3)
            holder.txtOrderStatus.setText("By CreditDebitCard");
        else if (dataList.get(position).getTransactionType() == 4)
            holder.txtOrderStatus.setText("By MobileMoney");
        else if (dataList.get(position).getTransactionType() == 5)
            holder.txtOrderStatus.setText("By AddMoney");
        else if (dataList.get(position).getTransactionType() == 6)
            holder.txtOrderStatus.setText("By Order - " + dataList.get(position).getOrderId());
        else if (dataList.get(position).getTransactionType() == 7)
            holder.txtOrderStatus.setText("By Referral CashBack");
        else if (dataList.get(position).getTransactionType() == 8)
            holder.txtOrderStatus.setText("By Company CashBack");
        else if (dataList.get(position).getTransactionType() == 9)
            holder.txtOrderStatus.setText("By Order Return Refund");

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Holds the row's five text views and the arrow image, looked up once when the row is
     * inflated.
     */
    public class OrderRowHolder extends RecyclerView.ViewHolder {

        private TextView txtOrderStatus, txtAmount, txtRefund1, txtTransactionTime, txtTotal;
        private ImageView imgDebitCredit;

        public OrderRowHolder(View itemView) {
            super(itemView);

            txtOrderStatus = itemView.findViewById(R.id.txtOrderStatus);
            txtAmount = itemView.findViewById(R.id.txtAmount);
            txtRefund1 = itemView.findViewById(R.id.txtRefund1);
            txtTransactionTime = itemView.findViewById(R.id.txtTransactionTime);
            txtTotal = itemView.findViewById(R.id.txtTotal);
            imgDebitCredit = itemView.findViewById(R.id.imgDebitCredit);


        }
    }

}
