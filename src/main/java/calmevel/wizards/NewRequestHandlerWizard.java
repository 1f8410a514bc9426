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
 * Wizard that creates a new request handler in a Tooltwist project:
 * a handler config file in the selected widget's folder and a
 * Java class for the handler, which is then opened in an editor.
 */

public class NewRequestHandlerWizard extends Wizard implements INewWizard {
	private NewRequestHandlerWizardPage page;
	private ISelection selection;
	
	/**
	 * We will accept the selection in the workbench to see if
	 * we can initialize from it.
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		/*
		 * Get the currently selected project (if any) in the
		 * package explorer.
		 */
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        ISelectionService selectionService = window.getSelectionService();
        // This asks for the Package Explorer's selection, not the selection passed into init. It
        // is null if that view has no selection to give, which the check below handles.
        IStructuredSelection structuredSelection = (IStructuredSelection)selectionService.getSelection("org.eclipse.jdt.ui.PackageExplorer");
        String currentProject = null;
        if(structuredSelection!= null && !structuredSelection.isEmpty()) {
            Object element = structuredSelection.getFirstElement();
            // Package Explorer entries may be Java elements or plain resources. Anything else
            // leaves currentProject null.
            if(element instanceof IJavaElement) {
                IJavaElement javaElement = (IJavaElement)element;
                IJavaProject project = javaElement.getJavaProject();
                IProject iProject = project.getProject();
                currentProject = iProject.getName();
            } else if(element instanceof IResource) {
                IResource resource = (IResource)element;
                IProject iProject = resource.getProject();
                currentProject = iProject.getName();
            }
        }
        
