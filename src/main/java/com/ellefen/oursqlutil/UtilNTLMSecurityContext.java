/*
 * Produces NTLM tokens for a two-step exchange, using a stored user name, password and domain. A
 * null input token yields a negotiate message for the domain. Any other token is parsed as a
 * challenge and answered with an authenticate message whose response is computed from the
 * credentials. The constructor reads the diagnose_ntlm system property once; when it is set, each
 * call logs the incoming and outgoing tokens to it.
 */
package com.ellefen.oursqlutil;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

public class UtilNTLMSecurityContext extends UtilSecurityContext {
  private static String footprint = "$Revision: #3 $";
    String logNTLM = null;

  char [] username;

  char [] password;

  String domain;

  public UtilNTLMSecurityContext(char[] userNameArg,
                                 char[] passwordArg, 
                                 String domainArg) 
                                 throws UtilException {

    super(null);
    this.username = userNameArg;
    this.password = passwordArg;
    this.domain = domainArg;
    // The property is read inside a privileged action; a PrivilegedActionException is swallowed,
    // which leaves logNTLM null and logging off.
    try {
      logNTLM = (String) AccessController.doPrivileged(
        new PrivilegedExceptionAction() {
          public Object run() {

            return System.getProperty("diagnose_ntlm");
          }
        });
    } catch (PrivilegedActionException e) {
    }

  }

  /**
   * Any failure, including a UtilException raised by the message classes, is rethrown as
   * UtilException 1057 carrying the cause's message.
   */
  public byte[] getSecurityToken(byte[] token) throws UtilException {

    byte [] securityToken = null;

    try {
      if (token == null) {
        UtilNTLMNegotiateMessage negotiateMessage = 
          new UtilNTLMNegotiateMessage(domain);

        securityToken = negotiateMessage.getBytes();
      } else {
        UtilNTLMChallengeMessage challengeMessage = 
          new UtilNTLMChallengeMessage();
        challengeMessage.parseBytes(token);

        UtilNTLMAuthenticateMessage authenticateMessage =
          new UtilNTLMAuthenticateMessage(username, 
                                           password, 
                                           domain, 
                                           challengeMessage);

        authenticateMessage.computeNTLMResponse();
        securityToken = authenticateMessage.getBytes();
      }
      // Log the exchanged tokens when the diagnose_ntlm system property is set
      if (logNTLM != null) {
      UtilNTLMMessage.writeNTLMLog(token, logNTLM);
      UtilNTLMMessage.writeNTLMLog(securityToken, logNTLM);
    }
    } catch (Exception except) {
      throw new UtilException (1057, except.getMessage());
    }
    
    return securityToken;
  }

  public void cleanup() throws UtilException {
  }
}
