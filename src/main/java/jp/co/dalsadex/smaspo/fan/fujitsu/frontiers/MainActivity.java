package jp.co.dalsadex.smaspo.fan.fujitsu.frontiers;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * The app's launcher activity: Cordova reads res/xml/config.xml, starts the plugins it lists and
 * loads the configured launch URL.
 */
public class MainActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // launchUrl is filled in by super.onCreate from config.xml, so this call must come after
        // it.
        loadUrl(launchUrl);
    }
}
