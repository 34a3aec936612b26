/*
 * Shows the about layout and writes the build's version name into about_version through the
 * R.string.version format, which must take one argument.
 */
package norvivan.mani.psychology.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import norvivan.mani.psychology.BuildConfig;
import norvivan.mani.psychology.R;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView about_version = findViewById(R.id.about_version);
        about_version.setText(getString(R.string.version, BuildConfig.VERSION_NAME));
    }
}
