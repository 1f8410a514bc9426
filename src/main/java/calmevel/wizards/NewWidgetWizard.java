/*
 * Generates the files for a new widget in a project that has the tooltwist nature, as an Eclipse
 * new-item wizard. init scans the workspace for open projects with that nature and remembers the
 * one selected in the Package Explorer as the default. The single NewWidgetWizardPage pushes the
 * user's choices back through the set...FromDialog methods, and the page can call
 * validateWidgetName and widgetAlreadyExists against those stored values. On Finish, createWidget
 * derives package, class and path names from the widget name and project, fills each template
 * through PluginMisc, saves it and opens the generated Java class in an editor.
 */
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
 * Wizard that creates a new widget in a Tooltwist project: the widget's
 * config directory with conf.xml and snippets, the widget Java class and,
 * optionally, a production helper class and header JS / CSS snippets.
 */

public class NewWidgetWizard extends Wizard implements INewWizard {
	/**
	 * The only page, created in addPages with a reference to this wizard so it can read the
	 * project list and push the user's choices into the fields below.
	 */
	private NewWidgetWizardPage page;
	private ISelection selection;

	/**
	 * Names of open projects carrying the tooltwist nature, in workspace order, filled by init and
	 * handed to the page through getToolTwistProjects.
	 */
	Vector<String>	tooltwistProjects = new Vector<String>();
	/**
	 * Set only when the project selected in the Package Explorer is itself one of the tooltwist
	 * projects; otherwise it stays null.
	 */
	private String defaultProject = null;
	
	/**
	 * Null when the dialog passes a null or empty name; createWidget then returns without writing
	 * anything, while the name and path helpers expect a project to be set.
	 */
	private IProject projectSelectedByDialog;
	/**
	 * Source of every derived name: Java class, CSS class, helper class, config directory and
	 * snippet file names all come from this value.
	 */
	private String widgetNameSetByDialog;
	private String descriptionSetByDialog;
	private String labelSetByDialog;
	/**
	 * Controls both whether the helper class is generated and what the commentOutProductionHelper
	 * placeholders are replaced with in the other templates.
	 */
	private boolean needProductionHelper;
	/**
	 * Only consulted when needProductionHelper is set.
	 */
	private boolean helperIsSingleton;
	private boolean needHeaderJS;
	private boolean needPerWidgetJS;
	private boolean needHeaderCSS;

	
	/**
	 * Constructor for NewWidgetWizard.
	 */
	public NewWidgetWizard() {
		super();
	}
	
	/**
	 * Collect the Tooltwist projects in the workspace, and remember the
	 * currently selected one as the default.
	 */

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		
		/*
		 * Find out if a Tooltwist project is selected
		 */
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();     
        // The Package Explorer's selection is read by its view id, so the default project comes
        // from that view rather than from the selection handed to init.
        ISelectionService service = window.getSelectionService();
        IStructuredSelection structured = (IStructuredSelection) service.getSelection("org.eclipse.jdt.ui.PackageExplorer");
        String currentProject = null;
        // A Java element is mapped to its project through its Java project, a plain resource
        // directly; any other selected object leaves currentProject null and so gives no default.
        if(structured != null && !structured.isEmpty()) {
        	Object obj = structured.getFirstElement();
        	if(obj instanceof IJavaElement) {
        		IJavaElement element = (IJavaElement) obj;
        		currentProject = element.getJavaProject().getProject().getName();		// Eclipse project name

        	} else if(obj instanceof IResource) {
        		IResource resource = (IResource) obj;
        		currentProject = resource.getProject().getName();		// Eclipse project name
        	}
        }

