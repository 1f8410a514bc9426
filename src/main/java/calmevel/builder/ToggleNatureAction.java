package calmevel.builder;

import java.util.Iterator;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * A basic action that will toggle whether a project has the
 * ToolTwist nature, and fix up any resources related to the
 * ToolTwist nature.
 */

public class ToggleNatureAction implements IObjectActionDelegate {

	/**
	 * Holds the selection last passed to selectionChanged. run acts on it, so it stays null until
	 * the workbench reports a first selection.
	 */
	private ISelection selection;

	public ToggleNatureAction() {
		super();
	}

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		// A selection that is not structured, such as selected text, is ignored and nothing is
		// toggled.
		if (selection instanceof IStructuredSelection) {
			for (Iterator<?> it = ((IStructuredSelection) selection).iterator(); it.hasNext();) {
				Object element = it.next();
				IProject project = null;
				if (element instanceof IProject) {
					project = (IProject) element;
				} else if (element instanceof IAdaptable) {
					// Elements that are not projects but adapt to IProject are resolved here.
					// Anything else gives null and is skipped.
					project = ((IAdaptable) element).getAdapter(IProject.class);
				}
				if (project != null) {
					// Each selected project is flipped on its own, so in a mixed selection some
					// projects gain the nature and others lose it.
					toggleNature(project);
				}
			}
		}
	}

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = selection;
	}

	/*
	 * Toggle the ToolTwist nature for thie selected project.
	 */
	private void toggleNature(IProject project) {
		try {
			IProjectDescription description = project.getDescription();
			String[] natures = description.getNatureIds();

			// Attempt to locate the ToolTwist nature in the list of natures.
			for (int i = 0; i < natures.length; ++i) {
				// This ID must match the literal NewContainerWizard uses to list ToolTwist
				// projects, so the two must change together.
				if ("calmeVel.tooltwistNature".equals(natures[i])) {
					// This nature was found. Being asked to obliterate this nature from this project 
					// so copy all the other natures into the list, discarding this
					String[] newNatures = new String[natures.length - 1];
					// Example: natures {a, T, b} with T at i = 1. This copy takes {a}, the next
					// copies 3 - 1 - 1 = 1 element {b} to index 1, giving {a, b}.
					System.arraycopy(natures, 0, newNatures, 0, i);
					System.arraycopy(natures, i + 1, newNatures, i, natures.length - i - 1);
					description.setNatureIds(newNatures);
					// The description is a working copy. The change takes effect only when it is
					// written back here.
					project.setDescription(description, null);
					// Removing the nature leaves the folders created earlier in place.
					project.refreshLocal(IResource.DEPTH_ONE, null);
					// Returning here keeps the add path below for projects that lacked the nature.
					return;
				}
			}

			// Not previously associated to the ToolTwist Nature. Associate it.
			String[] newNatures = new String[natures.length + 1];
			// The new nature is appended, so the existing natures keep their order.
			System.arraycopy(natures, 0, newNatures, 0, natures.length);
			newNatures[natures.length] = "calmeVel.tooltwistNature";
			description.setNatureIds(newNatures);
			project.setDescription(description, null);

			// Ensure the various folders and other resources required for ToolTwist exist.
			setupProjectForTooltwist(project);
			project.refreshLocal(IResource.DEPTH_ONE, null);

		} catch (CoreException e) {
			// Errors are only printed, and the user sees no dialog.
			System.out.println("Error toggling tooltwist nature: " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Ensure the various folders and other resources required for ToolTwist exist.
	 * @param project
	 */
	private void setupProjectForTooltwist(IProject project) {
		try {
			String projectName = project.getName();
			
			// Example: project "shop_t" gets folders "WebContent/shop" and "src/tooltwist/shop".
			// NewContainerWizard.getWidgetLibrary applies the same rule.
			String shortName = projectName;
			if(shortName.endsWith("_t")) {
				shortName = shortName.substring(0, shortName.length() - 2);
			}
			
			
			// Make sure the WebContent dir exists
			IFolder webContent = project.getFolder("WebContent");
			// Each parent is created before its children, because a folder cannot be created under
			// a missing parent. Keep this order. The exists checks make a rerun harmless.
			if(!webContent.exists()) {
				webContent.create(false, true, null);
			}
			
			// Make sure the WebContent/<project> dir exists
			IFolder folder = project.getFolder("WebContent/" + shortName);
			if (!folder.exists()) {
				folder.create(false, true, null);
			}

			// Make sure the src dir exists
			folder = project.getFolder("src");
			if (!folder.exists()) {
				folder.create(false, true, null);
			}

			// Make sure the src/tooltwist dir exists
			folder = project.getFolder("src/tooltwist");
			if (!folder.exists()) {
				folder.create(false, true, null);
			}

			// Make sure the src/tooltwist/<project> dir exists
			folder = project.getFolder("src/tooltwist/" + shortName);
			if (!folder.exists()) {
				folder.create(false, true, null);
			}
			
			// Make sure the src/tooltwist/<project>/widgets dir exists
			folder = project.getFolder("src/tooltwist/" + shortName + "/widgets");
			if (!folder.exists()) {
				folder.create(false, true, null);
			}
			
			// Make sure the src/tooltwist/<project>/codeInserters dir exists
			folder = project.getFolder("src/tooltwist/" + shortName + "/codeInserters");
			if (!folder.exists()) {
				folder.create(false, true, null);
			}
			
			// Make sure the src/tooltwist/<project>/productionHelpers dir exists
			folder = project.getFolder("src/tooltwist/" + shortName + "/productionHelpers");
			if (!folder.exists()) {
				folder.create(false, true, null);
			}
			
			// Make sure the src/tooltwist/<project>/xpcs dir exists
			folder = project.getFolder("src/tooltwist/" + shortName + "/xpcs");
			if (!folder.exists()) {
				folder.create(false, true, null);
			}
			
			// Make sure the src/tooltwist/<project>/interceptors dir exists
			folder = project.getFolder("src/tooltwist/" + shortName + "/interceptors");
			if (!folder.exists()) {
				folder.create(false, true, null);
			}
			
			// Make sure the config dir exists
			folder = project.getFolder("config");
			if (!folder.exists()) {
				folder.create(false, true, null);
			}
			
			// Make sure the config/conf-xpc dir exists
			folder = project.getFolder("config/conf-xpc");
			if (!folder.exists()) {
				folder.create(false, true, null);
			}
			
			// Make sure the widgets dir exists
			folder = project.getFolder("widgets");
			if (!folder.exists()) {
				folder.create(false, true, null);
			}
			
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
