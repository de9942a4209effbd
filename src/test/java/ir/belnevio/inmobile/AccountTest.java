/*
 * Drives the login, sign-up and intro screens under Robolectric against the test server, whose
 * accounts include reza with id 3 and the taken name Ali. Each test fills the forms and clicks,
 * then uses await or awaitToast to run the main looper until the reply has been handled. It then
 * checks the stored preferences, the static TemplateActivity fields, the toasts and the next
 * screen started.
 */
package ir.belnevio.inmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log-in, stored log-in, sign-up and the intro screen. */
public class AccountTest extends AppTestBase {

    /**
     * Fills both login fields and taps the button. The reply comes on another thread, so callers
     * must wait afterwards.
     */
    private static void type(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.input_email)).setText(name);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        click(login, R.id.btn_login);
    }

    @Test
    public void goodCredentialsAreStoredAndOpenIntro() throws Exception {
        final LoginActivity login = open(LoginActivity.class);
        type(login, "reza", "abcd");
        // Login turns true only once the reply is handled, so the preferences are read after this
        // wait.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TemplateActivity.Login;
            }
        });
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);
        assertTrue(sp.getBoolean("Login", false));
        assertEquals("reza", sp.getString("email", null));
        assertEquals("3", sp.getString("UserID", null));
        // Advances the main looper's clock three seconds so that delayed work the login screen
        // posted runs before the next screen is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(IntroActivity.class, nextScreen(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void formErrorsAndRefusals() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        EditText name = login.findViewById(R.id.input_email);
        EditText password = login.findViewById(R.id.input_password);
        // An empty name and a three-character password: both fields get errors and the failure
        // toast is already shown, with no waiting on the server.
        type(login, "", "123");
        assertNotNull(name.getError());
        assertNotNull(password.getError());
        assertEquals("ورود ناموفق بود", ShadowToast.getTextOfLatestToast());

        // Input the server refuses: its refusal toast appears, the earlier errors are cleared, the
        // button is enabled again and no screen opens.
        type(login, "ali", "9999");
        awaitToast("نام کاربری  و یا رمز عبور خود را درست وارد کنید");
        assertNull(name.getError());
        assertNull(password.getError());
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        assertNull(nextScreen(login));

        // Clearing toasts first means awaitToast can only match a toast from this attempt, which
        // fails because the server is stopped.
        ShadowToast.reset();
        server.stop();
        type(login, "ali", "1234");
        awaitToast("ورود ناموفق بود");
    }

    @Test
    public void closingTheLoginScreenDropsItsPendingLogin() throws Exception {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        type(screen.get(), "reza", "abcd");
        // The screen is destroyed while its request is pending. The sleep lets the reply arrive,
        // the idles run whatever it posted, and then neither the latest dialog nor a next screen
        // may show.
        screen.pause().stop().destroy();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextScreen(screen.get()));
    }

    @Test
    public void storedLoginGoesStraightToIntro() {
        // commit writes at once, so the stored login exists before the screen reads it in
        // onCreate.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).edit()
                .putBoolean("Login", true).putString("UserID", "1").commit();
        LoginActivity login = open(LoginActivity.class);
        assertEquals(IntroActivity.class, nextScreen(login));
        assertTrue(login.isFinishing());
        assertEquals("1", TemplateActivity.UserID);
    }

    @Test
    public void signUpCreatesAnAccountThatLogsIn() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        // The link only records SignupActivity as the next screen, so the test opens that screen
        // itself.
        click(login, R.id.link_signup);
        assertEquals(SignupActivity.class, nextScreen(login));

        final SignupActivity signup = open(SignupActivity.class);
        ((EditText) signup.findViewById(R.id.input_email)).setText("newuser");
        ((EditText) signup.findViewById(R.id.input_password)).setText("p&ss#1");
        click(signup, R.id.btn_signup);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return signup.isFinishing();
            }
        });
        assertEquals(LoginActivity.class, nextScreen(signup));

        LoginActivity again = open(LoginActivity.class);
        type(again, "newuser", "p&ss#1");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TemplateActivity.Login;
            }
        });
        // 5 is the id the server gives this new account.
        assertEquals("5", TemplateActivity.UserID);
    }

    @Test
    public void signUpRefusesTakenNamesAndBadInput() throws Exception {
        SignupActivity signup = open(SignupActivity.class);
        EditText name = signup.findViewById(R.id.input_email);
        EditText password = signup.findViewById(R.id.input_password);
        // A three-character password is refused on the device: the error shows and the button
        // stays enabled because no request began.
        name.setText("Ali");
        password.setText("abc");
        click(signup, R.id.btn_signup);
        assertNotNull(password.getError());
        assertTrue(signup.findViewById(R.id.btn_signup).isEnabled());

        // A valid password lets the request go out, and the server answers that Ali is taken, so
        // no screen opens.
        password.setText("abcd");
        click(signup, R.id.btn_signup);
        awaitToast("این نام کاربری قبلا ثبت شده است");
        assertNull(nextScreen(signup));
    }

    @Test
    public void introOpensHomeAndCloses() {
        IntroActivity intro = open(IntroActivity.class);
        // Two seconds of looper time is exactly the intro's delay, after which it opens home and
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class, nextScreen(intro));
        assertTrue(intro.isFinishing());
    }
}
