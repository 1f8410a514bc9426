/*
 * Collects the project, widget name, description and label that the page pushes in through the
 * setters, then on Finish writes a set of template-based files into the chosen project and opens
 * the generated Java class. init has to run before addPages. It scans open workspace projects for
 * the "calmeVel.tooltwistNature" nature and remembers the Package Explorer's current project as
 * the default when that project is in the list. The page reads both values while building its
 * combo. The page calls the setters on each edit before validateWidgetName and
 * widgetAlreadyExists, so those checks and the path helpers work from the latest dialog values.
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
 * Wizard that creates a new ToolTwist page widget: its Java class,
 * configuration files and snippets, inside a ToolTwist project.
 */

public class NewPageWizard extends Wizard implements INewWizard {
	private NewPageWizardPage page;
	private ISelection selection;
	/**
	 * Filled by init in workspace order. getToolTwistProjects hands this same Vector to the page.
	 */
	Vector<String> tooltwistProjects;
	/**
	 * Stays null when nothing is selected in the Package Explorer or the selected project lacks
	 * the ToolTwist nature.
	 */
	private String defaultProject;
	/**
	 * Null when the page's combo has no selection. Several helpers dereference it without a check,
	 * so they must only run once a project is chosen.
	 */
	private IProject projectSelectedByDialog;
	private String widgetNameSetByDialog;
	private String descriptionSetByDialog;
	private String labelSetByDialog;


	/**
	 * Constructor for NewPageWizard.
	 */
	public NewPageWizard() {
		defaultProject = null;
		tooltwistProjects = new Vector<String>();
	}

	/**
	 * Find the current project and load the list of ToolTwist projects.
	 */

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// Find the current project, so it can be selected by default.
		String currentProject = null;
		IWorkbenchWindow w = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		ISelectionService service = w.getSelectionService();
		// Reads the Package Explorer view's selection by its view id instead of the selection
		// argument passed to init, and casts it on the assumption that it is structured.
		IStructuredSelection structured = (IStructuredSelection) service.getSelection("org.eclipse.jdt.ui.PackageExplorer");
		if (structured != null && !structured.isEmpty()) {
			Object obj = structured.getFirstElement();
			if (obj instanceof IJavaElement) {
				IJavaElement e = (IJavaElement) obj;
				IJavaProject p = e.getJavaProject();
				currentProject = p.getProject().getName();
			} else if (obj instanceof IResource) {
				// A file or folder resource; getProject gives its enclosing project.
				IResource p = (IResource) obj;
				currentProject = p.getProject().getName();
			} else {				
				// It's some other type. Don't know how to get the project.
			}
		}

		/*
		 * Load the list of ToolTwist projects
		 */
		try {
			for (IProject p : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {			
				// A closed project has no description to read, so it is skipped.
				if (!p.isOpen()) continue;
				// A CoreException here ends the whole scan, so any projects after the failing one
				// are left out of the list.
				IProjectDescription description=p.getDescription ();
				for (String n : description.getNatureIds()) {
					if (n.equals("calmeVel.tooltwistNature")) {
						String projectName = p.getName();
						tooltwistProjects.add(projectName);
						if (currentProject != null && currentProject.equals(projectName)) {
							// The default is only set when the current project also carries the
							// nature, so the combo never preselects a project it doesn't list.
							defaultProject = currentProject;
						}
					}
				}
			}
		} catch (CoreException err) {
			System.out.println("Error: " + err);
		}

	}

	/**
	 * Adding the page to the wizard.
	 */

	public void addPages() {
		// Passing this lets the page read the project list and default and push field values back.
		page = new NewPageWizardPage(selection, this);
		addPage(page);
	}

	/**
	 * This method is called when 'Finish' button is pressed in
	 * the wizard. It creates the widget.
	 */

	public boolean performFinish() {
		// Create the widget
		createWidget();

		// Returns true even when createWidget has hit an error, because that error is already
		// reported in a dialog, so the wizard closes either way.
		return true;
	}

	/**
	 * Check the widget name. If OK, returns null,
	 * otherwise returns an error message.
	 */

	public String validateWidgetName() {
		// Must not be null. The page passes Text.getText().
		String name = widgetNameSetByDialog;

		// Make sure it's a valid Java name
		if(name.length() == 0) {
			return "Please enter a name";
		}
		if(name.length() < 4) {
			return "Name is too short";
		}
		// Spaces and tabs are checked before the character loop so they get their own message
		// rather than "Invalid name".
		if(name.indexOf(" ") >= 0 || name.indexOf("\t") >= 0) {
			return "Name may not contain spaces";
		}
		char c0 = name.charAt(0);
		// For example, "9abc" and "Banner" both fail here, which keeps the first letter lowercase
		// before pageWidgetClass capitalises it.
		if(c0 < 'a' || c0 > 'z') {
			return "First character must be a - z.";
		}
		// Only ASCII letters and digits pass, so "my_widget" or "ab-cd" return "Invalid name".
		for(int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if((c < 'a' || c > 'z') &&
					(c < 'A' || c > 'Z') &&
					(c < '0' || c > '9')) {
				return	"Invalid name";
			}
		}

		// All good
		return null;
	}
	
