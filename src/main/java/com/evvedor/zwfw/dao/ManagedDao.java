package com.evvedor.zwfw.dao;

/**
 * DAO接口，实现了此接口在DAO工厂中将会被托管，不需要自己new
 */
public interface ManagedDao {
}
