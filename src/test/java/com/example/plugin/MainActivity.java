// Code of the test bundle com.example.plugin (RuntimeTestSupport.bundleApk), which Robolectric
// cannot define from dex: the bundle's class loader finds it on the test class path.
package com.example.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The bundle's screen: one line of text.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // A fixed platform id lets tests find the text view as android.R.id.text1.
        text.setId(android.R.id.text1);
        // Without a "who" extra, the line ends in "null".
        text.setText("bundle screen " + getIntent().getStringExtra("who"));
        setContentView(text);
    }
}
