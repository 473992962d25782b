package com.pelrara.sametime.community.kernel;

import com.pelrara.sametime.community.kernel.connhandler.CnlMsgListener;
import com.pelrara.sametime.community.kernel.connhandler.ConnectionHandler;
import com.pelrara.sametime.community.kernel.connhandler.MasterCnlListener;
import com.pelrara.sametime.community.kernel.enc.EncData;
import com.pelrara.sametime.community.kernel.enc.EncMngr;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgAcceptCnl;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgAdminMsg;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgCreateCnl;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgDestroyCnl;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgEncKey;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgHandshake;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgIn;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgLogin;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgLoginCont;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgMultiCast;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgMultiSendOnCnls;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgOut;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgQueryCommunities;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgSendOnCnl;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgSendTo;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgSendToDenied;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgSenseService;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgServerLogin;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgServiceDown;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgServiceUp;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgSetNewPrivacyList;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgSetOldPrivacyList;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgSetPrivacyMode;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgSetUserName;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgSetUserStatus;
import com.pelrara.sametime.core.comparch.STCompPart;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.constants.STError;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STLoginId;
import com.pelrara.sametime.core.types.STObject;
import com.pelrara.sametime.core.types.STPrivacyList;
import com.pelrara.sametime.core.types.STServer;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.types.STUserInstance;
import com.pelrara.sametime.core.types.STUserStatus;
import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrOutputStream;
import com.pelrara.sametime.core.util.RandomGenerator;
import com.pelrara.sametime.core.util.UtilLibrary;
import com.pelrara.sametime.core.util.connection.Connection;
import com.pelrara.sametime.core.util.connection.ConnectionInfo;
import com.pelrara.sametime.core.util.enc.DiffieHellman;
import com.pelrara.sametime.core.util.enc.RC2Cipher;

import java.io.IOException;
import java.io.UTFDataFormatException;
import java.net.InetAddress;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

/*
 *  VpKernel is the main Vp implementation class. It implements instance of
 *  Vp service as described in the protocol. The VpKernel listens on Connection
 *  messages @ ConnectionHandler and parses the message stream according to 
 *  the protocol. Each VpKernel instance corresponds to and instance of the 
 *  protocol, which means that it logs in, listens and hangsup on the protocol
 *  in conjunction.
 */
public class VpKernel implements MasterCnlListener, CnlMsgListener {

    private final static short  ST_MAJOR_VERSION = 0x001e;
    private final static short  ST_MINOR_VERSION = 0x1d4d;

    // Diffie Hellman compatible server
    private final static short DIFFIE_SERVER_MINOR_VERSION = 0x001a;    // = 1a
    private final static short GROUP_PRIVACY_SERVER_MINOR_VERSION = 0x1d4d;

    private final static short ST_PRIV_MODE_INVISIBLE = 0;
    private final static short ST_PRIV_MODE_VISIBLE = 1;

    // length of the crypted RC2 key
    private final static int RC2_KEY_LENGTH = 16;

    // Variable member

    // This kernel's incarnation of VP
    private short               m_loginType = 0x1001;

    // Login related
    private STUserInstance      m_userInstance = null;
    private short               m_major = 0;
    private short               m_minor = 0;
    private InetAddress         m_ip = null;
    private InetAddress         m_serverPovIp = null;
    private String              m_host = null;
    private String              m_name = null;
    private VpkAuthInfo         m_authInfo = null;
    private String              m_communityForLogin = null;

    private int []              m_serviceTypes = null;  // server applications only

    // User related
    private short               m_privacyMode;
    STPrivacyList               m_privacyList;
    private STUserStatus        m_status = null;
    
    // Server related
    private int                 m_serverVersion = 0; //=(m_minor | m_major<<16)

    // Misc
    private Hashtable           m_openChannels = new Hashtable();

    // Relogin stuff
    private boolean             m_autoRelogin = false;
    private boolean             m_weAreRedirected = false;

    // Identifiers unique for the server I'm connected to:
    private STServer            m_connectingServer = null;
    // for filtering out multiple auth passed messages (only the first one counts)
    private boolean             m_readIDFromAuthMessage = false;

    // Channels
    private int                 m_masterChannelId = 0;      // channel zero
    
	// Connections
    private ConnectionHandler   m_connectionHandler = null;
    private Connection []       m_connectionsToTry = null;
    private long                m_keepAliveRate = -1;

    // Authentication information

    // Temp original auth info. After logout m_authInfo is nullified, but
    // we remember the original auth info for later relogin attamps (from autoRelogin)	
    private VpkAuthInfo           m_originalAuthInfo;

    private String                m_clusterName;

    // after receiving login successfully, keep the previous login data that
    // could be reused for future login attempts  (possibly a quick login attempt).
    //
    // when doing a quick login this information is used. In order to use information
    // from the last login, it is checked that all the fields from the last login agree
    // with the current ones because if they don't, then it probably means that a different
    // user is login in now.
    private byte[]              m_quickTokenEncrypted = null;
    private long                m_quickTokenCacheTime = 0;

    // prevXXX corresponds to the fields of the previous successful login
    private byte[]              m_prevAgreedKey = null;
    private String              m_prevName = null;
    private VpkAuthInfo         m_prevAuthInfo = null;
    private String              m_prevCommunity = null;
    private String              m_prevLoginId = null;
    long                        m_prevLogoutTime = 0;

    private InetAddress         m_prevIp = null;
	private String              m_location = null;
    private String              m_prevLocation = null;

    // force status change on login
    private boolean          m_forceChangeStatus = false;
    private STUserStatus     m_userStatusOnLogin = null;
 
    private boolean m_encryptConnection = true;
    DiffieHellman m_keyGenerator;
    byte[]        m_privateKey;

    protected VpKernel()
    {
    }

    // Basic interface (mimicking previous Vpk)

    public boolean isLoggedIn() {
        return (m_userInstance != null);
    }

    public STUserInstance getLoginInfo() {
        return m_userInstance;
    }
    
    public short getPrivacyMode() {
        return m_privacyMode;
    }

    public InetAddress getIp() {
        return m_ip;
    }

    public InetAddress getServerPovIp() {
        return m_serverPovIp;
    }
    public synchronized ConnectionInfo getConnectionInfo(){
        return (m_connectionHandler==null) ? null:m_connectionHandler.getConnectionInfo();
    }
    // setting the IP from the application
    public void setIp(InetAddress ip) {
        m_ip = ip;
    }

    public void setLocation(String location) {
        m_location = location;
    }
    
    public STUserStatus getStatus() {
        return m_status;
    }           

    public STPrivacyList getPrivacyList() {
        return (m_privacyList==null)?null:(STPrivacyList)m_privacyList.clone();
    }                                

    // If m_serverVersion is meant to be used for finding out what features
    // the server supports, it is more efficient to check for the actual
    // feature request instead.

    public int getServerVersion() {
        return m_serverVersion;
    }  

    public boolean isGroupPrivacySupported() {
        return m_minor >= GROUP_PRIVACY_SERVER_MINOR_VERSION;
    }
    public void setAutoRelogin(boolean autoRelogin) {
        m_autoRelogin = autoRelogin;
    }

    public boolean getAutoRelogin() {
        return m_autoRelogin;
    }

    public void setLoginType(short loginType) {
        m_loginType = loginType;
    }
    	
    public void setLoginStatus(boolean forceChangeStatus, STUserStatus userStatusOnLogin) {
        this.m_forceChangeStatus = forceChangeStatus;
        this.m_userStatusOnLogin = userStatusOnLogin;
    }

    public short getLoginType() {
        return m_loginType;
    }

    public String getHost()
    {
        return m_host;
    }

    // Misc
    public STServer getConnectingServer()
    {
        return m_connectingServer;
    }

    public ConnectionHandler getConnectionHandler()
    {
        return m_connectionHandler;
    }

    protected synchronized void setConnectionHandler(ConnectionHandler connHandler)
    {
	    m_connectionHandler = connHandler;
    }

