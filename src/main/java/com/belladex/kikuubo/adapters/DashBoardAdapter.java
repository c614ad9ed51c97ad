/*
 * Draws one small pie chart per order status on the dashboard, with a row title and a percentage.
 * Each row's chart has two slices: the status percentage and the remaining percentage. The first
 * slice takes the row's entry in COLORS and the second a fixed grey. The same colour is applied to
 * the title, so the text and the chart match. setPieChart puts the data on the chart and shows it
 * as a ring without values, slice text, legend, description or touch handling.
 */
package com.belladex.kikuubo.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.data.DashboardData;

import java.util.ArrayList;
import java.util.List;

public class DashBoardAdapter extends RecyclerView.Adapter<DashBoardAdapter.DashboardRowHolder> {

    private List<DashboardData> dataList;

    public DashBoardAdapter(Context context, List<DashboardData> dataList) {
        this.dataList = dataList;
    }

    @Override
    public DashboardRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_row, parent, false);

        return new DashboardRowHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DashboardRowHolder holder, final int position) {


        ArrayList<Entry> pieData = new ArrayList<>();
        // The second Entry argument is the slice's x index, which lines up with labels: index 0 is
        // the status and index 1 the rest. Example: values 30 and 70 give a 30/70 ring.
        pieData.add(new Entry(dataList.get(position).getStatusPercentage(), 0));
        pieData.add(new Entry(dataList.get(position).getOthersPercentage(), 1));

        ArrayList<String> labels = new ArrayList<>();
        labels.add(dataList.get(position).getOrderStatusName());
        // The rest slice has an empty label; slice labels are not drawn in any case, because
        // setPieChart turns slice text off.
        labels.add("");


        // The colour is picked by row position; a list with more than eight rows starts the
        // colours over.
        setPieChart(pieData, labels, holder.pieChart,COLORS[position % COLORS.length]);

        holder.txtName.setText(dataList.get(position).getOrderStatusName());
        // Example: a percentage of 42.5 shows as "42.5 %".
        holder.txtPercentage.setText(dataList.get(position).getStatusPercentage()+" %");
        holder.txtName.setTextColor(COLORS[position % COLORS.length]);

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class DashboardRowHolder extends RecyclerView.ViewHolder {
        private PieChart pieChart;
        private TextView txtName, txtPercentage;


        public DashboardRowHolder(View view) {
            super(view);

            this.pieChart = view.findViewById(R.id.pieChart);
            this.txtName = view.findViewById(R.id.txtName);
            this.txtPercentage = view.findViewById(R.id.txtPercentage);

        }

    }

    /**
     * One colour per dashboard row, by position, repeating after eight rows; it also sets the row
     * label's text colour.
     */
    private int[] COLORS = new int[]{Color.rgb(46, 199, 201), Color.rgb(182, 162, 222),
            Color.rgb(90, 177, 239), Color.rgb(255, 185, 128), Color.rgb(216, 122, 128),
            Color.rgb(141, 152, 179), Color.rgb(229, 207, 13), Color.rgb(151, 18, 82)};


    /**
     * Runs on every bind, so a reused chart gets new data and settings each time.
     */
    private void setPieChart(ArrayList<Entry> pieData, ArrayList<String> labels, PieChart pieChart, int color) {

        PieDataSet dataSet = new PieDataSet(pieData, "Percentage Value");

        // Colours are applied to slices in order, so with two entries only the row colour and the
        // grey are used.
        dataSet.setColors(new int[]{color, Color.rgb(204, 204, 204),
                Color.rgb(245, 199, 0),
                Color.rgb(106, 150, 31),
                Color.rgb(179, 100, 53), Color.rgb(70, 75, 214)});

        PieData data = new PieData(labels, dataSet);

        // The formatter is set, but value drawing is switched off below, so no numbers appear on
        // the slices.
        data.setValueFormatter(new PercentFormatter());

        pieChart.setData(data);
        pieChart.setDrawHoleEnabled(true);

        // A hole and a see-through circle both at 80 percent of the radius leave only a thin ring
        // of the pie.
        pieChart.setTransparentCircleRadius(80f);
        pieChart.setHoleRadius(80f);

        pieChart.setDrawSliceText(false);

        data.setDrawValues(false);
        pieChart.getLegend().setEnabled(false);

        pieChart.setDescription("");
        // With touch disabled, the chart cannot be rotated and its slices cannot be highlighted.
        pieChart.setTouchEnabled(false);


    }

}
