/*
 * Login screen. onCreate copies a saved session from the "MyPref" preferences into
 * TemplateActivity's static fields and, if it is logged in, goes straight to IntroActivity.
 * Otherwise the login button validates the fields and sends username and password to the login
 * endpoint. A positive integer reply is saved as the user id together with the email and a Login
 * flag, and IntroActivity opens three seconds later. pDialog shows while the request runs, and
 * onDestroy cancels the request, the pending switch and the dialog.
 */
package ir.belnevio.inmobile;

import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;

import io.fabric.sdk.android.Fabric;

import okhttp3.Call;
import okhttp3.Response;

public class LoginActivity extends AppCompatActivity {
    private static final String TAG = "LoginActivity";
    /**
     * Request code for SignupActivity; onActivityResult finishes this screen when that request
     * returns RESULT_OK.
     */
    private static final int REQUEST_SIGNUP = 0;
    @BindView(R.id.input_email)
    EditText _emailText;
    @BindView(R.id.input_password)
    EditText _passwordText;
    @BindView(R.id.btn_login)
    Button _loginButton;
    @BindView(R.id.link_signup)
    TextView _signupLink;
    /**
     * Spinner shown while the login request runs; onBefore makes a new one for each request, and
     * the callbacks and onDestroy dismiss it.
     */
    private ProgressDialog pDialog;
    /**
     * Created along with the activity on the main thread, so the delayed success step runs there;
     * onDestroy removes anything still pending on it.
     */
    private final Handler handler = new Handler();

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Fabric.with(this, new Crashlytics());
        ButterKnife.bind(this);
        // Restores the saved session into TemplateActivity, with "0" as the default for a missing
        // email or user id.
        SharedPreferences sp = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        TemplateActivity.Login = sp.getBoolean("Login", false);
        TemplateActivity.email = sp.getString("email", "0");
        TemplateActivity.UserID = sp.getString("UserID", "0");
        // A saved login skips this screen: IntroActivity opens with its flag set to 0 and this
        // activity finishes, though onCreate still goes on to attach the listeners below.
        if (TemplateActivity.Login) {

            IntroActivity.flag = 0;
            startActivity(new Intent(this, IntroActivity.class),
                    ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.animation, R.anim.animation2).toBundle());
            finish();
        }
        _loginButton.setOnClickListener(new LoginClickListener());
        _signupLink.setOnClickListener(new SignupClickListener());
    }

    /**
     * Checks the fields first; if they pass, sends username and password as encoded query
     * parameters and hands the reply to the callback below.
     */
    public void login() {
        Log.d(TAG, "Login");
        if (!validate()) {
            onLoginFailed();
        } else {


            // Disabled so the request cannot be sent twice; every outcome enables it again,
            // success doing so in onLoginSuccess.
            _loginButton.setEnabled(false);
            final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this,
                    R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("تأیید اعتبار ...");
            final String email = _emailText.getText().toString();
            final String password = _passwordText.getText().toString();
            Log.e("ssss", "https://api.example/panel/index.php?r=Product/ProductApi/Loginmobile&un=" + email);
            OkGo.get("https://api.example/panel/index.php?r=Product/ProductApi/Loginmobile&un=" + Uri.encode(email) + "&pas=" + Uri.encode(password))
                    .tag(this)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            Log.e("ssss", "" + e.getMessage());
                            if (pDialog.isShowing())
                                pDialog.dismiss();
                            onLoginFailed();
                        }

                        @Override
                        public void onBefore(BaseRequest request) {
                            super.onBefore(request);
                            // Closes a dialog left from an earlier attempt before making the new
                            // one, so only one is on screen.
                            if (pDialog != null) {
                                pDialog.dismiss();
                            }
                            pDialog = new ProgressDialog(LoginActivity.this);
                            pDialog.setMessage("لطفا صبر کنید.....");
                            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            pDialog.setCancelable(false);
                            if (!pDialog.isShowing())
                                pDialog.show();
                        }

                        @Override
                        public void onSuccess(String body, Call call, Response response) {
                            if (pDialog.isShowing())
                                pDialog.dismiss();
                            // A positive number is stored as UserID with the email and the Login
                            // flag, both in preferences and in TemplateActivity; zero or a
                            // negative number means the credentials were refused. commit writes
                            // synchronously, so the session is saved before the delayed switch.
                            if (Integer.parseInt(body) > 0) {
                                SharedPreferences sp = getApplicationContext()
                                        .getSharedPreferences("MyPref", MODE_PRIVATE);
                                SharedPreferences.Editor e = sp.edit();
                                e.putBoolean("Login", true);
                                e.putString("email", email);
                                e.putString("UserID", body);
                                e.commit();
                                TemplateActivity.UserID = body;
                                TemplateActivity.email = email;
                                TemplateActivity.Login = true;
                                // IntroActivity opens 3 seconds later through the handler, which
                                // onDestroy clears if the screen goes first.
                                handler.postDelayed(new LoginSuccessRunnable(), 3000);
                            } else {
                                _loginButton.setEnabled(true);
                                Toast.makeText(getBaseContext(), "نام کاربری  و یا رمز عبور خود را درست وارد کنید", Toast.LENGTH_LONG).show();

                            }


                        }
                        class LoginSuccessRunnable implements Runnable {

                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                            @Override
                            public void run() {
                                onLoginSuccess();
                                progressDialog.dismiss();
                            }
                        }

                    });

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SIGNUP) {
            if (resultCode == RESULT_OK) {
                this.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A login still under way ends with the screen.
        OkGo.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
        if (pDialog != null)
            pDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing this screen.
        moveTaskToBack(true);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onLoginSuccess() {
        _loginButton.setEnabled(true);
        startActivity(new Intent(LoginActivity.this, IntroActivity.class),
                ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.animation, R.anim.animation2).toBundle());
        finish();
    }

    /**
     * Shows a failure toast and enables the button again; used both for invalid input and for
     * request errors.
     */
    public void onLoginFailed() {
        Toast.makeText(getBaseContext(), "ورود ناموفق بود", Toast.LENGTH_LONG).show();

        _loginButton.setEnabled(true);
    }

    /**
     * Requires a non-empty username and a password of at least 4 characters, so "abc" fails and
     * "abcd" passes. Both fields are always checked, so each shows its own error or clears one
     * left from an earlier try.
     */
    public boolean validate() {
        boolean valid = true;

        String email = _emailText.getText().toString();
        String password = _passwordText.getText().toString();


        if (email.isEmpty()) {
            _emailText.setError("نام کاربری خوذ را وارد کنید");
            valid = false;
        } else {
            _emailText.setError(null);
        }

        if (password.isEmpty() || password.length() < 4) {
            _passwordText.setError("حداقل 6 کاراکتر");
            valid = false;
        } else {
            _passwordText.setError(null);
        }

        return valid;
    }

    class SignupClickListener implements View.OnClickListener {


        /**
         * Opens SignupActivity for a result, then finishes this screen and plays the push_left
         * transition.
         */
        @Override
        public void onClick(View v) {

            // Start the Signup activity
            Intent intent = new Intent(getApplicationContext(), SignupActivity.class);
            startActivityForResult(intent, REQUEST_SIGNUP);

            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    class LoginClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            login();
        }
    }
}
