/*
 * Integration tests that open the interceptor, XPC and request handler wizards through Ui, fill
 * their pages as a user would, and check the generated files and the page's message at each step.
 * The creation tests choose the project in the first combo before typing into the editable text
 * fields, then press Finish, and Ui.finish fails the test unless the dialog closes. The message
 * tests compare the page's error message with Finish's enabled state through Ui.expect. Within
 * this class each test uses a project of its own name, with its natures reset by Ui.project.
 */
package calmevel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * The interceptor, XPC and request handler wizards, opened from the new-wizard registry and
 * filled as a user types.
 */
public class FileWizardsIT {

	/**
	 * The first item of the request handler page's widget combo: expected before the widget names,
	 * and as the combo's text when the chosen project has no widget of the current name.
	 */
	private static final String PLACEHOLDER = "-- please select a widget --";

	/** Fills a page of a project combo, a name and a description, and presses Finish. */
	private static void fill(String wizardId, IProject project, String name, String description) throws Exception {
		// Field 0 is the name and field 1 the description, in creation order as Ui.find returns
		// them; a page still showing any message keeps Finish disabled, so Ui.finish fails.
		WizardDialog dialog = Ui.openWizard(wizardId);
		Ui.choose(Ui.find(Ui.page(dialog), Combo.class).get(0), project.getName());
		List<Text> fields = Ui.fields(Ui.page(dialog));
		Ui.type(fields.get(0), name);
		Ui.type(fields.get(1), description);
		Ui.finish(dialog);
	}

	@Test
	public void interceptorWizardCreatesTheInterceptor() throws Exception {
		IProject project = Ui.project("guard_t", true);
		fill("calmevel.wizards.NewInterceptorWizard", project, "audit", "Logs each request");

		// Worked example of the expected names: "guard_t" loses its "_t" to give "guard", and
		// "audit" gives the id "guard.audit" and the class AuditInterceptor in
		// tooltwist.guard.interceptors.
		Ui.assertHolds(Ui.read(project, "config/interceptors/interceptor.audit.xml"), "guard.audit", "Logs each request",
				"tooltwist.guard.interceptors.AuditInterceptor");
		Ui.assertHolds(Ui.read(project, "src/tooltwist/guard/interceptors/AuditInterceptor.java"),
				"package tooltwist.guard.interceptors;", "public class AuditInterceptor {", "\"guard.audit\"", "Logs each request");
		// Finishing must also leave the generated class open in the JDT compilation unit editor.
		Ui.assertJavaEditorOpen(project.getFile("src/tooltwist/guard/interceptors/AuditInterceptor.java"));
	}

	@Test
	public void xpcWizardCreatesTheXpc() throws Exception {
		IProject project = Ui.project("orders_t", true);
		fill("calmevel.wizards.NewXpcWizard", project, "orderList", "Lists the orders");

		// From "orders_t" and "orderList": the config goes to config/conf-xpc/orderList.xpc and
		// the class is OrderListXpc, whose first letter is capitalised.
		Ui.assertHolds(Ui.read(project, "config/conf-xpc/orderList.xpc"), "orders.orderList", "Lists the orders",
				"tooltwist.orders.xpc.OrderListXpc");
		Ui.assertHolds(Ui.read(project, "src/tooltwist/orders/xpc/OrderListXpc.java"), "package tooltwist.orders.xpc;",
				"public class OrderListXpc {", "\"orders.orderList\"", "Lists the orders");
		Ui.assertJavaEditorOpen(project.getFile("src/tooltwist/orders/xpc/OrderListXpc.java"));
	}

	@Test
	public void requestHandlerWizardCreatesTheHandler() throws Exception {
		IProject project = Ui.project("ams_t", true);
		// Creates the widget's folder first so that "assetType" can be chosen in the second combo.
		PluginMisc.checkFolderExists(project, project.getFolder("widgets/ams_widgets/assetType"));
		WizardDialog dialog = Ui.openWizard("calmevel.wizards.NewRequestHandlerWizard");
		List<Combo> combos = Ui.find(Ui.page(dialog), Combo.class);
		Ui.choose(combos.get(0), project.getName());
		Ui.choose(combos.get(1), "assetType");
		List<Text> fields = Ui.fields(Ui.page(dialog));
		Ui.type(fields.get(0), "hello");
		Ui.type(fields.get(1), "Says hello");
		Ui.finish(dialog);

		// The handler's config sits inside the chosen widget's folder, and "hello" gives
		// HelloRequestHandler in tooltwist.ams.requestHandlers.
		Ui.assertHolds(Ui.read(project, "widgets/ams_widgets/assetType/hello.handler.xml"), "ams_widgets/assetType",
				"Says hello", "tooltwist.ams.requestHandlers.HelloRequestHandler");
		Ui.assertHolds(Ui.read(project, "src/tooltwist/ams/requestHandlers/HelloRequestHandler.java"),
				"package tooltwist.ams.requestHandlers;", "public class HelloRequestHandler {", "hello", "Says hello");
		Ui.assertJavaEditorOpen(project.getFile("src/tooltwist/ams/requestHandlers/HelloRequestHandler.java"));
	}

