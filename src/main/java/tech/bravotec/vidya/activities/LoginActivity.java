/*
 * Takes a username and password, copies each keystroke into LoginViewModel, and starts
 * authentication when the button or the keyboard's Done action passes validation and a network
 * connection exists. A non-cancelable progress dialog blocks the screen until one of two observers
 * answers: the login-response observer either shows the server's message or saves the response as
 * preferences and moves to SplashActivity, while the error observer shows the error text.
 * Validation marks the text fields but decides from the view model's copies.
 */
package tech.bravotec.vidya.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.textfield.TextInputLayout;

import tech.bravotec.vidya.R;
import tech.bravotec.vidya.SplashActivity;
import tech.bravotec.vidya.requests.responses.LoginResponse;
import tech.bravotec.vidya.utils.CheckNetwork;
import tech.bravotec.vidya.viewmodels.LoginViewModel;

public class LoginActivity extends AppCompatActivity {
    // UI elements
    private TextView mUserName;
    private TextInputLayout inputUsername;
    /**
     * One shared banner for server messages, observed errors and the no-network notice.
     */
    private TextView mErrorMsg;
    private TextView mPassword;
    private TextInputLayout inputPassword;
    private AppCompatButton mLoginBtn;

    // ViewModel
    private LoginViewModel mViewModel;

    /**
     * Created only in showLoadingDialog, so it stays null until the first login attempt.
     */
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        mUserName = findViewById(R.id.login_username);
        inputUsername = findViewById(R.id.inputUsername);
        mErrorMsg = findViewById(R.id.txtErrorMessage);
        inputPassword = findViewById(R.id.inputPassword);

        mUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Appending "" turns the CharSequence into a String, keeping the view model in
                // step with the field on every change.
                mViewModel.setUsername(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mPassword = findViewById(R.id.login_password);
        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mViewModel.setPassword(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mLoginBtn = findViewById(R.id.login_button);


        // Returning false leaves the event unconsumed, so the keyboard's default Done handling
        // still runs after validation.
        mPassword.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                checkValidation();
            }
            return false;
        });

        mLoginBtn.setOnClickListener((View v) -> {
            checkValidation();
        });

        subscribeObservers();
    }


    private void checkValidation() {
        // Both fields are checked separately, so both errors can show at once, and a filled field
        // clears its earlier error.
        if (mPassword.getText().toString().equals("")) {
            inputPassword.setError("Empty password!");
        } else {
            inputPassword.setError(null);
        }
        if (mUserName.getText().toString().equals("")) {
            inputUsername.setError("Empty username!");
        } else {
            inputUsername.setError(null);
        }

        // This decision reads the view model's copies, which the text watchers keep equal to the
        // fields.
        if (mViewModel.getPassword().equals("") || mViewModel.getUsername().equals("")) {
            Toast.makeText(getApplicationContext(), "Enter both username and password", Toast.LENGTH_LONG).show();
        } else if (CheckNetwork.isNetworkConnected(getApplicationContext())) {
            mErrorMsg.setVisibility(View.GONE);
            performLogin();
        } else {
            mErrorMsg.setText("No internet connection. Please connect to your internet and try again later!");
            mErrorMsg.setVisibility(View.VISIBLE);
        }

    }

    private void performLogin() {
        showLoadingDialog();
        mViewModel.actuallyAuth();
    }

    private void showLoadingDialog() {
        // setCancelable(false) means neither back nor an outside tap closes it; only the observers
        // dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Log in");
        progressDialog.setMessage("Please wait. Logging you in...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void subscribeObservers() {
        mViewModel.getLoginResponse().observe(this, (LoginResponse loginResponse) -> {
            if (progressDialog != null){
                progressDialog.dismiss();
            }

            // A null logged-in user means the attempt failed, and getDetailResponse holds the text
            // to show.
            if (loginResponse.getLoggedInUser() == null){
                mErrorMsg.setText(loginResponse.getDetailResponse());
                mErrorMsg.setVisibility(View.VISIBLE);
            }else {
                mErrorMsg.setVisibility(View.GONE);
                // Preferences are stored before SplashActivity starts so the next screen can read
                // the login data.
                mViewModel.setPreferences(loginResponse);
                Toast.makeText(getApplicationContext(), "You have successfully logged in.", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(LoginActivity.this, SplashActivity.class);
                startActivity(intent);
                // Finishing removes the login screen from the back stack after a successful login.
                finish();
            }


        });

        mViewModel.getErrorMessageObservable().observe(this, (String errorMessage) -> {
            if (progressDialog != null){
                progressDialog.dismiss();
            }
            mErrorMsg.setText(errorMessage);
            mErrorMsg.setVisibility(View.VISIBLE);
        });
    }


    @Override
    public void onBackPressed() {
        finish();
    }
}
