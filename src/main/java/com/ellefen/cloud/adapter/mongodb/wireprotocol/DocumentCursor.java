package com.ellefen.cloud.adapter.mongodb.wireprotocol;

import com.ellefen.cloud.adapter.mongodb.MongoColumn;
import com.ellefen.cloud.adapter.mongodb.MongoResultBase;

import java.nio.charset.StandardCharsets;

/**
 *  Walks the elements of a BSON array in a reply buffer, one row per
 *  element. Cursors over arrays nested in the elements are chained with
 *  setNested(): advance() moves the innermost cursor first and re-positions
 *  it inside the next outer element when it runs out.
 */
public class DocumentCursor
{
  final MongoResultBase owner;
  byte[] buffer;
  /**
   * Spans are three ints: [0] the offset of the type byte, [1] the offset of the value and [2] the
   * value length.
   */
  final int[] array = new int[ 3];
  final int[] element = new int[ 3];
  /** Offset of the next element. */
  int pos;
  int index;
  MongoColumn field;
  /** Cursor of the enclosing array, whose current element holds this one. */
  DocumentCursor parent;
  /** Cursor of an array inside the current element. */
  DocumentCursor nested;

  public DocumentCursor( MongoResultBase owner)
  {
    this.owner = owner;
  } // DocumentCursor()

  public void reset( byte[] buffer, int[] span)
  {
    this.buffer = buffer;
    System.arraycopy( span, 0, array, 0, 3);
    // Skips the four byte length prefix of the array document, so pos lands on the first element's
    // type byte.
    pos = span[ 1] + 4;
    // -1 means no element has been read yet, and findInElement() returns null until advance()
    // moves.
    index = -1;
    // reset() drops the chain below this cursor; rebind() saves and restores it around this call.
    nested = null;
  } // reset()

  public void resetWithField( byte[] buffer, int[] span, MongoColumn field)
  {
    reset( buffer, span);
    this.field = field;
  } // resetWithField()

  public void resetFromParent( byte[] buffer, int[] span, MongoColumn field, DocumentCursor parent)
  {
    resetWithField( buffer, span, field);
    // rebind() reads parent, so a cursor used as a nested one must be set up through this method.
    this.parent = parent;
  } // resetFromParent()

  final int end()
  {
    // The last byte of an array is its terminating zero, so end() is that byte's offset and
    // reading stops before it; a value at 100 with length 20 gives 119.
    return array[ 1] + array[ 2] - 1;
  } // end()

  public boolean hasMoreElements()
  {
    return pos < end() || ( null != nested && nested.hasMoreElements());
  } // hasMoreElements()

  /**
   *  Moves to the next row.
   *  @return false when this array and the arrays inside it are used up
   */
  public boolean advance()
  {
    // The innermost cursor is tried first, so every nested row is produced before this cursor
    // moves to its next element.
    if( null != nested && nested.advance())
      return true;
    while( pos < end())
    {
      // spanAt() fills element and returns the offset just past it.
      pos = BsonReader.spanAt( buffer, pos, element);
      index++;
      // An element whose nested array is missing, is not an array or is empty is skipped, so this
      // level only stops on elements that yield a nested row.
      if( null == nested || nested.rebind())
        return true;
    }
    return false;
  } // advance()

  /**
   *  Finds this cursor's array in the parent's current element and moves to
   *  its first element.
   */
  final boolean rebind()
  {
    int[] span;
    MongoColumn p = field.getParent();
    // When the column's parent is a plain array, the nested array is the parent's current element
    // itself; otherwise it is looked up by path.
    if( null != p && p.isNormalArray())
      span = parent.getElementOffsets();
    else
      span = parent.findRelative( field.getFullPath());
    // Type 4 is the BSON array; a missing path or any other type gives no rows for this outer
    // element.
    if( null == span || 4 != buffer[ span[ 0]])
      return false;
    DocumentCursor inner = nested;
    reset( buffer, span);
    nested = inner;
    // The nested chain is already back in place, so advance() re-binds the inner cursors to this
    // array's first element.
    return advance();
  } // rebind()

