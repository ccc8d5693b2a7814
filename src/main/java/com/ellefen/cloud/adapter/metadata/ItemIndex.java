/*
 * Loads every container from the data handler and gives each one that has no owner the catalog's
 * first schema. The containers are kept in array order for indexed access and also in a map by
 * key.
 */
package com.ellefen.cloud.adapter.metadata;

import com.ellefen.cloud.adapter.DataHandler;
import com.ellefen.cloud.sql.CloudSqlException;

import java.util.HashMap;

public class ItemIndex {
	static String revision = "$Revision: #3 $";
	private final MetadataCatalog context;
	private ItemContainer[] containers;
	private HashMap<String, ItemContainer> containersByName;

	public ItemIndex(MetadataCatalog context, DataHandler adapter)
			throws CloudSqlException {
		this.context = context;
		this.containers = adapter.getColumns();
		this.containersByName = new HashMap<String, ItemContainer>();
		for (int i = 0, n = this.containers.length; i < n; ++i) {
			ItemContainer container = this.containers[i];
			if (null == container.getOwner()) {
				container.setOwner(context.getSchema(0));
			}
			// When containers share a key, the map keeps only the last one, while the array keeps
			// them all.
			this.containersByName.put(container.getKey(),
					container);
		}
	}

	public int getContainerCount() {
		return this.containers.length;
	}

	public ItemContainer getContainer(int index) {
		return this.containers[index];
	}
}
