/*
 * Walks a generic signature string from left to right and reports each part to a SignatureVisitor.
 * parseType consumes one type starting at a given index and returns the index just past it. accept
 * handles whole class or method signatures, and acceptType handles a single type. Each recursive
 * call passes parseType the visitor returned by the matching visit call, so nested types are
 * reported to their own visitor.
 */
package com.ellefen.mongodb.externals.org.objectweb.asm.signature;

import org.objectweb.asm.signature.SignatureVisitor;

public class SignatureReader
{
	  private final String signature;

	  public SignatureReader(String signature)
	  {
	    this.signature = signature;
	  }

	  public void accept(SignatureVisitor visitor) {
	    String str = this.signature;
	    int i = str.length();

	    int j = 0;
	    // Formal type parameters come first when present. j stays one past the next name's first
	    // character because the bound loop's post-increment consumes a separator, and the loop
	    // stops once that consumed character is '>'.
	    if (str.charAt(0) == '<') {
	      j = 2;
	      do {
	        int k = str.indexOf(58, j);
	        visitor.visitFormalTypeParameter(str.substring(j - 1, k));
	        j = k + 1;
	        int m = str.charAt(j);
	        // The class bound is optional: when the character after the colon does not start a
	        // type, only interface bounds follow.
	        if ((m == 76) || (m == 91) || (m == 84)) {
	          j = parseType(str, j, visitor.visitClassBound());
	        }
	        while (str.charAt(j++) == ':')
	          j = parseType(str, j, visitor.visitInterfaceBound());
	      }
	      while (str.charAt(j - 1) != '>');
	    }
	    if (str.charAt(j) == '(') {
	      j++;
	      while (str.charAt(j) != ')')
	        j = parseType(str, j, visitor.visitParameterType());
	      j = parseType(str, j + 1, visitor.visitReturnType());
	      // Each exception type is preceded by one marker character, which the j + 1 skips.
	      while (j < i)
	        j = parseType(str, j + 1, visitor.visitExceptionType());
	    }
	    else
	    {
	      j = parseType(str, j, visitor.visitSuperclass());
	      while (j < i)
	        j = parseType(str, j, visitor.visitInterface());
	    }
	  }

	  public void acceptType(SignatureVisitor visitor)
	  {
	    parseType(this.signature, 0, visitor);
	  }

	  private static int parseType(String signature, int pos, SignatureVisitor visitor)
	  {
	    char i = signature.charAt(pos++);
	    int j;
	    switch (i) {
	    case 90:
	    case 66:
	    case 67:
	    case 83:
	    case 73:
	    case 70:
	    case 74:
	    case 68:
	    case 86:
	      visitor.visitBaseType(i);
	      return pos;
	    case 91:
	      return parseType(signature, pos, visitor.visitArrayType());
	    case 84:
	      j = signature.indexOf(';', pos);
	      visitor.visitTypeVariable(signature.substring(pos, j));
	      return j + 1;
	    }
	    // For class types, j marks the start of the current name segment, k records that the
	    // segment was already reported at '<', and m makes later segments after '.' inner class
	    // names. For "Lp/A<TT;>.B;" this reports class p/A, type variable T, inner class B, then
	    // end.
	    j = pos;
	    int k = 0;
	    int m = 0;
	    outer:
	    while (true) {
	      i = signature.charAt(pos++);
	      String str;
	      switch (i) {
	      case 60:
	        str = signature.substring(j, pos - 1);
	        if (m != 0)
	          visitor.visitInnerClassType(str);
	        else {
	          visitor.visitClassType(str);
	        }

	        k = 1;
	        // type arguments up to the closing '>', which the outer loop then skips
	        while (true) {
	          i = signature.charAt(pos);
	          switch (i) {
	          case 62:
	            continue outer;
	          case 42:
	            pos++;
	            visitor.visitTypeArgument();
	            break;
	          case 43:
	          case 45:
	            pos = parseType(signature, pos + 1, visitor.visitTypeArgument(i));
	            break;
	          default:
	            pos = parseType(signature, pos, visitor.visitTypeArgument('='));
	          }

	        }
	      case 46:
	      case 59:
	        if (k == 0) {
	          str = signature.substring(j, pos - 1);
	          if (m != 0)
	            visitor.visitInnerClassType(str);
	          else {
	            visitor.visitClassType(str);
	          }
	        }
	        if (i != 59) {
	          j = pos;
	          k = 0;
	          m = 1;
	        } else {
	          visitor.visitEnd();
	          return pos;
	        }
	      }
	    }
	  }
}
