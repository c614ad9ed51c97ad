// Stand-in for toptoche's SearchableSpinner: a click opens a dialog listing the items, filtered by
// the text typed above them; picking one selects it.
package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchableSpinner extends Spinner {

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.spinnerStyle, MODE_DIALOG);
    }

    /**
     * The library opens its search dialog from onTouchEvent on ACTION_UP, not from performClick.
     */
    @Override
    public boolean performClick() {
        final SpinnerAdapter adapter = getAdapter();
        if (adapter == null) {
            return false;
        }
        final List<Integer> positions = new ArrayList<>();
        final ArrayAdapter<String> items = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        filter(adapter, "", positions, items);

        EditText edtSearch = new EditText(getContext());
        edtSearch.setSingleLine();
        ListView list = new ListView(getContext());
        list.setAdapter(items);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(edtSearch);
        layout.addView(list);

        final AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(layout).create();
        list.setOnItemClickListener((parent, view, position, id) -> {
            setSelection(positions.get(position));
            dialog.dismiss();
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(adapter, s.toString(), positions, items);
            }
        });
        dialog.show();
        return true;
    }

    private void filter(SpinnerAdapter adapter, String text, List<Integer> positions, ArrayAdapter<String> items) {
        positions.clear();
        items.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            String item = String.valueOf(adapter.getItem(i));
            // Any substring matches here; the library filters through ArrayAdapter's filter, which
            // matches only at the start of the item or of one of its words.
            if (item.toLowerCase().contains(text.toLowerCase())) {
                positions.add(i);
                items.add(item);
            }
        }
    }
}
