package ir.belnevio.inmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.lzy.okgo.OkGo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The search forms (board and IC tabs), their result lists and the IC detail. */
public class SearchTest extends AppTestBase {

    /** The root view of the search screen's fragment of the given class. */
    private static View form(SearchActivity search, Class<? extends Fragment> tab) {
        // The forms are located by their fragment classes, so the tests do not depend on tab
        // order. An AssertionError is thrown if no fragment of that class is attached.
        for (Fragment fragment : search.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + tab);
    }

    /** Waits for the server's list in the spinner, then picks position. */
    private static void choose(View form, int spinnerId, final int count, int position) throws Exception {
        // The spinner is filled by an asynchronous reply, so the wait ends only when its count
        // equals the expected size.
        final Spinner spinner = form.findViewById(spinnerId);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return spinner.getCount() == count;
            }
        });
        // The 100 ms idle lets the selection callback run before the caller reads the field it
        // sets.
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void boardFormOpensResultsWithTheTypedModelAndChosenBrand() throws Exception {
        SearchActivity search = open(SearchActivity.class);
        View form = form(search, OneFragment.class);
        // The brand list has 8 entries. Position 1 is the first real brand.
        choose(form, R.id.Spinnerbrand, 8, 1);
        assertEquals("سامسونگ", ((Spinner) form.findViewById(R.id.Spinnerbrand)).getSelectedItem());
        ((EditText) form.findViewById(R.id.EditTextSearch)).setText("galaxy a");
        form.findViewById(R.id.submit).performClick();
        assertEquals(MainSearchActivity.class, nextScreen(search));
        assertTrue(search.isFinishing());
        assertEquals("galaxy a", MainSearchActivity.title);
        // The stored brand id is the chosen entry's server id, 63, not its position 1.
        assertEquals("63", MainSearchActivity.brandid);

        // A new selection updates brandid at once, without a submit. Position 0 gives "0", the
        // same value the base class resets it to.
        choose(form, R.id.Spinnerbrand, 8, 0);
        assertEquals("0", MainSearchActivity.brandid);
    }

    /**
     * Opening the results for user "1" also fetches that user's subscription count, which the
     * server gives as 5. The brand filter 63 yields 10 rows, and a scroll adds one more.
     */
    @Test
    public void boardResultsPageRefreshSubscriptionAndOpenTheItem() throws Exception {
        MainSearchActivity.brandid = "63";
        MainSearchActivity results = open(MainSearchActivity.class);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TemplateActivity.Subscript == 5;
            }
        });
        awaitRows(results, 10);
        scrollToBottom(results);
        awaitRows(results, 11);
        assertEquals("Galaxy Note 20 board", rowText(results, 10, R.id.text1));

        rows(results).getChildAt(1).findViewById(R.id.ll2).performClick();
        assertEquals(ShowBordActivity.class, nextScreen(results));
        // The detail screen opens without the intent's extras and still shows the right name. It
        // reads the static point and the shared lists, which the tap set to the item in row 1's
        // second slot.
        assertEquals("Galaxy S8 board", name(open(ShowBordActivity.class)));
        assertEquals("Galaxy Note 20 board", openedName(results, 10, R.id.ll1));

        // At the end of the data a scroll adds no rows, and the first and last rows still open
        // their own boards.
        scrollToBottomAndWait(results);
        assertEquals(11, rows(results).getChildCount());
        assertEquals("Galaxy A10 board", openedName(results, 0, R.id.ll1));
        assertEquals("Galaxy Note 20 board", openedName(results, 10, R.id.ll1));
    }

    /**
     * User "2" has no subscription. A tap shows the not-enough-credit toast and opens the limited
     * detail screen, while point is still set to 2, the first slot of row 1.
     */
    @Test
    public void boardResultsWithoutSubscriptionOpenTheLimitedDetail() throws Exception {
        TemplateActivity.UserID = "2";
        MainSearchActivity.title = "iphone";
        MainSearchActivity results = open(MainSearchActivity.class);
        awaitRows(results, 2);
        rows(results).getChildAt(1).findViewById(R.id.ll1).performClick();
        assertEquals("اعتبار شما کافی نیست", ShadowToast.getTextOfLatestToast());
        assertEquals(ShowBord2Activity.class, nextScreen(results));
        assertEquals(2, ShowBordActivity.point);
        assertEquals("iPhone X board", TemplateActivity.ProductValueName.get(ShowBordActivity.point));
    }

    @Test
    public void boardResultsSayWhenNothingMatches() throws Exception {
        // "&" is part of the model name, so no board matches.
        MainSearchActivity.title = "galaxy s&";
        MainSearchActivity results = open(MainSearchActivity.class);
        awaitToast("موردی برای نمایش وجود ندارد");
        // Exactly one toast is shown and no row is added, so the empty reply is reported only
        // once.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(0, rows(results).getChildCount());
    }

    /**
     * With the server stopped, every list request on the search forms fails. The wait ends only
     * when no dialog the screen showed is still on screen.
     */
    @Test
    public void searchFormsCloseTheirWaitDialogsWhenTheListsFail() throws Exception {
        server.stop();
        open(SearchActivity.class);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog.isShowing()) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * The test makes no assertion. It fails only if a reply that lands after the screen is
     * destroyed runs a callback that throws, so the pending requests must be cancelled when the
     * screen closes.
     */
    @Test
    public void closingTheSearchScreenDropsItsPendingLists() throws Exception {
        // A server that answers the lists only once the screen is closed.
        final CountDownLatch closed = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is then read back for the base URL.
        HttpServer late = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        late.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    closed.await();
                } catch (InterruptedException e) {
                    // An interrupted wait drops the exchange without a reply.
                    return;
                }
                // Every request gets the same reply, an empty data list.
                byte[] body = "{\"data\":[]}".getBytes();
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        late.start();
        System.setProperty(OkGo.BASE_URL_PROPERTY, "http://127.0.0.1:" + late.getAddress().getPort());
        // The screen goes through the whole lifecycle, up to destroy, before any reply is
        // released.
        Robolectric.buildActivity(SearchActivity.class).setup().pause().stop().destroy();
        closed.countDown();
        // Gives the released replies time to arrive on the network threads. The idle then runs
        // anything they posted to the main looper.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        late.stop(0);
    }

    /**
     * With Subscript at 0, as the base class sets it, submitting the IC form only shows the
     * charge-your-account toast. No screen starts and the search screen stays open.
     */
    @Test
    public void icFormNeedsASubscription() throws Exception {
        SearchActivity search = open(SearchActivity.class);
        View form = form(search, TwoFragment.class);
        // The choice only waits for the first spinner's list before the submit.
        choose(form, R.id.SpinnerCo, 4, 0);
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("حساب خود را شارژ کنید", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(search));
        assertFalse(search.isFinishing());
    }

    /**
     * With a subscription the form submits from the title field's search action. SpinnerCo
     * position 3, problem position 2, model position 1 and type position 1 store "3", "2", "1" and
     * "1". Brand position 1 stores the id 63.
     */
    @Test
    public void icFormOpensResultsWithTheChosenFilters() throws Exception {
        TemplateActivity.Subscript = 5;
        SearchActivity search = open(SearchActivity.class);
        View form = form(search, TwoFragment.class);
        choose(form, R.id.SpinnerCo, 4, 3);
        choose(form, R.id.SpinnerProblem, 4, 2);
        choose(form, R.id.Spinnermodel, 4, 1);
        choose(form, R.id.Spinnerbrand, 8, 1);
        choose(form, R.id.Spinnertype, 4, 1);
        EditText title = form.findViewById(R.id.EditTextSearch);
        title.setText("power");
        title.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertEquals(ICSerachActivity.class, nextScreen(search));
        assertTrue(search.isFinishing());
        assertEquals("power", ICSerachActivity.title);
        assertEquals("3", ICSerachActivity.modelic);
        assertEquals("2", ICSerachActivity.problemic);
        assertEquals("1", ICSerachActivity.modelbord);
        assertEquals("63", ICSerachActivity.brandid);
        assertEquals("1", ICSerachActivity.typeic);
    }

    /**
     * The filters leave one row holding two ICs. The second slot opens the IC detail screen, which
     * shows that IC's name and keeps its image visible.
     */
    @Test
    public void icResultsListFilterAndOpenTheIc() throws Exception {
        ICSerachActivity.title = "power";
        ICSerachActivity.problemic = "2";
        ICSerachActivity.brandid = "63";
        ICSerachActivity results = open(ICSerachActivity.class);
        awaitRows(results, 1);
        assertEquals("MT6357 power IC", rowText(results, 0, R.id.text1));
        assertEquals("S2MPU06 power IC", rowText(results, 0, R.id.text2));
        rows(results).getChildAt(0).findViewById(R.id.ll2).performClick();
        assertEquals(ShowICActivity.class, nextScreen(results));

        ShowICActivity detail = open(ShowICActivity.class);
        assertEquals("S2MPU06 power IC", name(detail));
        assertTrue(shown(detail.findViewById(R.id.image1)));
    }

    /**
     * Unfiltered, the first page gives 10 rows and a scroll adds 3. A further scroll adds none,
     * and rows from both pages still open their own ICs. A title containing "&" matches nothing.
     */
    @Test
    public void icResultsPageOnScrollAndSayWhenNothingMatches() throws Exception {
        ICSerachActivity results = open(ICSerachActivity.class);
        awaitRows(results, 10);
        scrollToBottom(results);
        awaitRows(results, 13);
        assertEquals("SM5720 charging IC", rowText(results, 12, R.id.text1));
        assertEquals("S2MPU06 power IC", openedName(results, 2, R.id.ll2));
        assertEquals("SM5720 charging IC", openedName(results, 12, R.id.ll1));

        scrollToBottomAndWait(results);
        assertEquals(13, rows(results).getChildCount());
        assertEquals("PM8953 power IC", openedName(results, 0, R.id.ll1));
        assertEquals("Audio amplifier AW8737", openedName(results, 11, R.id.ll2));

        ICSerachActivity.title = "power&";
        open(ICSerachActivity.class);
        awaitToast("موردی برای نمایش وجود ندارد");
    }
}
