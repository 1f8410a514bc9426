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
 * Wizard that creates an interceptor in a ToolTwist project. It writes a config file under
 * config/interceptors and a Java class under the project's interceptors package, then opens the
 * class in an editor.
 */
public class NewInterceptorWizard extends Wizard implements INewWizard {
	
	private NewInterceptorWizardPage page;
	private ISelection selection;
	/**
	 * Names of the workspace projects with the ToolTwist nature, filled by init and listed by the
	 * page.
	 */
	Vector<String> tooltwistProjects = new Vector<String>();
	private String defaultProject = null;		// Set if the selected project is a TT project

	// Text fields set by the user interface
	private IProject projectSelectedByDialog;
	private String interceptorNameSetByDialog;
	private String descriptionSetByDialog;
	
	/**
	 * Constructor.
	 */
	public NewInterceptorWizard() {
		super();
	}
	
	/**
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
        
		// Find the project selected in the Package Explorer.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        ISelectionService service = window.getSelectionService();
        // The project comes from the Package Explorer's current selection, not from the selection
        // argument.
        IStructuredSelection structureSelection = (IStructuredSelection) service.getSelection("org.eclipse.jdt.ui.PackageExplorer");
        
        String currentProject = null;
        if(structureSelection != null && !structureSelection.isEmpty()) {
        	// Only the first selected element counts. Java elements and resources are mapped to
        	// their project, and anything else leaves no current project.
        	Object obj = structureSelection.getFirstElement();
        	if(obj instanceof IJavaElement) {
        		IJavaElement element = (IJavaElement)obj;
        		currentProject = element.getJavaProject().getProject().getName();
        	} else if(obj instanceof IResource) {
        		IResource resource = (IResource)obj;
        		currentProject = resource.getProject().getName();
        	}
        }
        
		// Hunt for the ToolTwist projects in this workspace
		try {
			for(IProject p : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
				IProjectDescription description;
				// getDescription throws for a closed project, so it is skipped.
				if(!p.isOpen()) continue;
				description = p.getDescription();
	
				// Search for ToolTwist nature
				for(String natureId : description.getNatureIds()) {
					if(natureId.equals("calmeVel.tooltwistNature")) {
						String projectName = p.getName();
						tooltwistProjects.add(projectName);
						// The preselected project is set only if the project chosen in the
						// explorer is a ToolTwist project.
						if(currentProject != null && currentProject.equals(projectName))
							defaultProject = currentProject;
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
		page = new NewInterceptorWizardPage(selection, this);
		addPage(page);
	}

	/**
	 * This method is called when 'Finish' button is pressed
	 * in the wizard. It creates the interceptor.
	 */
	public boolean performFinish() {
		
		// Always returns true, so the wizard closes even when no project was chosen or creation
		// failed. Failures are reported inside createInterceptor.
		createInterceptor();
		return true;
	}
	
	// The following methods are called by the wizard page
	
	/**
	 * Check that the new interceptor name the user has entered is valid
	 * @return Null if it is okay, or the reason why it is not
	 */
	public String validateInterceptorName() {
		// Reads the name last pushed by the page, so setInterceptorNameFromDialog must run first.
		// Valid names have at least 4 characters, start with a - z, and contain only ASCII letters
		// and digits. For example, "auditLog" passes, while "audit_log" and "Audit" fail.
		String name = interceptorNameSetByDialog;
		if(name.length() == 0)
			return "Please enter a name";
		if(name.length() < 4)
			return "Name is too short";
		if(name.indexOf(" ") >= 0 || name.indexOf("\t") >= 0)
			return "Name may not contain spaces";
		char first = name.charAt(0);
		if(first < 'a' || first > 'z')
			return "First character must be a - z.";
		for(int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if((c < 'a' || c > 'z') && (c < 'A' || c > 'Z')  && (c < '0' || c > '9'))
				return "Invalid name";
		}
		return null;
	}
	
	/**
	 * Check if the interceptor name already exists in this project
	 */
	public boolean interceptorAlreadyExists() {
		// Needs a chosen project and a valid name. Only the Java class is checked, so an existing
		// config file with the same name does not count.
		IProject project = projectSelectedByDialog;
		String dir = interceptorJavaPackageDir();
		String classFile = interceptorJavaClass(interceptorNameSetByDialog);
		// For the name "audit" this is src/tooltwist/<short
		// name>/interceptors/AuditInterceptor.java.
		String path = dir+ "/" + classFile + ".java";
		IFile newFile = project.getFile(path);
		return newFile.exists();
	}
	
    public String interceptorPath(){
		IProject project = projectSelectedByDialog;
    	String name = interceptorNameSetByDialog;
    	String path =  PluginMisc.projectShortName(project) + "." + name;
    	return path;
    }
    
    /**
     * Must match interceptorJavaPackageDir so the generated class's package agrees with the folder
     * it is written to.
     */
    public String interceptorJavaPackage(IProject project){
    	String javaPackage = "tooltwist." + PluginMisc.projectShortName(project) + ".interceptors";
    	return javaPackage;
    }
    
