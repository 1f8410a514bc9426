package calmevel.wizards;

import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

import calmevel.PluginMisc;

/**
 * Wizard that creates a new XPC in a ToolTwist project: a config file
 * and a Java class generated from templates.
 */

public class NewXpcWizard extends Wizard implements INewWizard {
	
	private NewXpcWizardPage page;
	private ISelection selection;
	/**
	 * Filled by init with the names of projects carrying the ToolTwist nature, in workspace order.
	 */
	Vector<String> tooltwistProjects = new Vector<String>();
	private String defaultProject = null;

	// Member variables set by the dialog
	private IProject projectSelectedByDialog;
	private String xpcNameSetByDialog;
	private String descriptionSetByDialog;

	/**
	 * Get information about the current workbench and project.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		
	    // The default project comes from the Package Explorer's current selection, not from the
	    // selection argument.
	    IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	    ISelectionService service = window.getSelectionService();
	    IStructuredSelection structured = (IStructuredSelection) service
	            .getSelection("org.eclipse.jdt.ui.PackageExplorer");
	    
	    String currentProject = null;
	    
	    // Only the first selected element counts. Elements that are neither Java elements nor
	    // resources leave no default.
	    if (structured != null && !structured.isEmpty()) {
	        Object obj = structured.getFirstElement();
	        if (obj instanceof IJavaElement) {
	            IJavaElement element = (IJavaElement) obj;
	            currentProject = element.getJavaProject().getProject().getName();
	        } else if (obj instanceof IResource) {
	            IResource resource = (IResource) obj;
	            currentProject = resource.getProject().getName();
	        }
	    }
	    
		// getDescription throws for projects that are closed, so those are skipped. The catch sits
		// outside the loop, so any other failure ends the scan.
		try {
			// Get the list of details so we can find projects with our ToolTwist nature.
			IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
			for (IProject p : projects) {
				if (!p.isOpen()) continue;
				IProjectDescription description = p.getDescription();
				String[] list = description.getNatureIds();
				for (String n : list) {
					if (n.equals("calmeVel.tooltwistNature")) {
						// This is a ToolTwist project
						String projectName = p.getName();
						tooltwistProjects.add( projectName );
						if (currentProject != null && currentProject.equals(projectName)) {
							defaultProject = currentProject;
						}
					}
				}
			}
		} catch (CoreException e) {
			System.out.println("Error: " + e);
		}
	}
	
	/**
	 * Adding the page to the wizard.
	 */

	public void addPages() {
		page = new NewXpcWizardPage(selection, this);
		addPage(page);
	}

	/**
	 * This method is called when 'Finish' button is pressed in
	 * the wizard. It creates the XPC.
	 */
	public boolean performFinish() {
		// Always returns true, so the wizard closes even when createXpc returned early or reported
		// an error.
		createXpc( );
		return true;
	}
	/**
	 * Check to see if we are overwriting an existing xpc.
	 */
	public boolean xpcAlreadyExists() {
		// The project must be non-null. The page calls this only after the project and the name
		// have passed validation.
		IProject project = projectSelectedByDialog;
		String dir = xpcJavaPackageDir();
		String classFile = xpcJavaClass();
		// For name "orderList" this is "src/tooltwist/<short name>/xpc/OrderListXpc.java" inside
		// the project.
		String path = dir + "/" + classFile + ".java";
		IFile newFile = project.getFile(path);
		return newFile.exists();
	}

