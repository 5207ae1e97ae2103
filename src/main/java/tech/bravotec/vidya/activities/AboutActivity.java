/*
 * Shows the about screen in the inherited base layout, titled "About", with the back button shown
 * instead of the drawer button.
 */
package tech.bravotec.vidya.activities;

import android.os.Bundle;
import android.view.View;

import tech.bravotec.vidya.BaseActivity;
import tech.bravotec.vidya.R;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        bTitle.setText("About");
        bDrawerButton.setVisibility(View.GONE);
        bBackBtn.setVisibility(View.VISIBLE);
    }
}
