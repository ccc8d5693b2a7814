/*
 * Declares no members, so implementing it adds no methods to a class.
 */
package com.ellefen.util;

public interface Marker
{
}
