package androidx.databinding;

/**
 * The component the data-binding runtime passes to bindings. The app's binding adapters are all
 * static, so it holds no adapter instances.
 */
public interface DataBindingComponent {
}
