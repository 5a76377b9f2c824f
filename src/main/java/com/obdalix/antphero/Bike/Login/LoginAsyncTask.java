/*
 * Runs one account request off the UI thread behind a modal spinner: a plain login, a sign-up, or
 * a login whose credentials are stored on success. params[0] carries the request type as a decimal
 * string. runRequest echoes that type as the first element of its result, and handleResult uses it
 * to choose the toast. The context must be an Activity, because handleResult casts it in order to
 * finish the screen or set its result.
 */
package com.obdalix.antphero.Bike.Login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.api.ApiClient;
import com.obdalix.explogs.api.AuthClient;
import com.obdalix.explogs.util.RsaEncryptor;

public class LoginAsyncTask extends AsyncTask<String, Void, String[]> {

	// request types
	public static final int REQUEST_LOGIN = 0;
	public static final int REQUEST_REGISTER = 1;
	public static final int REQUEST_GPSON_LOGIN = 2;

	private Context context;
	private SharedPreferences preferences;
	private ProgressDialog progressDialog;
	private Toast toast;
	private AuthClient credentialChecker;
	private GpsOnApiClient gpsOnApiClient;
	/**
	 * One parse result is shared by the background step in runRequest and the message read in
	 * handleResult, so the server's message travels between the two within one task.
	 */
	private LoginResponse loginResponse;
	private RsaEncryptor rsaEncryptor;

	public LoginAsyncTask(Context context) {
		this.context = context;
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		credentialChecker = new AuthClient();
		gpsOnApiClient = new GpsOnApiClient();
		loginResponse = new LoginResponse();
		rsaEncryptor = new RsaEncryptor(context);
	}

	protected String[] runRequest(final String... params) {

		String[] result = null;
		// params[0] must be a decimal string, such as "0" for REQUEST_LOGIN. That same string is
		// copied into the result so handleResult can branch on it.
		int requestType = Integer.parseInt(params[0]);

		switch (requestType) {
		case REQUEST_LOGIN: {
			boolean loginSuccess = credentialChecker.login(params[1],
					params[2]);
			if (loginSuccess)
				preferences.edit().commit();
			result = new String[] { params[0], String.valueOf(loginSuccess) };
			break;
		}

		case REQUEST_REGISTER: {
			ApiClient apiClient = new ApiClient();
			int returnCode;
			try {
				// Sign-up passes five fields after the type. Any exception is mapped to code 500,
				// which leads to the server-error toast.
				returnCode = apiClient.signUp(params[1], params[2], params[3],
						params[4], params[5]);
			} catch (Exception e) {
				returnCode = 500;
			}
			// Only code 200 counts as success. The code itself is kept as the third element for
			// the error-message switch.
			boolean isSuccess = returnCode == 200;
			result = new String[] { params[0], String.valueOf(isSuccess),
					String.valueOf(returnCode) };
			break;
		}

		case REQUEST_GPSON_LOGIN: {
			boolean isSuccess = false;
			String responseString = gpsOnApiClient.postLogin(params[1],
					params[2]);
			if (responseString != null) {
				loginResponse.parseResponse(responseString);
				if (loginResponse.isSuccess()) {
					// Only after a success reply are the id and password joined as id:password and
					// encrypted with the bundled public key. The stored value is therefore the
					// encrypted form, never the plain password.
					String encryptedData = rsaEncryptor.encrypt(params[1] + ":"
							+ params[2], "rsa/gpson.publickey.der");
					SharedPreferences.Editor spe = preferences.edit();
					spe.putBoolean("GpsOnLoginStatus", true);
					spe.putString("GpsOnLoginId", params[1]);
					spe.putString("GpsOnLoginUserKey", encryptedData);
					spe.commit();
					isSuccess = true;
				}
			}
			result = new String[] { params[0],
					String.valueOf(isSuccess) };
			break;
		}

		default:
			break;
		} // end of switch

		return result;
	}

	protected void handleResult(final String[] params) {

		// 프로세스다이얼로그 제거
		try {
			if (progressDialog != null && !((Activity) context).isFinishing())
				progressDialog.dismiss();
		} catch (Exception e) {
		}

		// 각 케이스별 성공 / 실패에 따른 처리
		switch (Integer.parseInt(params[0])) {

		case REQUEST_LOGIN:
			// On success the task sets RESULT_OK and finishes, so the activity that started this
			// screen receives the outcome.
			if (Boolean.parseBoolean(params[1])) { // 성공시
				toast.setText(R.string.toast_login_success);
				toast.show();
				((Activity) context).setResult(Activity.RESULT_OK);
				((Activity) context).finish(); // 액티비티 닫고 결과 전송
			} else { // 실패시
				toast.setText(R.string.toast_login_failure);
				toast.show();
			}
			break;

		case REQUEST_REGISTER:
			if (Boolean.parseBoolean(params[1])) { // 성공시
				Toast.makeText(context, R.string.toast_register_success,
						Toast.LENGTH_SHORT).show();
				// Only a SignupActivity context moves on to its login page after sign-up succeeds;
				// other contexts just see the toast.
				if (context instanceof SignupActivity)
					((SignupActivity) context).loadLoginPage();
			} else { // 실패시 에러 코드에 따른 처리
				int toastTextId;
				// The code from runRequest selects the message. For example, "501" picks its own
				// text, 503 and 504 share one text, and 500 or any unknown code shows the server
				// error.
				switch (Integer.valueOf(params[2])) {
				case 500:
					toastTextId = R.string.toast_server_error;
					break;
				case 501:
					toastTextId = R.string.toast_same_username;
					break;
				case 502:
					toastTextId = R.string.toast_same_email;
					break;
				case 503:
					toastTextId = R.string.toast_invalid_password;
					break;
				case 504:
					toastTextId = R.string.toast_invalid_password;
					break;
				case 505:
					toastTextId = R.string.toast_invalid_nick;
					break;
				case 506:
					toastTextId = R.string.signup_error_by_invalid_data;
					break;
				default:
					toastTextId = R.string.toast_server_error;
					break;
				} // end of toastTextId switch
				
				Toast.makeText(context, toastTextId, Toast.LENGTH_SHORT).show();
			}
			break;

		case REQUEST_GPSON_LOGIN:
			if (Boolean.parseBoolean(params[1])) {
				toast.setText(R.string.toast_login_success);
				toast.show();
				((Activity) context).finish();
			} else if (loginResponse != null
					&& loginResponse.getMessage() != null) {
				toast.setText(loginResponse.getMessage());
				toast.show();
			} else {
				toast.setText(R.string.toast_login_failure);
				toast.show();
			}
			break;
		default:
			break;
		}
		super.onPostExecute(params);
	}

	@Override
	protected String[] doInBackground(String... params) {
		return runRequest(params);
	}

	@Override
	protected void onPostExecute(String[] parameters) {
		handleResult(parameters);
	}

	@Override
	protected void onPreExecute() {
		if (progressDialog == null)
			progressDialog = new ProgressDialog(context);
		progressDialog
				.setMessage(context.getString(R.string.progress_dialog_request_check));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		super.onPreExecute();
	}
}
