/*
 * Lets the user choose delivery or pickup and returns the choice to the hosting activity as a
 * result. Tapping the button puts "delivery" to true when the delivery radio is checked and to
 * false otherwise, including when neither radio is checked. It then sets RESULT_OK and finishes,
 * so only a caller that started the activity for a result receives the choice.
 */
package com.belladex.kikuubo.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belladex.kikuubo.R;

@SuppressWarnings("ALL")
public class SelectDeliveryTypeFragment extends Fragment implements View.OnClickListener {

    Context context;
    private Button btnShowRest;
    private RadioButton radBtnDelivery, radBtnPickup;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root_view = inflater.inflate(R.layout.fragment_selectdelivery, container, false);
        mappingWidgets(root_view);
        return root_view;
    }

    private void mappingWidgets(View root_view) {

        btnShowRest = root_view.findViewById(R.id.btnShowResto);
        radBtnDelivery = root_view.findViewById(R.id.radDelivery);
        radBtnPickup = root_view.findViewById(R.id.radPickUp);

        btnShowRest.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnShowResto: {
                Intent intent = new Intent();

                if (radBtnDelivery.isChecked()) {
                    intent.putExtra("delivery", true);

                } else {
                    intent.putExtra("delivery", false);
                }

                // setResult is called before finish so the result is delivered with the closing
                // activity.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                break;
            }
        }
    }

}
