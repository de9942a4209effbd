/*
 * Checks a user name and password on the device, then sends both as query parameters in a GET to
 * the sign-up endpoint. The reply body is parsed as an integer: a positive value opens the login
 * screen and finishes this one, and any other value shows a toast. The button is disabled while a
 * request is in flight and enabled again on either reply, so a second tap cannot send a duplicate.
 */
package ir.belnevio.inmobile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Creates an account with the same rules as the login form. The server answers the new user's
 * id, or 0 when the name is taken; a new account reopens the login screen.
 */
public class SignupActivity extends AppCompatActivity {
    EditText _emailText;
    EditText _passwordText;
    Button _signupButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        _emailText = findViewById(R.id.input_email);
        _passwordText = findViewById(R.id.input_password);
        _signupButton = findViewById(R.id.btn_signup);
        _signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signup();
            }
        });
    }

    public void signup() {
        String email = _emailText.getText().toString();
        String password = _passwordText.getText().toString();
        // Both errors are set or cleared on every tap, so a field fixed since the last attempt
        // loses its old error.
        _emailText.setError(email.isEmpty() ? "نام کاربری خود را وارد کنید" : null);
        _passwordText.setError(password.length() < 4 ? "حداقل 4 کاراکتر" : null);
        // Invalid input stops here with the button still enabled and no request sent.
        if (email.isEmpty() || password.length() < 4) {
            return;
        }
        _signupButton.setEnabled(false);
        // Uri.encode escapes characters such as & and #, so a password like p&ss#1 reaches the
        // server whole instead of splitting or cutting the query.
        OkGo.get("https://api.example/panel/index.php?r=Product/ProductApi/Signupmobile&un=" + Uri.encode(email) + "&pas=" + Uri.encode(password))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        _signupButton.setEnabled(true);
                        // Example: a body of 5 opens the login screen, while 0 leaves this screen
                        // open with the toast.
                        if (Integer.parseInt(body) > 0) {
                            startActivity(new Intent(SignupActivity.this, LoginActivity.class));
                            finish();
                        } else {
                            Toast.makeText(getBaseContext(), "این نام کاربری قبلا ثبت شده است", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        _signupButton.setEnabled(true);
                        Toast.makeText(getBaseContext(), "ثبت نام ناموفق بود", Toast.LENGTH_LONG).show();
                    }
                });
    }
}
