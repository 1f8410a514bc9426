/*
 * Runs a one-page wizard that creates a ToolTwist widget in a project carrying the
 * calmeVel.tooltwistNature nature. init lists the open projects that have that nature and chooses
 * a default from the Package Explorer selection. The set...FromDialog methods store the chosen
 * project, widget name, description and label in fields. validateWidgetName, the path and class
 * helpers and createWidget all read those fields, so the setters must run first. On Finish,
 * createWidget fills templates into a set of config files and a widget Java class, then opens the
 * class in its default editor.
 */
package calmevel.wizards;

import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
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
 * Wizard that creates a new widget in a ToolTwist project.
 */

public class NewContainerWizard extends Wizard implements INewWizard {

	private NewContainerWizardPage page;
	private ISelection selection;

    /**
     * Names of the open projects that have the ToolTwist nature, in workspace order;
     * getToolTwistProjects hands out this same Vector.
     */
    Vector<String> tooltwistProjects = new Vector<String>();
    /**
     * Stays null unless the project of the Package Explorer selection is itself one of
     * tooltwistProjects.
     */
    private String defaultProject = null;
    /**
     * Null when the dialog passed a null or empty project name. Most helpers dereference it
     * without a check, so a project must be set first; widgetJavaPath and createWidget test for
     * null.
     */
    private IProject projectSelectedByDialog;
    private String widgetNameSetByDialog;
    private String descriptionSetByDialog;
    private String labelSetByDialog;

	/**
	 * Adding the page to the wizard.
	 */

	public void addPages() {
        // The page is given this wizard so it can store its entries through the set...FromDialog
        // methods and read the project list and the default project.
        page = new NewContainerWizardPage(selection, this);
        addPage(page);        
	}
	
	/**
	 * This method is called when 'Finish' button is pressed in
	 * the wizard. It creates the new widget.
	 */
	public boolean performFinish()
	{
		// Always returns true, so the wizard closes even when createWidget returns early with no
		// project or reports an error in its own dialog.
		createWidget();
        return true;
	}

	/**
	 * Find the ToolTwist projects in the workspace, and the project
	 * currently selected in the Package Explorer.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	    IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	    ISelectionService service = window.getSelectionService();
	    // Reads the Package Explorer view's selection rather than the selection passed to init, so
	    // the default follows what is selected in that view.
	    IStructuredSelection structured = (IStructuredSelection) service.getSelection("org.eclipse.jdt.ui.PackageExplorer");
	    String currentProject = null;
	    if(structured != null) {
	    	if (!structured.isEmpty()) {
	            Object obj = structured.getFirstElement();
	            // A Java element gives its project through its Java project, and a plain resource
	            // gives it directly; any other element leaves no current project.
	            if (obj instanceof IJavaElement) {
	            	IJavaElement element = (IJavaElement) obj;
	            	IJavaProject javaProject = element.getJavaProject();
	            	currentProject = javaProject.getProject().getName();
	            } else if (obj instanceof IResource) {
	                IResource resource = (IResource) obj;
	                currentProject = resource.getProject().getName();
	            }
            }
	    }
	    
		try
        {
            IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
            IProject[] projects = root.getProjects();
            for(IProject project: projects) {
            	// A closed project has no description to read, and cannot be a target anyway.
            	if(!project.isOpen()) continue;
            	IProjectDescription description = project.getDescription();
            	String[] natureIds = description.getNatureIds();
            	for(String nature: natureIds) {
            		if(nature.equals("calmeVel.tooltwistNature")) {
            		
                    	String projectName = project.getName();
                    	tooltwistProjects.add(projectName);
                    	
                    	// A project becomes the default only if it also has the nature, so a
                    	// selection inside any other project leaves defaultProject null.
                    	if(currentProject != null && currentProject.equals(projectName)) {
                    		defaultProject = currentProject;
                    	}
            		}
            	}
            }
        }
        catch (CoreException e)
        {
            // A failure reading any description ends the scan at that project; the projects found
            // before it stay listed.
            System.out.println("Error: " + e);
        }
        
        
	}

	
	public String validateWidgetName() {
		
		// Precondition: setWidgetNameFromDialog must have been called with a non-null value, since
		// length() is called on it at once.
		final String widgetName = widgetNameSetByDialog;
		
		/*
		 * Valid names:
		 * > 3 letters, 1st is a-z
		 * letters in the middle can also be a-z or A-Z or 0-9
		 * NO SPACES ANYWHERE
		 */
		if(widgetName.length() == 0) {
			return "Please enter a name";
		}
		if(widgetName.length() < 4) {
			return "Name is too short";
		}
		// Tabs are rejected here as well, so they get the spaces message rather than "Invalid
		// name".
		if(widgetName.indexOf(" ") >= 0 || widgetName.indexOf("\t") >= 0) {
			return "Name may not contain spaces";
		}
		
