/*
 * Loads the list of online files for one of two views, chosen by fileListViewType: curricula for a
 * grade, or report cards for one student. Callers set the grade, student id and view type, then
 * call actuallyFetchPDFs. Its results are published through pdfs.
 */
package tech.bravotec.vidya.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.List;

import tech.bravotec.vidya.models.OnlineFile;
import tech.bravotec.vidya.repositories.StudentRepository;
import tech.bravotec.vidya.utils.generic.Resource;

public class PDFListViewModel extends AndroidViewModel {

    private static final String TAG = "PDFListViewModel";

    private StudentRepository studentRepository;
    private MediatorLiveData<Resource<List<OnlineFile>>> pdfs = new MediatorLiveData<>();
    /**
     * -1 here and the empty view type below mean not set; actuallyFetchPDFs checks grade and view
     * type before fetching anything.
     */
    private int grade = -1;
    private int studentId = -1;
    private String fileListViewType = "";

    public PDFListViewModel(Application application) {
        super(application);
        studentRepository = StudentRepository.getInstance(application);
    }

    public String getFileListViewType() {
        return fileListViewType;
    }

    public void setFileListViewType(String fileListViewType) {
        this.fileListViewType = fileListViewType;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public LiveData<Resource<List<OnlineFile>>> getPdfsObservable() {
        return pdfs;
    }

    public void actuallyFetchPDFs() {
        // Both branches need a grade, including the report card branch, which sends only
        // studentId; if studentId is still -1, that value is what gets sent.
        if (getGrade() != -1 && !fileListViewType.equals("")) {
            // A view type other than the two cases below fetches nothing.
            switch (fileListViewType) {
                case "kid_curriculum":
                    final LiveData<Resource<List<OnlineFile>>> repositorySource = studentRepository.fetchCurriculaForGrade(getGrade());
                    pdfs.addSource(repositorySource, new Observer<Resource<List<OnlineFile>>>() {
                        @Override
                        public void onChanged(Resource<List<OnlineFile>> listResource) {
                            // Every emission, LOADING and null included, goes straight to pdfs;
                            // the source is never removed, so after repeated calls each earlier
                            // source can still overwrite pdfs.
                            pdfs.setValue(listResource);
                        }
                    });
                    break;
                case "kid_report_card":
                    final LiveData<Resource<List<OnlineFile>>> reportCardRepositorySource = studentRepository.fetchReportCardOfMyKid(getStudentId());
                    pdfs.addSource(reportCardRepositorySource, new Observer<Resource<List<OnlineFile>>>() {
                        @Override
                        public void onChanged(Resource<List<OnlineFile>> listResource) {
                            pdfs.setValue(listResource);
                        }
                    });
                    break;
            }
        }
    }
}