	/**
	 * Make sure the specified xpc name is valid.
	 */
	public String validateXpcName() {
		String name = xpcNameSetByDialog;
		// Accepted names have at least 4 characters, start with a lowercase a-z, and contain only
		// ASCII letters and digits. "getUser1" passes, "Get" is too short and "1abc" fails on its
		// first character.
		if (name.length() == 0) return "Please enter a name";
		if (name.length() < 4) return "Name is too short";
		if (name.indexOf(" ") >= 0 || name.indexOf("\t") >= 0) return "Name may not contain spaces";
		char c0 = name.charAt(0);
		if (c0 < 'a' || c0 > 'z') return "First character must be a - z.";
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if ( (c < 'a' || c > 'z') && (c < 'A' || c > 'Z') && (c < '0' || c > '9')) return "Invalid name";
		}
		return null;
	}

	/**
	 * Get the path of xpc in the form projectShortName.xpcName, using the
	 * project and name set by the dialog. 
	 */
	public String xpcPath() {
		IProject project = projectSelectedByDialog;
		String name = xpcNameSetByDialog;
		// For name "orderList" this gives "<short name>.orderList".
		return PluginMisc.projectShortName(project) + "." + name;
	}

	/**
	 * Get the Java package for the xpc.
	 */
	public String xpcJavaPackage() {
		IProject project = projectSelectedByDialog;
	    return "tooltwist." + PluginMisc.projectShortName(project) + ".xpc";
	}

	/**
	 * Get the directory for the xpc Java class, relative to the project.
	 */
	private String xpcJavaPackageDir() {
		IProject project = projectSelectedByDialog;
	    String packageDirPath = "src/tooltwist/" + PluginMisc.projectShortName(project) + "/xpc";
		return packageDirPath;
	}

	/**
	 * Get the name of the xpc class.
	 */
	public String xpcJavaClass() {
		String name = xpcNameSetByDialog;
	    // Upper-cases only the first character and appends "Xpc", so "orderList" becomes
	    // "OrderListXpc". An empty name throws here, so the name must be validated first.
	    name = name.substring(0,1).toUpperCase() + name.substring(1) + "Xpc";
	    return name;
	}

	/**
	 * Get the project directory where xpc config files are stored.
	 */
	public String xpcConfigDir() {
	    String configDirPath = "config/conf-xpc";
		return configDirPath;
	}
	

	/**
	 * The worker method. It creates the config file and Java class
	 * for the xpc, then opens an editor on the class.
	 */
	public void createXpc( ) {
		final String xpcName = xpcNameSetByDialog;
		final String description = descriptionSetByDialog;
		final IProject project = projectSelectedByDialog;
		// Finishing with no project creates nothing and shows no message.
		if (project == null) return;
		final String xpcPath = xpcPath();
		final String xpcJavaPackage = xpcJavaPackage();
		final String xpcJavaClass = xpcJavaClass();
		
		final Shell shell = this.getShell();
		
		try {

			// Refreshing first lets the workspace see files changed outside Eclipse before folders
			// are checked and files are written.
			project.refreshLocal( IResource.DEPTH_INFINITE, null);
			IFolder folder;
			String contents;
			String configDirPath;
			
			// Create the config file for the xpc
			{
				configDirPath = xpcConfigDir();
				folder = project.getFolder(configDirPath);
				PluginMisc.checkFolderExists(project, folder);
				// The config file keeps the raw name, e.g. "config/conf-xpc/orderList.xpc", while
				// the class file uses the capitalised class name.
				final String xpcConfigFile = configDirPath + "/" + xpcName + ".xpc";
				contents = PluginMisc.loadTemplateFile(shell, "templates/xpc_config.xml");
				// Both templates receive the same five variables, so the config file and the class
				// refer to the same path, package and class name.
				contents = PluginMisc.replaceVariable(contents, "xpcPath", xpcPath);
				contents = PluginMisc.replaceVariable(contents, "xpcName", xpcName);
				contents = PluginMisc.replaceVariable(contents, "xpcDescription", description);
				contents = PluginMisc.replaceVariable(contents, "xpcJavaPackage", xpcJavaPackage);
				contents = PluginMisc.replaceVariable(contents, "xpcJavaClass", xpcJavaClass);
				PluginMisc.saveContentsToFile(shell, project, xpcConfigFile, contents);
			}

			// Create the Java class for the xpc
			{
				final String packageDirPath = xpcJavaPackageDir();
				folder = project.getFolder(packageDirPath);
				PluginMisc.checkFolderExists(project, folder);
				final String xpcClassPath = packageDirPath + "/" + xpcJavaClass + ".java";
				contents = PluginMisc.loadTemplateFile(shell, "templates/xpc_xpcClass.java");
				contents = PluginMisc.replaceVariable(contents, "xpcPath", xpcPath);
				contents = PluginMisc.replaceVariable(contents, "xpcName", xpcName);
				contents = PluginMisc.replaceVariable(contents, "xpcDescription", description);
				contents = PluginMisc.replaceVariable(contents, "xpcJavaPackage", xpcJavaPackage);
				contents = PluginMisc.replaceVariable(contents, "xpcJavaClass", xpcJavaClass);
				PluginMisc.saveContentsToFile(shell, project, xpcClassPath, contents);
				
				// Open an editor for the new class
		        final IFile ifile = project.getFile( xpcClassPath );
		        IEditorDescriptor desc = PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(ifile.getName());
		        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		        FileEditorInput input = new FileEditorInput(ifile);
		        // The file opens in whichever editor the workbench registers as default for its
		        // file name.
		        page.openEditor(input,desc.getId());
			}

		} catch (Exception e) {
			e.printStackTrace();
			MessageDialog.openError(shell, "Error", "Sorry, an error occurred. Check the log file.");
		}
	}
	
	/**
	 * Called by the dialog to set the project of the xpc.
	 */
	public void setProjectNameFromDialog(String projectName) {
		// An empty name is treated as no project, so getSelectedProject returns null in both
		// cases.
		if (projectName == null || projectName.equals("")) {
			projectSelectedByDialog = null;
		} else {
			projectSelectedByDialog = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		}
	}
	
	/**
	 * Called by the dialog to set the name of the xpc.
	 */
	public void setXpcNameFromDialog(String xpcName) {
		xpcNameSetByDialog = xpcName;
	}
	/**
	 * Called by the dialog to set the description of the xpc.
	 */
	public void setDescriptionFromDialog(String description) {
		descriptionSetByDialog = description;
	}

	/**
	 * Get the list of ToolTwist projects in this workspace.
	 */
	public Iterable<String> getToolTwistProjects() {
		return tooltwistProjects;
	}
	
	/**
	 * Get the default tooltwist project name.
	 */
	public String getDefaultProject() {
		return defaultProject;
	}
	
	/**
	 * Get the selected project resource, or null if no project is selected.
	 */
	public IProject getSelectedProject() {
		return projectSelectedByDialog;
	}
}
