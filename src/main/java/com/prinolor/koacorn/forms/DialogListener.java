/*
 * Callback that dialogs use to report a chosen action and optional data.
 */
package com.prinolor.koacorn.forms;

public interface DialogListener {
	public void dialogResult(DialogBasic dialog, String actionName, Object data, Object userobject);
}
