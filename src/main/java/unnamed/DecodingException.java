/*
 * An unchecked exception type that adds no fields, constructors or message.
 */
package unnamed;

public class DecodingException extends RuntimeException {

}
