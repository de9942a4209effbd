/*
 * Builds a search form from five spinners and a text box, and hands the user's choices to
 * ICSerachActivity through that activity's static fields before starting it. onCreateView inflates
 * the layout and wires the submit button and the keyboard search action to the same launch, which
 * runs only when TemplateActivity.Subscript is positive. It then fires five GET requests tagged
 * with this fragment. Each response is parsed into parallel id and label lists headed by a
 * placeholder, the matching spinner gets an adapter over the labels, and its selection listener
 * copies the chosen id into one static field. All five requests share one progress dialog field,
 * and onDestroyView cancels the tagged requests and dismisses that dialog.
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
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the dialog, the fragment keeps no state of its own. Every result leaves through static
 * fields of ICSerachActivity, so the last written values stay in those fields after this fragment
 * is gone.
 */
public class TwoFragment extends Fragment {
    /**
     * A single dialog field is shared by all five requests. Each onBefore replaces it, and each
     * onSuccess or onError dismisses whichever dialog the field holds at that moment, so at most
     * one dialog is referenced at a time.
     */
    private ProgressDialog pDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the view is returned to the fragment machinery, which
        // attaches it to the container itself.
        View myFragmentView = inflater.inflate(R.layout.fragment_two, container, false);
        AppCompatButton buttonsubmit = myFragmentView.findViewById(R.id.btn_submit);
        // The button and the keyboard search action below run the same gate-and-launch steps, so a
        // change to one path has to be copied to the other.
        buttonsubmit.setOnClickListener(new View.OnClickListener() {
            // This is a lint annotation marking the listener as needing API 16. It adds no runtime
            // check.
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                // A Subscript of zero or less blocks the launch and only shows the warning toast,
                // leaving the form as it is.
                if(TemplateActivity.Subscript>0) {
                    // The search text is read at the moment of the click, so an empty box passes
                    // an empty title. The spinner ids were already written to the other static
                    // fields when each spinner changed.
                    ICSerachActivity.title = ((EditText)myFragmentView.findViewById(R.id.EditTextSearch)).getText().toString();
                    Intent intent = new Intent(getActivity(), ICSerachActivity.class);
                    startActivity(intent);
                    // The host activity is finished right after the search screen is started,
                    // which also tears down this fragment and reaches onDestroyView.
                    getActivity().finish();
                }
                else {
                    Toasty.warning(getActivity(),"حساب خود را شارژ کنید", Toast.LENGTH_LONG).show();
                }
            }
        });
        ((EditText) myFragmentView.findViewById(R.id.EditTextSearch)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action is handled here. For any other action the method
                // falls through to return false, so the system applies its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(TemplateActivity.Subscript>0) {
                        ICSerachActivity.title = ((EditText) myFragmentView.findViewById(R.id.EditTextSearch)).getText().toString();
                        Intent intent = new Intent(getActivity(), ICSerachActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                    else{
                        Toasty.warning(getActivity(),"حساب خود را شارژ کنید", Toast.LENGTH_LONG).show();
                    }
                    // The search action is consumed even when the warning was shown instead of
                    // launching, so the keyboard does not act on it further.
                    return true;
                }
                return false;
            }
        });
        // Tagging with this fragment groups the request under it, so onDestroyView can cancel it
        // by tag. The same pattern repeats for the four lists below.
        OkGo.<String>get("https://shop-api.example/api/listco.php")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        if (pDialog != null) {
                            pDialog.dismiss();
                        }
                        // A fresh dialog is built for every request, and the field is overwritten.
                        // After all five onBefore calls, only the fifth dialog is referenced.
                        pDialog = new ProgressDialog(getActivity());
                        pDialog.setMessage("لطفا صبر کنید.....");
                        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        // Back cannot close the dialog. It closes only when some request reaches
                        // onSuccess or onError, or a later onBefore replaces it.
                        pDialog.setCancelable(false);
                        // A newly built dialog is never showing yet, so this check always passes
                        // here and the dialog is shown.
                        if (!pDialog.isShowing())
                            pDialog.show();
                    }
                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        // pDialog is non-null here because this request's onBefore already set it.
                        // The isShowing check skips the call when another request's callback has
                        // already closed the shared dialog.
                        if (pDialog.isShowing())
                            pDialog.dismiss();
                    }
                    @Override
                    public void onSuccess(String json, Call call, okhttp3.Response response) {
                        // The dialog is closed before parsing, so a parse failure below still
                        // leaves no dialog on screen.
                        if (pDialog.isShowing())
                            pDialog.dismiss();
                        JSONArray jsonarray;

                        // The two lists are kept in parallel: index i in namelist is the label
                        // shown at spinner position i, and index i in idlist is
                        // that entry's id.
                        final ArrayList<String> namelist = new ArrayList<>();
                        final ArrayList<String> idlist = new ArrayList<>();
                        // The full response body is logged at error level under a fixed tag on
                        // every successful response.
                        Log.e("eeee2",json);
                        try {
                            // This parse throws when the body is not a JSON object. Control then
                            // jumps to the outer catch with both lists still empty, not even
                            // holding the placeholder.
                            JSONObject jsonobject = new JSONObject(json);
                            try {
                                // The placeholder takes index 0 with id "0", which matches the "0"
                                // the listener writes when position 0 is chosen.
                                idlist.add("0");
                                namelist.add("انتخاب کنید");
                                // A missing "data" key, or a value that is not an array, throws
                                // into the inner catch. The lists then hold only the placeholder.
                                jsonarray = jsonobject.getJSONArray("data");
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    // jsonobject is reused for each element, since the outer
                                    // object is no longer needed once the array has been taken.
                                    jsonobject = jsonarray.getJSONObject(i);
                                    // The id is added before the label is read. Example: with
                                    // three entries where the third lacks a name, idlist ends as
                                    // "0", id1, id2, id3 and namelist as the placeholder, name1,
                                    // name2. Positions 0 to 2 still map to the right ids.
                                    idlist.add(jsonobject.getString("ProductAttributeListID"));
                                    namelist.add(jsonobject.getString("ProductAttributeListName"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // After the inner catch, execution goes on past both try blocks.
                                // The spinner therefore gets the same partial list again below,
                                // and only there gets its listener.
                                Spinner spinner = myFragmentView.findViewById(R.id.SpinnerCo);

                                spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, namelist));
                                spinner.setSelection(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Reaching here means the body was not a JSON object, so the adapter
                            // is empty and the spinner shows no rows.
                            Spinner spinner = myFragmentView.findViewById(R.id.SpinnerCo);

                            spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, namelist));
                            spinner.setSelection(0);                    }

                        // The listener is attached only here, after the adapter is set. It
                        // therefore indexes the same idlist that backs the
                        // adapter.
                        Spinner spinner = myFragmentView.findViewById(R.id.SpinnerCo);

                        // A new adapter replaces any earlier one, including the one set in a catch
                        // block. The labels shown are exactly namelist at this point.
                        spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, namelist));
                        spinner.setSelection(0);
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                        {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // The field is reset to "0" first, so choosing the placeholder
                                // clears an earlier choice instead of keeping the old id.
                                ICSerachActivity.modelic="0";
                                // Position 0 is the placeholder, so only real entries write their
                                // own id.
                                if (position > 0) {
                                    ICSerachActivity.modelic=idlist.get(position);

                                }
                                // For position 0 this logs "0", the placeholder id, and not the
                                // value of a real entry.
                                Log.e("jjjj",idlist.get(position));
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }
                });
        // The problem list follows the same steps as the list above, with the same JSON keys. It
        // fills SpinnerProblem and writes ICSerachActivity.problemic.
        OkGo.<String>get("https://shop-api.example/api/listproblem.php")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        if (pDialog != null) {
                            pDialog.dismiss();
                        }
                        // This replaces whichever dialog an earlier request's onBefore left in the
                        // field, after dismissing it above.
                        pDialog = new ProgressDialog(getActivity());
                        pDialog.setMessage("لطفا صبر کنید.....");
                        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        pDialog.setCancelable(false);
                        if (!pDialog.isShowing())
                            pDialog.show();
                    }
                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        if (pDialog.isShowing())
                            pDialog.dismiss();
                    }
                    @Override
                    public void onSuccess(String json, Call call, okhttp3.Response response) {
                        if (pDialog.isShowing())
                            pDialog.dismiss();
                        JSONArray jsonarray;

                        final ArrayList<String> namelist = new ArrayList<>();
                        final ArrayList<String> idlist = new ArrayList<>();
                        Log.e("eeee2",json);
                        try {
                            // As in the first request, a body that is not a JSON object leaves
                            // both lists empty, with no placeholder.
                            JSONObject jsonobject = new JSONObject(json);
                            try {
                                idlist.add("0");
                                namelist.add("انتخاب کنید");
                                // A missing or non-array "data" value leaves only the placeholder
                                // in the lists.
                                jsonarray = jsonobject.getJSONArray("data");
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    jsonobject = jsonarray.getJSONObject(i);
                                    idlist.add(jsonobject.getString("ProductAttributeListID"));
                                    namelist.add(jsonobject.getString("ProductAttributeListName"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Spinner spinner = myFragmentView.findViewById(R.id.SpinnerProblem);

                                spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, namelist));
                                spinner.setSelection(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Spinner spinner = myFragmentView.findViewById(R.id.SpinnerProblem);

                            // Execution goes on from here to the block below, which sets the
                            // adapter again and attaches the listener.
                            spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, namelist));
                            spinner.setSelection(0);                    }

                        Spinner spinner = myFragmentView.findViewById(R.id.SpinnerProblem);

                        // The adapter set here is the final one, and it reads the same namelist
                        // that the listener's idlist runs parallel to.
                        spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, namelist));
                        spinner.setSelection(0);
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                        {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // "0" stands for no choice, the same value the placeholder carries
                                // at index 0.
                                ICSerachActivity.problemic="0";
                                if (position > 0) {
                                    ICSerachActivity.problemic=idlist.get(position);

                                }
                                Log.e("jjjj",idlist.get(position));
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }
                });
        // The model list differs from the others in its JSON keys, ProductValueID and
        // ProductValueName. It fills Spinnermodel and writes ICSerachActivity.modelbord.
        OkGo.<String>get("https://shop-api.example/api/listmodel.php")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        if (pDialog != null) {
                            pDialog.dismiss();
                        }
                        pDialog = new ProgressDialog(getActivity());
                        pDialog.setMessage("لطفا صبر کنید.....");
                        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        pDialog.setCancelable(false);
                        if (!pDialog.isShowing())
                            pDialog.show();
                    }
                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        if (pDialog.isShowing())
                            pDialog.dismiss();
                    }
                    @Override
                    public void onSuccess(String json, Call call, okhttp3.Response response) {
                        if (pDialog.isShowing())
                            pDialog.dismiss();
                        JSONArray jsonarray;

                        final ArrayList<String> namelist = new ArrayList<>();
                        final ArrayList<String> idlist = new ArrayList<>();
                        Log.e("eeee2",json);
                        try {
                            JSONObject jsonobject = new JSONObject(json);
                            try {
                                idlist.add("0");
                                namelist.add("انتخاب کنید");
                                jsonarray = jsonobject.getJSONArray("data");
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    jsonobject = jsonarray.getJSONObject(i);
                                    // An element missing either key throws here and ends the loop.
                                    // The entries read before it are kept, and the inner catch
                                    // shows them.
                                    idlist.add(jsonobject.getString("ProductValueID"));
                                    namelist.add(jsonobject.getString("ProductValueName"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Spinner spinner = myFragmentView.findViewById(R.id.Spinnermodel);

                                spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, namelist));
                                spinner.setSelection(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Spinner spinner = myFragmentView.findViewById(R.id.Spinnermodel);

                            spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, namelist));
                            spinner.setSelection(0);                    }

                        // Whether parsing succeeded or failed, the spinner ends with this adapter
                        // and the listener below.
                        Spinner spinner = myFragmentView.findViewById(R.id.Spinnermodel);

                        spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, namelist));
                        spinner.setSelection(0);
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                        {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // The field falls back to "0" for the placeholder and is
                                // overwritten only for a real entry.
                                ICSerachActivity.modelbord="0";
                                if (position > 0) {
                                    ICSerachActivity.modelbord=idlist.get(position);

                                }
                                // The log tag differs from the other four listeners, so this
                                // spinner's selections can be filtered apart.
                                Log.e("jjjj2",idlist.get(position));
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }
                });
        // The brand list uses the same attribute-list keys as the first two. It fills Spinnerbrand
        // and writes ICSerachActivity.brandid.
        OkGo.<String>get("https://shop-api.example/api/listbrand.php")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        if (pDialog != null) {
                            pDialog.dismiss();
                        }
                        pDialog = new ProgressDialog(getActivity());
                        pDialog.setMessage("لطفا صبر کنید.....");
                        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        pDialog.setCancelable(false);
                        if (!pDialog.isShowing())
                            pDialog.show();
                    }
                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        if (pDialog.isShowing())
                            pDialog.dismiss();
                    }
                    @Override
                    public void onSuccess(String json, Call call, okhttp3.Response response) {
                        if (pDialog.isShowing())
                            pDialog.dismiss();
                        JSONArray jsonarray;

                        final ArrayList<String> namelist = new ArrayList<>();
                        final ArrayList<String> idlist = new ArrayList<>();
                        Log.e("eeee2",json);
                        try {
                            JSONObject jsonobject = new JSONObject(json);
                            try {
                                idlist.add("0");
                                namelist.add("انتخاب کنید");
                                // As above, a missing "data" array leaves the spinner with only
                                // the placeholder row.
                                jsonarray = jsonobject.getJSONArray("data");
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    jsonobject = jsonarray.getJSONObject(i);
                                    idlist.add(jsonobject.getString("ProductAttributeListID"));
                                    namelist.add(jsonobject.getString("ProductAttributeListName"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Spinner spinner = myFragmentView.findViewById(R.id.Spinnerbrand);

                                spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, namelist));
                                spinner.setSelection(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Spinner spinner = myFragmentView.findViewById(R.id.Spinnerbrand);

                            spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, namelist));
                            spinner.setSelection(0);                    }

                        Spinner spinner = myFragmentView.findViewById(R.id.Spinnerbrand);

                        // The listener attached below indexes idlist with spinner positions, which
                        // works because namelist and idlist were filled in step.
                        spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, namelist));
                        spinner.setSelection(0);
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                        {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // A placeholder choice clears brandid back to "0".
                                ICSerachActivity.brandid="0";
                                if (position > 0) {
                                    ICSerachActivity.brandid=idlist.get(position);

                                }
                                Log.e("jjjj",idlist.get(position));
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }
                });
        // The type list repeats the pattern with the attribute-list keys. It fills Spinnertype and
        // writes ICSerachActivity.typeic.
        OkGo.<String>get("https://shop-api.example/api/listtype.php")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        if (pDialog != null) {
                            pDialog.dismiss();
                        }
                        pDialog = new ProgressDialog(getActivity());
                        pDialog.setMessage("لطفا صبر کنید.....");
                        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        pDialog.setCancelable(false);
                        if (!pDialog.isShowing())
                            pDialog.show();
                    }
                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        if (pDialog.isShowing())
                            pDialog.dismiss();
                    }
                    @Override
                    public void onSuccess(String json, Call call, okhttp3.Response response) {
                        if (pDialog.isShowing())
                            pDialog.dismiss();
                        JSONArray jsonarray;

                        final ArrayList<String> namelist = new ArrayList<>();
                        final ArrayList<String> idlist = new ArrayList<>();
                        Log.e("eeee2",json);
                        try {
                            JSONObject jsonobject = new JSONObject(json);
                            try {
                                idlist.add("0");
                                namelist.add("انتخاب کنید");
                                // A response without a "data" array leaves Spinnertype with only
                                // the placeholder.
                                jsonarray = jsonobject.getJSONArray("data");
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    jsonobject = jsonarray.getJSONObject(i);
                                    idlist.add(jsonobject.getString("ProductAttributeListID"));
                                    namelist.add(jsonobject.getString("ProductAttributeListName"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Spinner spinner = myFragmentView.findViewById(R.id.Spinnertype);

                                spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, namelist));
                                spinner.setSelection(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Spinner spinner = myFragmentView.findViewById(R.id.Spinnertype);

                            spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, namelist));
                            spinner.setSelection(0);                    }

                        Spinner spinner = myFragmentView.findViewById(R.id.Spinnertype);

                        // This adapter replaces any set in a catch block, and the listener is
                        // attached only after it.
                        spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, namelist));
                        spinner.setSelection(0);
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                        {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // typeic is reset to "0" whenever the placeholder is chosen.
                                ICSerachActivity.typeic="0";
                                if (position > 0) {
                                    ICSerachActivity.typeic=idlist.get(position);

                                }
                                Log.e("jjjj",idlist.get(position));
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }
                });
       // The returned view is the one the five callbacks captured, so the spinners they fill when
       // responses arrive are the ones on this screen.
       return  myFragmentView;
    }

    @Override
    public void onDestroyView() {
        // The lists still under way are dropped with the view, and so is their dialog.
        OkGo.getInstance().cancelTag(this);
        // pDialog stays null when no request has reached onBefore, so dismiss is skipped in that
        // case.
        if (pDialog != null)
            pDialog.dismiss();
        // The superclass call comes after the requests are cancelled and the dialog is closed.
        super.onDestroyView();
    }



            }
