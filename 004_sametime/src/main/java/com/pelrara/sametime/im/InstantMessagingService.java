package com.pelrara.sametime.im;

import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STUser;

/**
  * The instant messaging service: creates outgoing Ims and reports
  * incoming Ims of the registered Im types.
  * Get it with session.getCompApi("com.pelrara.sametime.im.ImComp").
  */
public interface InstantMessagingService extends STCompApi {

  /**
    * Adds a listener that is told of each incoming Im.
    */
  public void addImServiceListener(ImServiceListener listener);

  /**
    * Creates an Im to the user; it is not opened.
    */
  public Im createIm(STUser someone, EncLevel encLevel, int someImType);

  /**
    * Creates an Im to the user, addressed to the user's login when
    * someSendToMux is true; it is not opened.
    */
  public Im createIm(STUser someone, EncLevel encLevel, int someImType, boolean someSendToMux);

  /**
    * Accepts incoming Ims of the given type.
    * @return 0, or -2147475452 if the type is already registered
    */
  public int registerImType(int someTypeToAdd);

  /**
    * Stops accepting incoming Ims of the given type.
    * @return 0, or -2147475451 if the type is not registered
    */
  public int unregisterImType(int someTypeToRemove);
}
