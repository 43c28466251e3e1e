/*
 * An unchecked exception type that adds no fields, constructors or message.
 */
package unnamed;

public class PluginFailureException extends RuntimeException {

}
