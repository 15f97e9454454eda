package com.obterio.swipe;

/**
 * Interface definition for a callback to be invoked to create the menu for each
 * item.
 * 
 */
public interface SwipeMenuCreator {

	/**
	 * Called once per list item; add that item's menu entries to the given menu.
	 */
	void create(SwipeMenu menu);
}
