// Stand-in for the Umeng update dialog button listener (update service).
package com.umeng.update;

public interface UmengDialogButtonListener {

	void onClick(int status);
}
