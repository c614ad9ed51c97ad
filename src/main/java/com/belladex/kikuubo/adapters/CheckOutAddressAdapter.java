/*
 * Shows the saved addresses as checkout rows and marks one of them as chosen. The constructor
 * builds a list of flags that runs parallel to the address list, with only the index passed as
 * selectedItem set to true. onBindViewHolder reads that flag to show the tick image in the icon
 * slot. Tapping a row passes its position to the listener's onDelete. The flags are built only in
 * the constructor, so a changed selection or list needs a new adapter.
 */
package com.belladex.kikuubo.adapters;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belladex.kikuubo.R;
import com.belladex.kikuubo.data.ProfileData;
import com.belladex.kikuubo.listener.OnCartItemClickListener;
import com.belladex.kikuubo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CheckOutAddressAdapter extends RecyclerView.Adapter<CheckOutAddressAdapter.CheckoutRowHolder> {

    private List<ProfileData> dataList;
    /**
     * Index of the address marked as chosen, copied from the constructor argument; the row marks
     * themselves are read from selectionList.
     */
    public int selectedItem = 0;
    private List<Boolean> selectionList;
    private OnCartItemClickListener listener;
    public CheckOutAddressAdapter(List<ProfileData> dataList,int selectedItem,OnCartItemClickListener listener) {
        this.dataList = dataList;
        this.addList(selectedItem);
        this.listener = listener;
        this.selectedItem = selectedItem;

    }

    /**
     * Builds one flag per address, true only at index selected. Example: three addresses with
     * selected 1 give [false, true, false]; a selected index outside 0..size-1 leaves every flag
     * false. It reads dataList, so the constructor assigns that field before calling this.
     */
    private void addList(int selected) {

       selectionList = new ArrayList<>();

        for (int i = 0; i < dataList.size(); i++) {
          if(i == selected){
              selectionList.add(true);
          }else {
              selectionList.add(false);
          }

        }
    }


    @NonNull
    @Override
    public CheckoutRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_row, parent, false);

        return new CheckoutRowHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull final CheckoutRowHolder holder, @SuppressLint("RecyclerView") final int position) {
        Log.e("add1",dataList.get(position).getAddressLine1());
        Log.e("add2",dataList.get(position).getAddressLine2());
        holder.txtAddressLine1.setText(dataList.get(position).getAddressLine1());
       // Holders are reused, so this branch makes the view visible again after an earlier
       // address without a second line hid it.
       if(Utils.isEmpty(dataList.get(position).getAddressLine2())){
           holder.txtAddressLine2.setVisibility(View.GONE);
       }else {
           holder.txtAddressLine2.setText(dataList.get(position).getAddressLine2());
           holder.txtAddressLine2.setVisibility(View.VISIBLE);
       }
       // The company label is set shown or hidden on every bind, so a reused holder does not keep
       // the state of an earlier address.
       if(dataList.get(position).getCompanyAddress()){
           holder.txtCompanyAdress.setVisibility(View.VISIBLE);
       }else {
           holder.txtCompanyAdress.setVisibility(View.GONE);
       }

        holder.txtArea.setText(dataList.get(position).getArea());
        holder.txtCity.setText(dataList.get(position).getCity());
        holder.txtZipCode.setText(dataList.get(position).getZipCode());
        holder.txtState.setText(dataList.get(position).getState());
        holder.txtCountry.setText(dataList.get(position).getCountry());
        // The icon is hidden first on every bind, and only the selected row turns it back on below
        // as the tick, so reused holders show no stale icon.
        holder.imgDelete.setVisibility(View.GONE);
        // The listener gets the position captured at bind time; a tap anywhere on the row is
        // reported through onDelete.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(position);
            }
        });

        // Reads the flag built in addList; the flags cover only the positions that existed when
        // the adapter was constructed.
        if(selectionList.get(position)){
            holder.imgDelete.setVisibility(View.VISIBLE);
            holder.imgDelete.setImageResource(R.drawable.ic_select);
        }else {
            holder.itemView.setBackgroundColor(Color.WHITE);
        }



    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Holds the views of one profile_row layout, looked up once when the holder is created.
     */
    public class CheckoutRowHolder extends RecyclerView.ViewHolder {
        TextView txtAddressLine1,txtAddressLine2,txtCompanyAdress,txtArea,txtCity,txtState,txtCountry,txtZipCode;
        ImageView imgDelete;

        public CheckoutRowHolder(View view) {
            super(view);
            this.txtAddressLine1 = view.findViewById(R.id.txtAddressLine1);
            this.txtAddressLine2 = view.findViewById(R.id.txtAddressLine2);
            this.txtCompanyAdress = view.findViewById(R.id.txtCompanyAdress);
            this.txtArea = view.findViewById(R.id.txtArea);
            this.txtCity = view.findViewById(R.id.txtCity);
            this.txtState = view.findViewById(R.id.txtState);
            this.txtCountry = view.findViewById(R.id.txtCountry);
            this.txtZipCode = view.findViewById(R.id.txtZipCode);
            this.imgDelete = view.findViewById(R.id.imgDelete);


        }

    }
}
