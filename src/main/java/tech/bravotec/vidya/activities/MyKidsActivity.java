/*
 * Shows the user's kids in a swipe-to-refresh list fed by MyKidsViewModel, and lets the user open
 * a kid's details, remove a kid, or go to the kid selection screen. onCreate starts the fetch and
 * then observes the view model's LiveData. Each emission stops the spinner and replaces the
 * adapter rows. Each row label is a "::"-separated string that both click handlers split into
 * name, grade, section, verification flag and avatar. Deleting sends the remaining kid ids back
 * through the view model and updates the stored assigned-relations flag from the server's reply.
 */
package tech.bravotec.vidya.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import tech.bravotec.vidya.BaseActivity;
import tech.bravotec.vidya.R;
import tech.bravotec.vidya.adapters.CustomListAdapter;
import tech.bravotec.vidya.interfaces.OnCustomListListener;
import tech.bravotec.vidya.requests.responses.generic.GenericListItemResponse;
import tech.bravotec.vidya.utils.Constants;
import tech.bravotec.vidya.utils.PreferencesManager;
import tech.bravotec.vidya.viewmodels.MyKidsViewModel;

public class MyKidsActivity extends BaseActivity implements OnCustomListListener {

    private static final String TAG = "MyKidsActivity";

    private RecyclerView mRecycler;
    private SwipeRefreshLayout mRefresh;
    private AppCompatButton mAddEditChildButton;
    
    /**
     * Holds the rows and their ids; the add/edit button and the delete path both read ids from it,
     * so it must exist before either runs.
     */
    private CustomListAdapter mAdapter;

