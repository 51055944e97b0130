package androidx.databinding;

/**
 * Stand-in for the data-binding runtime's component interface. The app supplies no binding
 * adapters, so it has no members.
 */
public interface DataBindingComponent {
}
