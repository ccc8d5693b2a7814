package javax.xml.rpc.server;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import java.security.Principal;

import javax.xml.rpc.handler.MessageContext;

/**
 * Per-endpoint SOAP message context interface that provide introspection of
 * the implementation
 * class.
 * This class provides access to information regarding the
 * underlying web application
 * of the contained implementation class.
 */
public interface ServletEndpointContext  {

    /**
     * Gets the current message context.
     *
     * @return MessageContext current message context.
     */
    MessageContext getMessageContext();

    /**
     * Returns a java.security.Principal object containing the name of the
     * current authenticated user. If the user has not been authenticated, the
     * method returns null.
     *
     * @return If the user has been authenticated: Principal containing
     * the name of the user, otherwise null.
     */
    Principal getUserPrincipal();



    /**
     * Returns the current HttpSession associated with this request or, if there is no current session, returns null.
     *
     * @return HttpSession or null.
     */
    HttpSession getHttpSession();

    /**
     * Gets the servlet context for the web application in which the
     * implementation class is contained.
     *
     * @return ServletContext for the web application.
     */
    ServletContext getServletContext();

    /**
     * returns a boolean indicating whether the authenticated user is included in the specified logical "role".
     *
     * @return true if the authenticated user is included
     * in the specified logical "role".
     */
    boolean isUserInRole(String role);
}