		/*
		 * Find out which of our projects have Tooltwist nature.
		 */
        try {
			// Every project in the workspace root is examined, including ones without the nature;
			// the println calls only trace the scan to standard output.
			IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
			for(IProject p : projects) {
				System.out.println("Project: "+p.getName());
				// A closed project has no description to read, so it is skipped.
				if(!p.isOpen()) continue;
				// getDescription can throw CoreException, which is caught outside the loop, so one
				// failing project ends the scan and later projects are not listed.
				IProjectDescription description = p.getDescription();
				String[] natures = description.getNatureIds();
	        	for(String n : natures) {
	        		System.out.println(" - nature"+n);
	        		// The nature id must match exactly; a project qualifies as soon as any one of
	        		// its natures matches.
	        		if(n.equals("calmeVel.tooltwistNature")) {
			        	String projectName = p.getName();
			        	tooltwistProjects.add(projectName);
			        	// The default is only set for a project that passed the nature check, so a
			        	// selected project without the nature is never offered as the default.
			        	if(currentProject != null) {
			        		if(currentProject.equals(projectName)) {
			        			defaultProject = currentProject;
			        		}
			        	}
	        		}
	        	}
			}
		} catch (CoreException e) {
			// The failure is only printed; the wizard continues with whatever projects were
			// collected before the exception.
			System.out.println("Error: "+e);
		}            
	}
	
	/**
	 * Adding the page to the wizard.
	 */

	public void addPages() {
		// The page receives this wizard so that its controls can call the setter methods and
		// validation methods below.
		page = new NewWidgetWizardPage(selection, this);
		addPage(page);
	}

	/**
	 * This method is called when 'Finish' button is pressed in
	 * the wizard. It creates the widget files.
	 */
	public boolean performFinish() {
		// Always reports success, so the wizard closes even when createWidget returned early for a
		// missing project or showed its own error dialog.
		createWidget();
		return true;
	}

	/**
	 * Validate the widget name.
	 * 
	 * @return	Return null if the name is ok, otherwise return a message to be displayed to the user.
	 */
	public String validateWidgetName() {
		// Checks run in a fixed order and the first failure wins: "map" gives "Name is too short",
		// "My map" gives the spaces message, "MyMap" gives "First character must be a - z.",
		// "my_map" gives "Invalid name", and "myMap2" returns null.
		String name = widgetNameSetByDialog;
		
		if(name.length() == 0) {
			return "Please enter a name";
		}
		if(name.length() < 4) {
			return "Name is too short";
		}
		// Only space and tab are named here; any other whitespace character is still rejected by
		// the loop below as an invalid name.
		if(name.indexOf(" ")>=0 || name.indexOf("\t")>=0) {
			return "Name may not contain spaces";
		}
		char c0 = name.charAt(0);
		if(c0 < 'a' || c0 > 'z') {
			return "First character must be a - z.";
		}
		// Accepts only ASCII letters and digits, so accented letters, underscores and hyphens all
		// fail; the first character was already limited to lower case.
		for(int i=0; i<name.length(); i++) {
			char c = name.charAt(i);
			if(c < 'a' || c > 'z') {
				if(c < 'A' || c > 'Z') {
					if(c < '0' || c > '9') {
						return "Invalid name";
					}
				}
			}
		}
		return null;
	}

	/**
	 * Checks if a Java class for this widget already exists.
	 */
	public boolean widgetAlreadyExists() {
		// For project "shop_t" and widget name "cart" this checks
		// src/tooltwist/shop/widgets/CartWidget.java; only the Java class is tested, not the
		// config directory.
		IProject project = projectSelectedByDialog;
		
		String dir = widgetPackageDir();
		String classFile = widgetJavaClass();
		String path = dir+"/"+classFile+".java";
		IFile newFile = project.getFile(path);
		return newFile.exists();
	}

	/**
	 * The widget library name is the project name without the '_t' suffix.
	 */
	public String getWidgetLibrary() {
		// "shop_t" becomes "shop" and "shop" stays unchanged; only one trailing "_t" is removed,
		// so "a_t_t" becomes "a_t".
		String library = projectSelectedByDialog.getName();
		if(library.endsWith("_t")) {
			library = library.substring(0, library.length()-2);
		}
		return library;
	}

	/**
	 * Return the Eclipse package dir for the Java classes.
	 */
	private String widgetPackageDir() {
		// Must stay in step with widgetPackage, since the Java class is written into this
		// directory and declares that package.
		return "src/"+"tooltwist/"+getWidgetLibrary()+"/widgets";
	}

	/**
	 * Return the Eclipse package dir for the production helper classes.
	 */
	private String productionHelperPackageDir() {
		// Must stay in step with productionHelperPackage for the same reason.
		return "src/"+"tooltwist/"+getWidgetLibrary()+"/productionHelpers";
	}

	/**
	 * Return the location of the java file within eclipse.
	 * 
	 * @param name
	 */
	public String widgetJavaPath(String name) {
		// Returns an empty string when no project is chosen; otherwise it is the same path that
		// widgetAlreadyExists checks, built from the stored widget name.
		IProject project = projectSelectedByDialog;
		if(project == null) {
			return "";
		}

		String path = widgetPackageDir()+"/"+widgetJavaClass()+".java";
		return path;
	}
	
	/**
	 * Return the package name for the Java classes.
	 */
	public String widgetPackage() {
		// For library "shop" this gives tooltwist.shop.widgets, matching
		// src/tooltwist/shop/widgets.
		return "tooltwist."+getWidgetLibrary()+".widgets";
	}

	/**
	 * Return the package name for the embedded production helper Java class.
	 */
	private String productionHelperPackage() {
		return "tooltwist."+getWidgetLibrary()+".productionHelpers";
	}

	/**
	 * Return the class name for the widget java class.
	 */
	public String widgetJavaClass() {
		String name = widgetNameSetByDialog;
		// Upper-cases only the first character and appends "Widget", so "cart" becomes
		// "CartWidget"; an empty name would make substring(0, 1) throw, which validateWidgetName
		// rejects.
		name = name.substring(0, 1).toUpperCase() + name.substring(1);
		name += "Widget";
		return name;
	}

	/**
	 * Return the class name for the widget CSS class. This is the widget
	 * name starting with an upper case letter.
	 */
	private String widgetCssClass() {
		// Same capitalisation without a suffix: "cart" becomes "Cart".
		String name = widgetNameSetByDialog;
		name = name.substring(0, 1).toUpperCase() + name.substring(1);
		return name;
	}

	/**
	 * Return the class name for the production helper.
	 */
	private String productionHelperClass() {
		// "cart" becomes "CartProductionHelper".
		String name = widgetNameSetByDialog;
		name = name.substring(0, 1).toUpperCase() + name.substring(1);
		name += "ProductionHelper";
		return name;
	}

	/**
	 * Return the location of the config directory for the widget.
	 */
	public String widgetConfigDir() {
		IProject project = projectSelectedByDialog;
		// Unlike the Java package path, the config path uses PluginMisc.projectShortName rather
		// than getWidgetLibrary, so the two can differ for the same project.
		String packageDir = PluginMisc.projectShortName(project)+"_widgets";
		// The widget name is used as typed, not capitalised, and the version segment is fixed at
		// 0.0, giving widgets/<short name>_widgets/cart/0.0.
		String path = "widgets/"+packageDir+"/"+widgetNameSetByDialog+"/0.0";
		return path;
	}

	/**
	 * The widget configuration details have been selected. Create the directories and files necessary
	 * to define the new widget.
	 */
	public void createWidget() {
		// Snapshots the dialog values so every generated file uses the same set.
		String widgetName = widgetNameSetByDialog;
		String description = descriptionSetByDialog;
		String label = labelSetByDialog;
		IProject project = projectSelectedByDialog;
		// With no project nothing is written and no message is shown.
		if(project == null) {
			return;
		}
		String projectName = project.getName();
		String projectShortName = PluginMisc.projectShortName(project);
		
		// The shell is passed to every template load and save and is the parent of the error
		// dialog.
		Shell shell = getShell();
		// Any exception stops the remaining steps; files already saved are left in place, the
		// stack trace is printed and a generic error dialog is shown.
		try {
			
			// Get the class, directories, and path names.
			project.refreshLocal(IResource.DEPTH_INFINITE, null);

			// The refresh just above syncs the workspace tree with the file system before any
			// folder or file is created; all names are derived once here and reused for every
			// template.
			String packageName = widgetPackage();
			String widgetJavaClass = widgetJavaClass();
			String widgetCssClass = widgetCssClass();
			String productionHelperClass = productionHelperClass();
			String productionHelperPackage = productionHelperPackage();
			String contents;
			
			/*
			 * Create the directories for the widget
			 */
			String configDirPath = widgetConfigDir();
			// PluginMisc.checkFolderExists is called on the config folder before any file is saved
			// into it.
			IFolder folder = project.getFolder(configDirPath);
			PluginMisc.checkFolderExists(project, folder);
			
			/*
			 * Create the conf.xml file.
			 */
			String widgetConfigFile = configDirPath + "/conf.xml";
			// The same ten variables are substituted into every template, so any template may
			// refer to any of them; each call's result feeds the next through contents.
			contents = PluginMisc.loadTemplateFile(shell, "templates/simpleWidget_config.xml");
			contents = PluginMisc.replaceVariable(contents, "projectName", projectName); 
			contents = PluginMisc.replaceVariable(contents, "projectShortName", projectShortName); 
			contents = PluginMisc.replaceVariable(contents, "widgetName", widgetName); 
			contents = PluginMisc.replaceVariable(contents, "widgetPackage", packageName); 
			contents = PluginMisc.replaceVariable(contents, "widgetClass", widgetJavaClass); 
			contents = PluginMisc.replaceVariable(contents, "productionHelperPackage", productionHelperPackage); 
			contents = PluginMisc.replaceVariable(contents, "productionHelperClass", productionHelperClass); 
			contents = PluginMisc.replaceVariable(contents, "widgetCssClass", widgetCssClass); 
			contents = PluginMisc.replaceVariable(contents, "label", label); 
			contents = PluginMisc.replaceVariable(contents, "description", description); 
			PluginMisc.saveContentsToFile(shell, project, widgetConfigFile, contents);
			
			/*
			 * Create the preview HTML snippet
			 */
			String previewSnippetPath = configDirPath + "/"+widgetName+"_preview.html";
			contents = PluginMisc.loadTemplateFile(shell, "templates/simpleWidget_snippet_preview.html");
			contents = PluginMisc.replaceVariable(contents, "projectName", projectName); 
			contents = PluginMisc.replaceVariable(contents, "projectShortName", projectShortName); 
			contents = PluginMisc.replaceVariable(contents, "widgetName", widgetName); 
			contents = PluginMisc.replaceVariable(contents, "widgetPackage", packageName); 
			contents = PluginMisc.replaceVariable(contents, "widgetClass", widgetJavaClass); 
			contents = PluginMisc.replaceVariable(contents, "productionHelperPackage", productionHelperPackage); 
			contents = PluginMisc.replaceVariable(contents, "productionHelperClass", productionHelperClass); 
			contents = PluginMisc.replaceVariable(contents, "widgetCssClass", widgetCssClass); 
			contents = PluginMisc.replaceVariable(contents, "label", label); 
			contents = PluginMisc.replaceVariable(contents, "description", description); 
			// Each commentOut placeholder becomes an empty string to keep a template line active
			// or "//" to disable it, driven by the matching option.
			contents = PluginMisc.replaceVariable(contents, "commentOutProductionHelper", 
					needProductionHelper ? "" : "//"); 
			contents = PluginMisc.replaceVariable(contents, "commentOutHeaderCss", 
					needHeaderCSS ? "" : "//"); 
			contents = PluginMisc.replaceVariable(contents, "commentOutHeaderJS", 
					needHeaderJS ? "" : "//"); 
			PluginMisc.saveContentsToFile(shell, project, previewSnippetPath, contents);
			
			
			/*
			 * Create the design HTML snippet
			 */
			String designSnippetPath = configDirPath + "/"+widgetName+"_design.html";
			contents = PluginMisc.loadTemplateFile(shell, "templates/simpleWidget_snippet_design.html");
			contents = PluginMisc.replaceVariable(contents, "projectName", projectName); 
			contents = PluginMisc.replaceVariable(contents, "projectShortName", projectShortName); 
			contents = PluginMisc.replaceVariable(contents, "widgetName", widgetName); 
			contents = PluginMisc.replaceVariable(contents, "widgetPackage", packageName); 
			contents = PluginMisc.replaceVariable(contents, "widgetClass", widgetJavaClass); 
			contents = PluginMisc.replaceVariable(contents, "productionHelperPackage", productionHelperPackage); 
			contents = PluginMisc.replaceVariable(contents, "productionHelperClass", productionHelperClass); 
			contents = PluginMisc.replaceVariable(contents, "widgetCssClass", widgetCssClass); 
			contents = PluginMisc.replaceVariable(contents, "label", label); 
			contents = PluginMisc.replaceVariable(contents, "description", description); 
			contents = PluginMisc.replaceVariable(contents, "commentOutProductionHelper", 
					needProductionHelper ? "" : "//"); 
			contents = PluginMisc.replaceVariable(contents, "commentOutHeaderCss", 
					needHeaderCSS ? "" : "//"); 
			contents = PluginMisc.replaceVariable(contents, "commentOutHeaderJS", 
					needHeaderJS ? "" : "//"); 
			PluginMisc.saveContentsToFile(shell, project, designSnippetPath, contents);
			
			/*
			 * Create the production JSP snippet
			 */
			String productionSnippetPath = configDirPath + "/"+widgetName+"_production.jsp";
			contents = PluginMisc.loadTemplateFile(shell, "templates/simpleWidget_snippet_production.jsp");
			contents = PluginMisc.replaceVariable(contents, "projectName", projectName); 
			contents = PluginMisc.replaceVariable(contents, "projectShortName", projectShortName); 
			contents = PluginMisc.replaceVariable(contents, "widgetName", widgetName); 
			contents = PluginMisc.replaceVariable(contents, "widgetPackage", packageName); 
			contents = PluginMisc.replaceVariable(contents, "widgetClass", widgetJavaClass); 
			contents = PluginMisc.replaceVariable(contents, "productionHelperPackage", productionHelperPackage); 
			contents = PluginMisc.replaceVariable(contents, "productionHelperClass", productionHelperClass); 
			contents = PluginMisc.replaceVariable(contents, "widgetCssClass", widgetCssClass); 
			contents = PluginMisc.replaceVariable(contents, "label", label); 
			contents = PluginMisc.replaceVariable(contents, "description", description); 
			contents = PluginMisc.replaceVariable(contents, "commentOutProductionHelper", 
					needProductionHelper ? "" : "//"); 
			// The production file is a JSP, so the helper section can also be switched off with a
			// JSP comment block, its delimiters placed on their own lines by the newlines.
			contents = PluginMisc.replaceVariable(contents, "jspCommentOutProductionHelperStart", 
					needProductionHelper ? "" : "<%--\n"); 
			contents = PluginMisc.replaceVariable(contents, "jspCommentOutProductionHelperEnd", 
					needProductionHelper ? "" : "\n--%>"); 
			contents = PluginMisc.replaceVariable(contents, "commentOutHeaderCss", 
					needHeaderCSS ? "" : "//"); 
			contents = PluginMisc.replaceVariable(contents, "commentOutHeaderJS", 
					needHeaderJS ? "" : "//"); 
			PluginMisc.saveContentsToFile(shell, project, productionSnippetPath, contents);
			
			/*
			 * Create the widget's JAVA class
			 */
			String packageDirPath = widgetPackageDir();
			// The folder variable is reused for the Java package directory, which is prepared
			// before the class is saved into it.
			folder = project.getFolder(packageDirPath);
			PluginMisc.checkFolderExists(project, folder);
			String widgetClassPath = packageDirPath + "/"+widgetJavaClass+".java";
			contents = PluginMisc.loadTemplateFile(shell, "templates/simpleWidget_class.java");
			contents = PluginMisc.replaceVariable(contents, "projectName", projectName); 
			contents = PluginMisc.replaceVariable(contents, "projectShortName", projectShortName); 
			contents = PluginMisc.replaceVariable(contents, "widgetName", widgetName); 
			contents = PluginMisc.replaceVariable(contents, "widgetPackage", packageName); 
			contents = PluginMisc.replaceVariable(contents, "widgetClass", widgetJavaClass); 
			contents = PluginMisc.replaceVariable(contents, "productionHelperPackage", productionHelperPackage); 
			contents = PluginMisc.replaceVariable(contents, "productionHelperClass", productionHelperClass); 
			contents = PluginMisc.replaceVariable(contents, "widgetCssClass", widgetCssClass); 
			contents = PluginMisc.replaceVariable(contents, "label", label); 
			contents = PluginMisc.replaceVariable(contents, "description", description); 
			// The Java template receives the helper choice as the literal text true or false.
			contents = PluginMisc.replaceVariable(contents, "useProductionHelper", needProductionHelper ? "true" : "false"); 
			contents = PluginMisc.replaceVariable(contents, "commentOutProductionHelper", 
					needProductionHelper ? "" : "//"); 
			contents = PluginMisc.replaceVariable(contents, "commentOutHeaderCss", 
					needHeaderCSS ? "" : "//"); 
			contents = PluginMisc.replaceVariable(contents, "commentOutHeaderJS", 
					needHeaderJS ? "" : "//"); 
			PluginMisc.saveContentsToFile(shell, project, widgetClassPath, contents);
			
			// Stays null unless the helper is generated; it is read again only under the same
			// needProductionHelper condition when opening editors.
			String helperPath = null;
			if(needProductionHelper) {
				
				/*
				 * Create the production helper JAVA class
				 * if needed.
				 */
				{
					String helperPackageDirPath = productionHelperPackageDir();
					folder = project.getFolder(helperPackageDirPath);
					PluginMisc.checkFolderExists(project, folder);

					// Create either once off mthods (that create a new helper each time)
					// or singleton method (that cache a single helper instance).
					String helperSingletonDeclaration = "";
					String helperSingletonCode = "";
					String helperName = "this";
					// With a singleton helper a cachedHelper field and the singleton code template
					// are injected and helperName becomes "cachedHelper"; otherwise both
					// injections are empty and helperName is "this". For widget "cart" the field
					// is a private CartProductionHelper named cachedHelper.
					if(helperIsSingleton) {
						helperSingletonDeclaration = "\tprivate "+productionHelperClass + " cachedHelper;\n";
						// Only productionHelperClass is substituted into the singleton code before
						// it is inserted into the helper template.
						helperSingletonCode = PluginMisc.loadTemplateFile(shell, "templates/simpleWidget_helperSingletonCode");
						helperSingletonCode = PluginMisc.replaceVariable(helperSingletonCode, "productionHelperClass", productionHelperClass); 
						helperName = "cachedHelper";
					}

					helperPath = helperPackageDirPath + "/"+productionHelperClass+".java";
					contents = PluginMisc.loadTemplateFile(shell, "templates/simpleWidget_productionHelper.java");
					contents = PluginMisc.replaceVariable(contents, "projectName", projectName); 
					contents = PluginMisc.replaceVariable(contents, "projectShortName", projectShortName); 
					contents = PluginMisc.replaceVariable(contents, "widgetName", widgetName); 
					contents = PluginMisc.replaceVariable(contents, "widgetPackage", packageName); 
					contents = PluginMisc.replaceVariable(contents, "widgetClass", widgetJavaClass); 
					contents = PluginMisc.replaceVariable(contents, "productionHelperPackage", productionHelperPackage); 
					contents = PluginMisc.replaceVariable(contents, "productionHelperClass", productionHelperClass); 
					contents = PluginMisc.replaceVariable(contents, "widgetCssClass", widgetCssClass); 
					contents = PluginMisc.replaceVariable(contents, "label", label); 
					contents = PluginMisc.replaceVariable(contents, "description", description); 
					contents = PluginMisc.replaceVariable(contents, "helperSingletonDeclaration", helperSingletonDeclaration); 
					contents = PluginMisc.replaceVariable(contents, "helperSingletonCode", helperSingletonCode); 
					contents = PluginMisc.replaceVariable(contents, "helperName", helperName); 
					PluginMisc.saveContentsToFile(shell, project, helperPath, contents);
				}
			}
			
			// Written into the config directory as <widgetName>_jsHeader.js, for example
			// cart_jsHeader.js; the other templates already had their commentOutHeaderJS
			// placeholder set from the same flag.
			if(needHeaderJS) {
				
				/*
				 * Create the xxx_jsHeader.js snippet for the widget
				 */
				{
					String jsHeaderSnippetPath = configDirPath + "/"+widgetName+"_jsHeader.js";
					contents = PluginMisc.loadTemplateFile(shell, "templates/simpleWidget_snippet_jsHeader.js");
					contents = PluginMisc.replaceVariable(contents, "projectName", projectName); 
					contents = PluginMisc.replaceVariable(contents, "projectShortName", projectShortName); 
					contents = PluginMisc.replaceVariable(contents, "widgetName", widgetName); 
					contents = PluginMisc.replaceVariable(contents, "widgetPackage", packageName); 
					contents = PluginMisc.replaceVariable(contents, "widgetClass", widgetJavaClass); 
					contents = PluginMisc.replaceVariable(contents, "productionHelperPackage", productionHelperPackage); 
					contents = PluginMisc.replaceVariable(contents, "productionHelperClass", productionHelperClass); 
					contents = PluginMisc.replaceVariable(contents, "widgetCssClass", widgetCssClass); 
					contents = PluginMisc.replaceVariable(contents, "label", label); 
					contents = PluginMisc.replaceVariable(contents, "description", description); 
					PluginMisc.saveContentsToFile(shell, project, jsHeaderSnippetPath, contents);
				}
			}

			// Unlike the header JS and CSS options, this flag only decides whether the file is
			// written; no other template has a placeholder driven by it.
			if(needPerWidgetJS) {
				
				/*
				 * Create the xxx_jsPerWidget.js snippet for the widget
				 */
				{
					String jsPerWidgetSnippetPath = configDirPath + "/"+widgetName+"_jsPerWidget.js";
					contents = PluginMisc.loadTemplateFile(shell, "templates/simpleWidget_snippet_jsPerWidget.js");
					contents = PluginMisc.replaceVariable(contents, "projectName", projectName); 
					contents = PluginMisc.replaceVariable(contents, "projectShortName", projectShortName); 
					contents = PluginMisc.replaceVariable(contents, "widgetName", widgetName); 
					contents = PluginMisc.replaceVariable(contents, "widgetPackage", packageName); 
					contents = PluginMisc.replaceVariable(contents, "widgetClass", widgetJavaClass); 
					contents = PluginMisc.replaceVariable(contents, "productionHelperPackage", productionHelperPackage); 
					contents = PluginMisc.replaceVariable(contents, "productionHelperClass", productionHelperClass); 
					contents = PluginMisc.replaceVariable(contents, "widgetCssClass", widgetCssClass); 
					contents = PluginMisc.replaceVariable(contents, "label", label); 
					contents = PluginMisc.replaceVariable(contents, "description", description); 
					PluginMisc.saveContentsToFile(shell, project, jsPerWidgetSnippetPath, contents);
				}
				
			}
			
			// Written as <widgetName>_cssHeader.css and paired with the commentOutHeaderCss
			// placeholders set earlier.
			if(needHeaderCSS) {
				
				/*
				 * Create the xxx_cssHeader.css snippet for the widget
				 */
				{
					String cssHeaderSnippetPath = configDirPath + "/"+widgetName+"_cssHeader.css";
					contents = PluginMisc.loadTemplateFile(shell, "templates/simpleWidget_snippet_cssHeader.css");
					contents = PluginMisc.replaceVariable(contents, "projectName", projectName); 
					contents = PluginMisc.replaceVariable(contents, "projectShortName", projectShortName); 
					contents = PluginMisc.replaceVariable(contents, "widgetName", widgetName); 
					contents = PluginMisc.replaceVariable(contents, "widgetPackage", packageName); 
					contents = PluginMisc.replaceVariable(contents, "widgetClass", widgetJavaClass); 
					contents = PluginMisc.replaceVariable(contents, "productionHelperPackage", productionHelperPackage); 
					contents = PluginMisc.replaceVariable(contents, "productionHelperClass", productionHelperClass); 
					contents = PluginMisc.replaceVariable(contents, "widgetCssClass", widgetCssClass); 
					contents = PluginMisc.replaceVariable(contents, "label", label); 
					contents = PluginMisc.replaceVariable(contents, "description", description); 
					PluginMisc.saveContentsToFile(shell, project, cssHeaderSnippetPath, contents);
				}
				
			}
			
			// Open the helper class in an editor if needed
			if(needProductionHelper) {
			    // The helper is opened before the widget class, so the widget class is opened last
			    // and ends up as the active editor.
			    IFile ifile = project.getFile(helperPath);
			    IEditorDescriptor desc = PlatformUI.getWorkbench().getEditorRegistry().
			    		getDefaultEditor(ifile.getName());
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				FileEditorInput input = new FileEditorInput(ifile);
				page.openEditor(input, desc.getId());
			}
			
			// Open the java class in an editor
		    IFile ifile = project.getFile(widgetClassPath);
		    IEditorDescriptor desc = PlatformUI.getWorkbench().getEditorRegistry().
		    		getDefaultEditor(ifile.getName());
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			FileEditorInput input = new FileEditorInput(ifile);
			page.openEditor(input, desc.getId());
		} catch (Exception e) {
			// The details go only to the stack trace; the user sees a fixed message.
			e.printStackTrace();
			MessageDialog.openError(shell, "Error", "Sorry, an error occurred. Check the log file.");
		}
	}

	/**
	 * Null or empty clears the selection; otherwise the workspace root supplies a handle for the
	 * named project.
	 */
	public void setProjectNameFromDialog(String name) {
		if(name == null || name.equals("")) {
			projectSelectedByDialog = null;
		} else {
			projectSelectedByDialog = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		}
		
	}

	public void setWidgetNameFromDialog(String name) {
		// Stored as given; checking happens separately in validateWidgetName.
		widgetNameSetByDialog = name;
		
	}

	public void setDescriptionFromDialog(String description) {
		descriptionSetByDialog = description;
		
	}

	public void setLabelFromDialog(String label) {
		labelSetByDialog = label;
	}

	public void setNeedProductionHelperFromDialog(boolean yes) {
		// Read by createWidget both to generate the helper class and to set the comment-out
		// placeholders.
		needProductionHelper = yes;		
	}
	
	public void setHelperIsSingletonFromDialog(boolean isSingleton) {
		// Has no effect unless a production helper is also requested.
		helperIsSingleton = isSingleton;		
	}

	public void setNeedHeaderJsFromDialog(boolean yes) {
		// Drives both the _jsHeader.js file and the commentOutHeaderJS placeholders.
		needHeaderJS = yes;
	}

	public void setNeedPerWidgetJsFromDialog(boolean yes) {
		// Only decides whether the _jsPerWidget.js file is written.
		needPerWidgetJS = yes;
	}

	public void setNeedHeaderCssFromDialog(boolean yes) {
		// Drives both the _cssHeader.css file and the commentOutHeaderCss placeholders.
		needHeaderCSS = yes;
	}

	/**
	 * Return a list of toolTwist projects found in the
	 * workspace.
	 */
	public Iterable<String> getToolTwistProjects() {
		// Returns the wizard's own vector viewed as an Iterable, filled by init.
		return tooltwistProjects;
	}
	
	/**
	 * Return the current project - this is the one selected
	 * by the user in the Eclipse windows.
	 */
	public String getDefaultProject() {
		// Null when init found no selected tooltwist project.
		return defaultProject;
	}

	/**
	 * Return the project that has been selected in the user dialog.
	 */
	public IProject getSelectedProject() {
		// Null until the dialog supplies a non-empty project name.
		return projectSelectedByDialog;
	}

}
