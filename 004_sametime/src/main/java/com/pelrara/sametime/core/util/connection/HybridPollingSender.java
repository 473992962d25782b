/*
 * Runs an HTTP polling transport. The sender thread wraps outgoing data in framed "beep" messages
 * and posts each one as an HTTP request. Payloads from the server's replies go into a pipe that
 * getPolledInputStream hands to the reader. run opens a virtual connection with a start control
 * message, then loops: it flushes queued data or, if the queue is empty, sends an empty poll, and
 * it sends a close message when it stops. The first request carries a Diffie-Hellman public key,
 * and the first response yields the channel id, login id, server version and request id; the RC2
 * ciphers derived from the agreed value sign every later request id and encrypt bodies for server
 * version 1 or above. The write and read halves of sendOnce share m_masterCnlId, m_requestId and
 * m_prevMsgCount.
 */
package com.pelrara.sametime.core.util.connection;

import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrOutputStream;
import com.pelrara.sametime.core.util.RandomGenerator;
import com.pelrara.sametime.core.util.StaticProps;
import com.pelrara.sametime.core.util.enc.DiffieHellman;
import com.pelrara.sametime.core.util.enc.RC2Cipher;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;

/**
 * Uses m_queue, m_stopped and m_thread from Sender; the queue is emptied through flush, which run
 * calls whenever data is waiting.
 */
public class HybridPollingSender extends Sender {

  /**
   * Retries apply only after the virtual connection is open or for the start message; any other
   * send fails on its first error.
   */
  private static final int RETRIES_COUNT = 10;
  private static final String HYBRID_POLLING_URL_FILE =
    new StringBuffer().append("CommunityCBR/CC.").append(Integer.toHexString(57)).append('.').toString();
  /**
   * The server returns this fixed-size channel id raw in its first response, and each regular
   * request echoes it back raw.
   */
  private static final int MASTER_CNL_LENGTH = 4;
  /**
   * The only attribute tag whose int value is read; the value itself is discarded.
   */
  private static final int CONTROL_MSG_POLLING_INTERVAL = 1;
  /**
   * createCiphers keeps the low-order 16 bytes of the agreed value and left-pads with zeros when
   * the value is shorter.
   */
  private static final int RC2_KEY_LENGTH = 16;
  private static final int REASON_OK = 0;
  private static final int REASON_IO_EXCEPTION = -1;
  private static final int BEEP_EMPTY_TYPE = 0;
  private static final int BEEP_CONTROL_START_TYPE = 1;
  private static final int BEEP_CONTROL_CLOSE_TYPE = 2;
  private static final int BEEP_CONTENT_DATA_TYPE = 3;
  /**
   * Servers that report a version of at least this value get encrypted request bodies and send
   * encrypted reply bodies.
   */
  private static final int ENCRYPTED_SERVER_VERSION = 1;
  private static final int CLIENT_VERSION = 1;
  private String m_host = null;
  private int m_port = 0;
  private URL m_hostUrl = null;
  /**
   * The sender thread writes server payloads here; the reader consumes them through
   * getPolledInputStream.
   */
  PipedOutputStream m_receivedOutputStream;
  PipedInputStream m_receivedInputStream;
  /**
   * Stays null until the first response is parsed; its null-ness makes sendOnce choose between the
   * initial and the regular request format.
   */
  private byte[] m_masterCnlId = null;
  /**
   * The server's latest request id encrypted with m_signCipher; it is sent in every regular
   * request.
   */
  private byte[] m_requestId = null;
  private byte[] m_nonEncryptedRequestId = null;
  /**
   * Counts the frames in the last parsed response, so that a response repeating the same request
   * id skips the frames already delivered.
   */
  private int m_prevMsgCount = 0;
  private String m_saLoginId = "";
  DiffieHellman m_keyGenerator;
  byte[] m_privateKey;
  RC2Cipher m_signCipher;
  RC2Cipher m_encryptCipher;
  RC2Cipher m_decryptCipher;
  /**
   * Set by an 'O' control frame and cleared by a 'C' frame or a successful close send; run sends
   * the close message only while this is true.
   */
  private boolean m_vcIsOpen = false;
  private boolean m_useWNet = false;
  private boolean m_secure = false;
  /**
   * Stays 0 until readInitialResponse runs, so the first request is never encrypted.
   */
  int m_serverVersion;
  int encryptCount = 0;
  int decryptCount = 0;
  boolean m_popupAuthDialog = false;
  boolean m_useSystemProxySettings = false;
  String m_proxyServer;
  short m_proxyPort;
  String m_proxyUserName;
  String m_proxyPass;