    // Turns a STEncLevel error to VpkTrans error
    private int vpkTransEncError(int encError) {

	    switch (encError) {

	    case EncMngr.ENC_ERR_CODE_OK:     return 0;
	    case EncMngr.ENC_ERR_CODE_NOT_INITIALIZED:     return 0x8000001E;
	    case EncMngr.ENC_ERR_CODE_TOO_WEAK:     return 0x8000001F;
	    case EncMngr.ENC_ERR_CODE_BAD_ARG:     return 0x80000020;
	    case EncMngr.ENC_ERR_CODE_NO_METHOD:     return 0x80000021;
	    default:    return 0x8000001D;

	    }
    }
	
    private void diffieEncryptAuth(byte[] remotePublicKey, byte[] salt) {
	
	    int diffieAuthType = 0;
	    
	    short  oldAuthType = m_authInfo.getType();
	    byte[] password =  m_authInfo.getData();

	    // password -> diffie password, token -> diffie token
	    if (oldAuthType == 0)
		    diffieAuthType = 4;
	    else
	    if (oldAuthType == 1)
		    diffieAuthType= 5;
	    else
		    Debug.stAssert(false);

	    VpkDiffieAuthInfo diffieAuth = new VpkDiffieAuthInfo ( ((short) diffieAuthType),
			    password,
			    remotePublicKey,
			    salt,
			    RandomGenerator.getRandomGenerator());
	    m_prevAgreedKey = diffieAuth.getAgreedKey(); 
	    m_authInfo = diffieAuth;

    }
	
    // Our kernel's name for display
    public String getKernelName() {
        return "VPKernel(" + m_masterChannelId + ")";
    }

    public InetAddress getLocalAddress()
    {
	    try {
		    return InetAddress.getLocalHost();
	    } catch ( Exception e ) {
		    return null;
	    }
    }


    // Builds the handshake message that is sent
    // after a connection is established with the Server.
    private VpkMsgHandshake createHandshakeMsg(boolean onLogin)
    {
	    VpkMsgHandshake msg = null;

        String           quickLoginId = null;
        byte[]           quickToken = null;
        STUserStatus     st = null; //force on login
        boolean          isAutoOffline = false;
        
        long prevTime = m_quickTokenCacheTime + m_prevLogoutTime;
        Date d = new Date();
        long now = d.getTime()/1000;
        
        Debug.println("m_name = " + m_name  + "m_prevCommunity = "+ m_prevCommunity+ "m_prevLoginId = " + m_prevLoginId+ 
                "m_prevAgreedKey = "+ m_prevAgreedKey + "m_quickTokenEncrypted = "+m_quickTokenEncrypted+"m_quickTokenCacheTime = "+ m_quickTokenCacheTime);
       
        // If the user name, username and community and previous loginId have not
        // changed since from the last logout, and there is a quick login token,
        // that was created in the previous login and it's enc key was key was
        // stored, then all the conditions are filfilled for doing a quick login.
        // In other words - if the current user is similar enough to the
        // previous user - we may be logging in the same state and use the
        // information

        if (m_name.equals(m_prevName)
        && (null != m_originalAuthInfo && m_originalAuthInfo.equals(m_prevAuthInfo))  //same password
        && m_communityForLogin.equals(m_prevCommunity)
        && m_prevLoginId != null
        && m_prevAgreedKey != null
		&& m_quickTokenEncrypted != null && m_quickTokenCacheTime != 0
        && prevTime  > now){

		    // The OT token is encrypted using the shared key,
		    // meaning that without the base key and random, it cannot be decrypted

		    // so first decrypt the token with the shared key, to get the base random
		    // and the base token
 

		    byte[] decryptedOT = RC2Cipher.decryptOT( m_quickTokenEncrypted,
									    m_prevAgreedKey, RC2_KEY_LENGTH );
		    try {
			    NdrOutputStream buf = new NdrOutputStream();
			    buf.writeInt(RandomGenerator.getRandomGenerator().nextInt());
			    buf.write( decryptedOT );
			    buf.writeUTF( m_prevLoginId );
			    byte[] tokenEnc = buf.toByteArray();
	
			    // we encrypt this decrypted token (from the prev key) again with
			    // the agreed key from the previous authentication - this is the quick
			    // token that will be sent
			  quickToken = RC2Cipher.encryptOT( tokenEnc, m_prevAgreedKey,
				    RC2_KEY_LENGTH );
			    quickLoginId = m_prevLoginId;
			    Debug.println(3, "VpKernel: Attempting quick relogin");
			    // keep the prev ip if quick relogin was possible
			    m_ip = m_prevIp;
		    }
		    catch (IOException e) {
	
		    }
	    }

	    try {
		    st = onLogin ? m_userStatusOnLogin : null;
		    isAutoOffline = onLogin ? m_forceChangeStatus : false;

		    msg = new VpkMsgHandshake( m_masterChannelId,
				    ST_MAJOR_VERSION,
				    ST_MINOR_VERSION,
				    m_loginType,
				    m_ip,
				    quickLoginId,
				    quickToken,
				    m_location,
				    isAutoOffline, 
				    st);    // force on login
	    } catch (IOException e) {
			
		    Debug.stAssert(false);
	    }

	    return msg;
    }

    private VpkMsgEncKey createEncKeyMsg() {
	
	    VpkMsgEncKey msg = null;
	    m_keyGenerator = new DiffieHellman( DiffieHellman.Default_Modulus, DiffieHellman.Default_Base);
	    Random rand = RandomGenerator.getRandomGenerator(); 
	    m_privateKey = m_keyGenerator.generatePrivateKey(rand);
	    byte[] publicKey = m_keyGenerator.generatePublicKey(m_privateKey);

	    try {
		    msg = new VpkMsgEncKey(publicKey);
	    } catch (IOException e) {
		    Debug.stAssert (false);
	    }		

	
	    return msg;

    }

    // Logs into the VP server. Logging in is done in multiple stages.
    // The first step is to establish a connection with the server.
    // The VpKernel is an implementation of the ConnectionListener interface,
    // so when the connection with the server is established, onConnected will be called.
    // Later, after the handshake and login messages are sent, the server's
    // response is received and parsed by the handleLoginAck method.
    private final synchronized boolean startLogin( String host, String name,
										                VpkAuthInfo authInfo,
										                String community, boolean onLogin)
    {
	    if (isLoggedIn()) {
		    return true;		    // Already connected
	    }

	    m_name = name;
	    m_authInfo = authInfo;
	    m_originalAuthInfo = m_authInfo;
	    m_host = host;
	    m_communityForLogin = community == null ? "" : community;

	    if (m_connectionHandler == null) {

		    Debug.stAssert(m_masterChannelId==0);

		    // There is no connection handler. We need to establish a connection with the VP server.

		    // The IP address that is reported to the Server. We use the IP address of the
		    // local machine by retrieving it from inetAddress
		// only use the local address if not already set
		if (null == m_ip ) {
		    m_ip = getLocalAddress();
		}

        if (null == m_location) {
            m_location = getDefaultLocationName();
        }
	    VpkMsgOut firstMsg = null;
	    if (m_encryptConnection) {
		    firstMsg = createEncKeyMsg();
	    } else {
		    firstMsg = createHandshakeMsg(onLogin);
		
	    }

		    m_connectionHandler = new ConnectionHandler();

		    // subscribe for connection messages
		    m_connectionHandler.setMasterCnlListener( m_masterChannelId, this );
		    m_connectionHandler.setKeepAliveRate( m_keepAliveRate );

		    // now inititate the connection according to this.m_connectionsToTry
		    m_connectionHandler.connect(host, m_connectionsToTry, firstMsg );
		
	    }
	    else if (m_connectionHandler.isReady()) {

		    //the connection has already been set - use it to send this login
		    m_masterChannelId = STCompPart.getUniqueId();
		    m_connectionHandler.setMasterCnlListener(m_masterChannelId, this);
		    onConnected(m_connectionHandler);
	    }
	    else {

		    //the connection exists but is not ready yet - signal that it has failed.
		    onConnectFailed(m_connectionHandler);
	    }

	    return true;
    }
	
