/*
 * Shows one child's profile screen, built mostly from intent extras (name, caption, avatar, class
 * info, id) that the launching screen supplies. onCreate lays out the views and wires the tiles
 * from those extras, then gives the id to KidDetailViewmodel and observes its profile result. A
 * successful profile load stores the editable fields in the view model and reveals the edit
 * button, whose click passes those fields and the same extras to EditChildActivity. When a
 * KidsDetailEditedEvent arrives on the main thread, the screen relaunches itself with the edited
 * values and finishes the old instance.
 */
package tech.bravotec.vidya.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tech.bravotec.vidya.BaseActivity;
import tech.bravotec.vidya.R;
import tech.bravotec.vidya.events.KidsDetailEditedEvent;
import tech.bravotec.vidya.models.GenericProfile;
import tech.bravotec.vidya.utils.generic.Resource;
import tech.bravotec.vidya.viewmodels.KidDetailViewmodel;

public class KidDetailActivity extends BaseActivity {
    private static final String TAG = "KidDetailActivity";

    private KidDetailViewmodel mViewModel;

    /**
     * kid_name and kid_caption are filled from extras only; the profile observer never writes
     * them.
     */
    private TextView kid_name, kid_caption, edit_kid_detail;

    private CardView kid_assignments, kid_curriculum, kid_achievements, kid_report;

    private AppCompatImageView kid_image;

    /**
     * Stays 0 when no "kidId" extra was given; the report tile forwards this value.
     */
    private int kidId = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void kidsDetailEditEvent(KidsDetailEditedEvent event){
        // Relaunching a fresh instance re-runs initializeView with the edited extras, so every
        // label and listener is rebuilt rather than patched one by one.
        Intent intent = new Intent(KidDetailActivity.this, KidDetailActivity.class);
        // The cast picks the Serializable overload of putExtra, which ArrayList satisfies.
        intent.putExtra("fields", (ArrayList)event.fields);
        intent.putExtra("kidId", event.student.getStudentId());
        intent.putExtra("kidName", event.username);
        intent.putExtra("kidAvatar", event.student.getAvatar());
        intent.putExtra("kidCaption", event.kidCaption);
        intent.putExtra("kidClassInfo", event.kidClassInfo);

        // Updates the current image right away, although finish() below discards this screen and
        // the new instance loads the avatar again.
        initializeGlide().load(event.student.getAvatar()).into(kid_image);

        Log.d(TAG, "kidsDetailEditEvent: avatar " + event.student.getAvatar());
        startActivity(intent);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid_detail);
        initializeView();

        mViewModel = ViewModelProviders.of(this).get(KidDetailViewmodel.class);

        // getIntExtra returns -1 only when the extra exists under a non-int type; with no extra
        // the view model gets no id at all.
        if (getIntent().hasExtra("kidId")){
            mViewModel.setId(getIntent().getIntExtra("kidId", -1));
            kidId = getIntent().getIntExtra("kidId", -1);
            Log.d(TAG, "onCreate: AVATAR>>>>>>>>" + getIntent().getStringExtra("kidAvatar"));
        }