  protected HybridPollingSender(String theHost, short thePort, URL theHostUrl, boolean aUseWnet,
                                boolean aSecure, String theProxyServer, short theProxyPort,
                                boolean aUseSystemProxySettings, String theProxyUserName,
                                String theProxyPass, boolean explicitlyAuth) {
    m_host = theHost;
    m_port = thePort;
    m_hostUrl = theHostUrl;
    // WnetURLConnection is chosen only on Windows, whatever the caller asked for.
    m_useWNet = (StaticProps.m_bWindowsOS) ? aUseWnet : false;
    m_secure = aSecure;
    // Normalised so that later code never sees a null proxy server.
    m_proxyServer = (theProxyServer == null) ? "" : theProxyServer;
    m_proxyPort = theProxyPort;
    m_useSystemProxySettings = aUseSystemProxySettings;
    m_proxyUserName = theProxyUserName;
    m_proxyPass = theProxyPass;
    m_popupAuthDialog = explicitlyAuth;
    Debug.println(5, "Using " + (m_secure ? "https" : "plain http") +
                      " connection, with " + (m_useWNet ? "WnetURLConnection" : "URLConnection"));
    try {
      // The anonymous subclass enlarges the pipe buffer from its default 1024 bytes to 64 KiB, so
      // that large responses do not block the sender thread in write until the reader drains them.
      m_receivedInputStream = new PipedInputStream() {
        {
          buffer = new byte[65536];
        }
      };
      m_receivedOutputStream = new PipedOutputStream(m_receivedInputStream);
    }
    catch (IOException e) {
      Debug.stAssert(false);
    }
    // The private key is made once per sender; writeInitialMsg derives the public key from it, and
    // readInitialResponse combines it with the server's key.
    m_keyGenerator = new DiffieHellman(DiffieHellman.Default_Modulus, DiffieHellman.Default_Base);
    Random random = RandomGenerator.getRandomGenerator();
    m_privateKey = m_keyGenerator.generatePrivateKey(random);
  }

  /**
   * Empty because run already sends an empty poll whenever the queue has nothing to send.
   */
  public void setKeepAliveParams(long aTimeOut, byte[] aKeepAliveData) {
  }

  protected InputStream getPolledInputStream() {
    return m_receivedInputStream;
  }

  protected void initialize() {
  }

  protected void cleanup() {
  }

  /**
   * Any failed step sets m_stopped, which ends the loop; the close message goes out only if the
   * server confirmed the connection was open.
   */
  public void run() {
    boolean res;
    res = createVirtualConnection();
    if (res == false)
      m_stopped = true;
    while (!m_stopped) {
      // With an empty queue, an empty poll is sent; sendOnce returns from that poll early once
      // data is queued, so queued data is not held back by a slow reply.
      if (!m_queue.isEmpty()) {
        res = flush();
        if (res == false)
          m_stopped = true;
      }
      else {
        res = sendDummyMsg();
        if (res == false)
          m_stopped = true;
      }
    }
    if (m_vcIsOpen)
      destroyVirtualConnection();
    m_thread = null;
  }

  /**
   * Logs the failure and rethrows a plain IOException that carries only the original message.
   */
  protected void send(byte[] toSend) throws IOException {
    try {
      sendWithBeep(toSend, BEEP_CONTENT_DATA_TYPE);
    }
    catch (IOException ioe) {
      Debug.printException(4,
                           "=====HybridPollingSender send: IO Exception=====.", ioe);
      throw new IOException(ioe.getMessage());
    }
  }