    // Behaves like login (below), but takes password/token instead of
    // an augthentication object.
    public synchronized boolean loginByPassword( String host,
							                String name,
							                String password,
							                String community )
    {
	    try {
		    NdrOutputStream dos = new NdrOutputStream();
		    dos.writeUTF(password);
		    byte[] data = dos.toByteArray();
		    VpkAuthInfo authInfo = new VpkAuthInfo( (short) 0, // password
													    data);

		    m_loginType &= ~0x2800; // Reset persistant & server bits.
		    return login( host, name, authInfo, community, true );
	    } catch (IOException e) {
		    return false;
	    }
    }


    public synchronized boolean loginByToken( String host, String name, String token, String community )
    {
	    try {

		    NdrOutputStream dos = new NdrOutputStream();
		    dos.writeUTF(token);
		    byte [] data = dos.toByteArray();
		    VpkAuthInfo authInfo = new VpkAuthInfo( (short) 1, // token
													    data);

		    m_loginType &= ~0x2800; // Reset persistant & server bits.
		    return login( host, name, authInfo, community, true );

	    } catch (IOException e) {
		    return false;
	    }
    }


	public synchronized boolean loginAsAnon( String host,
							 String name,
							 String community )
{
		// avoid a null name
		if(name==null){
			name="";
		}
	try {
		NdrOutputStream dos = new NdrOutputStream();
		dos.writeUTF( "" );
		byte[] data = dos.toByteArray();

		VpkAuthInfo authInfo = new VpkAuthInfo( (short) 3, data); // anonymous

		m_loginType |= 0x800; // set persistant bit.
		return login( host, name, authInfo, community, true );

	} catch (IOException e) {
		return false;
	}
}


public synchronized boolean loginAsServerApp( String host, short loginType, String username, int [] types )
{
	m_loginType = (short) (loginType | 0x2000); // server application bit
	m_serviceTypes = (types != null) ? types : new int[0];

	return login( host, username, null /*authinfo*/, null /*community*/, false );
}


	// Establishes a connection with the VP server at host. It uses the provided
	// information to identify the user. (Note that this is a direct VP connection).
	public final synchronized boolean login( String host, String name, VpkAuthInfo authInfo, String community, boolean onLogin )
	{
		if (isLoggedIn()){
			return true; // Already connected
		}
		
		m_encryptConnection = true;
		return startLogin(host, name, authInfo, community, onLogin );

	}

public final synchronized boolean reconnect()
{
	if (isLoggedIn()) {
		return true;		    // Already connected
	}

	// Can only reconnect if originally logged in before
	// logged in before means that we've at least received a loginok
	if (m_name != null && m_originalAuthInfo != null && m_host != null) {
		m_ip = m_prevIp;
		m_location = m_prevLocation;
		return startLogin( m_host, m_name, m_originalAuthInfo, m_communityForLogin, true );
	}

	return false;

}

    public synchronized boolean logout()
    {
	    // try to send a destroy channel, so the server will know the loggedout already
	    boolean sent = destroyChannel(0, 0, null);
	    // If we are already disconnected, just call application's event handler and return
	    if (!sent)
		    onLogout(0);
	    return sent;
    }

    public final synchronized boolean logout(int why)
    {
	    return destroyChannel(0, why, null);
    }

    public final synchronized boolean setPrivacyMode( short privacyMode )
    {
	    if (!isLoggedIn())
		    return false;

	    VpkMsgOut msg = null;
	    try {
		    msg = new VpkMsgSetPrivacyMode(m_masterChannelId, privacyMode);
	    } catch (IOException e) {
		    return false;
	    }
	    return send(msg, (byte) 0);
    }

    public final synchronized boolean setPrivacyList( STPrivacyList privacyList )
    {
	    if (!isLoggedIn())
		    return false;

	    VpkMsgOut msg = null;
	    try {
	        // use the old or new list depending on the server
	        if( isGroupPrivacySupported())
	            msg = new VpkMsgSetNewPrivacyList(m_masterChannelId, privacyList);
	        else
	            msg = new VpkMsgSetOldPrivacyList(m_masterChannelId, privacyList);
	    } catch (IOException e) {
	        return false;
	    }

	    return send(msg, (byte) 0);
    }     


    public final synchronized boolean setUserStatus( STUserStatus status )
    {
	    if (!isLoggedIn())
		    return false;

	    VpkMsgOut msg = null;
	    try {
		    msg = new VpkMsgSetUserStatus(m_masterChannelId, status);
	    } catch (IOException e) {
		    return false;
	    }

	    return send(msg, (byte) 0);
    }     

    public final synchronized boolean setUserName(String newName)
    {
	    // only a logged in user with the persistent bit may change the name
	    if (!isLoggedIn() || (!((getLoginInfo().getLoginType() & 0x800)!=0))) {
		    onSetUserNameDenied(0);
		    return false;
	    }

	    VpkMsgOut msg = null;
	    try {
		    msg = new VpkMsgSetUserName(m_masterChannelId, newName);
	    } catch (IOException e) {
		    return false;
	    }
	
	    return send(msg, (byte) 0);
    }

    public final synchronized boolean senseService(int serviceType)
    {
	    if (!isLoggedIn())
		    return false;

	    VpkMsgOut msg = null;
	    try {
		    msg = new VpkMsgSenseService(m_masterChannelId, serviceType);
	    } catch (IOException e) {
		    return false;
	    }

	    return send(msg, (byte) 0);
    }

    public final synchronized boolean createChannel(int cnlId, STId remoteUser, int serviceType,
												    int prType, int prVersion, EncLevel encLevel,
												    byte[] cnlData, int subService, byte priority)
    {
	    if (!isLoggedIn()) {
		    return false;
	    }

	    if (m_connectionHandler == null) {
		    return false;
	    }

	    if (remoteUser==null) {
		    remoteUser = new STId("", ""); // Used for channels whose accepting user is not known at creation
	    }

	    VpkMsgOut msg = null;

	    VpChannel vpc = new VpChannel(cnlId, encLevel, priority);
	    EncData encData = vpc.getEncData();
	    // Since we know the creator here - can pass it to EncData.
	    // It helps us in the next phase, when the channel has been
	    // accepted and we need to determine who the creator is.
	    encData.setCreatorId(m_userInstance.getLoginId().getId());

	    int encreq = EncMngr.createRequest(encData);
	    encreq = vpkTransEncError(encreq);

	    if (STError.VpkFailed(encreq)) {
		    onDestroyChannel(cnlId, encreq, null);
		    return false;
	    }

	    try {
        msg = new VpkMsgCreateCnl(m_masterChannelId,
							        cnlId,
							        remoteUser,
							        serviceType,
							        prType,
							        prVersion,
							        subService,
							        cnlData,
							        encData, priority);
	    } catch (IOException e) {
        return false;
	    }

	    m_openChannels.put(new Integer(cnlId), vpc);
	    m_connectionHandler.setListenerForCnl(cnlId, this);

	    return send(msg, (byte) 0);
    }

    public final synchronized boolean acceptChannel(int cnlId, int serviceType, int prType, int prVersion,
													    EncLevel encLevel, byte[] cnlData,
													    STUserInstance remoteUserInst,
													    byte priority)
    {
	    if (!isLoggedIn()) {
		    return false;
	    }

	    VpChannel vpc = (VpChannel) m_openChannels.get(new Integer(cnlId));
	    if (vpc == null) {
		    onDestroyChannel( cnlId, 0x80000001, null );
		    return false;
	    }

	    EncData encData = vpc.getEncData();
	    int err = EncMngr.localizeRequest(encLevel, encData);

	    err = vpkTransEncError(err);
	    if (STError.VpkFailed(err)) {
		    destroyChannel(cnlId, err, null);
		    return false;
	    }

	    byte currentChannelPriority = vpc.getPriority();
	    if (priority > currentChannelPriority) 
	    {
		    // keep the higher priority value, it is used for sending on this channel
		    vpc.setPriority(priority);
	    }
	    
	    onCreateChannel( cnlId, serviceType, prType, prVersion, 
						    encData.remoteEncLevel(), encData.getMinAgreedLevel(), 
						    cnlData, remoteUserInst, vpc.getPriority());

	    VpkMsgAcceptCnl msg;
	    try {
		    msg = new VpkMsgAcceptCnl(cnlId, serviceType, prType, prVersion, cnlData, encData, vpc.getPriority());

	    } catch (IOException e) {
		    destroyChannel(cnlId, 0x80000019, null);
		    return false;
	    }

	    return send(msg, (byte) 0);
    }


