/*
 * Builds a single wizard page with a read-only project combo and three text fields for the widget
 * name, description and Designer label, laid out in a three-column grid. Every combo selection or
 * text edit runs checkFields, which first copies all four values into the owning wizard and then
 * applies checks in a fixed order. The first failing check becomes the page's error message and
 * keeps the page incomplete. The page is marked complete only when no check fails. The wizard must
 * be able to supply its project list and default project when createControl runs.
 */
package calmevel.wizards;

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

public class NewContainerWizardPage extends WizardPage {

	// The owning wizard and the input fields
	private NewContainerWizard wizard;
	private Combo projectField;
	private Text nameField;
	private Text descriptionField;
	private Text labelField;
	
	
	/**
	 * Constructor for NewContainerWizardPage.
	 * @param newContainerWizard 
	 */
	public NewContainerWizardPage(ISelection selection, NewContainerWizard newContainerWizard) {
		super("wizardPage");
		wizard = newContainerWizard;
		setTitle("ToolTwist Page");
		setMessage("Create a new ToolTwist widget.");
		setDescription("Create an initial ToolTwist widget class, configuration file, and snippets.");
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		// initialize the page's control
		
		Composite contents = new Composite(parent, SWT.NONE);
		contents.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		// Select ToolTwist project
		Label projectLabel = new Label(contents, SWT.RIGHT | SWT.BOTTOM);
		projectLabel.setText("ToolTwist Project:");
		GridDataFactory.fillDefaults().grab(false,false).applyTo(projectLabel);

		// Read-only, so getText returns either one of the listed names or an empty string when
		// nothing is selected.
		projectField = new Combo(contents, SWT.READ_ONLY);
		String defaultProject = wizard.getDefaultProject();
		for(String p : wizard.getToolTwistProjects()) {
			projectField.add(p);
			// The match is selected by index, and it is always the item just added, so
			// getItemCount() - 1 points at it; with no match nothing is selected.
			if(defaultProject != null && p.equals(defaultProject))
				projectField.select(projectField.getItemCount() - 1);
		}
		// The label takes one column and the field spans the other two of the three columns set up
		// at the end of createControl.
		GridDataFactory.fillDefaults().span(2, 1).grab(true,false).applyTo(projectField);
		// Both plain and default selection are handled, so any way of choosing a project
		// revalidates the page.
		projectField.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				checkFields();
			}
		});
		projectField.addListener(SWT.DefaultSelection, new Listener() {
			public void handleEvent(Event e) {
				checkFields();
			}
		});

		// Enter widget name
		Label nameLabel = new Label(contents, SWT.RIGHT | SWT.BOTTOM);
		nameLabel.setText("Widget name:");
		GridDataFactory.fillDefaults().grab(false,false).applyTo(nameLabel);

		nameField = new Text(contents, SWT.LEFT | SWT.BORDER | SWT.BOTTOM);
		GridDataFactory.fillDefaults().span(2,1).grab(true,false).applyTo(nameField);
		nameField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				checkFields();
			}
		});

		// Enter description
		Label descriptionLabel = new Label(contents, SWT.RIGHT);
		descriptionLabel.setText("Description:");
		GridDataFactory.fillDefaults().grab(false,false).applyTo(descriptionLabel);

		descriptionField = new Text(contents, SWT.LEFT | SWT.BORDER | SWT.BOTTOM);
		GridDataFactory.fillDefaults().span(2,1).grab(true,false).applyTo(descriptionField);
		descriptionField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				checkFields();
			}
		});

		// Enter the label to be used in the Designer
		Label labelLabel = new Label(contents, SWT.RIGHT);
		labelLabel.setText("Label used in Designer:");
		GridDataFactory.fillDefaults().grab(false,false).applyTo(labelLabel);

		labelField = new Text(contents, SWT.LEFT | SWT.BORDER | SWT.BOTTOM);
		GridDataFactory.fillDefaults().span(2,1).grab(true,false).applyTo(labelField);
		labelField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				checkFields();
			}
		});

		// Initialise the dialog with contents.
		Dialog.applyDialogFont(parent);
		Point defaultMargins = LayoutConstants.getMargins();
		// Three equal-width columns give each label one third of the row and each field two
		// thirds; the horizontal margin is fixed at 50, while the vertical margin keeps the
		// platform default.
		GridLayoutFactory.fillDefaults().numColumns(3).equalWidth(true).margins(50, defaultMargins.y).generateLayout(contents);

		// Starts incomplete even if a default project was preselected, because a programmatic
		// select does not fire the Selection listener, so checkFields has not run yet.
		setPageComplete(false);
		setControl(contents);
	}

	private void checkFields() {
		String projectName = projectField.getText();
		// An empty combo text means no project is chosen, and null is what the first check below
		// tests for.
		if(projectName.equals(""))
			projectName = null;
		String name = nameField.getText();
		String label = labelField.getText();
		String description = descriptionField.getText();
		// Values are stored before any check because validateWidgetName and widgetAlreadyExists
		// take no arguments and must work from what the wizard now holds.
		wizard.setProjectNameFromDialog(projectName);
		wizard.setWidgetNameFromDialog(name);
		wizard.setDescriptionFromDialog(description);
		wizard.setLabelFromDialog(label);
		
		String errmess = null;
		// Each check runs only while no earlier one has failed, so the user sees one message at a
		// time; with no project and an empty name, only "Please select a project" is shown.
		if(errmess == null && projectName == null)
			errmess = "Please select a project";
		if(errmess == null)
			errmess = wizard.validateWidgetName();
		// The existence test comes after the name check, so it only runs once a project is chosen
		// and the name has passed validation.
		if(errmess == null && wizard.widgetAlreadyExists())
			errmess = "A widget with this name already exists";
		if(errmess == null && description.equals(""))
			errmess = "Please enter a description";
		if(errmess == null && label.equals(""))
			errmess = "Please enter a label to be used in the Designer";
		
		//  Let the user know that the form is complete.
		if(errmess == null) {
			// Clearing the message matters because an earlier keystroke may have left an error
			// showing.
			setErrorMessage(null);
			setPageComplete(true);
		} else {
			setErrorMessage(errmess);
			setPageComplete(false);
		}
	}
}
