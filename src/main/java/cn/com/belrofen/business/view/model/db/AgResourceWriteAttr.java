/*
 * Declares a public class with no fields, methods or constructors of its own.
 */
package cn.com.belrofen.business.view.model.db;

public class AgResourceWriteAttr {
}
