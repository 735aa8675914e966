/*
 * Hosts a fragment chosen at runtime by its class name and passes the whole extras bundle to it as
 * arguments.
 */
package renravel.com.biathlonapp.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import renravel.com.biathlonapp.R;

/**
 * Shows the fragment named by the "fragment" extra under a toolbar; the extras are its arguments.
 */
public class FragmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Runs only on a fresh start. After recreation the fragment manager restores the fragment
        // itself, and replacing it again would throw away its state.
        if (savedInstanceState == null) {
            // Fragment.instantiate needs the named class to have a public no-argument constructor.
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra("fragment"), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
    }
}
