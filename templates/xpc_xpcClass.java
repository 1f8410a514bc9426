package ${xpcJavaPackage};

import java.util.Map;

/**
 * XPC ${xpcPath}: ${xpcDescription}
 * <p>
 * Configured in config/conf-xpc/${xpcName}.xpc.
 */
public class ${xpcJavaClass} {

	/** The name the XPC is called by. */
	public static final String XPC_PATH = "${xpcPath}";

	/**
	 * Run the call and return its XML reply.
	 */
	public String run(Map<String, String> parameters) {
		return "<${xpcName}/>";
	}
}
