/*
 * Shows a separate login form. The check button validates id, password and network state, then
 * passes both values to LoginAsyncTask as a REQUEST_GPSON_LOGIN request. The register button opens
 * a sign-up web page in an external viewer. The activity itself is the click listener for both
 * buttons and dispatches on view id.
 */
package com.obdalix.antphero.Bike.Login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obdalix.antphero.Bike.BikeBaseActivity;
import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.util.Utils;

public class LoginActivityGpsOn extends BikeBaseActivity implements View.OnClickListener
{

    private EditText idInput;
    private EditText passwordInput;

    private Toast toast;

    /**
     * Checks the id, then the password, then the network, with a toast for the first failure.
     * Values are neither trimmed nor signed here, so ' ' passes as a one-character id.
     */
    private void attemptLogin(String id, String password)
    {
        boolean networkOk = false;

        if (id.length() < 1)
        {
            toast.setText(R.string.toast_not_input_id);
            toast.show();
        }
        else if (password.length() < 1)
        {
            toast.setText(R.string.toast_not_input_pw);
            toast.show();
        }
        else if (!Utils.isNetworkAvailable(this))
        {
            toast.setText(R.string.toast_network_not_connected);
            toast.show();
        }
        else
        {
            networkOk = true;
        }

        if (networkOk)
        {
            new LoginAsyncTask(this).execute(String.valueOf(LoginAsyncTask.REQUEST_GPSON_LOGIN), id, password);
        }
    }

    @Override
    protected String getScreenName()
    {
        return "LoginActivityGpsOn";
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.button_login_gpson_check:
                attemptLogin(idInput.getText().toString(), passwordInput.getText().toString());
                break;
            case R.id.button_login_gpson_account_register:
                // ACTION_VIEW with an http URI goes to whatever browser the device resolves. This
                // activity is not finished and stays on the back stack.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://partner.example/xe/?mid=smart&act=dispMemberSignUpForm"));
                this.startActivity(intent);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login_gpson);

        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        findViewById(R.id.button_login_gpson_check).setOnClickListener(this);
        findViewById(R.id.button_login_gpson_account_register).setOnClickListener(this);

        idInput = (EditText) findViewById(R.id.edittext_login_gpson_id);
        passwordInput = (EditText) findViewById(R.id.edittext_login_gpson_password);
    }

}
