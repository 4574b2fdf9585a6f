// Stand-in for androidx data binding (databinding-runtime is not served): the type the mappers take.
package androidx.databinding;

public interface DataBindingComponent {
}
