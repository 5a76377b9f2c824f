/*
 * Runs a sign-up form. attemptSignup checks the terms box and the field rules, remembers the
 * username and password, and sends a REQUEST_REGISTER request through LoginAsyncTask.
 * loadLoginPage reuses those remembered values to sign the password, load the auth URL into the
 * WebView and show a progress dialog. handleAuthRedirect takes the access token from the redirect
 * fragment and saves it with the remembered username before finishing with RESULT_OK. Dialog 0
 * shows locale-dependent terms text, and focus changes scroll the form field by field.
 */
package com.obdalix.antphero.Bike.Login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdalix.antphero.Bike.BikeBaseActivity;
import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.util.ServerSetting;
import com.obdalix.explogs.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignupActivity extends BikeBaseActivity implements View.OnClickListener, View.OnFocusChangeListener
{

    EditText passwordInput;
    EditText passwordConfirmInput;
    EditText emailInput;
    EditText usernameInput;
    EditText nicknameInput;
    WebView webView;
    ProgressDialog progressDialog;
    TextView termsTextView1;
    TextView termsTextView2;
    TextView termsTextView3;
    CheckBox termsCheckBox;
    ScrollView scrollView;
    Button laterButton;
    Button checkButton;
    Button showTermsButton;
    /**
     * Whole-string match of one or more ASCII letters or digits: 'abc123' matches, while 'abc_1'
     * and '' do not.
     */
    Pattern alphanumericPattern = Pattern.compile("^[a-zA-Z0-9]+$");
    /**
     * Reset to false each time initViews runs.
     */
    boolean hasRejectedInput = false;

    private final static Uri homepageUri = Uri.parse("http://www.homepage.example");
    private Toast toast;

    /**
     * Set only when attemptSignup passes every check. loadLoginPage does nothing until both are
     * non-empty, and saveLoginToken stores pendingId as the login id.
     */
    private String pendingId;
    private String pendingPassword;

    /**
     * Concatenates the ServerSetting base URL, the UTF-8 form-encoded id and signature, and a
     * fixed clientId. For example, 'a b' is sent as 'a+b'. Any exception while building is caught,
     * and null is then returned.
     */
    private String buildLoginUrl(String id, String password)
    {
        String loginUrl = null;
        try
        {
            loginUrl = ServerSetting.url("https://203.0.113.10:8443/api/oauth/auth_with_param?id=") + URLEncoder.encode(id, "utf-8") + "&password=" + URLEncoder.encode(password, "utf-8") + "&clientId=CLIENT_ID_PLACEHOLDER";
        }
        catch (Exception e)
        {
            // ignore
        }
        return loginUrl;
    }

    /**
     * Computes HMAC-SHA1 over the value's UTF-8 bytes under a constant key and Base64-encodes the
     * 20-byte MAC. That gives 28 characters, including one '=' pad. The output is deterministic
     * for a given input. It is static, so LoginActivityBikeTrack calls it without an instance.
     */
    public static String signWithHmacSha1(String value) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException
    {
        String key = "HMAC_KEY_PLACEHOLDER";
        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        byte[] rawHmac = mac.doFinal(value.getBytes("UTF-8"));
        return new String(org.apache.commons.codec.binary.Base64.encodeBase64(rawHmac));
    }

    /**
     * Splits the fragment into '&'-separated key=value pairs and takes the first key equal to
     * access_token, ignoring case. For example, '...#access_token=abc&expires_in=60' gives 'abc'.
     * A URL ending in '#', or 'access_token=' with no value, throws an index error inside the try;
     * it is caught and leaves redirectSuccess false, so showLoginFailure runs. url must be
     * non-null.
     */
    final void handleAuthRedirect(String url)
    {
        String token = null;
        boolean redirectSuccess = false;
        // The access token is delivered in the URL fragment
        if (url.contains("#"))
        {
            try
            {
                String[] params = url.split("#")[1].split("&");
                for (String param : params)
                {
                    String[] pair = param.split("=");
                    String key = pair[0];
                    if (key.equalsIgnoreCase("access_token"))
                    {
                        token = pair[1];
                        redirectSuccess = true;
                        break;
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // Needs both a found key and a non-empty token. The token is stored before finish(), and
        // the dialog is dismissed first so it is not left on a finishing window.
        if (redirectSuccess && !TextUtils.isEmpty(token))
        {
            saveLoginToken(token);
            onLoginSuccess();
            dismissProgressDialog();
            setResult(RESULT_OK);
            finish();
        }
        else
        {
            showLoginFailure();
        }
    }

    /**
     * Reuses one dialog and reapplies the message, spinner style and non-cancelable flags each
     * time. Back or an outside touch cannot close it; only dismissProgressDialog does.
     */
    private void showProgressDialog()
    {
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialog(this);
        }

        progressDialog.setMessage(getString(R.string.progress_dialog_request_check));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Stores pendingId, the trimmed username from attemptSignup, rather than reading a field.
     * commit() writes synchronously, so both values are stored before finish().
     */
    private void saveLoginToken(String token)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("antphero_login_token", token);
        editor.putString("antphero_login_id", pendingId);
        editor.commit();
    }

    /**
     * Does nothing if loadLoginPage never created the dialog.
     */
    private void dismissProgressDialog()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }

    /**
     * Dismisses the spinner, hides the WebView, and shows the login-failure toast.
     */
    final void showLoginFailure()
    {
        dismissProgressDialog();
        webView.setVisibility(View.GONE);
        toast.setText(R.string.toast_login_failure);
        toast.show();
    }

    private void onLoginSuccess()
    {
        // Log in was successful
    }

    /**
     * Looks up the form views and wires their listeners, so it must run after setContentView.
     */
    private void initViews()
    {
        hasRejectedInput = false;
        termsCheckBox = (CheckBox) findViewById(R.id.checkBoxSignUpUseTerm);
        laterButton = (Button) findViewById(R.id.button_login_later);
        laterButton.setOnClickListener(this);
        showTermsButton = (Button) findViewById(R.id.signup_show_terms);
        showTermsButton.setOnClickListener(this);
        checkButton = (Button) findViewById(R.id.button_login_check);
        checkButton.setOnClickListener(this);
        emailInput = (EditText) findViewById(R.id.edittext_signup_email);
        nicknameInput = (EditText) findViewById(R.id.edittext_signup_nickname);
        usernameInput = (EditText) findViewById(R.id.edittext_signup_username);
        AlphanumericInputFilter filter = new AlphanumericInputFilter(this);
        // setFilters replaces the whole filter list, so any filter declared in the layout, such as
        // a max length, is dropped in favour of this one.
        usernameInput.setFilters(new InputFilter[]{filter});
        passwordInput = (EditText) findViewById(R.id.edittext_password);
        passwordConfirmInput = (EditText) findViewById(R.id.edittext_password_confirm);

        // All five text fields share this activity's onFocusChange, which scrolls the form.
        emailInput.setOnFocusChangeListener(this);
        nicknameInput.setOnFocusChangeListener(this);
        usernameInput.setOnFocusChangeListener(this);
        passwordInput.setOnFocusChangeListener(this);
        passwordConfirmInput.setOnFocusChangeListener(this);

        termsCheckBox.setOnClickListener(new SignupAgreementClickListener(this));

    }

    /**
     * Terms agreement is checked first; if it is missing, the method returns early and focuses the
     * checkbox. The trimmed values then go through rules in order: email present and at least 4
     * characters, email pattern, password present and at least 6, confirmation present and at
     * least 6, username present, nickname present, and confirmation equal to password. The first
     * failure shows its toast and, except for the email pattern, focuses that field. So 'abc12'
     * fails as too short before any mismatch check.
     */
    private void attemptSignup()
    {
        boolean proceed = false;

        String email = null;
        String nickname = null;
        String username = null;
        String password = null;
        String passwordConfirm = null;

        if (termsCheckBox.isChecked() == false)
        {
            toast.setText(R.string.string_do_not_agree_terms);
            toast.show();
            termsCheckBox.requestFocus();
            return;
        }


        try
        {
            email = emailInput.getText().toString().trim();
            nickname = nicknameInput.getText().toString().trim();
            username = usernameInput.getText().toString().trim();
            password = passwordInput.getText().toString().trim();
            passwordConfirm = passwordConfirmInput.getText().toString().trim();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (email == null || email.length() < 1)
        {
            toast.setText(R.string.toast_not_input_id);
            toast.show();
            emailInput.requestFocus();

        }
        else if (email.length() < 4)
        {
            toast.setText(R.string.toast_four_more_char);
            toast.show();
            emailInput.requestFocus();
        }
        else if (!Pattern.compile("^[_a-zA-Z0-9+-]+(\\.[_a-zA-Z0-9+-]+)*@(?:\\w+\\.)+\\w+$").matcher(email).matches())
        {
            toast.setText(R.string.string_incorrect_email);
            toast.show();
        }
        else if (password.length() < 1)
        {
            toast.setText(R.string.toast_not_input_pw);
            toast.show();
            passwordInput.requestFocus();
        }

        else if (password.length() < 6)
        {
            toast.setText(R.string.string_too_short_password);
            toast.show();
            passwordInput.requestFocus();
        }
        else if (passwordConfirm.length() < 1)
        {
            toast.setText(R.string.toast_not_input_pw_chk);
            toast.show();
            passwordConfirmInput.requestFocus();
        }
        else if (passwordConfirm.length() < 6)
        {
            toast.setText(R.string.string_too_short_password);
            toast.show();
            passwordConfirmInput.requestFocus();
        }
        else if (username.length() < 1)
        {
            toast.setText(R.string.toast_not_input_name);
            toast.show();
            usernameInput.requestFocus();
        }
        else if (nickname.length() < 1)
        {
            toast.setText(R.string.toast_not_input_nick);
            toast.show();
            nicknameInput.requestFocus();
        }
        else if (!passwordConfirm.equals(password))
        {
            toast.setText(R.string.string_input_same_password);
            toast.show();
            passwordConfirmInput.requestFocus();
        }
        else
        {
            proceed = true;
            // Stored before the task starts so that loadLoginPage later signs in with the same
            // username and password.
            pendingId = username;
            pendingPassword = password;
        }

        if (proceed)
        {
            new LoginAsyncTask(SignupActivity.this).execute(String.valueOf(LoginAsyncTask.REQUEST_REGISTER), username, email, password, nickname, passwordConfirm);
        }
    }



    @Override
    protected String getScreenName()
    {
        return "SignupActivity";
    }

    /**
     * Signs the remembered password and loads the auth URL. It returns silently if attemptSignup
     * has not stored both values. A signing exception is caught before loadUrl, so neither the
     * load nor the dialog happens then. Here the load starts before the dialog is shown, the
     * reverse of LoginActivityBikeTrack.attemptLogin.
     */
    public void loadLoginPage()
    {
        if (!TextUtils.isEmpty(pendingId) && !TextUtils.isEmpty(pendingPassword))
        {
            try
            {
                String signature = signWithHmacSha1(pendingPassword);
                String loginUrl = buildLoginUrl(pendingId, signature);
                webView.loadUrl(loginUrl);
                showProgressDialog();
            }
            catch (InvalidKeyException e)
            {
                e.printStackTrace();
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            catch (NoSuchAlgorithmException e)
            {
                e.printStackTrace();
            }

        }
    }

    /**
     * The terms button opens managed dialog 0. The later button finishes with the default
     * RESULT_CANCELED, and the check button runs attemptSignup.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.signup_show_terms:
                showDialog(0);
                break;

            case R.id.button_login_later:
                finish();
                break;
            case R.id.button_login_check:
                attemptSignup();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, or the platform throws. setFeatureInt afterwards swaps in
        // the custom title layout.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.layout_signup_antphero);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);

        initViews();

        scrollView = (ScrollView) findViewById(R.id.scrollviewParent);
        // Created once with empty text; later calls only change its text and show it.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        webView = (WebView) findViewById(R.id.webViewLogin);
        // JavaScript is enabled for the pages loaded by loadLoginPage. The client receives this
        // WebView's navigation callbacks and holds this activity.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SignupWebViewClient(this));
    }

    /**
     * Dialog 0 is the terms dialog. It is built once and cached by the managed-dialog mechanism,
     * so the locale check runs only on first display.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;
        switch (id)
        {
            case 0:
                View layout = View.inflate(this, R.layout.dialog_terms, null);
                CheckBox service = (CheckBox) layout.findViewById(R.id.checkbox_eula);
                CheckBox lila = (CheckBox) layout.findViewById(R.id.checkbox_lila);
                CheckBox korean_lila = (CheckBox) layout.findViewById(R.id.checkbox_korean_lila);

                termsTextView1 = (TextView) layout.findViewById(R.id.textViewTerms1);
                termsTextView2 = (TextView) layout.findViewById(R.id.textViewTerms2);
                termsTextView3 = (TextView) layout.findViewById(R.id.textViewTerms3);

                Button acceptButton = (Button) layout.findViewById(R.id.button_eula_accept);
                Button declineButton = (Button) layout.findViewById(R.id.button_eula_decline);

                Locale locale = Locale.getDefault();

                // If opening or reading an asset throws, the remaining text views keep their
                // layout text and the dialog is still built.
                try
                {
                    // Only the exact ko_KR locale matches. A 'ko' locale without a country takes
                    // the other branch.
                    if (locale.equals(Locale.KOREA))
                    {
                        // Reveals the extra Korean section and fills all three terms texts.
                        View parentLayout = layout.findViewById(R.id.LinearLayoutKoreanLilaparent);
                        parentLayout.setVisibility(View.VISIBLE);
                        termsTextView1.setText(Utils.readStream(getResources().getAssets().open("eula/antphero_service_terms.txt")));
                        termsTextView2.setText(Utils.readStream(getResources().getAssets().open("eula/antphero_privacy_policy.txt")));
                        termsTextView3.setText(Utils.readStream(getResources().getAssets().open("eula/antphero_lila.txt")));
                    }
                    else
                    {
                        // Pre-checks two of the boxes and fills only the first two texts, leaving
                        // the third text view as laid out.
                        lila.setChecked(true);
                        korean_lila.setChecked(true);
                        termsTextView1.setText(Utils.readStream(getResources().getAssets().open("eula/antphero_service_terms_en.txt")));
                        termsTextView2.setText(Utils.readStream(getResources().getAssets().open("eula/antphero_privacy_policy_en.txt")));

                    }
                }
                catch (Exception e)
                {
                }

                // The accept listener receives all three checkboxes; the decline listener holds
                // this activity.
                acceptButton.setOnClickListener(new SignupConfirmClickListener(this, service, lila, korean_lila));
                declineButton.setOnClickListener(new SignupDismissDialogListener(this));
                AlertDialog.Builder termsBuilder = new AlertDialog.Builder(this);
                termsBuilder.setTitle(R.string.signup_check_term).setView(layout);
                dialog = termsBuilder.create();
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * On gaining focus, scrolls to the bottom edge, in parent coordinates, of the field that comes
     * before the focused one in the order username, email, password, confirmation, nickname. For
     * example, focusing password scrolls to emailInput.getBottom(). Focusing username scrolls to
     * the top, and losing focus does nothing.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        if (hasFocus)
        {
            if (v.equals(emailInput))
            {
                scrollView.scrollTo(0, usernameInput.getBottom());
            }
            else if (v.equals(passwordInput))
            {
                scrollView.scrollTo(0, emailInput.getBottom());
            }
            else if (v.equals(passwordConfirmInput))
            {
                scrollView.scrollTo(0, passwordInput.getBottom());
            }
            else if (v.equals(nicknameInput))
            {
                scrollView.scrollTo(0, passwordConfirmInput.getBottom());
            }
            else if (v.equals(usernameInput))
            {
                scrollView.scrollTo(0, 0);
            }
        }
    }

}
