package androidx.databinding;

/**
 * The app's binding component, as the data-binding build step generates it: the app declares no
 * instance binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
