/*
 * Lets persistence code read any entity's primary key as a plain Object.
 */
package com.evsaro.common.datastore;

/**
 * 持久化实体：提供主键.
 */
public interface IBaseEntity {
    Object primaryKey();
}
