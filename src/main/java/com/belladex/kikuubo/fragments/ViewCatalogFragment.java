/*
 * Shows a catalogue as swipeable pages: when the view is created, it fetches a list of page
 * entries, parses them with Gson into catalogImageData and hands them to CatalogImageAdapter on
 * the ViewPager. Arrow buttons and a page-number field move between pages, and onPageSelected
 * keeps the field in step using 1-based numbers. The download icon runs a storage-permission check
 * and a confirm dialog, then queues the first entry's catalogue path with the system
 * DownloadManager. A receiver registered during view setup and unregistered in onDestroy shows a
 * message when a download completes. An empty list or a failed request hides navigation and shows
 * the no-data image.
 */
package com.belladex.kikuubo.fragments;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.adapters.CatalogImageAdapter;
import com.belladex.kikuubo.data.CatalogImageData;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.utils.Toast;
import com.belladex.kikuubo.utils.Utils;
import com.belladex.kikuubo.views.MyCustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ViewCatalogFragment extends Fragment implements View.OnClickListener {

    private ViewPager viewPager;
    private ImageView imgNext, imgPrevious,imgDownload,imgNoData;
    private EditText edtNumber;
    private MyCustomProgressDialog progressDialog;
    private AsyncWebServiceLoader asyncWebServiceLoader;
    /**
     * Starts empty so size checks made before the request returns see 0; the parsed list later
     * replaces it wholesale.
     */
    private ArrayList<CatalogImageData> catalogImageData = new ArrayList<>();

    public ViewCatalogFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_catalog, container, false);
        mapWidget(view);
        return view;
    }

    private void mapWidget(View view) {

        // The filter matches only the action, so the receiver fires for any completed download,
        // not just the catalogue.
        getActivity().registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);

        viewPager = view.findViewById(R.id.viewPager);
        imgNoData = view.findViewById(R.id.imgNoData);
        imgNext = view.findViewById(R.id.imgNext);
        imgPrevious = view.findViewById(R.id.imgPrevious);
        imgDownload  = view.findViewById(R.id.imgDownload);
        edtNumber = view.findViewById(R.id.edtNumber);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Pages are 0-based in the pager and 1-based in the field: selecting index 3 shows
                // "4".
                edtNumber.setText(String.valueOf(i + 1));
                imgPrevious.setVisibility(View.VISIBLE);
                imgNext.setVisibility(View.VISIBLE);

                // Both arrows are shown first and then at most one is hidden; with 5 pages, index
                // 0 hides previous and index 4 hides next.
                if(i==0){
                    imgPrevious.setVisibility(View.GONE);
                }else if(i== catalogImageData.size()-1){
                    imgNext.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Stepping past either end is left to the pager, though the arrows are already hidden at
        // the ends.
        imgNext.setOnClickListener(v -> viewPager.setCurrentItem(viewPager.getCurrentItem() + 1));
        imgPrevious.setOnClickListener(v -> viewPager.setCurrentItem(viewPager.getCurrentItem() - 1));
        imgDownload.setOnClickListener(v -> checkDownloadPermission());


        // Only the search action is consumed; returning false leaves other editor actions to
        // default handling.
        edtNumber.setOnEditorActionListener((v, actionId, event) -> {

            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch();
                hideKeyboard();
                return true;
            }
            return false;
        });

        // Called last because its callbacks touch the widgets bound above.
        getCatalog();

    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Asks for confirmation before downloading; Cancel just closes the dialog.
     */
    private void download() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage("Do you want to download Catalogue?");
        alertDialog.setPositiveButton("Download", (dialog, which) -> downloadPDF());
        alertDialog.setNegativeButton("Cancel", (dialog, which) -> {

        });
        alertDialog.create().show();
    }

    /**
     * Uses only the first entry's catalogue path, replacing each "~" with the base URL. The file
     * name is the text after the last '/', so a path ending in "/files/cat.pdf" saves as
     * "cat.pdf".
     */
    private void downloadPDF() {
        if (catalogImageData != null &&
                catalogImageData.size()>0 &&
                catalogImageData.get(0) != null &&
                !Utils.isEmpty(catalogImageData.get(0).getCatalogPath())) {

            String url = catalogImageData.get(0).getCatalogPath().replace("~", "http://203.0.113.10:744/SimbaShoppeAPP/");
            Log.e("download: ", url);
            String fileName = url.substring(url.lastIndexOf('/') + 1);

            DownloadManager downloadmanager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // Allows Wi-Fi or mobile data but not roaming, saves into the public Downloads folder,
            // and keeps a notification after completion.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(false);
            request.setTitle("Downloading");
            request.setDescription("Downloading File");
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            downloadmanager.enqueue(request);
        } else {
            Toast.displayError(getActivity(), "Something went wrong.Try again later.");
        }
    }

    private BroadcastReceiver onComplete = new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {
            Toast.displayError(getActivity(), "Catalogue Downloaded Successfully");
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in mapWidget, so each view creation must be matched by a
        // destroy.
        getActivity().unregisterReceiver(onComplete);
    }


    /**
     * Below API 23 the permission is granted at install time, so the download starts directly.
     */
    private void checkDownloadPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                download();
            } else {
                checkStoragePermission();
            }
        } else {
            download();
        }
    }

    /**
     * Both branches send the same request with code 99; the answer arrives in
     * onRequestPermissionsResult.
     */
    private void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
            } else {
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 99: {
                // An empty result array, as from a cancelled request, is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    download();
                } else {
                    Toast.displayError(getActivity(), "Permission denied to access external storage");
                }
                return;
            }
        }
    }


    /**
     * Parses the field as a 1-based page; text that is not a number becomes 0 and is rejected.
     * With 5 pages, "3" moves to index 2, while "7" resets the field to the current page.
     */
    private void performSearch() {
        int page;
        try {
            page = Integer.parseInt(edtNumber.getText().toString());
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (page <= catalogImageData.size() && page > 0) {
            viewPager.setCurrentItem(page - 1);
        } else
            edtNumber.setText(String.valueOf(viewPager.getCurrentItem() + 1));
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();
        if (view == null) {
            // Gives the call a non-null view when nothing has focus.
            view = new View(getActivity());
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    private void getCatalog() {
        progressDialog.show();
        // A GET with a fixed restaurant id in the query and no body parameters.
        asyncWebServiceLoader.getStringResult(Request.Method.GET, "http://203.0.113.10:744/SimbaShoppeAPi/api/GetCatalog?restaurantid=1", new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getBoolean("Success")) {
                        Gson gson = new Gson();
                        // The TypeToken keeps the generic element type, so each item becomes a
                        // CatalogImageData.
                        catalogImageData = gson.fromJson(object.getJSONArray("Data").toString(), new TypeToken<ArrayList<CatalogImageData>>() {
                        }.getType());
                        if (catalogImageData != null && catalogImageData.size() > 0) {
                            setAdapter();
                        } else {
                            viewPager.setVisibility(View.GONE);
                            hideAllViews();
                        }
                    } else {
                        viewPager.setVisibility(View.GONE);
                        hideAllViews();
                    }
                    // The dialog is dismissed on every path: here, in the catch block, and in
                    // onFailure.
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    hideAllViews();
                }
            }

            @Override
            public void onFailure(String result) {
                hideAllViews();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Leaves edtNumber visible while every navigation control is hidden.
     */
    private void hideAllViews() {
        imgDownload.setVisibility(View.GONE);
        imgNext.setVisibility(View.GONE);
        imgPrevious.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        imgNoData.setVisibility(View.VISIBLE);
    }


    private void setAdapter() {
        CatalogImageAdapter adapter = new CatalogImageAdapter(getActivity(), catalogImageData);
        viewPager.setAdapter(adapter);
        // Resets the field to match the pager's first page.
        edtNumber.setText("1");

        // A single page has nothing after it, so the next arrow is hidden from the start.
        if (catalogImageData.size() == 1)
            imgNext.setVisibility(View.GONE);
    }
}
