package ir.belnevio.inmobile;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

/**
 * The board detail for users without a subscription: the name only, the image withheld, and a
 * button that opens the payment page.
 */
public class ShowBord2Activity extends ShowBordActivity {

    @Override
    protected void show(String name, String url) {
        ((TextView) findViewById(R.id.text1)).setText(name);
        findViewById(R.id.image1).setVisibility(View.GONE);
        View pay = findViewById(R.id.btn_pay);
        pay.setVisibility(View.VISIBLE);
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShowBord2Activity.this, PayActivity.class));
            }
        });
    }
}
