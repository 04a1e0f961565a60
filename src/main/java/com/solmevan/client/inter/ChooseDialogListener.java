/*
 * Receives which of a dialog's two choices was picked.
 */
package com.solmevan.client.inter;

public interface ChooseDialogListener {
	void onFirstClick();

	void onSecondClick();
}
