/* Stand-in for a CORBA Any as the OLAP server stand-in returns attribute values: holds one plain
   Java value (string, long, boolean or double); every other kind of content is not supported. */
package com.ralnoro.iom.orb;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_OPERATION;

public class ValueAny extends Any {
    private static final long serialVersionUID = 1L;
    private Object value;

    /**
     * A CORBA Any comes from ORB.create_any and starts empty; this one starts out holding the
     * given value as is.
     */
    public ValueAny(Object value) {
        this.value = value;
    }

    private Object get(Class<?> type) {
        if (!type.isInstance(value))
            throw new BAD_OPERATION("the Any does not hold a " + type.getSimpleName());
        return value;
    }

    /**
     * Compares only the held Java values with Objects.equals, while the equal of a CORBA Any also
     * requires equal type codes.
     */
    public boolean equal(org.omg.CORBA.Any a) {
        return a != null && java.util.Objects.equals(value, ((ValueAny) a).value);
    }

    /**
     * No type code is kept here, so this throws BAD_OPERATION, where a CORBA Any returns the type
     * code of its content.
     */
    public org.omg.CORBA.TypeCode type() {
        throw new BAD_OPERATION("not supported by the stand-in Any");
    }

    public void type(org.omg.CORBA.TypeCode a) {
        throw new BAD_OPERATION("not supported by the stand-in Any");
    }

    public void read_value(org.omg.CORBA.portable.InputStream a, org.omg.CORBA.TypeCode b) {
        throw new BAD_OPERATION("not supported by the stand-in Any");
    }

    public void write_value(org.omg.CORBA.portable.OutputStream a) {
        throw new BAD_OPERATION("not supported by the stand-in Any");
    }

    public org.omg.CORBA.portable.OutputStream create_output_stream() {
        throw new BAD_OPERATION("not supported by the stand-in Any");
    }

    public org.omg.CORBA.portable.InputStream create_input_stream() {
        throw new BAD_OPERATION("not supported by the stand-in Any");
    }

    /**
     * This pair, like every insert and extract not backed by a plain Java value here, throws
     * BAD_OPERATION whatever is held, where a CORBA Any supports each IDL type.
     */
    public short extract_short() {
        throw new BAD_OPERATION("not supported by the stand-in Any");
    }

    public void insert_short(short a) {
        throw new BAD_OPERATION("not supported by the stand-in Any");
    }

    public int extract_long() {
        return (Integer) get(Integer.class);
    }

    public void insert_long(int a) {
        value = a;
    }

    public long extract_longlong() {
        throw new BAD_OPERATION("not supported by the stand-in Any");
    }

    public void insert_longlong(long a) {
        throw new BAD_OPERATION("not supported by the stand-in Any");
    }

    public short extract_ushort() {
        throw new BAD_OPERATION("not supported by the stand-in Any");
    }

    public void insert_ushort(short a) {
        throw new BAD_OPERATION("not supported by the stand-in Any");
    }

    public int extract_ulong() {
        throw new BAD_OPERATION("not supported by the stand-in Any");
    }

    public void insert_ulong(int a) {
        throw new BAD_OPERATION("not supported by the stand-in Any");
    }

    public long extract_ulonglong() {
        throw new BAD_OPERATION("not supported by the stand-in Any");
    }

    public void insert_ulonglong(long a) {
        throw new BAD_OPERATION("not supported by the stand-in Any");
    }

    public float extract_float() {
        throw new BAD_OPERATION("not supported by the stand-in Any");
    }

    public void insert_float(float a) {
        throw new BAD_OPERATION("not supported by the stand-in Any");
    }

    public double extract_double() {
        return (Double) get(Double.class);
    }

    public void insert_double(double a) {
        value = a;
    }

    public boolean extract_boolean() {
        return (Boolean) get(Boolean.class);
    }

    public void insert_boolean(boolean a) {
        value = a;
    }

    public char extract_char() {
        throw new BAD_OPERATION("not supported by the stand-in Any");
    }

    public void insert_char(char a) {
        throw new BAD_OPERATION("not supported by the stand-in Any");
    }

    public char extract_wchar() {
        throw new BAD_OPERATION("not supported by the stand-in Any");
    }

    public void insert_wchar(char a) {
        throw new BAD_OPERATION("not supported by the stand-in Any");
    }

    public byte extract_octet() {
        throw new BAD_OPERATION("not supported by the stand-in Any");
    }

    public void insert_octet(byte a) {
        throw new BAD_OPERATION("not supported by the stand-in Any");
    }

    public org.omg.CORBA.Any extract_any() {
        throw new BAD_OPERATION("not supported by the stand-in Any");
    }

    public void insert_any(org.omg.CORBA.Any a) {
        throw new BAD_OPERATION("not supported by the stand-in Any");
    }

    public org.omg.CORBA.Object extract_Object() {
        throw new BAD_OPERATION("not supported by the stand-in Any");
    }

    public void insert_Object(org.omg.CORBA.Object a) {
        throw new BAD_OPERATION("not supported by the stand-in Any");
    }

    public java.io.Serializable extract_Value() {
        throw new BAD_OPERATION("not supported by the stand-in Any");
    }

    public void insert_Value(java.io.Serializable a) {
        throw new BAD_OPERATION("not supported by the stand-in Any");
    }

    public void insert_Value(java.io.Serializable a, org.omg.CORBA.TypeCode b) {
        throw new BAD_OPERATION("not supported by the stand-in Any");
    }

    public void insert_Object(org.omg.CORBA.Object a, org.omg.CORBA.TypeCode b) {
        throw new BAD_OPERATION("not supported by the stand-in Any");
    }

    public java.lang.String extract_string() {
        return (String) get(String.class);
    }

    public void insert_string(java.lang.String a) {
        value = a;
    }

    public java.lang.String extract_wstring() {
        throw new BAD_OPERATION("not supported by the stand-in Any");
    }

    public void insert_wstring(java.lang.String a) {
        throw new BAD_OPERATION("not supported by the stand-in Any");
    }

    public org.omg.CORBA.TypeCode extract_TypeCode() {
        throw new BAD_OPERATION("not supported by the stand-in Any");
    }

    public void insert_TypeCode(org.omg.CORBA.TypeCode a) {
        throw new BAD_OPERATION("not supported by the stand-in Any");
    }
}
