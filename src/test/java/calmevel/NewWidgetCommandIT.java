/*
 * Executing the new-widget command blocks inside the dialog's event loop, so executeWithDialog
 * first queues a runnable that keeps polling the shells until it finds one whose data is a
 * NewWidgetDialogJunk, and then runs the test's DialogUser on it. A failure inside the dialog is
 * stored in the failure field, the dialog is cancelled so the command can return, and the failure
 * is rethrown afterwards. The executed flag stops the polling once the command has returned.
 */
package calmevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.Test;

import calmevel.eclipse.NewWidgetDialogJunk;

/**
 * The new-widget command, executed through the workbench's handler service with a project
 * selected; its dialog is filled as a user types once it is open.
 */
public class NewWidgetCommandIT {

	/**
	 * Starts as a failure so the test fails if no dialog is ever found; cleared only once the
	 * dialog shell turns up.
	 */
	private Throwable failure = new AssertionError("the dialog did not open");
	/**
	 * Set in the finally block so the polling runnable stops requeueing itself after the command
	 * returns.
	 */
	private boolean executed;

	/** Runs the user's part in the dialog while the command waits on it. */
	private void executeWithDialog(IProject project, DialogUser user) throws Exception {
		// The handler opens no dialog unless the selected project has the nature.
		Ui.select(project);
		Display display = Display.getCurrent();
		display.asyncExec(new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.getData() instanceof NewWidgetDialogJunk) {
						NewWidgetDialogJunk dialog = (NewWidgetDialogJunk) shell.getData();
						try {
							failure = null;
							user.use(dialog, Ui.fields(shell));
						} catch (Throwable t) {
							failure = t;
							// Cancelling lets the dialog's open return so the command finishes;
							// Ui.press requires Cancel to be enabled.
							Ui.press(Ui.button(shell, IDialogConstants.CANCEL_ID));
						}
						return;
					}
				}
				// Requeues itself, which runs again from within the dialog's event loop once it
				// opens.
				if (!executed) {
					display.asyncExec(this);
				}
			}
		});
		try {
			PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand("calmeVel.newWidget", null);
		} finally {
			executed = true;
		}
		if (failure != null) {
			throw new AssertionError(failure);
		}
	}

	interface DialogUser {
		void use(NewWidgetDialogJunk dialog, List<Text> fields) throws Exception;
	}

	private static void expect(NewWidgetDialogJunk dialog, String message) {
		Shell shell = dialog.getShell();
		assertEquals(message, dialog.getErrorMessage());
		// OK is enabled exactly when there is no message, and while there is one all three
		// previews stay blank.
		assertEquals(message == null, Ui.button(shell, IDialogConstants.OK_ID).isEnabled());
		if (message != null) {
			assertEquals("", Ui.after(shell, "New widget:").getText());
			assertEquals("", Ui.after(shell, "Java class:").getText());
			assertEquals("", Ui.after(shell, "Config file:").getText());
		}
	}

	@Test
	public void commandOpensTheDialogAndCreatesTheWidget() throws Exception {
		IProject project = Ui.project("ams_t", true);
		executeWithDialog(project, (dialog, fields) -> {
			Shell shell = dialog.getShell();
			assertFalse(Ui.button(shell, IDialogConstants.OK_ID).isEnabled());
			Ui.type(fields.get(0), "assetType");
			Ui.type(fields.get(1), "Types of asset");
			Ui.type(fields.get(2), "Asset type");
			expect(dialog, null);
			// From "ams_t" and "assetType": ams_widgets/assetType, AssetTypeWidget in
			// tooltwist.ams.widgets, and a config file under version folder 0.0.
			assertEquals("ams_widgets/assetType", Ui.after(shell, "New widget:").getText());
			assertEquals("tooltwist.ams.widgets.AssetTypeWidget", Ui.after(shell, "Java class:").getText());
			assertEquals("widgets/ams_widgets/assetType/0.0/conf.xml", Ui.after(shell, "Config file:").getText());
			Ui.press(Ui.button(shell, IDialogConstants.OK_ID));
		});

		String conf = Ui.read(project, "widgets/ams_widgets/assetType/0.0/conf.xml");
		assertTrue(conf.contains("<label>Asset type</label>"));
		assertTrue(conf.contains("<description>Types of asset</description>"));
		// Without any option chosen there is a production JSP, the class sets
		// USE_PRODUCTION_HELPER to false, and no JavaScript header file is made.
		assertTrue(project.getFile("widgets/ams_widgets/assetType/0.0/assetType_production.jsp").exists());
		String widgetClass = Ui.read(project, "src/tooltwist/ams/widgets/AssetTypeWidget.java");
		assertTrue(widgetClass.contains("USE_PRODUCTION_HELPER = false;"));
		assertFalse(project.getFile("widgets/ams_widgets/assetType/0.0/assetType_jsHeader.js").exists());
		Ui.assertJavaEditorOpen(project.getFile("src/tooltwist/ams/widgets/AssetTypeWidget.java"));
	}

	@Test
	public void dialogShowsItsMessagesInOrder() throws Exception {
		IProject project = Ui.project("amscheck_t", true);
		executeWithDialog(project, (dialog, fields) -> {
			// Each bad name stays on its own message; "gauge" passes the name rules, leaving the
			// missing description.
			String[][] names = { { "abc", "Name is too short" }, { "", "Please enter a name" },
					{ "ab cd", "Name may not contain spaces" }, { "Abcd", "First character must be a - z." },
					{ "ab_cd", "Invalid name" }, { "gauge", "Please enter a description" } };
			for (String[] step : names) {
				Ui.type(fields.get(0), step[0]);
				expect(dialog, step[1]);
			}
			Ui.type(fields.get(1), "A gauge");
			expect(dialog, "Please enter a label to be used in the Designer");
			Ui.type(fields.get(2), "Gauge");
			expect(dialog, null);
			// Clearing the description brings its message back even though the label is filled.
			Ui.type(fields.get(1), "");
			expect(dialog, "Please enter a description");
			Ui.press(Ui.button(dialog.getShell(), IDialogConstants.CANCEL_ID));
		});
		// Cancelling creates no widget folder.
		assertFalse(project.getFolder("widgets/amscheck_widgets/gauge").exists());
	}
}
