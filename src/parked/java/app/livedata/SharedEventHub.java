package app.livedata;

import androidx.lifecycle.MutableLiveData;

import com.kunminx.architecture.ui.callback.UnPeekLiveData;
import com.garvevo.revoscan.bean.LineScanAutoExposureUiBean;
import com.garvevo.revoscan.bean.ProjectInfoBean;
import com.garvevo.revoscan.bean.ProjectScanEvent;
import com.garvevo.revoscan.bean.ScanProjectInfoBean;
import com.garvevo.revoscan.ble.bean.DeviceConnInfo;

import p6.g_2;
import y6.a_2;

/**
 * Global LiveData event channels shared across screens. Most channels are created lazily
 * on first access through their getters.
 */
@SuppressWarnings("unchecked")
public final class SharedEventHub {
    /**
     * Unlike the lazyEvent holders, this factory returns a plain MutableLiveData, so the value it
     * yields never gets field a set. Read it through getLazyStateLiveData so the cast matches the
     * type the factory builds.
     */
    public static final g_2 lazyStateLiveData = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return new MutableLiveData<>();
        }
    });

    /**
     * Each lazyEventN factory returns a new channel from newEvent(). The number in the name only
     * orders the declarations and says nothing about the value type. Callers must agree on that
     * type among themselves, because the getters return a raw type.
     */
    public static final g_2 lazyEvent1 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent2 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent3 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent4 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent5 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent6 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent7 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent8 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent9 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent10 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent11 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent12 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent13 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent14 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent15 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent16 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent17 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent18 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent19 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent20 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent21 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent22 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent23 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent24 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent25 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent26 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent27 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent28 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent29 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent30 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent31 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent32 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent33 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent34 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent35 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent36 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent37 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent38 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent39 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent40 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent41 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent42 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent43 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent44 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent45 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent46 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    /**
     * This is made with a plain constructor, so unlike the channels from newEvent it does not get
     * field a set. Its getValue() returns null until a value is first set.
     */
    public static final MutableLiveData<Boolean> booleanState = new MutableLiveData<Boolean>();
    /**
     * A Void channel can only carry null, so observers act on the notification itself and must not
     * read the value.
     */
    public static final UnPeekLiveData<Void> voidEvent1 = newEvent();
    /**
     * Eager channels like this one are built during class initialization and used directly as
     * fields, with no getter or cast. Their element type is fixed by the declaration. As with any
     * LiveData, setValue must run on the main thread, while postValue may be called from another
     * thread.
     */
    public static final UnPeekLiveData<DeviceConnInfo> deviceConnInfoEvent = newEvent();
    public static final UnPeekLiveData<String> stringEvent1 = newEvent();
    public static final UnPeekLiveData<String> stringEvent2 = newEvent();
    public static final UnPeekLiveData<String> stringEvent3 = newEvent();
    public static final UnPeekLiveData<Boolean> booleanEvent1 = newEvent();
    public static final UnPeekLiveData<Boolean> booleanEvent2 = newEvent();
    public static final UnPeekLiveData<Void> voidEvent2 = newEvent();
    public static final UnPeekLiveData<Integer> intEvent1 = newEvent();

    public static final g_2 lazyEvent47 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent48 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent49 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent50 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final g_2 lazyEvent51 = a0.d.v(new a_2() {
        @Override
        public Object invoke() {
            return newEvent();
        }
    });

    public static final UnPeekLiveData<Void> voidEvent3 = newEvent();
    public static final UnPeekLiveData<Void> voidEvent4 = newEvent();
    public static final UnPeekLiveData<LineScanAutoExposureUiBean> lineScanAutoExposureEvent = newEvent();
    public static final UnPeekLiveData<Void> voidEvent5 = newEvent();
    public static final UnPeekLiveData<ScanProjectInfoBean> scanProjectInfoEvent = newEvent();
    /**
     * These blank finals must each be assigned exactly once in the static block below, or the
     * class will not compile. Java runs the field initializers and that block in source order, so
     * any field read during class setup must be assigned above the code that reads it.
     */
    public static final g_2 lazyEvent52;
    public static final g_2 lazyEvent53;
    public static final UnPeekLiveData<ProjectScanEvent> projectScanEvent;
    public static final g_2 lazyEvent54;
    public static final g_2 lazyEvent55;
    public static final g_2 lazyEvent56;
    public static final g_2 lazyEvent57;
    public static final g_2 lazyEvent58;
    public static final g_2 lazyEvent59;
    public static final g_2 lazyEvent60;
    public static final g_2 lazyEvent61;
    public static final g_2 lazyEvent62;
    public static final g_2 lazyEvent63;
    public static final UnPeekLiveData<Boolean> booleanEvent3;
    public static final UnPeekLiveData<Void> voidEvent6;
    public static final UnPeekLiveData<Void> voidEvent7;
    public static final UnPeekLiveData<String> stringEvent4;
    public static final UnPeekLiveData<Integer> intEvent2;
    public static final UnPeekLiveData<Void> voidEvent8;
    public static final UnPeekLiveData<Integer> intEvent3;
    public static final g_2 lazyEvent64;
    public static final UnPeekLiveData<Void> voidEvent9;
    public static final UnPeekLiveData<Void> voidEvent10;
    public static final UnPeekLiveData<Void> voidEvent11;
    public static final g_2 lazyEvent65;
    public static final g_2 lazyEvent66;
    public static final UnPeekLiveData<Boolean> booleanEvent4;
    public static final UnPeekLiveData<Boolean> booleanEvent5;
    public static final g_2 lazyEvent67;
    public static final UnPeekLiveData<ProjectInfoBean> projectInfoEvent;
    public static final UnPeekLiveData<Integer> intEvent4;
    public static final UnPeekLiveData<Void> voidEvent12;
    public static final UnPeekLiveData<Void> voidEvent13;
    public static final UnPeekLiveData<Void> voidEvent14;
    public static final g_2 lazyEvent68;
    public static final g_2 lazyEvent69;
    public static final g_2 lazyEvent70;
    public static final g_2 lazyEvent71;
    public static final g_2 lazyEvent72;
    public static final MutableLiveData<Void> voidState;
    public static final g_2 lazyEvent73;
    public static final g_2 lazyEvent74;
    public static final g_2 lazyEvent75;
    public static final g_2 lazyEvent76;
    public static final g_2 lazyEvent77;

    static {
        a0.d.v(new a_2() {
            @Override
            public Object invoke() {
                return newEvent();
            }
        });
        lazyEvent52 = a0.d.v(new a_2() {
            @Override
            public Object invoke() {
                return newEvent();
            }
        });
        lazyEvent53 = a0.d.v(new a_2() {
            @Override
            public Object invoke() {
                return newEvent();
            }
        });
        a0.d.v(new a_2() {
            @Override
            public Object invoke() {
                return newEvent();
            }
        });
        projectScanEvent = newEvent();
        lazyEvent54 = a0.d.v(new a_2() {
            @Override
            public Object invoke() {
                return newEvent();
            }
        });
        lazyEvent55 = a0.d.v(new a_2() {
            @Override
            public Object invoke() {
                return newEvent();
            }
        });
        lazyEvent56 = a0.d.v(new a_2() {
            @Override
            public Object invoke() {
                return newEvent();
            }
        });
        newEvent();
        a0.d.v(new a_2() {
            @Override
            public Object invoke() {
                return newEvent();
            }
        });
        a0.d.v(new a_2() {
            @Override
            public Object invoke() {
                return newEvent();
            }
        });
        lazyEvent57 = a0.d.v(new a_2() {
            @Override
            public Object invoke() {
                return newEvent();
            }
        });
        a0.d.v(new a_2() {
            @Override
            public Object invoke() {
                return newEvent();
            }
        });
        a0.d.v(new a_2() {
            @Override
            public Object invoke() {
                return newEvent();
            }
        });
        lazyEvent58 = a0.d.v(new a_2() {
            @Override
            public Object invoke() {
                return newEvent();
            }
        });
        lazyEvent59 = a0.d.v(new a_2() {
            @Override
            public Object invoke() {
                return newEvent();
            }
        });
        lazyEvent60 = a0.d.v(new a_2() {
            @Override
            public Object invoke() {
                return newEvent();
            }
        });
        lazyEvent61 = a0.d.v(new a_2() {
            @Override
            public Object invoke() {
                return newEvent();
            }
        });
        lazyEvent62 = a0.d.v(new a_2() {
            @Override
            public Object invoke() {
                return newEvent();
            }
        });
        lazyEvent63 = a0.d.v(new a_2() {
            @Override
            public Object invoke() {
                return newEvent();
            }
        });
        // These channels exist as soon as the class initializes, whether or not any screen
        // observes them. Each is assigned once here to satisfy the blank final declarations above.
        booleanEvent3 = newEvent();
        voidEvent6 = newEvent();
        voidEvent7 = newEvent();
        stringEvent4 = newEvent();
        intEvent2 = newEvent();
        voidEvent8 = newEvent();
        intEvent3 = newEvent();
        lazyEvent64 = a0.d.v(new a_2() {
            @Override
            public Object invoke() {
                return newEvent();
            }
        });
        voidEvent9 = newEvent();
        voidEvent10 = newEvent();
        voidEvent11 = newEvent();
        lazyEvent65 = a0.d.v(new a_2() {
            @Override
            public Object invoke() {
                return newEvent();
            }
        });
        lazyEvent66 = a0.d.v(new a_2() {
            @Override
            public Object invoke() {
                return newEvent();
            }
        });
        booleanEvent4 = newEvent();
        booleanEvent5 = newEvent();
        lazyEvent67 = a0.d.v(new a_2() {
            @Override
            public Object invoke() {
                return newEvent();
            }
        });
        projectInfoEvent = newEvent();
        intEvent4 = newEvent();
        voidEvent12 = newEvent();
        voidEvent13 = newEvent();
        voidEvent14 = newEvent();
        lazyEvent68 = a0.d.v(new a_2() {
            @Override
            public Object invoke() {
                return newEvent();
            }
        });
        a0.d.v(new a_2() {
            @Override
            public Object invoke() {
                return newEvent();
            }
        });
        a0.d.v(new a_2() {
            @Override
            public Object invoke() {
                return newEvent();
            }
        });
        lazyEvent69 = a0.d.v(new a_2() {
            @Override
            public Object invoke() {
                return newEvent();
            }
        });
        a0.d.v(new a_2() {
            @Override
            public Object invoke() {
                return newEvent();
            }
        });
        lazyEvent70 = a0.d.v(new a_2() {
            @Override
            public Object invoke() {
                return newEvent();
            }
        });
        lazyEvent71 = a0.d.v(new a_2() {
            @Override
            public Object invoke() {
                return newEvent();
            }
        });
        lazyEvent72 = a0.d.v(new a_2() {
            @Override
            public Object invoke() {
                return newEvent();
            }
        });
        // Like booleanState, this is a plain MutableLiveData built without newEvent, so field a is
        // never set on it. Being Void-typed, it can only ever hold null.
        voidState = new MutableLiveData<Void>();
        lazyEvent73 = a0.d.v(new a_2() {
            @Override
            public Object invoke() {
                return newEvent();
            }
        });
        lazyEvent74 = a0.d.v(new a_2() {
            @Override
            public Object invoke() {
                return newEvent();
            }
        });
        lazyEvent75 = a0.d.v(new a_2() {
            @Override
            public Object invoke() {
                return newEvent();
            }
        });
        lazyEvent76 = a0.d.v(new a_2() {
            @Override
            public Object invoke() {
                return newEvent();
            }
        });
        lazyEvent77 = a0.d.v(new a_2() {
            @Override
            public Object invoke() {
                return newEvent();
            }
        });
    }

    /**
     * Each getter casts the holder's getValue() result to UnPeekLiveData. This holds because every
     * lazyEvent factory returns newEvent(). A factory that returned another type would fail here
     * with ClassCastException, not where the factory is written. Only some holders have a getter;
     * the rest are read through their public field and need the same cast.
     */
    public static UnPeekLiveData getLazyEvent33() {
        return (UnPeekLiveData) lazyEvent33.getValue();
    }

    public static UnPeekLiveData getLazyEvent34() {
        return (UnPeekLiveData) lazyEvent34.getValue();
    }

    public static UnPeekLiveData getLazyEvent57() {
        return (UnPeekLiveData) lazyEvent57.getValue();
    }

    public static UnPeekLiveData getLazyEvent31() {
        return (UnPeekLiveData) lazyEvent31.getValue();
    }

    public static UnPeekLiveData getLazyEvent11() {
        return (UnPeekLiveData) lazyEvent11.getValue();
    }

    public static UnPeekLiveData getLazyEvent47() {
        return (UnPeekLiveData) lazyEvent47.getValue();
    }

    /**
     * Every event channel in this class is built here, and each gets its field a set to true
     * before it is returned. Channels made with a plain constructor (booleanState, voidState and
     * the one behind getLazyStateLiveData) skip that step, so moving a channel to or from newEvent
     * changes how it is set up.
     */
    public static UnPeekLiveData newEvent() {
        // The instance is created as UnPeekLiveData<Object> and returned raw, so it can be
        // assigned to a field of any element type. The class-level @SuppressWarnings covers those
        // assignments, and nothing at runtime checks that posted values match the declared type.
        UnPeekLiveData<Object> liveData = new UnPeekLiveData<Object>();
        liveData.a = true;
        return liveData;
    }

    public static UnPeekLiveData getLazyEvent67() {
        return (UnPeekLiveData) lazyEvent67.getValue();
    }

    public static UnPeekLiveData getLazyEvent21() {
        return (UnPeekLiveData) lazyEvent21.getValue();
    }

    public static UnPeekLiveData getLazyEvent17() {
        return (UnPeekLiveData) lazyEvent17.getValue();
    }

    public static UnPeekLiveData getLazyEvent20() {
        return (UnPeekLiveData) lazyEvent20.getValue();
    }

    public static UnPeekLiveData getLazyEvent16() {
        return (UnPeekLiveData) lazyEvent16.getValue();
    }

    public static UnPeekLiveData getLazyEvent22() {
        return (UnPeekLiveData) lazyEvent22.getValue();
    }

    public static UnPeekLiveData getLazyEvent14() {
        return (UnPeekLiveData) lazyEvent14.getValue();
    }

    public static UnPeekLiveData getLazyEvent19() {
        return (UnPeekLiveData) lazyEvent19.getValue();
    }

    public static UnPeekLiveData getLazyEvent64() {
        return (UnPeekLiveData) lazyEvent64.getValue();
    }

    public static UnPeekLiveData getLazyEvent46() {
        return (UnPeekLiveData) lazyEvent46.getValue();
    }

    public static UnPeekLiveData getLazyEvent77() {
        return (UnPeekLiveData) lazyEvent77.getValue();
    }

    public static UnPeekLiveData getLazyEvent27() {
        return (UnPeekLiveData) lazyEvent27.getValue();
    }

    public static UnPeekLiveData getLazyEvent45() {
        return (UnPeekLiveData) lazyEvent45.getValue();
    }

    public static UnPeekLiveData getLazyEvent54() {
        return (UnPeekLiveData) lazyEvent54.getValue();
    }

    /**
     * This is the only holder whose factory builds a plain MutableLiveData instead of calling
     * newEvent, which is why this getter casts to MutableLiveData. Casting it to UnPeekLiveData,
     * as the other getters do, would throw ClassCastException.
     */
    public static MutableLiveData getLazyStateLiveData() {
        return (MutableLiveData) lazyStateLiveData.getValue();
    }

    public static UnPeekLiveData getLazyEvent44() {
        return (UnPeekLiveData) lazyEvent44.getValue();
    }

    public static UnPeekLiveData getLazyEvent25() {
        return (UnPeekLiveData) lazyEvent25.getValue();
    }

    public static UnPeekLiveData getLazyEvent75() {
        return (UnPeekLiveData) lazyEvent75.getValue();
    }

    public static UnPeekLiveData getLazyEvent12() {
        return (UnPeekLiveData) lazyEvent12.getValue();
    }

    public static UnPeekLiveData getLazyEvent35() {
        return (UnPeekLiveData) lazyEvent35.getValue();
    }

    public static UnPeekLiveData getLazyEvent30() {
        return (UnPeekLiveData) lazyEvent30.getValue();
    }

    public static UnPeekLiveData getLazyEvent26() {
        return (UnPeekLiveData) lazyEvent26.getValue();
    }

    public static UnPeekLiveData getLazyEvent29() {
        return (UnPeekLiveData) lazyEvent29.getValue();
    }

    public static UnPeekLiveData getLazyEvent3() {
        return (UnPeekLiveData) lazyEvent3.getValue();
    }

    public static UnPeekLiveData getLazyEvent72() {
        return (UnPeekLiveData) lazyEvent72.getValue();
    }
}
