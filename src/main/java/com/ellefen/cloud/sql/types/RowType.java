/*
 * Describes a SQL ROW type whose values are Object arrays, where slot i belongs to elements[i].
 * Comparing, converting, formatting and hashing values walk the array and hand each slot to its
 * element type. Type checks, merging and resolution pair this type's elements with another
 * RowType's elements by position. They reject or fail on a non-composite type or a different
 * element count.
 */
package com.ellefen.cloud.sql.types;

import com.ellefen.cloud.sql.SortOrder;
import com.ellefen.cloud.sql.SqlStatement;
import com.ellefen.cloud.sql.ValueConverter;
import com.ellefen.cloud.sql.error.ErrorFactory;

import java.sql.ResultSet;

public class RowType extends DataType
{
   /** The element types. */
   final DataType []elements;
   
   /** Construct a composite (ROW) type.
    *  @param elements The element types.
    */
   public RowType (DataType []elements)
   {
      super (19, 19, 0L, 0);
      this.elements=elements;
   }
   
   @Override
   public int getScale()
   {
      return 0;
   }
   
   @Override
   public int getPrecision()
   {
      return 0;
   }
   
   @Override
   public Class getJavaClass()
   {
      // The reported Java class is ResultSet, while this class handles values as Object arrays.
      return ResultSet.class;
   }
   
   @Override
   public String getJavaClassName()
   {
      return "java.sql.ResultSet";
   }
   
   @Override
   public int getDisplaySize()
   {
      return 0;
   }
   
   @Override
   public int getSqlType()
   {
      return 19;
   }
   
   @Override
   public boolean isComposite()
   {
      return true;
   }
   
   @Override
   public String getSqlName()
   {
      // Builds ROW( then each element's getTypeName, comma separated, then ), so an empty element
      // array yields ROW().
      StringBuffer buffer=new StringBuffer();
      buffer.append("ROW");
      buffer.append('(');
      for (int i=0; i<elements.length; i++) {
         if (i>0) buffer.append(',');
         buffer.append(elements[i].getTypeName());
      }
      buffer.append(')');
      return buffer.toString();
   }
   
   /*  Return the sql name of this type.
    *  @return the sql type name.
    */
   @Override
   public String getTypeName()
   {
      return getSqlName();
   }
   
   @Override
   public int compareValues (SqlStatement statement,
                             Object aValue1, Object aValue2)
   {
      // Identical references, including two nulls, are equal; otherwise null sorts first. Non-null
      // rows compare slot by slot over the shorter length. If all those slots tie, the shorter row
      // sorts first, so (1,2) against (1,2,0) gives -1.
      if (aValue1==aValue2) {
         return 0;
      } else if (aValue1==null) {
         return -1;
      } else if (aValue2==null) {
         return 1;
      } else {
         Object []value1=(Object [])aValue1;
         Object []value2=(Object [])aValue2;
         int length=value1.length;
         if (value2.length<length) length=value2.length;
         for (int i=0; i<length; i++) {
            int v=elements[i].compareValues(statement, value1[i], value2[i]);
            if (v!=0) return v;
         }
         return value1.length>value2.length ? 1 : 
            value1.length<value2.length ? -1 : 0;
      }
   }
   
   @Override
   public Object convertValue (ValueConverter converter,
                               Object aValue)
   {
      // Converts each slot with its own element type into a new array of the same length.
      if (aValue==null) return null;
      Object []value=(Object [])aValue;
      Object []result=new Object[value.length];
      for (int i=0; i<value.length; i++) {
         result[i]=elements[i].convertValue(converter, value[i]);
      }
      return result;
   }
   
   @Override
   public Object convertValue (ValueConverter converter,
                               Object aValue, DataType aType)
   {
      if (aValue==null) return null;
      // A null target type means no conversion. Otherwise the target must be a row with the same
      // element count, and each slot converts against the matching target element.
      if (aType==null) return aValue;
      if (!aType.isComposite()) {
         throw ErrorFactory.create(5562);
      }
      DataType []aElements=((RowType)aType).getElements();
      if (elements.length!=aElements.length) {
         throw ErrorFactory.create(5564);
      }
      Object []value=(Object [])aValue;
      Object []result=new Object[value.length];
      for (int i=0; i<value.length; i++) {
         result[i]=elements[i].convertValue(converter, value[i], aElements[i]);
      }
      return result;
   }
   
   @Override
   public Object copyValue (ValueConverter converter, Object aValue)
   {
      // Returns the same array instance, so the copy shares its slots with the original.
      return aValue;
   }
   
   @Override
   public int valueSize (Object aValue)
   {
      return 0;
   }
   
   @Override
   public String formatValue (Object aValue)
   {
      // Unlike toSqlLiteral, a null value formats as null rather than the text NULL.
      if (aValue==null) return null;
      else return toSqlLiteral(aValue);
   }
   
   @Override
   public String toSqlLiteral (Object aValue)
   {
      if (aValue==null) return "NULL";
      else {
         // Each slot is rendered by its own element type's toSqlLiteral, so a null slot appears as
         // that element's null literal.
         Object []value=(Object [])aValue;
         StringBuffer buffer=new StringBuffer();
         buffer.append("ROW");
         buffer.append('(');
         for (int i=0; i<value.length; i++) {
            if (i>0) buffer.append(',');
            buffer.append(elements[i].toSqlLiteral(value[i]));
         }
         buffer.append(')');
         return buffer.toString();
      }
   }
   
