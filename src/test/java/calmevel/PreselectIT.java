/*
 * Checks for each listed wizard that the project combo starts on the project selected in the
 * Package Explorer when it has the nature, and blank otherwise; also checks that a closed project
 * earlier in the workspace does not stop that lookup.
 */
package calmevel;

import static org.junit.Assert.assertEquals;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Combo;
import org.junit.Test;

/**
 * Every wizard preselects the project selected in the Package Explorer when it has the nature.
 */
public class PreselectIT {

	private static final String[] WIZARDS = { "calmevel.wizards.NewWidgetWizard", "calmevel.wizards.NewContainerWizard",
			"calmevel.wizards.NewPageWizard", "calmevel.wizards.NewXpcWizard", "calmevel.wizards.NewInterceptorWizard",
			"calmevel.wizards.NewRequestHandlerWizard" };

	private static String preselected(String wizardId) throws Exception {
		// Opens the wizard, reads the first combo's text, and closes it again so the next wizard
		// starts fresh.
		WizardDialog dialog = Ui.openWizard(wizardId);
		String project = Ui.find(Ui.page(dialog), Combo.class).get(0).getText();
		dialog.close();
		return project;
	}

	@Test
	public void selectedProjectIsPreselectedOnlyWithTheNature() throws Exception {
		IProject with = Ui.project("chosen_t", true);
		IProject without = Ui.project("plain", false);
		for (String wizard : WIZARDS) {
			// The selection is set again before each opening, and a project without the nature
			// leaves the combo empty.
			Ui.select(with);
			assertEquals(wizard, "chosen_t", preselected(wizard));
			Ui.select(without);
			assertEquals(wizard, "", preselected(wizard));
		}
	}

	@Test
	public void closedProjectListedFirstDoesNotEndTheScan() throws Exception {
		IProject closed = Ui.project("a_closed", false);
		// Named so it is listed ahead of later_t; it is deleted afterwards so later tests never
		// meet a closed project.
		closed.close(null);
		IProject later = Ui.project("later_t", true);
		try {
			for (String wizard : WIZARDS) {
				Ui.select(later);
				assertEquals(wizard, "later_t", preselected(wizard));
			}
		} finally {
			closed.delete(true, true, null);
		}
	}
}
