/*
 * Lists table bookings for staff in a RecyclerView, adding the customer's name, phone and branch
 * to each row. It lets a pending, valid booking be accepted or rejected. Binding uses the same
 * status labels and expiry rules as the customer list, and the action icon opens a popup only when
 * a network is available. Each popup item opens the same confirm dialog layout with its own
 * message and an accept flag. Confirming calls listener.onDelete for accept and
 * listener.onPlusMinus(true, position) for reject. The dialog and its widgets are held in adapter
 * fields that each new dialog overwrites.
 */
package com.belladex.kikuubo.adapters;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.belladex.kikuubo.R;
import com.belladex.kikuubo.data.BookTableData;
import com.belladex.kikuubo.listener.OnCartItemClickListener;
import com.belladex.kikuubo.utils.Toast;
import com.belladex.kikuubo.utils.Utils;

import java.util.List;

public class BookTableAdminAdapter extends RecyclerView.Adapter<BookTableAdminAdapter.OrderRowHolder> {

    private Context context;
    /**
     * Held by reference, not copied; every bind and count reads this list, so it must not be null.
     */
    private List<BookTableData> dataList;
    /**
     * Replaced on each showDialog call; the OK and Cancel handlers dismiss whatever dialog this
     * field holds when they run.
     */
    private Dialog dialogCancelOrder;
    private TextView txtMessage;
    private Button btnOk, btnCancel;
    private OnCartItemClickListener listener;

    public BookTableAdminAdapter(Context context, List<BookTableData> dataList, OnCartItemClickListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
    }