   @Override
   public boolean isAssignableFrom (DataType aType)
   {
      // A null source type is accepted. A row source must have the same element count, and each
      // element must accept its counterpart.
      if (aType==null) return true;
      else if (!aType.isComposite()) return false;
      else {
         DataType []aElements=((RowType)aType).getElements();
         if (elements.length!=aElements.length) return false;
         for (int i=0; i<elements.length; i++) {
            if (!elements[i].isAssignableFrom(aElements[i])) return false;
         }
         return true;
      }
   }
   
   @Override
   public boolean isCompatibleWith (DataType aType)
   {
      if (aType==null) return true;
      else if (!aType.isComposite()) return false;
      else {
         DataType []aElements=((RowType)aType).getElements();
         if (elements.length!=aElements.length) return false;
         for (int i=0; i<elements.length; i++) {
            if (!elements[i].isCompatibleWith(aElements[i])) return false;
         }
         return true;
      }
   }
   
   @Override
   public DataType merge (DataType aType)
   {
      if ((aType==null) || (aType==DataType.NULL_TYPE) || (aType==this)) {
         /*  NULL_TYPE matches all types.  Merge returns "this".  */
         return this;
      } else if (!aType.isComposite()) {
         throw ErrorFactory.create(5562);
      } else {
         // Merged elements go into a new RowType, leaving both input types unchanged.
         DataType result[]=new DataType[elements.length];
         DataType[] aElements=((RowType)aType).getElements();
         if (elements.length!=aElements.length) {
            throw ErrorFactory.create(5564);
         }
         for (int i=0; i<elements.length; i++) {
            result[i]=elements[i].merge(aElements[i]);
         }
         return new RowType(result);
      }
   }
   
   @Override
   public DataType resolveType (SqlStatement stmt, DataType aType, int code)
   {
      // Codes other than 36 resolve exactly as merge. With code 36 only a null type returns this;
      // any other row, even this one, is merged element by element into a new RowType.
      if (code!=36) return merge(aType);
      else if (aType==null) {
         return this;
      } else if (!aType.isComposite()) {
         throw ErrorFactory.create(5562);
      } else {
         /*  Resolve matching types.  */
         DataType []result=new DataType[elements.length];
         DataType []aElements=((RowType)aType).getElements();
         if (elements.length!=aElements.length) {
            throw ErrorFactory.create(5564);
         }
         for (int i=0; i<elements.length; i++) {
            result[i]=elements[i].merge(aElements[i]);
         }
         return new RowType(result);
      }
   }
   
   public DataType[] getElements()
   {
      return elements;
   }
   
   @Override
   public int compareValues (SqlStatement statement,
                             Object aValue1, Object aValue2, SortOrder order)
   {
      if (aValue1==aValue2) {
         return 0;
      } else if (aValue1==null) {
         return -1;
      } else if (aValue2==null) {
         return 1;
      } else {
         Object []value1=(Object [])aValue1;
         Object []value2=(Object [])aValue2;
         // Only the listed columns take part, in listed order, and identical slot values,
         // including two nulls, are skipped. With nullsLast set, a null sorts after a non-null
         // whatever the direction; otherwise nulls go to the element comparison. A nonzero result
         // is negated for descending columns, so with columns {2,0} and descending {true,false}
         // slot 2 decides first, reversed.
         int length=order.columns.length;
         for (int i=0; i<length; i++) {
            /*  Compare the next column.  */
            Object v1=value1[order.columns[i]];
            Object v2=value2[order.columns[i]];
            if (v1!=v2) {
               if (order.nullsLast[i]) {
                  if (v1==null) return 1;
                  else if (v2 ==null) return -1;
               }
               int v=elements[order.columns[i]].compareValues(statement, v1, v2);
               if (v!=0) return order.descending[i] ? -v : v;
            }
         }
         return 0;
      }
   }
   
   @Override
   public boolean equals(Object x)
   {
      if (x==this) return true;
      else if (x instanceof DataType) {
         // Any DataType with typeCode 19 is cast to RowType and is equal only when its element
         // types match in count and order.
         if (((DataType)x).typeCode!=19) return false;
         else {
            DataType []xElements=((RowType)x).elements;
            if (xElements.length!=elements.length) return false;
            else {
               for (int i=0; i<elements.length; i++) {
                  if (!elements[i].equals(xElements[i])) {
                     return false;
                  }
               }
               return true;
            }
         }
      } else {
         return false;
      }
   }
   
   @Override
   public int hashValue (Object aValue)
   {
      if (aValue==null) return 0;
      else {
         int hash=0;
         Object []value=(Object [])aValue;
         // Sums the hashes of at most the first four slots, so rows differing only from slot 4
         // onward hash alike.
         for (int i=0; i<elements.length && i<4; i++) {
            hash+=elements[i].hashValue(value[i]);
         }
         return hash;
      }
   }
   
   /**
    * Formats value as (a,b,...) without the ROW prefix, or NULL for a null array. When maxlen
    * exceeds 10, a longer element literal is cut to maxlen-4 characters plus " ...". For example,
    * maxlen 12 turns a 20-character literal into 8 characters and " ...", 12 in all.
    */
   public static String formatElements (Object []value, 
                                        DataType []elements, int maxlen)
   {
      if (value == null) {
         return "NULL";
      } else {
         StringBuffer result = new StringBuffer();
         result.append('(');
         for (int i = 0; i < value.length; i++) {
            if (i > 0) result.append(',');
            String elem = elements[i].toSqlLiteral(value[i]);
            if (maxlen>10 && elem.length()>maxlen) {
               result.append(elem.substring(0, maxlen-4));
               result.append(" ...");
            } else {
               result.append(elem);
            }
         }
         result.append(')');
         return result.toString();
      }
   }
   
}
