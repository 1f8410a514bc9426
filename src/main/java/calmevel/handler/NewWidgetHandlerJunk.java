package calmevel.handler;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.handlers.HandlerUtil;

import calmevel.PluginMisc;
import calmevel.eclipse.NewWidgetDialogJunk;
import calmevel.wizards.NewWidgetWizard;

/**
 * Command handler that opens NewWidgetDialogJunk for the selected ToolTwist project and, on OK,
 * creates the widget by the widget wizard's rules, with no option chosen.
 */
public class NewWidgetHandlerJunk extends AbstractHandler {

	private NewWidgetWizard wizard;

	public Object execute(ExecutionEvent event) throws ExecutionException {
		IProject project = Adapters.adapt(HandlerUtil.getCurrentStructuredSelection(event).getFirstElement(), IProject.class);
		try {
			if(project == null || !project.hasNature("calmeVel.tooltwistNature")) {
				return null;
			}
		} catch (CoreException e) {
			throw new ExecutionException("Cannot read the project's natures", e);
		}
		wizard = new NewWidgetWizard();
		wizard.setProjectNameFromDialog(project.getName());
		NewWidgetDialogJunk dialog = new NewWidgetDialogJunk(HandlerUtil.getActiveShell(event), this);
		if(dialog.open() == Window.OK) {
			wizard.createWidget();
		}
		return null;
	}

	public void setWidgetNameFromDialog(String name) {
		wizard.setWidgetNameFromDialog(name);
	}

	public void setDescriptionFromDialog(String description) {
		wizard.setDescriptionFromDialog(description);
	}

	public void setLabelFromDialog(String label) {
		wizard.setLabelFromDialog(label);
	}

	/**
	 * @return	null if the name is ok, otherwise a message to be displayed to the user.
	 */
	public String validateWidgetName(String name) {
		wizard.setWidgetNameFromDialog(name);
		return wizard.validateWidgetName();
	}

	/**
	 * The widget's path below the widgets folder, for example ams_widgets/assetType.
	 */
	public String fullWidgetPath(String name) {
		return PluginMisc.projectShortName(wizard.getSelectedProject()) + "_widgets/" + name;
	}

	/**
	 * The widget's config file, for example widgets/ams_widgets/assetType/0.0/conf.xml.
	 */
	public String configPath(String name) {
		wizard.setWidgetNameFromDialog(name);
		return wizard.widgetConfigDir() + "/conf.xml";
	}

	public String widgetPackage() {
		return wizard.widgetPackage();
	}

	public String widgetClass(String name) {
		wizard.setWidgetNameFromDialog(name);
		return wizard.widgetJavaClass();
	}
}
