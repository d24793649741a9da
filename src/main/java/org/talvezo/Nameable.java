/*
 * Lets an implementing type report a name through getName.
 */
package org.talvezo;

public interface Nameable
{
    public String getName();
}
