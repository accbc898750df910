/*
 * Makes a builder by calling runMethod(4, null, null) on the default instance, which must be a
 * ProtoMessage or the cast throws.
 */
package app.core;

public final class BuilderFactory implements InstanceFactory {

  @Override
  public final Object newBuilderInstance(Object defaultInstance) {
    return ((ProtoMessage) defaultInstance).runMethod(
        4, null, null);
  }

}
