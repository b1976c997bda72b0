package com.talbevo.charger.amperemeter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

public class MainActivity extends AppCompatActivity {
    /**
     * SplashActivity waits on this lock; it is notified each time a group is on screen.
     */
    public static final Object SPLASH_LOCK = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        startActivity(new Intent(this, SplashActivity.class));

        final PowerProfile powerProfile = new PowerProfile(this);
        // The spinner lists the groups in the order of PowerProfile.show's cases, so the position
        // is the case.
        ((Spinner) findViewById(R.id.group_spinner)).setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position,
                                               long id) {
                        powerProfile.show(position);
                        synchronized (SPLASH_LOCK) {
                            SPLASH_LOCK.notifyAll();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) { }
                });
    }
}
