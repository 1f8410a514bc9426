package ${productionHelperPackage};

/**
 * Production helper of the ${widgetName} widget (${widgetPackage}.${widgetClass}): ${description}
 */
public class ${productionHelperClass} {
${helperSingletonDeclaration}
	/**
	 * Return the helper that serves the production snippet.
	 */
	public ${productionHelperClass} getHelper() {
${helperSingletonCode}		return ${helperName};
	}

	/**
	 * The CSS class the production snippet gives the widget.
	 */
	public String getCssClass() {
		return "${widgetCssClass}";
	}
}
