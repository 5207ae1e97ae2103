/*
 * postValue hands the null to the main thread later, so the constructor can run on any thread.
 * Because LiveData keeps the value, observers added after the hand-off still receive it.
 */
package tech.bravotec.vidya.utils.generic;

import androidx.lifecycle.LiveData;

/**
 * A LiveData that emits null once, so that a NetworkBoundResource with nothing stored goes on to
 * fetch.
 */
public class AbsentLiveData<T> extends LiveData<T> {

    private AbsentLiveData() {
        postValue(null);
    }

    public static <T> LiveData<T> create() {
        return new AbsentLiveData<>();
    }
}
