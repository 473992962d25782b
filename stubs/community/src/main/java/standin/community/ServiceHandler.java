package standin.community;

/**
 * Stand-in for the community server (not the real server): the plug-in point for a service
 * that the stand-in serves itself (awareness, lookup, places, token, policy ...).
 *
 * A handler is registered once with CommunityServer.addServiceHandler (one line in
 * CommunityServer.registerServices). From then on:
 * <ul>
 * <li>sense service (17) is answered for each type of getServiceTypes();</li>
 * <li>a channel that a client creates to one of these types (no target user in the create)
 *     is handed to channelCreated; the handler accepts it (ServerChannel.accept) or refuses it
 *     (ServerChannel.close), now or later;</li>
 * <li>each message the client sends on such a channel goes to channelMessage (already
 *     decrypted if the client encrypted it); the handler answers with ServerChannel.send;</li>
 * <li>channelDestroyed tells that the client closed the channel or logged out;</li>
 * <li>every handler hears of every login and logout, and of changes a login makes to its
 *     status (9), privacy mode (10), privacy list (11/38) or user name (30).</li>
 * </ul>
 * All callbacks are made while the server's lock is held, one at a time, so a handler needs no
 * locking of its own and may call back into the server and its channels directly.
 */
public interface ServiceHandler
{
    /** The service types this handler serves. */
    int[] getServiceTypes();

    /** Called once when the handler is registered. */
    void init(CommunityServer server);

    /** A client created a channel to one of the handler's service types. */
    void channelCreated(ServerChannel channel);

    /** A client sent a message on one of the handler's channels. */
    void channelMessage(ServerChannel channel, short msgType, byte[] data);

    /** One of the handler's channels is gone (closed by the client, or its login ended). */
    void channelDestroyed(ServerChannel channel, int reason);

    /** A user (or server application) has logged in. */
    void loggedIn(ServerLogin login);

    /** A login has ended (logout or lost connection). */
    void loggedOut(ServerLogin login);

    /**
     * A login changed something the server keeps for it: what is the message type
     * (9 status, 10 privacy mode, 11 or 38 privacy list, 30 user name).
     */
    void loginChanged(ServerLogin login, int what);
}
