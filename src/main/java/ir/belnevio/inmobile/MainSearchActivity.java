package ir.belnevio.inmobile;

import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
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

/**
 * Lists search results by model name and brand, one page per request, two items to a row. The
 * three static lists run in parallel, index for index. They hold every item on screen: a request
 * for page 0 replaces them, and later pages are added to them.
 */
public class MainSearchActivity extends TemplateActivity {
    public static String title = "";
    /**
     * "0" is sent when no brand is chosen. OneFragment sets this before starting the activity.
     */
    public static String brandid = "0";
    public CircularProgressView Loading;
    /**
     * Request gate. 0 means idle and a fetch may start; 1 means a request is pending. getdata
     * sends only on 0, and fill or a failed request sets it back to 0.
     */
    public int flag = 1;
    JSONArray contacts = null;
    /**
     * Zero-based page number sent with each request. Pull-to-refresh resets it to 0, and each
     * bottom-reached load adds one.
     */
    int page = 0;
    /**
     * Number of items in the lists that fill has already drawn as rows.
     */
    int shown = 0;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Fabric.with(this, new Crashlytics());
        TextView Main_Menu_calendar = findViewById(R.id.calendar);
        Main_Menu_calendar.setText(Subscript + "");
        OkGo.get("https://app-service.example/api/subscript.php?id=" + UserID)
                .tag(this).execute(new ProgressCallback());
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ImageView toggle = toolbar.findViewById(R.id.imgDrawer);
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is attached at the right edge, so the toolbar icon opens and closes
                // Gravity.RIGHT.
                if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                    drawer.closeDrawer(Gravity.RIGHT);
                } else {
                    drawer.openDrawer(Gravity.RIGHT);
                }
            }
        });
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        MyScrollView scroll = findViewById(R.id.scroll);
        scroll.setOnBottomReachedListener(
                new BottomReachedListener());
        // The field starts at 1 and getdata sends only on 0, so this opens the gate for the first
        // page.
        flag = 0;
        getdata();
        final PullRefreshLayout layout = findViewById(R.id.swipeRefreshLayout);
        layout.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The lists and page are reset before getdata, and the old rows are removed here.
                // fill appends the new rows once the response is parsed. If a request is still
                // pending (flag 1), getdata sends nothing and the list stays empty.
                ProductValueID = new ArrayList<>();
                ProductValueName = new ArrayList<>();
                image = new ArrayList<>();
                page = 0;
                getdata();
                LinearLayout matchList = findViewById(R.id.matchlist);
                matchList.removeAllViews();
                layout.setRefreshing(false);
            }
        });
        layout.setRefreshing(false);
    }

    /**
     * Loads the page held in `page`. With no connection it shows a dialog: retry calls this method
     * again, and cancel closes it.
     */
    public void getdata() {
        ConnectionTools myConnection = new ConnectionTools();
        boolean connectionState = myConnection.checkMyConnection(MainSearchActivity.this.
                getApplication());
        if (!connectionState) {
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
                    .setButton1Click(new DismissClickListener(dialogBuilder)
                    )
                    .setButton2Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogBuilder.cancel();
                            getdata();
                        }
                    })
                    .show();

            Toasty.warning(this, "اینترنت خود را چک کنید", Toast.LENGTH_LONG).show();
        } else {

            // Allows one request at a time: flag goes to 1 here and back to 0 in fill. The lists
            // are replaced only for page 0. Later pages are added to them.
            if ((flag == 0)) {
                if (page == 0) {
                    ProductValueID = new ArrayList<>();
                    image = new ArrayList<>();
                    ProductValueName = new ArrayList<>();
                    contacts = null;
                }
                flag = 1;
                // The typed model name is encoded, so spaces or & in it stay inside the parameter.
                Log.e("ggggg", "https://shop.example/api/listbord.php?modelmobile=" + title + "&brandid=" + brandid + "&page=" + page);
                OkGo.<String>get("https://shop.example/api/listbord.php?modelmobile="
                        + Uri.encode(title) + "&brandid=" + brandid + "&page=" + page)
                        .tag(this)
                        .execute(new SearchResultCallback());
            }
        }
    }

    /**
     * Shows the loading spinner before the request and hands the body to jsonparse. Loading is
     * looked up here, and fill relies on that having happened. A failed page hides the spinner,
     * reopens the gate and is asked for again at the next bottom.
     */
    class SearchResultCallback extends StringCallback {
        @Override
        public void onBefore(BaseRequest request) {
            super.onBefore(request);
            Loading = findViewById(R.id.Loading);
            Loading.setVisibility(View.VISIBLE);
            flag = 1;
        }

        @Override
        public void onSuccess(String json, Call call, Response response) {
            Log.e("ggggg", json);
            jsonparse(json);
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            if (page > 0) {
                page--;
            }
            Loading.setVisibility(View.GONE);
            flag = 0;
        }
    }

    /**
     * Appends each entry of "data" to the three lists, then builds rows with fill. If the body or
     * the "data" array cannot be parsed, contacts keeps its earlier value. On the first page that
     * value is null (getdata clears it), so fill reports that nothing was found, as it does for an
     * empty "data" array.
     */
    public void jsonparse(String someStringFormServer) {

        Log.e("gggggggggg", someStringFormServer);
        try {
            JSONObject jsonObj = new JSONObject(someStringFormServer);

            try {
                contacts = jsonObj.getJSONArray("data");
                for (int i = 0; i < contacts.length(); i++) {

                    JSONObject c = contacts.getJSONObject(i);
                    // getString throws on a missing key. That ends the loop, and the entries added
                    // before it stay in the lists.
                    ProductValueID.add(c.getString("ProductValueID"));
                    image.add(c.getString("image"));
                    ProductValueName.add(c.getString("ProductValueName"));

                }

            } catch (JSONException e) {
                flag = 0;
                Log.e("gggggggggg", e.getMessage());
                e.printStackTrace();
                fill();
                return;
            }

        } catch (final JSONException e) {
            flag = 0;
            Log.e("gggggggggg", e.getMessage());
            e.printStackTrace();
            fill();
            return;
        }
        fill();
    }

    /**
     * Adds rows to matchlist for the items not drawn yet, two items per row. It then hides the
     * spinner and reopens the gate.
     */
    public void fill() {
        LinearLayout matchList = findViewById(R.id.matchlist);
        final LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (contacts != null && contacts.length() > 0) {
            // An empty screen starts again at the first item.
            if (matchList.getChildCount() == 0) {
                shown = 0;
            }
            // Each inflated row shows two items side by side
            for (int i = shown; i < ProductValueID.size(); i++) {

                // Inflate your custom layout
                final View advancedMatchLayout = inflater.inflate(
                        R.layout.template_list, null);
                TextView text1 = advancedMatchLayout.findViewById(R.id.text1);
                text1.setText(ProductValueName.get(i));
                final ImageView myImageView1 = advancedMatchLayout.findViewById(R.id.image1);
                final ProgressBar progressBar = advancedMatchLayout.findViewById(R.id.progressBar1);
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showStubImage(R.drawable.ic).showImageForEmptyUri(R.drawable.ic)
                        .showImageOnFail(R.drawable.ic)
                        .resetViewBeforeLoading(true)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .considerExifParams(true)
                        .build();
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.init(ImageLoaderConfiguration.createDefault(MainSearchActivity.this));
                imageLoader.displayImage(image.get(i), myImageView1, options, new SimpleImageLoadingListener() {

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

                // Copy of i captured for the click handler, because i itself changes later in this
                // iteration.
                final int finalI = i;
                LinearLayout l1 = advancedMatchLayout.findViewById(R.id.ll1);
                l1.setOnClickListener(new View.OnClickListener() {
                    // JELLY_BEAN because ActivityOptions.makeCustomAnimation and startActivity
                    // with an options bundle need API 16.
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onClick(View v) {
                        // When Subscript is above 0 the item opens ShowBordActivity. Otherwise an
                        // error toast is shown and ShowBord2Activity opens.
                        if (Subscript > 0) {
                            // The clicked position is passed through the static
                            // ShowBordActivity.point, an index into the lists of all items shown.
                            ShowBordActivity.point = finalI;
                            Intent i = new Intent(MainSearchActivity.this, ShowBordActivity.class);
                            startActivity(i, ActivityOptions.makeCustomAnimation(MainSearchActivity.this.getApplicationContext(), R.anim.animation, R.anim.animation2).toBundle());
                        } else {
                            Toasty.error(MainSearchActivity.this, "اعتبار شما کافی نیست").show();
                            ShowBordActivity.point = finalI;
                            Intent i = new Intent(MainSearchActivity.this, ShowBord2Activity.class);
                            startActivity(i, ActivityOptions.makeCustomAnimation(MainSearchActivity.this.getApplicationContext(), R.anim.animation, R.anim.animation2).toBundle());
                        }
                    }
                });
                // The second slot is filled only when another item follows. Otherwise its views
                // keep the layout defaults.
                if (i + 1 < ProductValueID.size()) {
                    TextView text2 = advancedMatchLayout.findViewById(R.id.text2);
                    text2.setText((ProductValueName.get(i + 1)));
                    ImageView myImageView2 = advancedMatchLayout.findViewById(R.id.image2);
                    final ProgressBar progressBar2 = advancedMatchLayout.findViewById(R.id.progressBar2);
                    // Unlike the first slot, this one sets no stub, empty-URI or failure drawable.
                    DisplayImageOptions options2 = new DisplayImageOptions.Builder()
                            .resetViewBeforeLoading(true)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .imageScaleType(ImageScaleType.EXACTLY)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .considerExifParams(true)
                            .build();
                    ImageLoader imageLoader2 = ImageLoader.getInstance();
                    imageLoader2.init(ImageLoaderConfiguration.createDefault(MainSearchActivity.this));
                    imageLoader2.displayImage(image.get(i + 1), myImageView2, options2, new SimpleImageLoadingListener() {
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

                    final int finalI2 = i + 1;
                    LinearLayout l2 = advancedMatchLayout.findViewById(R.id.ll2);
                    l2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(View v) {
                            Log.e("fff", "" + Subscript);
                            // Same routing as the first slot, but the branch for Subscript at or
                            // below 0 opens ShowBord2Activity without the toast.
                            if (Subscript > 0) {
                                ShowBordActivity.point = finalI2;
                                Intent i = new Intent(MainSearchActivity.this, ShowBordActivity.class);
                                startActivity(i, ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.animation, R.anim.animation2).toBundle());
                            } else {
                                ShowBordActivity.point = finalI2;
                                Intent i = new Intent(MainSearchActivity.this, ShowBord2Activity.class);
                                startActivity(i, ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.animation, R.anim.animation2).toBundle());
                            }
                        }
                    });
                }
                // Together with the loop's own increment, i moves by two per row. For 5 items the
                // rows are (0,1), (2,3) and (4), and the last row has only its first slot filled.
                i++;
                // The tag is the first item's index plus one, so the rows above are tagged "1",
                // "3" and "5".
                advancedMatchLayout.setTag(String.valueOf(i));
                matchList.addView(advancedMatchLayout);

            }
            shown = ProductValueID.size();
        } else {
            // The empty message is shown only for the first page. A later page with no results
            // shows nothing.
            if (page == 0) {
                Toasty.info(MainSearchActivity.this, "موردی برای نمایش وجود ندارد", Toast.LENGTH_LONG).show();
            }
        }
        Loading.setVisibility(View.GONE);
        flag = 0;
    }

    /**
     * Loads the next page when the scroll reaches the bottom. It does so only while flag is 0, so
     * page advances at most once per finished request.
     */
    class BottomReachedListener implements MyScrollView.OnBottomReachedListener {
        @Override
        public void onBottomReached() {
            ConnectionTools myConnection = new ConnectionTools();
            boolean connectionState = myConnection.checkMyConnection(MainSearchActivity.this.
                    getApplication());
            if (!connectionState) {
                Toasty.warning(MainSearchActivity.this, "اینترنت خود را چک کنید", Toast.LENGTH_LONG).show();
            } else {
                Log.e("gggggggggg", flag + " ");
                if (flag == 0) {
                    page++;
                    getdata();
                }
            }
        }
    }

    /**
     * Cancel on the no-connection dialog closes it and sends nothing. flag is left at 0, so a later
     * refresh or bottom-reached load runs.
     */
    class DismissClickListener implements View.OnClickListener {
        private final NiftyDialogBuilder dialog;

        DismissClickListener(NiftyDialogBuilder dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            flag = 0;
        }
    }

    /**
     * Reads a count from a plain-text body into Subscript. A body that is not an integer (white
     * space around it aside), or a zero or negative value, leaves Subscript unchanged.
     */
    class ProgressCallback extends StringCallback {
        @Override
        public void onBefore(BaseRequest request) {
            super.onBefore(request);
            // Dismisses any earlier dialog so that only one is showing.
            if (pDialog != null)
                pDialog.dismiss();
            pDialog = new ProgressDialog(MainSearchActivity.this);
            pDialog.setMessage("لطفا صبر کنید.....");
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setCancelable(false);
            if (!pDialog.isShowing())
                pDialog.show();
        }

        @Override
        public void onSuccess(String json, Call call, Response response) {
            if (pDialog.isShowing())
                pDialog.dismiss();
            try {
                if (Integer.parseInt(json.trim()) > 0) {
                    Subscript = Integer.parseInt(json.trim());
                }
            } catch (NumberFormatException e) {
                Log.e("ffff", json);
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            if (pDialog.isShowing())
                pDialog.dismiss();
            Log.e("ffff", "" + e.getMessage());
        }

    }
}
