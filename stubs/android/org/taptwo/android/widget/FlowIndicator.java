/*
 * Stand-in for the taptwo ViewFlow library's indicator interface: what ViewFlow tells the
 * indicator attached with setFlowIndicator (the flow it belongs to and each switch).
 */
package org.taptwo.android.widget;

import android.view.View;

/**
 * Unlike the library's FlowIndicator, this interface has no onScrolled callback.
 */
public interface FlowIndicator {

	/** The flow this indicator shows; called by ViewFlow.setFlowIndicator. */
	void setViewFlow(ViewFlow view);

	/** The flow now shows the item at position (an adapter position). */
	void onSwitched(View view, int position);
}
