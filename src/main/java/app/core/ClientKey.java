package app.core;

/**
 * A key for a client connection, made of two names.
 */
public final class ClientKey {

  public final String packageName;
  public final String serviceName;
  public final int clientVersion;

  public ClientKey(String packageName, String serviceName, boolean usesOnDeviceGservicesProvider) {
    this.packageName = packageName;
    this.serviceName = serviceName;
    // Every key carries version 129, whatever the constructor arguments.
    this.clientVersion = 129;

  }

}
