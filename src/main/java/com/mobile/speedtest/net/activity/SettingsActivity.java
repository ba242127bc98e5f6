/*
 * Binds six switches and a theme spinner to the private "SETTINGS" preferences. Each control
 * starts from the stored value, or from its default when nothing is stored. Each change is written
 * back at once, so leaving the screen has nothing left to save.
 */
package com.mobile.speedtest.net.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.mobile.speedtest.net.R;

/**
 * Shows and saves the "SETTINGS" preferences that MainActivity reads, under its keys and defaults.
 * Back starts MainActivity again, which applies them.
 */
public class SettingsActivity extends AppCompatActivity {
    /**
     * The three arrays are parallel: index i pairs a preference key, its default and its switch
     * id, so they must keep the same length and order. For example, index 3 reads "JAVASCRIPT",
     * falls back to true and drives R.id.javascript.
     */
    private static final String[] KEYS = {"CACHE", "LOCATION", "COOCKIE", "JAVASCRIPT", "ZOOM", "DESKTOPMODE"};
    private static final boolean[] DEFAULTS = {false, false, true, true, true, true};
    private static final int[] SWITCHES = {R.id.cache, R.id.location, R.id.cookies, R.id.javascript, R.id.zoom, R.id.desktop_mode};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        final SharedPreferences preferences = getSharedPreferences("SETTINGS", MODE_PRIVATE);
        for (int i = 0; i < KEYS.length; i++) {
            final String key = KEYS[i];
            // Every id in SWITCHES must name a CompoundButton in activity_settings, or this
            // assignment throws.
            CompoundButton option = findViewById(SWITCHES[i]);
            // The stored state is set before the listener is attached, so showing it does not
            // write it back.
            option.setChecked(preferences.getBoolean(key, DEFAULTS[i]));
            // Each lambda captures its own key; apply() stores the value in memory at once and
            // writes it to disk later.
            option.setOnCheckedChangeListener((button, checked) -> preferences.edit().putBoolean(key, checked).apply());
        }
        Spinner theme = findViewById(R.id.theme);
        // Position 0 is used when no theme has been stored. The spinner's first selection event
        // only rewrites that same position.
        theme.setSelection(preferences.getInt("THEME", 0));
        theme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                preferences.edit().putInt("THEME", position).apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing keeps this screen from staying under the new MainActivity on the back stack.
        finish();
    }
}
