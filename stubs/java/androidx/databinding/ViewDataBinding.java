// Stand-in for androidx data binding (databinding-runtime is not served): the binding base type.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }
}
