/*
 * Shows a paged list of items, two per row, fetched as JSON for the chosen category, region and
 * search text. It loads the next page when the scroll view reaches its bottom and starts over on
 * pull-to-refresh. getdata checks connectivity and, if the flag gate is open, sends a GET for the
 * current page. ListRequestCallback shows the spinner, and jsonparse appends each item's id, image
 * and name to the inherited lists. fill then draws the items past shown as rows. Each request ends
 * in fill or onError, and both hide the spinner and reopen the gate, so only one page is in flight
 * at a time.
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

public class ICActivity extends TemplateActivity {
    /**
     * Region id sent as the regions parameter; it is read when each request is built, so a change
     * applies from the next page fetched.
     */
    public static int cityid = 0;
    public static String cityname = "";
    public static int regId;
    /**
     * Category id sent as the categories parameter of every list request.
     */
    public static int catId = 0;
    /**
     * Search text sent as p_text. It is URI-encoded at request time, so an empty string sends an
     * empty parameter.
     */
    public static String text = "";
    public static int filter = 0;
    /**
     * Spinner view, looked up only in ListRequestCallback.onBefore. fill and onError use it, which
     * works because a request's onBefore always runs before its result is handled.
     */
    public CircularProgressView Loading;
    /**
     * Gate for paging: 0 lets getdata send a request, 1 blocks it. It is set to 1 when a request
     * starts and back to 0 once its rows are drawn or the request fails.
     */
    public int flag = 1;
    /**
     * Zero-based page number sent with each request. Bottom-reached raises it, a failed request
     * lowers it again, and refresh sets it back to 0.
     */
    int page = 0;
    /**
     * Number of items in the lists that fill has already drawn as rows.
     */
    int shown = 0;

    /**
     * The "data" array of the last parsed response. It is set to null when page 0 is requested,
     * and fill draws rows only when it is non-null and non-empty.
     */
    JSONArray contacts = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // This local TextView hides the static search field text for the rest of onCreate only.
        TextView text = findViewById(R.id.calendar);
        text.setText("" + Subscript);

        // Starts crash reporting before the rest of the screen is wired.
        Fabric.with(this, new Crashlytics());

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ImageView img = toolbar.findViewById(R.id.imgDrawer);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The drawer sits at the right edge, so the toolbar icon opens and closes it from
                // that side.
                if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                    drawer.closeDrawer(Gravity.RIGHT);
                } else {
                    drawer.openDrawer(Gravity.RIGHT);
                }
            }
        });
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        MyScrollView mScrollView = findViewById(R.id.scroll);
        // Paging is driven by this listener rather than by a list adapter.
        mScrollView.setOnBottomReachedListener(new BottomReachedListener());

        // The gate starts closed (1), so it is opened here or the first getdata would send
        // nothing.
        flag = 0;
        getdata();
        final PullRefreshLayout layout = findViewById(R.id.swipeRefreshLayout);
        layout.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh discards the collected items and asks for page 0 again.
                ProductValueID = new ArrayList<String>();
                ProductValueName = new ArrayList<String>();
                image = new ArrayList<String>();
                page = 0;
                getdata();
                // The response arrives later on the main thread, so these rows are already gone
                // when fill runs; its empty-layout check then resets shown to 0.
                LinearLayout addView = findViewById(R.id.matchlist);
                addView.removeAllViews();
                layout.setRefreshing(false);
            }
        });
        // Makes sure the pull spinner is not showing when the screen opens.
        layout.setRefreshing(false);
    }

    /**
     * Cancel in the no-connection dialog closes it and sends nothing. flag is left at 0, so a later
     * refresh or bottom-reached load runs.
     */
    class Button1ClickListener implements View.OnClickListener {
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

    class BottomReachedListener implements MyScrollView.OnBottomReachedListener {
        @Override
        public void onBottomReached() {

            // The connection is checked here as well as in getdata, so without a network page is
            // not advanced and only a toast appears.
            ConnectionTools tools = new ConnectionTools();
            if (tools.checkMyConnection(getApplication())) {
                Log.e("gggggggggg", flag + " ");
                if (flag == 0) {
                    // page is advanced before the request; if the request fails, onError steps it
                    // back so the same page is asked for again.
                    page = page + 1;
                    getdata();
                }
            } else {
                Toasty.warning(ICActivity.this, "اینترنت خود را چک کنید", Toast.LENGTH_LONG).show();
            }
        }
    }

    class ListRequestCallback extends StringCallback {

        @Override
        public void onBefore(BaseRequest request) {
            super.onBefore(request);
            // The spinner reference is fetched here, at the start of every request.
            Loading = findViewById(R.id.Loading);
            Loading.setVisibility(View.VISIBLE);
            // getdata has already closed the gate, and this keeps it closed until fill or onError.
            flag = 1;
        }

        @Override
        public void onSuccess(String s, Call call, Response response) {
            Log.e("ggggg", s);
            // Parsing always ends in fill, which hides the spinner and reopens the gate.
            jsonparse(s);
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            // A failed page hides the spinner, reopens the gate and is asked for again at the
            // next bottom.
            if (page > 0) {
                page = page - 1;
            }
            Loading.setVisibility(View.GONE);
            flag = 0;
        }
    }

    /**
     * Without a connection, shows a retry dialog and a toast and leaves page and flag untouched.
     * With a connection and an open gate, it sends one GET for the current page; with a closed
     * gate it does nothing.
     */
    public void getdata() {
        ConnectionTools tools = new ConnectionTools();
        if (!tools.checkMyConnection(getApplication())) {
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
                                             // Retry closes the dialog and runs the whole check
                                             // again, so a still-missing connection brings up a
                                             // fresh dialog and toast.
                                             dialogBuilder.cancel();
                                             getdata();
                                         }
                                     }
                    )
                    .show();
            Toasty.warning(ICActivity.this, "اینترنت خود را چک کنید", Toast.LENGTH_LONG).show();

        } else {
            // A closed gate means a page is still loading, so this call is dropped rather than
            // queued.
            if (flag == 0) {
                // The lists are replaced for page 0 only. Later pages are added to them.
                if (page == 0) {
                    ProductValueID = new ArrayList<String>();
                    image = new ArrayList<String>();
                    ProductValueName = new ArrayList<String>();
                    // Clearing contacts means that a page-0 body that cannot be parsed leads fill
                    // to its "nothing to show" toast.
                    contacts = null;
                }
                flag = 1;
                Log.e("ggggg", "https://listings.example/listbord.php?categories=" + catId + "&page=" + page);
                // the search text is encoded so that characters such as '&' stay inside the parameter
                OkGo.<String>get("https://listings.example/listbord.php?categories=" + catId + "&page=" + page + "&regions=" + ICActivity.cityid + "&p_text=" + Uri.encode(text)).tag(this).execute(new ListRequestCallback());
            }

        }

    }

    /**
     * Appends the id, image URL and name of each object in the "data" array to the three lists in
     * the same order, so one index refers to one item in all of them. Every outcome, including a
     * parse error, ends in fill.
     */
    public void jsonparse(String data) {
        Log.e("gggggggggg", data);
        try {
            JSONObject jsonObj = new JSONObject(data);
            try {
                // Getting JSON Array node
                contacts = jsonObj.getJSONArray("data");

                // looping through All Contacts
                for (int i = 0; i < contacts.length(); i++) {
                    JSONObject c = contacts.getJSONObject(i);

                    ProductValueID.add(c.getString("ProductValueID"));
                    image.add(c.getString("image"));
                    ProductValueName.add(c.getString("ProductValueName"));

                }
            } catch (JSONException e) {
                // Reached when "data" is missing or an item lacks a field. contacts then keeps its
                // earlier value, and values added before the failing item stay in the lists.
                flag = 0;
                Log.e("gggggggggg", e.getMessage());
                e.printStackTrace();
                fill();
                return;
            }

        } catch (JSONException e) {
            // Reached when the body is not a JSON object; nothing is added and fill redraws only
            // what it has not shown yet.
            flag = 0;
            Log.e("gggggggggg", e.getMessage());
            e.printStackTrace();
            fill();
            return;
        }
        // Example: page 0 returns 4 items, so the lists hold 4 entries and fill draws rows (0,1)
        // and (2,3).
        fill();
    }

    /**
     * Draws the items not drawn yet as new rows under any rows already shown, then hides the
     * spinner and reopens the gate.
     */
    public void fill() {
        // Rows are added to this layout and never removed here; only refresh clears it.
        LinearLayout layList = findViewById(R.id.matchlist);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // An empty "data" array on page 0 ends in the info toast, while an empty later page only
        // hides the spinner.
        if (contacts != null && contacts.length() > 0) {
            // An empty screen starts again at the first item.
            if (layList.getChildCount() == 0) {
                shown = 0;
            }
            // each row holds two items
            for (int x = shown; x < ProductValueID.size(); x++) {
                // One inflated template holds two item slots, filled from x and x+1.
                View item = inflater.inflate(R.layout.template_ic_list, null);
                TextView names = item.findViewById(R.id.text1);
                names.setText(ProductValueName.get(x));
                ImageView img = item.findViewById(R.id.image1);
                final ProgressBar progress = item.findViewById(R.id.progressBar1);
                // The first slot shows the ic drawable while loading, for an empty URI and on
                // failure.
                DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                        .showStubImage(R.drawable.ic)
                        .showImageForEmptyUri(R.drawable.ic)   // 根据uri找不到图片的时候显示图片
                        .showImageOnFail(R.drawable.ic)        // 加载图片时发生错误显示的图片
                        .resetViewBeforeLoading(true)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .considerExifParams(true)
                        .build();
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.init(ImageLoaderConfiguration.createDefault(this));
                // Each slot's progress bar is shown when its image starts loading and hidden on
                // success or failure.
                imageLoader.displayImage(image.get(x), img, defaultOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progress.setVisibility(View.VISIBLE);
                        progress.setProgress(0);

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progress.setVisibility(View.GONE);

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progress.setVisibility(View.GONE);


                    }
                });
                // The index is captured as a final copy because x keeps changing after the
                // listener is created. It is an index into the lists of all items shown.
                final int finalX = x;
                LinearLayout t = item.findViewById(R.id.ll1);
                t.setOnClickListener(new View.OnClickListener() {
                    // The annotation only tells lint that the code targets API 16, where
                    // makeCustomAnimation exists; it adds no runtime check.
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onClick(View v) {
                        // The clicked item's index into the full lists is handed over through a
                        // static field before the next screen starts.
                        ShowBordActivity.point = finalX;
                        startActivity(new Intent(ICActivity.this, ShowBordActivity.class),
                                ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.animation, R.anim.animation2).toBundle());
                    }
                });
                // Moves x to the second slot; the loop's own increment then moves it to the first
                // item of the next row.
                x = x + 1;
                if (x < ProductValueID.size()) {

                    TextView names2 = item.findViewById(R.id.text2);
                    names2.setText(ProductValueName.get(x));
                    ImageView img2 = item.findViewById(R.id.image2);
                    final ProgressBar progress2 = item.findViewById(R.id.progressBar2);
                    // Unlike the first slot, the second slot sets no stub, empty-URI or failure
                    // image.
                    DisplayImageOptions defaultOptions2 = new DisplayImageOptions.Builder()
                            .resetViewBeforeLoading(true)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .imageScaleType(ImageScaleType.EXACTLY)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .considerExifParams(true)
                            .build();
                    ImageLoader imageLoader2 = ImageLoader.getInstance();
                    imageLoader2.init(ImageLoaderConfiguration.createDefault(this));
                    imageLoader2.displayImage(image.get(x), img2, defaultOptions2, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            progress2.setVisibility(View.VISIBLE);
                            progress2.setProgress(0);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            progress2.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            progress2.setVisibility(View.GONE);

                        }
                    });
                    final int finalX2 = x;
                    LinearLayout t2 = item.findViewById(R.id.ll2);
                    t2.setOnClickListener(new View.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onClick(View v) {
                            ShowBordActivity.point = finalX2;
                            startActivity(new Intent(ICActivity.this, ShowBordActivity.class),
                                    ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.animation, R.anim.animation2).toBundle());
                        }
                    });
                }
                // The tag is the row's last index. Example with 5 items: the rows get tags "1",
                // "3" and "5", because the final row's x passes the end of the lists.
                item.setTag(String.valueOf(x));
                layList.addView(item);
            }
            // If a page ends on a single-item row, the next page starts a new row, so that row
            // keeps an empty second slot.
            shown = ProductValueID.size();
        } else if (page == 0) {
            Toasty.info(ICActivity.this, "موردی برای نمایش وجود ندارد", Toast.LENGTH_LONG).show();

        }
        // The spinner is hidden and the gate reopened on every path, including the empty and
        // failed-parse cases.
        Loading.setVisibility(View.GONE);
        flag = 0;
    }
}
