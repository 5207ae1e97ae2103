/*
 * Shows one subject's name and caption from the intent extras. When a "subjectId" extra is
 * present, the assignments card opens SubjectAssignmentsActivity for that subject.
 */
package tech.bravotec.vidya.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import tech.bravotec.vidya.BaseActivity;
import tech.bravotec.vidya.R;

public class SubjectDetailActivity extends BaseActivity {

    //UI Components
    private TextView subject_name;
    private TextView subject_caption;
    private CardView subject_assignments;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_detail);
        initializeView();
    }

    private void initializeView() {
        bDrawerButton.setVisibility(View.GONE);
        bBackBtn.setVisibility(View.VISIBLE);
        bTitle.setText("My Subjects");

        subject_name = findViewById(R.id.subject_detail_name);
        subject_caption = findViewById(R.id.subject_detail_caption);
        subject_assignments = findViewById(R.id.subject_detail_assignments);

        // Each text view keeps its layout text when its extra is absent.
        if (getIntent().hasExtra("subjectName"))
            subject_name.setText(getIntent().getStringExtra("subjectName"));

        if (getIntent().hasExtra("subjectCaption"))
            subject_caption.setText(getIntent().getStringExtra("subjectCaption"));

        // Without a subject id, the card gets no click listener. The label joins name and caption
        // with a hyphen, so "Math" and "Grade 5" become "Math-Grade 5"; SubjectAssignmentsActivity
        // passes it on to NewWritePostActivity.
        if (getIntent().hasExtra("subjectId"))
            subject_assignments.setOnClickListener(view -> {
                Intent intent = new Intent(this, SubjectAssignmentsActivity.class);
                intent.putExtra("subjectId", getIntent().getIntExtra("subjectId", -1));
                intent.putExtra("subjectLabel", getIntent().getStringExtra("subjectName") + "-" + getIntent().getStringExtra("subjectCaption"));
                startActivity(intent);
            });
    }


}