  private void sendWithBeep(byte[] cmd, int cmdType) throws IOException {
    boolean success = false;
    int retryCount = RETRIES_COUNT;
    // True when the connection is open or the message is the start message; in every other case
    // one failed attempt ends the send.
    boolean canIgnoreConfig = (m_vcIsOpen ? true : (cmdType == BEEP_CONTROL_START_TYPE) ? true :
                       false);
    NdrOutputStream out = new NdrOutputStream();
    writeWithBeepHeader(cmd, out, cmdType);
    byte[] outBytes = out.toByteArray();
    // Empty polls produce zero bytes and skip encryption; messages built before the first response
    // are not encrypted because m_serverVersion is still 0.
    if (m_serverVersion >= ENCRYPTED_SERVER_VERSION &&
        outBytes != null && outBytes.length != 0) {
      //encrypt
      Debug.println(5, "Encrypting msg");
      Debug.printByte(5, outBytes);
      Debug.stAssert(m_encryptCipher != null);
      Debug.println(5, "----------encryptCount = " + ++encryptCount);
      outBytes = m_encryptCipher.doFinal(outBytes);
      Debug.println(5, "Encrypted msg");
      Debug.printByte(5, outBytes);
    }
    // Example: with the connection open, the loop makes up to 10 attempts, since retryCount
    // reaches 0 after the tenth failure and the loop breaks.
    do {
      try {
        sendOnce(outBytes, cmdType);
        success = true;
      }
      catch (IOException ioe) {
        Debug.printException(6, "Exception on trying to connect: ", ioe);
        retryCount--;
        if (retryCount <= 0 || !canIgnoreConfig)
          break;
      }
    }
    while (!success);
    // Closing the pipe's output side gives the reader end-of-stream, so the reader sees that the
    // transport is gone.
    if (!success) {
      Debug.println(4, "send: exceeded the maximum number of retries...");
      try {
        m_receivedOutputStream.flush();
        m_receivedOutputStream.close();
      }
      catch (IOException ioe1) {}
      throw new IOException(
          "HybridPollingSender sendWithBeep: Exceeded the maximum number of retries.");
    }
  }

  /**
   * Sends the start frame on control channel 0. An 'O' frame in the reply marks the connection
   * open, and a 'C' or 'E' frame makes this return false.
   */
  private boolean createVirtualConnection() {
    boolean res = false;
    try {
      sendWithBeep(null, BEEP_CONTROL_START_TYPE);
      res = true;
    }
    catch (IOException ex) {
      Debug.printException(
          4, "=====HybridPollingSender createVirtualConnection: IO Exception=====. ", ex);
    }
    return res;
  }

  /**
   * The flag is cleared only when the close send succeeds.
   */
  private void destroyVirtualConnection() {
    try {
      sendWithBeep(null, BEEP_CONTROL_CLOSE_TYPE);
      m_vcIsOpen = false;
    }
    catch (IOException ioe) {
      Debug.printException(
          4, "=====HybridPollingSender destroyVirtualConnection: IO Exception=====. ", ioe);
    }
  }

  /**
   * Sends a request with no beep frames, which serves only to pick up whatever the server has
   * queued.
   */
  private boolean sendDummyMsg() {
    boolean res = false;
    try {
      sendWithBeep(null, BEEP_EMPTY_TYPE);
      res = true;
    }
    catch (IOException ex) {
      Debug.printException(
          4, "=====HybridPollingSender sendDummyMsg: IO Exception=====. ", ex);
    }
    return res;
  }

