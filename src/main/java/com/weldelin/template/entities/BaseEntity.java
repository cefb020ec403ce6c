/*
 * Abstract base for entities, each of which must report an integer id.
 */
package com.weldelin.template.entities;

public abstract class BaseEntity {

    public abstract int getId();
}
