/*
 * Exercises MainActivity against the test server's board data. The list shows two boards per row
 * in the matchlist layout and ten rows a page, and loads the next page when scrolled to the
 * bottom. A refresh, a search or a brand logo reloads it from page 0. Other tests cover the
 * subscription count and the detail screen it selects, the update prompt, and the offline dialog
 * with its retry. The base class resets the statics, so each test may set MainActivity.title,
 * brandid or TemplateActivity.UserID before opening the screen.
 */
package ir.belnevio.inmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen: list, paging, refresh, search, brands, logo strip, subscription, offline, taps. */
public class HomeTest extends AppTestBase {

    @Test
    public void listsTwoToARowAndPagesOnScrollAndRefreshReloads() throws Exception {
        MainActivity home = open(MainActivity.class);
        // The first page fills ten rows of two, with item index row*2+slot: row 0 holds items 0
        // and 1, and row 2's right half holds item 5.
        awaitRows(home, 10);
        assertEquals("Galaxy A10 board", rowText(home, 0, R.id.text1));
        assertEquals("Galaxy A20 board", rowText(home, 0, R.id.text2));
        assertEquals("Galaxy J7 board", rowText(home, 2, R.id.text2));

        // Reaching the bottom loads the next page, which here adds six rows to make 16.
        scrollToBottom(home);
        awaitRows(home, 16);
        assertEquals("Galaxy A70 board", rowText(home, 10, R.id.text1));

        // Refresh discards both pages and resets page, so item 0 is first again.
        refresh(home);
        awaitRows(home, 10);
        assertEquals("Galaxy A10 board", rowText(home, 0, R.id.text1));
        assertEquals(0, home.page);
    }

    @Test
    public void lastPageWithAnOddCountLeavesTheRightHalfEmptyAndPagingStops() throws Exception {
        // Brand 63 has 21 boards: ten full rows, then an eleventh row with one board and a blank
        // right half.
        MainActivity.brandid = 63;
        MainActivity home = open(MainActivity.class);
        awaitRows(home, 10);
        scrollToBottom(home);
        awaitRows(home, 11);
        assertEquals("Galaxy Note 20 board", rowText(home, 10, R.id.text1));
        assertEquals("", rowText(home, 10, R.id.text2));

        // Row 2's right slot is item 5 and row 10's left slot is item 20, so each tap opens the
        // board at row*2+slot.
        assertEquals("Galaxy J7 board", openedName(home, 2, R.id.ll2));
        assertEquals("Galaxy Note 20 board", openedName(home, 10, R.id.ll1));

        // A further page comes back empty: the row count stays 11, the taps still open the same
        // boards, and, unlike an empty first page, no empty-list toast shows.
        scrollToBottomAndWait(home);
        assertEquals(11, rows(home).getChildCount());
        assertEquals("Galaxy A20 board", openedName(home, 0, R.id.ll2));
        assertEquals("Galaxy Note 20 board", openedName(home, 10, R.id.ll1));
        assertFalse(ShadowToast.showedToast("موردی برای نمایش وجود ندارد"));
    }

    @Test
    public void emptyFirstPageSaysNothingToShow() throws Exception {
        // "&" is part of the text, so no board matches.
        MainActivity.title = "galaxy s&";
        // A first page with no boards gives exactly one empty-list toast and no rows.
        MainActivity home = open(MainActivity.class);
        awaitToast("موردی برای نمایش وجود ندارد");
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(0, rows(home).getChildCount());
    }

    @Test
    public void searchBoxAndBrandLogosReloadFromTheFirstPage() throws Exception {
        MainActivity home = open(MainActivity.class);
        awaitRows(home, 10);
        scrollToBottom(home);
        awaitRows(home, 16);

        EditText search = home.findViewById(R.id.EditTextSearch);
        search.setText("galaxy s");
        search.requestFocus();
        shadowOf(home).setCurrentFocus(search);
        // The keyboard's search action reloads from page 0 with the typed title, even though two
        // pages were loaded.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitRows(home, 1);
        assertEquals("Galaxy S8 board", rowText(home, 0, R.id.text1));
        assertEquals("Galaxy S9 board", rowText(home, 0, R.id.text2));
        assertEquals(0, home.page);

        // A search with no match empties the list and shows the empty-list toast.
        search.setText("nokia");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitToast("موردی برای نمایش وجود ندارد");
        assertEquals(0, rows(home).getChildCount());

        // With the search text emptied, tapping logo b65 loads that brand's boards, two rows here.
        search.setText("");
        click(home, R.id.b65);
        awaitRows(home, 2);
        assertEquals("Redmi Note 8 board", rowText(home, 0, R.id.text1));
        assertEquals("Poco X3 board", rowText(home, 1, R.id.text1));
    }

