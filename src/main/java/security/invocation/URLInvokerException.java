package security.invocation;

/**
 * Thrown by URLInvoker with the HTTP status that failed the call, or 0 for an unknown host
 * and -1 for any other fault.
 */
public class URLInvokerException extends Exception
{
    private int errorCode;

    public URLInvokerException(int errorCode)
    {
        super("URLInvokerException: error code " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode()
    {
        return errorCode;
    }
}
