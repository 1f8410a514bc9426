/*
 * Builds a form with a read-only project combo and three text fields, and makes each edit run
 * checkFields. checkFields pushes every value into the wizard and then validates in a fixed order,
 * showing only the first failure. The combo is filled from the wizard's project list and default,
 * so the wizard's init must have run before createControl. The page starts incomplete, so Finish
 * stays disabled until a check passes.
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

/**
 * Wizard page for entering the project, name, description and
 * Designer label of a new ToolTwist page widget.
 */

public class NewPageWizardPage extends WizardPage {
	/**
	 * Source of the project list and the validation rules, and receiver of every field value.
	 */
	private NewPageWizard wizard;
	private Combo projectField;
	private Text nameField;
	private Text descriptionField;
	private Text labelField;

	/**
	 * Constructor for NewPageWizardPage.
	 */
	public NewPageWizardPage(ISelection selection, NewPageWizard newPageWizard) {
		super("wizardPage");
		wizard = newPageWizard;
		setTitle("ToolTwist Page");
		setMessage("Create a new ToolTwist widget.");
		setDescription("Create an initial ToolTwist widget class, configuration file, and snippets.");
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {

		/*
		 * The top level component
		 */
		Composite contents = new Composite (parent, SWT.NONE);
		contents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		/*
		 * Selecting the project
		 */
		Label nameLabel;
		nameLabel = new Label(contents, SWT.RIGHT | SWT.BOTTOM);
		nameLabel.setText("ToolTwist Project:");				
		GridDataFactory.fillDefaults().grab(false,  false).applyTo(nameLabel);

		// Read-only, so its text is either one of the listed projects or "" when nothing is
		// selected.
		projectField = new Combo(contents, SWT.READ_ONLY);
		String defaultProject = wizard.getDefaultProject();
		Iterable<String> projects = wizard.getToolTwistProjects();
		for(String p:projects) {
			projectField.add(p);
			if(defaultProject != null && p.equals(defaultProject)) {
				// The item just added is the last one, so this index selects the default project.
				// With no default, nothing is selected.
				projectField.select(projectField.getItemCount() - 1);
			}
		}
		// In the three-column grid each label takes one column and each field spans two, which
		// gives one row per input.
		GridDataFactory.fillDefaults().span(2, 1).grab(true,  false).applyTo(projectField);
		projectField.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {	
				checkFields();
			}
		});
		// DefaultSelection covers Enter being pressed in the combo, so it is checked too.
		projectField.addListener(SWT.DefaultSelection, new Listener() {
			public void handleEvent(Event e) {
				checkFields();
			}
		});


		/*
		 *  The name of the widget
		 */
		nameLabel = new Label(contents, SWT.RIGHT | SWT.BOTTOM);
		nameLabel.setText("Widget name:");				
		GridDataFactory.fillDefaults().grab(false,  false).applyTo(nameLabel);
		nameField = new Text(contents, SWT.LEFT | SWT.BORDER | SWT.BOTTOM);
		GridDataFactory.fillDefaults().span(2, 1).grab(true,  false).applyTo(nameField);
		// Modify listeners fire on every keystroke, so errors update as the user types.
		nameField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				checkFields();
			}
		});

		/*
		 * Description of the widget
		 */
		Label descriptionLabel = new Label(contents, SWT.RIGHT);
		descriptionLabel.setText("Description:");	
		GridDataFactory.fillDefaults().grab(false,  false).applyTo(descriptionLabel);
		descriptionField = new Text(contents, SWT.LEFT | SWT.BORDER | SWT.BOTTOM);
		GridDataFactory.fillDefaults().span(2, 1).grab(true,  false).applyTo(descriptionField);
		descriptionField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				checkFields();
			}
		});

		/*
		 * Label for use in Designer
		 */
		Label labelLabel = new Label(contents, SWT.RIGHT);
		labelLabel.setText("Label used in Designer:");	
		GridDataFactory.fillDefaults().grab(false,  false).applyTo(labelLabel);
		labelField = new Text(contents, SWT.LEFT | SWT.BORDER | SWT.BOTTOM);
		GridDataFactory.fillDefaults().span(2, 1).grab(true,  false).applyTo(labelField);
		labelField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				checkFields();
			}
		});


		Dialog.applyDialogFont(parent);
		Point defaultMargins = LayoutConstants.getMargins();
		// The layout is generated after all controls exist, with a 50-pixel horizontal margin and
		// the default vertical one.
		GridLayoutFactory.fillDefaults().numColumns(3).equalWidth(true).margins(50, defaultMargins.y).generateLayout(contents);

		// The page is incomplete until the fields have been checked.
		setPageComplete(false);
		setControl(contents);
	}

	/**
	 * Ensures that the contents in the dialog contain valid values.
	 */

	private void checkFields() {
		String errmess;
		String projectName = projectField.getText();
		if(projectName.equals("")) {
			// Converted to null so setProjectNameFromDialog clears the wizard's project.
			projectName = null;
		}
		String name = nameField.getText();
		String label = labelField.getText();
		String description = descriptionField.getText();

		// Keep the dialog and wizard in sync
		wizard.setProjectNameFromDialog(projectName);
		wizard.setWidgetNameFromDialog(name);
		wizard.setDescriptionFromDialog(description);
		wizard.setLabelFromDialog(label);

		// Check the parameters
		errmess = null;
		// The project is checked first so that widgetAlreadyExists never runs without a project.
		if(errmess == null && projectName == null) {
			errmess = "Please select a project";
		}
		if(errmess == null) {
			errmess = wizard.validateWidgetName();
		}
		// The existence test only runs after the name is valid, so pageWidgetClass never gets an
		// empty name. For example, a free name with an empty description yields "Please enter a
		// description".
		if(errmess == null && wizard.widgetAlreadyExists()) {
			errmess = "A widget with this name already exists";
		}
		if(errmess == null && description.equals("")) {
			errmess = "Please enter a description";
		}
		if(errmess == null && label.equals("")) {
			errmess = "Please enter a label to be used in the Designer";
		}
		// Clearing the message and marking the page complete only happens when all five checks
		// pass.
		if(errmess != null) {
			setErrorMessage(errmess);
			setPageComplete(false);
			return;
		} else {
			setErrorMessage(null);
			setPageComplete(true);
		}		
	}

}
