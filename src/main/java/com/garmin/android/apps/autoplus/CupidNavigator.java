/*
 * A launcher activity with no UI that routes by the "AutoPlusPref" preferences. If the legal terms
 * have not been accepted it opens LegalPageActivity; otherwise, if the "used" flag is not set, it
 * opens CupidTutorial; otherwise it opens AutoPlusMainActivity. It then finishes itself so it does
 * not stay on the back stack.
 */
package com.garmin.android.apps.autoplus;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class CupidNavigator extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mode 0 is MODE_PRIVATE. A missing key reads as false, so a first launch always goes to
        // the legal page.
        SharedPreferences settings = getSharedPreferences("AutoPlusPref", 0);
        boolean legalFlag = settings.getBoolean("legal_checked", false);
        if (!legalFlag) {
            Intent intent = new Intent();
            intent.setClass(this, LegalPageActivity.class);
            startActivity(intent);
        } else if (!settings.getBoolean("used", false)) {
            Intent intent = new Intent();
            intent.setClass(this, CupidTutorial.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, AutoPlusMainActivity.class);
            startActivity(intent);
        }
        finish();
    }
}
