package ${interceptorJavaPackage};

import java.util.Map;

/**
 * Interceptor ${interceptorPath}: ${interceptorDescription}
 * <p>
 * Configured in config/interceptors/interceptor.${interceptorName}.xml of project ${projectName}.
 */
public class ${interceptorJavaClass} {

	/** The name the interceptor is known by. */
	public static final String INTERCEPTOR_PATH = "${interceptorPath}";

	/**
	 * Called before a request of ${projectShortName} is handled.
	 * @return true to let the request go on
	 */
	public boolean beforeRequest(Map<String, String[]> parameters) {
		return true;
	}
}
