// Stand-in for the data binding library's DataBindingUtil: inflates a layout and hands it to
// the binding class that the app's DataBinderMapper names for it.
package android.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import java.util.ServiceLoader;

public class DataBindingUtil {
    private static DataBinderMapper mapper;

    public static DataBindingComponent getDefaultComponent() {
        // Always null here, since this stub has no setDefaultComponent; the library returns the
        // component set through it, null until one is set.
        return null;
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        return bind(content.getChildAt(content.getChildCount() - 1), layoutId, getDefaultComponent());
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent, DataBindingComponent component) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent) view = parent.getChildAt(parent.getChildCount() - 1);
        return bind(view, layoutId, component);
    }

    @SuppressWarnings("unchecked")
    private static synchronized <T extends ViewDataBinding> T bind(View root, int layoutId, DataBindingComponent component) {
        if (mapper == null) {
            mapper = ServiceLoader.load(DataBinderMapper.class, DataBindingUtil.class.getClassLoader()).iterator().next();
        }
        return (T) mapper.getDataBinder(component, root, layoutId);
    }
}
