package mind.yushu.com.mindmap.core.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keys are listed in put order, and re-putting a key moves it to the end. get never changes the
 * order.
 */
public class DataLruCache<K, V> {

    /**提前清理数*/
    private int expansionMargin;
    private Map<K, V> map;
    private List<K> list;
    /**最大值*/
    private  int maxCacheCount = 500;

    public  DataLruCache(){
        this.expansionMargin = 100;
        this.map = new HashMap();
        this.list = new ArrayList();
    }

    public DataLruCache(int maxCacheCount){
        if(maxCacheCount < 20){
            maxCacheCount = 20;
        }
        this.maxCacheCount = maxCacheCount;
        // For example, 100 gives a margin of 20. Anything below 20 is raised to 20, which gives a
        // margin of 4.
        this.expansionMargin = (int) Math.floor((double)maxCacheCount*0.2);

        this.map = new HashMap();
        this.list = new ArrayList();
    }

    private void removeKeyInList(K key){
        this.list.remove(key);
    }

    public boolean containsKey(K t){
        return this.map.containsKey(t);
    }

    public V get(K t){

        if(this.containsKey(t)){
            return this.map.get(t);
        }
        return null;
    }

    public void put(K t, V v){
        if(this.containsKey(t)){
            this.removeKeyInList(t);
        }
        this.map.put(t,v);

        this.list.add(t);

        // With the default 500/100, the 501st key trims the list back to 401, dropping the first
        // 100 keys in put order.
        if(this.list.size() > this.maxCacheCount){
            // 只移除将被截掉的最早 expansionMargin 个键
            for(int i=0; i < this.expansionMargin; i++){
                K key = this.list.get(i);
                this.map.remove(key);
            }
            // Clearing the subList view removes those keys from the list itself.
            this.list.subList(0, this.expansionMargin).clear();
        }
    }
}
