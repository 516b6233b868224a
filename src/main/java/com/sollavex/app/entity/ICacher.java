package com.sollavex.app.entity;

import java.util.List;

/**
 * Cache for one value of type T or a list of them, plus the raw JSON string they were read from.
 * Each write reports success as a boolean, and a modify time is kept with the cache.
 */
public interface ICacher<T> {

    /**
     * 获取缓存结构表
     *
     * @return
     */
    public T get();

    /**
     * 获取缓存列表
     *
     * @return
     */
    public List<T> getList();

    /**
     * 获取原始json
     *
     * @return
     */
    public String getNativeStr();

    /**
     * 判断缓存是否为null
     *
     * @return
     */
    public boolean isEmpty();

    /**
     * 缓存数据
     *
     * @param t
     * @return
     */
    public boolean save(T t);

    /**
     * 缓存原始json
     *
     * @param nativeStr json字符串
     * @return
     */
    public boolean save(String nativeStr);

    /**
     * 缓存数据列表
     *
     * @param list
     * @return
     */
    public boolean saveList(List<T> list);

    /**
     * 删除缓存
     *
     * @return
     */
    public boolean delete();

    /**
     * 获取缓存修改时间
     *
     * @return 缓存修改时间
     */
    long getModifyTime();

    /**
     * 设置缓存修改时间
     *
     * @param modifyTime 要设置的缓存修改时间
     */
    void setModifyTime(long modifyTime);
}
