/*
 * Builds a single wizard page with a read-only project combo and two text fields for the
 * interceptor name and description, in a three-column grid. Each combo selection or text edit runs
 * checkFields, which copies the values into NewInterceptorWizard and then checks them in order:
 * project chosen, name rules, no existing class file, non-empty description. The first failure is
 * shown as the error and keeps the page incomplete. When every check passes, the error is cleared
 * and the page is marked complete.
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

public class NewInterceptorWizardPage extends WizardPage {

	// The owning wizard and the input fields
	private NewInterceptorWizard wizard;
	private Combo projectField;


	private Text nameField;
	private Text descriptionField;
		
	/**
	 * Constructor for NewInterceptorWizardPage.
	 * @param newInterceptorWizard 
	 */
	public NewInterceptorWizardPage(ISelection selection, NewInterceptorWizard newInterceptorWizard) {
		super("wizardPage");
		wizard = newInterceptorWizard;
		setTitle("ToolTwist Interceptor");
		setMessage("Create a new ToolTwist interceptor.");
		setDescription("Create an initial ToolTwist widget class and configuration file.");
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

		// Read-only, so the text is either a listed project name or empty when nothing is
		// selected.
		projectField = new Combo(contents, SWT.READ_ONLY);
		String defaultProject = wizard.getDefaultProject();
		for(String p : wizard.getToolTwistProjects()) {
			projectField.add(p);
			// The wizard sets its default project only if the Package Explorer selection lies in a
			// project with the ToolTwist nature, so a match here selects that project, which is
			// the item just added.
			if(defaultProject != null && p.equals(defaultProject))
				projectField.select(projectField.getItemCount() - 1);
		}
		GridDataFactory.fillDefaults().span(2, 1).grab(true,false).applyTo(projectField);
		// Both plain and default selection revalidate the page.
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

		// Enter Interceptor name
		Label nameLabel = new Label(contents, SWT.RIGHT | SWT.BOTTOM);
		nameLabel.setText("Interceptor name:");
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
		
		
		// Initialise the dialog with contents.
		Dialog.applyDialogFont(parent);
		Point defaultMargins = LayoutConstants.getMargins();
		// Labels take one of three equal columns and fields span the other two; the horizontal
		// margin is fixed at 50.
		GridLayoutFactory.fillDefaults().numColumns(3).equalWidth(true).margins(50, defaultMargins.y).generateLayout(contents);

		// A programmatic select fires no listener, so the page stays incomplete until the first
		// user change.
		setPageComplete(false);
		setControl(contents);
	}

	/**
	 * Run whenever the user makes any changes in the dialog.
	 * Check if all entered fields are valid. If so, clear the error message
	 * and mark the page complete. If not, show the error on the screen.
	 */
	public void checkFields() {
		String projectName = projectField.getText();
		if(projectName.equals(""))
			projectName = null;
		String name = nameField.getText();
		String description = descriptionField.getText();
		// The wizard turns null or an empty name into a null project, and otherwise looks the
		// project up by name in the workspace root.
		wizard.setProjectNameFromDialog(projectName);
		wizard.setInterceptorNameFromDialog(name);
		wizard.setDescriptionFromDialog(description);
		
		String errmess = null;
		if(errmess == null && projectName == null)
			errmess = "Please select a project";
		if(errmess == null)
			errmess = wizard.validateInterceptorName();
		// This check must follow the two above: it reads the selected project and capitalises the
		// first letter of the name, so it needs a non-null project and a non-empty name. For
		// "audit" it looks for src/tooltwist/<short name>/interceptors/AuditInterceptor.java.
		if(errmess == null && wizard.interceptorAlreadyExists())
			errmess = "An interceptor with this name already exists";
		if(errmess == null && description.equals(""))
			errmess = "Please enter a description";
		// The description is the last rule, so an empty description only shows once the project
		// and name are acceptable.
		if(errmess == null) {
			setErrorMessage(null);
			setPageComplete(true);
		} else {
			setErrorMessage(errmess);
			setPageComplete(false);
		}
	}
}