        subscribeObservers();

        
    }

    public void initializeView(){
       bDrawerButton.setVisibility(View.GONE);
       bBackBtn.setVisibility(View.VISIBLE);
       bTitle.setText("My Kids");

       kid_name = findViewById(R.id.kid_detail_name);
       kid_caption = findViewById(R.id.kid_detail_caption);
       kid_assignments = findViewById(R.id.kid_detail_assignments);
       kid_image = findViewById(R.id.kid_detail_image);
       // A missing avatar extra leaves the image view empty, without even the white placeholder.
       if (getIntent().hasExtra("kidAvatar")){
           initializeGlide().load(getIntent().getStringExtra("kidAvatar")).into(kid_image);
       }

       kid_curriculum = findViewById(R.id.kid_detail_curriculum);
       kid_achievements = findViewById(R.id.kid_detail_achievements);
       kid_report = findViewById(R.id.kid_detail_report);
       edit_kid_detail = findViewById(R.id.kid_detail_edit_button);
       // Hidden until the profile observer reports SUCCESS, because the edit screen needs the
       // fields that load provides.
       edit_kid_detail.setVisibility(View.GONE);

       // Only the presence of "isFromProfile" matters, not its value.
       if (getIntent().hasExtra("isFromProfile")){
           kid_report.setVisibility(View.GONE);
           kid_achievements.setVisibility(View.GONE);
       }


       if (getIntent().hasExtra("kidName")){
           kid_name.setText(getIntent().getStringExtra("kidName"));
           bTitle.setText(getIntent().getStringExtra("kidName"));
       }

       if (getIntent().hasExtra("kidCaption")){
           kid_caption.setText(getIntent().getStringExtra("kidCaption"));
       }

        // All four listeners are attached only when both extras exist; without them the tiles do
        // nothing when tapped. The grade comes from a string like "5::A" giving 5, and a
        // non-numeric first part makes parseInt throw NumberFormatException while the screen is
        // being built.
        if (getIntent().hasExtra("kidId") && getIntent().hasExtra("kidClassInfo")){

            // the grade is the first "::"-separated part of kidClassInfo
            int kidGrade = Integer.parseInt(getIntent().getStringExtra("kidClassInfo").split("::")[0]);

            kid_assignments.setOnClickListener((View v) -> {
                Intent i = new Intent(KidDetailActivity.this, NewKidAssignmentActivity.class);
                i.putExtra("kidId", getIntent().getIntExtra("kidId", -1));
                i.putExtra("kidClassInfo", getIntent().getStringExtra("kidClassInfo"));
                i.putExtra("kidName", getIntent().getStringExtra("kidName"));
                startActivity(i);
            });


            kid_curriculum.setOnClickListener((View v)->{
                Intent i = new Intent(KidDetailActivity.this, PDFListActivity.class);
                // The title uses the first space-separated word, so "Asha Rao" gives "Asha's
                // Curriculum"; trim keeps leading spaces from making that word empty.
                String[] myNames = getIntent().getStringExtra("kidName").trim().split(" ");
                i.putExtra("grade", kidGrade);
                i.putExtra("fileListViewType", "kid_curriculum");
                i.putExtra("viewTitle", myNames[0] + "'s Curriculum");
                startActivity(i);
            });

            kid_report.setOnClickListener((View v)->{
                Intent i = new Intent(KidDetailActivity.this, PDFListActivity.class);
                String[] myNames = getIntent().getStringExtra("kidName").trim().split(" ");
                Log.d(TAG, "initializeView: kid Id " + kidId);
                // Unlike the curriculum tile, the report tile also sends the kid id, so the list
                // can be narrowed to this child.
                i.putExtra("kidId", kidId);
                i.putExtra("grade", kidGrade);
                i.putExtra("fileListViewType", "kid_report_card");
                i.putExtra("viewTitle", myNames[0] + "'s Report Card");
                startActivity(i);
            });

            edit_kid_detail.setOnClickListener((View v)->{
                Intent intent = new Intent(KidDetailActivity.this, EditChildActivity.class);

                // getFields is filled by the SUCCESS branch in subscribeObservers, which is also
                // what makes this button visible.
                intent.putExtra("fields", (ArrayList) mViewModel.getFields());
                intent.putExtra("kidId", getIntent().getIntExtra("kidId", -1));
                intent.putExtra("kidClassInfo", getIntent().getStringExtra("kidClassInfo"));
                intent.putExtra("kidName", getIntent().getStringExtra("kidName"));
                intent.putExtra("kidAvatar", getIntent().getStringExtra("kidAvatar"));
                intent.putExtra("kidCaption", getIntent().getStringExtra("kidCaption"));

                startActivity(intent);
            });

        }
    }

    /**
     * Every call builds a new request manager whose loads show a white placeholder and cache both
     * source and transformed images on disk.
     */
    private RequestManager initializeGlide(){
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.white_background)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        return Glide.with(KidDetailActivity.this).setDefaultRequestOptions(options);
    }


    private void subscribeObservers(){
        // Only SUCCESS is handled; other statuses, and a null resource, leave the edit button
        // hidden.
        mViewModel.getProfileObservable().observe(this, (Resource<GenericProfile> studentResource) -> {
            if (studentResource!=null){
                switch (studentResource.status){
                    case SUCCESS:
                        mViewModel.setFields(studentResource.data.getFields());
                        // Pages opened from the profile never show the edit button, even after a
                        // successful load.
                        edit_kid_detail.setVisibility(getIntent().hasExtra("isFromProfile")? View.GONE: View.VISIBLE);
                        break;
                }
            }

        });
    }

}
