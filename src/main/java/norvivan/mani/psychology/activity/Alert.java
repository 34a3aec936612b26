/*
 * The two buttons of dialog_exit decide: exit_btn ends every activity of the task, while stay_btn
 * ends only this one.
 */
package norvivan.mani.psychology.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import norvivan.mani.psychology.R;

/**
 * Asks, as a dialog over the main screen, whether to leave the app.
 */
public class Alert extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit);
        findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes this dialog and the app's screens under it.
                finishAffinity();
            }
        });
        findViewById(R.id.stay_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this activity ends, so the screen beneath it comes back as it was.
                finish();
            }
        });
    }
}
