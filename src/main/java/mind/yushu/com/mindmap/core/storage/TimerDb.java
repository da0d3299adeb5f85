/*
 * Gives timestamp keys for Hawk storage. save writes the current TimeUtils time and returns it,
 * saveValue writes any given value, and getValue returns 0 when nothing has been stored.
 */
package mind.yushu.com.mindmap.core.storage;

import androidx.annotation.NonNull;

import com.orhanobut.hawk.Hawk;

import app.ui2.TimeUtils;

/**
 * 时间计数
 *
 */

public enum TimerDb {
    finishWordMindEditTime("finishWordMindEditTime"),
    userStyleLastTime("userStyleLastTime"),
    floatingWindowtTime("floatingWindowtTime"),
    createMindLastTime("createMindLastTime"),;

    private final String name;

    TimerDb(String name) {
        this.name = name;
    }

    static public Long getValue(TimerDb key) {
        return Hawk.get(key.toString(), 0L);
    }

    static public Long save(TimerDb key) {
        long time = TimeUtils.now();
        Hawk.put(key.toString(), time);
        return time;
    }


    static public Long saveValue(TimerDb key, Long value) {
        Hawk.put(key.toString(), value);
        return value;
    }

    @Override
    @NonNull
    public String toString() {
        // The name string, not the constant's identifier, is the Hawk key. Renaming a constant but
        // keeping its string keeps the stored value.
        return this.name;
    }
}
