package ${widgetPackage};

${commentOutProductionHelper}import ${productionHelperPackage}.${productionHelperClass};

/**
 * ${label}: ${description}
 * <p>
 * The ${widgetName} widget of project ${projectName}. Its configuration and snippets are in
 * widgets/${projectShortName}_widgets/${widgetName}/0.0.
 */
public class ${widgetClass} {

	/** Whether the production snippet uses a production helper. */
	public static final boolean USE_PRODUCTION_HELPER = ${useProductionHelper};

	/** The CSS class of the widget's HTML. */
	public static final String CSS_CLASS = "${widgetCssClass}";

	/** The snippets the widget adds to the header of a page. */
	public static String[] headerSnippets() {
		return new String[] {
${commentOutHeaderJS}			"${widgetName}_jsHeader.js",
${commentOutHeaderCss}			"${widgetName}_cssHeader.css",
		};
	}
${commentOutProductionHelper}
${commentOutProductionHelper}	/** The helper that the production snippet calls. */
${commentOutProductionHelper}	public ${productionHelperClass} getProductionHelper() {
${commentOutProductionHelper}		return new ${productionHelperClass}().getHelper();
${commentOutProductionHelper}	}
}
