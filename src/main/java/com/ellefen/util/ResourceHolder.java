/*
 * Abstract base class with no members, for subclasses to extend.
 */
package com.ellefen.util;

abstract public class ResourceHolder {
}
