package ir.belnevio.inmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;

import im.delight.android.webview.AdvancedWebView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The category list, transactions, the payment page, the drawer, and offline retry on each list. */
public class ScreensTest extends AppTestBase {

    /**
     * Each row holds two items, in slots ll1 and ll2. Tapping ll1 of row 1 must set point to 2,
     * the index of that item in the shared lists.
     */
    @Test
    public void categoryListFiltersPagesAndOpensTheBoard() throws Exception {
        ICActivity.catId = 1;
        ICActivity.cityid = 2;
        ICActivity list = open(ICActivity.class);
        awaitRows(list, 2);
        assertEquals("Huawei Y7 board", rowText(list, 1, R.id.text1));
        rows(list).getChildAt(1).findViewById(R.id.ll1).performClick();
        assertEquals(ShowBordActivity.class, nextScreen(list));
        assertEquals(2, ShowBordActivity.point);

        // With both filters at 0 the list is unfiltered: the first page gives 10 rows and a scroll
        // to the bottom brings it to 16.
        ICActivity.catId = ICActivity.cityid = 0;
        ICActivity all = open(ICActivity.class);
        awaitRows(all, 10);
        scrollToBottom(all);
        awaitRows(all, 16);
        assertEquals("Xperia Z3 board", rowText(all, 15, R.id.text1));
        // Row 2's second slot and row 12's second slot must open the boards stored at those places
        // in the shared lists, so appended pages line up with the earlier ones.
        assertEquals("Galaxy J7 board", openedName(all, 2, R.id.ll2));
        assertEquals("Galaxy J2 Prime board", openedName(all, 12, R.id.ll2));

        // Another scroll at the end of the data must add no rows. The first and last rows must
        // still open their own boards, so the shared lists are neither cleared nor doubled.
        scrollToBottomAndWait(all);
        assertEquals(16, rows(all).getChildCount());
        assertEquals("Galaxy A10 board", openedName(all, 0, R.id.ll1));
        assertEquals("Xperia Z3 board", openedName(all, 15, R.id.ll1));

        // A text containing "&" matches no board and gives the nothing-to-show toast. "Galaxy S"
        // finds one row, whose second slot holds the board.
        ICActivity.text = "galaxy s&";
        open(ICActivity.class);
        awaitToast("موردی برای نمایش وجود ندارد");
        ICActivity.text = "Galaxy S";
        ICActivity found = open(ICActivity.class);
        awaitRows(found, 1);
        assertEquals("Galaxy S9 board", rowText(found, 0, R.id.text2));
    }

    /**
     * The first page holds 20 transactions and a scroll adds 3 more, up to id 25. Each row splits
     * one record into four text columns.
     */
    @Test
    public void transactionsShowFourColumnsPagedPerUser() throws Exception {
        TransactionActivity list = open(TransactionActivity.class);
        awaitRows(list, 20);
        assertEquals("2", rowText(list, 1, R.id.TextView1));
        assertEquals("50000", rowText(list, 1, R.id.TextView2));
        assertEquals("1402/02/03", rowText(list, 1, R.id.TextView3));
        assertEquals("ناموفق", rowText(list, 1, R.id.TextView4));
        scrollToBottom(list);
        awaitRows(list, 23);
        assertEquals("25", rowText(list, 22, R.id.TextView1));

        // User "2" has no transactions on the server, so only the nothing-to-show toast appears.
        TemplateActivity.UserID = "2";
        open(TransactionActivity.class);
        awaitToast("موردی برای نمایش وجود ندارد");
    }