    public final synchronized boolean destroyChannel( int cnlId, int reason, byte[] cnlData )
    {
	    // an open channel can only be destroyed while logged in
	    // (the master channel may be destroyed in any case)
	    if (!isLoggedIn() && cnlId != 0) { 
		    return false;
	    }

	    boolean sent;
	    if (cnlId != 0 && cnlId != m_masterChannelId) {	// Destroy an open channel
		    try {
			    // we first remove the channel from our map
			    VpChannel channel = (VpChannel)m_openChannels.remove(new Integer(cnlId));

			    byte priority = (null == channel) ? 
						    (byte) 0 : channel.getPriority(); // in case channel is null, send it urgent (by means of 0)

			    // if we are logged in, send the info message about this channel's destroy to server
			    sent = isLoggedIn() && send(new VpkMsgDestroyCnl(cnlId, reason, cnlData), priority);

			    if (null != m_connectionHandler) {
				    m_connectionHandler.removeListenerForCnl(cnlId);
			    }
		    } catch (IOException e) {
			    return false;
		    }

		    onDestroyChannel(cnlId, reason, cnlData);
	    } 
	    else { // Destroy the master channel

		    // send even if we are not logged in so the server knows that we close the connection
		    try {
			    send(new VpkMsgDestroyCnl(m_masterChannelId, reason, cnlData), (byte) 0);
		    } catch (IOException e) {
		    }

		    if (m_connectionHandler != null) {
			    if (m_masterChannelId==0) {

				    // not logged in        
				    m_connectionHandler.close(reason);
			    } else {

				    // if there is an open connection that is used by the protocol
				    onConnectionClosed(reason, m_connectionHandler);
			    }

			    m_connectionHandler = null;
			    // Remove all channels from map
			    m_openChannels.clear();
			    sent = true;	// we closed the conn., regardless if data was sent
		    } else {
			    sent = false;
		    }
	    }
	    return sent;
    }

    public final synchronized boolean sendOnChannel( int cnlId, short type, byte[] data, boolean forceEnc)
    {
	    if (!isLoggedIn() || cnlId == 0) {
		    return false;
	    }

	    VpChannel vpc = (VpChannel)m_openChannels.get(new Integer(cnlId));
	    if (vpc == null) {	// non-existing channel
		    // No need for Async act. Reflect this immediately
		    return false;
	    }

	    // encrypt data if forced to or 
	    // encrption is on
	    EncData encData = vpc.getEncData();
	    forceEnc = forceEnc | encData.isEncryptionForced();

	    // encrypt data if forced to and has encryption
	    if (forceEnc && encData.isEncrypted()) {
		    data = EncMngr.encrypt( data, encData );
	    }

	    VpkMsgSendOnCnl msg = null;
	    try {
        msg = new VpkMsgSendOnCnl( cnlId, type, data, forceEnc );
	    } catch (IOException e) {
        return false;
	    }

	    return send(msg, vpc.getPriority());
    }                        


    public final synchronized boolean multiSendOnChannel( int [] cnlIds, short type, byte[] data, boolean forceEnc)
    {
	    if (!isLoggedIn()) {
		    return false;
	    }

	    short loginType = m_userInstance.getLoginType();
	    STUserInstance userInstance = m_userInstance;

	    // if we're a server application, use multisend only if no encryption is asked
	    if ((loginType & 0x2000)!=0
	        && !forceEnc) {

		    // we split the channels into sub-lists by priority

		    int [][] subListsArray = new int [16][cnlIds.length];
		    int numOfElentsInTableForPriority[] = new int [16];

		    for (int i = 0; i < cnlIds.length; i++) {

			    VpChannel vpc = (VpChannel)m_openChannels.get(new Integer(cnlIds[i]));
			    if (vpc == null) {	// non-existing channel
				    continue;
			    }
			    byte priority = vpc.getPriority();
			    subListsArray[priority][numOfElentsInTableForPriority[priority]++] = cnlIds[i];
		    }

		    boolean success = true;

		    // prepare sends for each priority with the proper sub-list of channels from which we send them
		    for (int i = 0; i < subListsArray.length; i++) { // for each priority in sus-lists array

			    if (numOfElentsInTableForPriority[i]>0) { // if we have channels for this priority				
				    // create a temp array in which we copy the exact number of items in the sub-list - this is neccessary since the
				    // array that is used for the sub-list is usually bigger, but we want an exact-length array to create the message with it
				    int [] temp = new int[numOfElentsInTableForPriority[i]];
				    System.arraycopy(subListsArray[i], 0, temp, 0, numOfElentsInTableForPriority[i]);

				    VpkMsgMultiSendOnCnls msg = null;
                try {
                    msg = new VpkMsgMultiSendOnCnls(temp, type, data);
                } catch (IOException e) {
                    return false;
                }
				    success = success & send(msg, (byte)i);
			    }
		    }
		    return success;
	    } else {
		    // call non-multi method several times
		    boolean result = true;
		    for (int i=0; i<cnlIds.length; i++) {

			    result &= sendOnChannel(cnlIds[i], type, data, forceEnc);
		    }
		    return result;
	    }
    } 

    public final synchronized boolean sendTo( int requestId, STId to, int serviceType, int prType,
										                int prVersion, short subService, byte[] msgData )
    {
	    if (!isLoggedIn()) {
		    return false;
	    }
	    VpkMsgSendTo msg = null;
	    try {
        msg = new VpkMsgSendTo(m_masterChannelId, requestId, to,
										                serviceType, prType, prVersion, subService,
										                msgData);

	    } catch (IOException e) {
        return false;
	    }

	    return send(msg, (byte) 0);
    }

    public final synchronized boolean denySend( int requestId, STId from, int reason )
    {
	    if (!isLoggedIn()) {
		    return false;
	    }

	    VpkMsgSendToDenied msg = null;
	    try {
        msg = new VpkMsgSendToDenied(m_masterChannelId, requestId, from, reason);
	    } catch (IOException e) {
        return false;
	    }

	    return send(msg, (byte) 0);
    }                        

    public boolean queryCommunities() {
	    if (!isLoggedIn()) {
		    return false;
	    }

	    VpkMsgQueryCommunities msg = null;
	    try {
        msg = new VpkMsgQueryCommunities( m_masterChannelId );
	    } catch (IOException e) {
        return false;
	    }
	    return send(msg, (byte) 0);
    }

    public boolean adminMsg( String broadcast ) {
	    if (!isLoggedIn()) {
		    return false;
	    }

	    VpkMsgAdminMsg msg = null;

	    try {
        msg  = new VpkMsgAdminMsg( m_masterChannelId, broadcast );
	    } catch (IOException e) {
        return false;
	    }

	    return send(msg, (byte) 0);
    }

    public boolean sendMultiCastMsg( STObject [] destList, short subService, byte [] data) {

	    if (!isLoggedIn()) {
		    return false;
	    }

	   VpkMsgMultiCast msg = null;

	    try {
        msg  = new VpkMsgMultiCast( m_masterChannelId, destList, subService, data );
	    } catch (IOException e) {
        return false;
	    }

	    return send(msg, (byte) 0);
    }

	public boolean setConnectivity( Connection [] connections )
	{

		if (Debug.isDebugLevel(5)) {
			Debug.println("setConnectivity: list of connections to try:");
			for (int i=0; i<connections.length; i++) {

				ConnectionInfo cInfo = connections[i].getConnectionInfo();

				Debug.println(i +" - " +cInfo.toString());
			}
			Debug.println("setConnectivity: end of connection list.");
		}

		m_connectionsToTry = connections; 
		return true;
	}

	public synchronized void setKeepAliveRate(long keepAliveRate) {
		m_keepAliveRate = keepAliveRate;
		if (m_connectionHandler != null) {
			m_connectionHandler.setKeepAliveRate(m_keepAliveRate);
		}
	}

    public synchronized void serviceUp( int[] serviceTypes )
    {
	    try {
		    send(new VpkMsgServiceUp( 0, serviceTypes ), (byte)0);
	    } catch (IOException e) {
	    }
    }

