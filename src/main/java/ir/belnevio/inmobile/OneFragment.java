/*
 * A search form whose chosen model text and brand are passed to MainSearchActivity through its
 * static fields title and brandid, not through the Intent. Submitting from the button or the
 * keyboard search key sets title, starts MainSearchActivity and finishes the host activity.
 * brandid is set earlier, each time a spinner item is selected. The spinner is filled from a brand
 * list fetched when the view is created, and idlist maps each spinner position to its brand id.
 */
package ir.belnevio.inmobile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneFragment extends Fragment {
    /**
     * The one dialog shown while the brand list loads. onBefore dismisses any earlier one before
     * replacing it, and onDestroyView dismisses whatever is left.
     */
    private ProgressDialog pDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View myFragmentView = inflater.inflate(R.layout.fragment_one, container, false);
        AppCompatButton submit = myFragmentView.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                // The text is read at click time, so MainSearchActivity searches for exactly what
                // the field holds, an empty string included.
                EditText ET = myFragmentView.findViewById(R.id.EditTextSearch);

                MainSearchActivity.title = ET.getText().toString();
                Intent MainSearch = new Intent(getActivity(), MainSearchActivity.class);
                startActivity(MainSearch);
                // The host activity is finished, so it is not kept under the search screen.
                getActivity().finish();
            }

        });
        EditText ET = myFragmentView.findViewById(R.id.EditTextSearch);
        ET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search. Returning true marks it
                // handled. Other actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    EditText ET = myFragmentView.findViewById(R.id.EditTextSearch);
                    MainSearchActivity.title = ET.getText().toString();
                    Intent MainSearch = new Intent(getActivity(), MainSearchActivity.class);
                    startActivity(MainSearch);
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
        // The brand list is fetched every time this view is created. The progress dialog cannot be
        // cancelled by the user and is dismissed in onSuccess or onError.
        OkGo.<String>get("https://shop.example/api/listbrand.php")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        if (pDialog != null)
                            pDialog.dismiss();
                        pDialog = new ProgressDialog(getActivity());
                        pDialog.setMessage("لطفا صبر کنید.....");
                        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        pDialog.setCancelable(false);
                        if (!pDialog.isShowing())
                            pDialog.show();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (pDialog.isShowing())
                            pDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(String json, Call call, Response response) {
                        if (pDialog.isShowing())
                            pDialog.dismiss();

                        JSONArray brands;
                        // list holds the spinner labels and idlist the brand ids, filled in step
                        // so position n in one matches position n in the other.
                        final List<String> list = new ArrayList<>();
                        final List<String> idlist = new ArrayList<>();
                        Log.e("eeee2", json);
                        try {
                            JSONObject jsonObj = new JSONObject(json);
                            try {
                                brands = jsonObj.getJSONArray("data");
                                // Index 0 is the placeholder with id "0", so spinner positions
                                // line up with idlist. If "data" is missing, the
                                // exception is thrown before this line and the spinner is left
                                // empty.
                                idlist.add("0");
                                list.add("انتخاب کنید");
                                for (int m = 0; m < brands.length(); m++) {
                                    JSONObject c = brands.getJSONObject(m);
                                    // The id is added before the name is read. If an entry has an
                                    // id but no name, idlist ends one longer than list. The extra
                                    // id is last, so no spinner position reaches it and the
                                    // earlier pairs still match.
                                    idlist.add(c.getString("ProductAttributeListID"));
                                    list.add(c.getString("ProductAttributeListName"));
                                }

                            } catch (final JSONException e) {
                                e.printStackTrace();
                                // Here "data" is missing or one of its entries is bad, and list
                                // holds whatever was added before the failure.
                                Spinner Spinnerbrand = myFragmentView.findViewById(R.id.Spinnerbrand);
                                Spinnerbrand.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, list));
                                Spinnerbrand.setSelection(0);

                            }
                        } catch (final JSONException e) {
                            e.printStackTrace();
                            // When the body is not a JSON object, list is still empty, so the
                            // spinner shows no items.
                            Spinner Spinnerbrand = myFragmentView.findViewById(R.id.Spinnerbrand);
                            Spinnerbrand.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, list));
                            Spinnerbrand.setSelection(0);

                        }
                        // Both paths reach this point, so the adapter is always built from the
                        // current contents of list. The selection listener is attached only after
                        // setSelection(0).
                        Spinner Spinnerbrand = myFragmentView.findViewById(R.id.Spinnerbrand);
                        Spinnerbrand.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, list));
                        Spinnerbrand.setSelection(0);
                        Spinnerbrand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // On selecting a spinner item
                                // Every selection first resets brandid to "0", so choosing the
                                // placeholder clears a previously chosen brand. brandid is static
                                // and otherwise keeps its value between searches.
                                MainSearchActivity.brandid = "0";
                                // For example, data
                                // [{"ProductAttributeListID":"7","ProductAttributeListName":"X"}]
                                // gives list [placeholder, "X"] and idlist ["0","7"]. Picking
                                // position 1 sets brandid to "7".
                                if (position > 0) {
                                    MainSearchActivity.brandid = idlist.get(position);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {
                            }
                        });
                    }
                });
        return myFragmentView;
    }

    @Override
    public void onDestroyView() {
        // A brand list still under way is dropped with the view, and so is its dialog.
        OkGo.getInstance().cancelTag(this);
        // pDialog is still null if the view is destroyed before onBefore has run.
        if (pDialog != null)
            pDialog.dismiss();
        super.onDestroyView();
    }


}
