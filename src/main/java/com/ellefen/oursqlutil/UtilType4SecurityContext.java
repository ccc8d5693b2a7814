/*
 * Builds a client-side Kerberos GSS-API security context for a named service principal and
 * produces the tokens for each round of the handshake. It also records the realm, user name,
 * service session key and ticket-granting ticket details found in the subject. The constructor
 * takes the Subject attached to the caller's access control context, or logs in through
 * UtilSecurityLogin when none is attached. Inside Subject.doAs it then creates the server name, an
 * initiate-only credential and a context that requests mutual authentication. getSecurityToken is
 * called first with null and then with each server reply until isEstablished is true, and the
 * getters reflect the latest call. cleanup disposes the credential and context, and logs out only
 * a login this object made.
 */
package com.ellefen.oursqlutil;

import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.Principal;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.kerberos.KerberosPrincipal;
import javax.security.auth.kerberos.KerberosTicket;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

public class UtilType4SecurityContext extends UtilSecurityContext {

  private static String footprint = "$Revision: #11 $";

  private Subject subject;
  UtilSecurityLogin securityLogin;
  /**
   * Static, so one GSSManager is shared by every instance and by getPrincipalName.
   */
  private static GSSManager manager = GSSManager.getInstance();
  private GSSName serverName;
  private GSSCredential creds;
  private GSSContext context;
  /**
   * Zero-length input for the first initSecContext call, when no server token exists yet.
   */
  private static byte[] emptyToken = new byte[0];
  /**
   * Holds the input token and then the output token, because the anonymous action in
   * getSecurityToken cannot assign a local variable.
   */
  private byte[] token = null;
  private byte[] m_sessionKeyForSecurityToken;
  private String m_realm;
  private String m_username;
  private byte[] m_ticketGrantingTicket = null;
  private byte[] m_tgtSessionKey = null;
  private long m_tgtSessionKeyType;
  /**
   * Set only from a ticket-granting ticket: [0] and [1] both hold the auth time, [2] the end time
   * and [3] the renew-till time, in epoch milliseconds, with 0 left where the ticket has no such
   * date.
   */
  private long[] m_tgtTimes = null;

  public byte[] getSessionKeyForSecurityToken() {
    return m_sessionKeyForSecurityToken;
  }

  public String getRealm() {
    return m_realm;
  }

  public String getUsername() {
    return m_username;
  }

  public byte[] getTicketGrantingTicket() {
    return m_ticketGrantingTicket;
  }

  public byte[] getTicketGrantingTicketKey() {
    return m_tgtSessionKey;
  }

  public long getTicketGrantingTicketKeyType() {
    return m_tgtSessionKeyType;
  }

  public long[] getTicketGrantingTicketTimes() {
    return m_tgtTimes;
  }

  public UtilType4SecurityContext (String servicePrincipalNameArg) throws UtilException {
    super (servicePrincipalNameArg);

    try {
      AccessControlContext ctxt;
      // Reads the Subject bound to the caller's context; getSubject returns null when none is
      // bound, which triggers the login below.
      ctxt = AccessController.getContext();
      subject = (Subject) AccessController.doPrivileged (new PrivilegedExceptionAction() {
        public Object run() throws UtilException {
          return Subject.getSubject (AccessController.getContext());
        }
      }, ctxt);

      if (subject == null) {
        securityLogin = new UtilSecurityLogin();
        subject = securityLogin.getSubject();
      }

      // Runs under doAs so that GSS creates its name, credential and context with the Kerberos
      // credentials of this subject.
      Subject.doAs (subject, new PrivilegedExceptionAction() {
        public Object run() throws GSSException {

          serverName = manager.createName (servicePrincipalName, null);
          creds = manager.createCredential (GSSCredential.INITIATE_ONLY);
          Oid krb5Mechanism = new Oid ("1.2.840.113554.1.2.2");
          context = manager.createContext (serverName, krb5Mechanism, creds, GSSContext.DEFAULT_LIFETIME);

          // GSS request flags take effect only before the first initSecContext call, so this must
          // be set here; getMutualAuthState reports whether it was granted.
          context.requestMutualAuth (true);
          return null;
        }
      });
    } catch (SecurityException se) {
      throw new UtilException (1026, se.getMessage());
    } catch (java.security.PrivilegedActionException e) {
      // The action's GSSException arrives wrapped, so its message is unwrapped and reported under
      // the same code as a SecurityException.
      throw new UtilException (1026, e.getException().getMessage());
    }
  }

