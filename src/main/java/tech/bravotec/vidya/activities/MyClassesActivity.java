/*
 * Lists the teacher's subjects through CustomListAdapter, fed by MyClassesViewModel. Depending on
 * UIHelper.shouldIFetchStudents, it first fetches subjects, whose observer then fetches the
 * classes, or it fetches the classes directly. Rows carry "::"-separated labels that are split
 * into a subject name and a class caption for SubjectDetailActivity. A long press can delete a
 * row: the row is removed at once and the remaining ids are sent as the full teaching list, with
 * the row put back if saving fails. The add button opens SelectSubjectActivity, and back always
 * goes to FeedActivity.
 */
package tech.bravotec.vidya.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tech.bravotec.vidya.BaseActivity;
import tech.bravotec.vidya.R;
import tech.bravotec.vidya.adapters.CustomListAdapter;
import tech.bravotec.vidya.interfaces.OnCustomListListener;
import tech.bravotec.vidya.requests.responses.UpdateTeachingInfoResponse;
import tech.bravotec.vidya.requests.responses.generic.GenericListItemResponse;
import tech.bravotec.vidya.utils.Constants;
import tech.bravotec.vidya.utils.PreferencesManager;
import tech.bravotec.vidya.utils.UIHelper;
import tech.bravotec.vidya.utils.generic.Resource;
import tech.bravotec.vidya.viewmodels.MyClassesViewModel;

public class MyClassesActivity extends BaseActivity implements OnCustomListListener {


    private static final String TAG = "MyClassesActivity";

