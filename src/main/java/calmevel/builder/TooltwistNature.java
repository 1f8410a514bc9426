package calmevel.builder;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/**
 * The ToolTwist project nature, calmeVel.tooltwistNature. It marks the projects the
 * wizards work on; ToggleNatureAction adds and removes it and sets up the folders.
 */
public class TooltwistNature implements IProjectNature {

	private IProject project;

	public void configure() {
	}

	public void deconfigure() {
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
