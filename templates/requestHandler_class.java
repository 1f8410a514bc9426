package ${handlerJavaPackage};

import java.util.Map;

/**
 * Request handler ${handlerName} of the widget ${widgetPath}: ${handlerDescription}
 */
public class ${handlerJavaClass} {

	/** The widget whose requests this handles. */
	public static final String WIDGET_PATH = "${widgetPath}";

	/**
	 * Handle a request and return the reply.
	 */
	public String handle(Map<String, String[]> parameters) {
		return "";
	}
}
