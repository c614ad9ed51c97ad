/*
 * Shows the notification log for the user whose id is stored in shared preferences. onAttach keeps
 * the context, onCreateView builds an empty, hidden list and reads the user id, and each onResume
 * either opens the no-connection screen or fetches the log from the web service. The response
 * callback turns each JSON entry into a NotificationData, reformats its creation time and binds a
 * new adapter to the rebuilt list. Along the way it switches the list, the empty-state image and
 * the progress dialog on or off.
 */
package com.belladex.kikuubo.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.belladex.kikuubo.InternetErrorActivity;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.adapters.NotificationAdapter;
import com.belladex.kikuubo.data.NotificationData;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.utils.Utils;
import com.belladex.kikuubo.views.MyCustomProgressDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsFragment extends Fragment {

    private RecyclerView recyclerView;

   private NotificationAdapter adapter;
    private Context mContext;
    /**
     * Each load replaces this list with a new one, so the adapter built in mappingWidgets no
     * longer sees it; that is why the callback binds a fresh adapter.
     */
    private List<NotificationData>data;
    private ImageView imgNoData;
    /**
     * Read once per view creation; a missing preference gives 0, which is still sent as the userid
     * query value.
     */
    private int userId;
    private MyCustomProgressDialog progressDialog;
    private AsyncWebServiceLoader asyncWebServiceLoader;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onResume() {
        super.onResume();
        // A dialog left from an earlier resume is dismissed before it is replaced, so it is not
        // left on screen when a new one is created.
        if (progressDialog != null) progressDialog.dismiss();
        progressDialog=new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader=new AsyncWebServiceLoader(getActivity(),progressDialog);
        // When offline, the fetch is skipped and the error activity is opened; the list keeps
        // whatever it showed before.
        if (!Utils.isOnline(mContext)){
            startActivity(new Intent(getActivity(),InternetErrorActivity.class));
        }else {
            loadNotifications();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_notification_list, container, false);
        mappingWidgets(view);
        return view;
    }

    private void mappingWidgets(View view) {

        // The list starts empty and hidden; it becomes visible only once the callback adds an
        // entry, or after a parse or request failure.
        data=new ArrayList<>();
        recyclerView=view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new NotificationAdapter(getActivity(),data);
        imgNoData=view.findViewById(R.id.imgNoData);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // mContext must already be set, and onAttach runs before onCreateView.
        SharedPreferences dataPref =  mContext.getSharedPreferences("SilverSpoon",Context.MODE_PRIVATE);
        // The id is stored as a long and narrowed to int here.
        userId = (int)dataPref.getLong("FrontUserId",0);
        Log.e("userid",""+userId);

    }

    private void loadNotifications() {
        // A new list for each load, so entries from an earlier resume are not shown twice.
        data=new ArrayList<>();
        String url="http://203.0.113.10:744/SimbaShoppeAPi/api/GetLogNotificationList?userid="+userId;
        progressDialog.show();
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("Response",""+response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // A false Success only dismisses the dialog; visibility is left as it was, and
                    // the empty list is still bound below.
                    boolean success=jsonObject.getBoolean("Success");
                    if (success){
                        JSONArray jsonArray=jsonObject.getJSONArray("Data");
                        JSONObject notificationObject;
                        if (jsonArray.length()>0){
                            for (int i = 0; i <jsonArray.length() ; i++) {
                                notificationObject=jsonArray.getJSONObject(i);
                                NotificationData notificationData=new NotificationData();
                                notificationData.setNotificationName(notificationObject.getString("NotificationName"));
                                notificationData.setNotificationType(notificationObject.getInt("NotificationType"));
                                notificationData.setRefDocId(notificationObject.getInt("RefDocId"));
                                notificationData.setDescription(notificationObject.getString("Description"));
                                SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                Date date=null;
                                try{
                                    // The server time has a T between date and time; if parsing
                                    // fails, date stays null and the raw text is kept.
                                    date=sdf.parse(notificationObject.getString("CreatedDate"));
                                }catch (ParseException e){
                                    e.printStackTrace();
                                }

                                sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                                // For example, a value matching the first pattern is stored with
                                // its T replaced by a single space, while a value that did not
                                // parse is stored unchanged.
                                String createdDate=date!=null ? sdf.format(date) : notificationObject.getString("CreatedDate");

                                notificationData.setCreatedDate(createdDate);

                                data.add(notificationData);
                                recyclerView.setVisibility(View.VISIBLE);
                                progressDialog.dismiss();
                            }
                        }else {
                            progressDialog.dismiss();
                            recyclerView.setVisibility(View.GONE);
                            imgNoData.setVisibility(View.VISIBLE);
                        }
                    }else {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    recyclerView.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }

                // A new adapter is needed because data now refers to the list built in this load,
                // not the one the previous adapter holds.
                adapter=new NotificationAdapter(getActivity(),data);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String response) {
                // On request failure the list is made visible with whatever the current adapter
                // holds, which may be nothing.
                recyclerView.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onAttach( Context context) {
        super.onAttach(context);
        // Kept for the preference read in mappingWidgets and the online check in onResume.
        this.mContext=context;
    }

}
