/*
 * Shows one board's name and image. onCreate calls show(), which reads index point of the
 * inherited parallel name and image lists and passes both to show(name, url). Subclasses override
 * either step to read other lists or to withhold the image.
 */
package ir.belnevio.inmobile;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Shows the name and image of the board at index point of the item lists.
 */
public class ShowBordActivity extends TemplateActivity {
    public static int point;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);
        show();
    }

    protected void show() {
        // point must be a valid index into both lists, and the screen that opens this one sets it
        // first.
        show(ProductValueName.get(point), image.get(point));
    }

    protected void show(String name, String url) {
        ((TextView) findViewById(R.id.text1)).setText(name);
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        imageLoader.displayImage(url, (ImageView) findViewById(R.id.image1));
    }
}
