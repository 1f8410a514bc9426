/*
 * Tests the project toggle action as plugin.xml registers it under org.eclipse.ui.popupMenus:
 * registeredAction builds the delegate from the matching contribution, and toggle hands it a
 * selection and runs it as a menu click would. The tests check that the nature is added along with
 * its folders, that removing it leaves the folders in place, and that one run flips each project
 * of a mixed selection on its own.
 */
package calmevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.junit.Test;

/**
 * The nature toggle action, created as plugin.xml registers it on projects.
 */
public class NatureIT {

	private static IObjectActionDelegate registeredAction() throws Exception {
		// Takes the first popup contribution from this plug-in whose objectClass is IProject, then
		// instantiates its first action's class.
		for (IConfigurationElement contribution : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.popupMenus")) {
			if ("calmeVel".equals(contribution.getContributor().getName())
					&& "org.eclipse.core.resources.IProject".equals(contribution.getAttribute("objectClass"))) {
				return (IObjectActionDelegate) contribution.getChildren("action")[0].createExecutableExtension("class");
			}
		}
		throw new AssertionError("no action on projects");
	}

	private static void toggle(IProject... projects) throws Exception {
		IObjectActionDelegate action = registeredAction();
		// Both calls pass null for the action, so the selection is the only input the delegate
		// gets.
		action.selectionChanged(null, new StructuredSelection(projects));
		action.run(null);
	}

	@Test
	public void addsTheNatureAndFoldersThenRemovesTheNatureAndKeepsTheFolders() throws Exception {
		IProject project = Ui.project("shop_t", false);
		// The folders use the short name "shop", as "_t" is stripped from "shop_t";
		// config/conf-xpc and widgets are not named after the project.
		String[] folders = { "WebContent/shop", "src/tooltwist/shop/widgets", "src/tooltwist/shop/codeInserters",
				"src/tooltwist/shop/productionHelpers", "src/tooltwist/shop/xpcs", "src/tooltwist/shop/interceptors",
				"config/conf-xpc", "widgets" };

		toggle(project);
		assertTrue(project.hasNature(Ui.NATURE));
		assertTrue(project.getNature(Ui.NATURE) instanceof calmevel.builder.TooltwistNature);
		for (String folder : folders) {
			assertTrue(folder, project.getFolder(folder).exists());
		}

		// The second run takes the nature away again, but every folder is still expected to exist.
		toggle(project);
		assertFalse(project.hasNature(Ui.NATURE));
		for (String folder : folders) {
			assertTrue(folder, project.getFolder(folder).exists());
		}
	}

	@Test
	public void flipsEachProjectOfAMixedSelection() throws Exception {
		IProject with = Ui.project("mixedWith", true);
		IProject without = Ui.project("mixedWithout", false);

		toggle(with, without);

		assertFalse(with.hasNature(Ui.NATURE));
		assertTrue(without.hasNature(Ui.NATURE));
		// "mixedWithout" has no "_t" suffix, so the whole name is used for its WebContent folder.
		assertTrue(without.getFolder("WebContent/mixedWithout").exists());
		// Ui.project cleared all natures, so exactly one id shows the nature was added once and
		// nothing else was added.
		assertEquals(1, without.getDescription().getNatureIds().length);
	}
}