  /**
   * Makes one HTTP round trip: it builds the request, posts it, reads the whole reply by
   * Content-Length, parses it and writes any payload to the pipe. Any parse or protocol error
   * propagates as an IOException and counts as a failed attempt.
   */
  protected void sendOnce(byte[] outBytes, int cmdType) throws IOException {
    if (Debug.isDebugLevel(6)) {
      Debug.println(6,
                    "HybridPollingSender: polling at " + new java.util.Date());
      if (outBytes != null) {
        Debug.printByte(6, outBytes);
      }
    }
    URLConnection conn = createURLConnection();
    NdrOutputStream streamOut = new NdrOutputStream();
    // Until the first response supplies a channel id, requests use the initial layout, which
    // carries the public key.
    if (m_masterCnlId == null)
      writeInitialMsg(outBytes, streamOut);
    else
      writeRegularMsg(outBytes, streamOut);
    OutputStream os = conn.getOutputStream();
    os.write(streamOut.toByteArray());
    os.flush();
    os.close();
    Debug.println(6,
                  "--------- Sent HTTP request. Waiting for response at " + new Date());
    InstreamWaiter waiter = null;
    DataInputStream inStream = null;
    // Empty polls wait on another thread so that this thread can stop waiting as soon as the queue
    // gains data.
    if (cmdType == BEEP_EMPTY_TYPE) {
      waiter = new InstreamWaiter(conn);
      waiter.start();
      // polling mechanism of waiter.
      try {
        // Checks again every 100 ms; the waiter's notify wakes it sooner when the stream or an
        // error arrives.
        while ( (waiter.m_inStream == null) && (waiter.m_exception == null) &&
               m_queue.isEmpty() ) {
          synchronized (waiter) {
            waiter.wait(100);
          }
        }
      }
      catch (InterruptedException ie) {
        Debug.println("Hybrid Polling sendOnce: wait interrupted: ");
        ie.printStackTrace();
      }
      // A failure to open the response stream is thrown here and treated like any other send
      // failure.
      if (waiter.m_exception != null ) {
        throw waiter.m_exception;
      }
      // Locking the waiter means exactly one side handles the stream: either it is taken here, or
      // the waiter sees the abandoned flag and closes it itself. A null stream means nothing is
      // read this round.
      synchronized (waiter) {
        inStream = waiter.m_inStream;
        // left for a queued message: the waiter closes the stream when it comes
        waiter.m_abandoned = (inStream == null);
      }
    }
    else {
      // Control and data messages block directly, because their replies must be parsed before run
      // continues.
      inStream = new DataInputStream(safeGetInputStream(conn));
    }
    Debug.println(6,
                  "--------- Out of wait at " + new Date() + " inStream = " + inStream);
    if (inStream != null) {
      byte[] responseData;
      try {
        // A reply without Content-Length becomes an IOException, which sendWithBeep counts as a
        // failed attempt.
        int len = conn.getContentLength();
        if (len < 0) {
          throw new IOException("Unknown message length");
        }
        responseData = new byte[len];
        inStream.readFully(responseData);
      }
      finally {
        inStream.close();
      }
      Debug.println(6, "--------- Response = ");
      Debug.printByte(6, responseData);
      Debug.println(7, "Received HTTP message:");
      Debug.printByte(7, responseData);
      DataInputStream bytesIn = new DataInputStream(new ByteArrayInputStream(
          responseData));
      byte[] srvData = null;
      // The same null test as on the request side, so the parser matches the format that was sent.
      if (m_masterCnlId == null) {
        // first server response
        srvData = readInitialResponse(bytesIn);
      }
      else {
        srvData = readRegularResponse(bytesIn);
      }
      if (srvData != null) {
        Debug.println(6, "-----------SendOnce: writing to pipe");
        Debug.printByte(6, srvData);
        try {
          m_receivedOutputStream.write(srvData);
          m_receivedOutputStream.flush();     // wakes the receiver now, not on the pipe's 1 s timer
        }
        catch (IOException ioe) {
          throw new IOException(
              "HybridPollingSender sendOnce: Failed to write to receiver.");
        }
      }
    }
  }

  /**
   * Layout: a zero int where the channel id would go, version 1, the Diffie-Hellman public key,
   * then the framed beep bytes.
   */
  private void writeInitialMsg(byte[] outBytes, NdrOutputStream streamOut) throws IOException {
    streamOut.writeInt(0); // MasterCnlId
    streamOut.writeInt(1); // Version
    streamOut.writeBytes(m_keyGenerator.generatePublicKey(m_privateKey));
    // Write BEEP
    streamOut.write(outBytes);
  }

  /**
   * Layout: the raw 4-byte channel id, the signed request id, then the beep bytes.
   */
  private void writeRegularMsg(byte[] outBytes, NdrOutputStream streamOut) throws IOException {
    Debug.stAssert(m_masterCnlId != null);
    streamOut.write(m_masterCnlId);
    streamOut.writeBytes(m_requestId);
    // Write BEEP
    streamOut.write(outBytes);
  }

  /**
   * Empty polls write no frames. Control frames travel on channel 0, and data goes on channel 1
   * with cmd after the header.
   */
  private void writeWithBeepHeader(byte[] cmd, NdrOutputStream out, int cmdType) throws IOException {
    if (cmdType != BEEP_EMPTY_TYPE) { // Write "beep" header
      switch (cmdType) {
        case (BEEP_CONTROL_START_TYPE):
          writeBeepStart(out);
          break;
        case (BEEP_CONTROL_CLOSE_TYPE):
          writeBeepClose(out, REASON_OK);
          break;
        case (BEEP_CONTENT_DATA_TYPE):
          writeBeepContentData(out);
          out.writeBytes(cmd);
          break;
        default:;
      }
    }
  }

