/*
 * Builds the form for a new XPC: a project combo and fields for name and description. Every change
 * calls checkFields, which copies the values into NewXpcWizard's dialog fields and then runs its
 * checks. Those checks read the copied fields, so the copy must come first. The outcome sets the
 * page's error message and completeness, which gates Finish.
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

public class NewXpcWizardPage extends WizardPage {
	
	/**
	 * Owning wizard; holds the entered values and performs name validation and the existence
	 * check.
	 */
	private NewXpcWizard wizard;

	private Combo projectField;
	private Text nameField;
	private Text descriptionField;

	/**
	 * Constructor for NewXpcWizardPage.
	 */
	public NewXpcWizardPage(ISelection selection, NewXpcWizard wizard) {
		super("wizardPage");
		this.wizard = wizard;
		setTitle("ToolTwist XPC");
		setMessage("Create a new XPC (XML Procedure Call).");
		setDescription(
				"Create an initial ToolTwist XPC class and configuration file.");
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {

		Composite contents = new Composite(parent, SWT.NONE);
		contents.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		// Label and field for entering a project name
		Label projectLabel = new Label(contents, SWT.RIGHT | SWT.BOTTOM);
		projectLabel.setText("ToolTwist Project:");
		GridDataFactory.fillDefaults().grab(false, false).applyTo(projectLabel);
		projectField = new Combo(contents, SWT.READ_ONLY);
		String defaultProject = wizard.getDefaultProject();
		for (String p : wizard.getToolTwistProjects()) {
			projectField.add( p );
			// Preselects the project the wizard found under the Package Explorer selection. No
			// Selection event is sent, so the wizard learns the project only on the first user
			// edit.
			if (defaultProject != null && p.equals(defaultProject)) {
				// Set this as the default
				projectField.select(projectField.getItemCount() -1);
			}
		}
		GridDataFactory.fillDefaults().span(2, 1).grab(true, false).applyTo(projectField);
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
		
		// Label and field for entering the xpc name
		Label nameLabel = new Label(contents, SWT.RIGHT | SWT.BOTTOM);
		nameLabel.setText("Xpc name:");
		GridDataFactory.fillDefaults().grab(false, false).applyTo(nameLabel);
		nameField = new Text(contents, SWT.LEFT | SWT.BORDER | SWT.BOTTOM);
		GridDataFactory.fillDefaults().span(2,1).grab(true, false).applyTo(nameField);
		nameField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				checkFields();
			}});

		
		// Label and field for entering the description
		Label descriptionLabel = new Label(contents, SWT.RIGHT);
		descriptionLabel.setText("Description:");
		GridDataFactory.fillDefaults().grab(false, false).applyTo(descriptionLabel);
		descriptionField = new Text(contents, SWT.LEFT | SWT.BORDER | SWT.BOTTOM);
		GridDataFactory.fillDefaults().span(2,1).grab(true, false).applyTo(descriptionField);
		descriptionField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				checkFields();
			}});

		// Layout
		Dialog.applyDialogFont(parent);
		Point defaultMargins = LayoutConstants.getMargins();
		GridLayoutFactory.fillDefaults().numColumns(3).equalWidth(true).margins(50,  defaultMargins.y).generateLayout(contents);

		// Incomplete until checkFields passes, so Finish cannot run with empty fields.
		setPageComplete(false);
		setControl(contents);
	}


	/**
	 * Validate the data entered into the dialog.
	 */
	private void checkFields() {

		String projectName = projectField.getText();
		if (projectName.equals("")) projectName = null;
		String name = nameField.getText();
		String description = descriptionField.getText();
		// A null or "" project name sets the wizard's project to null. xpcAlreadyExists would fail
		// on that, which is why the project check comes first.
		wizard.setProjectNameFromDialog(projectName);
		wizard.setXpcNameFromDialog(name);
		wizard.setDescriptionFromDialog(description);
		
		String errmess = null;
		if (errmess == null && projectName == null) errmess = "Please select a project";
		// For example, "abc" gives "Name is too short", and "9call" fails because it does not
		// start with a lowercase letter. "myCall" passes, and the existence check then looks for
		// src/tooltwist/<short name>/xpc/MyCallXpc.java in the project.
		if (errmess == null) errmess = wizard.validateXpcName();
		if (errmess == null && wizard.xpcAlreadyExists()) errmess = "An XPC with this name already exists";
		if (errmess == null && description.equals("")) errmess = "Please enter a description";
		
		// Unlike the widget page, no path preview is updated here; only the message and
		// completeness change.
		if (errmess == null) {
			setErrorMessage(null);
			setPageComplete(true);
		} else {
			setErrorMessage(errmess);
			setPageComplete(false);
		}
		
	}
}
