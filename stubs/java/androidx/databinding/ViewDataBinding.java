// Stand-in for androidx data binding (databinding-runtime is not served): the binding base type.
package androidx.databinding;

public abstract class ViewDataBinding {
}
