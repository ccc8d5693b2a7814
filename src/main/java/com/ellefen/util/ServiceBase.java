/*
 * Empty abstract base class that subclasses extend; declares no members.
 */
package com.ellefen.util;

public abstract class ServiceBase {
}