    public synchronized void serviceDown( int[] serviceTypes )
    {
	    try {
		    send(new VpkMsgServiceDown( 0, serviceTypes ), (byte)0);
	    } catch (IOException e) {
		
	    }
    }   

    protected void onLogin()
    {
	    Debug.println(getKernelName() + "onLogin: UserInstance = " + m_userInstance + "\n");
    }

    protected void onLogout( int why )
    {
	    Debug.println(getKernelName() + "onLogout: reason = " + Integer.toHexString(why));
    }

    protected void onSetPrivacyMode( short privacyMode )
    {
	    Debug.println(getKernelName() + "onSetPrivacyMode: privacyMode = " + Integer.toHexString(privacyMode));
    }

    protected void onSetPrivacyList(STPrivacyList privacyList)
    {
    Debug.print(getKernelName() + "onSetPrivacyList: privacyList = " + (privacyList.isExcluding()?"Excluding":"Including")+" { ");
    Enumeration p = privacyList.elements();
        while (p.hasMoreElements()){
            STId  id = ((STUser)p.nextElement()).getId();
            Debug.print("( "+id.getId()+", "+id.getCommunityName()+") ");
        }
    Debug.println("}");
    }

    protected void onVisibilityRequested(STUser[] newRequestors)
    {
    Debug.print(getKernelName() + "onAckVisibilityRequested");

    Debug.print(" requestors list = { ");
        for( int i=0; i < newRequestors.length; i++ ) {
            STId id = newRequestors[i].getId();
            Debug.print("( "+id.getId()+", "+id.getCommunityName()+") ");
        }
    Debug.println("}");
    }
        
    protected void onVisibilityCancelled(STUser[] newRequestors)
    {
    Debug.print(getKernelName() + "onVisibilityCancelled");

    Debug.print(" requestors list = { ");
        for( int i=0; i < newRequestors.length; i++ ) {
            STId id = newRequestors[i].getId();
            Debug.print("( "+id.getId()+", "+id.getCommunityName()+") ");
        }
    Debug.println("}");
    }

    protected void onAckVisibilityAccepted(STUser[] newListedMembers)
    {
    Debug.print(getKernelName() + "onAckVisibilityAccepted");

    Debug.print(" requestors list = { ");
        for( int i=0; i < newListedMembers.length; i++ ) {
            STId id = newListedMembers[i].getId();
            Debug.print("( "+id.getId()+", "+id.getCommunityName()+") ");
        }
    Debug.println("}");
    }

    
    protected void onSetPrivacyDenied(int reason)
    {
	    Debug.println(getKernelName() + "onSetPrivacyDenied: reason = " + reason);
    }

    protected void onSetStatus(STUserStatus status)
    {
	    Debug.println(getKernelName() + "onSetStatus: type = " + Integer.toHexString(status.getStatusType()) + ", time = " +
							    status.getTime() + ", description = " + status.getStatusDescription());
    }

    protected void onCreateChannel( int cnlId, int serviceType,
												    int prType, int prVersion,
												    EncLevel encLevel, EncLevel minEncLevel, 
												    byte[] cnlData, STUserInstance remoteUserInst,
												    byte priority)
    {
	    if (Debug.isDebug()) {
        Debug.println( getKernelName() + "Channel created: chId = " + Integer.toHexString(cnlId) +
            ", serviceType = " + Integer.toHexString(serviceType) +
            ", prType = " + Integer.toHexString(prType) + 
            ", prVersion = " + Integer.toHexString(prVersion) +
            ", encLevel = " + encLevel.getValue()+
            ", minEncLevel = " + minEncLevel.getValue()+
            ", data len = " + ((cnlData != null) ? Integer.toHexString(cnlData.length) : "<None>") +
            ", remote User Instance = " + remoteUserInst+
            ", Priority = " + priority);
	    }
    }

    // Returning 1 leaves the channel untouched; any other success code accepts
    // the channel (with the accept data put in outData[0]) and a failure code destroys it.
    protected int onAcceptChannel( int cnlId, int serviceType, int prType, int prVersion,
									    EncLevel encLevel, byte[] cnlData, byte[][] outData,
									    STUserInstance remoteUserInst, byte priority)
    {
	    if (Debug.isDebug()) {
		    Debug.println( getKernelName() + "Accept channel: chId = " + Integer.toHexString(cnlId) +
								    ", serviceType = " + Integer.toHexString(serviceType) +
								    ", prType = " + Integer.toHexString(prType) +
								    ", prVersion = " + Integer.toHexString(prVersion) +
								    ", encLevel = " + Integer.toHexString(encLevel.getValue()) +
                                    ", creator user Instance = " + remoteUserInst + 
                                    " Priority = " + priority);
	    }
	    return 1;
    }

    protected void onDestroyChannel(int cnlId, int reason, byte[] cnlData)
    {
	    if (Debug.isDebug()) {
		    Debug.println( getKernelName() + "Channel destroyed: chId = " + Integer.toHexString(cnlId) +
								    ", reason = " + Integer.toHexString(reason) +
								    ", data len = " + ((cnlData != null) ? Integer.toHexString(cnlData.length) : "<None>"));
	    }
    }

    protected void onSendOnChannel(int cnlId, short msgType, byte[] msgData, boolean encrypted)
    {
    	if(Debug.isDebug()){
	    Debug.println(4,getKernelName() + "onSendOnChannel chId = " + cnlId + " msgType = " + msgType + " encrypted = " + encrypted );
    	}
    }

    protected void onMultiSendOnChannel( int [] chIds, short msgType, byte[] msgData)
    {
    	Debug.println(4, getKernelName() + "onMultiSendOnChannel" + " msgType = " + msgType );
    }

    protected void onSendTo( int requestId, STId from, int serviceType,
									                int prType, int prVersion, short subService,
										    byte[] msgData )
    {
    	Debug.println(4, getKernelName() + "SentTo: reqId = " + Integer.toHexString(requestId) +
                    ", from (id) = " + from.getId() +
                    ", msgType " + Integer.toHexString(subService) +
                    ", data (len) = " + ((msgData != null) ? Integer.toHexString(msgData.length) : "<None>") );
    }

    protected void onSendToDenied( int requestId, STId unknownDest, int reason )
    {
	    Debug.println(getKernelName() + "SendToDenied: reqId = " + Integer.toHexString(requestId) +
							    ", from (id) = " + unknownDest.getId() +
							    ", reason = " + Integer.toHexString(reason));
    }                        

    protected void onServiceSensed( int serviceType )
    {
        Debug.println(getKernelName() + "Service sensed: serviceType = " + serviceType );
    }                        

    protected void onAdminMsg( String message ) {
	    Debug.println( getKernelName() + "admin message receive: {" + message + "}" );
    }

    protected void onMultiCast( STUser fromUser, short type, byte [] data ) {
	    Debug.println( getKernelName() + "MultiCast message received, type: {" + type + "}" );
    }

    protected void onCommunitiesQueried( String [] communities ) {
	    Debug.println( getKernelName() + "Communities message receive:" );
	    for (int i = 0; i < communities.length; i++)
	    {
	        Debug.println(communities[i]);
	    }
    }
    
    protected void onSetUserName( String newName ) {
	    Debug.println( getKernelName() + "onSetUserName: new name = " + newName);
    }

    protected void onSetUserNameDenied( int error ) {
	    Debug.println( getKernelName() + "onSetUserNameDenied: reason = " + error);
    }

    // **************************************************************************************************************
    // **************************************************************************************************************
    // **************************************************************************************************************
    // CONNECTION EVENTS 
    //
    // methods that are called as a result of connection related events that are messages from the
    // ConnectionHandler

    // Sends a message on the connection with the given priority.
    private final synchronized boolean send(VpkMsgOut msg, byte priority) 
    {
	    if (m_connectionHandler != null ) {
		    return m_connectionHandler.send( msg,  priority );
	    }

	    return false;
    }

