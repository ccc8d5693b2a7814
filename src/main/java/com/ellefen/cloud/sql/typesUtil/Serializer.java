/*
 * Marker interface with no methods, implemented by SerializerBase.
 */
package com.ellefen.cloud.sql.typesUtil;

public interface Serializer
{
}
