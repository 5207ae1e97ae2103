/*
 * Shows three notification preference switches and a row that opens the password change screen.
 * Each switch starts from the value stored in PreferencesManager. A click writes back the negation
 * of the stored value rather than reading the switch, so switch and preference match only as long
 * as they start equal.
 */
package tech.bravotec.vidya.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import tech.bravotec.vidya.BaseActivity;
import tech.bravotec.vidya.R;
import tech.bravotec.vidya.utils.PreferencesManager;

public class SettingsActivity  extends BaseActivity {
    private Switch mMessageSwitch, mCommentSwitch, mAnnouncementSwitch;
    private LinearLayout ll_change_password;
    int userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        bTitle.setText("Settings");
        bDrawerButton.setVisibility(View.GONE);
        bBackBtn.setVisibility(View.VISIBLE);
        initializeView();
        // Defaults to -1 when the caller sent no "user_id". It is read after initializeView, which
        // works because the click listener reads the field only when the row is tapped.
        userId=getIntent().getIntExtra("user_id",-1);
    }

    private void initializeView() {

        mMessageSwitch = findViewById(R.id.settings_switch_new_message);
        mMessageSwitch.setChecked(PreferencesManager.getInstance().shouldNotifyNewMessage());
        mMessageSwitch.setOnClickListener(view -> {
            PreferencesManager.getInstance().setShouldNotifyNewMessage(
                    !PreferencesManager.getInstance().shouldNotifyNewMessage()
            );
        });

        mAnnouncementSwitch = findViewById(R.id.settings_switch_new_announcements);
        mAnnouncementSwitch.setChecked(PreferencesManager.getInstance().shouldNotifyNewAnnouncemet());
        mAnnouncementSwitch.setOnClickListener(view -> {
            PreferencesManager.getInstance().setShouldNotifyNewAnnouncement(
                    !PreferencesManager.getInstance().shouldNotifyNewAnnouncemet()
            );
        });

        mCommentSwitch = findViewById(R.id.settings_switch_new_comment);
        mCommentSwitch.setChecked(PreferencesManager.getInstance().shouldNotifyNewComment());
        mCommentSwitch.setOnClickListener(view -> {
            PreferencesManager.getInstance().setShouldNotifyNewComment(
                    !PreferencesManager.getInstance().shouldNotifyNewComment()
            );
        });

        // Forwards the user id to ChangePasswordActivity under the same "user_id" key.
        ll_change_password=findViewById(R.id.layout_change_password);
        ll_change_password.setOnClickListener(v -> {
            Intent i = new Intent(this, ChangePasswordActivity.class);
            i.putExtra("user_id",userId);
            startActivity(i);
        });
    }
}
