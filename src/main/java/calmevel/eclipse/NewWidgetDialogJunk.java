/*
 * Shows a title-area dialog that collects a widget name, a description and a Designer label, and
 * checks them again after every edit. createDialogArea builds three editable text fields and three
 * read-only preview labels in a three-column grid. Each field's modify listener calls
 * checkNameDescriptionAndLabel, which passes all three values to the NewWidgetHandlerJunk and asks
 * it to validate the name. That method then either fills the previews from strings the handler
 * derives or shows an error. It is the only code here that enables the OK button after
 * createButton disables it.
 */
package calmevel.eclipse;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import calmevel.handler.NewWidgetHandlerJunk;

public final class NewWidgetDialogJunk extends TitleAreaDialog {

	private Text nameField;
	private Text descriptionField;
	private Text labelField;
	private Label widgetPathField;
	private Label classNameField;
	private Label confFileField;

	/**
	 * Receives every entered value and supplies the validation message, plus the widget path,
	 * config path, package and class shown in the preview labels.
	 */
	private NewWidgetHandlerJunk newWidgetCreator;
	
	public NewWidgetDialogJunk(Shell parentShell, NewWidgetHandlerJunk newWidgetCreator) {
		super(parentShell);
		this.newWidgetCreator = newWidgetCreator;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
	    setTitle("ToolTwist Widget");
	    setMessage("Create a new ToolTwist widget.");

	    Composite contents = new Composite(parent, SWT.NONE);
	    contents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

	    setHelpAvailable(false);

	    /* Widget name */
	    Label label = new Label(contents, SWT.RIGHT | SWT.BOTTOM);
	    label.setText("Widget name:");
	    GridDataFactory.fillDefaults().grab(false, false).applyTo(label);
	    nameField = new Text(contents, SWT.LEFT | SWT.BORDER | SWT.BOTTOM);
	    GridDataFactory.fillDefaults().span(2, 1).grab(true, false).applyTo(nameField);
		// Any change to any of the three fields reruns the whole check, so the OK button and the
		// previews always reflect all three values together, not only the field just edited.
		nameField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				checkNameDescriptionAndLabel();
			}
		});
		
		/* Description */
	    label = new Label(contents, SWT.RIGHT);
	    label.setText("Description:");
	    GridDataFactory.fillDefaults().grab(false, false).applyTo(label);
	    descriptionField = new Text(contents, SWT.LEFT | SWT.BORDER | SWT.BOTTOM);
	    GridDataFactory.fillDefaults().span(2, 1).grab(true, false).applyTo(descriptionField);
		descriptionField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				checkNameDescriptionAndLabel();
			}
		});
		
		/* Designer Label */
	    label = new Label(contents, SWT.RIGHT);
	    label.setText("Label used in Designer:");
	    GridDataFactory.fillDefaults().grab(false, false).applyTo(label);
	    labelField = new Text(contents, SWT.LEFT | SWT.BORDER | SWT.BOTTOM);
	    GridDataFactory.fillDefaults().span(2, 1).grab(true, false).applyTo(labelField);
		labelField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				checkNameDescriptionAndLabel();
			}
		});
		
		/* Widget path being created */
	    label = new Label(contents, SWT.RIGHT);
	    label.setText("New widget:");
	    GridDataFactory.fillDefaults().grab(false, false).applyTo(label);
	    // Read-only preview; checkNameDescriptionAndLabel fills it only when every value is valid
	    // and blanks it otherwise, so it never shows a path for rejected input.
	    widgetPathField = new Label(contents, SWT.LEFT);
	    GridDataFactory.fillDefaults().span(2, 1).grab(true, false).applyTo(widgetPathField);
	    
		/* Java class being created */
	    label = new Label(contents, SWT.RIGHT);
	    label.setText("Java class:");
	    GridDataFactory.fillDefaults().grab(false, false).applyTo(label);
	    classNameField = new Label(contents, SWT.LEFT);
	    GridDataFactory.fillDefaults().span(2, 1).grab(true, false).applyTo(classNameField);
	    
	    /* Config file being created */
	    label = new Label(contents, SWT.RIGHT);
	    label.setText("Config file:");
	    GridDataFactory.fillDefaults().grab(false, false).applyTo(label);
	    confFileField = new Label(contents, SWT.LEFT);
	    GridDataFactory.fillDefaults().span(2, 1).grab(true, false).applyTo(confFileField);

	    // The dialog font is applied before the layout is generated, so the grid sizes the
	    // controls with that font.
	    Dialog.applyDialogFont(parent);

	    final Point defaultMargins = LayoutConstants.getMargins();
	    // Three equal columns: each caption takes one and its control spans the other two, which
	    // is why every control's layout data uses span(2, 1). The horizontal margin is fixed at
	    // 50, while the vertical margin keeps the platform default.
	    GridLayoutFactory.fillDefaults().numColumns(3).equalWidth(true).margins(50, defaultMargins.y).generateLayout(contents);

	    return contents;
	  }


	/* -----------------------------------------
	 * Validate the entered values and update the dialog
	 * ----------------------------------------- */
	
	public void checkNameDescriptionAndLabel() {
		
		String name = nameField.getText();
		String label = labelField.getText();
		String description = descriptionField.getText();

		// The values are stored in the handler before validation, so its later calls for paths and
		// the class name work from the current text rather than stale values.
		newWidgetCreator.setWidgetNameFromDialog(name);
		newWidgetCreator.setDescriptionFromDialog(description);
		newWidgetCreator.setLabelFromDialog(label);

		// A null message means the name is acceptable. The checks run in the order name,
		// description, label, and only the first failure is kept: for example, an invalid name
		// together with an empty description reports only the name error.
		String errmess = newWidgetCreator.validateWidgetName(name);
		if(errmess == null && description.equals("")) {
			errmess = "Please enter a description";
		}
		if(errmess == null && label.equals("")) {
			errmess = "Please enter a label to be used in the Designer";
		}
		
		final Button button = getButton(IDialogConstants.OK_ID);
		if(errmess == null) {
			button.setEnabled(true);

			setErrorMessage(null);

			// Fill in the dialog contents
			String widgetPath = newWidgetCreator.fullWidgetPath(name);
			widgetPathField.setText(widgetPath);

			String confPath = newWidgetCreator.configPath(name);
			confFileField.setText(confPath);
			
			// Shown as the fully qualified name: package, then ".", then class.
			classNameField.setText(newWidgetCreator.widgetPackage() + "." + newWidgetCreator.widgetClass(name));

			
		} else {
			button.setEnabled(false);

			setErrorMessage(errmess);

			// Clear the dialog contents
			widgetPathField.setText("");
			confFileField.setText("");
			classNameField.setText("");
		}
	}
	
	
	
	
	@Override
	protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
		// The OK button stays disabled until the entered values are valid.
		final Button button = super.createButton(parent, id, label, defaultButton);
		if (id == IDialogConstants.OK_ID) {
			button.setEnabled(false);
		}
		return button;
	}
}
