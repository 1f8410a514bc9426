/*
 * Builds a wizard page where the user picks a project and a widget from read-only drop-downs and
 * types a handler name and a description, passing every value to the owning wizard as it changes.
 * createControl lays out label and field pairs in a three-column grid, fills the project list from
 * the wizard and preselects the wizard's default project. A project change rebuilds the widget
 * list through updateWidgetList, which depends on the wizard already holding the new project.
 * checkFields validates the fields in a fixed order, shows the first error found and marks the
 * page complete only when there is none.
 */
package calmevel.wizards;

import java.util.Iterator;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page for choosing the project, widget, name and description
 * of a new request handler.
 */

public class NewRequestHandlerWizardPage extends WizardPage {
	/**
	 * Owning wizard; it supplies the project and widget lists and receives each field value on
	 * every check.
	 */
	private NewRequestHandlerWizard wizard;
	private Combo projectField;
	private Combo widgetField;
	private Text descriptionField;
	private Text nameField;
	/**
	 * Widget text saved before the widget list is rebuilt, so the same widget stays selected if
	 * the new project also offers it.
	 */
	private String recentlySelectedWidget;
	
	/**
	 * Constructor for NewRequestHandlerWizardPage.
	 * 
	 * @param selection
	 * @param newRequestHandlerWizard
	 */
	public NewRequestHandlerWizardPage(ISelection selection, NewRequestHandlerWizard newRequestHandlerWizard) {
		super("wizardPage");
		this.wizard = newRequestHandlerWizard;
		
		setTitle("ToolTwist Request handler");
		setMessage("Create a new ToolTwist request handler.");
		setDescription("Create an initial ToolTwist request handler class and configuration file.");
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
        Composite contents = new Composite(parent, SWT.NONE);
        contents.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        
		Label projectLabel = new Label(contents, SWT.RIGHT | SWT.BOTTOM);
        projectLabel.setText("ToolTwist Project:");
        GridDataFactory.fillDefaults().grab(false, false).applyTo(projectLabel);
        projectField = new Combo(contents, SWT.READ_ONLY);
        String defaultProject = wizard.getDefaultProject();
        Iterable<String> projects = wizard.getToolTwistProjects();
        for (String p : projects) {
        	projectField.add(p);
        	// Selects the item just added, which is the last one; if the default project is not in
        	// the list, nothing is selected and the project text stays empty.
        	if (defaultProject != null && p.equals(defaultProject)) {
        		projectField.select(projectField.getItemCount() -1);
        	}
        }
        GridDataFactory.fillDefaults().span(2, 1).grab(true, false).applyTo(projectField);
		// checkFields runs first so the wizard records the newly chosen project before
		// updateWidgetList asks for its widgets; the second call validates again against the
		// rebuilt list, whose selection may have changed.
		projectField.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				checkFields();
				updateWidgetList();
				checkFields();
			}
		});
		projectField.addListener(SWT.DefaultSelection, new Listener() {
			public void handleEvent(Event e) {
				checkFields();
				updateWidgetList();
				checkFields();
			}
		});
		
		Label widgetLabel = new Label(contents, SWT.RIGHT | SWT.BOTTOM);
        widgetLabel.setText("Widget:");
        GridDataFactory.fillDefaults().grab(false, false).applyTo(widgetLabel);
        widgetField = new Combo(contents, SWT.READ_ONLY);
        GridDataFactory.fillDefaults().span(2, 1).grab(true, false).applyTo(widgetField);
		widgetField.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				checkFields();
			}
		});
		widgetField.addListener(SWT.DefaultSelection, new Listener() {
			public void handleEvent(Event e) {
				checkFields();
			}
		});
		
		// The wizard is given the default project directly because a programmatic select in SWT
		// sends no Selection event; without this the widget list would be built before any project
		// is known.
		if (defaultProject != null) {
			wizard.setProjectNameFromDialog(defaultProject);
			updateWidgetList();
		}
		
		Label nameLabel = new Label(contents, SWT.RIGHT | SWT.BOTTOM);
        nameLabel.setText("Handler name:");
        GridDataFactory.fillDefaults().grab(false, false).applyTo(nameLabel);
        nameField = new Text(contents, SWT.LEFT | SWT.BORDER | SWT.BOTTOM);
        GridDataFactory.fillDefaults().span(2, 1).grab(true, false).applyTo(nameField);
		nameField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				checkFields();
			}
		});
		
		Label descriptionLabel = new Label(contents, SWT.RIGHT);
        descriptionLabel.setText("Description:");
        GridDataFactory.fillDefaults().grab(false, false).applyTo(descriptionLabel);
        descriptionField = new Text(contents, SWT.LEFT | SWT.BORDER | SWT.BOTTOM);
        GridDataFactory.fillDefaults().span(2, 1).grab(true, false).applyTo(descriptionField);
		descriptionField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				checkFields();
			}
		});

		// Apply the dialog font to all controls.
		Dialog.applyDialogFont(parent);

		// Keep the default vertical margin, but use a wider horizontal one.
		Point defaultMargins = LayoutConstants.getMargins();
		
		// Three equal-width columns: each label takes one column and each field spans the other
		// two.
		GridLayoutFactory.fillDefaults().numColumns(3).equalWidth(true).margins(50, defaultMargins.y).generateLayout(contents);

		// The page starts incomplete even when a default project is set; only a later field change
		// runs checkFields and can complete it.
		setPageComplete(false);
		setControl(contents);
	}
	
    protected void updateWidgetList() {
    	// Before the first fill the combo text is empty, so an empty string is remembered and
    	// matches no widget.
    	String name = widgetField.getText();
    	if (name != null) {
    		this.recentlySelectedWidget = name;
    	}
    	widgetField.removeAll();
    	// The placeholder at index 0 begins with "--", which checkFields treats as no widget
    	// chosen; it is selected when the remembered widget is missing, e.g. remembered "header"
    	// while the new project offers only "footer".
    	widgetField.add("-- please select a widget --");
		Iterable<String> widgets = wizard.getWidgetsForSelectedProject();
	    boolean setWidgetAlready = false;
		Iterator<String> iterator = widgets.iterator();
		while (iterator.hasNext()) {
			String widget = iterator.next();
			widgetField.add(widget);
	    	if (recentlySelectedWidget != null && widget.equals(recentlySelectedWidget)) {
	    		setWidgetAlready = true;
	    		widgetField.select(widgetField.getItemCount() -1);
	    	}
		}
		if (!setWidgetAlready) {
			widgetField.select(0);
		}
	}
    
	// should call this whenever a field changes. will update the wizard object and
	// display an error message if the fields aren't valid.
	public void checkFields() {
		String projectName = projectField.getText();
		// With no default and no choice the combo text is empty; it is turned into null before
		// being passed to the wizard.
		if (projectName.equals("")) projectName = null;
		String widget = widgetField.getText();
		String name = nameField.getText();
		String description = descriptionField.getText();
	
		// update the wizard with whatever we have
		this.wizard.setProjectNameFromDialog(projectName);
		this.wizard.setWidgetNameFromDialog(widget);
		this.wizard.setDescriptionFromDialog(description);
		this.wizard.setNameFromDialog(name);
		
		String errmess = null;
		// check the fields
		if (errmess == null && (projectName == null || projectName.equals(""))) {
			errmess = "Please select a project";
		}
		if (errmess == null && (widget.equals("") || widget.startsWith("--"))) {
			errmess = "Please select a widget";
		}
		if (errmess == null) {
			// A null result means the name is accepted; any other string becomes the message
			// shown.
			errmess = wizard.validateRequestHandlerName(name);
		}
		if (errmess == null && this.wizard.requestHandlerAlreadyExists()) {
			errmess = "A request handler with this name already exists";
		}
		if (errmess == null && description.equals("")) {
			errmess = "Please enter a description";
		}
		
		if (errmess == null) {
			setErrorMessage(null);
			setPageComplete(true);
		}
		else {
			setErrorMessage(errmess);
			setPageComplete(false);
		}
	}

}
