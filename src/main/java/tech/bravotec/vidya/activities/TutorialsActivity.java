/*
 * Shows a fixed list of five how-to video entries, each a title plus a link. When an entry is
 * tapped, it starts the Intent the adapter hands back.
 */
package tech.bravotec.vidya.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tech.bravotec.vidya.BaseActivity;
import tech.bravotec.vidya.R;
import tech.bravotec.vidya.adapters.TutorialsAdapter;
import tech.bravotec.vidya.interfaces.OnChildSubjectListener;
import tech.bravotec.vidya.models.TutorialList;

public class TutorialsActivity  extends BaseActivity implements OnChildSubjectListener{

    private static final String TAG = "TutorialsActivity";
    private RecyclerView recyclerView;
    private TutorialsAdapter tutorialsAdapter;
    /**
     * getData fills this once in onCreate. Each activity instance gets a fresh list, so recreation
     * does not duplicate the entries.
     */
    private List<TutorialList> tutorialList= new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorials);
        recyclerView=findViewById(R.id.tutorials_recycler);

        bTitle.setText("Tutorials");
        bDrawerButton.setVisibility(View.GONE);
        bBackBtn.setVisibility(View.VISIBLE);
        //initialize tutorialAdapter

        getData();
        // getData must run before this line, because the adapter is given the already filled list.
        // The activity serves both as click listener, through onItemClick, and as the adapter's
        // context.
        tutorialsAdapter = new TutorialsAdapter(this::onItemClick, tutorialList,this);
        recyclerView.setAdapter(tutorialsAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    private void getData(){
        tutorialList.add(new TutorialList("How to install the teacher app?", "https://youtu.be/Iyh9sNehsjM"));
        tutorialList.add(new TutorialList("How to log into the app?", "https://youtu.be/15FxO5EoeXQ"));
        tutorialList.add(new TutorialList("How to add my subjects to my profile?", "https://youtu.be/4nUGKIAcE1A"));
        tutorialList.add(new TutorialList("How to post an assignment?", "https://youtu.be/wOXIy82bgOI"));
        tutorialList.add(new TutorialList("How to start a chat with a teacher/parent?", "https://youtu.be/hr7izC8mpTM"));
    }

    @Override
    public void onItemClick(Intent intent) {
        startActivity(intent);
    }

}
