/*
 * View model that adds no state or methods to its base class.
 */
package com.dev.basemvvm.viewmodel.state;

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel;

public class WebViewModel extends BaseViewModel {
}