    // method called when connection is established and message to be sent is needed
public void onConnected(ConnectionHandler connHandler)
{
    if( m_ip == null )
    	m_ip = getLocalAddress();
    if( null == m_location )
        m_location = getDefaultLocationName();
    Debug.println( 4, getKernelName() 
    		+ ": IP sent on handshake: " 
    		+ (m_ip!=null? m_ip.getHostAddress():null)
            + " Location: " + m_location );

    if (m_masterChannelId != 0) {
        if(!send(createHandshakeMsg(false), (byte) 0))
            destroyChannel(0, 0x80000019, null);
    }
}

    // method called when connection 
public void onConnectFailed(ConnectionHandler connHandler)
{
    connHandler.removeMasterCnlListener(m_masterChannelId);
    m_connectionHandler = null;

    onLogout(0x80000207);
}

    // method called when the connection is terminated
public void onProtocolErrorOccured(ConnectionHandler connHandler)
{
    destroyChannel(0, 0x8000000F, null);
}

    public synchronized void onConnectionClosed(int why, ConnectionHandler connHandler){
	    connHandler.removeMasterCnlListener(m_masterChannelId);
	    m_connectionHandler = null;
	    m_userInstance = null;
	    m_major = 0;
	    m_minor = 0;
	    m_authInfo = null;
	    m_status = null;
        m_connectingServer = null;
	    m_openChannels.clear();
	    m_ip = null;
        m_location = null;

	    Date d = new Date();
	    m_prevLogoutTime = d.getTime()/1000;

	    // retry once without encryption when an encrypted connection closes with this reason
	    if (m_encryptConnection && why == 0x80000200) {
		     m_encryptConnection = false;
		    Debug.println(3, "Trying to connect w/out encryption");
		    startLogin( m_host, m_name, m_originalAuthInfo, m_communityForLogin, true );
	    } else {
		    onLogout(why);
	    }
    }

    // **************************************************************************************************************
    // **************************************************************************************************************
    // **************************************************************************************************************
    // MESSAGE HANDLING

    // Handles a new message. Processes the message differently according to the type.
    // Useres can register to the various methods that handle the messages by 
    // specializing the particular event method.
    public void onReceive(VpkMsgIn msg) throws IOException
    {
	    if (Debug.isDebug()) 
		    Debug.println(5, getKernelName() + ": Received message "+ msg.getType());
		
	    switch (msg.getType()) {

	    case -32768:    // handshake ack
		    handleHandshakeAck(msg);
		    break;

	    case -32767:    // login ack
		    handleLoginAck(msg);
		    break;
		    
	    case 24:        // auth passed
		    handleAuthPassed(msg);
		    break;

	    case 2:         // create channel
		    handleCreateChannel(msg);
		    break;

	    case 6:         // accept channel
		    handleAcceptChannel(msg);
		    break;

	    case 3:         // destroy channel
		    handleDestroyChannel(msg);
		    break;

	    case 4:         // send on channel
		    handleSendOnChannel(msg);
		    break;

	    case 5:         // multi send on channels
		    handleMultiSendOnChannel(msg);
		    break;
		
	    case 7:         // send to
		    handleSend(msg);
		    break;
		
	    case 8:         // send to denied
		    handleSendDenied(msg);
		    break;

	    case 9:         // set user status
		    handleSetStatus(msg);
		    break;

	    case 10:        // set privacy mode
		    handleSetPrivacyMode(msg);
		    break;

        case 11:        // set old privacy list
            handleSetOldPrivacyList(msg);
            break;
		

        case 38:        // set new privacy list
            handleSetNewPrivacyList(msg);
            break;
		
	case 12:            // set privacy denied
		    handleSetPrivacyDenied(msg);
		    break;

	    case 25:        // admin message
		    handleAdminMsg(msg);
		    break;

	    case 34:        // multicast
		    handleMultiCastMsg(msg);
		    break;

	    case 26:        // query communities
		    handleQueryCommunities(msg);
		    break;

	    case 30:        // set user name
		    handleSetUserName(msg);
		    break;

	    case 31:        // set user name denied
		    handleSetUserNameDenied(msg);
		    break;
		    
	    case 17:        // sense service
		    handleSenseService(msg);
		    break;
		
	    case 37:        // key exchange
		    handleKeyExchange(msg);
		    break;
	    default:
		    Debug.stAssert(false);
		    break;
	    }
    }

    final void handleKeyExchange(VpkMsgIn msg) throws IOException {
	    byte[] remotePublicKey = msg.readBytes();
	    if ( remotePublicKey.length > 0) {
		    Debug.stAssert(m_privateKey != null);
		    byte[] agreedKey = m_keyGenerator.generateAgreedValue(m_privateKey, remotePublicKey);
		    byte[] rc2KeyForConnection = new byte[RC2_KEY_LENGTH];
		    for (int i = 0; i < rc2KeyForConnection.length; i++) {
			    rc2KeyForConnection[i] = 0x00;
		    }

		    // take the last RC2_KEY_LENGTH bytes of the agreed key, right aligned in the RC2 key
					
		    int srcOffset  = 0;
		    int srcLength  = 0;
		    // prepare source startd lenght and offset
		    if (RC2_KEY_LENGTH >= agreedKey.length) {
			    srcOffset = 0; 
			    srcLength = agreedKey.length;
		    } 
		    else 
		    {
			    srcOffset = agreedKey.length - RC2_KEY_LENGTH;
			    srcLength = RC2_KEY_LENGTH ;
		    }
		    System.arraycopy(agreedKey, srcOffset, rc2KeyForConnection, RC2_KEY_LENGTH - srcLength, srcLength);	
		    Debug.println(4,"Switching on connection encrypting - server public key = ");
		    Debug.printByte(4,remotePublicKey);
		    m_connectionHandler.encryptConnection(rc2KeyForConnection);
	    }
	    else {
		    Debug.println(4, "handleKeyExchange warning: got request to bypass encryption");
	    }
	    if(!send(createHandshakeMsg(true), (byte) 0)){
		    destroyChannel(0, 0x80000019, null);
	    }
    }

    final void handleHandshakeAck(VpkMsgIn msg) throws IOException
    {
        m_major = msg.readShort();
        m_minor = msg.readShort();
        m_serverPovIp = msg.readInetAddress();

        m_serverVersion = (m_major << 16) | m_minor;

        Debug.println(4, getKernelName() + ": server version is " + m_minor);

        Debug.println(3, getKernelName() + ": Logging in as " + m_name);

    // set the IP to the one we got from the server
    // if we didn't have it before
    if( null == m_ip) {
        	m_ip = m_serverPovIp;
    }

	    // Check if we're logging in as a server application.
	    // If so, don't attempt a quick relogin etc,
	    // just login according to the parameters provided.

        if ((m_loginType & 0x2000)!=0) {
            Debug.stAssert(m_masterChannelId==0);
            Debug.println(3, "VpKernel: Attempting server login");
            send(new VpkMsgServerLogin( m_masterChannelId, m_loginType, m_name, m_serviceTypes ), (byte) 0);
            return;
        }

	    m_prevAgreedKey = null;

        short authType = m_authInfo.getType();

	    // password (0) or token (1) with a Diffie Hellman compatible server
	    if (m_minor >= DIFFIE_SERVER_MINOR_VERSION && (authType == 0 || authType == 1)) {

		    // read the sallt and server public key
		    byte[] salt = new byte[4];
		    msg.read( salt );
		    byte[] serverPublicKey = msg.readBytes();
		    if (serverPublicKey.length == 0) {
                // diffie is needed but there is no public key sent
			    destroyChannel(0, 0x80000214, null);
			    return;
		    }
		
		    // build auth info
		    diffieEncryptAuth(serverPublicKey, salt);

	    } else if (authType == 0) {
	    // old server - use old client encryption.
            // re-encode password with another algorithm 
            byte[] password = m_authInfo.getData();
            m_authInfo = new VpkRC240AuthInfo( password, RandomGenerator.getRandomGenerator());
	    } 
        // else if auth type is token in case of an old server, no encryption of the password is needed

	    // a redirected login is continued by the auth passed handling
	    if (!m_weAreRedirected) {
		    Debug.println(3, "VpKernel: Attempting full login");
		    send(new VpkMsgLogin( m_masterChannelId, m_loginType, m_name, m_authInfo, m_communityForLogin ), (byte) 0);
	    }

	    m_weAreRedirected = false;
	    return;
    }

