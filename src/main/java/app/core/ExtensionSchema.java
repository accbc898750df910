/*
 * Abstract contract for one extension field type T. Subclasses read, write, size, look up and
 * clear a message's extension fields, which are keyed by field number.
 */
package app.core;

import java.util.Map;

public abstract class ExtensionSchema<T extends ExtensionField<T>> {
  public abstract boolean hasExtensions(Message message);

  public abstract ExtensionEntry<T> findExtensionByNumber(Object number);

  public abstract Object parseExtension(
      InputReader reader, Message extensionRegistry, int number);

  public abstract void serializeExtension(
      OutputWriter writer, Map.Entry<?, ?> extension) throws DecodingException.Failure;


  public abstract int getSerializedSize(Map.Entry<?, ?> extension);

  public abstract void clearExtensions(Object message);
}
