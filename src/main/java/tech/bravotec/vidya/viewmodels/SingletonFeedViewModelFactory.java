/*
 * ViewModel factory that adds nothing to ViewModelProvider.NewInstanceFactory.
 */
package tech.bravotec.vidya.viewmodels;

import androidx.lifecycle.ViewModelProvider;

public class SingletonFeedViewModelFactory extends ViewModelProvider.NewInstanceFactory {
}
