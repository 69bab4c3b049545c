/*
 * Screen where the user enters a coupon code to unlock the app. If PropertyManager already reports
 * authentication, the stored code is shown and the input is locked. Otherwise a tap validates the
 * code locally, sends it through PropertyManager.authenticate, and stores it when the callback
 * reports success.
 */
package com.rallero.util.happysleep_english.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.rallero.util.happysleep_english.R;
import com.rallero.util.happysleep_english.managers.OnMethodCallback;
import com.rallero.util.happysleep_english.managers.PropertyManager;
import com.rallero.util.happysleep_english.utils.Utils;

public class AuthenticationActivity extends BackActivity {

	protected Button mAuthenticateBtn;
	protected EditText mAuthenticateCodeEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before super.onCreate, because BackActivity.onCreate calls
		// initListener, and the findViewById lookups there would return null without it.
		setContentView(R.layout.activity_authenticate);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initListener() {
		super.initListener();
		
		setTitle("Coupon AUTH");

		mAuthenticateBtn = (Button) findViewById(R.id.authenticate);
		mAuthenticateCodeEdit = (EditText) findViewById(R.id.authenticate_code);
		
		// 이미 인증이 되었다면..
		PropertyManager pm = PropertyManager.getInstance(getApplicationContext());
		// Already authenticated: show the stored code and disable both the field and the button,
		// so no second code can be sent from the start.
		if( pm.checkAuth()) {
			Toast.makeText(getApplicationContext(), "Registration is finished.", Toast.LENGTH_SHORT).show();
			mAuthenticateCodeEdit.setText(pm.chkAuthenticated());
			mAuthenticateCodeEdit.setEnabled(false);
			mAuthenticateBtn.setEnabled(false);
		}
		
		mAuthenticateBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mAuthenticateCodeEdit.getWindowToken(), 0);

				PropertyManager pm = PropertyManager.getInstance(getApplicationContext());
				//이미 인증이 되었다면?
				if (pm.checkAuth() == false) {
					final String code = mAuthenticateCodeEdit.getText().toString();
					// Codes that fail Utils.alphabet_check are rejected with a toast and are never
					// sent to authenticate.
					boolean chk = Utils.alphabet_check(code);
					if (chk == false) {
						Toast.makeText(getApplicationContext(), "Coupon number is wrong", Toast.LENGTH_SHORT).show();
					}
					else {
						pm.authenticate(code, "E", new OnMethodCallback() {
							
							@Override
							public void onComplete(String result) {
								// The result is comma-separated, and a first field of "1" means
								// success, which stores the code. Any other result shows the
								// second field as the message, or the whole result when it has no
								// comma; for example, "0,Expired" shows "Expired".
								String []value = result.split(",");
								if (value[0].equals("1") ) {
									PropertyManager pm = PropertyManager.getInstance(getApplicationContext());
									pm.setstAuthenticated(code);
									Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_SHORT).show();
								}
								else {
									Toast.makeText(getApplicationContext(), value.length > 1 ? value[1] : result, Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				} else {
					// The button is disabled only at start-up, so this branch is reached when a
					// code succeeded earlier on this same screen.
					Toast.makeText(getApplicationContext(), "Coupon number is wrong", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
