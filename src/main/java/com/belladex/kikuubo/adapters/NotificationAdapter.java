/*
 * Binds notification records to rows showing name, description and creation date. Tapping a row
 * opens a screen chosen by the notification type: type 2 opens FeedbackActivity with the record's
 * reference id as "value", and type 1 opens DealsDetailActivity with it as "promocode". Any other
 * type does nothing on tap. The list is the caller's own object, held without copying.
 */
package com.belladex.kikuubo.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belladex.kikuubo.DealsDetailActivity;
import com.belladex.kikuubo.FeedbackActivity;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.data.NotificationData;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.OrderRowHolder> {
    private Context context;
    private List<NotificationData> dataList;

    public NotificationAdapter(Context context, List<NotificationData> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public OrderRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_row, parent, false);
        return new OrderRowHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderRowHolder holder, int position) {
        // Each text is read from the list element at the bound position.
        holder.txtName.setText(dataList.get(position).getNotificationName());
        holder.txtDescription.setText(dataList.get(position).getDescription());
        holder.txtDate.setText(dataList.get(position).getCreatedDate());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only types 1 and 2 start an activity, using the stored context, so a tap on any
                // other type is ignored.
                if (dataList.get(position).getNotificationType() == 2){
                    context.startActivity(new Intent(context,FeedbackActivity.class).putExtra("value",dataList.get(position).getRefDocId()));
                }else if (dataList.get(position).getNotificationType() == 1) {
                    context.startActivity(new Intent(context, DealsDetailActivity.class).putExtra("promocode", dataList.get(position).getRefDocId()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Every list element becomes one row; there is no header or footer.
        return dataList.size();
    }


    /**
     * Looks up the three text views once per inflated row so binds only set their text.
     */
    public class OrderRowHolder extends RecyclerView.ViewHolder {
        private TextView txtName;
        private TextView txtDescription;
        private TextView txtDate;

        public OrderRowHolder(View view) {
            super(view);
            txtName = (TextView) view.findViewById(R.id.txtName);
            txtDescription = (TextView) view.findViewById(R.id.txtDescription);
            txtDate = (TextView) view.findViewById(R.id.txtDate);
        }
    }
}
