/*
 * Builds the option groups for customising an order line. Each group row holds checkboxes when
 * several values may be picked, or radio buttons when only one may be. The buttons are made at
 * bind time from the values whose master id matches the group and whose unit id matches ItemUnitId
 * or is -1. Picks are kept in two places: the group's minSelected count in dataList, and a list of
 * value ids per position that CustomizationListener keeps through getData, addToMap and remove.
 * Each bind first clears the row and reads the stored ids, so views recreated by scrolling show
 * the earlier picks. Each control gets its value id as its view id, which is how the callbacks
 * know which value changed.
 */
package com.belladex.kikuubo.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belladex.kikuubo.R;
import com.belladex.kikuubo.data.OptionListData;
import com.belladex.kikuubo.data.OptionValueData;
import com.belladex.kikuubo.listener.CustomizationListener;
import com.belladex.kikuubo.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CustomizeOrderAdapter extends RecyclerView.Adapter<CustomizeOrderAdapter.OrderRowHolder> {

   /**
    * Public and changed in place: each group's minSelected is raised and lowered here as values
    * are checked, so callers can read the counts from this list.
    */
   public List<OptionListData> dataList;
    /**
     * Every value of every group; each bind filters it for the group at that position.
     */
    private List<OptionValueData> valueDatas;

    /**
     * Unit whose values are shown; a value with unit id -1 is shown for any unit.
     */
    private int ItemUnitId;
    private Context context;
    DecimalFormat formater = new DecimalFormat("0.00");
    private CustomizationListener listener;

    public CustomizeOrderAdapter(Context context, List<OptionListData> dataList, List<OptionValueData> valueList,int ItemUnitId,CustomizationListener listener) {
        this.context = context;

        this.dataList = dataList;
        valueDatas = valueList;

        this.ItemUnitId = ItemUnitId;

        this.listener = listener;
    }

    @Override
    public OrderRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.customization_row, parent, false);

        return new OrderRowHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final OrderRowHolder holder, @SuppressLint("RecyclerView") final int position) {

        holder.txtItemName.setText(dataList.get(position).getOptionName());

        // Required groups get " *" after their name, for example "Size *".
        if (dataList.get(position).isRequired()){
            holder.txtItemName.setText(dataList.get(position).getOptionName()+" *");
        }

        // A reused holder keeps the controls of its earlier bind; they are removed, and the values
        // already stored for this group are checked again in place of the defaults, so no pick is
        // counted or stored twice.
        holder.linearOption.removeAllViews();
        // The listener is removed first so that clearCheck and the removal of the old buttons
        // cannot run the previous listener and overwrite the pick stored for this position.
        holder.radioGroup.setOnCheckedChangeListener(null);
        holder.radioGroup.removeAllViews();
        holder.radioGroup.clearCheck();
        // Null means nothing has been stored for this position yet, which the code treats as the
        // group's first bind; default values and required preselection apply only then.
        final List<Integer> chosen = listener.getData(position);

        if (dataList.get(position).isAllowMultiple()){
            for (int a=0 ; a < valueDatas.size(); a++){
                        // Example: with ItemUnitId 3, a value of this group with unit 3 or -1 is
                        // shown, and one with unit 4 is skipped.
                        if (dataList.get(position).getItemOptionsMasterId() == valueDatas.get(a).getItemOptionsMasterId() &&
                                (ItemUnitId == valueDatas.get(a).getItemUnitId() ||  valueDatas.get(a).getItemUnitId() == -1 ) ) {

                            LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            CheckBox addOn = new CheckBox(context);
                            addOn.setTextSize(16);
                            params.setMargins(0,10,0,10);
                            addOn.setLayoutParams(params);
                            addOn.setPadding(15,0,0,0);
                            addOn.setButtonDrawable(ContextCompat.getDrawable(context, R.drawable.checkbox_background));
                            // The value id doubles as the view id; the callbacks read it back with
                            // getId() to know which value was toggled, so ids must differ within a
                            // row.
                            addOn.setId(valueDatas.get(a).getItemOptionValueId());
                            addOn.setText(valueDatas.get(a).getOptionName()+" ("+
                                    Utils.amountFormator(valueDatas.get(a).getPrice())+")");
                            // Stored picks are restored before the listener below is attached, so
                            // they are not counted or stored a second time.
                            if (chosen != null){
                                addOn.setChecked(chosen.contains(valueDatas.get(a).getItemOptionValueId()));
                            }
                            addOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    // Any checkbox change hides the row's error text.
                                    holder.txtError.setVisibility(View.GONE);
                                    if (isChecked){
                                        OptionListData optionListData = dataList.get(position);
                                        // minSelected works as the number of checked boxes:
                                        // checking two values from 0 gives 2, and unchecking one
                                        // of them gives 1.
                                        optionListData.setMinSelected(optionListData.getMinSelected() +1);
                                        dataList.set(position,optionListData);
                                        // The stored list, or a new one on the first pick,
                                        // receives the id and is handed back through addToMap.
                                        List<Integer> optionValueData = listener.getData(position);
                                        if (optionValueData == null){
                                            optionValueData = new ArrayList<>();
                                        }
                                        if (optionValueData.size() == 0){
                                            optionValueData.add(buttonView.getId());
                                        }else {
                                            boolean isNewId = true;
                                            int AddOnId = buttonView.getId();
                                            // Adds the id unless it is stored already.
                                            // Example: with [5] stored, checking 7 gives [5, 7];
                                            // checking 5 again with [5, 7] stored leaves [5, 7].
                                            for (int a = 0 ; a<optionValueData.size() ; a++){

                                                    if (optionValueData.get(a) == buttonView.getId()){
                                                        isNewId = false;

                                                    }
                                            }

                                                if (isNewId){
                                                    optionValueData.add(AddOnId);
                                                }

                                        }
                                        listener.addToMap(optionValueData ,position);

                                    }else {
                                        OptionListData optionListData = dataList.get(position);
                                        optionListData.setMinSelected(optionListData.getMinSelected() -1);
                                        dataList.set(position,optionListData);

                                        // Unchecking removes only this value's id from the list
                                        // stored for the position.
                                        listener.remove(position,buttonView.getId());
                                    }


                                }
                            });
                            // On the group's first bind the listener is attached before this
                            // call, so a default-checked value is counted and stored just like a tap.
                            if (chosen == null && valueDatas.get(a).getDefault()){
                                addOn.setChecked(true);
                            }

                            holder.linearOption.addView(addOn);

                        }

            }

}else {
    // Counts the matching values added so far, so the first matching one can be preselected.
    int child = 0;
    for (int a=0 ; a < valueDatas.size(); a++){
                if (dataList.get(position).getItemOptionsMasterId() == valueDatas.get(a).getItemOptionsMasterId() &&
                        (ItemUnitId == valueDatas.get(a).getItemUnitId() ||  valueDatas.get(a).getItemUnitId() == -1 )) {

                    AppCompatRadioButton addOn = new AppCompatRadioButton(context);
                    addOn.setTextSize(16);
                    addOn.setText(valueDatas.get(a).getOptionName()+" ("+ Utils.amountFormator(valueDatas.get(a).getPrice())+")");
                    addOn.setId( valueDatas.get(a).getItemOptionValueId());
                    // The same group listener is set again for each matching value; every copy
                    // does the same work, and the last one set is the one in use.
                    holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            // Because each button's id is its value id, the checked button id is
                            // the chosen value id.
                            int selectedId =     radioGroup.getCheckedRadioButtonId();
                            OptionListData optionListData = dataList.get(position);
                            // One value is chosen in a single-choice group, however often it changes.
                            optionListData.setMinSelected(1);
                            dataList.set(position,optionListData);
                            List<Integer> optionValueData = listener.getData(position);
                            if (optionValueData == null){
                                optionValueData = new ArrayList<>();
                            }
                            if (optionValueData.size() == 0){
                                optionValueData.add(selectedId);
                            }else {
                                // The stored list keeps a single id: with [12] stored, choosing 15
                                // leaves [15].
                                optionValueData.clear();
                                optionValueData.add(selectedId);
                            }
                            listener.addToMap(optionValueData, position);


                        }
                    });



                    holder.radioGroup.addView(addOn);
                    child ++;
                    // On the group's first bind a required group has its first matching value
                    // preselected. Because the group listener is already set, this records it
                    // through addToMap; later binds check the stored value again.
                    if (chosen != null){
                        if (chosen.contains(addOn.getId())){
                            addOn.setChecked(true);
                        }
                    } else if (dataList.get(position).isRequired()){
                        if (child == 1){
                            addOn.setChecked(true);
                        }
                    }



                }

    }

}

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Holds the group title, an error text, a plain layout for checkboxes and a RadioGroup for
     * radio buttons; every bind empties both containers and fills only one of them.
     */
    public class OrderRowHolder extends RecyclerView.ViewHolder {

        private TextView txtItemName,txtError;
        LinearLayout linearOption;
        private RadioGroup radioGroup;

        public OrderRowHolder(View view) {

            super(view);

            txtItemName = (TextView) view.findViewById(R.id.txtName);
            this.txtError = view.findViewById(R.id.txtError);

            radioGroup =  view.findViewById(R.id.radioGroup);
            linearOption = (LinearLayout) view.findViewById(R.id.linearOption);

        }


    }
}
