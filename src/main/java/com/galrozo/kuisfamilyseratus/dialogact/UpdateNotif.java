/*
 * Shows a two-button dialog whose title, message and button labels all come from the string extras
 * "title", "message", "btn_yes" and "btn_no" of the starting intent. "Yes" opens the store listing
 * for this app's own package and then finishes; "no" only finishes.
 */
package com.galrozo.kuisfamilyseratus.dialogact;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrozo.kuisfamilyseratus.R;

/**
 * Dialog that tells of a new version: "yes" opens the app's store page, "no" closes.
 */
public class UpdateNotif extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_notif);
        Intent extras = getIntent();
        setTitle(extras.getStringExtra("title"));
        ((TextView) findViewById(R.id.update_message)).setText(extras.getStringExtra("message"));

        Button yes = (Button) findViewById(R.id.btn_yes);
        yes.setText(extras.getStringExtra("btn_yes"));
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The store app when there is one, else the store's web page.
                try {
                    // The market scheme needs an installed store app to handle it; with none,
                    // startActivity throws ActivityNotFoundException and the catch opens the web
                    // listing for the same package id.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                // Reached after either branch, so the dialog closes once a store page has been
                // opened.
                finish();
            }
        });

        Button no = (Button) findViewById(R.id.btn_no);
        no.setText(extras.getStringExtra("btn_no"));
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
