/*
 * Tests the container and page wizards: fill chooses the project and types the name, a description
 * and a label derived from that name, then presses Finish, and the tests check each generated file
 * for those values. The message tests step each page through its messages with Ui.checkMessages,
 * which includes the label message.
 */
package calmevel;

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
		// Field 0 is the name, 1 the description, 2 the label; for "panel" these are "panel",
		// "Holds the panel" and "panel label".
		Ui.type(fields.get(0), name);
		Ui.type(fields.get(1), "Holds the " + name);
		Ui.type(fields.get(2), name + " label");
		Ui.finish(dialog);
	}

	@Test
	public void containerWizardCreatesTheContainer() throws Exception {
		IProject project = Ui.project("boxes_t", true);
		fill("calmevel.wizards.NewContainerWizard", project, "panel");

		// Widget files go under widgets/<short name>_widgets/<name>/0.0/, here with "boxes" from
		// "boxes_t".
		String dir = "widgets/boxes_widgets/panel/0.0/";
		Ui.assertHolds(Ui.read(project, dir + "conf.xml"), "<label>panel label</label>", "Holds the panel",
				"tooltwist.boxes.widgets.PanelWidget");
		Ui.assertHolds(Ui.read(project, dir + "panel_preview.html"), "panel label", "Holds the panel");
		Ui.assertHolds(Ui.read(project, dir + "panel_design.html"), "panel label", "Holds the panel");
		Ui.assertHolds(Ui.read(project, dir + "panel_production.jsp"), "PanelWidget", "panel label");
		Ui.assertHolds(Ui.read(project, "src/tooltwist/boxes/widgets/PanelWidget.java"), "package tooltwist.boxes.widgets;",
				"public class PanelWidget {", "\"panel\"", "panel label", "Holds the panel");
		Ui.assertJavaEditorOpen(project.getFile("src/tooltwist/boxes/widgets/PanelWidget.java"));
	}

	@Test
	public void pageWizardCreatesThePage() throws Exception {
		// "site" has no "_t" suffix, so the full name appears in site_widgets and tooltwist.site.
		IProject project = Ui.project("site", true);
		fill("calmevel.wizards.NewPageWizard", project, "home");

		String dir = "widgets/site_widgets/home/0.0/";
		Ui.assertHolds(Ui.read(project, dir + "conf.xml"), "<label>home label</label>", "Holds the home",
				"tooltwist.site.widgets.HomePageWidget");
		Ui.assertHolds(Ui.read(project, dir + "home_preview.html"), "home label");
		Ui.assertHolds(Ui.read(project, dir + "home_design.html"), "home label");
		Ui.assertHolds(Ui.read(project, dir + "home_header.jsp"), "HomePageWidget", "home label", "<body>");
		Ui.assertHolds(Ui.read(project, dir + "home_footer.jsp"), "HomePageWidget", "</body>");
		// A sibling widget home_template is also created, marked cloneable and naming the same
		// class.
		Ui.assertHolds(Ui.read(project, "widgets/site_widgets/home_template/0.0/conf.xml"), "cloneable",
				"tooltwist.site.widgets.HomePageWidget", "home label");
		Ui.assertHolds(Ui.read(project, "src/tooltwist/site/widgets/HomePageWidget.java"), "package tooltwist.site.widgets;",
				"public class HomePageWidget {", "\"home\"", "home label", "Holds the home");
		Ui.assertJavaEditorOpen(project.getFile("src/tooltwist/site/widgets/HomePageWidget.java"));
	}

	@Test
	public void containerPageShowsItsMessagesInOrder() throws Exception {
		IProject project = Ui.project("boxcheck_t", true);
		Ui.write(project, "src/tooltwist/boxcheck/widgets/TakenWidget.java", "");
		// Both wizards use the same message for an existing widget; here "taken" clashes with
		// TakenWidget.java.
		Ui.checkMessages("calmevel.wizards.NewContainerWizard", project, "A widget with this name already exists", true);
	}

	@Test
	public void pagePageShowsItsMessagesInOrder() throws Exception {
		IProject project = Ui.project("pagecheck_t", true);
		// For the page wizard "taken" clashes with TakenPageWidget.java, matching the PageWidget
		// suffix.
		Ui.write(project, "src/tooltwist/pagecheck/widgets/TakenPageWidget.java", "");
		Ui.checkMessages("calmevel.wizards.NewPageWizard", project, "A widget with this name already exists", true);
	}
}
