/*
 * Holds code, title, label, kind and level as public mutable fields.
 */
package com.drasatia.talk.entity.model;

public class Record {
    public int code;
    public String title;
    public String label;
    public int kind;
    public int level;
}
