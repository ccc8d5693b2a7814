/*
 * Holds references to the BSON elements that describe one reply's layout: a root element, key and
 * value element arrays, a last element, extra elements, and a start and end index. The setters
 * store the given arrays without copying them. Both indexes stay -1 until setRange is called.
 */
package com.ellefen.cloud.adapter.mongodb;

import com.ellefen.cloud.adapter.mongodb.wireprotocol.BsonElement;

public class ReplyLayout {
   private BsonElement rootElement;
   private BsonElement[] keyElements;
   private BsonElement[] valueElements;
   private BsonElement lastElement;
   private BsonElement[] extraElements;
   private int endIndex = -1;
   private int startIndex = -1; 
   
	public BsonElement getRootElement() {
	   return rootElement;
		
	}

	public void setRootElement(BsonElement rootElement) {
		this.rootElement = rootElement;
		
	}

	/** The filter applied after grouping. */
	public BsonElement getHaving() {
		return lastElement;
	}

	/**
	 * Returns the same element as getHaving.
	 */
	public BsonElement getLastElement() {
		return lastElement;
	}

	public void setLastElement(BsonElement lastElement) {
		this.lastElement = lastElement;
	}

	public BsonElement[] getKeyElements() {
		return keyElements;
	}

	public void setKeyElements(BsonElement[] keyElements) {
		this.keyElements = keyElements;
	}

	public BsonElement[] getValueElements() {
		return valueElements;
	}

	public void setValueElements(BsonElement[] valueElements) {
		this.valueElements = valueElements;
	}

   public void setExtraElements(BsonElement[] extraElements) {
      this.extraElements = extraElements;
      
   }
   public BsonElement[] getExtraElements() {
      return extraElements;
      
   }

   /**
    * Both bounds are set in one call, and the start comes first in the argument list.
    */
   public void setRange(int startIndex, int endIndex) {
      this.endIndex = endIndex;
      this.startIndex = startIndex;
      
   }
   public int getStartIndex() {
      return startIndex;
      
   }

   public int getEndIndex() {
      return endIndex;
      
   }
}
