package calmevel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.FrameworkUtil;

/**
 * Helpers shared by the wizards: project names, folders, and the templates
 * shipped in this plug-in's templates/ folder.
 */
public class PluginMisc {

	/**
	 * The project's name without a trailing "_t": "shop_t" gives "shop", "shop" stays "shop".
	 */
	public static String projectShortName(IProject project) {
		String shortName = project.getName();
		if(shortName.endsWith("_t")) {
			shortName = shortName.substring(0, shortName.length() - 2);
		}
		return shortName;
	}

	/**
	 * Make sure the folder exists, creating each missing parent first.
	 */
	public static void checkFolderExists(IProject project, IFolder folder) throws CoreException {
		if(folder.exists()) {
			return;
		}
		IContainer parent = folder.getParent();
		if(parent instanceof IFolder) {
			checkFolderExists(project, (IFolder) parent);
		}
		folder.create(false, true, null);
	}

	/**
	 * Return the text of a template, given its path relative to the plug-in's root,
	 * for example "templates/xpc_config.xml".
	 */
	public static String loadTemplateFile(Shell shell, String path) throws IOException {
		URL url = FrameworkUtil.getBundle(PluginMisc.class).getEntry(path);
		try {
			if(url == null) {
				throw new IOException("Template not found: " + path);
			}
			try (InputStream in = url.openStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch(IOException e) {
			MessageDialog.openError(shell, "Error", "Cannot read the template " + path + ": " + e.getMessage());
			throw e;
		}
	}

	/**
	 * Replace every ${name} in the contents with the value, inserted as it is.
	 */
	public static String replaceVariable(String contents, String name, String value) {
		return contents.replace("${" + name + "}", value);
	}

	/**
	 * Write the contents to the project-relative file, creating it or replacing it.
	 */
	public static void saveContentsToFile(Shell shell, IProject project, String path, String contents) throws CoreException {
		IFile file = project.getFile(path);
		InputStream in = new ByteArrayInputStream(contents.getBytes(StandardCharsets.UTF_8));
		try {
			if(file.exists()) {
				file.setContents(in, true, false, null);
			} else {
				file.create(in, true, null);
			}
		} catch(CoreException e) {
			MessageDialog.openError(shell, "Error", "Cannot save " + path + ": " + e.getMessage());
			throw e;
		}
	}
}
