/*
 * Shows the ad recommendation screen from its layout and tints the status bar with the app's main
 * color, parsed from the string that App.getMainColor returns.
 */
package com.example.administrator.redpacket.modlues.ad_recommend;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.util.StatusBarCompat;

public class AdRecommendActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_recommend);
        // Color.parseColor throws IllegalArgumentException when the string is not in a format it
        // accepts, such as #RRGGBB.
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));

    }
}
