/*
 * Fetches a paged list of items from a remote search endpoint, filtered by the static search
 * fields, and draws them two per row into the matchlist layout. onCreate sets flag to 0 and calls
 * getdata, which sends the request with ItemsCallback; onSuccess passes the body to jsonparse,
 * which appends to three parallel static lists and calls fill to draw only the items not yet
 * shown. flag acts as a busy guard that every finished request resets to 0. Reaching the bottom
 * advances page, pull-to-refresh restarts at page 0, and a tap stores the item's index in
 * ShowICActivity.point before opening ShowICActivity.
 */
package ir.belnevio.inmobile;

import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.widget.PullRefreshLayout;
import com.crashlytics.android.Crashlytics;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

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

public class ICSerachActivity extends TemplateActivity {
    /**
     * Search filters that getdata sends as query parameters; "0" and the empty title are the
     * values used when nothing else has been assigned.
     */
    public static String brandid = "0", typeic = "0", title = "", modelbord = "0", modelic = "0", problemic = "0";
    public static int cityid, catId;
    /**
     * Parallel lists filled by jsonparse: the same index in each refers to the same item, and that
     * index is what a tap stores in ShowICActivity.point. Being static, they outlive this activity
     * instance.
     */
    static List<String> ProductValueID = new ArrayList<>(), image = new ArrayList<>(), ProductValueName = new ArrayList<>();
    /**
     * Spinner made visible by onBefore and hidden once a response has been handled or has failed.
     */
    public CircularProgressView Loading;
    /**
     * Zero-based page asked for next; the bottom listener raises it, onError lowers it after a
     * failed request, and pull-to-refresh resets it to 0.
     */
    int page = 0;
    /**
     * Number of items in the lists that fill has already drawn as rows.
     */
    int shown = 0;
    /**
     * Busy guard: 1 while a request is outstanding and also before onCreate runs, 0 when another
     * load may start.
     */
    public int flag = 1;
    /**
     * Holds the data array from the most recent parsed response.
     */
    JSONArray contacts = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Fabric.with(this, new Crashlytics());
        TextView Calendar = findViewById(R.id.calendar);
        Calendar.setText(Subscript + "");
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        toolbar.findViewById(R.id.imgDrawer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                    drawer.closeDrawer(Gravity.RIGHT);
                } else {
                    drawer.openDrawer(Gravity.RIGHT);
                }
            }
        });
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        MyScrollView scrollView = findViewById(R.id.scroll);
        scrollView.setOnBottomReachedListener(new BottomReachedListener());
        // Opens the guard so the first getdata call actually sends a request.
        flag = 0;
        getdata();
        final PullRefreshLayout layout = findViewById(R.id.swipeRefreshLayout);
        layout.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // New lists and page 0 make the next response fill from scratch; removing the rows
                // leaves matchlist without children, which makes fill reset shown to 0.
                ProductValueID = new ArrayList<>();
                ProductValueName = new ArrayList<>();
                image = new ArrayList<>();
                page = 0;
                getdata();
                LinearLayout matchlist = findViewById(R.id.matchlist);
                matchlist.removeAllViews();
                layout.setRefreshing(false);
            }
        });
        layout.setRefreshing(false);
    }

    public void getdata() {
        ConnectionTools checkConnection = new ConnectionTools();
        // Without a connection nothing is sent and flag is left as it was; the dialog's retry
        // button calls getdata again, and its cancel button only closes it.
        if (!checkConnection.checkMyConnection(getApplication())) {
            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
            dialogBuilder
                    .withTitle("عدم اتصال به اینترنت")
                    .withTitleColor("#777777")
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
                    .setButton1Click(new Button1ClickListener(dialogBuilder))
                    .setButton2Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogBuilder.cancel();
                            getdata();
                        }
                    })
                    .show();

            Toasty.warning(ICSerachActivity.this, "اینترنت خود را چک کنید",
                    Toast.LENGTH_LONG).show();
        } else {
            // Only one request may be in flight, so a call while flag is 1 does nothing.
            if (flag == 0) {
                // The lists are replaced for page 0 only. Later pages are added to them.
                if (page == 0) {
                    ProductValueID = new ArrayList<>();
                    image = new ArrayList<>();
                    ProductValueName = new ArrayList<>();
                }
                // Set before the request goes out so a second bottom event arriving before
                // onBefore cannot start another load.
                flag = 1;
                Log.e("ggggg", "https://api.example/api/listic.php?title=" + title + "&page=" + page + "&problemic=" + problemic + "&modelbord=" + modelbord + "&typeic=" + typeic + "&modelic=" + modelic + "&brandid=" + brandid);
                // the search text is encoded so that characters such as '&' stay inside the parameter
                OkGo.get("https://api.example/api/listic.php?title=" + Uri.encode(title) + "&page=" + page + "&problemic=" + problemic + "&modelbord=" + modelbord + "&typeic=" + typeic + "&modelic=" + modelic + "&brandid=" + brandid)
                        .tag(this)
                        .execute(new ItemsCallback());
            }
        }
    }

    /**
     * Appends each entry of the "data" array to the three lists in order, then hides the spinner,
     * reopens the guard and calls fill. If the body is not a JSON object, or lacks "data" or one
     * of the three string fields, the error is logged and parsing stops there; entries already
     * added stay, and fill still runs with whatever the lists hold.
     */
    public void jsonparse(String result) {
        Log.e("gggggggggg", result);
        try {
            JSONObject jsonObj = new JSONObject(result);
            try {
                contacts = jsonObj.getJSONArray("data");
                for (int i = 0; i < contacts.length(); i++) {
                    JSONObject c = contacts.getJSONObject(i);
                    ProductValueID.add(c.getString("ProductValueID"));
                    image.add(c.getString("image"));
                    ProductValueName.add(c.getString("ProductValueName"));
                }


            } catch (JSONException e) {
                flag = 0;
                Log.e("hhhhhhh", e.getMessage());
                e.printStackTrace();
            }
        } catch (JSONException e) {
            Log.e("mmmmm", e.getMessage());
            e.printStackTrace();
        }
        // Reached on success and after both kinds of parse failure, so the screen does not stay in
        // the loading state once a response arrives.
        Loading = findViewById(R.id.Loading);
        Loading.setVisibility(View.GONE);
        flag = 0;
        fill();
    }

    /**
     * Appends one row per pair of items, from index shown to the end of the lists, to matchlist.
     * Each half shows a name and an image with a progress bar until loading ends, and opens
     * ShowICActivity with its own index on tap. Example: a first page of 5 items gives rows (0,1),
     * (2,3), (4); if the next page brings the total to 9, the loop starts at 5 and adds (5,6) and
     * (7,8).
     */
    public void fill() {
        LinearLayout MatchList = findViewById(R.id.matchlist);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (ProductValueID.size() > 0) {
            Log.e("kkkkkkkk", ProductValueID.size() + " ");
            // An empty screen starts again at the first item.
            if (MatchList.getChildCount() == 0) {
                shown = 0;
            }
            // Each row shows two items, so the index advances twice per pass
            for (int i = shown; i < ProductValueID.size(); i++) {

                View view = inflater.inflate(R.layout.template_ic_list, null);
                TextView t = view.findViewById(R.id.text1);

                t.setText(ProductValueName.get(i));
                ImageView i1 = view.findViewById(R.id.image1);
                final ProgressBar progressBar = view.findViewById(R.id.progressBar1);
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showStubImage(R.drawable.ic)
                        .showImageForEmptyUri(R.drawable.ic)
                        .showImageOnFail(R.drawable.ic)
                        .resetViewBeforeLoading(true)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .considerExifParams(true)
                        .build();
                ImageLoader imageLoader2 = ImageLoader.getInstance();
                imageLoader2.init(ImageLoaderConfiguration.createDefault(ICSerachActivity.this));
                imageLoader2.displayImage(image.get(i), i1, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(0);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressBar.setVisibility(View.GONE);
                    }

                });
                // Copied into a final local because the anonymous listener must capture this row's
                // index, and the loop variable changes afterwards.
                final int finalI = i;
                LinearLayout ll = view.findViewById(R.id.ll1);
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onClick(View v) {
                        ShowICActivity.point = finalI;
                        startActivity(new Intent(ICSerachActivity.this, ShowICActivity.class), ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.animation, R.anim.animation2).toBundle());
                    }
                });
                // The second half is filled only when a next item exists; with an odd count the
                // last row holds one item and its second half keeps the layout's defaults.
                if (i + 1 < ProductValueID.size()) {
                    TextView t2 = view.findViewById(R.id.text2);
                    t2.setText(ProductValueName.get(i + 1));
                    ImageView im2 = view.findViewById(R.id.image2);
                    final ProgressBar progressBar2 = view.findViewById(R.id.progressBar2);
                    DisplayImageOptions options2 = new DisplayImageOptions.Builder()
                            .resetViewBeforeLoading(true)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .imageScaleType(ImageScaleType.EXACTLY)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .considerExifParams(true)
                            .build();
                    ImageLoader imageLoader3 = ImageLoader.getInstance();
                    imageLoader3.init(ImageLoaderConfiguration.createDefault(ICSerachActivity.this));
                    imageLoader3.displayImage(image.get(i + 1), im2, options2, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            progressBar2.setVisibility(View.VISIBLE);
                            progressBar2.setProgress(0);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            progressBar2.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            progressBar2.setVisibility(View.GONE);
                        }

                    });
                    final int finalI1 = i + 1;
                    LinearLayout ll2 = view.findViewById(R.id.ll2);
                    ll2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(View v) {
                            ShowICActivity.point = finalI1;
                            startActivity(new Intent(ICSerachActivity.this, ShowICActivity.class), ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.animation, R.anim.animation2).toBundle());
                        }
                    });
                }
                // With the loop's own increment this skips the item already placed in the second
                // half; the tag then holds the first item's index plus one, for example "1" for
                // the row of items 0 and 1.
                i++;
                view.setTag(String.valueOf(i));
                MatchList.addView(view);
            }
            // Marks every current item as drawn, so the next call begins at the first item of the
            // newly appended page.
            shown = ProductValueID.size();
        } else {
            // An empty first page shows an info toast; an empty later page just adds nothing.
            if (page == 0)
                Toasty.info(ICSerachActivity.this, "موردی برای نمایش وجود ندارد", Toast.LENGTH_LONG).show();
        }
        // jsonparse, the only caller of fill shown here, assigns Loading before calling it.
        Loading.setVisibility(View.GONE);
        flag = 0;
    }

    /**
     * Loads the next page when the scroll view reports its bottom, but only with a connection and
     * no request in flight; otherwise page is left unchanged.
     */
    class BottomReachedListener implements MyScrollView.OnBottomReachedListener {
        @Override
        public void onBottomReached() {
            ConnectionTools checkConnection = new ConnectionTools();
            if (checkConnection.checkMyConnection(getApplication())) {
                Log.e("gggggggggg", flag + " ");
                if (flag == 0) {
                    // Raised before getdata so the request asks for the following page; if it
                    // fails, onError lowers it again.
                    page++;
                    getdata();
                }
            } else {
                Toasty.warning(ICSerachActivity.this, "اینترنت خود را چک کنید",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Follows the list request: onBefore shows the spinner and marks the guard busy, onSuccess
     * passes the body to jsonparse, onError restores page and reopens the guard.
     */
    class ItemsCallback extends StringCallback {

        @Override
        public void onBefore(BaseRequest request) {
            super.onBefore(request);
            Loading = findViewById(R.id.Loading);
            Loading.setVisibility(View.VISIBLE);
            flag = 1;

        }

        @Override
        public void onSuccess(String body, Call call, Response response) {
            Log.e("ggggg", body);
            jsonparse(body);
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            // A failed page is asked for again at the next bottom.
            if (page > 0) {
                page--;
            }
            // Hides the spinner and reopens the guard so the next bottom event can try again.
            Loading.setVisibility(View.GONE);
            flag = 0;
        }
    }

    /** Cancel in the no-connection dialog closes it, leaving flag at 0 for a later load. */
    class Button1ClickListener implements View.OnClickListener {
        /**
         * The no-connection dialog built in getdata, which this listener closes.
         */
        private final NiftyDialogBuilder dialog;

        Button1ClickListener(NiftyDialogBuilder dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            flag = 0;
        }
    }
}
