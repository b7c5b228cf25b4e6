// Stand-in for the data binding library's DataBinderMapper: the app lists its own in
// META-INF/services, and DataBindingUtil asks it for the binding of a layout.
package android.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId);
}
