/*
 * Declares the callbacks a consumer implements to receive the pieces of one method: its
 * annotations, attributes, frames, each kind of instruction, labels, try-catch ranges, debug
 * entries, stack and local limits, and an end marker. It holds no state or code, so any order or
 * validation of calls is left to the callers and the implementations.
 */
package com.ellefen.mongodb.externals.org.objectweb.asm;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Attribute;
import org.objectweb.asm.Label;

public abstract interface MethodVisitor
{
	  public abstract AnnotationVisitor visitAnnotationDefault();

	  public abstract AnnotationVisitor visitAnnotation(String desc, boolean visible);

	  /**
	   * The parameter argument is the index of the annotated method parameter, and the returned
	   * visitor receives that annotation's values.
	   */
	  public abstract AnnotationVisitor visitParameterAnnotation(int parameter, String desc, boolean visible);

	  public abstract void visitAttribute(Attribute attr);

	  public abstract void visitCode();

	  public abstract void visitFrame(int type, int nLocal, Object[] local, int nStack, Object[] stack);

	  public abstract void visitInsn(int opcode);

	  public abstract void visitIntInsn(int opcode, int operand);

	  public abstract void visitVarInsn(int opcode, int var);

	  public abstract void visitTypeInsn(int opcode, String type);

	  public abstract void visitFieldInsn(int opcode, String owner, String name, String desc);

	  public abstract void visitMethodInsn(int opcode, String owner, String name, String desc);

	  public abstract void visitJumpInsn(int opcode, Label label);

	  public abstract void visitLabel(Label label);

	  public abstract void visitLdcInsn(Object cst);

	  public abstract void visitIincInsn(int var, int increment);

	  /**
	   * Labels hold one jump target for each key from min to max inclusive, and dflt is taken for
	   * any key outside that range.
	   */
	  public abstract void visitTableSwitchInsn(int min, int max, Label dflt, Label[] labels);

	  /**
	   * Unlike the table form, keys and labels are parallel arrays, which suits sparse key sets.
	   */
	  public abstract void visitLookupSwitchInsn(Label dflt, int[] keys, Label[] labels);

	  public abstract void visitMultiANewArrayInsn(String desc, int dims);

	  public abstract void visitTryCatchBlock(Label start, Label end, Label handler, String type);

	  public abstract void visitLocalVariable(String name, String desc, String signature, Label start, Label end, int index);

	  public abstract void visitLineNumber(int line, Label start);

	  /**
	   * Receives the maximum operand stack depth and the local variable slot count for the
	   * method's code.
	   */
	  public abstract void visitMaxs(int maxStack, int maxLocals);

	  public abstract void visitEnd();
}