		// Check the first letter
		char ch = widgetName.charAt(0);
		// For example, "Cart" fails here and "cart" passes.
		if(ch < 'a' || ch > 'z') {
			return "First character must be a - z.";
		}
		
		// Check the subsequent letters
		for(int i = 0; i < widgetName.length(); i++) {
			ch = widgetName.charAt(i);
			if(ch >= 'a' && ch <= 'z') {
				continue;
			}
			if(ch >= 'A' && ch <= 'Z') {
				continue;
			}
			if(ch >= '0' && ch <= '9') {
				continue;
			}
			
			return "Invalid name";
		}
		return null;
	}

	
	public boolean widgetAlreadyExists() {

		IProject project = projectSelectedByDialog;
		String dir = widgetPackageDir();
		String classFile = widgetClass();
		// For example, project "shop_t" with name "cart" gives
		// src/tooltwist/shop/widgets/CartWidget.java. Only the Java class is checked, not the
		// config folder.
		String path = dir + "/" + classFile + ".java";
		IFile newFile = project.getFile(path);
		
		return newFile.exists();
	}
	
	
	public String getWidgetLibrary() {
		String library = projectSelectedByDialog.getName();

		// Drop the _t from end of it
		if(library.endsWith("_t")) {
			library = library.substring(0, library.length() - 2);
		}
		
		return library;
	}
	
	private String widgetPackageDir() {
		String shortName = getWidgetLibrary();
		
		// Same folder that ToggleNatureAction creates when the nature is added, because both strip
		// "_t" from the project name in the same way.
		String dir = "src/tooltwist/" + shortName + "/widgets";
		return dir;
	} 
	
	public String widgetJavaPath(String name) {
		IProject project = projectSelectedByDialog;
		if(project == null) {
			// Returns an empty string when no project is chosen; otherwise the path comes from the
			// widget name stored by setWidgetNameFromDialog.
			return "";
		}
		
		String path = widgetPackageDir() + "/" + widgetClass() + ".java";
		return path;
	}
	
	
	
	String widgetPackage() {
		// For example, "tooltwist.shop.widgets": widgetPackageDir without the "src/" prefix and
		// with dots in place of slashes.
		return "tooltwist." + getWidgetLibrary() + ".widgets";
	}
	
	String widgetClass() {
		String name = widgetNameSetByDialog;
		// Upper-cases only the first character and appends "Widget", so "cartList" gives
		// "CartListWidget". An empty name makes substring(0, 1) throw, so the name should pass
		// validation first.
		name = name.substring(0, 1).toUpperCase() + name.substring(1) + "Widget";
		return name;
	}
	
	/*
	 * ----------------------------------------------------------------------
	 * Methods which relate to creating configuration folder and files for a widget.
	 * ----------------------------------------------------------------------
	 */
	private String widgetConfigDir() {
		IProject project = projectSelectedByDialog;
		String packageName = PluginMisc.projectShortName(project) + "_widgets";
		// The widget's own name, not its class, names the folder, and the last path segment is
		// always "0.0".
		String path = "widgets/" + packageName + "/" + widgetNameSetByDialog + "/0.0";
		return path;
	}
	
	
	
	
	public void createWidget() {
		final String widgetName = widgetNameSetByDialog;
		final String description = descriptionSetByDialog;
		final String label = labelSetByDialog;
		IProject project = projectSelectedByDialog;

		if(project == null) {
			// With no project, nothing is created and no message is shown.
			return ;
		}
		Shell shell = getShell();
		
		try {
			// The whole project is refreshed first, so the workspace sees files made outside
			// Eclipse before folders are checked and files are written.
			project.refreshLocal(IResource.DEPTH_INFINITE, null);

			String widgetPackage = widgetPackage();
			String widgetClass = widgetClass();
			

			// Create the configuration folder for the new widget.
			String configDirPath = widgetConfigDir();
			IFolder folder = project.getFolder(configDirPath);
			PluginMisc.checkFolderExists(project, folder);

			
			// --------------------------------------------------------------------
			// Create the config file - conf.xml
			// --------------------------------------------------------------------
			String configFile = configDirPath + "/conf.xml";
			// Each file follows the same steps: load a template, substitute named variables, save.
			// conf.xml receives the package, class, label and description.
			String contents = PluginMisc.loadTemplateFile(shell, "templates/pageWidget_config.xml");
			
			contents = PluginMisc.replaceVariable(contents, "widgetPackage", widgetPackage);
			contents = PluginMisc.replaceVariable(contents, "widgetClass", widgetClass);
			contents = PluginMisc.replaceVariable(contents, "label", label);
			contents = PluginMisc.replaceVariable(contents, "description", description);
			
			PluginMisc.saveContentsToFile(shell, project, configFile, contents);
			
			// --------------------------------------------------------------------
			// Create the preview snippet - <name>_preview.html
			// --------------------------------------------------------------------
			String snippetFile = configDirPath + "/" + widgetName + "_preview.html";
			// The preview and design snippets receive only the label and the description.
			contents = PluginMisc.loadTemplateFile(shell, "templates/pageWidget_snippet_preview.html");
			contents = PluginMisc.replaceVariable(contents, "label", label);
			contents = PluginMisc.replaceVariable(contents, "description", description);
			PluginMisc.saveContentsToFile(shell, project, snippetFile, contents);
			
			// --------------------------------------------------------------------
			// Create the design snippet - <name>_design.html
			// --------------------------------------------------------------------
			snippetFile = configDirPath + "/" + widgetName + "_design.html";
			contents = PluginMisc.loadTemplateFile(shell, "templates/pageWidget_snippet_design.html");
			contents = PluginMisc.replaceVariable(contents, "label", label);
			contents = PluginMisc.replaceVariable(contents, "description", description);
			PluginMisc.saveContentsToFile(shell, project, snippetFile, contents);
			
			// --------------------------------------------------------------------
			// Create the production snippet - <name>_production.jsp
			// --------------------------------------------------------------------
			snippetFile = configDirPath + "/" + widgetName + "_production.jsp";
			contents = PluginMisc.loadTemplateFile(shell, "templates/pageWidget_snippet_production.jsp");
			contents = PluginMisc.replaceVariable(contents, "widgetClass", widgetClass);
			contents = PluginMisc.replaceVariable(contents, "label", label);
			contents = PluginMisc.replaceVariable(contents, "description", description);
			PluginMisc.saveContentsToFile(shell, project, snippetFile, contents);
			
			// --------------------------------------------------------------------
			// Create the widget class -- <widgetClass>.java
			// --------------------------------------------------------------------
			String packageDirPath = widgetPackageDir();
			// The class folder is handled after the config files, so a failure from here on leaves
			// those files already written.
			folder = project.getFolder(packageDirPath);
			PluginMisc.checkFolderExists(project, folder);
			
			String widgetClassPath = packageDirPath + "/" + widgetClass + ".java";
			contents = PluginMisc.loadTemplateFile(shell, "templates/pageWidget_widgetClass.java");
			
			contents = PluginMisc.replaceVariable(contents, "widgetPackage", widgetPackage);
			contents = PluginMisc.replaceVariable(contents, "widgetClass", widgetClass);
			contents = PluginMisc.replaceVariable(contents, "widgetName", widgetName);
			contents = PluginMisc.replaceVariable(contents, "label", label);
			contents = PluginMisc.replaceVariable(contents, "description", description);
			
			PluginMisc.saveContentsToFile(shell, project, widgetClassPath, contents);
			
			// Open the new class in an editor. 
			IFile ifile = project.getFile(widgetClassPath);
			// The editor is the registry's default for the file name, so it is chosen by the .java
			// extension.
			IEditorDescriptor desc = PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(ifile.getName());
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			FileEditorInput input = new FileEditorInput(ifile);
			page.openEditor(input, desc.getId());
			
		} catch(Exception e) {
			e.printStackTrace();
			// A failure at any step lands here; files written before it remain, and the user sees
			// only a generic message while the details go to the stack trace.
			MessageDialog.openError(shell, "Error", "Sorry, an error occurred. Check the log file.");
		}
	}
	
	
	public void setProjectNameFromDialog(String projectName) {
		if(projectName == null || projectName.equals("")) {
			projectSelectedByDialog = null;
		} else {
			// getProject returns a handle even for a name with no such project, so existence is
			// not checked here.
			projectSelectedByDialog = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		}
	}

	public void setWidgetNameFromDialog(String widgetName) {
		widgetNameSetByDialog = widgetName;
	}

	public void setDescriptionFromDialog(String description) {
		descriptionSetByDialog = description;
	}

	public void setLabelFromDialog(String label) {
		labelSetByDialog = label;
	}

	public Iterable<String> getToolTwistProjects() {
		return tooltwistProjects;
	}

	public String getDefaultProject() {
		return defaultProject;
	}

	public IProject getSelectedProject() {
		return projectSelectedByDialog;
	}
}
