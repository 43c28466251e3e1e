/*
 * An unchecked exception type that adds no fields, constructors or message.
 */
package unnamed;

public class OsLookupException extends RuntimeException {

}
