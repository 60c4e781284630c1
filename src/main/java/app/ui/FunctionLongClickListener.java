package app.ui;

import android.view.View;

/**
 * Click listener that, like {@link FunctionClickListener}, passes the clicked view to
 * {@link ComplexInputView#onFunctionClick(View)}.
 */
public final class FunctionLongClickListener implements View.OnClickListener {
    public final ComplexInputView outer;

    public FunctionLongClickListener(ComplexInputView outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(View v) {
        // Although the name says long click, this implements OnClickListener, so it only fires on
        // ordinary clicks.
        outer.onFunctionClick(v);
    }
}
