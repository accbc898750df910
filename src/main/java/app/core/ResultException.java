/*
 * Exception type extending BaseException, constructed from a string argument.
 */
package app.core;

public class ResultException extends BaseException {

    public ResultException(String str) {
    }
}
