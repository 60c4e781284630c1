/*
 * Forwards every click on the view it is attached to into the owning input view's function
 * handler, passing the clicked view unchanged.
 */
package app.ui;

import android.view.View;

/**
 * Passes the clicked view to {@link ComplexInputView#onFunctionClick(View)}.
 */
public final class FunctionClickListener implements View.OnClickListener {
    public final ComplexInputView outer;

    public FunctionClickListener(ComplexInputView outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(View v) {
        outer.onFunctionClick(v);
    }
}