  /**
   * Compares two arrays element by element; both must be non-null, as the assertion requires.
   */
  private boolean isEqualByteArray(byte[] a1, byte[] a2) {
    Debug.stAssert(a1 != null && a2 != null);
    int length = a1.length;
    if (length == a2.length) {
      for (int i = 0; i < length; i++) {
        if (a1[i] != a2[i])
          return false;
      }
      return true;
    }
    else
      return false;
  }

  /**
   * Response layout: the channel id, then a UTF login id; an empty login id marks the newer
   * format, where the server version and the real login id follow. After these come the peer
   * public key, the plain request id, the attributes and the beep frames.
   */
  private byte[] readInitialResponse(DataInputStream bytesIn) throws IOException {
    byte[] mCnlId = null;
    byte[] nonEncryptedReqId = null;
    String saLoginId = null;
    byte[] peerPublicKey = null;
    byte[] applData = null;
    int nAttr;
    mCnlId = new byte[MASTER_CNL_LENGTH];
    readFully(bytesIn, mCnlId); // Master cnl id
    saLoginId = bytesIn.readUTF();
    m_serverVersion = 0;
    if (saLoginId.length() == 0) { // use new PollProtocolVersion
      m_serverVersion = bytesIn.readInt();
      saLoginId = bytesIn.readUTF();
    }
    Debug.println(5, "m_serverVersion = " + m_serverVersion);
    peerPublicKey = readBytes(bytesIn);
    nonEncryptedReqId = readBytes(bytesIn);
    nAttr = readByte(bytesIn);
    // Each attribute is a tag byte; the polling-interval value is read and ignored, and any other
    // tag fails the assertion.
    while (nAttr-- > 0) {
      if (readByte(bytesIn) == CONTROL_MSG_POLLING_INTERVAL)
        bytesIn.readInt();
      else
        Debug.stAssert(false);
    }
    // available() on a byte array stream is the exact count of bytes left, so everything after the
    // attributes is taken as beep frames.
    applData = new byte[bytesIn.available()]; // Remaining bytes are Beep
    readFully(bytesIn, applData);
    // State is stored only after every field has parsed; a truncated response leaves m_masterCnlId
    // null, so the next attempt resends the initial format.
    m_masterCnlId = mCnlId;
    m_saLoginId = saLoginId;
    byte[] agreedKey = m_keyGenerator.generateAgreedValue(m_privateKey, peerPublicKey);
    m_nonEncryptedRequestId = nonEncryptedReqId;
    createCiphers(agreedKey, RC2_KEY_LENGTH);
    // From here on, each regular request carries this signed id instead of the plain one.
    m_requestId = m_signCipher.doFinal(m_nonEncryptedRequestId);
    //received encrypted message
    if (m_serverVersion >= ENCRYPTED_SERVER_VERSION &&
        applData != null && applData.length != 0) {
      Debug.println(5, "encrypted msg = ");
      Debug.printByte(5, applData);
      Debug.stAssert(m_decryptCipher != null);
      Debug.println(5, "----------decryptCount = " + ++decryptCount);
      applData = m_decryptCipher.doFinal(applData);
      Debug.println(5, "decrypted msg = ");
      Debug.printByte(5, applData);
    }
    // Nothing has been delivered yet, so no frames are skipped.
    return stripBeep(applData, 0);
  }

