/*
 * Combines a local LiveData source and an optional network call into one LiveData of Resource
 * values, which callers watch through getAsLiveData. The constructor emits LOADING, waits for the
 * first value from loadFromDb, and lets shouldFetch choose between two paths: serve the stored
 * data as SUCCESS, or call fetchFromNetwork. During a fetch the stored data is re-emitted as
 * LOADING. A successful reply is saved on the disk executor, and a fresh loadFromDb source is then
 * attached on the main thread. A failed reply re-attaches the old source as ERROR.
 */
package tech.bravotec.vidya.utils.generic;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import tech.bravotec.vidya.requests.helpers.AppExecutors;
import tech.bravotec.vidya.requests.responses.generic.ApiResponse;

/**
 * Serves what loadFromDb holds, fetches from the network when shouldFetch says so, saves the reply
 * off the main thread and then serves loadFromDb again. An ERROR carries the stored data.
 */
public abstract class NetworkBoundResource<ResultType, RequestType> {

    private final AppExecutors appExecutors;

    private final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();

    @MainThread
    public NetworkBoundResource(AppExecutors appExecutors) {
        this.appExecutors = appExecutors;
        result.setValue(Resource.<ResultType>loading(null));
        final LiveData<ResultType> dbSource = loadFromDb();
        result.addSource(dbSource, data -> {
            // Removed first so that only the first database value reaches shouldFetch; without
            // this, every later change in the database would run the fetch decision again.
            result.removeSource(dbSource);
            if (shouldFetch(data)) {
                fetchFromNetwork(dbSource);
            } else {
                result.addSource(dbSource, newData -> result.setValue(Resource.success(newData)));
            }
        });
    }

    private void fetchFromNetwork(final LiveData<ResultType> dbSource) {
        final LiveData<ApiResponse<RequestType>> apiResponse = createCall();
        // Until the reply arrives, each database value goes out as LOADING, so the screen can show
        // stored data while waiting.
        result.addSource(dbSource, newData -> result.setValue(Resource.loading(newData)));
        result.addSource(apiResponse, response -> {
            // Both sources are detached before branching, so no LOADING value from the old
            // database source can arrive after the final SUCCESS or ERROR.
            result.removeSource(apiResponse);
            result.removeSource(dbSource);
            if (response.isSuccessful()) {
                appExecutors.diskIO().execute(() -> {
                    // An empty reply (204) has nothing to save.
                    if (response.body != null) {
                        saveCallResult(response.body);
                    }
                    // Posted back to the main thread because MediatorLiveData.addSource must run
                    // there; a new loadFromDb source is used so that the just-saved rows are read
                    // again.
                    appExecutors.mainThread().execute(() -> result.addSource(loadFromDb(),
                            newData -> result.setValue(Resource.success(newData))));
                });
            } else {
                result.addSource(dbSource,
                        newData -> result.setValue(Resource.error(response.errorMessage, newData)));
            }
        });
    }

    public final LiveData<Resource<ResultType>> getAsLiveData() {
        return result;
    }

    @WorkerThread
    protected abstract void saveCallResult(@NonNull RequestType item);

    @MainThread
    protected abstract boolean shouldFetch(@Nullable ResultType data);

    @NonNull
    @MainThread
    protected abstract LiveData<ResultType> loadFromDb();

    @NonNull
    @MainThread
    protected abstract LiveData<ApiResponse<RequestType>> createCall();
}
