/*
 * Shows two password fields and, on save, checks them in order: an empty first field is refused
 * before any comparison, then a mismatch is refused, and only when both match is the text written
 * under the key "password" in the same preferences file that holds the locked list. The activity
 * then closes.
 */
package com.soldevel.applock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.soldevel.applock.Utils.SharedPreference;

/**
 * Saves a new password once it is entered twice alike.
 */
public class ChangePasswordActivity extends Activity {
    /**
     * Preference key under which the password is stored in the file named by
     * SharedPreference.PREFS_NAME.
     */
    static final String PASSWORD = "password";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        final EditText password = (EditText) findViewById(R.id.new_password);
        final EditText confirm = (EditText) findViewById(R.id.confirm_password);
        findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String entered = password.getText().toString();
                // Empty is tested first, so two empty fields show the empty message rather than
                // being saved.
                if (entered.isEmpty()) {
                    Toast.makeText(ChangePasswordActivity.this, R.string.password_empty, Toast.LENGTH_SHORT).show();
                } else if (!entered.equals(confirm.getText().toString())) {
                    Toast.makeText(ChangePasswordActivity.this, R.string.password_mismatch, Toast.LENGTH_SHORT).show();
                } else {
                    getSharedPreferences(SharedPreference.PREFS_NAME, MODE_PRIVATE).edit()
                            .putString(PASSWORD, entered).apply();
                    Toast.makeText(ChangePasswordActivity.this, R.string.password_saved, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }
}