    @Test
    public void arrowsScrollTheLogoStrip() {
        MainActivity home = open(MainActivity.class);
        // scrollToBottom first lets the screen lay out, so the strip has room to scroll.
        scrollToBottom(home);
        HorizontalScrollView strip = home.findViewById(R.id.scroll_logo);
        // Each arrow tap moves the strip 250 pixels: 0 to 250, then 500, then back to 250.
        click(home, R.id.right);
        assertEquals(250, strip.getScrollX());
        click(home, R.id.right);
        assertEquals(500, strip.getScrollX());
        click(home, R.id.left);
        assertEquals(250, strip.getScrollX());
    }

    @Test
    public void subscriptionCountIsShownAndOpensTheFullDetail() throws Exception {
        // User 3 has a subscription count of 12, which the calendar field shows.
        TemplateActivity.UserID = "3";
        final MainActivity home = open(MainActivity.class);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) home.findViewById(R.id.calendar)).getText().toString().equals("12");
            }
        });
        awaitRows(home, 10);
        // Row 1's right slot is item 3, so the tap sets ShowBordActivity.point to 3 and, with a
        // subscription, opens the full detail with the image and no pay button.
        rows(home).getChildAt(1).findViewById(R.id.ll2).performClick();
        assertEquals(ShowBordActivity.class, nextScreen(home));
        assertEquals(3, ShowBordActivity.point);

        ShowBordActivity detail = open(ShowBordActivity.class);
        assertEquals("Galaxy S8 board", name(detail));
        assertTrue(shown(detail.findViewById(R.id.image1)));
        assertFalse(shown(detail.findViewById(R.id.btn_pay)));
    }

    @Test
    public void withoutSubscriptionTheDetailWithholdsTheImageAndOffersPayment() throws Exception {
        // For user 2, tapping row 2's left slot (item 4) opens ShowBord2Activity, which hides the
        // image and whose pay button opens PayActivity.
        TemplateActivity.UserID = "2";
        MainActivity home = open(MainActivity.class);
        awaitRows(home, 10);
        rows(home).getChildAt(2).findViewById(R.id.ll1).performClick();
        assertEquals(ShowBord2Activity.class, nextScreen(home));

        ShowBord2Activity detail = open(ShowBord2Activity.class);
        assertEquals("Galaxy S9 board", name(detail));
        assertFalse(shown(detail.findViewById(R.id.image1)));
        click(detail, R.id.btn_pay);
        assertEquals(PayActivity.class, nextScreen(detail));
    }

    @Test
    public void failedOrOddSubscriptionRepliesLeaveHomeUsable() throws Exception {
        // With the server stopped, every request fails. The test waits for the latest dialog to
        // close so that no reply is still pending.
        server.stop();
        MainActivity home = open(MainActivity.class);
        final Dialog wait = ShadowDialog.getLatestDialog();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !wait.isShowing();
            }
        });
        TextView calendar = home.findViewById(R.id.calendar);
        // The callback is fed replies directly: a trailing newline still shows 12, and a
        // non-numeric reply leaves the last count in place.
        home.new SubscriptCallback().onSuccess("12\n", null, null);
        assertEquals("12", calendar.getText().toString());
        home.new SubscriptCallback().onSuccess("error", null, null);
        assertEquals("12", calendar.getText().toString());
    }

    /** The server's version differs from the installed one: the update prompt shows. */
    private static AlertDialog openWithOldVersion(final MainActivity[] home) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("ir.belnevio.inmobile").versionName = "0.9";
        // home is an array so the caller gets the opened screen as well as the returned dialog.
        home[0] = open(MainActivity.class);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void updatePromptOpensTheApkOrClosesHome() throws Exception {
        MainActivity[] home = new MainActivity[1];
        // The positive button starts a view intent for the APK and leaves home open.
        openWithOldVersion(home).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(home[0]).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://app-service.example/app.apk", web.getDataString());
        assertFalse(home[0].isFinishing());

        // The negative button finishes home.
        openWithOldVersion(home).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home[0].isFinishing());
    }

    @Test
    public void offlineShowsTheRetryDialogAndRetryLoads() throws Exception {
        // Offline at start, opening home shows the check-connection toast and a retry dialog.
        setOnline(false);
        MainActivity home = open(MainActivity.class);
        assertTrue(ShadowToast.showedToast("اینترنت خود را چک کنید"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // After going online, the dialog's button2 retries and the first page loads.
        setOnline(true);
        dialog.findViewById(com.gitonway.lee.niftymodaldialogeffects.lib.R.id.button2).performClick();
        awaitRows(home, 10);
    }

    @Test
    public void offlineCancelClosesTheDialogAndARefreshLoadsLater() throws Exception {
        setOnline(false);
        MainActivity home = open(MainActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // button1 closes the dialog without loading anything.
        dialog.findViewById(com.gitonway.lee.niftymodaldialogeffects.lib.R.id.button1).performClick();
        assertFalse(dialog.isShowing());

        // The list is empty and cannot scroll, so the bottom is reported directly. Offline, this
        // repeats the toast and opens no screen.
        bottomReached(home);
        assertTrue(ShadowToast.showedToast("اینترنت خود را چک کنید"));
        assertNull(nextScreen(home));
        setOnline(true);
        // Once online, a refresh loads the first page.
        refresh(home);
        awaitRows(home, 10);
    }
}