    private MyKidsViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_kids);
        // ViewModelProviders.of(this) scopes the view model to this activity, so it survives
        // configuration changes such as rotation.
        mViewModel = ViewModelProviders.of(this).get(MyKidsViewModel.class);

        // initializeView must run first, because it creates mAdapter, mRefresh and
        // mAddEditChildButton, which the later steps use. Fetching before observing still works,
        // since LiveData hands its latest value to a newly added observer.
        initializeView();
        fetchMyKids();
        subscribeObservers();
        btnClick();
    }

    private void btnClick() {

        mAddEditChildButton.setOnClickListener(view -> {
            Intent intent = new Intent(this, ExpanadableSelectKidActivity.class);
            // Sends the ids of the kids now listed under "kidsId". The cast requires mListIds() to
            // return an ArrayList, or a ClassCastException is thrown at runtime.
            intent.putIntegerArrayListExtra("kidsId", (ArrayList<Integer>) mAdapter.mListIds());
            startActivity(intent);
        });
    }

    private void fetchMyKids() {
        mViewModel.fetchMyKids();
    }

    private void initializeView() {
        bTitle.setText("My kids");
        bDrawerButton.setVisibility(View.GONE);
        bBackBtn.setVisibility(View.VISIBLE);
        bMessageBtn.setVisibility(View.VISIBLE);
        mRefresh = findViewById(R.id.my_kids_swipe_refresh);
        // Pull-to-refresh only repeats the fetch; the observer is what turns the spinner off
        // again.
        mRefresh.setOnRefreshListener(() -> {
            fetchMyKids();
        });
        mRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mAdapter = new CustomListAdapter(this);
        mRecycler = findViewById(R.id.my_kids_recycler);
        mRecycler.setAdapter(mAdapter);
        mRecycler.setLayoutManager(new LinearLayoutManager(MyKidsActivity.this));
        // The spinner starts on so the first load shows progress until the observer's first
        // emission.
        mRefresh.setRefreshing(true);
        mAddEditChildButton = findViewById(R.id.my_kids_add_kid_btn);
    }

    private void subscribeObservers() {
        mViewModel.getMyKids().observe(this, list -> {
            // Cleared on every emission, including a null list, so the spinner never stays on
            // after a reply.
            mRefresh.setRefreshing(false);
            // A null list keeps the previous rows, while an empty list replaces them with nothing.
            if (list != null) {
                mAdapter.setList(list);
                if (list.size() > 0) {
                    mAdapter.setList(list);
                }
            }
        });
    }

    @Override
    public void onChildClick(int position, boolean isChecked) {

        GenericListItemResponse genericListItemResponse = mAdapter.getItemByPosition(position);
        // Needs at least two parts, otherwise the array index throws.
        String kidName = genericListItemResponse.getLabel().split("::")[0].trim() + " " + genericListItemResponse.getLabel().split("::")[1].trim();

        String grade = genericListItemResponse.getLabel().split("::").length > 3
                ? genericListItemResponse.getLabel().split("::")[2] : "No grade - ";
        if(genericListItemResponse.getLabel().split("::").length > 4)
        {
            // Removes the literal text "nan" from the section, so a section stored as "nan" gives
            // just "Class 5".
            grade+=genericListItemResponse.getLabel().split("::")[3].replace("nan","");
        }

        String kidCaption = "Class " + grade;
        String kidClassInfo = genericListItemResponse.getLabel().split("::").length > 4
                ?genericListItemResponse.getLabel().split("::")[2] + "::" + genericListItemResponse.getLabel().split("::")[3]:"No grade - ";
        // Indexes 5 and 4 are read without a length check, so the label must have at least six
        // parts here whatever the branches above chose.
        String kidAvatar = genericListItemResponse.getLabel().split("::")[5];
        String verified = genericListItemResponse.getLabel().split("::")[4];

        // Only the exact value "1" opens the details screen; any other value shows the waiting
        // message.
        if(verified.equals("1")) {
            // The kid id comes from the adapter by row position, not from the label.
            int kidId = mAdapter.getItemIdByPosition(position);
            Intent intent = new Intent(MyKidsActivity.this, KidDetailActivity.class);
            intent.putExtra("kidName", kidName);
            intent.putExtra("kidAvatar", kidAvatar);
            intent.putExtra("kidCaption", kidCaption);
            intent.putExtra("kidClassInfo", kidClassInfo);
            intent.putExtra("kidId", kidId);
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), "Please wait while we verify some information. After verification, you will be able to view and edit your child's details.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onChildLongClick(int position) {
        GenericListItemResponse genericListItemResponse = mAdapter.getItemByPosition(position);
        CharSequence options[] = new CharSequence[]{"View Details", "Delete"};
        String kidName = genericListItemResponse.getLabel().split("::")[0].trim() + " " + genericListItemResponse.getLabel().split("::")[1].trim();
        String grade = genericListItemResponse.getLabel().split("::").length > 3 ? genericListItemResponse.getLabel().split("::")[2] : "No grade - ";
        String kidCaption = "Class " + grade;
        // Indexes 2 and 3 are read unconditionally here, so this path needs at least four label
        // parts; reading the flag below needs five.
        String kidClassInfo = genericListItemResponse.getLabel().split("::")[2] + "::" + genericListItemResponse.getLabel().split("::")[3];
        Log.d(TAG, "onChildLongClick: kidGrade:: " + grade + " " + kidCaption + " KidClassInfo " + kidClassInfo);

        String verified = genericListItemResponse.getLabel().split("::")[4];

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(kidName);

        builder.setItems(options, (dialog, which) -> {

            switch (which) {
                case 0:
                    // Unlike a plain tap, only the value "0" blocks viewing here; any other value
                    // opens the details, and no avatar extra is passed.
                    if (verified.equals("0")) {
                        Toast.makeText(getApplicationContext(), "Verification pending. You cannot view details until the school approves your relationship with " + kidName, Toast.LENGTH_LONG).show();
                    } else {
                        int kidId = mAdapter.getItemIdByPosition(position);
                        Intent intent = new Intent(MyKidsActivity.this, KidDetailActivity.class);
                        intent.putExtra("kidName", kidName);
                        intent.putExtra("kidCaption", kidCaption);
                        intent.putExtra("kidClassInfo", kidClassInfo);
                        intent.putExtra("kidId", kidId);
                        startActivity(intent);
                    }
                    break;
                case 1:
                    // Builds the ids of all rows in adapter order and then drops the pressed one.
                    // Because position is an int, List.remove removes by index, not by value.
                    // Example: ids [7, 9, 12] with position 1 sends [7, 12]. The full remaining
                    // set is sent rather than a single removal.
                    List<Integer> idList = new ArrayList<>();
                    int rowIndex = 0;
                    for (GenericListItemResponse itResponse : mAdapter.getmList()) {
                        idList.add(mAdapter.getItemIdByPosition(rowIndex));
                        rowIndex++;
                    }
                    idList.remove(position);
                    // Each time Delete is chosen, a new observer is added, tied to this activity's
                    // lifecycle.
                    mViewModel.updateKidInfo(idList).observe(this, updateKidInfoResponseResource -> {
                        if (updateKidInfoResponseResource != null) {
                            switch (updateKidInfoResponseResource.status) {
                                case SUCCESS:
                                    // The row leaves the local list only on SUCCESS;
                                    // notifyItemRemoved animates just that row instead of
                                    // redrawing the whole list.
                                    mAdapter.removeItem(position);
                                    mAdapter.notifyItemRemoved(position);
                                    Toast.makeText(getApplicationContext(), "Changes saved successfully", Toast.LENGTH_SHORT).show();
                                    // The stored flag follows whether the reply still lists any
                                    // students. Both statuses read data.getStudents(), and any
                                    // other status does nothing here.
                                    if (updateKidInfoResponseResource.data.getStudents().size() == 0) {
                                        PreferencesManager.getInstance().setAssignedRelations(false);
                                    } else {
                                        PreferencesManager.getInstance().setAssignedRelations(true);
                                    }
                                    break;
                                case ERROR:
                                    Toast.makeText(getApplicationContext(), "Changes could not be saved, please try again.", Toast.LENGTH_SHORT).show();
                                    if (updateKidInfoResponseResource.data.getStudents().size() == 0) {
                                        PreferencesManager.getInstance().setAssignedRelations(false);
                                    } else {
                                        PreferencesManager.getInstance().setAssignedRelations(true);
                                    }
                                    break;
                            }
                        }
                    });
                    break;
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.UPDATE_KIDS_INTENT) {
            Log.d(TAG, "onActivityResult: ");
            mAdapter.clearList();
            fetchMyKids();
        }
    }

    @Override
    public void onParentClick(int position) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, FeedActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
