/*
 * Contract for an object holding a server channel: releaseChannel asks it to give the channel up
 * to newOwner. Constants 0 to 3 name the release modes.
 */
package com.ellefen.jdbc.oursql.sio;

public interface ServerChannelOwner
{
   public static final String footprint = "$Revision: #4 $";

   public static final int RELEASE = 0;
   public static final int RELEASE_BUFFER = 1;
   public static final int RELEASE_BUFFER_MEMORY = 2;
   public static final int RELEASE_DISCARD = 3;

   public boolean releaseChannel(ServerChannelOwner newOwner, int extendLock) throws Exception;
}