	/**
	 * Only the Java class file is tested, not the config directories. For example, name "banner"
	 * in project "shop_t" checks src/tooltwist/shop/widgets/BannerPageWidget.java.
	 */
	public boolean widgetAlreadyExists() {
		IProject project = projectSelectedByDialog;
		String dir = widgetPackageDir();
		String classFile = pageWidgetClass();
		String path = dir + "/" + classFile + ".java";
		IFile newFile = project.getFile(path);
		return newFile.exists();
	}

	/**
	 * For example, "shop_t" becomes "shop", while "shop" is returned unchanged.
	 */
	public String getWidgetLibrary() {
		String library = projectSelectedByDialog.getName();
		if (library.endsWith("_t")) {
			library = library.substring(0, library.length() - 2);
		}
		return library;
	}
	private String widgetPackageDir() {
		return "src/tooltwist/" + getWidgetLibrary() + "/widgets";
	}

	/**
	 * Returns "" when no project is chosen, otherwise the same path that widgetAlreadyExists
	 * tests, built from the dialog's widget name.
	 */
	public String widgetJavaPath(String name) {
		IProject project = projectSelectedByDialog;
		if(project == null) {
			return "";
		}
		String path = widgetPackageDir() + "/" + pageWidgetClass() + ".java";
		return path;
	}

	String widgetPackage() {
		return "tooltwist." + getWidgetLibrary() + ".widgets";
	}

	String pageWidgetClass() {
		String name = widgetNameSetByDialog;
		// For example, "banner" becomes "BannerPageWidget". An empty name would make substring
		// throw, which validation prevents by requiring four characters.
		name = name.substring(0, 1).toUpperCase() + name.substring(1) + "PageWidget";
		return name;
	}

