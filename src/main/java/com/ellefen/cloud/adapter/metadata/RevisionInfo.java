/*
 * A metadata type that adds only its own revision string to MetadataBase.
 */
package com.ellefen.cloud.adapter.metadata;

public class RevisionInfo extends MetadataBase {
	static String revision = "$Revision: #1 $";
}
