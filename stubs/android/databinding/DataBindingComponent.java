// Stand-in for the data binding library's DataBindingComponent: the app's bindings take one and use none.
package android.databinding;

public interface DataBindingComponent {
}