	private String widgetConfigDir() {
		IProject project = projectSelectedByDialog;
		// The config path uses PluginMisc.projectShortName and the raw widget name, whereas the
		// Java package uses getWidgetLibrary and the capitalised class name.
		String packageDir = PluginMisc.projectShortName(project) + "_widgets";
		String configDirPath = "widgets/" + packageDir + "/" + widgetNameSetByDialog + "/0.0";
		return configDirPath;
	}
	private String cloneableConfigDir() {
		IProject project = projectSelectedByDialog;
		String packageDir = PluginMisc.projectShortName(project) + "_widgets";
		// Same layout as widgetConfigDir but with "_template" after the name, so both versions sit
		// side by side under the same _widgets folder.
		String configDirPath = "widgets/" + packageDir + "/" + widgetNameSetByDialog + "_template/0.0";
		return configDirPath;
	}
	/**
	 * Create the widget's files from templates and open its class in an editor.
	 */
	public void createWidget () {
		// Get the details from the dialog
		String widgetName = widgetNameSetByDialog;
		String description = descriptionSetByDialog;
		String label = labelSetByDialog;
		IProject project = projectSelectedByDialog;
		// Returns silently with no message when no project is chosen.
		if(project == null) {
			return;
		}
		Shell shell = getShell();

		try {
			// Refreshing first lets the folder checks and writes see files changed outside the
			// workspace.
			project.refreshLocal(IResource.DEPTH_INFINITE, null /*monitor*/);

			String packageName= widgetPackage();
			String widgetClassName = pageWidgetClass();

			/*
			 * Create the config directory, if it doesn't exist.
			 */
			String       configDirPath = widgetConfigDir();
			IFolder folder = project.getFolder(configDirPath);
			// The folder must exist before conf.xml and the snippets are saved into it.
			PluginMisc.checkFolderExists(project, folder);

			/*
			 * Create the config file.
			 */
			String widgetConfigFile = configDirPath + "/conf.xml";
			// Each template is loaded and then has its named variables replaced one by one. Only
			// the variables listed for each file are substituted.
			String contents = PluginMisc.loadTemplateFile(shell, "templates/pageWidget_config.xml");
			contents = PluginMisc.replaceVariable(contents, "widgetPackage", packageName);
			contents = PluginMisc.replaceVariable(contents, "widgetClass", widgetClassName);
			contents = PluginMisc.replaceVariable(contents, "label", label);
			contents = PluginMisc.replaceVariable(contents, "description", description);
			PluginMisc.saveContentsToFile(shell, project, widgetConfigFile, contents);


			/*
			 * Create the snipppet file in preview mode
			 */
			String previewSnippetPath = configDirPath + "/" + widgetName + "_preview.html";
			contents = PluginMisc.loadTemplateFile(shell, "templates/pageWidget_snippet_preview.html");
			contents = PluginMisc.replaceVariable(contents, "label", label);
			contents = PluginMisc.replaceVariable(contents, "description", description);
			PluginMisc.saveContentsToFile(shell, project, previewSnippetPath, contents);

			/*
			 * Create the snipppet file in design mode
			 */
			String designSnippetPath = configDirPath + "/" + widgetName + "_design.html";
			contents = PluginMisc.loadTemplateFile(shell, "templates/pageWidget_snippet_design.html");
			contents = PluginMisc.replaceVariable(contents, "label", label);
			contents = PluginMisc.replaceVariable(contents, "description", description);
			PluginMisc.saveContentsToFile(shell, project, designSnippetPath, contents);

			/*
			 * Create the snipppet file for use in a production header
			 */
			String productionSnippetPath = configDirPath + "/" + widgetName + "_header.jsp";
			contents = PluginMisc.loadTemplateFile(shell, "templates/pageWidget_snippet_productionHeader.jsp");
			contents = PluginMisc.replaceVariable(contents, "widgetClass", widgetClassName);
			contents = PluginMisc.replaceVariable(contents, "label", label);
			contents = PluginMisc.replaceVariable(contents, "description", description);
			PluginMisc.saveContentsToFile(shell, project, productionSnippetPath, contents);

			/*
			 * Create the snipppet file for use in a production footer
			 */
			productionSnippetPath = configDirPath + "/" + widgetName + "_footer.jsp";
			contents = PluginMisc.loadTemplateFile(shell, "templates/pageWidget_snippet_productionFooter.jsp");
			contents = PluginMisc.replaceVariable(contents, "widgetClass", widgetClassName);
			contents = PluginMisc.replaceVariable(contents, "label", label);
			contents = PluginMisc.replaceVariable(contents, "description", description);
			PluginMisc.saveContentsToFile(shell, project, productionSnippetPath, contents);
			

			/*
			 * Create the package directory if it doesn't exists
			 */
			String packageDirPath = widgetPackageDir();
			folder = project.getFolder(packageDirPath);
			// The package folder is created only now, right before the class file is written into
			// it.
			PluginMisc.checkFolderExists(project, folder);

			/*
			 * Create the class.
			 */
			String widgetClassPath = packageDirPath + "/" + widgetClassName + ".java";
			contents = PluginMisc.loadTemplateFile(shell, "templates/pageWidget_class.java");
			contents = PluginMisc.replaceVariable(contents, "widgetPackage", packageName);
			contents = PluginMisc.replaceVariable(contents, "widgetClass", widgetClassName);
			contents = PluginMisc.replaceVariable(contents, "widgetName", widgetName);
			contents = PluginMisc.replaceVariable(contents, "label", label);
			contents = PluginMisc.replaceVariable(contents, "description", description);
			PluginMisc.saveContentsToFile(shell, project, widgetClassPath, contents);
			
			/*
			 * Create the cloneable config directory, if it doesn't exist.
			 */
			String cloneableConfigDirPath = cloneableConfigDir();
			folder = project.getFolder(cloneableConfigDirPath);
			PluginMisc.checkFolderExists(project, folder);

			/*
			 * Create the cloneable config file.
			 */
			String cloneableConfigFile = cloneableConfigDirPath + "/conf.xml";
			contents = PluginMisc.loadTemplateFile(shell, "templates/pageWidget_cloneableConfig.xml");
			contents = PluginMisc.replaceVariable(contents, "widgetPackage", packageName);
			contents = PluginMisc.replaceVariable(contents, "widgetClass", widgetClassName);
			contents = PluginMisc.replaceVariable(contents, "label", label);
			contents = PluginMisc.replaceVariable(contents, "description", description);
			PluginMisc.saveContentsToFile(shell, project, cloneableConfigFile, contents);

			// Open the resource in an editor.
			IFile ifile = project.getFile(widgetClassPath);
			IEditorDescriptor desc = PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(ifile.getName());
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			FileEditorInput input = new FileEditorInput(ifile);
			page.openEditor(input, desc.getId() );
		} catch (Exception e) {
			e.printStackTrace();
			MessageDialog.openError(shell, "Error", "Sorry, an error occurred. Check the log file.");
		}

	}

	public void setProjectNameFromDialog(String projectSelectedByDialog) {
		// An empty combo text and null both clear the project.
		if(projectSelectedByDialog == null || projectSelectedByDialog.equals("")) {
			this.projectSelectedByDialog = null;
		} else {
			this.projectSelectedByDialog = ResourcesPlugin.getWorkspace().getRoot().getProject(projectSelectedByDialog);
		}
	}
	public void setWidgetNameFromDialog(String widgetNameSetByDialog) {
		this.widgetNameSetByDialog = widgetNameSetByDialog;
	}
	public void setDescriptionFromDialog(String descriptionSetByDialog) {
		this.descriptionSetByDialog = descriptionSetByDialog;
	}
	public void setLabelFromDialog(String labelSetByDialog) {
		this.labelSetByDialog = labelSetByDialog;
	}
	/**
	 * Returns the live Vector, not a copy.
	 */
	public Iterable<String> getToolTwistProjects() {
		return this.tooltwistProjects;
	}

	public String getDefaultProject() {
		return defaultProject;
	}

	public IProject getSelectedProject() {
		return projectSelectedByDialog;
	}



}