    /**
     * The page URL carries the user id, and the progress bar stays up until the page-load
     * callbacks run.
     */
    @Test
    public void paymentPageLoadsForTheUserAndVerifyReturnsToLogin() {
        TemplateActivity.UserID = "3";
        PayActivity pay = open(PayActivity.class);
        AdvancedWebView web = pay.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://shop.example/ic/price_app.php?userid=3", shadow.getLastLoadedUrl());
        assertTrue(shown(pay.findViewById(R.id.progressBar)));

        // Runs the client's page-load callbacks, after which the progress bar is hidden.
        shadow.performSuccessfulPageLoadClientCallbacks();
        web.loadUrl("https://shop.example/ic/verify_app.php?userid=3");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(shown(pay.findViewById(R.id.progressBar)));
        assertNull(nextScreen(pay));

        // A verify page without the user id opens the login screen. After 9 seconds nothing has
        // started yet, and by 11 seconds the login screen has started and this screen is
        // finishing, so the delay lies between those two times.
        web.loadUrl("https://shop.example/ic/verify_app.php");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(nextScreen(pay));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LoginActivity.class, nextScreen(pay));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void backWalksTheWebHistoryFirst() {
        // Back goes back one page while the web view has history. Once it has none, back closes
        // the screen; both presses report the key as handled.
        PayActivity pay = open(PayActivity.class);
        ShadowWebView web = shadowOf((AdvancedWebView) pay.findViewById(R.id.webView));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        web.setCanGoBack(true);
        assertTrue(pay.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(pay.isFinishing());
        web.setCanGoBack(false);
        assertTrue(pay.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(pay.isFinishing());
    }

    /** Runs the drawer's slide as the frames of a screen would. */
    private static void settle(DrawerLayout drawer) {
        // Sixty steps of 16 ms cover just under a second. Calling computeScroll after each step
        // moves the drawer's slide along.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /**
     * On each list screen the drawer button opens the drawer on the right side, and a second press
     * closes it again.
     */
    @Test
    public void drawerTogglesAndItsItemsOpenTheirScreens() {
        Class<?>[] screens = {MainActivity.class, MainSearchActivity.class, ICActivity.class,
                ICSerachActivity.class, TransactionActivity.class};
        for (Class<?> screen : screens) {
            Activity activity = open(screen.asSubclass(Activity.class));
            DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
            click(activity, R.id.imgDrawer);
            settle(drawer);
            assertTrue(screen.getName(), drawer.isDrawerOpen(Gravity.RIGHT));
            click(activity, R.id.imgDrawer);
            settle(drawer);
            assertFalse(screen.getName(), drawer.isDrawerOpen(Gravity.RIGHT));
        }

        int[] items = {R.id.nav_home, R.id.nav_search, R.id.nav_category, R.id.nav_transaction, R.id.nav_pay};
        Class<?>[] opened = {MainActivity.class, SearchActivity.class, ICActivity.class,
                TransactionActivity.class, PayActivity.class};
        for (int i = 0; i < items.length; i++) {
            // A fresh screen is needed for each item, because every item finishes the screen it
            // was chosen on.
            TransactionActivity activity = open(TransactionActivity.class);
            NavigationView nav = activity.findViewById(R.id.nav_view);
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(opened[i], nextScreen(activity));
            assertTrue(activity.isFinishing());
        }
    }

    /**
     * Offline, each list shows the offline toast and a dialog. Its second button retries and loads
     * the first page; its first button dismisses the dialog, after which a pull-to-refresh loads
     * the list.
     */
    @Test
    public void everyListOffersRetryAndCancelWhenOffline() throws Exception {
        Class<?>[] screens = {MainSearchActivity.class, ICActivity.class, ICSerachActivity.class,
                TransactionActivity.class};
        for (Class<?> screen : screens) {
            setOnline(false);
            // Clears earlier toasts, so the check sees only the one raised by this screen.
            ShadowToast.reset();
            Activity activity = open(screen.asSubclass(Activity.class));
            assertTrue(screen.getName(), ShadowToast.showedToast("اینترنت خود را چک کنید"));
            // Goes online before the retry, so the retried load is not refused again.
            setOnline(true);
            ShadowDialog.getLatestDialog()
                    .findViewById(com.gitonway.lee.niftymodaldialogeffects.lib.R.id.button2).performClick();
            awaitRows(activity, screen == TransactionActivity.class ? 20 : 10);

            setOnline(false);
            activity = open(screen.asSubclass(Activity.class));
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(com.gitonway.lee.niftymodaldialogeffects.lib.R.id.button1).performClick();
            assertFalse(screen.getName(), dialog.isShowing());
            setOnline(true);
            if (screen != TransactionActivity.class) {
                refresh(activity);
                awaitRows(activity, 10);
            }
        }
    }

    /**
     * Each list stops the server, asks for the next page and lets that request fail, then checks
     * that the loading view is hidden. After a new server is started it must still fetch that
     * page, for example 10 to 16 rows on the main list and 20 to 23 on transactions.
     */
    @Test
    public void everyListPagesOnAfterAFailedPage() throws Exception {
        Class<?>[] screens = {MainActivity.class, MainSearchActivity.class, ICActivity.class,
                ICSerachActivity.class, TransactionActivity.class};
        int[] first = {10, 10, 10, 10, 20};
        int[] next = {16, 16, 16, 13, 23};
        for (int i = 0; i < screens.length; i++) {
            Activity activity = open(screens[i].asSubclass(Activity.class));
            awaitRows(activity, first[i]);
            server.stop();
            scrollToBottomAndWait(activity);
            assertFalse(screens[i].getName(), shown(activity.findViewById(R.id.Loading)));
            serve();
            // The list is already scrolled to the bottom, so scrolling again would not move it.
            // The bottom listener is therefore called directly.
            bottomReached(activity);
            awaitRows(activity, next[i]);
        }
    }
}
