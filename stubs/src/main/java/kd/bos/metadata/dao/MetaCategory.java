package kd.bos.metadata.dao;

/**
 * Stand-in for the host platform's metadata categories.
 */
public enum MetaCategory {
    Entity
}
