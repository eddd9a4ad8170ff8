/*
 * Base for edit tools that attach to and detach from an EditController.
 */
package com.pelnolin.instasquaremaker.ui;

public abstract class EditTool{

	public abstract void onAttach(EditController controller);
	public abstract void onDetach();

	public boolean canPreview(){
		return false;
	}
}
