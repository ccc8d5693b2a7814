package com.ellefen.jdbc.oursqlbase;

import java.io.IOException;

/**
* This is an interface for all data  classes that use temporary 
* storage for data before it is fetched by a client. Examples 
* of these are long data, such as CLOBs and BLOBs, and 
* out of band parameters.
 */
interface BaseLongData {
    /**
     * Implemented by temporary stores that must be closed to release their storage.
     */
    String footprint = "$Revision: #2 $";

    /**
     * Releases the temporary storage, and may fail with IOException.
     */
    public void close() throws IOException;
}
