/*
 * Shows a customer's table bookings in a RecyclerView, one row per BookTableData, and lets a
 * pending booking that is still valid be cancelled. Binding turns the numeric status into a label
 * and chooses whether the delete icon or the expired tag shows. Tapping the icon checks for a
 * network, opens a popup whose single item is retitled for cancelling, and choosing that item
 * opens a confirm dialog. Confirming calls the listener's onDelete with the row position captured
 * at bind time. The dialog and its widgets live in adapter fields, and each new dialog replaces
 * the references to the previous one.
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

public class BookTableAdapter extends RecyclerView.Adapter<BookTableAdapter.OrderRowHolder> {

    private Context context;
    /**
     * Stored by reference, so the caller's list is the one read on every bind and count; it must
     * not be null.
     */
    private List<BookTableData> dataList;
    /**
     * Reassigned by each showDialog call; mapDialogWidget and the button handlers read it, so they
     * act on the most recently shown dialog.
     */
    private Dialog dialogCancelOrder;
    private TextView txtMessage;
    private Button btnOk, btnCancel;
    private OnCartItemClickListener listener;

    public BookTableAdapter(Context context, List<BookTableData> dataList, OnCartItemClickListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
    }

    @Override
    public OrderRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_table_row, parent, false);
        return new OrderRowHolder(view);
    }

    @Override
    public void onBindViewHolder(final OrderRowHolder holder, final int position) {


        // getPreference() must return a string, because equalsIgnoreCase is called on it; the text
        // "null" in any letter case hides both preference views.
        if (dataList.get(position).getPreference().equalsIgnoreCase("null")) {
            holder.txtPreference.setVisibility(View.GONE);
            holder.txtPreference1.setVisibility(View.GONE);
        } else {
            holder.txtPreference.setVisibility(View.VISIBLE);
            holder.txtPreference1.setVisibility(View.VISIBLE);
            holder.txtPreference.setText(dataList.get(position).getPreference());
        }

        holder.txtNoOfGuest.setText(dataList.get(position).getNoOfGuest());
        holder.txtBookingTime.setText(dataList.get(position).getBookingTime());

        // Starts empty, so a status outside 0 to 3 shows a blank label and leaves the icon and tag
        // as the reused holder last had them.
        String status = "";

        // Only a pending, valid row shows the delete icon that opens the cancel popup; only a
        // pending row can show the expired tag.
        if (dataList.get(position).getStatus() == 0) {
            // For a status of 0, "valid" in any case shows the icon, "EXPIRED" shows the tag, and
            // any other text hides both.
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
        // The position captured here is passed through the popup and dialog to onDelete, so the
        // list must be rebound after rows are added or removed for it to stay correct.
        holder.imgActionDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookTableAdapter.this.onClick(position, view, holder);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the current contents of the shared list on each call.
        return dataList.size();
    }

    /**
     * Looks up each row view once per inflated layout, so binding only sets values.
     */
    public class OrderRowHolder extends RecyclerView.ViewHolder {

        private TextView txtPreference, txtStatus, txtPreference1, txtExpired, txtNoOfGuest, txtBookingTime;
        private ImageView imgActionDelete;

        public OrderRowHolder(View view) {
            super(view);

            txtPreference1 = (TextView) view.findViewById(R.id.txtPreference1);
            txtPreference = (TextView) view.findViewById(R.id.txtPreference);
            txtExpired = (TextView) view.findViewById(R.id.txtExpired);
            txtNoOfGuest = (TextView) view.findViewById(R.id.txtNoOfGuest);
            txtBookingTime = (TextView) view.findViewById(R.id.txtBookingTime);
            txtStatus = (TextView) view.findViewById(R.id.txtStatus);
            imgActionDelete = (ImageView) view.findViewById(R.id.imgActionDelete);
        }
    }

    /**
     * Only the delete icon is wired to this method; when offline it shows an error toast and opens
     * no menu.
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
     * The shared action menu must contain action_delete, since the found item is retitled without
     * a null check.
     */
    private void showPopupMenu(View view, final int position) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.menu_action, popupMenu.getMenu());
        MenuItem cancel = popupMenu.getMenu().findItem(R.id.action_delete);
        cancel.setTitle("Cancel Booked Table");
        popupMenu.setOnMenuItemClickListener(new MenuActionItemClickListener(position));
        popupMenu.show();
    }

    //click listener for the popup window
    private class MenuActionItemClickListener implements PopupMenu.OnMenuItemClickListener {
        /**
         * The row the popup was opened for, fixed when the menu is built.
         */
        int position;

        public MenuActionItemClickListener(int position) {
            this.position = position;
        }

        @Override

        public boolean onMenuItemClick(MenuItem item) {
            int menuItemId = item.getItemId();
            if (menuItemId == R.id.action_delete) {
                showDialog(position);
            }


            // Returns false for the handled item too; the confirm dialog is already showing by
            // then.
            return false;
        }
    }

    /**
     * Each call builds a new untitled dialog that back press can dismiss without calling the
     * listener. The width is set to fill the screen once it is showing, and then its buttons are
     * wired.
     */
    private void showDialog(final int position) {

        dialogCancelOrder = new Dialog(context);
        dialogCancelOrder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCancelOrder.setContentView(R.layout.dialog_cancel_order);
        dialogCancelOrder.setCancelable(true);
        dialogCancelOrder.show();
        dialogCancelOrder.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Must follow setContentView, because the widgets are looked up inside the dialog's
        // content.
        mapDialogWidget(position);
    }

    /**
     * Sets the cancel message from a string resource. OK calls onDelete, then dismisses; Cancel
     * only dismisses.
     */
    private void mapDialogWidget(final int position) {
        txtMessage = (TextView) dialogCancelOrder.findViewById(R.id.message);
        txtMessage.setText(R.string.cancel_tablebooking);
        btnOk = (Button) dialogCancelOrder.findViewById(R.id.btnOk);
        btnCancel = (Button) dialogCancelOrder.findViewById(R.id.btnCancel);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(position);
                dialogCancelOrder.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCancelOrder.dismiss();
            }
        });

    }
}
