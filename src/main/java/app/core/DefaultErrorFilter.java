/*
 * Accepts an error code only if ErrorCode.Registry finds an entry for it. DEFAULT is a shared
 * instance.
 */
package app.core;

/** Default implementation of {@link ErrorFilter} interface. */
public final class DefaultErrorFilter implements ErrorFilter {
  public static final ErrorFilter DEFAULT = new DefaultErrorFilter();

  @Override
  public final boolean accepts(int errorCode) {
    return ErrorCode.Registry.lookup(errorCode) != null;
  }
}
