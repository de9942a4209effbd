/*
 * Shows a paged two-column grid of items, each a name and an image, loaded from a web service and
 * filtered by search text and brand. onCreate checks the login, starts a version check (GetStatus)
 * and a subscription-count request (SubscriptCallback), wires the drawer, search box, brand
 * buttons, pull-to-refresh and bottom-of-scroll listener, then loads page 0. Every load goes
 * through getdata, whose BordCallback reply goes to jsonparse, which appends to the shared lists
 * ProductValueID, ProductValueName and image; fill then draws only the rows not yet on screen. The
 * int flag guards the request: 0 lets getdata send, 1 blocks it until fill or an error sets it
 * back, while page and shown track how far the lists and the screen have got. Tapping an item
 * opens one of two detail screens depending on Subscript, passing the item's index in those lists.
 */
package ir.belnevio.inmobile;

import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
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
import ir.belnevio.inmobile.tools.ServiceHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.quanqi.circularprogress.CircularProgressView;

public class MainActivity extends TemplateActivity {
    /**
     * Brand filter sent as the brandid parameter; b0 sets it to 0 and each other brand button to
     * its own number. Being static, it keeps its value across new instances of this activity in
     * the same process.
     */
    public static Integer brandid = 0;
    public static int filter;
    /**
     * Search text sent as the modelmobile parameter; it is read from the search box on a keyboard
     * search and on each brand tap, and, being static, outlives this activity instance.
     */
    public static String title = "";
    public static String text = "";
    public static String cityname = "";
    /**
     * Progress view shown by BordCallback.onBefore and hidden by fill or BordCallback.onError; it
     * is looked up in onBefore, so it stays null until the first listing request starts.
     */
    public CircularProgressView Loading;
    public static int regId;
    /**
     * Request guard: 0 lets getdata send a listing request, 1 means one is running. Starting at 1
     * keeps the bottom listener from loading anything before onCreate opens the guard.
     */
    public int flag = 1;
    /**
     * The "data" array of the last reply parsed; getdata sets it to null when a new list starts at
     * page 0, and fill uses it to tell whether anything came back.
     */
    JSONArray contacts = null;
    /**
     * Page number sent with the next request: reset to 0 for a new list, raised by one on each
     * bottom reach, and lowered again by BordCallback.onError when that page fails.
     */
    int page = 0;
    /**
     * Number of items in the lists that fill has already drawn as rows.
     */
    int shown = 0;
    /**
     * Spinner dialog of the subscription request; SubscriptCallback creates, replaces and
     * dismisses it.
     */
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Subscript stays 0 until SubscriptCallback reads a positive count, so item taps before
        // that reply open ShowBord2Activity.
        Subscript = 0;
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Fabric.with(this, new Crashlytics());
        // finish() only schedules the close, so onCreate stops here for a user who is not logged in.
        if (UserID == null || UserID.isEmpty() || UserID.contentEquals("0")) {
            Intent activity = new Intent(this, LoginActivity.class);
            ActivityOptions options = ActivityOptions.makeCustomAnimation(this.getApplicationContext(), R.anim.animation, R.anim.animation2);
            startActivity(activity, options.toBundle());
            finish();
            return;
        }
        // The version check runs off the main thread; its reply is compared with this app's
        // version in GetStatus.onPostExecute.
        new GetStatus().execute();
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer opens from the right edge, so the toolbar icon toggles the RIGHT gravity in
        // both directions.
        ImageView imgDrawer = toolbar.findViewById(R.id.imgDrawer);
        imgDrawer.setOnClickListener(new View.OnClickListener() {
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
        MyScrollView myScrollView = findViewById(R.id.scroll);
        // Reaching the bottom of the scroll view loads the next page, but only once the guard is
        // open.
        myScrollView.setOnBottomReachedListener(new BottomReachedListener());
        Log.e("aaaa", "https://app-service.example/api/subscript.php?id=" + UserID);
        // The subscription count is requested once per onCreate; tag(this) ties the request to
        // this activity.
        OkGo.get("https://app-service.example/api/subscript.php?id=" + UserID)
                .tag(this).execute(new SubscriptCallback());
        // Opens the guard for the first load: page 0 with the title and brandid as they stand,
        // both static and so possibly kept from an earlier instance.
        flag = 0;
        getdata();
        final EditText editText = findViewById(R.id.EditTextSearch);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Search action on the keyboard starts a new search
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Only the search text changes here; the current brandid is kept, so a search
                    // stays inside the chosen brand.
                    title = editText.getText().toString();
                    final LinearLayout list = findViewById(R.id.matchlist);
                    // Clearing the rows makes fill reset shown to 0 when the reply arrives, so the
                    // new list is drawn from its first item.
                    list.removeAllViews();
                    page = 0;
                    getdata();
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden after the request is sent, using the window token of
                    // the focused view.
                    inputMethodManager.hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    return true;
                }
                return false;
            }
        });
        final ImageView leftButton = findViewById(R.id.left);
        final ImageView rightButton = findViewById(R.id.right);
        final HorizontalScrollView scroll_logo = findViewById(R.id.scroll_logo);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int scrollX = scroll_logo.getScrollX();

                // Moves the logo strip 250 pixels to the left; HorizontalScrollView clamps the
                // position, so pressing at the start leaves the strip where it is.
                scroll_logo.scrollTo(scrollX - 250, 0);
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int scrollX = scroll_logo.getScrollX();

                // Same step of 250 pixels to the right, clamped at the end of the strip.
                scroll_logo.scrollTo(scrollX + 250, 0);


            }
        });
        // Each bN image sets brandid to N when tapped, and b0 sets it to 0.
        ImageView b0 = findViewById(R.id.b0);
        ImageView b63 = findViewById(R.id.b63);
        ImageView b64 = findViewById(R.id.b64);
        ImageView b65 = findViewById(R.id.b65);
        ImageView b66 = findViewById(R.id.b66);
        ImageView b67 = findViewById(R.id.b67);


        ImageView b69 = findViewById(R.id.b69);
        ImageView b70 = findViewById(R.id.b70);
        ImageView b71 = findViewById(R.id.b71);
        ImageView b72 = findViewById(R.id.b72);
        ImageView b73 = findViewById(R.id.b73);

        ImageView b74 = findViewById(R.id.b74);
        ImageView b75 = findViewById(R.id.b75);
        ImageView b76 = findViewById(R.id.b76);
        ImageView b78 = findViewById(R.id.b78);
        ImageView b80 = findViewById(R.id.b80);
        ImageView b81 = findViewById(R.id.b81);
        // Every brand button follows one pattern: clear the rows, go back to page 0, take the
        // current search text, set brandid, then load.
        b0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LinearLayout list = findViewById(R.id.matchlist);
                list.removeAllViews();
                ProductValueID = new ArrayList<>();
                ProductValueName = new ArrayList<>();
                image = new ArrayList<>();
                page = 0;
                title = editText.getText().toString();
                brandid = 0;
                getdata();

            }
        });
        // b63 and b65 skip clearing the three lists, but getdata clears them anyway because page
        // is 0, so they end the same way as the other buttons.
        b63.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LinearLayout list = findViewById(R.id.matchlist);
                list.removeAllViews();

                page = 0;
                title = editText.getText().toString();
                brandid = 63;
                getdata();
            }
        });
        b64.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LinearLayout list = findViewById(R.id.matchlist);
                list.removeAllViews();
                ProductValueID = new ArrayList<>();
                ProductValueName = new ArrayList<>();
                image = new ArrayList<>();
                page = 0;
                title = editText.getText().toString();
                brandid = 64;
                getdata();
            }
        });
        b65.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LinearLayout list = findViewById(R.id.matchlist);
                list.removeAllViews();
                page = 0;
                title = editText.getText().toString();
                brandid = 65;
                getdata();
            }
        });
        b66.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LinearLayout list = findViewById(R.id.matchlist);
                list.removeAllViews();
                ProductValueID = new ArrayList<>();
                ProductValueName = new ArrayList<>();
                image = new ArrayList<>();
                page = 0;
                title = editText.getText().toString();
                brandid = 66;
                getdata();
            }
        });


        b67.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LinearLayout list = findViewById(R.id.matchlist);
                list.removeAllViews();
                ProductValueID = new ArrayList<>();
                ProductValueName = new ArrayList<>();
                image = new ArrayList<>();
                page = 0;
                title = editText.getText().toString();
                brandid = 67;
                getdata();
            }
        });

        b69.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LinearLayout list = findViewById(R.id.matchlist);
                list.removeAllViews();
                ProductValueID = new ArrayList<>();
                ProductValueName = new ArrayList<>();
                image = new ArrayList<>();
                page = 0;
                title = editText.getText().toString();
                brandid = 69;
                getdata();
            }
        });
        b70.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LinearLayout list = findViewById(R.id.matchlist);
                list.removeAllViews();
                ProductValueID = new ArrayList<>();
                ProductValueName = new ArrayList<>();
                image = new ArrayList<>();
                page = 0;
                title = editText.getText().toString();
                brandid = 70;
                getdata();
            }
        });
        b71.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LinearLayout list = findViewById(R.id.matchlist);
                list.removeAllViews();
                ProductValueID = new ArrayList<>();
                ProductValueName = new ArrayList<>();
                image = new ArrayList<>();
                page = 0;
                title = editText.getText().toString();
                brandid = 71;
                getdata();
            }
        });
        b72.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LinearLayout list = findViewById(R.id.matchlist);
                list.removeAllViews();
                ProductValueID = new ArrayList<>();
                ProductValueName = new ArrayList<>();
                image = new ArrayList<>();
                page = 0;
                title = editText.getText().toString();
                brandid = 72;
                getdata();
            }
        });
        b73.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LinearLayout list = findViewById(R.id.matchlist);
                list.removeAllViews();
                ProductValueID = new ArrayList<>();
                ProductValueName = new ArrayList<>();
                image = new ArrayList<>();
                page = 0;
                title = editText.getText().toString();
                brandid = 73;
                getdata();
            }
        });
        b74.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LinearLayout list = findViewById(R.id.matchlist);
                list.removeAllViews();
                ProductValueID = new ArrayList<>();
                ProductValueName = new ArrayList<>();
                image = new ArrayList<>();
                page = 0;
                title = editText.getText().toString();
                brandid = 74;
                getdata();
            }
        });
        b75.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LinearLayout list = findViewById(R.id.matchlist);
                list.removeAllViews();
                ProductValueID = new ArrayList<>();
                ProductValueName = new ArrayList<>();
                image = new ArrayList<>();
                page = 0;
                title = editText.getText().toString();
                brandid = 75;
                getdata();
            }
        });
        b76.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LinearLayout list = findViewById(R.id.matchlist);
                list.removeAllViews();
                ProductValueID = new ArrayList<>();
                ProductValueName = new ArrayList<>();
                image = new ArrayList<>();
                page = 0;
                title = editText.getText().toString();
                brandid = 76;
                getdata();
            }
        });
        b78.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LinearLayout list = findViewById(R.id.matchlist);
                list.removeAllViews();
                ProductValueID = new ArrayList<>();
                ProductValueName = new ArrayList<>();
                image = new ArrayList<>();
                page = 0;
                title = editText.getText().toString();
                brandid = 78;
                getdata();
            }
        });
        b80.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LinearLayout list = findViewById(R.id.matchlist);
                list.removeAllViews();
                ProductValueID = new ArrayList<>();
                ProductValueName = new ArrayList<>();
                image = new ArrayList<>();
                page = 0;
                title = editText.getText().toString();
                brandid = 80;
                getdata();
            }
        });
        b81.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LinearLayout list = findViewById(R.id.matchlist);
                list.removeAllViews();
                ProductValueID = new ArrayList<>();
                ProductValueName = new ArrayList<>();
                image = new ArrayList<>();
                page = 0;
                title = editText.getText().toString();
                brandid = 81;
                getdata();
            }
        });
        final PullRefreshLayout layout = findViewById(R.id.swipeRefreshLayout);
        layout.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // start refresh


                ProductValueID = new ArrayList<>();
                // Pulling down reloads page 0 with the current title and brandid; unlike the brand
                // buttons it does not read the search box again.
                ProductValueName = new ArrayList<>();
                image = new ArrayList<>();
                page = 0;
                // getdata only sends the request here; the rows are removed just below, before the
                // reply can be handled on the main thread, so fill starts from an empty list and
                // resets shown to 0.
                getdata();
                final LinearLayout list = findViewById(R.id.matchlist);
                list.removeAllViews();
                // The pull spinner is closed at once; the Loading view shows the running request
                // instead.
                layout.setRefreshing(false);
            }
        });
        layout.setRefreshing(false);


    }


    /**
     * Starts one listing request for the current title, brandid and page, or warns when there is
     * no connection. While flag is 1 it does nothing, so a second trigger during a running request
     * is dropped, not queued.
     */
    public void getdata() {

            // Offline: the dialog's Cancel closes it and opens the guard, and Retry closes it and
            // calls getdata again, which repeats this connection check; the toast below appears
            // alongside the dialog.
            if (!new ConnectionTools().checkMyConnection(getApplication())) {

                final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(MainActivity.this);
                dialogBuilder.withTitle("عدم اتصال به اینترنت")
                        .withTitleColor("#777777")
                        .withDividerColor("#FFFFFF")
                        .withMessage("اینترنت خود را چک کنید")
                        .withMessageColor("#777777")//must be string.
                        .withDialogColor("#FFFFFF")
                        .withIcon(getResources().getDrawable(R.drawable.ip_alert))
                        .withDuration(700)
                        .withEffect(Effectstype.Shake)
                        .withButton1Text("انصراف")
                        .withButton2Text("تلاش مجدد")
                        .withButtonDrawable(R.drawable.btn_press)
                        .isCancelableOnTouchOutside(false)
                        .setButton1Click(new DismissClickListener(dialogBuilder))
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
                if (flag == 0) {
                    // A new list starts at page 0. Later pages are added to the lists, which
                    // hold every item on screen, in the order of the rows.
                    if (page == 0) {
                        // New lists are made, not cleared, so index i in all three lists again
                        // names the same item once jsonparse fills them.
                        ProductValueID = new ArrayList<>();
                        image = new ArrayList<>();
                        ProductValueName = new ArrayList<>();
                        contacts = null;
                    }
                    // The guard is closed before the request is sent, so no other path starts a
                    // second one; BordCallback.onBefore closes it again and fill or onError reopen
                    // it.
                    flag = 1;
                    Log.e("ggggg", "https://app-service.example/api/listbord.php?modelmobile=" + title + "&brandid=" + brandid + "&page=" + page);
                    // the search text is encoded so that characters such as '&' stay inside the parameter
                    OkGo.get("https://app-service.example/api/listbord.php?modelmobile=" + Uri.encode(title) + "&brandid=" + brandid + "&page=" + page)
                            .tag(this)
                            .execute(new BordCallback());

                }
            }
    }

    /**
     * Appends each object of the reply's "data" array to the three lists in the same order, so
     * index i names one item in all three, then calls fill. Each item must have ProductValueID,
     * image and ProductValueName; a missing one stops the loop and keeps the items already added.
     */
    public void jsonparse(String str) {
        Log.e("gggggggggg", str);
        try {
            JSONObject jsonObj = new JSONObject(str);
            //Getting JSON Array node
            try {
                // On a later page whose reply has no "data", contacts keeps the previous page's
                // array, so fill finds it non-empty, draws nothing new and shows no message.
                contacts = jsonObj.getJSONArray("data");
                for (int i = 0; i < contacts.length(); i++) {
                    JSONObject c = contacts.getJSONObject(i);

                    ProductValueID.add(c.getString("ProductValueID"));
                    image.add(c.getString("image"));
                    ProductValueName.add(c.getString("ProductValueName"));

                }
            } catch (final JSONException e) {
                // An item without one of the three keys lands here: the guard is reopened and fill
                // still runs, drawing the items parsed before the error and hiding Loading.
                flag = 0;
                Log.e("gggggggggg", e.getMessage());
                e.printStackTrace();
                fill();
                return;
            }
        } catch (final JSONException e) {
            // The reply is not a JSON object at all: nothing is added; fill hides Loading and, on
            // page 0 where contacts is null, shows the empty-list message.
            flag = 0;
            Log.e("gggggggggg", e.getMessage());
            e.printStackTrace();
            fill();
            return;
        }
        fill();
    }

    /**
     * Builds rows from the items not drawn yet and appends them to matchlist. It then hides
     * Loading and reopens the request guard.
     */
    public void fill() {
        TextView text1 = null, text2 = null;
        LinearLayout list = findViewById(R.id.matchlist);
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // contacts stays null until the list's first successful parse. An empty "data" array adds
        // no rows and, on page 0, shows the message too.
        if (contacts != null && contacts.length() > 0) {

            // Rows are drawn only for items not on screen yet. An empty screen starts again at 0.
            if (list.getChildCount() == 0) {
                shown = 0;
            }
            // each row holds two items
            for (int i = shown; i < ProductValueID.size(); i++) {
                // Worked example: with shown 0 and five items, rows hold (0,1), (2,3) and (4);
                // shown becomes 5, and when the next page brings the size to 10, rows (5,6), (7,8)
                // and (9) follow, so an odd leftover stays alone in its row.
                View row = vi.inflate(R.layout.template_list, null);

                text1 = row.findViewById(R.id.text1);

                text1.setText(ProductValueName.get(i));
                final ImageView image1 = row.findViewById(R.id.image1);
                final ProgressBar progressBar1 = row.findViewById(R.id.progressBar1);
                final DisplayImageOptions options = new DisplayImageOptions.Builder()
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
                // The same ImageLoader instance loads every image; its listener shows the slot's
                // progress bar while loading and hides it on success and on failure alike, with
                // the ic drawable standing in on failure or empty address.
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.init(ImageLoaderConfiguration.createDefault(this));
                imageLoader.displayImage(image.get(i), image1, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressBar1.setVisibility(View.VISIBLE);
                        progressBar1.setProgress(0);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progressBar1.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressBar1.setVisibility(View.GONE);
                    }
                });

                // The item's index in the three lists, handed to the detail screen through its
                // static point field.
                final int finalI = i;
                LinearLayout l1 = row.findViewById(R.id.ll1);
                l1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onClick(View v) {
                        // A positive Subscript opens ShowBordActivity, otherwise
                        // ShowBord2Activity; either way point is set before the activity starts.
                        if (Subscript > 0) {
                            ShowBordActivity.point = finalI;
                            Intent activity = new Intent(MainActivity.this, ShowBordActivity.class);
                            ActivityOptions options = ActivityOptions.makeCustomAnimation(MainActivity.this.getApplicationContext(), R.anim.animation, R.anim.animation2);
                            startActivity(activity, options.toBundle());
                        } else {
                            ShowBord2Activity.point = finalI;
                            Intent activity = new Intent(MainActivity.this, ShowBord2Activity.class);
                            ActivityOptions options = ActivityOptions.makeCustomAnimation(MainActivity.this.getApplicationContext(), R.anim.animation, R.anim.animation2);
                            startActivity(activity, options.toBundle());
                        }
                    }
                });
                // The row's second slot is item i+1; advancing i here means the for loop's own
                // step moves on to the next pair.
                i++;
                // When the item count is odd the last row keeps only its left slot filled.
                if (i < ProductValueID.size()) {
                    text2 = row.findViewById(R.id.text2);

                    text2.setText(ProductValueName.get(i));
                    final ImageView image2 = row.findViewById(R.id.image2);
                    final ProgressBar progressBar2 = row.findViewById(R.id.progressBar2);
                    final DisplayImageOptions options2 = new DisplayImageOptions.Builder()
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
                    imageLoader2.init(ImageLoaderConfiguration.createDefault(this));
                    imageLoader2.displayImage(image.get(i), image2, options2, new SimpleImageLoadingListener() {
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
                    // Index of the right item, captured after the advance of i.
                    final int finalI2 = i;
                    LinearLayout l2 = row.findViewById(R.id.ll2);
                    l2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(View v) {
                            Log.e("fff", "" + Subscript);
                            if (Subscript > 0) {
                                ShowBordActivity.point = finalI2;
                                Intent activity = new Intent(MainActivity.this, ShowBordActivity.class);
                                ActivityOptions options = ActivityOptions.makeCustomAnimation(MainActivity.this.getApplicationContext(), R.anim.animation, R.anim.animation2);
                                startActivity(activity, options.toBundle());
                            } else {
                                ShowBord2Activity.point = finalI2;
                                Intent activity = new Intent(MainActivity.this, ShowBord2Activity.class);
                                ActivityOptions options = ActivityOptions.makeCustomAnimation(MainActivity.this.getApplicationContext(), R.anim.animation, R.anim.animation2);
                                startActivity(activity, options.toBundle());
                            }
                        }
                    });
                }
                // set the row index as the tag to the view
                row.setTag(String.valueOf(i));
                // The tag set above is the index of the row's second slot, 1, 3 and 5 for the
                // example rows, even when that slot is empty.
                list.addView(row);
            }
            // Marks every item now in the lists as drawn, so the next call starts after them.
            shown = ProductValueID.size();
        } else if (page == 0) {
            // The empty message appears only for a new list; an empty later page just ends the
            // scrolling without a message.
            Toasty.info(this, "موردی برای نمایش وجود ندارد", Toast.LENGTH_LONG).show();
        }
        // Runs after every parse outcome, hiding the progress view and reopening the guard for the
        // next bottom reach.
        Loading.setVisibility(View.GONE);
        flag = 0;
    }

    /**
     * Loads the next page each time the scroll view reports its bottom, unless a request is
     * running; offline it only warns and leaves page unchanged.
     */
    class BottomReachedListener implements MyScrollView.OnBottomReachedListener {
        @Override
        public void onBottomReached() {
            if (new ConnectionTools().checkMyConnection(getApplication())) {
                Log.e("gggggggggg", flag + " ");
                if (flag == 0) {
                    // page is raised before getdata reads it; if that request fails,
                    // BordCallback.onError takes it back.
                    page++;
                    getdata();
                }
            } else {
                Toasty.warning(MainActivity.this, "اینترنت خود را چک کنید", Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Compares the version string the service returns for this user with this app's versionName
     * and offers a download when the two differ.
     */
    private class GetStatus extends AsyncTask<Void, Void, Void> {
        String jsonStr;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            ServiceHandler sh = new ServiceHandler();

            // Runs on a background thread; the reply is kept in jsonStr for onPostExecute, which
            // runs on the main thread.
            jsonStr = sh.makeServiceCall("https://app-service.example/api/ver.php?id=" + UserID);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Stays empty if the package lookup fails, in which case any non-empty reply counts as
            // a different version.
            String versionName = "";
            try {
                PackageInfo pInfo = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
                versionName = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (jsonStr != null) {
                Log.e("rrrrr", versionName + " " + jsonStr);
                // Exact character comparison: a reply "1.2" against versionName "1.2" shows
                // nothing, while "1.3", or "1.2" with a trailing newline, shows the dialog.
                if (!jsonStr.contentEquals(versionName)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle);
                    try {
                        // Any exception while building or showing the dialog is dropped, leaving
                        // the screen as it was.
                        builder.setTitle(" ").setMessage("نسخه جدید آماده شده.\nهم اکنون دانلود کنید")
                                .setPositiveButton("بله", dialogClickListener)
                                .setNegativeButton("فعلا نه", dialogClickListener).show();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Shared by both buttons of the update dialog: yes opens the APK address with ACTION_VIEW, and
     * not now closes this activity.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-service.example/app.apk"));
                    startActivity(web);
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    // Declining the update finishes MainActivity itself, not only the dialog.
                    finish();
                    break;
            }
        }
    };

    /**
     * Cancel in the offline dialog closes it and sends nothing. It leaves the guard open, so a
     * later search, brand, refresh or scroll loads again.
     */
    class DismissClickListener implements View.OnClickListener {
        /**
         * The builder that showed the offline message, kept so the button can close it.
         */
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
     * Handles one page of the listing: it shows Loading and holds the guard while the request
     * runs, then parses the reply. A failed page hides Loading, reopens the guard and is asked
     * for again at the next bottom.
     */
    class BordCallback extends StringCallback {

        @Override
        public void onBefore(BaseRequest request) {
            super.onBefore(request);
            // Loading is looked up here, before fill or onError use it.
            Loading = findViewById(R.id.Loading);
            Loading.setVisibility(View.VISIBLE);
            // Repeats the guard set in getdata, keeping it closed for the life of the request.
            flag = 1;
        }

        @Override
        public void onSuccess(String s, Call call, Response response) {
            Log.e("ggggg", s);
            // jsonparse appends and draws the items; fill reopens the guard at its end.
            jsonparse(s);
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            // Worked example: a bottom reach raises page from 2 to 3, the request fails, page
            // drops back to 2, and the next bottom reach asks for 3 again. Page 0 is never
            // lowered.
            if (page > 0) {
                page--;
            }
            Loading.setVisibility(View.GONE);
            flag = 0;
        }
    }

    /**
     * Fetches the subscription count once per onCreate, with a blocking progress dialog shown
     * until the reply or the failure.
     */
    class SubscriptCallback extends StringCallback {
        @Override
        public void onBefore(BaseRequest request) {
            super.onBefore(request);
            // Dismissing any earlier dialog keeps only one on screen if onBefore runs again.
            if (pDialog != null) {
                pDialog.dismiss();
            }
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setMessage("لطفا صبر کنید.....");
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setCancelable(false);
            if (!pDialog.isShowing()) {
                pDialog.show();
            }
        }

        @Override
        public void onSuccess(String s, Call call, Response response) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // The body is an integer, maybe with white space around it. Any other body, or a value
            // of zero or less, keeps Subscript as it was, which is 0 after onCreate.
            try {
                if (Integer.parseInt(s.trim()) > 0) {
                    // For example " 3\n" sets Subscript to 3, while "0" or "abc" leave it
                    // unchanged.
                    Subscript = Integer.parseInt(s.trim());
                }
            } catch (NumberFormatException e) {
                Log.e("ffff", s);
            }


            // The count is shown only after a successful reply, including when it stays 0.
            final TextView calendar = findViewById(R.id.calendar);
            calendar.setText(""+Subscript);
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            // Only the spinner is closed; Subscript keeps 0, so item taps open ShowBord2Activity
            // and the calendar text is not updated.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            Log.e("ffff", "" + e.getMessage());
        }
    }
}
