/*
 * Shows a login form that checks an id and password, signs the password with
 * SignupActivity.signWithHmacSha1, and loads an auth URL carrying both into a WebView. A
 * non-cancelable progress dialog is shown before the load and stays up until a success or failure
 * path dismisses it. handleAuthRedirect reads an access_token from a redirect URL's fragment. On
 * success it saves the token and the typed id to default shared preferences, returns RESULT_OK and
 * finishes; otherwise showLoginFailure hides the WebView and shows a toast. Managed dialog 0 is a
 * registration form whose values go through attemptRegister to LoginAsyncTask.
 */
package com.obdalix.antphero.Bike.Login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obdalix.antphero.Bike.Activity.FirstPage;
import com.obdalix.antphero.Bike.BikeBaseActivity;
import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.util.ServerSetting;
import com.obdalix.widget.LinearLayoutThatDetectsSoftKeyboard;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

public class LoginActivityBikeTrack extends BikeBaseActivity
{
    /**
     * Login form inputs, bound in onCreate. idInput's current text is also what saveLoginToken
     * stores as the login id.
     */
    EditText idInput;
    EditText passwordInput;
    WebView webView;
    /**
     * Created lazily by showProgressDialog and reused for every later attempt. It stays null until
     * the first attempt.
     */
    ProgressDialog progressDialog;
    LinearLayoutThatDetectsSoftKeyboard keyboardLayout;
    /**
     * Created once in onCreate and reused through setText, so repeated messages update one toast
     * rather than creating new ones.
     */
    private Toast toast;

    /**
     * Concatenates the ServerSetting base URL, the UTF-8 form-encoded id and signature, and a
     * fixed clientId parameter. For example, an id of 'a b&c' is sent as 'a+b%26c'. Any exception
     * while building is caught, and null is then returned.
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
        }
        return loginUrl;
    }

    /**
     * Each call attaches its own BikeTrackClickListener holding this activity. onCreate uses it
     * for the login, register and later buttons.
     */
    private void setButtonListener(View button)
    {
        button.setOnClickListener(new BikeTrackClickListener(this));
    }

