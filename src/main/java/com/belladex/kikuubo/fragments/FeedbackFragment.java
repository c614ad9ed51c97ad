/*
 * Builds a customer feedback form for one order from questions fetched from a web service, then
 * posts the answers back as a JSON array. Creating the view reads the order id from the host
 * activity's intent, then starts the question request. Each question adds four views in order: a
 * numbered label, an answer row, a help line and a divider. The answer row holds either a star
 * rating bar with a caption button or a text field. Parallel lists keep each question's ids and
 * type in server order, while rating bars and text fields go into separate lists. Validation and
 * the JSON builder walk those lists in the same order, using two running indexes to pair each
 * question with its widget.
 */
package com.belladex.kikuubo.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.belladex.kikuubo.R;
import com.belladex.kikuubo.http.AsyncWebServiceLoader;
import com.belladex.kikuubo.http.RequestCallback;
import com.belladex.kikuubo.utils.Toast;
import com.belladex.kikuubo.views.MyCustomProgressDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFragment extends Fragment implements View.OnClickListener {

    private TextView txtQuestion, txtHelpText, txtDivider;

    private LinearLayout layoutAnswer, linearlayout;
    private RatingBar ratingBar;
    /**
     * Parallel lists indexed by a question's position in the server's Data array. typeIdList
     * decides whether position i is answered by the next rating bar or by the next text field.
     */
    private List<Integer> feedbackQuestionIdList, typeIdList, frontEndCustomerIdList, restaurantIdList;
    private AsyncWebServiceLoader asyncWebServiceLoader;
    private MyCustomProgressDialog progressDialog;
    /**
     * orderId is the intent extra "value", or 0 when that extra is absent. The same value goes
     * into the question request and into every submitted answer.
     */
    private int userId, orderId;

    private Button btnFeedback;
    private ImageView imgClose;
    /**
     * Answer widgets are stored in creation order, and each list holds only widgets of its own
     * kind. Position i in the question lists therefore maps to a separate counter in each widget
     * list, not to i.
     */
    private List<EditText> allEds;
    private List<RatingBar> allRatingBars;
    private List<TextView> allTextView;
    private EditText editText;

    public FeedbackFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_feedback, container, false);

        orderId = getActivity().getIntent().getIntExtra("value", 0);
        SharedPreferences prefs = getActivity().getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE);
        // The preference is stored as a long and is narrowed to int by the cast.
        userId = (int) prefs.getLong("FrontUserId", 0);
        Log.e("feedback", "orderID in feedback" + orderId);

        // mappingWidgets ends by starting the question request, so every call to onCreateView
        // fetches the questions again.
        mappingWidgets(v);
        return v;
    }

    private void mappingWidgets(View v) {
        linearlayout = (LinearLayout) v.findViewById(R.id.linearlayout);

        // Fresh lists are created on each view creation, so the stored ids and widgets always
        // match the children of the new layout.
        typeIdList = new ArrayList<>();
        feedbackQuestionIdList = new ArrayList<>();
        frontEndCustomerIdList = new ArrayList<>();
        restaurantIdList = new ArrayList<>();
        btnFeedback = (Button) v.findViewById(R.id.btnFeedback);
        btnFeedback.setOnClickListener(this);
        // The submit button stays hidden until the question request finishes, whether it succeeds
        // or fails.
        btnFeedback.setVisibility(View.GONE);
        allEds = new ArrayList<>();
        allRatingBars = new ArrayList<>();
        allTextView = new ArrayList<>();

        progressDialog = new MyCustomProgressDialog(getActivity());
        // The loader is given the same dialog that getFeedback shows and that both callbacks
        // dismiss.
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        imgClose = (ImageView) v.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(this);

        getFeedback(orderId);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getFeedback(int orderId) {
        progressDialog.show();
        String url = "http://203.0.113.10:744/SimbaShoppeAPi/api/GetCustomerFeedbackQuestion?orderid=" + orderId + "&restaurantid=" + 1;
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url,
                new HashMap<String, String>(), new RequestCallback() {
                    @Override
                    public void onSuccess(String result) {

                        Log.e("Feedback:", result);
                        JSONObject jsonObject;

                        try {
                            jsonObject = new JSONObject(result);
                            // A missing "Data" key or a missing field in any question throws
                            // JSONException, which the catch below handles. Parsing then stops at
                            // that question, and views already added stay on screen.
                            JSONArray jsonArray = jsonObject.getJSONArray("Data");
                            for (int i = 0; i < jsonArray.length(); i++) {

                                // The three id lists get their entries before any widgets are
                                // built. typeIdList gets its entry further down, once the label
                                // and row exist.
                                feedbackQuestionIdList.add(jsonArray.getJSONObject(i).getInt("FeedbackQuestionId"));
                                frontEndCustomerIdList.add(jsonArray.getJSONObject(i).getInt("FrontEndCustomerId"));
                                restaurantIdList.add(jsonArray.getJSONObject(i).getInt("RestaurantId"));

                                txtQuestion = new TextView(getActivity());
                                allTextView.add(txtQuestion);
                                // The question id is reused as the view id of every view built for
                                // this question.
                                txtQuestion.setId(feedbackQuestionIdList.get(i));
                                // Numbers questions from 1. For example, at i = 0 with Name "Food"
                                // the label reads "1 Food:".
                                txtQuestion.setText((i + 1) + " " + jsonArray.getJSONObject(i).getString("Name") + ":");
                                txtQuestion.setTextSize(14);
                                txtQuestion.setPadding(16, 46, 16, 16);
                                linearlayout.addView(txtQuestion);

                                layoutAnswer = new LinearLayout(getActivity());
                                layoutAnswer.setId(feedbackQuestionIdList.get(i));
                                layoutAnswer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                layoutAnswer.setOrientation(LinearLayout.HORIZONTAL);
                                layoutAnswer.setGravity(Gravity.CENTER);

                                typeIdList.add(jsonArray.getJSONObject(i).getInt("TypeId"));

                                // TypeId 2 builds a rating row. Any other TypeId builds a
                                // text-field row.
                                if (jsonArray.getJSONObject(i).getInt("TypeId") == 2) {
                                    ratingBar = new RatingBar(getActivity());
                                    allRatingBars.add(ratingBar);
                                    ratingBar.setId(feedbackQuestionIdList.get(i));
                                    // A step size of 1 keeps ratings to whole stars, which matches
                                    // cases 1 to 5 in the listener's switch.
                                    ratingBar.setStepSize(1);
                                    ratingBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                    layoutAnswer.addView(ratingBar);

                                    final Button button = new Button(getActivity());
                                    button.setId(feedbackQuestionIdList.get(i));
                                    // Converts dp to pixels with rounding. At density 2.0, 75 dp
                                    // gives (int)(150.5) = 150 px and 25 dp gives 50 px.
                                    final float scale = getResources().getDisplayMetrics().density;
                                    int width = (int) (75 * scale + 0.5f);
                                    int height = (int) (25 * scale + 0.5f);
                                    button.setLayoutParams(new ViewGroup.LayoutParams(width, height));
                                    button.setTextSize(12);
                                    // The button is disabled, so it only serves as a coloured
                                    // caption. It stays invisible until the first rating change.
                                    button.setEnabled(false);
                                    button.setPadding(10, 0, 10, 0);
                                    button.setTextColor(Color.WHITE);
                                    button.setVisibility(View.INVISIBLE);
                                    layoutAnswer.addView(button);

                                    // The five caption strings are read once per question and
                                    // captured as finals by the listener. If any of them is
                                    // absent, getString throws and parsing stops.
                                    final String Rating1 = jsonArray.getJSONObject(i).getString("Rating1");
                                    final String Rating2 = jsonArray.getJSONObject(i).getString("Rating2");
                                    final String Rating3 = jsonArray.getJSONObject(i).getString("Rating3");
                                    final String Rating4 = jsonArray.getJSONObject(i).getString("Rating4");
                                    final String Rating5 = jsonArray.getJSONObject(i).getString("Rating5");

                                    ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                                        @Override
                                        public void onRatingChanged(RatingBar ratingBar, float rating,
                                                                    boolean fromUser) {
                                            // Switches on the bar's current rating cut to an int.
                                            // A rating of 0 matches no case and leaves the caption
                                            // as it was. For example, 3 stars shows Rating3 on the
                                            // blue background. Ratings of 1 and 2 use red, and 4
                                            // and 5 use green.
                                            switch ((int) ratingBar.getRating()) {
                                                case 1:
                                                    button.setText(Rating1);
                                                    button.setVisibility(View.VISIBLE);
                                                    // The colour resource is loaded as a drawable and
                                                    // used as the button's solid background.
                                                    button.setBackground(ContextCompat.getDrawable(getActivity(), R.color.red_text));
                                                    break;
                                                case 2:
                                                    button.setText(Rating2);
                                                    button.setVisibility(View.VISIBLE);
                                                    button.setBackground(ContextCompat.getDrawable(getActivity(), R.color.red_text));

                                                    break;
                                                case 3:
                                                    button.setText(Rating3);
                                                    button.setVisibility(View.VISIBLE);
                                                    button.setBackground(ContextCompat.getDrawable(getActivity(), R.color.colorBlueText));

                                                    break;
                                                case 4:

                                                    button.setText(Rating4);
                                                    button.setVisibility(View.VISIBLE);
                                                    button.setBackground(ContextCompat.getDrawable(getActivity(), R.color.green_text));

                                                    break;
                                                case 5:

                                                    button.setText(Rating5);
                                                    button.setVisibility(View.VISIBLE);
                                                    button.setBackground(ContextCompat.getDrawable(getActivity(), R.color.green_text));
                                                    break;
                                            }
                                        }
                                    });

                                } else {
                                    editText = new EditText(getActivity());
                                    allEds.add(editText);
                                    // The text field is 320 dp wide. At density 3.0 that is
                                    // (int)(960.5) = 960 px. Its height wraps the content.
                                    final float scale = getContext().getResources().getDisplayMetrics().density;
                                    int width = (int) (320 * scale + 0.5f);
                                    editText.setTextSize(12);
                                    editText.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                                    layoutAnswer.addView(editText);
                                }
                                // The row is added after the label and before the help line and
                                // divider, which keeps the per-question order fixed.
                                linearlayout.addView(layoutAnswer);

                                txtHelpText = new TextView(getActivity());
                                txtHelpText.setId(feedbackQuestionIdList.get(i));
                                // Wraps the help text in parentheses. For example, "Be honest"
                                // becomes "(Be honest)".
                                txtHelpText.setText("(" + jsonArray.getJSONObject(i).getString("HelpText") + ")");
                                txtHelpText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorBlueText));
                                txtHelpText.setPadding(16, 0, 16, 56);
                                txtHelpText.setTextSize(12);

                                linearlayout.addView(txtHelpText);

                                txtDivider = new TextView(getActivity());
                                txtDivider.setId(feedbackQuestionIdList.get(i));
                                // Draws a full-width line one pixel high, coloured by the
                                // background set on the next line.
                                txtDivider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                                txtDivider.setBackground(ContextCompat.getDrawable(getActivity(), R.color.header_background));
                                txtDivider.setPadding(-30, 0, 0, -30);
                                linearlayout.addView(txtDivider);
                            }

                            Log.e("feedbackQuestionIdList", "" + String.valueOf(feedbackQuestionIdList));
                            Log.e("frontEndCustomerIdList", "" + String.valueOf(frontEndCustomerIdList));
                            Log.e("restaurantIdList", "" + String.valueOf(restaurantIdList));
                            Log.e("typeIdList", "" + String.valueOf(typeIdList));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The submit button is shown even after a JSONException, covering whatever
                        // questions were built before it.
                        btnFeedback.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(String failureResult) {
                        // On failure no questions are built, so the lists stay empty. Validation
                        // then passes with zero iterations, and submitting posts an empty array.
                        btnFeedback.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Handles the two views that registered this fragment as their click listener.
        switch (view.getId()) {
            case R.id.btnFeedback:
                if (validation()) {
                    SaveCustomerFeedback();
                }
                break;
            case R.id.imgClose:
                getActivity().onBackPressed();
                break;
        }
        // This transition runs after every click, including a submit that fails validation. On
        // close it runs after onBackPressed.
        getActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }

    /**
     * Walks the questions in server order and stops at the first unanswered one, showing an error
     * toast. A rating counts as answered when it is above 0. A text answer must be non-empty, so
     * whitespace alone passes. Returns true only when every question is answered, and true also
     * for an empty list.
     */
    private boolean validation() {
        // Rating bars and edit texts are kept in separate lists, so each has its own running index
        int rateValue = 0, feedValue = 0;
        for (int i = 0; i < feedbackQuestionIdList.size(); i++) {
            Log.e("FeedbackQuestionId", String.valueOf(feedbackQuestionIdList.get(i)));

            // Because of the type check, the rating and text counters advance only on their own
            // kind of question. Together they always add up to the number of questions checked so
            // far.
            if (typeIdList.get(i) == 2) {
                if (allRatingBars.get(rateValue).getRating() <= 0) {
                    Toast.displayError(getActivity(), "Select Rating");
                    return false;
                } else {
                    Log.e("Answer", String.valueOf(allRatingBars.get(rateValue).getRating()));
                    rateValue = rateValue + 1;
                }
            } else if (allEds.get(feedValue).getText().toString().equalsIgnoreCase("")) {
                Toast.displayError(getActivity(), "Enter Feedback");
                return false;
            } else {
                Log.e("Answer", String.valueOf(allEds.get(feedValue).getText().toString()));
                feedValue = feedValue + 1;
            }
        }
        return true;
    }

    /**
     * Creates a new request queue on every submit. The body is built from the widgets' current
     * values when the call is made. The progress dialog shown here is dismissed in each listener.
     */
    private void SaveCustomerFeedback() {
        progressDialog.show();
        RequestQueue queue = Volley.newRequestQueue(getActivity());

        JsonArrayRequest jsObjRequest = new JsonArrayRequest
                (Request.Method.POST, "http://203.0.113.10:744/SimbaShoppeAPi/api/SaveCustomerFeedback", getJsonString(), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Skips all UI work when the fragment is no longer attached to an
                        // activity.
                        if (getActivity() == null) return;
                        Log.e("response ", response.toString());
                        try {
                            // Either value of Success leaves the screen: true shows the thanks
                            // toast and false shows "Try Again". A missing Success key throws and
                            // lands in the catch, which also goes back.
                            if (response.getBoolean("Success")) {

                                Toast.displayError(getActivity(), "Thanks for your Feedback");
                                getActivity().onBackPressed();

                            } else {
                                Toast.displayError(getActivity(), "Try Again");
                                getActivity().onBackPressed();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.displayError(getActivity(), "Try Again");
                            getActivity().onBackPressed();
                        }
                        // This dismiss also runs after onBackPressed. On the catch path it is the
                        // second dismiss.
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or parse error shows a toast but stays on the screen, so the
                        // user can submit again with the same answers.
                        if (getActivity() == null) return;
                        Toast.displayError(getActivity(), "Try Again");
                        progressDialog.dismiss();
                    }
                });
        queue.add(jsObjRequest);

    }

    /**
     * Sends the given string as the request body and parses the reply as a single JSON object. The
     * body here is the JSON array from getJsonString.
     */
    class JsonArrayRequest extends JsonRequest<JSONObject> {

        JsonArrayRequest(int method, String url, String requestBody, Response.Listener<JSONObject> listener,
                         Response.ErrorListener errorListener) {
            super(method, url, requestBody, listener,
                    errorListener);
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                // Decodes the reply bytes using the charset taken from the response headers.
                String jsonString = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers));
                // Delivers the parsed object to the success listener together with cache data from
                // the response headers.
                return Response.success(new JSONObject(jsonString),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                // An unknown charset or reply text that is not a JSON object becomes a ParseError,
                // which goes to the error listener instead of onResponse.
                return Response.error(new ParseError(e));
            } catch (JSONException je) {
                return Response.error(new ParseError(je));
            }
        }
    }

    /**
     * Builds one object per question, with every value sent as a string. For example, question 7
     * rated 4 stars, customer 12 and order 55 give
     * {"FeedbackQuestionId":"7","Answer":"4.0","FrontEndCustomerId":"12","OrderId":"55","RestaurantId":"1"}.
     * The float rating prints as "4.0".
     */
    private String getJsonString() {

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;
        // Pairs questions with widgets using the same two-counter scheme as validation. This
        // relies on the widget lists being in creation order.
        int rateValue = 0, feedValue = 0;
        for (int i = 0; i < feedbackQuestionIdList.size(); i++) {
            jsonObject = new JSONObject();

            Log.e("FeedbackQuestionId", String.valueOf(feedbackQuestionIdList.get(i)));
            try {
                jsonObject.put("FeedbackQuestionId", String.valueOf(feedbackQuestionIdList.get(i)));
                if (typeIdList.get(i) == 2) {
                    Log.e("Answer", String.valueOf(allRatingBars.get(rateValue).getRating()));
                    // The rating is sent as the float's string form, so a whole-star rating always
                    // ends in ".0".
                    jsonObject.put("Answer", String.valueOf(allRatingBars.get(rateValue).getRating()));
                    rateValue = rateValue + 1;
                } else {
                    Log.e("Answer", String.valueOf(allEds.get(feedValue).getText().toString()));
                    jsonObject.put("Answer", String.valueOf(allEds.get(feedValue).getText().toString()));
                    feedValue = feedValue + 1;
                }

                // The customer id comes from each question's server data, not from the stored
                // userId.
                jsonObject.put("FrontEndCustomerId", String.valueOf(frontEndCustomerIdList.get(i)));
                jsonObject.put("OrderId", String.valueOf(orderId));
                jsonObject.put("RestaurantId", "1");

            } catch (JSONException e) {
                // A JSONException here is only logged. The object, complete or not, is still added
                // to the array below.
                e.printStackTrace();
            }

            // Array order follows the server's question order.
            jsonArray.put(jsonObject);

        }
        Log.e("json array request", jsonArray.toString());
        return jsonArray.toString();
    }
}
