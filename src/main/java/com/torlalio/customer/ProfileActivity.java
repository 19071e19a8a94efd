/*
 * Shows the signed-in user's details and links to account actions. onCreate reads first name, last
 * name, email and mobile from a SessionManager into text views. It then makes four text rows act
 * as buttons: edit profile, saved addresses, change password and logout. The addresses screen
 * learns it was opened from here through a "from" extra. The up arrow closes the screen.
 */
package com.torlalio.customer;

import Utils.SessionManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the signed-in user's name, email and mobile from SessionManager, and opens edit profile,
 * addresses and change password, or logs out.
 */
public class ProfileActivity extends AppCompatActivity {
    TextView txt_name, txt_email, txt_number;
    TextView txt_edit_profile, txt_addresses, txt_change_password, txt_logout;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // One try covers the action bar, the session, the view lookups and the texts. An exception
        // is only printed, and onCreate goes on to attach the listeners below.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Profile");
            sessionManager = new SessionManager(getApplicationContext());

            txt_name = findViewById(R.id.txt_name);
            txt_email = findViewById(R.id.txt_email);
            txt_number = findViewById(R.id.txt_number);
            txt_edit_profile = findViewById(R.id.txt_edit_profile);
            txt_addresses = findViewById(R.id.txt_addresses);
            txt_change_password = findViewById(R.id.txt_change_password);
            txt_logout = findViewById(R.id.txt_logout);

            // First and last name are joined with one space, so "Asha" and "Rao" show as "Asha
            // Rao".
            txt_name.setText(sessionManager.getName() + " " + sessionManager.getLName());
            txt_email.setText(sessionManager.getEmail());
            txt_number.setText(sessionManager.getMobile());
        } catch (Exception e) {
            e.printStackTrace();
        }

        txt_edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), EditProfile.class));
            }
        });

        txt_addresses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AddressActivity.class);
                // AddressActivity reads "from"; AddressActivityTest opens the list with the same
                // "profile" value.
                intent.putExtra("from", "profile");
                startActivity(intent);
            }
        });

        txt_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts ChangePassword, whose correct submit leads on to CheckOTP.
                startActivity(new Intent(getApplicationContext(), ChangePassword.class));
            }
        });

        txt_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // logoutUser casts its context to Activity, so this screen is passed.
                new SessionManager(ProfileActivity.this).logoutUser();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this screen; every item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
