package com.elritra.ailove.livebus;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用内事件总线：每个 key 一个 LiveData 通道（key 见 ELiveDataBusKey）。
 * Not sticky: an observer only receives values set after it subscribed, never the value a channel
 * held before.
 */
public final class LiveDataBus {

    private static final LiveDataBus INSTANCE = new LiveDataBus();

    private final Map<String, BusLiveData<Object>> bus = new HashMap<>();

    private LiveDataBus() {
    }

    public static LiveDataBus get() {
        return INSTANCE;
    }

    /**
     * The channel for key, typed for observing.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String key, Class<T> type) {
        BusLiveData<Object> live = bus.get(key);
        if (live == null) {
            live = new BusLiveData<>();
            bus.put(key, live);
        }
        return (MutableLiveData<T>) live;
    }

    /**
     * The channel for key, for posting.
     */
    public MutableLiveData<Object> with(String key) {
        return with(key, Object.class);
    }

    /**
     * Counts the values set, and hands observers only the values set after they subscribed.
     */
    private static class BusLiveData<T> extends MutableLiveData<T> {

        private int version;

        @Override
        public void setValue(T value) {
            version++;
            super.setValue(value);
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer) {
            super.observe(owner, new FreshObserver<>(this, observer));
        }
    }

    private static class FreshObserver<T> implements Observer<T> {

        private final BusLiveData<T> live;
        private final Observer<T> observer;
        private final int startVersion;

        FreshObserver(BusLiveData<T> live, Observer<T> observer) {
            this.live = live;
            this.observer = observer;
            this.startVersion = live.version;
        }

        @Override
        public void onChanged(@Nullable T value) {
            if (live.version > startVersion) {
                observer.onChanged(value);
            }
        }
    }
}