    private String interceptorJavaPackageDir(){
		IProject project = projectSelectedByDialog;
		String packageDirPath = "src/tooltwist/" + PluginMisc.projectShortName(project) + "/interceptors";
		return packageDirPath;
    }
    
    public String interceptorJavaClass(String name){
    	// Capitalises the first letter and adds the suffix, so "audit" becomes "AuditInterceptor".
    	// An empty name throws StringIndexOutOfBoundsException.
    	name = name.substring(0, 1).toUpperCase() + name.substring(1) + "Interceptor";
    	return name;
    }
    
    public String interceptorConfigDir() {
		// The same project-relative folder is used for every project.
		String configDirPath = "config/interceptors";
		return configDirPath;
    }
    
	/**
	 * The worker method. It creates the interceptor's config file
	 * and Java class, then opens the class in an editor.
	 */
	public void createInterceptor() {
		
		String interceptorName = interceptorNameSetByDialog;
		String description = descriptionSetByDialog;
		IProject project = projectSelectedByDialog;
		// With no project chosen, nothing is created and no message is shown.
		if(project == null)
			return;
		String projectName = project.getName();
		String projectShortName = PluginMisc.projectShortName(project);
    	String interceptorPath = interceptorPath();
    	String interceptorJavaPackage = interceptorJavaPackage(project);
    	String interceptorJavaClass = interceptorJavaClass(interceptorName);
		
        Shell shell = getShell();
        
		try {
			// Refreshes first so files and folders made outside Eclipse are seen before folders
			// are checked and files written.
			project.refreshLocal(IResource.DEPTH_INFINITE, null);
			
			// Get or create the configuration folder
			String configDirPath = interceptorConfigDir();
			IFolder folder = project.getFolder(configDirPath);
			PluginMisc.checkFolderExists(project, folder);


			//
			// Create the config file for
			// 		config/interceptors/interceptor.xxxx.xml
			//
			
			// Get the config file name, and load the template.
			String interceptorConfigFile = configDirPath + "/interceptor." + interceptorName + ".xml";
			String contents = PluginMisc.loadTemplateFile(shell, "templates/interceptor_config.xml");
			
			// Customize the newly created config file
			contents = PluginMisc.replaceVariable(contents, "projectName", projectName);
			contents = PluginMisc.replaceVariable(contents, "projectShortName", projectShortName);
			contents = PluginMisc.replaceVariable(contents, "interceptorName", interceptorName);
			contents = PluginMisc.replaceVariable(contents, "interceptorDescription", description);
			contents = PluginMisc.replaceVariable(contents, "interceptorJavaPackage", interceptorJavaPackage);
			contents = PluginMisc.replaceVariable(contents, "interceptorJavaClass", interceptorJavaClass);
			PluginMisc.saveContentsToFile(shell, project, interceptorConfigFile, contents);
			
			
			// 
			// Create the Java class for
			// 	   src/tooltwist/xxxx/interceptors/xxxxInterceptor.java
			//

			// Get or create the folder where the class will be
			String packageDirPath = interceptorJavaPackageDir();
			folder = project.getFolder(packageDirPath);
			PluginMisc.checkFolderExists(project, folder);
			
			// Get the class file name, and load the template.
			String interceptorClassPath = packageDirPath + "/" + interceptorJavaClass + ".java";
			contents = PluginMisc.loadTemplateFile(shell, "templates/interceptor_class.java");
			
			// Customize the newly created class file
			contents = PluginMisc.replaceVariable(contents, "projectName", projectName);
			contents = PluginMisc.replaceVariable(contents, "projectShortName", projectShortName);
			contents = PluginMisc.replaceVariable(contents, "interceptorName", interceptorName);
			// Only the class template receives interceptorPath.
			contents = PluginMisc.replaceVariable(contents, "interceptorPath", interceptorPath);
			contents = PluginMisc.replaceVariable(contents, "interceptorDescription", description);
			contents = PluginMisc.replaceVariable(contents, "interceptorJavaPackage", interceptorJavaPackage);
			contents = PluginMisc.replaceVariable(contents, "interceptorJavaClass", interceptorJavaClass);
			PluginMisc.saveContentsToFile(shell, project, interceptorClassPath, contents);
		
			// Open the JavaFile
			IFile ifile = project.getFile(interceptorClassPath);
			IEditorDescriptor desc = PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(ifile.getName());
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			FileEditorInput input = new FileEditorInput(ifile);
			page.openEditor(input, desc.getId());

			
	    }
		catch (Exception e) {
			e.printStackTrace();
			MessageDialog.openError(shell, "Error", "Sorry, an error occurred. Check the log file.");
		}	
	

	}
	
	public void setProjectNameFromDialog(String projectName) {
		// Null or empty means no project. Otherwise a handle is taken by name from the workspace
		// root, and it is not checked here that the project exists.
		if(projectName == null || projectName.equals(""))
			projectSelectedByDialog = null;
		else
			projectSelectedByDialog = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
	}

	public void setInterceptorNameFromDialog(String interceptorName) {
		interceptorNameSetByDialog = interceptorName;
	}

	public void setDescriptionFromDialog(String description) {
			descriptionSetByDialog = description;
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
