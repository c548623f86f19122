package android.databinding;

/**
 * The component that the data-binding classes are handed; the layouts bind no adapters through it,
 * so it has no members.
 */
public interface DataBindingComponent {
}
