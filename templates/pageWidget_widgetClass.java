package ${widgetPackage};

/**
 * ${label}: ${description}
 * <p>
 * The ${widgetName} widget, which holds other widgets.
 */
public class ${widgetClass} {

	/** The name of the widget. */
	public static final String WIDGET_NAME = "${widgetName}";
}
