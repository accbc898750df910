/*
 * Generic interface typed by its result, declaring no methods.
 */
package app.core;

public interface ResultTask<TResult> {

}