    private RecyclerView mRecycler;
    private CustomListAdapter mAdapter;
    private AppCompatButton mButton;
    private MyClassesViewModel mViewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_classes);
        mViewModel = ViewModelProviders.of(this).get(MyClassesViewModel.class);
        // In the subject branch the classes are not fetched here; the subjects observer fetches
        // them once a non-null list arrives.
        if(UIHelper.shouldIFetchStudents()) {
            mViewModel.fetchSubjects();
        } else {
            mViewModel.fetchMyClasses();
        }
        initializeView();
        subscribeObservers();
    }


    private void initializeView() {
        bTitle.setText("My Subjects");
        bDrawerButton.setVisibility(View.GONE);
        bBackBtn.setVisibility(View.VISIBLE);
        bMessageBtn.setVisibility(View.VISIBLE);
        // The spinner stays visible until either observer fires.
        bApiRequestHappening.setVisibility(View.VISIBLE);
        mButton = findViewById(R.id.my_classes_add_class_btn);
        mButton.setOnClickListener(v-> {
            Intent intent = new Intent(this, SelectSubjectActivity.class);
            startActivityForResult(intent, Constants.UPDATE_CLASSES_INTENT);
        });

        mAdapter = new CustomListAdapter(this);
        mRecycler = findViewById(R.id.my_classes_recycler);
        mRecycler.setAdapter(mAdapter);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
    }

    private void subscribeObservers() {

        // Hides the spinner whether or not a subject list arrived, but moves on to the classes
        // only when it did.
        mViewModel.getSubjectsObservable().observe(this, list -> {
            if (list != null) {
                mViewModel.fetchMyClasses();
            }
            bApiRequestHappening.setVisibility(View.GONE);
        });
        mViewModel.getMyClasses().observe(this, list-> {
            bApiRequestHappening.setVisibility(View.GONE);
            // A null or empty list leaves the rows already shown in place.
            if(list != null && list.size() > 0) {
                mAdapter.setList(list);
            }
        });
    }


    @Override
    public void onParentClick(int parentIndex) {
        // this is the overridden function for this interface
    }


    @Override
    public void onChildClick(int index, boolean isSwipeUp) {


        GenericListItemResponse listItemResponse = mAdapter.getItemByPosition(index);
        // Labels need at least three "::" parts: "10::A::Physics" gives the name "Physics" and the
        // caption "Class 10A". A label with fewer parts throws here.
        String subjectName = listItemResponse.getLabel().split("::")[2];
        String subjectCaption = "Class " +listItemResponse.getLabel().split("::")[0]+listItemResponse.getLabel().split("::")[1];
        // The id comes from the adapter by position, so index has to match the current row order.
        int subjectId = mAdapter.getItemIdByPosition(index);

        Intent intent = new Intent(this, SubjectDetailActivity.class);
        intent.putExtra("subjectName",subjectName);
        intent.putExtra("subjectCaption", subjectCaption);
        intent.putExtra("subjectId", subjectId);
        startActivity(intent);

        // This function defined in the interface is being overridden here
    }

    @Override
    public void onChildLongClick(int index) {
        // The option positions match the which values checked below: 0 shows details, 1 deletes.
        CharSequence options[] = new CharSequence[]{"View Details","Delete"};
        GenericListItemResponse listItemResponse = mAdapter.getItemByPosition(index);
        String subjectName = listItemResponse.getLabel().split("::")[2];
        String subjectCaption = "Class " +listItemResponse.getLabel().split("::")[0]+listItemResponse.getLabel().split("::")[1];


        AlertDialog.Builder builder = new AlertDialog.Builder(MyClassesActivity.this);
        builder.setTitle(subjectName+" - "+subjectCaption);
        builder.setItems(options, (dialog, which) -> {
            switch (which) {
                case 0 :
                    int subjectId = mAdapter.getItemIdByPosition(index);
                    Intent i = new Intent(this, SubjectDetailActivity.class);
                    i.putExtra("subjectName",subjectName);
                    i.putExtra("subjectCaption", subjectCaption);
                    i.putExtra("subjectId", subjectId);
                    startActivity(i);
                    break;
                case 1:
                    List<Integer> allClasses = new ArrayList<>();
                    int rowIndex=0;

                    // Collects the id of every row in display order by position, since each id
                    // comes from getItemIdByPosition rather than from the item itself.
                    for (GenericListItemResponse listItemResponse1 : mAdapter.getmList()) {
                        allClasses.add(mAdapter.getItemIdByPosition(rowIndex));
                        rowIndex++;
                    }

                    // keep every class id except the one being deleted
                    allClasses.remove(index);
                    Log.d(TAG, "onClick: allClasses:"+allClasses);
                    // The row is removed locally before the server answers (and put back if it
                    // fails). The remaining ids are sent as the complete new teaching list.
                    mAdapter.removeItem(index);
                    // Each delete attaches its own observer to the returned LiveData for this
                    // activity's lifecycle.
                    mViewModel.updateTeachingInfo(allClasses).observe(MyClassesActivity.this, new Observer<Resource<UpdateTeachingInfoResponse>>() {
                        @Override
                        public void onChanged(Resource<UpdateTeachingInfoResponse> resource) {
                            if (resource != null) {
                                switch (resource.status) {
                                    case LOADING:
                                        break;
                                    case ERROR:
                                        Toast.makeText(getApplicationContext(), "Changes could not be saved, please try again.", Toast.LENGTH_SHORT).show();
                                        // Nothing was saved, so the row comes back. The error
                                        // carries no data when nothing was stored before.
                                        mAdapter.getmList().add(index, listItemResponse);
                                        // Redraws all rows after the item is put back at its old
                                        // position.
                                        mAdapter.notifyDataSetChanged();
                                        if (resource.data == null) {
                                            break;
                                        }
                                        // The assigned-relations flag follows the subjects the
                                        // server returns: none gives false, one or more gives
                                        // true.
                                        if (resource.data.getSubjects().size() == 0) {
                                            PreferencesManager.getInstance().setAssignedRelations(false);
                                        } else {
                                            PreferencesManager.getInstance().setAssignedRelations(true);
                                        }
                                        break;
                                    case SUCCESS:
                                        Toast.makeText(getApplicationContext(), "Changes saved successfully", Toast.LENGTH_SHORT).show();
                                        // The flag is set from the server's subject list after a
                                        // successful save, in the same way as on ERROR.
                                        if (resource.data.getSubjects().size() == 0) {
                                            PreferencesManager.getInstance().setAssignedRelations(false);
                                        } else {
                                            PreferencesManager.getInstance().setAssignedRelations(true);
                                        }
                                        break;
                                }
                            }
                        }
                    });
                    break;
            }
            // the user clicked on options[which]
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onChanged: update classes intent");
        // Reloads on every return from the subject picker, whatever its result code, so a
        // cancelled pick reloads too.
        if(requestCode == Constants.UPDATE_CLASSES_INTENT) {
            mViewModel.fetchMyClasses();
        }

    }
    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so back never leaves to the previous screen; it
        // always goes to FeedActivity. If a FeedActivity is already in this task, CLEAR_TOP closes
        // the activities above it, this one included.
        Intent i = new Intent(this, FeedActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

}
