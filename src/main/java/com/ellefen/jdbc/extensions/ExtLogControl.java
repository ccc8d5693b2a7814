package com.ellefen.jdbc.extensions;

/**
 * Turns the logging of a connection on and off; the methods are those of ExtLogger.
 */
public interface ExtLogControl extends ExtLogger
{
}