  /**
   *  Finds a path given from the document root inside the current element.
   */
  final int[] findRelative( String fullPath)
  {
    String own = getPath();
    String rel = fullPath;
    // Strips the own path and its dot, so own "a.b" and full path "a.b.c" leave "c"; a path
    // outside this cursor is searched as given.
    if( fullPath.startsWith( own + "."))
      rel = fullPath.substring( own.length() + 1);
    else if( fullPath.equals( own))
      return getElementOffsets();
    return findInElement( rel);
  } // findRelative()

  final int[] findInElement( String path)
  {
    // Null before the first advance() or when the current element is neither a document nor an
    // array.
    if( 0 > index || !BsonTypes.isContainer( buffer[ element[ 0]]))
      return null;
    byte[] key = path.getBytes( StandardCharsets.UTF_8);
    return BsonReader.findIn( buffer, element[ 1], element[ 1] + element[ 2] - 1, key, 0, key.length);
  } // findInElement()

  /**
   *  The innermost cursor of the chain.
   */
  public DocumentCursor getRoot()
  {
    DocumentCursor c = this;
    while( null != c.nested)
      c = c.nested;
    return c;
  } // getRoot()

  public void setNested( DocumentCursor child)
  {
    // Attaches to the end of the chain, so calling this on any cursor extends the innermost one.
    getRoot().nested = child;
  } // setNested()

  public MongoColumn getCurrentField()
  {
    return field;
  } // getCurrentField()

  public String getPath()
  {
    return ( null == field) ? "" : field.getFullPath();
  } // getPath()

  public int getIndex()
  {
    return index;
  } // getIndex()

  public int[] getElementOffsets()
  {
    // A copy, so callers cannot move this cursor's current element.
    return element.clone();
  } // getElementOffsets()

  public int getDepth()
  {
    return ( null == nested) ? 1 : 1 + nested.getDepth();
  } // getDepth()

  public void fillIndexPath( int[] result, int depth)
  {
    // result needs a slot for every level from depth down to the innermost cursor.
    result[ depth] = index;
    if( null != nested)
      nested.fillIndexPath( result, depth + 1);
  } // fillIndexPath()

  public int[] getOffsetsAtDepth( int depth)
  {
    DocumentCursor c = this;
    // A depth beyond the chain stops at the innermost cursor.
    for( int i = 0; i < depth && null != c.nested; i++)
      c = c.nested;
    return c.getElementOffsets();
  } // getOffsetsAtDepth()

  /**
   *  Position of the current row as {path:"...",index:n} entries, outermost
   *  first.
   */
  public String getIndexPath()
  {
    StringBuilder sb = new StringBuilder();
    for( DocumentCursor c = this; null != c; c = c.nested)
      appendLevel( sb, c);
    return sb.toString();
  } // getIndexPath()

  /**
   *  As getIndexPath() without the innermost level.
   */
  public String getParentIndexPath()
  {
    StringBuilder sb = new StringBuilder();
    for( DocumentCursor c = this; null != c.nested; c = c.nested)
      appendLevel( sb, c);
    return sb.toString();
  } // getParentIndexPath()

  private static void appendLevel( StringBuilder sb, DocumentCursor c)
  {
    if( 0 != sb.length())
      sb.append( ',');
    sb.append( "{path:\"").append( c.getPath()).append( "\",index:").append( c.index).append( '}');
  } // appendLevel()

  /**
   *  Finds a dotted path inside the current element of the innermost cursor.
   */
  public int[] findElementByName( String path)
  {
    return getRoot().findInElement( path);
  } // findElementByName()

  /**
   *  Finds the value of an array member column in the current row: in the
   *  innermost cursor whose array holds the column.
   */
  public int[] findElement( MongoColumn column)
  {
    String path = column.getFullPath();
    int depth = getDepth();
    // Searches from the innermost cursor outward, so the deepest match wins: own paths "a" and
    // "a.b" with column "a.b.c" pick the "a.b" cursor.
    for( int d = depth - 1; d >= 0; d--)
    {
      DocumentCursor c = this;
      for( int i = 0; i < d; i++)
        c = c.nested;
      String own = c.getPath();
      // The trailing dot keeps own path "a" from matching a column "ab".
      if( path.equals( own) || path.startsWith( own + "."))
        return c.findRelative( path);
    }
    return null;
  } // findElement()
} // DocumentCursor
