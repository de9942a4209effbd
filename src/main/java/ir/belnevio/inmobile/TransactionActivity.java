/*
 * Loads a paged list of transaction rows for UserID from a remote endpoint and appends each row as
 * an inflated view to a vertical layout. onCreate wires the drawer button, navigation and scroll
 * listener, then calls getdata for page 0. getdata checks connectivity, clears the four static
 * lists and sends a GET whose TransactionCallback hands the body to jsonparse; jsonparse fills the
 * lists and calls fill to add the views. Reaching the scroll bottom increments page and repeats,
 * gated by flag so scrolling starts no second request while one is pending.
 */
package ir.belnevio.inmobile;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;

import es.dmoral.toasty.Toasty;

import io.fabric.sdk.android.Fabric;

import ir.belnevio.inmobile.tools.ConnectionTools;
import ir.belnevio.inmobile.tools.MyScrollView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.quanqi.circularprogress.CircularProgressView;

public class TransactionActivity extends TemplateActivity {
    /**
     * The four parallel lists hold one page of rows at the same index; being static, they are
     * shared by every instance and are replaced at each getdata call, so they never hold more than
     * the latest page.
     */
    static List<String> TransactionID = new ArrayList<>(); //ID
    static List<String> TransactionPrice = new ArrayList<>();
    static List<String> TransactionAddDate = new ArrayList<>();
    static List<String> TransactionStatus = new ArrayList<>();
    public CircularProgressView Loading;
    /**
     * This is a busy flag: it is 1 while a request is pending, and 0 when the next page may be
     * requested. onBottomReached loads more only when it is 0.
     */
    public int flag = 1;
    public static int cityid, regId, catId, filter;
    public static String text = "", cityname = "";
    /**
     * Keeps the last parsed data array; fill uses it to decide between drawing rows and the
     * empty-page message.
     */
    JSONArray contacts = null;
    private ProgressDialog pDialog;
    /**
     * Zero-based page number sent with every request; moved up by the scroll listener and back
     * down by a failed request.
     */
    int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView cal = findViewById(R.id.calendar);
        // Appending an empty string turns the inherited value into text whatever its type.
        cal.setText(Subscript + "");
        Fabric.with(this, new Crashlytics());

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);

        ImageView imgdrawer = toolbar.findViewById(R.id.imgDrawer);
        imgdrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer sits on the right edge, so both checks and both toggles use
                // Gravity.RIGHT.
                if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                    drawer.closeDrawer(Gravity.RIGHT);
                } else {
                    drawer.openDrawer(Gravity.RIGHT);
                }
            }
        });


        NavigationView navigationView = findViewById(R.id.nav_view);
        // The activity itself handles navigation item clicks through the inherited listener.
        navigationView.setNavigationItemSelectedListener(this);

        MyScrollView scrollview = findViewById(R.id.scroll);
        scrollview.setOnBottomReachedListener(
                new ScrollBottomListener());
        // Cleared before the first load so that, if getdata finds no connection and sends nothing,
        // a later bottom scroll can still try again.
        flag = 0;
        getdata();
    }


    public void getdata() {


        ConnectionTools ConTools = new ConnectionTools();
        if (ConTools.checkMyConnection(getApplication())) {
            // New lists are made rather than appending, so after page 2 loads the lists hold only
            // page 2 while the layout still shows pages 0 to 2, because fill never removes views.
            TransactionID = new ArrayList<>(); //ID
            TransactionPrice = new ArrayList<>();
            TransactionAddDate = new ArrayList<>();
            TransactionStatus = new ArrayList<>();
            // getdata itself does not test flag; only the scroll listener does, so the retry
            // button can start a request regardless.
            flag = 1;
            Log.e("ggggg", "https://shop.example/api/listtransaction.php?id=" + UserID + "&page=" + page);
            OkGo.get("https://shop.example/api/listtransaction.php?id=" + UserID+"&page="+page)
                    .tag(this)
                    .execute(new TransactionCallback());
        } else {
            // With no connection nothing is sent and page is left unchanged; the retry button
            // calls getdata again with the same page.
            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(TransactionActivity.this);
            dialogBuilder.withTitle("عدم اتصال به اینترنت").withTitleColor("#777777")
                    .withDividerColor("#FFFFFF")
                    .withMessage("اینترنت خود را چک کنید")
                    .withMessageColor("#777777")
                    .withDialogColor("#FFFFFF")
                    .withIcon(getResources().getDrawable(R.drawable.ip_alert))
                    .withDuration(700)
                    .withEffect(Effectstype.Shake)
                    .withButton1Text("انصراف")
                    .withButton2Text("تلاش مجدد")
                    .withButtonDrawable(R.drawable.btn_press)
                    .isCancelableOnTouchOutside(false)
                    .setButton1Click(new CancelClickListener(dialogBuilder)).setButton2Click(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogBuilder.cancel();
                    getdata();
                }
            }).show();
            Toasty.warning(this, "اینترنت خود را چک کنید", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * One instance is made per request; its handlers run on the response to that request only.
     */
    class TransactionCallback extends StringCallback {
        @Override
        public void onBefore(BaseRequest request) {
            super.onBefore(request);

            // Loading is looked up here, before the response handlers run, and fill and onError
            // both rely on it to hide the spinner.
            Loading = findViewById(R.id.Loading);
            Loading.setVisibility(View.VISIBLE);
            flag = 1;
        }

        @Override
        public void onSuccess(String s, Call call, Response response) {
            Log.e("ggggg", s);
            jsonparse(s);
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            // A failed page is asked for again at the next bottom.
            if (page > 0) {
                // Example: at page 2 a bottom scroll makes page 3; if that request fails page
                // returns to 2, and the next bottom scroll asks for 3 again. At page 0 nothing is
                // decremented.
                page--;
            }
            Loading.setVisibility(View.GONE);
            flag = 0;
        }

    }

    public void jsonparse(String result) {

        Log.e("gggggggggg", result);
        try {
            // The outer catch covers a body that is not a JSON object; the inner one covers a
            // missing data array or a row lacking one of the four string fields, in which case
            // rows already added stay in the lists.
            JSONObject jsonObj = new JSONObject(result);
            try {
                // Getting JSON Array node
                contacts = jsonObj.getJSONArray("data");

                // looping through All Contacts
                for (int i = 0; i < contacts.length(); i++) {
                    JSONObject c = contacts.getJSONObject(i);

                    TransactionID.add(c.getString("TransactionID"));
                    TransactionPrice.add(c.getString("TransactionPrice"));
                    TransactionAddDate.add(c.getString("TransactionAddDate"));
                    TransactionStatus.add(c.getString("TransactionStatus"));


                }


            } catch (JSONException e) {
                flag = 0;
                Log.e("gggggggggg", e.getMessage());
                e.printStackTrace();
            }

        } catch (JSONException e) {
            flag = 0;
            Log.e("gggggggggg", e.getMessage());
            e.printStackTrace();
        }

        // fill runs even after a parse error, so the spinner is hidden and flag is cleared in
        // every case.
        fill();
    }

    public void fill() {
        LinearLayout matchlist = findViewById(R.id.matchlist);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (contacts != null && contacts.length() > 0) {
            // Loops over the list size rather than contacts, drawing every row collected for this
            // page.
            for (int i = 0; i < TransactionID.size(); i++) {
                View vi = inflater.inflate(R.layout.template_shop_list, null); //set layout for displaying items
                TextView TextView2 = vi.findViewById(R.id.TextView2);
                TextView TextView3 = vi.findViewById(R.id.TextView3);
                TextView TextView4 = vi.findViewById(R.id.TextView4);
                TextView TextView1 = vi.findViewById(R.id.TextView1);


                TextView1.setText(TransactionID.get(i));
                TextView2.setText(TransactionPrice.get(i));
                TextView3.setText(TransactionAddDate.get(i));
                TextView4.setText(TransactionStatus.get(i));

                // The tag is the row's index within its own page, so it restarts at 0 for each
                // page.
                vi.setTag(String.valueOf(i));
                matchlist.addView(vi);

            }
        } else {
            // The empty message appears only for the first page, whether its data array is missing
            // or empty. Empty later pages add nothing and stay silent.
            if (page == 0) {
                Toasty.info(this, "موردی برای نمایش وجود ندارد", Toast.LENGTH_LONG).show();
            }
        }

        Loading.setVisibility(View.GONE);
        // Clearing flag here is what lets the next bottom scroll request the following page.
        flag = 0;
    }

    class ScrollBottomListener implements MyScrollView.OnBottomReachedListener {

        @Override
        public void onBottomReached() {

            ConnectionTools ConTools = new ConnectionTools();
            if (ConTools.checkMyConnection(getApplication())) {
                Log.e("gggggggggg", flag + " ");
                // While a request is pending flag is 1, so repeated bottom events are ignored and
                // page is not advanced twice.
                if (flag == 0) {
                    // page is raised before getdata so the URL built there asks for the next page.
                    page++;
                    getdata();
                }
            } else {
                Toasty.warning(TransactionActivity.this, "اینترنت خود را چک کنید", Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Holds the dialog it was built for so the cancel button can dismiss that same dialog.
     */
    class CancelClickListener implements View.OnClickListener {
        private final NiftyDialogBuilder dialog;

        CancelClickListener(NiftyDialogBuilder dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            // Cancelling sends nothing and leaves flag at 0, so reaching the bottom later loads
            // again.
            flag = 0;
        }
    }

}