  /**
   * Unlike the initial parse, unknown attribute tags consume only their tag byte. The plain
   * request id decides whether frames were already delivered.
   */
  private byte[] readRegularResponse(DataInputStream bytesIn) throws IOException {
    byte[] nonEncryptedReqId = null;
    byte[] applData = null;
    int nAttr, skipCount;
    nonEncryptedReqId = readBytes(bytesIn);
    nAttr = readByte(bytesIn);
    while (nAttr-- > 0) {
      if (readByte(bytesIn) == CONTROL_MSG_POLLING_INTERVAL)
        bytesIn.readInt();
    }
    applData = new byte[bytesIn.available()]; // Remaining bytes are Beep
    readFully(bytesIn, applData);
    Debug.println(6,
                  "-----------ReadReguar response: received a response");
    Debug.printByte(6, applData);
    skipCount = 0;
    // A repeated request id means the server resent earlier frames. For example, if the last
    // response held 3 frames and this one holds 5, only frames 4 and 5 reach the pipe. A new id is
    // stored and signed for the next request.
    if (isEqualByteArray(m_nonEncryptedRequestId, nonEncryptedReqId)) {
      skipCount = m_prevMsgCount;
    }
    else {
      m_nonEncryptedRequestId = nonEncryptedReqId;
      Debug.stAssert(m_signCipher != null);
      m_requestId = m_signCipher.doFinal(m_nonEncryptedRequestId);
    }
    //received encrypted message
    if (m_serverVersion >= ENCRYPTED_SERVER_VERSION &&
        applData != null && applData.length != 0) {
      Debug.println(5, "encrypted msg = ");
      Debug.printByte(5, applData);
      Debug.stAssert(m_decryptCipher != null);
      Debug.println(5, "----------decryptCount = " + ++decryptCount);
      applData = m_decryptCipher.doFinal(applData);
      Debug.println(5, "decrypted msg = ");
      Debug.printByte(5, applData);
    }
    byte[] result = stripBeep(applData, skipCount);
    Debug.println(6, "-----------ReadReguar response: stripped message is");
    Debug.printByte(6, result);
    return result;
  }

  /**
   * Each frame is an int channel and a type byte. 'M' frames add an int length and a payload, and
   * 'S' frames add an int. The counter n counts every frame, including control and 'S' frames, so
   * it matches the skip count from the previous response.
   */
  private byte[] stripBeep(byte[] beepData, int prevMsgCount) throws IOException {
    DataInputStream bytesIn = new DataInputStream(new ByteArrayInputStream(beepData));
    byte beepType;
    int cnlId, len, n;
    NdrOutputStream os = new NdrOutputStream();
    n = 0;
    try {
      while (bytesIn.available() > 0) {
        n++;
        cnlId = bytesIn.readInt();
        beepType = bytesIn.readByte();
        switch ( (char) beepType) {
          case 'M':
            len = bytesIn.readInt();
            // handleVcControlMessage parses the control payload itself; already-seen control
            // frames are skipped by length instead.
            if (cnlId == 0) {
              // channel 0 carries virtual connection control messages
              if (n > prevMsgCount)
                handleVcControlMessage(bytesIn);
              else
                bytesIn.skipBytes(len);
              continue;
            }
            byte[] b = new byte[len]; // Beep payload
            bytesIn.read(b);
            // Payloads are appended only past the skip count, so a resent response never
            // duplicates data in the pipe.
            if (n > prevMsgCount)
              os.write(b);
            break;
          case 'S':
            bytesIn.readInt(); // next reply number
            break;
          default:
            Debug.stAssert(false);
        }
      }
    }
    catch (EOFException eofEx) {
      throw new IOException("Hybrid Connection: stripBeep - response is broken");
    }
    catch (IOException ex) {
      throw new IOException(ex.getMessage());
    }
    // Updated only after the whole response has parsed, so a broken response leaves the previous
    // count in place.
    m_prevMsgCount = n;
    return os.toByteArray();
  }

  /**
   * An 'O' frame marks the connection open. 'C' and 'E' frames read a code and throw, which makes
   * the current send attempt fail.
   */
  private void handleVcControlMessage(DataInputStream is) throws IOException {
    byte ty;
    int len, code;
    ty = is.readByte();
    len = is.readInt();
    switch ( (char) ty) {
      case 'O': // VC Opened
        m_vcIsOpen = true;
        Debug.println(6, "VC connection opened OK");
        break;
      case 'C': // VC Closed
        code = is.readInt();
        m_vcIsOpen = false;
        Debug.println(6, "VC connection closed = " + code);
        throw new IOException("Hybrid  polling: handleVcControlMessage - close = " + code);
      case 'E': // VC Error
        code = is.readInt();
        Debug.println(6, "VC connection error = " + code);
        throw new IOException("Hybrid  polling: handleVcControlMessage - error = " + code);
    }
  }

  /**
   * Loops because read may return fewer bytes than asked; a return of 0 or -1 becomes
   * EOFException, and a NullPointerException is reported as a closed stream.
   */
  protected void readFully(InputStream is, byte[] buf) throws IOException {
    try {
      int totalRead = 0;
      int len = buf.length;
      int off = 0;
      while (totalRead < len) {
        int read = is.read(buf, off + totalRead, len - totalRead);
        if (read > 0)
          totalRead += read;
        else
          throw new EOFException();
      }
    }
    catch (NullPointerException ex) {
      throw new IOException("stream closed");
    }
  }

