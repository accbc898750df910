/*
 * Empty interface that extends IInterface, so an implementer has to supply asBinder.
 */
package app.core;

import android.os.IInterface;

public interface CallbackInterface extends IInterface {}
