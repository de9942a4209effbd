package ir.belnevio.inmobile;

/**
 * Shows the name and image of the IC at index point of ICSerachActivity's lists.
 */
public class ShowICActivity extends ShowBordActivity {
    public static int point;

    @Override
    protected void show() {
        show(ICSerachActivity.ProductValueName.get(point), ICSerachActivity.image.get(point));
    }
}
