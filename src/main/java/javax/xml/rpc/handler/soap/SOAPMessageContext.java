package javax.xml.rpc.handler.soap;

import javax.xml.soap.SOAPMessage;

import javax.xml.rpc.handler.MessageContext;

/**
 *
 * The javax.xml.rpc.handler.soap.SOAPMessageContext interface provides access
 * to the SOAP message for either RPC request or response.
 * The javax.xml.rpc.handler.MessageContext.setScope
 * method defines whether these properties are
 * available only to a Handler instance, or to all the Handler instances in
 * the HandlerChain for the life of the SOAP message.
 *
 */

public interface SOAPMessageContext extends MessageContext {
    /**
     * Gets the SOAP message for this SOAPMessageContext.
     *
     */
    public SOAPMessage getMessage();


    /**
     * Sets the SOAPMessage for this SOAPMessageContext.
     */
    public void setMessage(SOAPMessage message);


    /**
     * Gets the list of SOAP actor roles associated with
     * the [next SOAP intermediary] that will process this
     * message. The contemplation of other roles is out of
     * scope for this version of the specification.
     *
     * @return String[] array of SOAP actor roles.
     *
     */
    public String[] getRoles();
}
