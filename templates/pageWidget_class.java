package ${widgetPackage};

/**
 * ${label}: ${description}
 * <p>
 * The ${widgetName} page widget. Its production snippets are ${widgetName}_header.jsp and
 * ${widgetName}_footer.jsp, and ${widgetName}_template holds the configuration that new pages
 * are cloned from.
 */
public class ${widgetClass} {

	/** The name of the widget. */
	public static final String WIDGET_NAME = "${widgetName}";
}
