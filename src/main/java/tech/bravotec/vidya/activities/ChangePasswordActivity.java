/*
 * Collects the old, new and confirm passwords, validates them on save, and asks
 * ChangePasswordViewModel to change the password for the user id passed in. Each field's text
 * watcher copies every edit into the view model, so the request sends the latest text. The save
 * button marks field errors and makes the request only once all three fields pass. The result
 * arrives through an observed resource: on success the server's detail is shown and performLogout
 * is called, and on error the message is decoded as JSON and its detail shown.
 */
package tech.bravotec.vidya.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import tech.bravotec.vidya.BaseActivity;
import tech.bravotec.vidya.R;
import tech.bravotec.vidya.requests.responses.RequestSuccessResponse;
import tech.bravotec.vidya.viewmodels.ChangePasswordViewModel;

public class ChangePasswordActivity extends BaseActivity {
    private static final String TAG = ChangePasswordActivity.class.getSimpleName();
    private AppCompatButton saveBtn;
    private ChangePasswordViewModel changePasswordViewModel;
    private TextView old_password, new_password, confirm_password, txt_error_message;
    private TextInputLayout old_pw_layout, new_pw_layout, confirm_pw_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        bTitle.setText("Change password");
        bDrawerButton.setVisibility(View.GONE);
        bBackBtn.setVisibility(View.VISIBLE);

        changePasswordViewModel = ViewModelProviders.of(this).get(ChangePasswordViewModel.class);
        // Without a "user_id" extra the view model receives -1.
        changePasswordViewModel.setUserId(getIntent().getIntExtra("user_id", -1));

        old_password        = findViewById(R.id.old_password);
        txt_error_message   = findViewById(R.id.txtErrorMessage);
        old_pw_layout       = findViewById(R.id.old_pw_layout);
        new_password        = findViewById(R.id.new_password);
        new_pw_layout       = findViewById(R.id.new_pw_layout);
        confirm_password    = findViewById(R.id.confirm_password);
        confirm_pw_layout   = findViewById(R.id.confirm_pw_layout);

        old_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Concatenating with an empty string turns the CharSequence into a String, sent on
                // every change.
                changePasswordViewModel.setOld_password(charSequence+"");
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        new_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                changePasswordViewModel.setNew_password(charSequence+"");
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        confirm_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                changePasswordViewModel.setConfirm_password(charSequence+"");
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        saveBtn = findViewById(R.id.save_button);
        saveBtn.setOnClickListener(view -> {
            // The three checks run independently, so every empty field is flagged in one tap.
            if(old_password.getText().toString().equals("")){
                old_pw_layout.setError("This field can't be empty");
            } else {
                old_pw_layout.setError(null);
            }

            if(new_password.getText().toString().equals("")){
                new_pw_layout.setError("This field can't be empty");
            } else {
                new_pw_layout.setError(null);
            }

            if(confirm_password.getText().toString().equals("")){
                confirm_pw_layout.setError("This field can't be empty");
            } else if(!confirm_password.getText().toString().trim().equals(new_password.getText().toString()) && !new_password.getText().toString().equals("")) {
                confirm_pw_layout.setError("Passwords don't match");
                new_pw_layout.setError("Passwords don't match");
            } else if(!confirm_password.getText().toString().trim().equals(new_password.getText().toString()) && new_password.getText().toString().equals("")) {
                new_pw_layout.setError("This field can't be empty");
            } else {
                // Reached only when confirm is non-empty and, once trimmed, equals the new
                // password; the request also needs the old one.
                confirm_pw_layout.setError(null);
                new_pw_layout.setError(null);

                // The old password's error was set earlier, so this check only keeps the request
                // from being sent when that field is empty.
                if (!old_password.getText().toString().equals("")) {
                    changePasswordViewModel.changePassword();
                }
            }
        });

        // The observer is registered with this activity as lifecycle owner, so results are
        // delivered only while the activity is active.
        subscribeObservers();
    }

    private void subscribeObservers(){
        changePasswordViewModel.getChangePasswordResponseObservable().observe(this, resource -> {
            switch(resource.status){
                case SUCCESS:
                    // On success the detail text from the response body is shown before
                    // performLogout runs.
                    Toast.makeText(getApplicationContext(), resource.data.getDetail(), Toast.LENGTH_SHORT).show();
                    performLogout();
                    break;

                case ERROR:
                    txt_error_message.setVisibility(View.VISIBLE);
                    // The error message is parsed as JSON into RequestSuccessResponse just to
                    // extract its detail field.
                    txt_error_message.setText(new Gson().fromJson(resource.message, RequestSuccessResponse.class).getDetail());
                    break;

                // Any other status is ignored.
                default:
                    break;
            }
        });
    }
}