    final void handleLoginAck(VpkMsgIn msg) throws IOException {

	    m_userInstance = new STUserInstance(msg);

	    m_privacyMode = msg.readShort();
        if( !isGroupPrivacySupported() || ((m_loginType & 0x2000)!=0) )
            m_privacyList = new STPrivacyList(msg, false);  // Server app or Old server
        else
            m_privacyList = STPrivacyList.loadNewList(msg); // New server

	    short type = msg.readShort();
	    int time = msg.readInt();
	    String description = msg.readUTF();
	    m_status = new STUserStatus(type, time, description);

        // server's user instance has the server name. We need to have it saved for the getConnectingServer().
        // We don't change $m_connectingServer$ if we already got it
        // from the auth passed event
        if (!m_readIDFromAuthMessage) {
            m_connectingServer = m_userInstance.getServerId();
        }

        m_readIDFromAuthMessage = false;

	    // added for fast relogin
	    try {
		    m_clusterName = msg.readUTF();
		    m_quickTokenEncrypted =  msg.readBytes();
		    m_quickTokenCacheTime = msg.readInt();

		    m_prevName = m_name;
		    m_prevAuthInfo = m_originalAuthInfo;
		    m_prevCommunity = m_communityForLogin;
		    m_prevLoginId = m_userInstance.getLoginId().getId();
            if( !isGroupPrivacySupported() )
                m_privacyList.loadRequestors(msg);
	    }
	    catch (IOException e) {
		    m_clusterName = "";
		    m_quickTokenEncrypted = null;
		    m_quickTokenCacheTime = 0;

		    m_prevName = null;
		    m_prevAuthInfo = null;
		    m_prevCommunity = null;
		    m_prevLoginId = null;
	    }

	    m_prevIp = m_ip;
	    m_prevLocation = m_location;

	    onLogin();
	    onSetPrivacyMode(m_privacyMode);
	    onSetPrivacyList(m_privacyList);
	    onSetStatus(m_status);
    }       

    final void handleAuthPassed(VpkMsgIn msg) throws IOException {

	    String serverHostName = msg.readUTF();

	    // auto relogin is only done on a connection of our own (master channel 0)
	    if (m_masterChannelId != 0) {
		    m_autoRelogin = false;
	    }

	    if (m_autoRelogin) {

		    Debug.println(getKernelName() + "Re-login to " + serverHostName);
		    login( serverHostName, m_name, m_originalAuthInfo, 
							    m_communityForLogin, true ); 

	    } else { // !m_autoRelogin
		
		    Debug.println(getKernelName() + "Login redirected by the server to " + serverHostName);

		    // try to read the user instance of the server in this message - if it fails it's ok,
		    // as we'll read it from the loginACK we'll receive later
            if (!m_readIDFromAuthMessage) {

                try {
                    String serverLoginId = msg.readUTF();
                    STLoginId loginId = new STLoginId(serverLoginId, "");
                    m_connectingServer = new STServer(loginId, "", "");
                } catch (IOException e){
                    // the server id is not in this message, so ignore it
                    Debug.println(3,getKernelName()+ "connecting server data unavailable");
                }

                m_readIDFromAuthMessage = true;
            }

		    m_weAreRedirected = true;
		    VpkMsgLoginCont msgLoginCont = new VpkMsgLoginCont(m_masterChannelId);
		    send(msgLoginCont, (byte) 0);

	    } // !m_autoRelogin
	    return;
    }

    final void handleSetPrivacyMode(VpkMsgIn msg) throws IOException {
	    m_privacyMode = msg.readShort();
	    onSetPrivacyMode(m_privacyMode);
	    return;
    }                

    final void handleSetNewPrivacyList(VpkMsgIn msg) throws IOException {

       STPrivacyList pl = STPrivacyList.loadNewList( msg );
       onSetPrivacyList(pl);
    }
        
    final void handleSetOldPrivacyList(VpkMsgIn msg) throws IOException {
	
        STPrivacyList pl = new STPrivacyList( msg, false );
        if (pl.loadRequestors( msg )) {    //update current requestors vector as well

            Hashtable addedRequestors = UtilLibrary.subtractTables(pl.getRequestors(), m_privacyList.getRequestors());   // new requestors
            Hashtable removedRequestors = UtilLibrary.subtractTables(m_privacyList.getRequestors(), pl.getRequestors()); // no longer requesting
            Hashtable listedUsrs = pl.getPeople();
			
            if (addedRequestors.size() > 0) {

                int i = 0;
                STUser [] newRequestors = new STUser[addedRequestors.size()];

                Enumeration keysEnum = addedRequestors.keys();
                while (keysEnum.hasMoreElements()) {//take the user-info to send the user in the request msg
                    STUser nextUsr = (STUser) addedRequestors.get(keysEnum.nextElement());
                    newRequestors[i++] = nextUsr;                    
                }               
                onVisibilityRequested(newRequestors);
            }                                                        

            if (removedRequestors.size() > 0) {

                // former requestors that are now in the list were accepted
                Hashtable membersWhoRequested = UtilLibrary.existInBothTables(removedRequestors, listedUsrs);
                if (membersWhoRequested.size() > 0) {
                    int i = 0;
                    STUser [] newListedMembers = new STUser[membersWhoRequested.size()];

                    Enumeration keysEnum = membersWhoRequested.keys();
                    while (keysEnum.hasMoreElements()) {//take the user-info to send the user in the request msg
                        STUser nextUsr = (STUser) membersWhoRequested.get(keysEnum.nextElement());
                        newListedMembers[i++] = nextUsr;                    
                    }               
                    onAckVisibilityAccepted(newListedMembers);
                }
                                
                // former requestors that are not in the list were cancelled
                Hashtable prevMembersCancelled = UtilLibrary.subtractTables(removedRequestors, listedUsrs);
                if (prevMembersCancelled.size() > 0) {
                    int i = 0;
                    STUser [] cancelledMembers = new STUser[prevMembersCancelled.size()];
                    Enumeration keysEnum = prevMembersCancelled.keys();
                    while (keysEnum.hasMoreElements()) {                           
                        STUser nextUsr = (STUser) prevMembersCancelled.get(keysEnum.nextElement());
                        cancelledMembers[i++] = nextUsr;                    
                    }
                    
                    onVisibilityCancelled(cancelledMembers);
                }               
            }                          
        }        

        m_privacyList = (STPrivacyList) pl.clone();
        onSetPrivacyList(pl);
	    return;
    }                


    final void handleSetPrivacyDenied(VpkMsgIn msg) throws IOException {
	    int reason = msg.readInt();
	    onSetPrivacyDenied(reason);
	    return;
    }                

    final void handleSetStatus(VpkMsgIn msg) throws IOException {
	    m_status  = new STUserStatus(msg);
	    // added in order to persist after OT re-auth
	    m_userStatusOnLogin = m_status;
	    onSetStatus(m_status);
	    return;
    }

    final void handleSenseService(VpkMsgIn msg) throws IOException {
	    int serviceType = msg.readInt();
	    onServiceSensed(serviceType);
    }