    @Override
    public OrderRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_table_row_admin, parent, false);
        return new OrderRowHolder(view);
    }

    @Override
    public void onBindViewHolder(final OrderRowHolder holder, final int position) {


        // getPreference() must not return null, since equalsIgnoreCase is called on it; the
        // literal text "null" hides both preference views.
        if (dataList.get(position).getPreference().equalsIgnoreCase("null")) {
            holder.txtPreference.setVisibility(View.GONE);
            holder.txtPreference1.setVisibility(View.GONE);
        } else {
            holder.txtPreference.setVisibility(View.VISIBLE);
            holder.txtPreference1.setVisibility(View.VISIBLE);
            holder.txtPreference.setText(dataList.get(position).getPreference());
        }

        holder.txtNoOfGuest.setText(dataList.get(position).getNoOfGuest());
        // Name, phone and branch appear only in the staff row layout, so this holder looks them up
        // in addition to the customer fields.
        holder.txtCustName.setText(dataList.get(position).getName());
        holder.txtPhone.setText(dataList.get(position).getPhone());
        holder.txtBranch.setText(dataList.get(position).getBranchName());
        holder.txtBookingTime.setText(dataList.get(position).getBookingTime());

        // A status outside 0 to 3 keeps this empty label and leaves the icon and tag as the
        // recycled holder last set them.
        String status = "";

        if (dataList.get(position).getStatus() == 0) {
            // Only a valid pending row shows the action icon that opens the accept/reject popup.
            if (dataList.get(position).getExpiredstatus().equalsIgnoreCase("Valid")) {
                holder.imgActionDelete.setVisibility(View.VISIBLE);
                holder.txtExpired.setVisibility(View.GONE);
            } else if (dataList.get(position).getExpiredstatus().equalsIgnoreCase("Expired")) {
                holder.imgActionDelete.setVisibility(View.GONE);
                holder.txtExpired.setVisibility(View.VISIBLE);
            } else {
                holder.imgActionDelete.setVisibility(View.GONE);
                holder.txtExpired.setVisibility(View.GONE);
            }
            status = "Pending";
        } else if (dataList.get(position).getStatus() == 1) {
            holder.imgActionDelete.setVisibility(View.GONE);
            holder.txtExpired.setVisibility(View.GONE);
            status = "Accepted";
        } else if (dataList.get(position).getStatus() == 2) {
            holder.imgActionDelete.setVisibility(View.GONE);
            holder.txtExpired.setVisibility(View.GONE);
            status = "Rejected";
        } else if (dataList.get(position).getStatus() == 3) {
            holder.imgActionDelete.setVisibility(View.GONE);
            holder.txtExpired.setVisibility(View.GONE);
            status = "Cancelled";
        }
        holder.txtStatus.setText(status);
        // The bound position travels through the popup and dialog to the listener, so the adapter
        // must be notified after list changes for it to match the tapped row.
        holder.imgActionDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookTableAdminAdapter.this.onClick(position, view, holder);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Row count is read live from the shared list.
        return dataList.size();
    }

    /**
     * Finds each child view once when a row layout is inflated, so later binds only set text and
     * visibility.
     */
    public class OrderRowHolder extends RecyclerView.ViewHolder {

        private TextView txtPreference, txtStatus, txtPreference1, txtExpired, txtNoOfGuest, txtBookingTime, txtCustName, txtPhone, txtBranch;
        private ImageView imgActionDelete;

        public OrderRowHolder(View view) {
            super(view);

            txtPreference1 = (TextView) view.findViewById(R.id.txtPreference1);
            txtPreference = (TextView) view.findViewById(R.id.txtPreference);
            txtExpired = (TextView) view.findViewById(R.id.txtExpired);
            txtNoOfGuest = (TextView) view.findViewById(R.id.txtNoOfGuest);
            txtBookingTime = (TextView) view.findViewById(R.id.txtBookingTime);
            txtStatus = (TextView) view.findViewById(R.id.txtStatus);
            txtCustName = (TextView) view.findViewById(R.id.txtCustName);
            txtPhone = (TextView) view.findViewById(R.id.txtPhone);
            txtBranch = (TextView) view.findViewById(R.id.txtBranch);
            imgActionDelete = (ImageView) view.findViewById(R.id.imgActionDelete);
        }
    }

    /**
     * Only the action icon uses this method; without a network it shows an error toast instead of
     * the menu.
     */
    private void onClick(int position, View view, OrderRowHolder holder) {
        switch (view.getId()) {
            case R.id.imgActionDelete:
                if (!Utils.isOnline(context)) {
                    Toast.displayError(context, "No Network Available...!Try Later");
                } else {
                    showPopupMenu(holder.imgActionDelete, position);
                }
                break;
        }
    }

    /**
     * Uses a separate booking menu; its action_accept and action_reject items are the only ones
     * the listener acts on.
     */
    private void showPopupMenu(View view, final int position) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.menu_book_table, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new MenuActionItemClickListener(position));
        popupMenu.show();
    }

    //click listener for the popup window
    private class MenuActionItemClickListener implements PopupMenu.OnMenuItemClickListener {
        /**
         * Row position fixed when the popup was built.
         */
        int position;

        public MenuActionItemClickListener(int position) {
            this.position = position;
        }

        @Override

        public boolean onMenuItemClick(MenuItem item) {
            int menuItemId = item.getItemId();
            // Any other item id falls through and opens no dialog.
            switch (menuItemId) {
                case R.id.action_accept:
                    showDialog(position, "Are you sure want to accept booked table ?", true);
                    break;
                case R.id.action_reject:
                    showDialog(position, "Are you sure want to reject booked table ?", false);
                    break;
            }


            // The click is reported as unconsumed even after a dialog has been opened.
            return false;
        }
    }

    /**
     * The accept flag picks the listener call on confirm: true for accept, false for reject.
     */
    private void showDialog(final int position, String message, final boolean accept) {

        // A fresh dialog each time, untitled and dismissable by back press without calling the
        // listener.
        dialogCancelOrder = new Dialog(context);
        dialogCancelOrder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Shares its layout with the customer cancel dialog; the passed message replaces the text
        // shown.
        dialogCancelOrder.setContentView(R.layout.dialog_cancel_order);
        dialogCancelOrder.setCancelable(true);
        dialogCancelOrder.show();
        // Sets the dialog to full width and content height once it is showing.
        dialogCancelOrder.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Must run after setContentView so the message and buttons are found inside this dialog.
        mapDialogWidget(position, message, accept);
    }

    /**
     * Fills in the given question and wires both buttons to the position and flag chosen from the
     * popup.
     */
    private void mapDialogWidget(final int position, String message, final boolean accept) {
        txtMessage = (TextView) dialogCancelOrder.findViewById(R.id.message);
        txtMessage.setText(message);
        btnOk = (Button) dialogCancelOrder.findViewById(R.id.btnOk);
        btnCancel = (Button) dialogCancelOrder.findViewById(R.id.btnCancel);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // accept goes through onDelete, reject through onPlusMinus
                if (accept)
                    listener.onDelete(position);
                else
                    listener.onPlusMinus(true, position);
                // The listener is called before the dialog closes.
                dialogCancelOrder.dismiss();
            }


        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without notifying the listener.
                dialogCancelOrder.dismiss();
            }
        });
    }
}
