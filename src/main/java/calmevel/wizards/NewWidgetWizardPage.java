/*
 * Builds the form for a new widget and keeps the wizard's copy of its inputs current. The form has
 * a project combo, fields for name, description and Designer label, five option checkboxes, and a
 * label that shows the resulting class path. Every edit or toggle calls checkFields. That method
 * first pushes all values into the wizard through its setters, then runs the wizard's checks,
 * which take no arguments, so the setters must run first for them to see current input. It then
 * sets the error message, page completeness and the path label.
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
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class NewWidgetWizardPage extends WizardPage {
	
	/**
	 * Owning wizard; receives every value from checkFields and supplies the project list, the
	 * default project, name validation, the existence check and the class path.
	 */
	private NewWidgetWizard wizard;

	private Combo projectField;
	private Text nameField;
	private Text descriptionField;
	private Text labelField;
	private Button prodHelperCheckbox;
	/**
	 * Label filled by checkFields with wizard.widgetJavaPath(name) when all checks pass, and
	 * cleared to "" otherwise.
	 */
	private Label widgetPathField;
	/**
	 * Enabled only while prodHelperCheckbox is checked; it starts disabled to match the unchecked
	 * production-helper box.
	 */
	private Button helperSingletonCheckbox;
	private Button headerJsCheckbox;
	private Button perWidgetJsCheckbox;
	private Button headerCssCheckbox;


	/**
	 * Constructor for NewWidgetWizardPage.
	 */
	public NewWidgetWizardPage(ISelection selection, NewWidgetWizard wizard) {
		super("wizardPage");
		this.wizard = wizard;
		setTitle("ToolTwist Widget");
		setMessage("Create a new ToolTwist widget.");
		setDescription(
				"Create an initial ToolTwist widget class, configuration file, and snippets.");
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
		// READ_ONLY means getText can only be one of the listed project names, or "" before
		// anything is selected.
		projectField = new Combo(contents, SWT.READ_ONLY);
		String defaultProject = wizard.getDefaultProject();
		for (String p : wizard.getToolTwistProjects()) {
			projectField.add( p );
			// Preselects the project found by the wizard. A programmatic select sends no Selection
			// event, so the wizard is not told until the user edits something, and the page stays
			// incomplete until then.
			if (defaultProject != null && p.equals(defaultProject)) {
				// Set this as the default
				projectField.select(projectField.getItemCount() -1);
			}
		}
		// Span 2 plus the label's one column fills one three-column row of the grid.
		GridDataFactory.fillDefaults().span(2, 1).grab(true, false).applyTo(projectField);
		projectField.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				checkFields();
			}
		});
		// DefaultSelection (for example Enter in the combo) revalidates the same way as a normal
		// selection.
		projectField.addListener(SWT.DefaultSelection, new Listener() {
			public void handleEvent(Event e) {
				checkFields();
			}
		});
		
		// Label and field for entering the widget name
		Label nameLabel = new Label(contents, SWT.RIGHT | SWT.BOTTOM);
		nameLabel.setText("Widget name:");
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

		// Label and field for entering the label to be called in design mode
		Label labelLabel = new Label(contents, SWT.RIGHT);
		labelLabel.setText("Label used in Designer:");
		GridDataFactory.fillDefaults().grab(false, false).applyTo(labelLabel);
		labelField = new Text(contents, SWT.LEFT | SWT.BORDER | SWT.BOTTOM);
		GridDataFactory.fillDefaults().span(2,1).grab(true, false).applyTo(labelField);
		labelField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				checkFields();
			}});

		// Checkbox for a production helper
		new Label(contents, SWT.RIGHT);
		// The empty label created just before this fills the first column, so the checkbox lines
		// up under the input fields.
		prodHelperCheckbox = new Button(contents, SWT.CHECK);
		prodHelperCheckbox.setText("Use a production helper for this widget.");
		GridDataFactory.fillDefaults().span(2,1).grab(true, false).applyTo(prodHelperCheckbox);
		prodHelperCheckbox.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// The singleton box is created after this listener is added; the null test guards
				// the reference before it exists.
				if (helperSingletonCheckbox != null) {
					boolean haveHelper = prodHelperCheckbox.getSelection();
					helperSingletonCheckbox.setEnabled( haveHelper );
				}
				checkFields();
			}
		});

		// Checkbox for sharing the production helper
		new Label(contents, SWT.RIGHT);
		helperSingletonCheckbox = new Button(contents, SWT.CHECK);
		helperSingletonCheckbox.setText("  helper is shared between widgets");
		helperSingletonCheckbox.setEnabled( false );
		GridDataFactory.fillDefaults().span(2,1).grab(true, false).applyTo(helperSingletonCheckbox);
		helperSingletonCheckbox.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				checkFields();
			}
		});
		
		// Checkbox for per-page Javascript
		new Label(contents, SWT.RIGHT);
		headerJsCheckbox = new Button(contents, SWT.CHECK);
		headerJsCheckbox.setText("Create per-page Javascript");
		GridDataFactory.fillDefaults().span(2,1).grab(true, false).applyTo(headerJsCheckbox);
		headerJsCheckbox.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				checkFields();
			}
		});

		// Checkbox for per-widget Javascript
		new Label(contents, SWT.RIGHT);
		perWidgetJsCheckbox = new Button(contents, SWT.CHECK);
		perWidgetJsCheckbox.setText("Create per-widget Javascript");
		GridDataFactory.fillDefaults().span(2,1).grab(true, false).applyTo(perWidgetJsCheckbox);
		perWidgetJsCheckbox.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				checkFields();
			}
		});

		// Checkbox for CSS
		new Label(contents, SWT.RIGHT);
		headerCssCheckbox = new Button(contents, SWT.CHECK);
		headerCssCheckbox.setText("Define CSS styles for this widget");
		GridDataFactory.fillDefaults().span(2,1).grab(true, false).applyTo(headerCssCheckbox);
		headerCssCheckbox.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				checkFields();
			}
		});

		// The path of the resulting file
		Label widgetPathLabel = new Label(contents, SWT.RIGHT);
		widgetPathLabel.setText("widget class:");
		GridDataFactory.fillDefaults().grab(false, false).applyTo(widgetPathLabel);
		widgetPathField = new Label(contents, SWT.LEFT);
		GridDataFactory.fillDefaults().span(2,1).grab(true, false).applyTo(widgetPathField);

		// Layout
		Dialog.applyDialogFont(parent);
		Point defaultMargins = LayoutConstants.getMargins();
		// Three equal-width columns with a 50-pixel horizontal margin. generateLayout also
		// supplies default layout data to any child that has none, such as the spacer labels.
		GridLayoutFactory.fillDefaults().numColumns(3).equalWidth(true).margins(50,  defaultMargins.y).generateLayout(contents);

		// Starts incomplete, so Finish stays disabled until a checkFields call passes every check.
		setPageComplete(false);
		setControl(contents);
	}


	/**
	 * Validate the data entered into the dialog.
	 * Update the field in the parent NewWidgetWizard.
	 */
	private void checkFields() {

		String projectName = projectField.getText();
		// The read-only combo gives "" when nothing is selected; that becomes null so the project
		// check below can catch it.
		if (projectName.equals("")) projectName = null;
		String name = nameField.getText();
		String label = labelField.getText();
		String description = descriptionField.getText();
		boolean needProductionHelper = prodHelperCheckbox.getSelection();
		boolean helperIsSingleton = helperSingletonCheckbox.getSelection();
		boolean needHeaderJS = headerJsCheckbox.getSelection();
		boolean needPerWidgetJS = perWidgetJsCheckbox.getSelection();
		boolean needHeaderCSS = headerCssCheckbox.getSelection();
		
		// All setters run before any check, even when a check is about to fail, so the wizard
		// always holds the latest input.
		wizard.setProjectNameFromDialog(projectName);
		wizard.setWidgetNameFromDialog(name);
		wizard.setDescriptionFromDialog(description);
		wizard.setLabelFromDialog(label);
		wizard.setNeedProductionHelperFromDialog(needProductionHelper);
		wizard.setHelperIsSingletonFromDialog(helperIsSingleton);
		wizard.setNeedHeaderJsFromDialog(needHeaderJS);
		wizard.setNeedPerWidgetJsFromDialog(needPerWidgetJS);
		wizard.setNeedHeaderCssFromDialog(needHeaderCSS);
		
		// Checks run in order, and the first failure wins because each later test requires errmess
		// to still be null. For example, with a project chosen, a valid new name, description "x"
		// and an empty label, the result is "Please enter a label to be used in the Designer".
		String errmess = null;
		if (errmess == null && projectName == null) errmess = "Please select a project";
		// Returns an error message, or null when the name is acceptable.
		if (errmess == null) errmess = wizard.validateWidgetName();
		// The existence test runs only after a project is chosen and the name has passed
		// validation.
		if (errmess == null && wizard.widgetAlreadyExists()) errmess = "A widget with this name already exists";
		if (errmess == null && description.equals("")) errmess = "Please enter a description";
		if (errmess == null && label.equals("")) errmess = "Please enter a label to be used in the Designer";

		
		if (errmess == null) {
			setErrorMessage(null);
			setPageComplete(true);
			// The path is shown only for a complete, valid entry; any error clears it.
			widgetPathField.setText( wizard.widgetJavaPath(name) );
		} else {
			setErrorMessage(errmess);
			setPageComplete(false);
			widgetPathField.setText( "" );
		}
		
	}
}
