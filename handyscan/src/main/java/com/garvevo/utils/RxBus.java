package com.garvevo.utils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

/**
 * An event bus over RxJava 3: events are posted with a code and received by the observers of
 * that code and type.
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void postWithCode(int code, Object event) {
        bus.onNext(new Message(code, event));
    }

    public <T> Observable<T> toObservableWithCode(int code, Class<T> type) {
        return bus.ofType(Message.class)
                .filter(message -> message.code == code && type.isInstance(message.event))
                .map(message -> type.cast(message.event));
    }

    private static final class Message {
        final int code;
        final Object event;

        Message(int code, Object event) {
            this.code = code;
            this.event = event;
        }
    }
}
