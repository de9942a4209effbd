package ir.belnevio.inmobile;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list, payment and detail screens. It holds the signed-in user and the subscription
 * count, the item lists that the list screens fill and the detail screens read, and the drawer's
 * navigation.
 */
public class TemplateActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    public static boolean Login;
    public static String email;
    public static String UserID;
    public static int Subscript;
    /**
     * The three lists are parallel: index i in each belongs to the same item. They are static so
     * other screens can read them, and they hold every item of the list on show.
     */
    static List<String> image;
    static List<String> ProductValueID;
    static List<String> ProductValueName;

    static {
        ProductValueID = new ArrayList<>();
        ProductValueName = new ArrayList<>();
        image = new ArrayList<>();
    }

    /**
     * Opens the chosen screen and closes this one, so the item lists always belong to the screen
     * on show.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Class<?> screen;
        switch (item.getItemId()) {
            case R.id.nav_search:
                screen = SearchActivity.class;
                break;
            case R.id.nav_category:
                screen = ICActivity.class;
                break;
            case R.id.nav_transaction:
                screen = TransactionActivity.class;
                break;
            case R.id.nav_pay:
                screen = PayActivity.class;
                break;
            default:
                screen = MainActivity.class;
        }
        startActivity(new Intent(this, screen));
        finish();
        return true;
    }
}