        /*
         * Find all the tooltwist projects in this workspace.
         */
        try {
            IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
            for (IProject project : projects) {
                // getDescription throws CoreException for a closed project, so it is skipped.
                if (!project.isOpen()) continue;
                IProjectDescription description = project.getDescription();
                String[] natures = description.getNatureIds();
                for (String n : natures) {
                    // This must match the nature id exactly. Projects with other natures are never
                    // offered.
                    if(n.equals("calmeVel.tooltwistNature")) {
                        String p = project.getName();
                        tooltwistProjects.add(p);
                        // The default is set only when the selected project also has the Tooltwist
                        // nature. Otherwise the dialog gets no default.
                        if(currentProject != null && currentProject.equals(p)) {
                            defaultProject = currentProject;
                        }
                    }
                }
            }
        } catch(CoreException e) {
            System.out.println("Error: " + e);
        }

	}
	
	/**
	 * Adding the page to the wizard.
	 */


	public void addPages() {
		page = new NewRequestHandlerWizardPage(selection, this);
		addPage(page);
	}

	/**
	 * This method is called when 'Finish' button is pressed in
	 * the wizard. It creates the request handler files.
	 */
	public boolean performFinish() {
		createRequestHandler();
		return true;
	}
	
	/**
	 * Method validateRequestHandlerName
	 *
	 * @param    name                a  String
	 *
	 * @return   an error message, or null if the name is valid
	 *
	 */
	public String validateRequestHandlerName(String name) 
	{
		// Make sure the name is valid.
		if(name.length() == 0) {
			return "Please enter a name";
		}
		if(name.length() < 4) {
			return "Name is too short";
		}
		// Spaces and tabs are checked before the character loop so they get their own message
		// instead of "Invalid name".
		if( name.indexOf(" ") >= 0 || name.indexOf("\t") >= 0) {
			return "Name may not contain spaces";
		}
		char c0 = name.charAt(0);
		if( c0 < 'a' || c0 > 'z') {
			return "First character must be a - z.";
		}
		// Only ASCII letters and digits pass. The first character was already limited to a - z, so
		// "hello1" passes and "Hello" or "he-llo" fails.
		for( int i = 0; i < name.length(); i++ ) {
			char c = name.charAt(i);
			if( (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				continue;
			}
			return "Invalid name";
		}
		return null;
	}
	
	/**
	 * Method requestHandlerAlreadyExists
	 *
	 * @return   a  boolean
	 *
	 */
	public boolean requestHandlerAlreadyExists()
	{
		
        IProject project = projectSelectedByDialog;
        String dir = handlerJavaPackageDir();
        String classFile = handlerJavaClass();
        // For project short name "ams" and name "hello", this gives
        // src/tooltwist/ams/requestHandlers/HelloRequestHandler.java. It must build the same path
        // createRequestHandler writes to.
        String path = dir + "/" + classFile + ".java";

        IFile newFile = project.getFile(path);
        boolean exists = newFile.exists();
        return exists; 
	}
	
	public String handlerJavaPackage()
	{
		IProject project = projectSelectedByDialog;
		return "tooltwist." + PluginMisc.projectShortName(project) + ".requestHandlers";
	}
	
	/**
	 * Method handlerJavaPackageDir()
	 *
	 * @return   a  String
	 *
	 */
	private String handlerJavaPackageDir()
	{
		IProject project = projectSelectedByDialog;
		String packageDirPath = "src/tooltwist/" + PluginMisc.projectShortName(project) + "/requestHandlers";
		return packageDirPath;
	}
	
	/**
	 * Method handlerJavaClass()
	 *
	 * @return   a  String
	 *
	 */
	public String handlerJavaClass()
	{
		String name = nameSetByDialog;
		// The first letter is upper-cased and the suffix appended, so "hello" gives
		// "HelloRequestHandler". An empty name throws here; validateRequestHandlerName rejects
		// names under 4 characters.
		name = name.substring(0,1).toUpperCase() + name.substring(1) + "RequestHandler";
		return name;
	}
	
	/**
	 * Method handlerConfigDir
	 *
	 * @return   a  String
	 *
	 */
	 public String handlerConfigDir()
	 {
         IProject project = projectSelectedByDialog;
         String packageDir = PluginMisc.projectShortName(project) + "_widgets";      // eg ams_widgets
         String configDirPath = "widgets/" + packageDir + "/" + widgetSetByDialog;

         return configDirPath;
	 }
	

	/**
	 * The create New Request Handler wizard has been completed.
	 * Create the files it has specified.
	 * 
	 */
	public void createRequestHandler()
	{
        IProject project = projectSelectedByDialog;
        // With no project chosen, nothing is created, yet performFinish still returns true and the
        // wizard closes.
        if(project == null) {
            return;
        }
        String handlerName = nameSetByDialog;
        String handlerDescription = descriptionSetByDialog;
        
        /*
         * Determine the path of the selected widget
         */
        String packageDir = PluginMisc.projectShortName(project) + "_widgets";      // eg ams_widgets
        // This is relative to the widgets folder, unlike handlerConfigDir, which adds the leading
        // "widgets/".
        String widgetPath = packageDir + "/" + widgetSetByDialog;      // eg ams_widgets/assetType
        
        String handlerJavaPackage = handlerJavaPackage(); 		// eg tooltwist.ams.requestHandlers
        String handlerJavaClass = handlerJavaClass();     	// eg HelloRequestHandler
        
        Shell shell = this.getShell();
        try {
            /*
             * Refresh the project.
             */
            project.refreshLocal(IResource.DEPTH_INFINITE, null);
            
            /*
             * Create the config file.
             * EG widgets/ams_widgets/assetType/hello.handler.xml 
             */
            String configDirPath = handlerConfigDir();
            IFolder folder = project.getFolder(configDirPath);
            // The folder must exist before the file is saved into it.
            PluginMisc.checkFolderExists(project, folder);
        
            String handlerConfigFile = configDirPath + "/" + handlerName + ".handler.xml";
            // Both templates get the same five substitutions. A placeholder added to either
            // template needs a matching replaceVariable call.
            String contents = PluginMisc.loadTemplateFile(shell, "templates/requestHandler_config.xml");
            
            // Replace the known substitution values in the file
            contents = PluginMisc.replaceVariable( contents, "widgetPath",   	widgetPath   );
            contents = PluginMisc.replaceVariable( contents, "handlerName",  	handlerName  );
            contents = PluginMisc.replaceVariable( contents, "handlerDescription",  handlerDescription  );
            contents = PluginMisc.replaceVariable( contents, "handlerJavaPackage",  handlerJavaPackage  );
            contents = PluginMisc.replaceVariable( contents, "handlerJavaClass", handlerJavaClass  );
            
            // The config file is saved before the Java class. If a later step fails, the config
            // file remains without its class.
            PluginMisc.saveContentsToFile(shell, project, handlerConfigFile, contents);			
            
            /*
             * Create the java handler class file.
             * EG src/tooltwist/ams/requestHandlers/HelloRequestHandler.java
             */
            String packageDirPath = handlerJavaPackageDir();
            folder = project.getFolder(packageDirPath);
            PluginMisc.checkFolderExists(project, folder);
        
            String handlerClassPath = packageDirPath + "/" + handlerJavaClass + ".java";
            contents = PluginMisc.loadTemplateFile(shell, "templates/requestHandler_class.java");
    
            // Replace the known substitution values in the file
            contents = PluginMisc.replaceVariable( contents, "widgetPath",   	widgetPath   );
            contents = PluginMisc.replaceVariable( contents, "handlerName",  	handlerName  );
            contents = PluginMisc.replaceVariable( contents, "handlerDescription",  handlerDescription  );
            contents = PluginMisc.replaceVariable( contents, "handlerJavaPackage",  handlerJavaPackage  );
            contents = PluginMisc.replaceVariable( contents, "handlerJavaClass", handlerJavaClass  );
            PluginMisc.saveContentsToFile(shell, project, handlerClassPath, contents);
            
            
            //===========================================
            // Now open the file in an editor
            //===========================================
            /*
             * Open the Java Class in an Editor
             */
            IFile ifile = project.getFile(handlerClassPath);
            // Opening the editor only happens after both files are saved, so an error here does
            // not undo either file.
            IEditorDescriptor desc = PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(ifile.getName());
            IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
            FileEditorInput input = new FileEditorInput(ifile);
            page.openEditor(input, desc.getId());

        } catch (Exception e) {
            // Any exception in the steps above lands here. Files already written stay in place, so
            // a failure while opening the editor still leaves both files created.
            e.printStackTrace();
            MessageDialog.openError(shell, "Error", "Sorry, an error occurred. Check the log file.");
        }
	}


	/**
	 * Values for the new request handler provided by the user.
	 */
	private String nameSetByDialog;
	private String widgetSetByDialog;
	private String descriptionSetByDialog;
	
	public void setNameFromDialog(String name)
	{
		/* 
		 * Just hang on to the name.
		 */
		nameSetByDialog = name;
	}

	public void setDescriptionFromDialog(String description)
	{
		/* 
		 * Just hang on to the description.
		 */
		descriptionSetByDialog = description;
	}
	
	/**
	 * Return a list of the Tooltwist projects.
	 */
    Vector<String> tooltwistProjects = new Vector<String>();
    public Iterable<String> getToolTwistProjects()
    {
        // This returns the wizard's own Vector, so callers see later additions from init.
        return tooltwistProjects;
    }
    
    /*
     * If the current selected project is a Tooltwist project,
     * it will be the default selection in the dialog.
     */
    
    private String defaultProject = null;
    public String getDefaultProject()
    {
    	return defaultProject;
    }
    
	public void setWidgetNameFromDialog(String widget)
	{
		widgetSetByDialog = widget;
	}
	
    /**
     * Get a list of all the widgets in the selected project.
     * @return the widget folder names
     */
    public Iterable<String> getWidgetsForSelectedProject()
    {
        Vector<String> list = new Vector<String>();
        try {
        	IProject project = projectSelectedByDialog;
        	if(project != null) {
        		/*
        		 * We have a selected project, look for a folder named
        		 * PluginMisc.projectShortName(project) + "_widgets"
        		 */
        		String packageDir = PluginMisc.projectShortName(project) + "_widgets";		// eg ams_widgets
        		String path = "widgets/" + packageDir;		// eg widgets/ams_widgets
        		IFolder folder = project.getFolder(path);
                boolean exists = folder.exists();			// TODO	If there is no packages folder or no packages, show an error.
                int type = folder.getType();
                // A missing folder, or a file with that name, yields an empty list.
                if(exists && type == IResource.FOLDER) {
                	/*
                	 * Find all the widget folders
                	 */
                    IResource resources[] = folder.members();
                    for(IResource m: resources) {
                    	// Only subfolders count as widgets. Files directly in the widgets folder
                    	// are ignored.
                    	if(m.getType() == IResource.FOLDER) {
                        	String widgetName = m.getName();
	                        list.add(widgetName);
                    	}
                    }
                }
        	}
        } catch(CoreException e) { }
        // Empty when no project is selected or members() failed.
        return list;
    }

    /*
     * Remember which project was selected in the Project dialog. It will be returned at the
     * end of the dialog, and will determine where the new files are created.
     */
    private IProject projectSelectedByDialog;
    public void setProjectNameFromDialog(String projectName)
    {
        // Null or "" clears the selection, which makes createRequestHandler do nothing.
        if(projectName != null && !projectName.equals("")) {
            // getProject returns a handle whether or not the project exists.
            projectSelectedByDialog = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
        } else {
            projectSelectedByDialog = null;
        }
    }

    public IProject getSelectedProject()
    {
        return projectSelectedByDialog;
    }

}