	@Test
	public void requestHandlerWidgetListFollowsTheProject() throws Exception {
		// The first project holds two widgets plus a plain file directly under its widgets folder;
		// the second shares the widget name "clock"; the third has only "other".
		IProject first = Ui.project("listone_t", true);
		Ui.write(first, "widgets/listone_widgets/clock/0.0/conf.xml", "");
		Ui.write(first, "widgets/listone_widgets/dial/0.0/conf.xml", "");
		Ui.write(first, "widgets/listone_widgets/notes.txt", "");
		IProject second = Ui.project("listtwo_t", true);
		Ui.write(second, "widgets/listtwo_widgets/clock/0.0/conf.xml", "");
		IProject third = Ui.project("listthree_t", true);
		Ui.write(third, "widgets/listthree_widgets/other/0.0/conf.xml", "");
		WizardDialog dialog = Ui.openWizard("calmevel.wizards.NewRequestHandlerWizard");
		List<Combo> combos = Ui.find(Ui.page(dialog), Combo.class);
		List<Text> fields = Ui.fields(Ui.page(dialog));

		Ui.choose(combos.get(0), first.getName());
		// Only the widget folders are listed after the placeholder, so notes.txt is left out.
		assertArrayEquals(new String[] { PLACEHOLDER, "clock", "dial" }, combos.get(1).getItems());
		Ui.type(fields.get(0), "hello");
		Ui.type(fields.get(1), "Says hello");
		// With name and description filled but no widget chosen, the page still reports the
		// widget, and Finish stays disabled.
		Ui.expect(dialog, "Please select a widget");
		Ui.choose(combos.get(1), "clock");
		Ui.expect(dialog, null);

		// A project that also has "clock" keeps that choice after the switch, so the page stays
		// complete.
		Ui.choose(combos.get(0), second.getName());
		assertArrayEquals(new String[] { PLACEHOLDER, "clock" }, combos.get(1).getItems());
		assertEquals("clock", combos.get(1).getText());
		Ui.expect(dialog, null);

		// The third project has no "clock", so the choice falls back to the placeholder and the
		// widget message returns.
		Ui.choose(combos.get(0), third.getName());
		assertEquals(PLACEHOLDER, combos.get(1).getText());
		Ui.expect(dialog, "Please select a widget");
		// Finish is never pressed here, so the non-blocking dialog has to be closed explicitly.
		dialog.close();
	}

	@Test
	public void interceptorPageShowsItsMessagesInOrder() throws Exception {
		IProject project = Ui.project("guardcheck_t", true);
		Ui.write(project, "src/tooltwist/guardcheck/interceptors/TakenInterceptor.java", "");
		// No label field on this page; "taken" maps to the TakenInterceptor.java written above.
		Ui.checkMessages("calmevel.wizards.NewInterceptorWizard", project, "An interceptor with this name already exists", false);
	}

	@Test
	public void xpcPageShowsItsMessagesInOrder() throws Exception {
		IProject project = Ui.project("xpccheck_t", true);
		Ui.write(project, "src/tooltwist/xpccheck/xpc/TakenXpc.java", "");
		Ui.checkMessages("calmevel.wizards.NewXpcWizard", project, "An XPC with this name already exists", false);
	}

	@Test
	public void requestHandlerPageShowsItsMessagesInOrder() throws Exception {
		IProject project = Ui.project("rhcheck_t", true);
		Ui.write(project, "widgets/rhcheck_widgets/clock/0.0/conf.xml", "");
		Ui.write(project, "src/tooltwist/rhcheck/requestHandlers/TakenRequestHandler.java", "");
		// Clears the Package Explorer's selection so that no project is preselected.
		Ui.select();
		WizardDialog dialog = Ui.openWizard("calmevel.wizards.NewRequestHandlerWizard");
		List<Combo> combos = Ui.find(Ui.page(dialog), Combo.class);
		List<Text> fields = Ui.fields(Ui.page(dialog));
		Ui.type(fields.get(0), "abcd");
		// A valid name is typed first, yet the missing project is reported before anything else.
		Ui.expect(dialog, "Please select a project");
		Ui.choose(combos.get(0), project.getName());
		Ui.expect(dialog, "Please select a widget");
		Ui.choose(combos.get(1), "clock");
		// The name rules run in the same order as in Ui.checkMessages, ending with "taken", which
		// clashes with TakenRequestHandler.java.
		Ui.checkNameRules(dialog, fields.get(0), "taken", "A request handler with this name already exists");
		Ui.type(fields.get(0), "fresh");
		Ui.expect(dialog, "Please enter a description");
		Ui.type(fields.get(1), "A description");
		Ui.expect(dialog, null);
		dialog.close();
	}
}
