// Stand-in for JetpackMvvm's BaseViewModel: an androidx ViewModel.
package me.hgj.jetpackmvvm.base.viewmodel;

import androidx.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel {
}