  /**
   * Returns the byte as 0 to 255 and turns end of stream into EOFException.
   */
  int readByte(InputStream is) throws IOException {
    int i = is.read();
    if (i < 0) {
      throw new EOFException();
    }
    return i;
  }

  protected URLConnection createURLConnection() throws IOException {
    String urlStr = HYBRID_POLLING_URL_FILE + encodeURL(m_saLoginId) + '/';
    String protoString = m_secure ? "https" : "http";
    if (m_hostUrl == null) {
      // use m_host and port iff no url was passed in
      urlStr = protoString + "://" + m_host + ":" + m_port + "/" +
          urlStr;
    }
    else {
      String host = m_hostUrl.toString();
      if (!host.endsWith("/")) {
        host += "/";
      }
      urlStr = host + urlStr;
    }
    Debug.println(6, "Trying to connect to " + urlStr);
    URL url = new URL(urlStr);
    URLConnection conn;
    if (m_useWNet)
      conn = new WnetURLConnection(url, m_proxyServer, m_proxyPort, m_useSystemProxySettings,
                                   m_proxyUserName, m_proxyPass);
    else
      conn = openConnectionWithProxySettings(url);
    // Each round trip opens a new connection set for POST-style output, no caching and keep-alive.
    conn.setAllowUserInteraction(m_popupAuthDialog);
    conn.setDoOutput(true);
    conn.setDoInput(true); // Allows to call getInputStream
    conn.setUseCaches(false); // No Caching
    conn.setRequestProperty("Pragma", "No-Cache");
    conn.setRequestProperty("Content-Type", "Application/Octet-Stream");
    conn.setRequestProperty("Connection", "Keep-Alive");
    return conn;
  }

    /**
     * Reads an int length followed by exactly that many bytes.
     */
    public byte[] readBytes(DataInputStream is) throws IOException {
        // Length prefixed byte array attribute (UByte32NDR Length, Byte [])
        int len = is.readInt();
        byte[] data = new byte[len];
        readFully(is, data);
        return data;
    }

    /**
     * The size 6 counts the 'S' byte, a 4-byte int and the 'C' byte.
     */
    private void writeBeepStart(NdrOutputStream os) throws IOException {
        os.writeInt(0); // CnlId
        os.writeByte('M'); // Payload type
        os
            .writeInt(6); // Payload size ('S' + IntegerNDR + 'C')
        os.writeByte('S');
        os.writeInt(1);
        os.writeByte('C'); // Start operation
    }

    /**
     * The size 9 counts the 'C' byte and two 4-byte ints.
     */
    private void writeBeepClose(NdrOutputStream os, int reason) throws IOException {
        os.writeInt(0); // CnlId
        os.writeByte('M'); // Payload type
        os.writeInt(9); // Payload size ("C" + 2 IntegerNDR)
        os.writeByte('C');
        os.writeInt(1); // Code length (1 for IntegerNDR)
        os.writeInt(reason);
    }

    /**
     * Channel 1 carries application data; the payload after this header is written by the caller.
     */
    private void writeBeepContentData(NdrOutputStream os) throws IOException {
        os.writeInt(1); // CnlId
        os.writeByte('M');
    }

  /**
   * URLEncoder turns spaces into '+', so splitting on '+' and joining with %20 encodes spaces as
   * %20, for example "a b" becomes "a%20b". A literal '+' is already %2B and is unaffected.
   */
  private String encodeURL(String s) {
    StringBuffer encBuf = new StringBuffer();
    StringTokenizer parsedLoginId = new StringTokenizer(URLEncoder.encode(s), "+");
    while (parsedLoginId.hasMoreTokens()) {
      encBuf.append(parsedLoginId.nextToken());
      if (parsedLoginId.hasMoreTokens())
        encBuf.append("%20");
    }
    return encBuf.toString();
  }

  /**
   * Turns a SecurityException from getInputStream into an IOException, so callers treat it as an
   * ordinary send failure.
   */
  protected static InputStream safeGetInputStream(URLConnection conn) throws
      IOException {
    try {
      return conn.getInputStream();
    }
    catch (SecurityException ex) {
      Debug.println(4, "Requesting privilage for HTTP connection is not granted");
      throw new IOException("Requesting privilege for HTTP connection is not granted");
    }
  }