  public byte[] getSecurityToken (byte[] inToken) throws UtilException {
    try {
      token = inToken;
      Subject.doAs (subject, new PrivilegedExceptionAction() {

        public Object run() throws GSSException {
          // A null input marks the first round; delegation is requested only then, because GSS
          // ignores flag requests once the context has started.
          if (token == null) {
            context.requestCredDeleg (true);
            token = context.initSecContext (emptyToken, 0, emptyToken.length);
          }
          else {
            // initSecContext returns null when it has no token to send, so a later round can
            // return null to the caller.
            token = context.initSecContext (token, 0, token.length);
          }
          Set creds = subject.getPrincipals();
          KerberosPrincipal kerbPrincipal;
          Iterator i = creds.iterator();
          while (i.hasNext()) {
            Object o = i.next();
            if (o instanceof KerberosPrincipal) {
              kerbPrincipal = (KerberosPrincipal) o;
              m_realm = kerbPrincipal.getRealm();
              String name = kerbPrincipal.getName();
              int index = name.indexOf('@');
              if (index != -1) {
                m_username = name.substring (0, index);
              }
            }
          }
          creds = subject.getPrivateCredentials();
          i = creds.iterator();
          while (i.hasNext()) {
            Object o = i.next();
            if (o instanceof KerberosTicket) {
              KerberosTicket kerbTicket = (KerberosTicket) o;
              String serverPrincipal = kerbTicket.getServer().getName();
              // Matches the ticket for this service. For example, principal "svc/host" and realm
              // "R" are compared against "svc/host@R". Because m_realm is set by the loop above, a
              // subject with no KerberosPrincipal compares against "...@null".
              if (serverPrincipal.compareTo (servicePrincipalName + "@" + m_realm) == 0) {
                m_sessionKeyForSecurityToken = kerbTicket.getSessionKey().getEncoded();
              }
              else if (serverPrincipal.startsWith ("krbtgt")) {
                m_tgtSessionKeyType = kerbTicket.getSessionKeyType();
                m_ticketGrantingTicket = kerbTicket.getEncoded();
                m_tgtSessionKey = kerbTicket.getSessionKey().getEncoded();
                m_tgtTimes = new long[4];
                Date authDate = kerbTicket.getAuthTime();
                if (authDate != null)
                  m_tgtTimes[0] = m_tgtTimes[1] = authDate.getTime();
                Date endDate = kerbTicket.getEndTime();
                if (endDate != null)
                  m_tgtTimes[2] = endDate.getTime();
                Date renewDate = kerbTicket.getRenewTill();
                if (renewDate != null)
                  m_tgtTimes[3] = renewDate.getTime();
              }
            }
          }
          return token;
        }
      });
      return token;
    }
    catch (java.security.PrivilegedActionException e) {
      // Unlike the constructor, this reports the cause's message, which is the same wrapped
      // GSSException.
      throw new UtilException (1026, e.getCause().getMessage());
    }
  }

  public void cleanup() throws UtilException {
    UtilException returnedException = null;
    try {
      // Each release step runs even if an earlier one fails, so one failure does not leak the
      // remaining resources.
      creds.dispose();
    } catch (GSSException gsse) {
      if (UtilJDKVersionChecker.getJVMVersion() >= 1.5) {
        returnedException = new UtilException (1000, gsse.getMessage());
      }
    }

    try {
      context.dispose();
    } catch (GSSException gsse) {
      if (UtilJDKVersionChecker.getJVMVersion() >= 1.5) {
        // Chains onto any earlier failure so that both messages are kept.
        returnedException = new UtilException (returnedException, 1000, gsse.getMessage());
      }
    }

    // securityLogin is only set when no subject came from the access control context
    if (securityLogin != null) {
      try {
        securityLogin.logout();
      } catch (UtilException ue) {
        if (UtilJDKVersionChecker.getJVMVersion() >= 1.5) {
          // The earlier failures become the cause of the logout failure, which is then the
          // exception thrown.
          ue.initCause (returnedException);
          returnedException = ue;
        }
      }
    }

    if (returnedException != null) {
      throw returnedException;
    }
  }

  /**
   * The token loop should stop once this is true.
   */
  public boolean isEstablished() {
    return context.isEstablished();
  }

  public boolean getMutualAuthState() {
    return context.getMutualAuthState();
  }

  /**
   * Static and independent of any instance: returns the name of the first KerberosPrincipal found,
   * or "" when there is none or any step fails, including the login fallback.
   */
  public static String getPrincipalName() {
    Subject mySubject = null;
    UtilSecurityLogin mySecurityLogin = null;
    AccessControlContext ctxt;
    ctxt = AccessController.getContext();

    try {
      mySubject = (Subject) AccessController.doPrivileged (new PrivilegedExceptionAction() {
        public Object run() throws UtilException {
          return Subject.getSubject (AccessController.getContext());
        }
      }, ctxt);

      if (mySubject == null) {
        mySecurityLogin = new UtilSecurityLogin();
        mySubject = mySecurityLogin.getSubject();
      }

      Iterator itr;
      Set principals = mySubject.getPrincipals();
      KerberosPrincipal kerbPrincipal = null;
      itr = principals.iterator();
      while (itr.hasNext()) {
        Principal curPrincipal = (Principal) itr.next();
        if (curPrincipal instanceof KerberosPrincipal) {
          kerbPrincipal = (KerberosPrincipal) curPrincipal;
          return kerbPrincipal.getName();
        }
      }
    } catch (Exception e) {
      return "";
    }
    return "";
  }
}
