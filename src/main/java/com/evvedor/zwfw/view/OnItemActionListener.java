/*
 * Callback for an action code performed on a list item's object.
 */
package com.evvedor.zwfw.view;

public interface OnItemActionListener {
	void onItemAction(int action, Object obj);
}