  /**
   * Takes the trailing destKeyLen bytes of the key, right-aligned in a zeroed array. Example: a
   * 20-byte key gives start 4 and chunk 16, keeping bytes 4 to 19; a 10-byte key is copied to
   * offsets 6 to 15, leaving 6 leading zeros.
   */
  public void createCiphers(byte[] key, int destKeyLen) {
    byte[] newKey = new byte[destKeyLen];
    for (int i = 0; i < newKey.length; i++)
      newKey[i] = (byte) 0;
    int l_start = destKeyLen >= key.length ? 0 : key.length - destKeyLen;
    int l_chunk = destKeyLen < key.length ? destKeyLen : key.length;
    System.arraycopy(key, l_start, newKey, destKeyLen - l_chunk, l_chunk);

    m_signCipher = new RC2Cipher();
    m_signCipher.init(RC2Cipher.ENCRYPT, newKey);
    m_encryptCipher = new RC2Cipher();
    m_encryptCipher.init(RC2Cipher.ENCRYPT, newKey);
    m_decryptCipher = new RC2Cipher();
    m_decryptCipher.init(RC2Cipher.DECRYPT, newKey);

    Debug.println("Initialized ciphers");
  }


  /**
   * Concatenates all queued messages into a single compound message.
   */
  public byte[] buildCompoundMessage() throws IOException {
    NdrOutputStream stream = new NdrOutputStream();
    while (!m_queue.isEmpty())
      stream.write( (byte[])m_queue.getNext());
    return stream.toByteArray();
  }

  /**
   * Proxy settings are JVM-wide system properties: they are changed only long enough to open this
   * connection, then previous values are put back. A property that had no previous value keeps the
   * value set here. The authenticator class is loaded by reflection, and a failure to load it is
   * only logged.
   */
  URLConnection openConnectionWithProxySettings(URL url) throws IOException {
    if (StaticProps.m_JavaPlugIn && !m_popupAuthDialog) { // running as applet
      try { // installing special authenticator that don't ask for passw.
        Class<?> cls = Class.forName("com.pelrara.sametime.core.util.SimpleAuthenticator");
        Class<?>[] argTypes = { String.class, String.class };
        Constructor<?> ctor = cls.getConstructor(argTypes);
        Object simpleAuthenticator = ctor.newInstance(m_proxyUserName, m_proxyPass);
        Method m = cls.getMethod("setThisAsDefault", new Class[] {});
        m.invoke(simpleAuthenticator, new Object[] {});
      }
      catch (Exception ex) {
        Debug.println(5, "Exception in loading SimpleAuthenticator: " + ex);
      }
    }
    Properties props = java.lang.System.getProperties();
    String previousProxyHost = props.getProperty("http.proxyHost");
    String previousProxyPort = props.getProperty("http.proxyPort");
    if (m_useSystemProxySettings) {
      // keep the current system proxy settings
    }
    else { //Need to install m_proxyServer, m_proxyPort
      if (m_proxyServer == null) {
        props.remove("http.proxyHost");
        props.remove("http.proxyPort");
      }
      else {
        props.put("http.proxyHost", m_proxyServer);
        props.put("http.proxyPort", Short.toString(m_proxyPort));
      }
    }
    URLConnection conn = url.openConnection();
    if (previousProxyHost != null)
      props.put("http.proxyHost", previousProxyHost);
    if (previousProxyPort != null)
      props.put("http.proxyPort", previousProxyPort);
    return conn;
  }

  /**
   * A helper thread that blocks in getInputStream and hands back the stream or the exception
   * through its fields; sendOnce polls those fields.
   */
  class InstreamWaiter
      extends Thread {
    DataInputStream m_inStream = null;
    IOException m_exception = null;
    boolean m_abandoned = false;
    URLConnection m_connection;

    InstreamWaiter(URLConnection conn) {
      m_connection = conn;
    }

    public void run() {
      try {
        m_inStream = new DataInputStream(safeGetInputStream(m_connection));
      }
      catch (IOException ioe) {
        m_exception = ioe;
      }
      // Locks the same monitor as sendOnce, so the abandoned check and the hand-off cannot
      // interleave; notify wakes the 100 ms wait early.
      synchronized (this) {
        if (m_abandoned && m_inStream != null) {
          try {
            m_inStream.close();
          }
          catch (IOException ioe) {}
        }
        notify();
      }
    }
  }
}
