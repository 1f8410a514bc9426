package calmevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Drives the workbench for the tests as a user would: projects, the Package Explorer's selection,
 * wizards opened from the new-wizard registry, and their fields and buttons.
 * <p>
 * The tests name no class of the package org.eclipse.ui.part: Tycho would make their fragment import
 * that package from the workbench alone, and the plug-in could then no longer see FileEditorInput.
 */
class Ui {

	static final String NATURE = "calmeVel.tooltwistNature";

	/** An open project in the workspace, with or without the ToolTwist nature. */
	static IProject project(String name, boolean withNature) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (!project.exists()) {
			project.create(null);
		}
		project.open(null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(withNature ? new String[] { NATURE } : new String[0]);
		project.setDescription(description, null);
		return project;
	}

	/** Creates a project file, and the folders above it. */
	static IFile write(IProject project, String path, String contents) throws Exception {
		IFile file = project.getFile(path);
		PluginMisc.checkFolderExists(project, project.getFolder(file.getParent().getProjectRelativePath()));
		file.create(new ByteArrayInputStream(contents.getBytes(StandardCharsets.UTF_8)), true, null);
		return file;
	}

	static String read(IProject project, String path) throws Exception {
		IFile file = project.getFile(path);
		assertTrue(path + " exists", file.exists());
		return Files.readString(file.getLocation().toFile().toPath());
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** Selects the projects in the Package Explorer, which becomes the active part. */
	static void select(IProject... projects) throws Exception {
		page().showView("org.eclipse.jdt.ui.PackageExplorer").getSite().getSelectionProvider()
				.setSelection(new StructuredSelection(projects));
		flush();
	}

	static void flush() {
		while (Display.getCurrent().readAndDispatch()) {
		}
	}

	/** Opens the registered wizard as File > New > Other... does, in a dialog that does not block. */
	static WizardDialog openWizard(String id) throws Exception {
		INewWizard wizard = (INewWizard) PlatformUI.getWorkbench().getNewWizardRegistry().findWizard(id).createWizard();
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		flush();
		return dialog;
	}

	/** The controls of a type under the root, in the order they were made. */
	static <T extends Control> List<T> find(Control root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Composite) {
			for (Control child : ((Composite) root).getChildren()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	/** The editable text fields of the wizard's page or the dialog. */
	static List<Text> fields(Control root) {
		List<Text> fields = new ArrayList<Text>();
		for (Text text : find(root, Text.class)) {
			if (text.getEditable()) {
				fields.add(text);
			}
		}
		return fields;
	}

	static Control page(WizardDialog dialog) {
		return dialog.getCurrentPage().getControl();
	}

	static void type(Text field, String value) {
		field.setText(value);
		flush();
	}

	static void choose(Combo combo, String item) {
		combo.select(combo.indexOf(item));
		combo.notifyListeners(SWT.Selection, new Event());
		flush();
	}

	static void tick(Button checkbox) {
		checkbox.setSelection(true);
		checkbox.notifyListeners(SWT.Selection, new Event());
		flush();
	}

	static Button button(Control root, int id) {
		for (Button button : find(root, Button.class)) {
			if (Integer.valueOf(id).equals(button.getData())) {
				return button;
			}
		}
		throw new AssertionError("no button " + id);
	}

	static void press(Button button) {
		assertTrue(button.getText() + " is enabled", button.isEnabled());
		button.notifyListeners(SWT.Selection, new Event());
		flush();
	}

	static void finish(WizardDialog dialog) {
		press(button(dialog.getShell(), IDialogConstants.FINISH_ID));
		assertEquals("the wizard closed", null, dialog.getShell());
	}

	/** The wizard page's message now, with Finish enabled only when there is none. */
	static void expect(WizardDialog dialog, String message) {
		assertEquals(message, dialog.getCurrentPage().getErrorMessage());
		assertEquals(message == null, button(dialog.getShell(), IDialogConstants.FINISH_ID).isEnabled());
	}

	/** The label that follows the caption. */
	static Label after(Control root, String caption) {
		List<Label> labels = find(root, Label.class);
		for (int i = 0; i < labels.size() - 1; i++) {
			if (caption.equals(labels.get(i).getText())) {
				return labels.get(i + 1);
			}
		}
		throw new AssertionError("no label " + caption);
	}

	/** Types each of the name rules' bad names into the field and checks the page's message. */
	static void checkNameRules(WizardDialog dialog, Text name, String existing, String existsMessage) {
		String[][] steps = {
				{ "", "Please enter a name" },
				{ "abc", "Name is too short" },
				{ "ab cd", "Name may not contain spaces" },
				{ "Abcd", "First character must be a - z." },
				{ "ab_cd", "Invalid name" },
				{ existing, existsMessage } };
		for (String[] step : steps) {
			type(name, step[0]);
			expect(dialog, step[1]);
		}
	}

	/**
	 * Steps a page of a project, a name, a description and perhaps a label through its messages,
	 * from no project chosen to a complete page; the project holds a class for the name "taken".
	 */
	static void checkMessages(String wizardId, IProject project, String existsMessage, boolean hasLabel) throws Exception {
		select();
		WizardDialog dialog = openWizard(wizardId);
		List<Text> fields = fields(page(dialog));
		type(fields.get(0), "abcd");
		expect(dialog, "Please select a project");
		choose(find(page(dialog), Combo.class).get(0), project.getName());
		checkNameRules(dialog, fields.get(0), "taken", existsMessage);
		type(fields.get(0), "fresh");
		expect(dialog, "Please enter a description");
		type(fields.get(1), "A description");
		if (hasLabel) {
			expect(dialog, "Please enter a label to be used in the Designer");
			type(fields.get(2), "A label");
		}
		expect(dialog, null);
		dialog.close();
	}

	static void assertHolds(String contents, String... parts) {
		for (String part : parts) {
			assertTrue(part + " in " + contents, contents.contains(part));
		}
	}

	/** The Java editor is open on the file. */
	static void assertJavaEditorOpen(IFile file) throws Exception {
		for (IEditorReference editor : page().getEditorReferences()) {
			if (file.equals(editor.getEditorInput().getAdapter(IFile.class))) {
				assertEquals("org.eclipse.jdt.ui.CompilationUnitEditor", editor.getId());
				return;
			}
		}
		throw new AssertionError(file + " is not open");
	}
}
