package ir.belnevio.inmobile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start command (see README), not one of the tests: opens the launcher under Robolectric
 * against the stand-in server and prints the texts the screen shows.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        LoginActivity login = open(LoginActivity.class);
        System.out.println("== " + login.getTitle() + " (" + login.getClass().getSimpleName()
                + ", server " + server.baseUrl() + ") ==");
        print(login.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(text.length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
