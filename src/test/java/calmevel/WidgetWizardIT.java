/*
 * Drives the new-widget wizard through its dialog as a user would, then reads back the files it
 * writes into a test project. createWidget opens the wizard, picks the project, fills the name,
 * description and label fields, ticks option checkboxes by index and finishes. The first test
 * builds three widgets in one project, going from no options to all five. The second test checks
 * the page message shown when the widget's class file already exists.
 */
package calmevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * The widget wizard, opened from the new-wizard registry and filled as a user types.
 */
public class WidgetWizardIT {

	/**
	 * Folder of widget configurations; for project "demo_t" the expected paths and packages all
	 * use "demo".
	 */
	private static final String DIR = "widgets/demo_widgets/";

	/** Fills the page, ticks the checkboxes by their index, and returns the shown class path. */
	private static String createWidget(IProject project, String name, int... options) throws Exception {
		WizardDialog dialog = Ui.openWizard("calmevel.wizards.NewWidgetWizard");
		// The first combo on the page selects the target project by its name.
		Ui.choose(Ui.find(Ui.page(dialog), Combo.class).get(0), project.getName());
		// The first three text fields take name, description and label; for "clock" they get
		// "clock", "Shows the clock" and "clock label", which the conf.xml checks look for.
		List<Text> fields = Ui.fields(Ui.page(dialog));
		Ui.type(fields.get(0), name);
		Ui.type(fields.get(1), "Shows the " + name);
		Ui.type(fields.get(2), name + " label");
		List<Button> checkboxes = Ui.find(Ui.page(dialog), Button.class);
		// Indices follow the order of the checkboxes on the page; an index past the last one
		// throws before the wizard is finished.
		for (int option : options) {
			Ui.tick(checkboxes.get(option));
		}
		// The shown class path is read while the dialog is still open, before Ui.finish.
		String shownPath = Ui.after(Ui.page(dialog), "widget class:").getText();
		Ui.finish(dialog);
		return shownPath;
	}

	@Test
	public void createsAWidgetWithEachOption() throws Exception {
		IProject project = Ui.project("demo_t", true);

		// With no options ticked, the helper, both script files and the stylesheet are not
		// created, and the template lines that refer to them come out commented.
		String shownPath = createWidget(project, "clock");
		assertEquals("src/tooltwist/demo/widgets/ClockWidget.java", shownPath);
		String conf = Ui.read(project, DIR + "clock/0.0/conf.xml");
		assertTrue(conf.contains("<label>clock label</label>"));
		assertTrue(conf.contains("<description>Shows the clock</description>"));
		assertTrue(conf.contains("tooltwist.demo.widgets.ClockWidget"));
		assertTrue(Ui.read(project, DIR + "clock/0.0/clock_preview.html").contains("clock label"));
		assertTrue(Ui.read(project, DIR + "clock/0.0/clock_design.html").contains("clock label"));
		String jsp = Ui.read(project, DIR + "clock/0.0/clock_production.jsp");
		// With no helper, the JSP keeps the helper import inside a <%-- block.
		assertTrue(jsp.contains("<%--\n<%@ page import=\"tooltwist.demo.productionHelpers.ClockProductionHelper\" %>"));
		assertTrue(jsp.contains("//\tout.print(helper"));
		String widgetClass = Ui.read(project, "src/tooltwist/demo/widgets/ClockWidget.java");
		assertTrue(widgetClass.startsWith("package tooltwist.demo.widgets;"));
		assertTrue(widgetClass.contains("public class ClockWidget {"));
		assertTrue(widgetClass.contains("USE_PRODUCTION_HELPER = false;"));
		// Disabled parts of the class template are prefixed with "//", and the tabs match the
		// template's indentation.
		assertTrue(widgetClass.contains("//import tooltwist.demo.productionHelpers.ClockProductionHelper;"));
		assertTrue(widgetClass.contains("//\t\t\t\"clock_jsHeader.js\","));
		// None of these optional files may exist when no option is ticked.
		for (String optional : new String[] { DIR + "clock/0.0/clock_jsHeader.js", DIR + "clock/0.0/clock_jsPerWidget.js",
				DIR + "clock/0.0/clock_cssHeader.css", "src/tooltwist/demo/productionHelpers/ClockProductionHelper.java" }) {
			assertFalse(optional, project.getFile(optional).exists());
		}
		Ui.assertJavaEditorOpen(project.getFile("src/tooltwist/demo/widgets/ClockWidget.java"));

		// A production helper of its own: made anew on each call.
		createWidget(project, "timer", 0);
		String helper = Ui.read(project, "src/tooltwist/demo/productionHelpers/TimerProductionHelper.java");
		assertTrue(helper.contains("return this;"));
		// These checks tell the unshared helper apart from the shared one built below.
		assertFalse(helper.contains("cachedHelper"));

		// Every option, with the helper shared between widgets.
		createWidget(project, "calendar", 0, 1, 2, 3, 4);
		helper = Ui.read(project, "src/tooltwist/demo/productionHelpers/CalendarProductionHelper.java");
		assertTrue(helper.startsWith("package tooltwist.demo.productionHelpers;"));
		// The cached field, its creation and its return come from the helper template's singleton
		// placeholders.
		assertTrue(helper.contains("\tprivate CalendarProductionHelper cachedHelper;\n"));
		assertTrue(helper.contains("cachedHelper = new CalendarProductionHelper();"));
		assertTrue(helper.contains("return cachedHelper;"));
		widgetClass = Ui.read(project, "src/tooltwist/demo/widgets/CalendarWidget.java");
		assertTrue(widgetClass.contains("USE_PRODUCTION_HELPER = true;"));
		assertTrue(widgetClass.contains("\nimport tooltwist.demo.productionHelpers.CalendarProductionHelper;"));
		// The leading newline shows that the snippet line is not commented out.
		assertTrue(widgetClass.contains("\n\t\t\t\"calendar_jsHeader.js\","));
		assertTrue(widgetClass.contains("\n\t\t\t\"calendar_cssHeader.css\","));
		jsp = Ui.read(project, DIR + "calendar/0.0/calendar_production.jsp");
		// With a helper, the JSP has no commented-out block.
		assertFalse(jsp.contains("<%--\n"));
		assertTrue(jsp.contains("\n\tout.print(helper.getCssClass());"));
		assertTrue(Ui.read(project, DIR + "calendar/0.0/calendar_jsHeader.js").contains("function calendarInit("));
		assertTrue(Ui.read(project, DIR + "calendar/0.0/calendar_jsPerWidget.js").contains("calendar label"));
		assertTrue(Ui.read(project, DIR + "calendar/0.0/calendar_cssHeader.css").contains(".Calendar {"));
		Ui.assertJavaEditorOpen(project.getFile("src/tooltwist/demo/productionHelpers/CalendarProductionHelper.java"));
		Ui.assertJavaEditorOpen(project.getFile("src/tooltwist/demo/widgets/CalendarWidget.java"));
	}

	@Test
	public void showsThePageMessagesInOrder() throws Exception {
		IProject project = Ui.project("checks_t", true);
		// An empty file at the class path of the widget name "taken" is enough for the wizard to
		// report a duplicate.
		Ui.write(project, "src/tooltwist/checks/widgets/TakenWidget.java", "");
		Ui.checkMessages("calmevel.wizards.NewWidgetWizard", project, "A widget with this name already exists", true);
	}
}