    final void handleCreateChannel(VpkMsgIn msg) throws IOException
    {

	    msg.readInt();      // request id
	    int cnlId = msg.readInt();
	    new STId(msg);      // from id
	    int serviceType = msg.readInt();
	    int prType = msg.readInt();
	    int prVersion = msg.readInt();
	    msg.readInt();      // sub service
	    byte[] cnlData = msg.readBytes();
	    boolean hasUserInstance = msg.readBoolean();
	    if (!hasUserInstance) {
		    throw new IOException();
	    }
		
	    STUserInstance remoteUserInst = new STUserInstance(msg);
	    EncData encData = new EncData(EncLevel.ENC_LEVEL_NONE);   // default
	    byte priority = 7;
	    try {
		    // Note cnl data is an unparsed sequence of bytes.
		    // At this point we don't know what's inside it so
		    // we won't try to extract the encdata nor any
		    // false extraction that may stop sametime from working
		    encData.load( msg );

		    // skip the snatching info, it is not used here
		    msg.readInt();
		    msg.readBoolean();
		    msg.readBytes();

		    priority =  msg.readByte();

		    // if the priority level is invalid, then take default one
		    if (priority > 15 || priority < 0) {
			    priority = 7;
			    Debug.println(3, "handleCreateChannel with invalid priority level, chnaging to default level");
		    }

	    }
	    catch (IOException e) {

		    if (Debug.isDebug()) {
			    Debug.println( getKernelName() + "handleCreateChannel: Couldn't read of of the " +
					    "following: encData, snatching info, priority level");
		    }
		    // enc level already initiated to NONE
	    }

	    // Will be needed for decryption - the remote user is the creator of this channel
	    encData.setCreatorId(remoteUserInst.getLoginId().getId());

	    // Since we know the acceptor here - can pass it to EncData.
	    encData.setAcceptorId(m_userInstance.getLoginId().getId());

            VpChannel vpc = new VpChannel(cnlId,encData, priority);
	    m_openChannels.put(new Integer(cnlId), vpc);
	    m_connectionHandler.setListenerForCnl(cnlId, this);
	    EncLevel encLevel = encData.getEncLevel();
	    byte [][] outData = new byte[1][];
	    int status = onAcceptChannel( cnlId, serviceType, prType, prVersion, encLevel, cnlData, outData, remoteUserInst, priority);
	    if (1 == status) {
		    // the channel is left as is
	    } else if (STError.VpkSucceeded(status)) {		
		    acceptChannel( cnlId, serviceType, prType, prVersion, encLevel, outData[0], remoteUserInst, priority );
	    } else {
		    m_openChannels.remove(new Integer(cnlId));
		    m_connectionHandler.removeListenerForCnl(cnlId);
		    destroyChannel(cnlId, status, null);
	    }
    }

    final void handleAcceptChannel(VpkMsgIn msg) throws IOException
    {
	    int serviceType = msg.readInt();
	    int prType = msg.readInt();
	    int prVersion = msg.readInt();
	    byte[] cnlData = msg.readBytes();
	    boolean hasUserInstance = msg.readBoolean();
	    if (!hasUserInstance) {
		    throw new IOException();
	    }
	    STUserInstance remoteUserInst = new STUserInstance(msg);

	    int cnlId = msg.getChannelId();
	    VpChannel vpc = (VpChannel) m_openChannels.get(new Integer(cnlId));
	    if (vpc == null) {
		    throw new IOException("Accept on a non-existing channel");
	    }
	    EncData encData = vpc.getEncData();
	    EncLevel encLevel = encData.getEncLevel();

	    // The remote id is initialized at this point from the accepter's kernel.
	    encData.setAcceptorId(remoteUserInst.getLoginId().getId());

	    try {
		    // Note cnl data is an unparsed sequence of bytes.
		    // At this point we don't know what's inside it so
		    // we won't try to extract the encdata nor any
		    // false extraction that may stop sametime from working
		    encData.load( msg );

		    // extract priority of user accepted for the channel - if fails then take the given priority as is
		    byte priority = msg.readByte();
		    if (priority > vpc.getPriority()) {
			    vpc.setPriority(priority);
		    } 		
	    } catch (IOException e) {
		    // no need to do anything, just take the default priority as accepted.
	    }

	    int status = EncMngr.localizeReply( encLevel, encData );
	    status = vpkTransEncError(status);
	    if (STError.VpkFailed(status)) {
		    destroyChannel( cnlId, status, null );
		    return;
	    }
	    onCreateChannel( cnlId, serviceType, prType, prVersion, 
						    encData.remoteEncLevel(), encData.getMinAgreedLevel(), 
						    cnlData, remoteUserInst, vpc.getPriority());
    }

    final void handleDestroyChannel(VpkMsgIn msg) throws IOException {
	    int reason = msg.readInt();

	    byte[] cnlData = null;
	    try {
		    cnlData = msg.readBytes();
	    }
	    catch (IOException e) {
		    // Ignore this error
	    }
	    // destroy of the master channel is destroy of the connection!
	    if (msg.getChannelId() != 0 && msg.getChannelId() != m_masterChannelId) {
		    Integer i = new Integer(msg.getChannelId());
		    m_openChannels.remove(i);

		    // Might be null hence the if 
		    if( null != m_connectionHandler )
		    {
			    m_connectionHandler.removeListenerForCnl(msg.getChannelId());
		    }

		    onDestroyChannel(msg.getChannelId(), reason, cnlData);
	    }

	    else {
		    destroyChannel(0, reason, cnlData);
	    }

	    return;
    }                


    final void handleSendOnChannel(VpkMsgIn msg) throws IOException {
	    short type = msg.readShort();
	    byte[] data = msg.readBytes();
	    int channelId = msg.getChannelId();
	    if (msg.isEncrypted()) {
		    VpChannel vpc = (VpChannel) m_openChannels.get(new Integer(channelId));
		    if (vpc == null) {
			    return;
		    }
		    data = EncMngr.decrypt( data, vpc.getEncData() );
		    int err = EncMngr.getEncError();
		    if (err != EncMngr.ENC_ERR_CODE_OK) {
			    throw new IOException("Cannot decrypt message");
		    }
	    }
	    onSendOnChannel(channelId, type, data, msg.isEncrypted());
	    return;
    }                

    final void handleMultiSendOnChannel( VpkMsgIn msg ) 
	    throws IOException {
	    int count = msg.readInt();
	    int [] chIds = new int[count];
	    for (int i=0; i<count; i++) {
		    chIds[i] = msg.readInt();
	    }

	    short type = msg.readShort();
	    byte[] data = msg.readBytes();
	    onMultiSendOnChannel( chIds, type, data );

    }             

    final void handleSend(VpkMsgIn msg) throws IOException {
	    int requestId = msg.readInt();
	    STId from = new STId(msg);
	    int serviceType = msg.readInt();
	    int prType = msg.readInt();
	    int prVersion = msg.readInt();
	    short subService = msg.readShort();
	    byte[] msgData = msg.readBytes();
	    onSendTo( requestId, from, serviceType, prType, prVersion, subService, msgData);
    }                

    final void handleSendDenied(VpkMsgIn msg) throws IOException {
	    int requestId = msg.readInt();
	    STId unknownDest = new STId(msg);
	    int reason = msg.readInt();
	    onSendToDenied(requestId, unknownDest, reason);
    }                

    final void handleAdminMsg(VpkMsgIn msg) throws IOException {
	    try {
		    String message = msg.readUTF();
		    onAdminMsg( message );
	    } catch (UTFDataFormatException e) {
		    Debug.println( getKernelName() + "A bad admin message was received and ignored.");
	    }
    }                

    final void handleMultiCastMsg(VpkMsgIn msg) throws IOException {
	    try {
                // a sender user instance is expected
		    Debug.stAssert( msg.readBoolean() );
		    STUserInstance senderUser = new STUserInstance(msg);
		    short type = msg.readShort();
		    byte[] data = msg.readBytes();
		    onMultiCast(senderUser, type, data);
	    }
        catch (Exception e) {
            e.printStackTrace();
        }
    }                

    final void handleQueryCommunities(VpkMsgIn msg) throws IOException {
	
	    int nCommunities = msg.readInt();
	    String [] communities = new String[nCommunities];
	    for (int i = 0; i < nCommunities; i++)
	    {
		    String communityName = msg.readUTF();
		    communities[i] = communityName;
	    }
	    onCommunitiesQueried(communities);
    }

    final void handleSetUserName(VpkMsgIn msg) throws IOException {
	    String userName = msg.readUTF();
	    m_userInstance.setName(userName);
	    onSetUserName(userName);
    }                
	    
    final void handleSetUserNameDenied(VpkMsgIn msg) throws IOException {
	    int error = msg.readInt();
	    onSetUserNameDenied(error);	
    }                

    private String getDefaultLocationName() {
        String retval = null;
        InetAddress localaddr = getLocalAddress();
        if (null != localaddr) {
            retval = localaddr.getHostName();
            if (null != retval) {
                int index = retval.indexOf('.');
                if (index > 0)
                    retval = retval.substring(0, index);
            }
        }
        return retval;
    }
}
