/*
 * Generic serializable pair of a string key and a data value, with optional metadata and
 * timestamp. Identity depends on the key alone: equals and hashCode compare only keys, so wrappers
 * with different data but the same key count as duplicates in sets and maps.
 */
package com.sybedex.core.api.Models;

import java.io.Serializable;

public class ItemWrapper<T,V> implements Serializable
{
    String key;
    T data;
    V metaData;
    Long timestamp;

    public String getKey()
    {
        return key;
    }

    public T getData()
    {
        return data;
    }

    public void setData(T argData)
    {
        data = argData;
    }
    public V getMetaData()
    {
        return metaData;
    }

    public void setMetaData(V _md)
    {
        metaData = _md;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public ItemWrapper(String _key, T _data)
    {
        key = _key;
        data = _data;
    }

    public ItemWrapper(String _key, T _data, V _metaData)
    {
        key = _key;
        data = _data;
        metaData = _metaData;
    }

    /**
     * Reports the runtime class of the wrapped data, not of T, so data must be non-null.
     */
    public Class<?> instanceOf()
    {
       return data.getClass();
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof ItemWrapper))
        {
            return false;
        }
        ItemWrapper temp = (ItemWrapper) obj;
        return temp.key.equals(getKey());
    }

    @Override
    public int hashCode()
    {
        return key == null ? 0 : key.hashCode();
    }


    /**
     * Orders newest first: with timestamp 100 and otherTimestamp 200 it returns
     * 200.compareTo(100), a positive value, so the larger timestamp ranks ahead; a null on either
     * side returns 0.
     */
    public int compareTo(Long otherTimestamp){
        if(timestamp==null || otherTimestamp==null)
            return 0;
        return otherTimestamp.compareTo(timestamp);
    }





}