    /**
     * Checks the id first and then the password, stopping with a toast at the first empty one; a
     * null CharSequence counts as empty. Only when both are present does it sign the password,
     * show the progress dialog and start the page load. This order puts the dialog on screen
     * before the WebView begins loading.
     */
    void attemptLogin(CharSequence id, CharSequence password)
    {
        if (id == null || id.length() < 1)
        {
            toast.setText(R.string.toast_not_input_id);
            toast.show();
            return;
        }
        else if (password == null || password.length() < 1)
        {
            toast.setText(R.string.toast_not_input_pw);
            toast.show();
            return;
        }
        else
        {
            // The trimmed password is replaced by its Base64 HMAC-SHA1 signature, so the raw
            // password text is not what goes into the URL.
            String signature = null;
            try
            {
                signature = SignupActivity.signWithHmacSha1(password.toString().trim());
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
            showProgressDialog();
            // The id is trimmed here, for example '  rider1 ' becomes 'rider1'. The password was
            // already trimmed before signing.
            String loginUrl = buildLoginUrl(id.toString().trim(), signature);
            webView.loadUrl(loginUrl);
        }
    }

    /**
     * Checks the registration values in a fixed order and shows the toast for the first rule that
     * fails. The rules are: id present, id at least 4 characters (so 'abc' is rejected), email,
     * password, confirmation and nickname present, then password equal to confirmation. All five
     * arguments must be non-null, because length() is called on each. Only when every rule passes
     * does it start LoginAsyncTask with the REQUEST_REGISTER code first, then id, email, password
     * and nickname. The confirmation is not sent.
     */
    final void attemptRegister(String id, String email, String password, String passwordChk, String nickname)
    {
        boolean proceed = false;

        if (id.length() < 1)
        {
            toast.setText(R.string.toast_not_input_id);
            toast.show();
        }
        else if (id.length() < 4)
        {
            toast.setText(R.string.toast_four_more_char);
            toast.show();
        }
        else if (email.length() < 1)
        {
            toast.setText(R.string.toast_not_input_email);
            toast.show();
        }
        else if (password.length() < 1)
        {
            toast.setText(R.string.toast_not_input_pw);
            toast.show();
        }
        else if (passwordChk.length() < 1)
        {
            toast.setText(R.string.toast_not_input_pw_chk);
            toast.show();
        }
        else if (nickname.length() < 1)
        {
            toast.setText(R.string.toast_not_input_nick);
            toast.show();
        }
        else if (!password.equals(passwordChk))
        {
            toast.setText(R.string.toast_not_same_pw);
            toast.show();
        }
        else
        {
            proceed = true;
        }

        if (proceed)
        {
            new LoginAsyncTask(LoginActivityBikeTrack.this).execute(String.valueOf(LoginAsyncTask.REQUEST_REGISTER), id, email, password, nickname);
        }
    }

    /**
     * KeyboardVisibilityListener calls this with true while the soft keyboard shows and false when
     * it hides. GONE, unlike INVISIBLE, removes the five views from layout so the inputs can use
     * their space. Both branches must list the same views, or one would stay hidden.
     */
    void setLoginViewsHidden(boolean hidden)
    {
        if (hidden)
        {
            findViewById(R.id.backgroundImage).setVisibility(View.GONE);
            findViewById(R.id.button_login_account_register).setVisibility(View.GONE);
            findViewById(R.id.TextViewAntPheroLogin_InfoMessage).setVisibility(View.GONE);
            findViewById(R.id.textViewLoginMessageOther).setVisibility(View.GONE);
            findViewById(R.id.imageViewLoginLogo).setVisibility(View.GONE);
        }
        else
        {
            findViewById(R.id.backgroundImage).setVisibility(View.VISIBLE);
            findViewById(R.id.button_login_account_register).setVisibility(View.VISIBLE);
            findViewById(R.id.TextViewAntPheroLogin_InfoMessage).setVisibility(View.VISIBLE);
            findViewById(R.id.textViewLoginMessageOther).setVisibility(View.VISIBLE);
            findViewById(R.id.imageViewLoginLogo).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Splits the fragment into '&'-separated key=value pairs and takes the first key equal to
     * access_token, ignoring case. For example, '...#access_token=abc&expires_in=60' yields token
     * 'abc'. A URL ending in '#', or 'access_token=' with no value, throws an index error inside
     * the try; it is caught and leaves redirectSuccess false, so the failure path runs. url must
     * be non-null.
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
        // Success needs the key found and a non-empty token. The token is saved before finish(),
        // and the dialog is dismissed first so it is not left on a finishing window. RESULT_OK
        // tells the caller that the login completed.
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

    private void onLoginSuccess()
    {
        // Log in was successful
    }

    /**
     * Writes the token and the id field's text under fixed preference keys. commit() writes
     * synchronously, so the values are stored before finish() runs.
     */
    private void saveLoginToken(String token)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("antphero_login_token", token);
        editor.putString("antphero_login_id", idInput.getText().toString());
        editor.commit();
        Log.d("dddd", "Success");
    }

    /**
     * Reapplies the message, spinner style and non-cancelable flags on every call. Back or an
     * outside touch cannot close it; only dismissProgressDialog does.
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
     * Does nothing when no attempt has created the dialog yet.
     */
    private void dismissProgressDialog()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }

    /**
     * Dismisses the spinner, hides the WebView so its page is not left on screen, and shows the
     * login-failure toast.
     */
    final void showLoginFailure()
    {
        dismissProgressDialog();
        webView.setVisibility(View.GONE);
        toast.setText(R.string.toast_login_failure);
        toast.show();
    }

    @Override
    protected String getScreenName()
    {
        return "LoginActivityBikeTrack";
    }

    /**
     * For request code 1 with RESULT_OK it records LicenseAgree=true, shows the success toast, and
     * passes RESULT_OK to this activity's own caller before finishing. Every other result goes to
     * the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == RESULT_OK && requestCode == 1)
        {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("LicenseAgree", true).commit();
            Toast.makeText(this, R.string.toast_login_success, Toast.LENGTH_SHORT).show();
            this.setResult(RESULT_OK);
            finish();
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must come before the findViewById calls below, which would otherwise return null.
        setContentView(R.layout.new_layout_login);
        keyboardLayout = (LinearLayoutThatDetectsSoftKeyboard) findViewById(R.id.parent);

        // The layout reports soft-keyboard changes through this listener, which in turn calls
        // setLoginViewsHidden.
        keyboardLayout.setListener(new KeyboardVisibilityListener(this));

        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        setButtonListener(findViewById(R.id.button_login_check));
        setButtonListener(findViewById(R.id.button_login_account_register));
        setButtonListener(findViewById(R.id.button_login_later));
        idInput = (EditText) findViewById(R.id.edittext_login_id);
        passwordInput = (EditText) findViewById(R.id.edittext_login_password);
        String introMessage1 = this.getString(R.string.string_antphero_intro_1);
        String introMessage2 = this.getString(R.string.string_antphero_intro_2);
        String introMessage3 = this.getString(R.string.string_antphero_intro_3);

        // Wraps the three intro strings in font tags, with the middle one in a highlight color,
        // for Html.fromHtml to render as styled text. The resource strings are inserted unescaped,
        // so any markup inside them is interpreted too.
        String introMessage = "<html><body>" +
                "<font color=\"#ffffff\">" + introMessage1 + "</font>" + "<font color=\"#FDD803\"> " + introMessage2 + "</font>" +
                "<font color=\"#ffffff\">" + introMessage3 + "</font>" + "</body></html>";


        TextView textView = (TextView) findViewById(R.id.TextViewAntPheroLogin_InfoMessage);
        Spanned sp = Html.fromHtml(introMessage);
        textView.setText(sp);
        webView = (WebView) findViewById(R.id.webViewLogin);
        // JavaScript is enabled for the auth pages loaded by attemptLogin. The client receives
        // this WebView's navigation callbacks and holds this activity.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new BikeTrackWebViewClient(this));

    }

    /**
     * Dialog 0 is the account registration form. The platform calls this once per id and caches
     * the dialog, so the listeners are attached in onPrepareDialog each time it is shown.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;
        switch (id)
        {
            case 0:
                View registerLayout = View.inflate(this, R.layout.dialog_account_register, null);
                dialog = new AlertDialog.Builder(this).setInverseBackgroundForced(true).setTitle(R.string.button_account_register).setView(registerLayout).create();
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    protected void onPause()
    {
        // Runs on every pause, including the one after finish() on a successful login, and clears
        // FirstPage's static flag each time.
        super.onPause();
        FirstPage.loginPromptAllowed = false;
    }

    /**
     * Runs before every display of a managed dialog. For id 0 it looks up the dialog's own inputs;
     * the local idInput and passwordInput shadow the activity fields of the same names. The
     * register button gets a listener holding all five inputs, and cancel gets a dismiss listener.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        switch (id)
        {
            case 0:
                EditText idInput = (EditText) dialog.findViewById(R.id.edittext_account_register_id);
                EditText emailInput = (EditText) dialog.findViewById(R.id.edittext_account_register_email);
                EditText passwordInput = (EditText) dialog.findViewById(R.id.edittext_account_register_password);
                EditText passwordChkInput = (EditText) dialog.findViewById(R.id.edittext_account_register_password_chk);
                EditText etNickname = (EditText) dialog.findViewById(R.id.edittext_account_register_nickname);

                Button registerButton = (Button) dialog.findViewById(R.id.button_account_register_ok);
                Button cancelButton = (Button) dialog.findViewById(R.id.button_account_register_cancel);

                registerButton.setOnClickListener(new LoginFieldsClickListener(this, idInput, emailInput, passwordInput, passwordChkInput, etNickname));
                cancelButton.setOnClickListener(new BikeTrackDismissDialogListener(this));
                break;

            default:
                break;
        }
        // The base call still runs for every id, including 0.
        super.onPrepareDialog(id, dialog);
    }

}
