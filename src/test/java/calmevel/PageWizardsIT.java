package calmevel;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * The container and page wizards, opened from the new-wizard registry and filled as a user types.
 */
public class PageWizardsIT {

	private static void fill(String wizardId, IProject project, String name) throws Exception {
		WizardDialog dialog = Ui.openWizard(wizardId);
		Ui.choose(Ui.find(Ui.page(dialog), Combo.class).get(0), project.getName());
		List<Text> fields = Ui.fields(Ui.page(dialog));
		Ui.type(fields.get(0), name);
		Ui.type(fields.get(1), "Holds the " + name);
		Ui.type(fields.get(2), name + " label");
		Ui.finish(dialog);
	}

	private static void assertHolds(String contents, String... parts) {
		for (String part : parts) {
			assertTrue(part + " in " + contents, contents.contains(part));
		}
	}

	@Test
	public void containerWizardCreatesTheContainer() throws Exception {
		IProject project = Ui.project("boxes_t", true);
		fill("calmevel.wizards.NewContainerWizard", project, "panel");

		String dir = "widgets/boxes_widgets/panel/0.0/";
		assertHolds(Ui.read(project, dir + "conf.xml"), "<label>panel label</label>", "Holds the panel",
				"tooltwist.boxes.widgets.PanelWidget");
		assertHolds(Ui.read(project, dir + "panel_preview.html"), "panel label", "Holds the panel");
		assertHolds(Ui.read(project, dir + "panel_design.html"), "panel label", "Holds the panel");
		assertHolds(Ui.read(project, dir + "panel_production.jsp"), "PanelWidget", "panel label");
		assertHolds(Ui.read(project, "src/tooltwist/boxes/widgets/PanelWidget.java"), "package tooltwist.boxes.widgets;",
				"public class PanelWidget {", "\"panel\"", "panel label", "Holds the panel");
		Ui.assertJavaEditorOpen(project.getFile("src/tooltwist/boxes/widgets/PanelWidget.java"));
	}

	@Test
	public void pageWizardCreatesThePage() throws Exception {
		IProject project = Ui.project("site", true);
		fill("calmevel.wizards.NewPageWizard", project, "home");

		String dir = "widgets/site_widgets/home/0.0/";
		assertHolds(Ui.read(project, dir + "conf.xml"), "<label>home label</label>", "Holds the home",
				"tooltwist.site.widgets.HomePageWidget");
		assertHolds(Ui.read(project, dir + "home_preview.html"), "home label");
		assertHolds(Ui.read(project, dir + "home_design.html"), "home label");
		assertHolds(Ui.read(project, dir + "home_header.jsp"), "HomePageWidget", "home label", "<body>");
		assertHolds(Ui.read(project, dir + "home_footer.jsp"), "HomePageWidget", "</body>");
		assertHolds(Ui.read(project, "widgets/site_widgets/home_template/0.0/conf.xml"), "cloneable",
				"tooltwist.site.widgets.HomePageWidget", "home label");
		assertHolds(Ui.read(project, "src/tooltwist/site/widgets/HomePageWidget.java"), "package tooltwist.site.widgets;",
				"public class HomePageWidget {", "\"home\"", "home label", "Holds the home");
		Ui.assertJavaEditorOpen(project.getFile("src/tooltwist/site/widgets/HomePageWidget.java"));
	}

	private static void checkMessages(String wizardId, IProject project, String taken) throws Exception {
		Ui.select();
		WizardDialog dialog = Ui.openWizard(wizardId);
		List<Text> fields = Ui.fields(Ui.page(dialog));
		Ui.type(fields.get(0), "abcd");
		Ui.expect(dialog, "Please select a project");
		Ui.choose(Ui.find(Ui.page(dialog), Combo.class).get(0), project.getName());
		Ui.checkNameRules(dialog, fields.get(0), taken, "A widget with this name already exists");
		Ui.type(fields.get(0), "fresh");
		Ui.expect(dialog, "Please enter a description");
		Ui.type(fields.get(1), "A description");
		Ui.expect(dialog, "Please enter a label to be used in the Designer");
		Ui.type(fields.get(2), "A label");
		Ui.expect(dialog, null);
		dialog.close();
	}

	@Test
	public void containerPageShowsItsMessagesInOrder() throws Exception {
		IProject project = Ui.project("boxcheck_t", true);
		Ui.write(project, "src/tooltwist/boxcheck/widgets/TakenWidget.java", "");
		checkMessages("calmevel.wizards.NewContainerWizard", project, "taken");
	}

	@Test
	public void pagePageShowsItsMessagesInOrder() throws Exception {
		IProject project = Ui.project("pagecheck_t", true);
		Ui.write(project, "src/tooltwist/pagecheck/widgets/TakenPageWidget.java", "");
		checkMessages("calmevel.wizards.NewPageWizard", project, "taken");
	}
}
