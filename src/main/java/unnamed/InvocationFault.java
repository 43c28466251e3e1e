/*
 * An unchecked exception type that adds no fields, constructors or message.
 */
package unnamed;

public class InvocationFault extends RuntimeException {

}
